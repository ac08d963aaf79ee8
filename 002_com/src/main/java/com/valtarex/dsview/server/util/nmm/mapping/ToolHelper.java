/*
 * Static helpers that move values between server model objects and the string-keyed maps exchanged
 * with an Nmm tool interface. One group builds maps: session launch parameters, and one
 * connection-type entry per connection path. Another group reads typed values out of launch or
 * reply maps through MapHelper. getType resolves a session type through database type mappings,
 * and isToolSupportedByNmm asks the Nmm's tool interface whether a tool is supported. No state is
 * kept between calls.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.redirection.Redirection;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToolHelper implements DSViewConstantsInterface
{

	/**
	 * Indexed text for the map keys, fixed values and messages used below, built once when the
	 * class loads.
	 */
	private static final String[] strings =
	{decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))};

	/**
	 * Builds a fresh map for one session launch. Launch mode and type are converted to their
	 * external strings, preemption is boxed, and the unit name and rights string are copied in.
	 */
	public static Map createSessionLaunchParamMap(
		int launchType,
		int launchMode,
		int preemptValue,
		String unitName,
		Rights rights)
	{
		Map sessionLaunchParamMap = new HashMap();

		String sessionLaunchMode = MappingConstantsHelper.getSessionLaunchMode(launchMode);
		String sessionLaunchType = MappingConstantsHelper.getSessionLaunchType(launchType);

		Integer preemption = new Integer(preemptValue);

		// Right 3 takes precedence over right 4; with neither right, the default user type is
		// kept.
		String userTypeString = strings[15];
		if (rights.hasRight(3))
		{
			userTypeString = strings[13];
		} else if (rights.hasRight(4))
		{
			userTypeString = strings[16];
		}

		sessionLaunchParamMap.put(strings[22], strings[10]);
		sessionLaunchParamMap.put(strings[11], strings[17]);
		sessionLaunchParamMap.put(strings[19], sessionLaunchMode);
		sessionLaunchParamMap.put(strings[21], sessionLaunchType);
		sessionLaunchParamMap.put(strings[20], preemption);
		sessionLaunchParamMap.put(strings[14], unitName);
		sessionLaunchParamMap.put(strings[18], userTypeString);
		sessionLaunchParamMap.put(strings[12], rights.getRightsString());

		return sessionLaunchParamMap;
	}

	/**
	 * Produces one map per path, in input order, each holding only the connection type string of
	 * the path's user-side segment. A type with no external value aborts the whole conversion.
	 */
	public static List convertConnections(Unit sourceUnit, List connPathList)
		throws NmmOperationException
	{
		ArrayList connectionInfoList = new ArrayList();

		Iterator iterator = connPathList.iterator();
		while (iterator.hasNext())
		{
			Map connectionMap = new HashMap();
			ConnectionPath connectionPath = (ConnectionPath) iterator.next();

			int connectionType = connectionPath.getUserSideSegment().getType();
			String connectionTypeString = TypeUtil.getConnectionTypeExternalValue(connectionType);
			if (connectionTypeString == null)
			{
				String details = strings[8] + connectionTypeString;
				DebugHelper.showErrorMsg(strings[7], details);
				throw new NmmOperationException(details);
			}
			int userPort = connectionPath.getUserSideSegment().getUserPort();
			String userPortString = String.valueOf(userPort);

			connectionMap.put(strings[6], connectionTypeString);

			connectionInfoList.add(connectionMap);

		}
		return connectionInfoList;
	}

	public static Redirection getRedirection(Map launchMap) throws NmmOperationException
	{
		return ((Redirection) MapHelper.getMapValueAsObject(
			launchMap,
			Redirection.class,
			strings[24]));
	}

	public static String getToolKey(Map launchMap) throws NmmOperationException
	{
		return (MapHelper.getMapValueAsString(launchMap, strings[26]));
	}

	/**
	 * Passes an empty string as the default for the user value.
	 */
	public static String getUser(Map launchMap) throws NmmOperationException
	{
		return (MapHelper.getMapValueAsString(launchMap, strings[25], ""));
	}

	public static int getPreemption(Map launchMap) throws NmmOperationException
	{
		int preemptionInt = MapHelper.getMapValueAsInteger(launchMap, strings[23]);

		return (preemptionInt);
	}

	/**
	 * Packs two flags into a bit set: bit 1 when multi-session is off, and bit 2 when launching is
	 * disallowed. Absent values default to TRUE, so an empty map gives 0, and both flags false
	 * give 3.
	 */
	public static int getSessionState(Map data) throws NmmOperationException
	{
		int sessionState = 0;

		boolean multiSession =
			MapHelper.getMapValueAsBoolean(data, strings[2], Boolean.TRUE);

		if (!multiSession)
		{
			sessionState |= 1;
		}

		boolean allowLaunch =
			MapHelper.getMapValueAsBoolean(data, strings[1], Boolean.TRUE);

		if (!allowLaunch)
		{
			sessionState |= 2;
		}

		return (sessionState);
	}

	/**
	 * Resolves the connection type string first through the database type mapping table, falling
	 * back to TypeUtil when no mapping is returned. The internal connection type is then mapped to
	 * a session type.
	 */
	public static int getType(Unit unit, Map typeMap) throws NmmOperationException
	{
		int type = 0;

		String dsConnectionType = MapHelper.getMapValueAsString(typeMap, strings[3]);

		TypeMapping typeMapping = null;
		try
		{
			typeMapping =
				TypeMapping.findTypebyExternalValue(
					5,
					dsConnectionType,
					0);
		} catch (SQLException e1)
		{
			// no mapping found; fall back to TypeUtil below
		}

		if (typeMapping != null)
		{
			type = typeMapping.getInternalValue();
		} else
		{
			type = TypeUtil.getConnectionTypeInternalValue(dsConnectionType, unit);
		}

		int sessionType = ToolAction.getSessionTypeByConnection(type);

		// Negative results are reported and thrown, so callers only ever receive a non-negative
		// session type.
		if (sessionType < 0)
		{
			String details = strings[4] + sessionType;
			DebugHelper.showErrorMsg(strings[5], details);
			throw new NmmOperationException(details);
		}
		return (sessionType);
	}

	public static X509Certificate getReplyCertificate(Map data) throws NmmOperationException
	{
		return ((X509Certificate) MapHelper.getMapValueAsObject(
			data,
			X509Certificate.class,
			strings[0]));
	}

	public static KeyPair getReplyKeyPair(Map data) throws NmmOperationException
	{
		return ((KeyPair) MapHelper.getMapValueAsObject(data, KeyPair.class, strings[9]));
	}

	/**
	 * Prefers the target-aware check when the Nmm supports it, then the unit-data check. Returns
	 * true when neither method is supported, and false when the tool interface is missing or any
	 * call throws.
	 */
	public static boolean isToolSupportedByNmm(String toolName, Unit unit, Nmm nmm)
	{
		ToolInterface ti = NmmInterfaceHelper.getToolInterface(nmm);

		if (ti == null)
		{
			return (false);
		}
		try
		{
			if (NmmInterfaceHelper
				.isMethodSupported(nmm, strings[30], strings[29]))
			{
				// The controller and target maps are both built from the same unit.
				return (ti.isToolSupportedByTarget(
					toolName,
					NmmConnectionPathHelper.getControllerMap(nmm, unit, unit),
					NmmConnectionPathHelper.getTargetMap(nmm, unit, unit),
					new HashMap()));
			} else if (NmmInterfaceHelper
				.isMethodSupported(nmm, strings[27], strings[28]))
			{
				return (
					ti.isToolSupported(toolName,
						(new NmmUnitInfo(nmm, unit)).getData()));
			}
		} catch (Exception e)
		{
			// return false on any exception.
			return (false);
		}

		return (true);
	}

	/**
	 * Applies a fixed XOR to the first character when the value is shorter than two characters;
	 * longer values pass through unchanged.
	 */
	private static char[] prepareChars(String value)
	{
		char[] chars = value.toCharArray();

		if (chars.length < 2)
		{
			chars[0] = (char) (chars[0] ^ 0x1C);
		}

		return chars;
	}

	/**
	 * XORs each character in place with masks 58, 64, 5, 57 and 28, chosen by index modulo 5, and
	 * returns the interned result.
	 */
	private static String decodeString(char[] chars)
	{
		for (int i = 0, size = chars.length; i < size; ++i)
		{
			int mask;
			switch (i % 5)
			{
				case 0 :
					mask = 58;
					break;
				case 1 :
					mask = 64;
					break;
				case 2 :
					mask = 5;
					break;
				case 3 :
					mask = 57;
					break;
				default :
					mask = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}

		return new String(chars).intern();
	}
}
