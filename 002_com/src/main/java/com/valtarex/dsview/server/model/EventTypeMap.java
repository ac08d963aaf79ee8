/*
 * Maps DBEventType and CRUDEventType constants to small fixed integers through arrays indexed by
 * each constant's ordinal, so code can read dbEventOrdinals[e.ordinal()] instead of comparing
 * constants. Both arrays are filled once by the static initializer when the class first loads. A
 * constant with no entry leaves its slot at the int default of 0, so 0 always means "no code
 * assigned".
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.DBEventType;

class EventTypeMap {
	/**
	 * Sized to the enum's full constant count, so every ordinal is a valid index; the seven listed
	 * DB events get the codes 1 to 7.
	 */
	static final int[] dbEventOrdinals = new int[DBEventType.values().length];
	
	/**
	 * CRUD codes run 1 for INSERT, 2 for UPDATE and 3 for DELETE.
	 */
	static final int[] crudOrdinals = new int[CRUDEventType.values().length];
	
	static {
		// Each assignment has its own try, so a constant missing from the enum at runtime
		// (NoSuchFieldError) skips only that one entry and leaves the rest of the table filled.
		try {
			dbEventOrdinals[DBEventType.PerformReload.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}
		try {
			dbEventOrdinals[DBEventType.Initialized.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}
		try {
			dbEventOrdinals[DBEventType.PerformInitialize.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
		try {
			dbEventOrdinals[DBEventType.PreIncremental.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}
		try {
			dbEventOrdinals[DBEventType.PreSnapshot.ordinal()] = 5;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}
		try {
			dbEventOrdinals[DBEventType.PostIncremental.ordinal()] = 6;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}
		try {
			dbEventOrdinals[DBEventType.PostSnapshot.ordinal()] = 7;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}

		try {
			crudOrdinals[CRUDEventType.INSERT.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}
		try {
			crudOrdinals[CRUDEventType.UPDATE.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}
		try {
			crudOrdinals[CRUDEventType.DELETE.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}
	}
}
