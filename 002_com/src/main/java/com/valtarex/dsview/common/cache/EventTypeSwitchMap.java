/*
 * Tables that turn enum ordinals into case numbers: INSERT gives 1 and DELETE 2 for CRUDEventType,
 * Multiple 1 and Single 2 for FindKeyType, and any other constant 0.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.CRUDEventType;

class EventTypeSwitchMap {
    static final int[] crudEventTypeOrdinals = new int[CRUDEventType.values().length];
    static final int[] findKeyTypeOrdinals;

    static {
        try {
            // Catching NoSuchFieldError leaves the slot at 0 if the constant is gone at run time,
            // instead of failing class initialization.
            crudEventTypeOrdinals[CRUDEventType.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            crudEventTypeOrdinals[CRUDEventType.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        findKeyTypeOrdinals = new int[FindKey.FindKeyType.values().length];
        try {
            findKeyTypeOrdinals[FindKey.FindKeyType.Multiple.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            findKeyTypeOrdinals[FindKey.FindKeyType.Single.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
    }
}
