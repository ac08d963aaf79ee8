package com.valtarex.dsview.server.action.units.units.merge.endpoint;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class MergeApplianceSettingsHelper  {
    @Inject
    protected static TransactionManager tranz;
    public static final String TRACE_CONTEXT;
    private static final String[] strings;

    static {
        String[] ss = new String[14];
        TRACE_CONTEXT = decode(prepare(""));
        ss[0] = decode(prepare(""));
        ss[1] = decode(prepare(""));
        ss[2] = decode(prepare(""));
        ss[3] = decode(prepare(""));
        ss[4] = decode(prepare(""));
        ss[5] = decode(prepare(""));
        ss[6] = decode(prepare(""));
        ss[7] = decode(prepare(""));
        ss[8] = decode(prepare(""));
        ss[9] = decode(prepare(""));
        ss[10] = decode(prepare(""));
        ss[11] = decode(prepare(""));
        ss[12] = decode(prepare(""));
        ss[13] = decode(prepare(""));
        strings = ss;
    }

    /**
     * Persists the changed App Merge Settings to the database
     * @param updatedKeyMap New key value map
     * @param unit Parent unit to which the App Merge physical port is connected
     * @param unitPort Unit connection to which the App Merge physical port is connected
     */    
    public static void updateAPPMergeSettingsInDB(Unit unit, UnitConnection unitPort, Map updatedKeyMap) {
        try {
            tranz.begin();
            updateAPPMergeSettingsInDB(tranz, unit, unitPort, updatedKeyMap);
        } catch (Exception e) {
        	Trace.logError(strings[7], strings[6] + e);
            tranz.setRollbackOnly();
        } finally {
            tranz.end();
        }
    } 

    /**
     * Persists the changed App Merge Settings to the database using a TransactionManager
     * @param tm TransactionManager
     * @param updatedKeyMap New key value map
     * @param unit Parent unit to which the App Merge physical port is connected
     * @param unitPort Unit connection to which the App Merge physical port is connected
     */
    public static void updateAPPMergeSettingsInDB(TransactionManager tm, Unit unit, UnitConnection unitPort, Map updatedKeyMap) {
        try {
            Settings newSetting = getAPPMergeSettingsForUnitAndUnitConnection(tm, unit, unitPort);
            if (updatedKeyMap != null) {
                Iterator iterator = updatedKeyMap.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                    newSetting.setProperty(entry.getKey(), entry.getValue().toString());
                }
                if (updatedKeyMap.size() > 0 ) {
                    newSetting.save(tm);
                }
            } else {
            	Trace.logInfo(strings[5], strings[4]);
            }
        } catch (SQLException e) {
        }
    }     
 
    /**
     * Persists the changed App Merge Settings to the database using string parameters
     * @param updatedKeyMap New key value map
     * @param unitId Parent unit ID to which the App Merge physical port is connected
     * @param unitPortId Unit connection ID to which the App Merge physical port is connected
     */      
    public static void updateAPPMergeSettingsInDB(String unitId, String unitPortId, Map updatedKeyMap) {
        try {
            tranz.begin();
            updateAPPMergeSettingsInDB(tranz, unitId, unitPortId, updatedKeyMap);
        } catch (Exception e) {
        	Trace.logError(strings[10], strings[11] + e);
            tranz.setRollbackOnly();
        } finally {
            tranz.end();
        }
    } 
    
    /**
     * Persists the changed App Merge Settings to the database using string 
     * parameters and a TransactionManager
     * @param tm TransactionManager
     * @param updatedKeyMap New key value map
     * @param unitId Parent unit ID to which the App Merge physical port is connected
     * @param unitPortId Unit connection ID to which the App Merge physical port is connected
     */
    public static void updateAPPMergeSettingsInDB(TransactionManager tm, String unitId, String unitPortId, Map updatedKeyMap) {
        try {
            Unit unit = Unit.find(Long.valueOf(unitId).longValue());
            UnitConnection unitPort = UnitConnection.find(Long.valueOf(unitPortId).longValue());
            Settings newSetting = getAPPMergeSettingsForUnitAndUnitConnection(tm, unit, unitPort);
            if (updatedKeyMap != null) {
                Iterator iterator = updatedKeyMap.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                    newSetting.setProperty(entry.getKey(), entry.getValue().toString());
                }
                if (updatedKeyMap.size() > 0 ) {
                    newSetting.save(tm);
                }
            } else {
            	Trace.logInfo(strings[8], strings[9]);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the App Merge system settings for the provided unit port which 
     * is assumed to be APP Merge
     * @param unitPort
     * @return APP Merge Settings
     */
    public static Settings getAPPMergeSettingsForConnection(UnitConnection unitPort) {
        Settings appSettings = null;

        try {
            tranz.begin();
            appSettings = getAPPMergeSettingsForConnection(tranz, unitPort);
        } catch (Exception e) {
            tranz.setRollbackOnly();
        } finally {
            tranz.end();
        }

        return appSettings;
    }

    /**
     * Returns the App Merge system settings for the provided unit port which 
     * is assumed to be APP Merge using a TransactionManager
     * @param unitPort
     * @param tm TransactionManager
     * @return APP Merge Settings
     * @throws SQLException 
     */
    public static Settings getAPPMergeSettingsForConnection(TransactionManager tm, UnitConnection unitPort) throws SQLException {
        Settings appSettings = Settings.findByTargetAndName(tm, unitPort, strings[12]);
        if (appSettings == null) {
            // Create a new settings object
            appSettings = GlobalInjectService.getService(Settings.class);
            appSettings.setName(strings[13]);
            appSettings.setTargetUnitConnection(unitPort);
        } 
    	
        return appSettings;
    }
    
    /**
     * Returns the App Merge system settings (if any) for the provided unit
     * @param unit
     * @return APP Merge Settings
     */
	public static Settings getAPPMergeSettingsForUnit(Unit unit) {
        Settings appSettings = null;

        try {
            tranz.begin();
            appSettings = getAPPMergeSettingsForUnit(tranz, unit);
        } catch (Exception e) {
            tranz.setRollbackOnly();
        } finally {
            tranz.end();
        }

        return appSettings;
    }
	
    /**
     * Returns the App Merge system settings (if any) for the provided unit using 
     * a TransactionManager
     * @param unit
     * @param tm TransactionManager
     * @return APP Merge Settings
     * @throws SQLException 
     */
	public static Settings getAPPMergeSettingsForUnit(TransactionManager tm, Unit unit) throws SQLException {
		Settings appSettings = Settings.findByOwnerAndName(tm, unit, strings[0]);
		
		if (appSettings == null) {
			// Create a new settings object
			appSettings = GlobalInjectService.getService(Settings.class);
			appSettings.setName(strings[1]);
			appSettings.setUnit(unit);
		}
		
		return appSettings;
	}

    /**
     * Returns the App Merge system settings for the provided APE or 
     * APE Termination Unit and the connected port containing it
     * @param unit APE or APE Termination Unit
     * @param unitPort Appliance connection object containing the APE or 
     * APE Termination Unit
     * @return APP Merge Settings
     */
    public static Settings getAPPMergeSettingsForUnitAndUnitConnection(Unit unit, UnitConnection unitPort) {
        Settings appSettings = null;

        try {
            tranz.begin();
            appSettings = getAPPMergeSettingsForUnitAndUnitConnection(tranz, unit, unitPort);
        } catch (Exception e) {
            tranz.setRollbackOnly();
        } finally {
            tranz.end();
        }

        return appSettings;
    }   

    /**
     * Returns the App Merge system settings for the provided APE or 
     * APE Termination Unit and the connected port containing it using 
     * a TransactionManager
     * @param unit APE or APE Termination Unit
     * @param tm TransactionManager
     * @param unitPort Appliance connection object containing the APE or 
     * APE Termination Unit
     * @return APP Merge Settings
     * @throws SQLException 
     */
    public static Settings getAPPMergeSettingsForUnitAndUnitConnection(TransactionManager tm, Unit unit, UnitConnection unitPort) 
    throws SQLException {
        Settings appSettings = Settings.findByOwnerAndTargetAndName(tm, unit, unitPort, strings[2]);
        if (appSettings == null) {
            // Create a new settings object
            appSettings = GlobalInjectService.getService(Settings.class);
            appSettings.setName(strings[3]);
            appSettings.setUnit(unit);
            appSettings.setTargetUnitConnection(unitPort);
        } 
        
        return appSettings;
    }

    // Prepares a masked string table entry for decoding
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x48;
        }
        return cs;
    }

    // Undoes the XOR masking of a string table entry
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 72;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
