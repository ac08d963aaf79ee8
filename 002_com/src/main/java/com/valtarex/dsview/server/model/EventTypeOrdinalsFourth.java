/*
 * Maps event enum constants to small integer codes through two arrays indexed by ordinal, both
 * filled in static initializers the first time the class loads. The seven DB event types receive 1
 * to 7 in the order written and the three CRUD types receive 1 to 3. A constant left unassigned
 * reads as 0.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class EventTypeOrdinalsFourth {

    /**
     * Length equals the number of DBEventType constants, so any ordinal is a valid index; for
     * example, Initialized maps to 2.
     */
    static final int[] dbEventOrdinals = new int[DBEventType.values().length];

    static {

        // A missing enum constant raises NoSuchFieldError on access; catching it per entry leaves
        // that slot at 0 while the remaining codes are still written.
        try {
            dbEventOrdinals[DBEventType.PerformReload.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.Initialized.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.PerformInitialize.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.PreIncremental.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.PreSnapshot.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.PostIncremental.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            dbEventOrdinals[DBEventType.PostSnapshot.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
    /**
     * Initialized after the DB table block finishes; DELETE's slot is set to 3.
     */
    static final int[] crudEventOrdinals = new int[CRUDEventType.values().length];

    static {

        try {
            crudEventOrdinals[CRUDEventType.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            crudEventOrdinals[CRUDEventType.UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            crudEventOrdinals[CRUDEventType.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
