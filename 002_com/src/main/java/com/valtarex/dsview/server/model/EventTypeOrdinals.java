/*
 * Builds two lookup tables from enum ordinals to fixed case numbers: 1 to 7 for DBEventType
 * constants and 1 to 3 for CRUDEventType constants. Both tables are filled in a static block at
 * class load. For example, dbEventTypes at PostSnapshot's ordinal holds 7, and any ordinal not
 * listed keeps the default 0.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

/**
* Maps the ordinals of the event type enums to switch case numbers
*/
class EventTypeOrdinals {

    /**
     * Final but assigned inside the static block, once the DB table is filled.
     */
    static final int[] crudEventTypes;
    static final int[] dbEventTypes = new int[DBEventType.values().length];

    static {
        // Each assignment has its own NoSuchFieldError catch, so a constant missing from the enum
        // at run time leaves its slot at 0 instead of failing class initialisation.
        try {
            dbEventTypes[DBEventType.PerformReload.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.Initialized.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.PerformInitialize.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.PreIncremental.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.PreSnapshot.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.PostIncremental.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            dbEventTypes[DBEventType.PostSnapshot.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // Sized from the current enum length, so every ordinal present at run time has a slot.
        crudEventTypes = new int[CRUDEventType.values().length];
        try {
            crudEventTypes[CRUDEventType.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            crudEventTypes[CRUDEventType.UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            crudEventTypes[CRUDEventType.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
