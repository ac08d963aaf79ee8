/*
 * Holds the same ordinal-to-number tables as CacheEventOrdinals: INSERT, UPDATE and DELETE map to
 * 1–3, and seven DBEventType constants map to 1–7. Both arrays are filled once in the static
 * initializer and never change afterwards.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class ServiceEventOrdinals {
    
    /**
     * Indexed by CRUDEventType ordinal; a value of 0 means the constant was not listed.
     */
    static final int[] crudEventOrdinals;
    /**
     * Indexed by DBEventType ordinal, with the same numbering as
     * CacheEventOrdinals.dbEventOrdinals.
     */
    static final int[] dbEventOrdinals;
    
    static {
        // Sizing from values().length keeps every ordinal in range, even if the enum gains
        // constants.
        crudEventOrdinals = new int[CRUDEventType.values().length];
        try {
            // Each assignment has its own try, so a constant missing at link time only leaves its
            // own slot at 0 and does not block the rest.
            ServiceEventOrdinals.crudEventOrdinals[CRUDEventType.INSERT.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ServiceEventOrdinals.crudEventOrdinals[CRUDEventType.UPDATE.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ServiceEventOrdinals.crudEventOrdinals[CRUDEventType.DELETE.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // Filled after the CRUD table; the two tables do not depend on each other.
        dbEventOrdinals = new int[DBEventType.values().length];
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PerformReload.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.Initialized.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PerformInitialize.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PreIncremental.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PreSnapshot.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PostIncremental.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            ServiceEventOrdinals.dbEventOrdinals[DBEventType.PostSnapshot.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
