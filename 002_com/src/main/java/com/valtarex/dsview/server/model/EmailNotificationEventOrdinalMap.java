/*
 * Builds two tables, indexed by enum ordinal, that map each listed DBEventType constant to a case
 * number from 1 to 7 and each listed CRUDEventType constant to 1 to 3, in the order written. Any
 * constant not listed keeps 0.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class EmailNotificationEventOrdinalMap
{
    static final int[] crudEventOrdinals;
    /**
     * Sized from values(), so every ordinal of the enum is a valid index.
     */
    static final int[] dbEventOrdinals = new int[DBEventType.values().length];

    static
    {
        // A NoSuchFieldError means the loaded enum lacks this constant; catching it leaves that
        // slot 0 and lets the class still load.
        try { dbEventOrdinals[DBEventType.PerformReload.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.Initialized.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.PerformInitialize.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.PreIncremental.ordinal()] = 4; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.PreSnapshot.ordinal()] = 5; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.PostIncremental.ordinal()] = 6; } catch (NoSuchFieldError e) {}
        try { dbEventOrdinals[DBEventType.PostSnapshot.ordinal()] = 7; } catch (NoSuchFieldError e) {}
        crudEventOrdinals = new int[CRUDEventType.values().length];
        try { crudEventOrdinals[CRUDEventType.INSERT.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { crudEventOrdinals[CRUDEventType.UPDATE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { crudEventOrdinals[CRUDEventType.DELETE.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    }
}
