/*
 * Maps unit connections to and from the keyed maps used by the NMM layer. convertUnitConnection
 * fills a HashMap with port labels and numbers, ids, externalized type and relationship values,
 * optional add-on settings and a nested data map for each end unit built through NmmUnitInfo. The
 * overload without a TransactionManager supplies the statically injected one and rewraps any
 * failure. getUnitConnectionFromDbase goes the other way: it reads an oid from such a map and
 * loads the connection through findConnection. Every map key and message comes from the
 * encodedStrings table, which is built once at class load by passing each literal through
 * toScrambledChars and then unscrambleString.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmSettingsHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class NmmConnectionHelper {
	/**
	 * Static field, so Guice fills it only when static injection is requested for this class;
	 * until then it is null, and the overload that uses it passes null on to the lookups.
	 */
	@Inject
	protected static TransactionManager tranz;
	/**
	 * Keys and messages are addressed by position, so the indexes used below must stay in step
	 * with this order; inserting an entry shifts every later index.
	 */
	private final static String[] encodedStrings = new String[] {			
			unscrambleString(toScrambledChars("")),/*0*/
			unscrambleString(toScrambledChars("")),/*1*/
			unscrambleString(toScrambledChars("")),/*2*/
			unscrambleString(toScrambledChars("")),/*3*/
			unscrambleString(toScrambledChars("")),/*4*/
			unscrambleString(toScrambledChars("")),/*5*/
			unscrambleString(toScrambledChars("")),/*6*/
			unscrambleString(toScrambledChars("")),/*7*/
			unscrambleString(toScrambledChars("")),/*8*/
			unscrambleString(toScrambledChars("")),/*9*/
			unscrambleString(toScrambledChars("")),/*10*/
			unscrambleString(toScrambledChars("")),/*11*/
			unscrambleString(toScrambledChars("")),/*12*/
			unscrambleString(toScrambledChars("")),/*13*/
			unscrambleString(toScrambledChars("")),/*14*/
			unscrambleString(toScrambledChars("")),/*15*/
			unscrambleString(toScrambledChars("")),/*16*/
			unscrambleString(toScrambledChars("")),/*17*/
			unscrambleString(toScrambledChars("")),/*18*/
			unscrambleString(toScrambledChars("")),/*19*/
			unscrambleString(toScrambledChars("")),/*20*/
			unscrambleString(toScrambledChars("")),/*21*/
			unscrambleString(toScrambledChars("")),/*22*/
			unscrambleString(toScrambledChars("")),/*23*/
			unscrambleString(toScrambledChars("")),/*24*/
			unscrambleString(toScrambledChars("")),/*25*/
			unscrambleString(toScrambledChars("")),/*26*/
	};
	

	/**
	 * Converts a UnitConnection object into a HashMap representation.
	 */
	public static Map convertUnitConnection(UnitConnection unitConnection, Nmm nmmObj) throws NmmOperationException  {
		try {
			// Delegates to the three-argument overload with the class-wide tranz.
			return convertUnitConnection(tranz, nmmObj, unitConnection);
		} catch (Exception e) {
			// Catches every Exception, including the NmmOperationException the overload throws
			// itself, so callers always get a fresh exception with this message; the overload's
			// own message survives only in the cause.
			String msg = encodedStrings[3];
			DebugHelper.showErrorMsg(nmmObj, encodedStrings[4], msg);
			throw new NmmOperationException(msg, e);
		}
		
	}

	/**
	 * Converts a UnitConnection object into a HashMap representation.
	 */
	public static Map convertUnitConnection(TransactionManager tranz, Nmm nmm, UnitConnection unitConnection) throws
			NmmOperationException {
		Map nmmConnectionData = null;
		try {
			nmmConnectionData = new HashMap();

			// A fixed entry written first, so every map carries it whatever the connection holds.
			nmmConnectionData.put(encodedStrings[17], encodedStrings[21]);
			
			// User Port Name
			nmmConnectionData.put(encodedStrings[22], unitConnection.getUserPortLabel());

			// User Port
			nmmConnectionData.put(encodedStrings[9], new Integer(unitConnection.getUserPort()));

			// Target Port Name
			nmmConnectionData.put(encodedStrings[18], unitConnection.getTargetPortLabel());

			// Target Port
			nmmConnectionData.put(encodedStrings[7], new Integer(unitConnection.getTargetPort()));

			// Connection ID
			nmmConnectionData.put(encodedStrings[14], unitConnection.getConnectionId());

			// OID
			nmmConnectionData.put(encodedStrings[12], new Long(unitConnection.getOid()));

			// Type
			
			nmmConnectionData.put(encodedStrings[19], TypeMapping.getTypeExtValue(1, unitConnection.getType())); 
			
			// User Side Relation
			int userSideRelation = unitConnection.getUserSideRelationshipType();
			// The int code is autoboxed for the lookup. Unknown codes give null and fall to the
			// else branch, which writes a fixed default under a separate key, so readers need to
			// check both keys.
			String userSideRelationInterned = (String) UnitConnection.USER_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP.get(userSideRelation);
			if (userSideRelationInterned != null) {
				nmmConnectionData.put(encodedStrings[23], userSideRelationInterned);
			} else {
				nmmConnectionData.put(encodedStrings[8], encodedStrings[10]);
			}

			// Target Side Relation
			int targetSideRelation = unitConnection.getTargetSideRelationshipType();
			// Same rule for the target side: a mapped value goes under one key, and an unmapped
			// code puts a default under another.
			String targetSideRelationInterned = (String) UnitConnection.TARGET_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP.get(targetSideRelation);
			if (targetSideRelationInterned != null) {
				nmmConnectionData.put(encodedStrings[24], targetSideRelationInterned);
			} else {
				nmmConnectionData.put(encodedStrings[20], encodedStrings[11]);
			}

			// Add-on Properties
			Settings settings = NmmSettingsHelper.getAddOnNmmSettingsForConnection(tranz, unitConnection);
			// Add-on settings are optional; the entry is added only when settings exist and some
			// property survives getPropertiesWithOutNmmId, so an empty add-on map is never stored.
			if (settings != null) {
				Map addOnMap = NmmSettingsHelper.getPropertiesWithOutNmmId(nmm, settings.getProperties());
				if (addOnMap.size() > 0) {
					nmmConnectionData.put(encodedStrings[6], addOnMap);
				}
			}

			// the two units
			Unit unit = unitConnection.getUserSideUnit(tranz);
			// A missing end unit leaves its key out instead of storing null; each present unit
			// gets its own NmmUnitInfo built with the same nmm.
			if (unit != null) {
				NmmUnitInfo hInfo = new NmmUnitInfo(nmm,unit);
				nmmConnectionData.put(encodedStrings[16], hInfo.getData());
			}

			unit = unitConnection.getTargetSideUnit(tranz);
			if (unit != null) {
				NmmUnitInfo hInfo = new NmmUnitInfo(nmm,unit);
				nmmConnectionData.put(encodedStrings[5], hInfo.getData());
			}

		} catch (SQLException e) {
			// Only SQLException is translated here; runtime exceptions pass straight out and are
			// wrapped only on the path through the two-argument overload.
			String msg = encodedStrings[15];
			DebugHelper.showErrorMsg(nmm, encodedStrings[13], msg);
			throw new NmmOperationException(msg, e);
		}
		return nmmConnectionData;
	}

	/**
	 * Gets a unit connection object from a HashMap representation of an
	 * connection.
	 */
	public static UnitConnection getUnitConnectionFromDbase(Map nmmConnection) throws NmmOperationException {
		Long iParentOid = null;
		// The oid entry must be a Long, or the cast throws a ClassCastException that is not
		// wrapped; a missing entry is logged and reported as NmmOperationException.
		iParentOid = (Long) nmmConnection.get(encodedStrings[1]);
		if (iParentOid == null) {
			String msg = encodedStrings[0];
			DebugHelper.showErrorMsg(encodedStrings[2], msg);
			throw new NmmOperationException(msg);
		}		
		
		UnitConnection uc = findConnection(iParentOid.longValue());
		return uc;
	}

	/**
	 * Finds a unit connection by oid.
	 */
	private static UnitConnection findConnection(long oid) throws NmmOperationException {
		UnitConnection result = null;
		// An oid of -1 skips the query and yields null, so callers of getUnitConnectionFromDbase
		// must handle a null result.
		if (oid != -1) {
			try {
				result = UnitConnection.find(oid);
			} catch (SQLException e) {
				// The failing oid is appended to the message so the log shows which lookup broke.
				String msg = encodedStrings[26] + oid;
				DebugHelper.showErrorMsg(encodedStrings[25], msg);
				throw new NmmOperationException(msg, e);
			}
		}
		return result;
	}
	
	/**
	 * Get a new array of chars that has been scramble
	 */
	private static char[] toScrambledChars(String str) {
		// Returns the string's chars; a single-character input also has its only char XORed with a
		// fixed constant, and longer inputs pass through unchanged.
		char[] chars = str.toCharArray();
		if(chars.length<2) {
			chars[0]^=(char)0x10 ^ 0x78;
		}
		return chars;
	}
	/**
	 * unscramble the array of chars with the cipher
	 * to get the proper string
	 */
	private static String unscrambleString(char chars[]) {
		// XORs each char in place with one of five constants picked by i % 5, so positions 0, 5
		// and 10 share the first constant and positions 1, 6 and 11 share the second.
		for(int i=0, length_=chars.length; i<length_; i++) {
			chars[i]^=(char)((((i % 5) == 0) ? (char)0x64 : (char)(((i % 5) == 1) ? (char)0x2A : (char)(((i % 5) == 2) ? 0x0D : (char)(((i % 5) == 3) ? 0x10 : 0x68)))));
		}
		// Interning returns the JVM's canonical instance, so equal keys share one String object.
		return new String(chars).intern();
	}
}
