/*
 * Decides how DSV-side and RPM-side temporary settings records relate during a merge, using a
 * fixed table of strings built when the class loads. The type probes look an oid up in each kind
 * of temp table in a fixed order and return the table entry for the first kind that holds it.
 * isSame dispatches on such a type string to a per-kind matcher. Each matcher translates the RPM
 * owner or target id through the static Mapping* maps and compares that id and the setting name
 * with the DSV record. confirmWinner picks a table entry from unit and properties data, and the
 * getRPMId/getDSVId pairs translate ids between the two sides, passing -1 through and returning 0
 * for an id that no map resolves. Every method is static and reads the Mapping* maps at call time,
 * so results reflect whatever those maps hold when the call is made.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.model.DSVTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempService;
import com.valtarex.dsview.server.linchpin.model.DSVTempSettings;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.MappingDSViewServer;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.MappingService;
import com.valtarex.dsview.server.linchpin.model.MappingUnit;
import com.valtarex.dsview.server.linchpin.model.MappingUnitConnection;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempDSViewServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempService;
import com.valtarex.dsview.server.linchpin.model.RPMTempSettings;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnitConnection;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;

import java.sql.SQLException;

/**
 * Holds no instance state; the string table is its only field and every method is static.
 */
public class SettingsMergeRule {

	/**
	 * Built once during class initialization by running each literal through toXorChars and then
	 * decodeString. Methods refer to entries only by index, so inserting, removing or reordering
	 * an entry silently changes what every method returns or compares against.
	 */
	private static final String settingStrings[] = { 
		/*00-07*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*08-15*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*16-23*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*24-31*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*32-39*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*40-47*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*48-55*/decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
		/*56*/decodeString(toXorChars("")) }; 
	
	//-------------------------------------------------------------------------
    public static String getDSVSettingType(TransactionManager txnMgr, Long oid) 
    		throws SQLException {
    	
        // Probes the DSV temp tables inside the caller's transaction in the order server, domain,
        // user, unit, unit connection, service, returning on the first hit. An oid present in two
        // tables is reported as the earlier kind. A miss costs six lookups, and an SQLException
        // from any find propagates unchanged.
        if (null != DSVTempDSViewServer.find(txnMgr, oid)) {
    		// This overload answers with entries 29 to 34. The overload without a transaction
    		// answers with entries 8 to 13 for the same kinds, so results from the two are not
    		// interchangeable.
    		return settingStrings[33];
        }
    	
    	if (null != DSVTempDomain.find(txnMgr, oid)) {
    		return settingStrings[32];
        }
    	
    	if (null != DSVTempUser.find(txnMgr, oid)) {
    		return settingStrings[31];
        }
    	
    	if (null != DSVTempUnit.find(txnMgr, oid)) {
    		return settingStrings[34];
        }
    	
    	if (null != DSVTempUnitConnection.find(txnMgr, oid)) {
    		return settingStrings[30];
        }
    	
    	if (null != DSVTempService.find(txnMgr, oid)) {
    		return settingStrings[29];
        }
    	
    	// An oid found in none of the six tables yields an empty string rather than null, so
    	// callers can still call equals on the result.
    	return "";
    }
    
	//-------------------------------------------------------------------------
    public static String getRPMSettingType(TransactionManager txnMgr, Long oid) 
    		throws SQLException {
    	
        // Same probe order and first-hit rule as the DSV variant, but over the RPM temp tables,
        // answering with entries 49 to 54.
        if (null != RPMTempDSViewServer.find(txnMgr, oid)) {
    		return settingStrings[52];
        }
    	
    	if (null != RPMTempDomain.find(txnMgr, oid)) {
    		return settingStrings[51];
        }
    	
    	if (null != RPMTempUser.find(txnMgr, oid)) {
    		return settingStrings[50];
        }
    	
    	if (null != RPMTempUnit.find(txnMgr, oid)) {
    		return settingStrings[53];
        }
    	
    	if (null != RPMTempUnitConnection.find(txnMgr, oid)) {
    		return settingStrings[49];
        }
    	
    	if (null != RPMTempService.find(txnMgr, oid)) {
    		return settingStrings[54];
        }
    	
    	return "";
    }
        
	//-------------------------------------------------------------------------
    public static String getDSVSettingType(Long oid) 
    		throws SQLException {
    	// Uses the find overloads that take no TransactionManager and answers with entries 8 to
    	// 13, in the same server, domain, user, unit, unit connection, service order.
    	if (null != DSVTempDSViewServer.find(oid)) {
    		return settingStrings[8];
    	}
    	
    	if (null != DSVTempDomain.find(oid)) {
    		return settingStrings[9];
    	}
    	
    	if (null != DSVTempUser.find(oid)) {
    		return settingStrings[11];
    	}
    	
    	if (null != DSVTempUnit.find(oid)) {
    		return settingStrings[12];
    	}
    	
    	if (null != DSVTempUnitConnection.find(oid)) {
    		return settingStrings[13];
    	}
    	
    	if (null != DSVTempService.find(oid)) {
    		return settingStrings[10];
    	}
    	
    	return "";
    }
    
	//-------------------------------------------------------------------------
    public static String getRPMSettingType(Long oid) 
    		throws SQLException {    	
        // RPM counterpart of the overload above, answering with entries 14 to 19. The
        // kind-to-index pairing differs from the DSV side; for example a domain hit returns entry
        // 18 here but entry 9 there.
        if (null != RPMTempDSViewServer.find(oid)) {
    		return settingStrings[15];
        }
    	
    	if (null != RPMTempDomain.find(oid)) {
    		return settingStrings[18];
        }
    	
    	if (null != RPMTempUser.find(oid)) {
    		return settingStrings[16];
        }
    	
    	if (null != RPMTempUnit.find(oid)) {
    		return settingStrings[14];
        }
    	
    	if (null != RPMTempUnitConnection.find(oid)) {
    		return settingStrings[17];
        }
    	
    	if (null != RPMTempService.find(oid)) {
    		return settingStrings[19];
        }
    	
    	return "";
    }
        
	//-------------------------------------------------------------------------
    public static String confirmWinner(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings) 
    		throws SQLException {
    	// The PDU rule is checked first and wins over the properties rule. It needs both units
    	// present and both flagged as PDU; a PDU on only one side falls through.
    	if ((dsvSettings.getUnit() != null) && dsvSettings.getUnit().isPdu()) {
    		if ((rpmSettings.getUnit() != null) && rpmSettings.getUnit().isPdu()) {
    			return settingStrings[25];
    		}
    	}
    	
    	// Reached only when the PDU rule did not fire. It picks entry 26 when just the RPM side
    	// carries properties data.
    	if (dsvSettings.getPropertiesData() == null) {
    		if (rpmSettings.getPropertiesData() != null) {
    			return settingStrings[26];
    		}
    	}
    	
    	// Default for every other case, including both sides having properties data or neither
    	// having any.
    	return settingStrings[24];
    }

	//-------------------------------------------------------------------------
    public static boolean isSameServerAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// Owner branch: the RPM owner id must appear as a value in the server mapping before it is
    	// translated back to a DSV temp oid. Example: RPM owner 42 mapped to DSV oid 7, DSV owner
    	// 7 and equal names gives true.
    	if (rpmMatchAction.equals(settingStrings[20]) &&
    		MappingDSViewServer.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingDSViewServer.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	// Target branch. It is also reached when the owner branch matched ids but names differed,
    	// and only the action string decides whether it applies.
    	if (rpmMatchAction.equals(settingStrings[21]) &&
    		MappingDSViewServer.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingDSViewServer.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	// No branch matched, or ids matched but the names did not.
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSameDomainAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// Both owners at -1 count as a match without any name comparison. This sentinel case comes
    	// before the mapping lookup, so an unmapped -1 still matches.
    	if (rpmMatchAction.equals(settingStrings[28]) &&
    		dsvSettings.getOwnerId() == -1 &&
    		rpmSettings.getOwnerId() == -1) {
    		return true;
    	}
    	
    	// Owner ids are translated through the domain mapping; the names must also match.
    	if (rpmMatchAction.equals(settingStrings[28]) &&
    		MappingDomain.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingDomain.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	// Target counterpart of the sentinel rule: both target ids at -1 match regardless of name.
    	if (rpmMatchAction.equals(settingStrings[27]) &&
    		dsvSettings.getTargetId() == -1 &&
    		rpmSettings.getTargetId() == -1) {
    		return true;
    	}

    	if (rpmMatchAction.equals(settingStrings[27]) &&
    		MappingDomain.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingDomain.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		// The explicit false on a name mismatch gives the same result as falling through,
    		// since only return false follows.
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSameUnitAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// Same owner-then-target pattern as the server matcher, but through the unit mapping and
    	// with entries 48 and 47 as the action strings.
    	if (rpmMatchAction.equals(settingStrings[48]) &&
    		MappingUnit.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingUnit.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	if (rpmMatchAction.equals(settingStrings[47]) &&
    		MappingUnit.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingUnit.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSameUserAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// User matcher, using the user mapping with action entries 6 for owner and 7 for target.
    	if (rpmMatchAction.equals(settingStrings[6]) &&
    		MappingUser.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingUser.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	if (rpmMatchAction.equals(settingStrings[7]) &&
    		MappingUser.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingUser.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSameServiceAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// Service matcher, using the service mapping with action entries 55 for owner and 56 for
    	// target.
    	if (rpmMatchAction.equals(settingStrings[55]) &&
    		MappingService.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingService.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	if (rpmMatchAction.equals(settingStrings[56]) &&
    		MappingService.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingService.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSameUnitConnectionAndName(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String rpmMatchAction) 
    		throws SQLException {
    	// Unit connection matcher, using its mapping with action entries 22 for owner and 23 for
    	// target.
    	if (rpmMatchAction.equals(settingStrings[22]) &&
    		MappingUnitConnection.mappingMap.containsValue(rpmSettings.getOwnerId()) &&
    		MappingUnitConnection.getDSVTempOid(rpmSettings.getOwnerId()) == dsvSettings.getOwnerId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	if (rpmMatchAction.equals(settingStrings[23]) &&
    		MappingUnitConnection.mappingMap.containsValue(rpmSettings.getTargetId()) &&
    		MappingUnitConnection.getDSVTempOid(rpmSettings.getTargetId()) == dsvSettings.getTargetId()) {
    		
    		if (rpmSettings.getName().equals(dsvSettings.getName())) {
    			return true;
    		}
    	}
    	
    	return false;
    }

	//-------------------------------------------------------------------------
    public static boolean isSame(DSVTempSettings dsvSettings, RPMTempSettings rpmSettings, String dsvSettingsType, String rpmMatchAction) 
    		throws SQLException {
    	
    	// Dispatches on the DSV settings type to exactly one per-kind matcher. The type strings
    	// come from entries 41 to 46, not from the entries the type probes return.
    	if (dsvSettingsType.equals(settingStrings[45])) {
    		return isSameServerAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}

    	if (dsvSettingsType.equals(settingStrings[41])) {
    		return isSameServiceAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}
    
    	if (dsvSettingsType.equals(settingStrings[44])) {
    		return isSameDomainAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}
    	
    	if (dsvSettingsType.equals(settingStrings[46])) {
    		return isSameUserAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}
    	
    	if (dsvSettingsType.equals(settingStrings[43])) {
    		return isSameUnitAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}
    	
    	if (dsvSettingsType.equals(settingStrings[42])) {
    		return isSameUnitConnectionAndName(dsvSettings, rpmSettings, rpmMatchAction);
    	}
    	
    	// A type matching none of the six entries is treated as not the same.
    	return false;
    }

	//-------------------------------------------------------------------------
    public static Long getRPMId(String settingsType, Long settingsDSVId) {

    	// Comparing the Long with -1 unboxes it, so settingsDSVId must be non-null. The -1
    	// sentinel passes through untranslated.
    	if (settingsDSVId == -1) {
    		return (long)-1;
    	}
    	
    	Long rpmId = (long)0;
    	
    	// These checks are not chained with else, so when several entries equal settingsType, the
    	// last matching assignment wins. With no match, rpmId keeps its initial 0.
    	if (settingsType.equals(settingStrings[39])) {
    		rpmId = MappingDSViewServer.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (settingsType.equals(settingStrings[35])) {
    		rpmId = MappingService.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (settingsType.equals(settingStrings[37])) {
    		rpmId = MappingDomain.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (settingsType.equals(settingStrings[36])) {
    		rpmId = MappingUser.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (settingsType.equals(settingStrings[40])) {
    		rpmId = MappingUnit.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (settingsType.equals(settingStrings[38])) {
    		rpmId = MappingUnitConnection.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	// A lookup that finds nothing is normalized to 0, so callers never receive null. For
    	// example, DSV id 7 with no mapping returns 0.
    	if (rpmId == null) {
    		rpmId = (long)0;
    	}
    	
    	return rpmId;
    }
    
    public static Long getRPMId(Long settingsDSVId) {

    	// Same -1 passthrough and non-null requirement as the typed overload.
    	if (settingsDSVId == -1) {
    		return (long)-1;
    	}
    	
    	Long rpmId = (long)0;
    	
    	// Without a type, the maps are tried in the fixed order unit connection, unit, user,
    	// server, service, domain. The first non-null result wins, so an id present in two maps
    	// resolves through the earlier one.
    	rpmId = MappingUnitConnection.mappingMap.getByKey(settingsDSVId);
    	if (null == rpmId) {
            rpmId = MappingUnit.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (null == rpmId) {
            rpmId = MappingUser.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (null == rpmId) {
            rpmId = MappingDSViewServer.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (null == rpmId) {
            rpmId = MappingService.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	if (null == rpmId) {
            rpmId = MappingDomain.mappingMap.getByKey(settingsDSVId);
    	}
    	
    	// Every map missed, so the result is 0.
    	if (rpmId == null) {
    		rpmId = (long)0;
    	}
    	
    	return rpmId;
    }

	//-------------------------------------------------------------------------
    public static Long getDSVId(String settingsType, long settingsRPMId) {
    	
    	// The parameter is a primitive long, so this -1 check cannot meet a null. The -1 sentinel
    	// is returned as is.
    	if (settingsRPMId == -1) {
    		return (long)-1;
    	}
    	
    	Long dsvId = (long)0;
    	
    	// Reverse direction of getRPMId: each mapping is searched by value to recover the DSV id.
    	// As there, the checks are independent and the last match wins.
    	if (settingsType.equals(settingStrings[3])) {
    		dsvId = MappingDSViewServer.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (settingsType.equals(settingStrings[0])) {
    		dsvId = MappingService.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (settingsType.equals(settingStrings[5])) {
    		dsvId = MappingDomain.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (settingsType.equals(settingStrings[1])) {
    		dsvId = MappingUser.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (settingsType.equals(settingStrings[2])) {
    		dsvId = MappingUnit.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (settingsType.equals(settingStrings[4])) {
    		dsvId = MappingUnitConnection.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	// An RPM id absent from the selected map, or a type matching no entry that leaves the
    	// initial 0, both end as 0.
    	if (dsvId == null) {
    		dsvId = (long)0;
    	}
    	
    	return dsvId;
    }

    //-------------------------------------------------------------------------
    public static Long getDSVId(long settingsRPMId) {
    	
    	if (settingsRPMId == -1) {
    		return (long)-1;
    	}
    	
    	Long dsvId = (long)0;
    	
    	// Same fixed probe order as the untyped getRPMId, so the two untyped translations resolve
    	// ambiguous ids through the same kind first.
    	dsvId = MappingUnitConnection.mappingMap.getbyValue(settingsRPMId);
    	if (null == dsvId) {
        	dsvId = MappingUnit.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (null == dsvId) {
        	dsvId = MappingUser.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (null == dsvId) {
        	dsvId = MappingDSViewServer.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (null == dsvId) {
        	dsvId = MappingService.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	if (null == dsvId) {
        	dsvId = MappingDomain.mappingMap.getbyValue(settingsRPMId);
    	}
    	
    	// Every map missed, so the result is 0.
    	if (dsvId == null) {
    		dsvId = (long)0;
    	}
    	
    	return dsvId;
    }
 
    /*
     * First decoding step for the string table: a single character is
     * XORed with 0x5C.
     */
    private static char[] toXorChars(String s) {
		// toCharArray yields the array that is modified in place and returned; aChars is a second
		// reference to that same array, not a copy.
		char[] xorChars = s.toCharArray();
		char[] aChars = xorChars;
		
		// Only inputs shorter than two characters take this step; longer strings pass through
		// unchanged to decodeString.
		if(aChars.length < 2) {
			char ch1 = 0x5C;
			
			// The first character is replaced in place with its XOR against the constant.
			xorChars[0] = (char)(ch1 ^ xorChars[0]);
		}
		
		return xorChars;
	}
	
	/*
	 * Second decoding step: XORs each character with a five-byte rolling key.
	 */
	private static String decodeString(char[] aChars) {
		// Mutates the array it is given and then builds the String from it, so callers must not
		// reuse that array expecting the original characters.
		int i = 0;
		
		for(int len = aChars.length; i < len; i++) {
			// This initial value is always overwritten by the switch below, whose default case
			// covers index remainder 4.
			char with = 0x5C;
			// The key position cycles with the index. For example, index 7 gives 7 % 5 = 2 and
			// uses the case 2 value, and index 10 wraps back to case 0.
			switch(i % 5) {
				case 0:
					with = 0x7A;
					break;
				case 1:
					with = 0x0F;
					break;
				case 2:
					with = 0x17;
					break;
				case 3:
					with = 0x49;
					break;
				default:
					with = 0x5C;
					break;
			}
			aChars[i] = (char)(aChars[i] ^ with);
		}
		
		// Interning makes equal results share one String instance. The methods still compare
		// entries with equals, so their behavior does not depend on that.
		return new String(aChars).intern();
	}
    
}
