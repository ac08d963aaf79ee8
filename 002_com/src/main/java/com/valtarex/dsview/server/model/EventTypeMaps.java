/*
 * Precomputes tables that map DBEventType and CRUDEventType constants, indexed by ordinal, to
 * small integer codes. Each array is sized to its enum's values(), so every ordinal has a slot,
 * and constants not listed keep code 0. Each assignment catches NoSuchFieldError, so a constant
 * absent from the enum at runtime leaves its slot at 0 instead of failing class initialization.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class EventTypeMaps
{
   static final int[] crudEventCodes;
   static final int[] dbEventCodes;

   static
   {
      dbEventCodes = new int[DBEventType.values().length];
      try { dbEventCodes[DBEventType.PerformReload.ordinal()] = 1; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.Initialized.ordinal()] = 2; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.PerformInitialize.ordinal()] = 3; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.PreIncremental.ordinal()] = 4; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.PreSnapshot.ordinal()] = 5; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.PostIncremental.ordinal()] = 6; }
      catch (NoSuchFieldError ex) {}
      try { dbEventCodes[DBEventType.PostSnapshot.ordinal()] = 7; }
      catch (NoSuchFieldError ex) {}

      // INSERT, UPDATE and DELETE map to 1 through 3; for example,
      // crudEventCodes[CRUDEventType.UPDATE.ordinal()] reads 2.
      crudEventCodes = new int[CRUDEventType.values().length];
      try { crudEventCodes[CRUDEventType.INSERT.ordinal()] = 1; }
      catch (NoSuchFieldError ex) {}
      try { crudEventCodes[CRUDEventType.UPDATE.ordinal()] = 2; }
      catch (NoSuchFieldError ex) {}
      try { crudEventCodes[CRUDEventType.DELETE.ordinal()] = 3; }
      catch (NoSuchFieldError ex) {}
   }

}
