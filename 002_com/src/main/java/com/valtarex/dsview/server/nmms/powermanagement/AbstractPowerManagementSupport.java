/*
 * Provides the shared part of a power-management feature for an nmm. init reads the child elements
 * of a configuration element into m_featureProperties, and the port count, port label and MIB
 * version check later read that map, so init must run first. Network lookups build a pool key from
 * the unit, borrow an ASMP session, hand it to a session-based overload and return the session in
 * a finally block. Subclasses supply getPowerDeviceNumber(session, port), which the unit-based
 * overloads reach through that pooled session.
 */
package com.valtarex.dsview.server.nmms.powermanagement;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PowerManagementFeatureInterface;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uses the strings table for log tags and messages, XML tag and attribute names, and property
 * keys.
 */
public abstract class AbstractPowerManagementSupport implements
		PowerManagementFeatureInterface {
	/**
	 * getChanges returns this map unchanged. This class never assigns it, so it is null unless it
	 * is set elsewhere.
	 */
	protected Map m_mapChanges = null;
	protected Map m_mapInfo = null;
	/**
	 * Filled only by init. Every getter reads it with an empty-string default, so a key that was
	 * never configured shows up as "".
	 */
	protected Properties m_featureProperties = new Properties();

	public AbstractPowerManagementSupport() {

	}

	@Override
	public void init(Nmm nmm, Element elem) throws ExceptionRequestFailed {
		{
			Trace.logInfo(strings[17], strings[18]);
			// Only Element children are examined, so text and comment nodes between elements are
			// skipped. A repeated property key overwrites the earlier value. An unknown tag
			// throws, and any properties already stored stay in the map.
			NodeList nlNodes = elem.getChildNodes();
			for (int iCount = 0; iCount < nlNodes.getLength(); iCount++) {
				Node node = nlNodes.item(iCount);
				if (node instanceof Element) {
					Element el = (Element) node;
					String nodeName = el.getTagName();
					if (nodeName.equals(strings[12])) {
						// this element is ignored
					} else if (nodeName.equals(strings[14])) {
						// DOM getAttribute returns an empty string for a missing attribute, so a
						// property element without a key or value stores "".
						String key = el.getAttribute(strings[13]);
						String value = el.getAttribute(strings[19]);
						m_featureProperties.put(key, value);
					} else {
						Trace.logError(strings[15], strings[16] + nodeName);
						throw new ExceptionRequestFailed(strings[20]);
					}
				}
			}
		}
	}

	@Override
	public Map getChanges(Map map) throws NmmOperationException {
		return m_mapChanges;
	}

	@Override
	public int getNumberOfPmdPorts() throws NmmOperationException {
		Trace.logInfo(strings[25], strings[26]);
		String mibField = strings[29];
		// A missing property yields "", which parseInt rejects, so both a missing and a malformed
		// value end in NmmOperationException. For example, "8" returns 8, while "0" or "-2" fail
		// the positive check.
		String strSlots = (String) m_featureProperties.getProperty(mibField,
				"");
		try {
			int iSlots = Integer.parseInt(strSlots);
			if (iSlots <= 0) {
				Trace.logError(strings[27], strings[28]);
				throw new NmmOperationException();
			}
			return iSlots;
		} catch (NumberFormatException e) {
			Trace.logError(strings[30], strings[24]);
			throw new NmmOperationException();
		}
	}

	@Override
	public String getPmdPortLabel() {
		Trace.logInfo(strings[0], strings[2]);
		// Returns "" when no label property was configured.
		return m_featureProperties.getProperty(strings[1], "");
	}

	@Override
	public boolean syncChanges(Map map) throws NmmOperationException {
		// Ignores the map and reports success without syncing anything.
		return true;
	}

	/**
	 * Checks whether the nmm of the given unit runs a supported MIB version,
	 * using a pooled asmp session.
	 * 
	 * @param unit
	 * @return
	 * @throws NmmCommunicationException
	 */
	@Override
	public boolean isSupportedMibVersion(Unit unit)
			throws NmmCommunicationException {
		// Both variables start as null so the finally block can call returnObject even when
		// createKey or borrowObject fails. Errors raised while returning the session are
		// discarded. Any exception, including a runtime one from the session check, is wrapped in
		// NmmCommunicationException.
		AsmpKey key = null;
		ThreadAsmpSession session = null;
		try {
			Trace.logInfo(strings[31], strings[34]);
			key = AsmpConnPoolKeyFactory.createKey(unit);
			session = (ThreadAsmpSession) AsmpConnectionPool.getInstance()
					.borrowObject(key);
			return isSupportedMibVersion(session);
		} catch (Exception e) {
			Trace.logError(strings[33], strings[32]);
			throw new NmmCommunicationException(e);
		} finally {
			try {
				AsmpConnectionPool.getInstance().returnObject(key, session);
			} catch (Exception e) {
			}
		}
	}

	protected boolean isSupportedMibVersion(ThreadAsmpSession session)
			throws SnmpOperationException {
		// the nmm version mib and the required nmm version come from the
		// feature properties; if either is missing the version is unsupported
		String nmmVersionMib = m_featureProperties.getProperty(strings[3],
				"");
		String strRequiredVersion = m_featureProperties.getProperty(
				strings[4], "");
		// Both the MIB name and the required version must be configured, or the result is false
		// without any session access. For example, a device value of 5 against a required 4
		// returns true, and a device value of 3 returns false. A non-integer MIB value or required
		// version throws a runtime exception, which the unit-based caller wraps.
		if ((nmmVersionMib.length() != 0) && (strRequiredVersion.length() != 0)) {
			int iDsrVersion = ((Integer) (new AsmpMibAccess(session))
					.get(nmmVersionMib)).intValue();
			int iRequiredVersion = Integer.parseInt(strRequiredVersion);
			if (iDsrVersion >= iRequiredVersion) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the power unit connected to the given user port, part and outlet
	 * of this unit. The connection type is derived from the power device
	 * type.
	 * 
	 * @param unit
	 * @return the power unit, or null if none matches
	 */
	@Override
	public Unit getPowerUnitbyIndex(Unit unit, int port, int part,
			int outletNum, int powerDeviceType) {
		// Maps the power device type to a connection type. Types 1 and 6 map to 4, types 2 and 3
		// map to 11, and every other type also maps to 4. For example, powerDeviceType 3 looks for
		// connections of type 11.
		int type;
		switch (powerDeviceType) {
		case 1:
		case 6:
			type = 4;
			break;
		case 2:
		case 3:
			type = 11;
			break;
		default:
			type = 4;
			break;
		}

		try {
			String connectionId = buildPowerUnitConnectionId(
					part, outletNum, type);

			List connections = unit.getTargetSideUnitMappings();
			// A connection matches only when the user port, the connection type and the built
			// connection id all agree. The first match in list order is returned. An SQLException
			// leads to null, the same result as finding no match.
			for (int iCount = 0; iCount < connections.size(); iCount++) {
				UnitConnection connection = (UnitConnection) connections
						.get(iCount);
				int nUserPort = connection.getUserPort();
				String unitIdPower = connection.getConnectionId();
				int nType = connection.getType();
				if ((nUserPort == port) && (nType == type)
						&& unitIdPower.equals(connectionId)) {
					return connection.getTargetSideUnit();
				}
			}
		} catch (SQLException e) {
		}
		return null;
	}

	/**
	 * Reads the PDM(power device module) number for a specific port over an
	 * already opened asmp session. Implemented by adapters that support it.
	 */
	public abstract int getPowerDeviceNumber(ThreadAsmpSession session, int port)
			throws SnmpOperationException;

	@Override
	public int getPowerDeviceNumber(Unit unit, String powerDeviceId)
			throws NmmCommunicationException {
		Trace.logInfo(strings[21], strings[23] + unit.getName() + strings[22] + powerDeviceId);
		// A null or empty id gives device number 1 without contacting the unit. Any other id is
		// turned into a port index and resolved through the port-based overload.
		if (powerDeviceId == null || powerDeviceId.length() == 0) {
			return 1;
		}
		return getPowerDeviceNumber(unit, getPowerDeviceIndexFromConnectionId(powerDeviceId));
	}

	/**
	 * get the PDM(power device module) number for a specific port. This method
	 * sets up the asmp session and then calls the getPowerDeviceNumber(session,
	 * port) method, which needs to be implemented by adapters that support it.
	 */
	@Override
	public int getPowerDeviceNumber(Unit unit, int port)
			throws NmmCommunicationException {
		Trace.logInfo(strings[10], strings[9] + unit.getName() + strings[6] + port);
		// Follows the same borrow, delegate and return pattern as isSupportedMibVersion(Unit), so
		// the subclass method always receives a live pooled session.
		AsmpKey key = null;
		ThreadAsmpSession session = null;
		try {
			Trace.logInfo(strings[8], strings[5]);

			// set up the AsmpKey
			key = AsmpConnPoolKeyFactory.createKey(unit);
			session = (ThreadAsmpSession) AsmpConnectionPool.getInstance()
					.borrowObject(key);

			return getPowerDeviceNumber(session, port);
		} catch (Exception e) {
			Trace.logError(strings[11], strings[7]);
			throw new NmmCommunicationException(e);
		} finally {
			try {
				AsmpConnectionPool.getInstance().returnObject(key, session);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each entry is computed once, during class initialisation, by passing its char array through
	 * decrypt.
	 */
	private static final String[] strings = {
			/*   0 */decrypt(toChars("")),
			/*   1 */decrypt(toChars("")),
			/*   2 */decrypt(toChars("")),
			/*   3 */decrypt(toChars("")),
			/*   4 */decrypt(toChars("")),
			/*   5 */decrypt(toChars("")),
			/*   6 */decrypt(toChars("")),
			/*   7 */decrypt(toChars("")),
			/*   8 */decrypt(toChars("")),
			/*   9 */decrypt(toChars("")),
			/*  10 */decrypt(toChars("")),
			/*  11 */decrypt(toChars("")),
			/*  12 */decrypt(toChars("")),
			/*  13 */decrypt(toChars("")),
			/*  14 */decrypt(toChars("")),
			/*  15 */decrypt(toChars("")),
			/*  16 */decrypt(toChars("")),
			/*  17 */decrypt(toChars("")),
			/*  18 */decrypt(toChars("")),
			/*  19 */decrypt(toChars("")),
			/*  20 */decrypt(toChars("")),
			/*  21 */decrypt(toChars("")),
			/*  22 */decrypt(toChars("")),
			/*  23 */decrypt(toChars("")),
			/*  24 */decrypt(toChars("")),
			/*  25 */decrypt(toChars("")),
			/*  26 */decrypt(toChars("")),
			/*  27 */decrypt(toChars("")),
			/*  28 */decrypt(toChars("")),
			/*  29 */decrypt(toChars("")),
			/*  30 */decrypt(toChars("")),
			/*  31 */decrypt(toChars("")),
			/*  32 */decrypt(toChars("")),
			/*  33 */decrypt(toChars("")),
			/*  34 */decrypt(toChars("")) };

	private static char[] toChars(String arg) {
		// Returns a new array that decrypt then changes in place.
		return arg.toCharArray();
	}

	private static String decrypt(final char[] arg) {
		int realLen = arg.length;
		// An input of fewer than two characters gets one extra XOR on its first character before
		// the main loop.
		if (arg.length < 2){
			arg[0] = (char) (arg[0] ^ 07);		
		}
		
		// xor each char with a key that repeats every 5 positions
		for (int j = 0; j < realLen; j++) {
			switch (j % 5) {
			case 0:
				arg[j] = (char) (arg[j] ^ 67);
				break;
			case 1:
				arg[j] = (char) (arg[j] ^ 116);
				break;
			case 2:
				arg[j] = (char) (arg[j] ^ 3);
				break;
			case 3: 
				arg[j] = (char) (arg[j] ^ 0112);
				break;
			default: 
				arg[j] = (char) (arg[j] ^ 007);
			}
		}
		// Interning makes equal results share a single String instance.
		return new String(arg).intern();
	}
}
