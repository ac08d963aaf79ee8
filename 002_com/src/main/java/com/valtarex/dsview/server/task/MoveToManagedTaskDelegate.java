/*
 * Processes one unit for a move-to-managed task: it records a progress status on the unit, removes
 * a category from it inside the injected transaction and saves it, then records a success or
 * failure status depending on whether a SQLException was raised. Property handling only logs each
 * key and value. All log texts and resource keys come from a string table that prepare and decode
 * build when the class loads.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ResourceBundle;

public class MoveToManagedTaskDelegate extends UnitProcessingTaskDelegate {
	
	@Inject protected static TransactionManager transaction;
	
	private final String taskKey = stringTable[10];
	
	@Override
	protected boolean processUnit(Unit unit, User requestUser) {
		ResourceBundle res = DSViewI18n.getResourceBundle();
		
		Trace.logInfo(stringTable[1], stringTable[6]);
		
		// The status is set before the database work, so the unit shows as in progress while
		// deleteCategory and save run.
		this.updateUnitStatus(unit.getOid(), res.getString(stringTable[4]));
		
		try {
			// Both calls share one try block, so a failure in either gives the same failure status
			// and a false return, and the final status is reached only when both complete.
			unit.deleteCategory(transaction, 100);		
			unit.save();
		} catch (SQLException e) {
			Trace.logError(stringTable[3], stringTable[2] + e);
			
			updateUnitStatus(unit.getOid(), res.getString(stringTable[0]));
			
			return false;
		}
		
		updateUnitStatus(unit.getOid(), res.getString(stringTable[5]));
		
		return true;
	}			
	
	@Override
	protected void processProperty(String key, String value) {
		Trace.logInfo(stringTable[9], stringTable[8] + key + stringTable[7] + value);
	}
	
	private static final String[] stringTable = {
		
		//0
		decode(prepare("")),
		
		//1
		decode(prepare("")),
		
		//2
		decode(prepare("")),
				
		//3
		decode(prepare("")),
		
		//4
		decode(prepare("")),
		
		//5
		decode(prepare("")),
		
		//6
		decode(prepare("")),
		
		//7
		decode(prepare("")),
		
		//8
		decode(prepare("")),
		
		//9
		decode(prepare("")),
		
		//10
		decode(prepare("")),
		
	};
	
	// Turns an encoded constant into characters, pre-masking single-character values.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// A value shorter than two characters has its first character XORed here and then
			// again with the index-0 key in decode.
			chars[0] ^= 0x2d;
		}
		return chars;
	}
	
	// Decodes the characters with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal table entries share one String object.
		return new String(chars).intern();
	}
}
