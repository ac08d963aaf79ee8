/*
 * Holds static tables translating DBEventType and CRUDEventType ordinals into fixed numbers,
 * filled in a static block. The DB table numbers PerformReload through PostSnapshot as 1 to 7, and
 * the CRUD table numbers INSERT, UPDATE and DELETE as 1 to 3. Slots for unlisted or unresolvable
 * constants stay 0.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class EventOrdinalTable { 
    /**
     * Array length equals the number of enum constants, so indexing by any ordinal() stays in
     * range.
     */
    final static int[] dbOrdinals = new int[DBEventType.values().length];
    final static int[] crudOrdinals;

    static { 
        try {
            dbOrdinals[DBEventType.PerformReload.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.Initialized.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.PerformInitialize.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.PreIncremental.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.PreSnapshot.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.PostIncremental.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            dbOrdinals[DBEventType.PostSnapshot.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
            ;
        }
        crudOrdinals = new int[CRUDEventType.values().length];
        // Each slot is set in its own try block, so a NoSuchFieldError on one constant leaves only
        // that slot at 0 and does not stop the others.
        try {
            crudOrdinals[CRUDEventType.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            crudOrdinals[CRUDEventType.UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            ;
        }
        try {
            crudOrdinals[CRUDEventType.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            ;
        }
    }
}
