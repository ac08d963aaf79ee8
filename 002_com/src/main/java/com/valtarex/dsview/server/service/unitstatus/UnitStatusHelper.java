/*
 * Keeps one settings record per server, owned by and targeting this server, that holds a boolean
 * flag, a count and a time interval, and falls back to JVM system-property defaults when a value
 * is absent. configureProperties checks the caller's access and loads the stored record or creates
 * a new one. It then range-checks each incoming value, replacing bad ones with defaults, before it
 * saves and writes an audit entry. The static readers query the store on every call.
 * cachedPropertiesOid is shared state that getProperties fills whenever a record is found, and
 * configureProperties reads it after saving.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class UnitStatusHelper {

	/**
	 * Static injection: every static method that uses this field depends on the injector having
	 * set it first.
	 */
	@Inject
	protected static TransactionManager tranz;

	// oid of properties while loading or after saving
	private static long cachedPropertiesOid = -1L;
	
	/**
	 * Each default and bound is read from a system property once, at class initialisation; a
	 * non-numeric property makes the parse throw there and class initialisation fails.
	 */
	private final static boolean defaultPollingEnabled = Boolean
			.valueOf(System.getProperty(decodeString(decodeChars("")), Boolean.FALSE.toString()));
	private final static int defaultPollerCount = Integer
			.parseInt(System.getProperty(decodeString(decodeChars("")), Integer.toString(5)));
	private final static int maxPollerCount = Integer
			.parseInt(System.getProperty(decodeString(decodeChars("")), Integer.toString(25)));
	private final static int minPollerCount = Integer
			.parseInt(System.getProperty(decodeString(decodeChars("")), Integer.toString(1)));
	private final static long defaultTimeBetweenPollingCycles = Long.parseLong(System
			.getProperty(decodeString(decodeChars("")), Long.toString(900000)));
	private final static long maxTimeBetweenCycles = Long.parseLong(System
			.getProperty(decodeString(decodeChars("")), Long.toString(999000)));
	private final static long minTimeBetweenCycles = Long.parseLong(System
			.getProperty(decodeString(decodeChars("")), Long.toString(30000)));
	
	// constants
	private static final String[] lookupTable = new String[] { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
	};

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private UnitStatusHelper() {
	}

	/**
	 * Opens a transaction around the other overload and ends it in finally on every path. Only an
	 * SQLException marks it rollback-only before being rethrown.
	 */
	public static boolean configureProperties(Properties newProperties) throws SQLException, SecurityException {
		try {
			tranz.begin();
			return configureProperties(tranz, newProperties);
		} catch (SQLException e) {
			tranz.setRollbackOnly();
			throw e;
		} finally {
			tranz.end();
		}
	}

	/**
	 * Returns false when any value was replaced by a default or any key was unknown, yet the
	 * record is still saved. For example, a time of 20000 is below the minimum of 30000, so 900000
	 * is stored and false is returned.
	 */
	public static boolean configureProperties(TransactionManager tranz, Properties newProperties) throws SQLException,
			SecurityException {
		boolean configOk = true;
		Trace.logInfo(lookupTable[29],lookupTable[9]);

		// Access is checked before anything is read or written.
		if (!isAccessAllowed(tranz)) {
			throw new SecurityException(lookupTable[13]);
		}

		// get what is stored in the database
		Settings properties = getProperties(tranz);
		// No stored record: the cache is reset and a new injected Settings is bound to this server
		// as both owner and target.
		if (properties == null) {
			cachedPropertiesOid = -1L;
			properties = GlobalInjectService.getService(Settings.class);
			DSViewServer server = DSViewServer.getThisServer(tranz);
			properties.setDSViewServer(server);
			properties.setTargetDSViewServer(server);
		} 
		
		// loop through the passed in properties and set them into what was in the db
		for (Enumeration<?> e = newProperties.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = newProperties.getProperty(key);

			// Only "true" or "false", in any case, are accepted; "yes" is logged and replaced with
			// the default.
			if (lookupTable[33].equalsIgnoreCase(key)) {
				if (!(Boolean.TRUE.toString().equalsIgnoreCase(value) || Boolean.FALSE.toString().equalsIgnoreCase(
						value))) {
					Trace.logError(lookupTable[20], lookupTable[22] + value + "");
					value = Boolean.toString(defaultPollingEnabled);
					configOk = false;
				}
			} else if (lookupTable[31].equalsIgnoreCase(key)) {
				// A non-numeric value makes parseInt throw NumberFormatException, which is not
				// caught here or in the wrapper overload.
				int pollerCount = Integer.parseInt(value);
				if (pollerCount < getMinPollerCount() || pollerCount > getMaxPollerCount()) {
					Trace.logError(lookupTable[26], lookupTable[18]+ value + "");
					value = Integer.toString(defaultPollerCount);
					configOk = false;
				}
			} else if (lookupTable[16].equalsIgnoreCase(key)) {
				long pollingCycles = Long.parseLong(value);
				if (pollingCycles < getMinTimeBetweenCycles() || pollingCycles > getMaxTimeBetweenCycles()) {
					Trace.logError(lookupTable[25], lookupTable[27]+ value + lookupTable[15] + defaultTimeBetweenPollingCycles);
					value = Long.toString(defaultTimeBetweenPollingCycles);
					configOk = false;
				}
			} else if (!(lookupTable[17].equals(key) || lookupTable[19].equals(key) || lookupTable[12]
					.equals(key) || lookupTable[14].equals(key))) {
				// write unknown properties to trace log, but don't do anything else with them
				Trace.logError(lookupTable[7], lookupTable[32] + key 
						+ lookupTable[8] + value + "");
				configOk = false;
				continue;
			}
			Trace.logInfo(lookupTable[23], lookupTable[28] + key + lookupTable[30] + value + "");
			properties.setProperty(key, value);
		}

		properties.setName(lookupTable[10]);
		properties.save(tranz);

		String user = null;
		if (User.getThreadUser() != null) {
			user = User.getThreadUser().getName();
		}
		AuditLogService.log(AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE, user, new String[] { lookupTable[24] });
		
		// After the first save of a new record, the cached oid is unknown, so the record is looked
		// up again to fill it.
		if (cachedPropertiesOid == -1L) {
			getProperties(tranz);

			if (cachedPropertiesOid == -1L) {
				Trace.logError(lookupTable[11], lookupTable[21]);
			}
		}

		return configOk;
	}

	/**
	 * With no thread user, access is granted. Otherwise the user needs a domain that has no parent
	 * domain and must pass the RightsRule test; a lookup failure denies access.
	 */
	private static boolean isAccessAllowed(TransactionManager tm) {

		User currentUser = User.getThreadUser();
		if (currentUser == null) {
			return true;
		}
		try {
			Domain userDomain = currentUser.getDomain();
			// only users with a domain that has no parent domain may go on
			if (userDomain == null || userDomain.getDomain(tm) != null) {
				return false;
			}
		} catch (SQLException sqle) {
			Trace.logError(lookupTable[2], lookupTable[3], sqle);
			return false;
		}

		RightsRule setRules = new RightsRule(lookupTable[1]);

		if (setRules.test() == false) {
			return false;
		}
		return true;
	}

	public static int getMinPollerCount() {
		return minPollerCount;
	}
	
	public static int getMaxPollerCount() {
		return maxPollerCount;
	}
	
	public static long getMaxTimeBetweenCycles() {
		return maxTimeBetweenCycles;
	}
	
	public static long getMinTimeBetweenCycles() {
		return minTimeBetweenCycles;
	}

	protected static Settings getProperties() throws SQLException {
		return getProperties(tranz);
	}
	
	/**
	 * Finds the record by this server as owner and target plus a fixed name. The cache is updated
	 * only on a hit and is never reset on a miss.
	 */
	protected static Settings getProperties(TransactionManager tm) throws SQLException {
		DSViewServer thisServer = DSViewServer.getThisServer(tm);
		Settings properties = Settings.findByOwnerAndTargetAndName(tm, thisServer, thisServer,
				lookupTable[6]);
		if (properties != null) {
			cachedPropertiesOid = properties.getOid();
		}
		return properties;
	}

	/**
	 * A missing record, a missing key or an SQLException each yield the default. Any stored text
	 * other than "true", in any case, reads as false.
	 */
	public static boolean isPollingEnabled() {
		try {
			Settings properties = getProperties();
			if (properties == null) {
				return defaultPollingEnabled;
			}
			String enabled = properties.getProperty(lookupTable[5], null);
			if (enabled == null) {
				return defaultPollingEnabled;
			}
			return Boolean.valueOf(enabled);
		} catch (SQLException e) {
			return defaultPollingEnabled;
		}
	}
	
	/**
	 * A stored value that is not an integer throws NumberFormatException, because only
	 * SQLException is caught.
	 */
	public static int getPollerCount() {
		try {
			Settings properties = getProperties();
			if (properties == null) {
				return defaultPollerCount;
			}
			String pollerCount = properties.getProperty(lookupTable[0], null);
			if (pollerCount == null) {
				return defaultPollerCount;
			}
			return Integer.parseInt(pollerCount);
		} catch (SQLException e) {
			return defaultPollerCount;
		}
	}
	
	/**
	 * Same fallbacks as getPollerCount, parsed as a long.
	 */
	public static long getTimeBetweenPollingCycles() {
		try {
			Settings properties = getProperties();
			if (properties == null) {
				return defaultTimeBetweenPollingCycles;
			}
			String timeBetween = properties.getProperty(lookupTable[4], null);
			if (timeBetween == null) {
				return defaultTimeBetweenPollingCycles;
			}
			return Long.parseLong(timeBetween);
		} catch (SQLException e) {
			return defaultTimeBetweenPollingCycles;
		}
	}
	
	/**
	 * Stays -1 until a record has been found or saved.
	 */
	public static long getPropertiesOid() {
		return cachedPropertiesOid;
	}
	
	/**
	 * Runs only when no record exists. In that case each reader below also finds no record and
	 * returns its default, and configureProperties then saves them in its own transaction.
	 */
	protected static void loadDefaults() {
		try {
			if (getProperties() == null) {
				Properties properties = new Properties();
				properties.setProperty(lookupTable[34], Boolean.toString(isPollingEnabled()));
				properties.setProperty(lookupTable[36], Long.toString(getTimeBetweenPollingCycles()));
				properties.setProperty(lookupTable[38], Integer.toString(getPollerCount()));
				configureProperties(properties);
			}
		} catch (SQLException e) {
			Trace.logError(lookupTable[35], lookupTable[37], e);
		}
	}
	
	// XOR decoding of the string table entries
	private static char[] decodeChars(String s) {
		// Each character is XORed with a key chosen by its index modulo 5. For example, index 7
		// gives 7 % 5 = 2, so the key is 94.
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 126;
 		for (int i = 0, len = chars.length; i < len; i++) {
			int xor;
			switch (i % 5) {
				case 0: { xor = 34; break; }
				case 1: { xor = 63; break; }
				case 2: { xor = 94; break; }
				case 3: { xor = 3; break; }
				default: xor = 126;
			}
			chars[i] = (char) (chars[i] ^ xor);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
