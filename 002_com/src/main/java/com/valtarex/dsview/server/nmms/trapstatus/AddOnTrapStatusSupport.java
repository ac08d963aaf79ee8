/*
 * Builds unit status and sync info from trap events by handing the work to an NMM's fault
 * management and configuration management interfaces. Both constructors are private, so
 * createFeature is the only way to get an instance, and it returns null unless the NMM has the
 * add-on feature and supports both interfaces. The enterprise and standard entry points share one
 * path: null checks on the event and its unit, then NmmTrapEventInfo turns the event into a map.
 * That map goes to the matching interface, and the reply map is converted by NmmUnitStatusInfo or
 * NmmSyncInfo. The only per-instance state is the parent NMM, set once at construction.
 */
package com.valtarex.dsview.server.nmms.trapstatus;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.TrapStatusFeatureInterface;
import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmSyncInfo;
import com.valtarex.dsview.server.util.nmm.mapping.NmmTrapEventInfo;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitStatusInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class AddOnTrapStatusSupport implements TrapStatusFeatureInterface, DSViewConstantsInterface
{
	/**
	 * The parent NMM
	 */
	private Nmm m_nmm;

	/**
	 * Hidden default constructor
	 */
	@SuppressWarnings("unused")
	private AddOnTrapStatusSupport()
	{
		// default constructor - not implemented.
	}

	/**
	 * Hidden constructor
	 * 
	 * @param nmm
	 *            the parent NMM
	 */
	private AddOnTrapStatusSupport(Nmm nmm)
	{
		m_nmm = nmm;
	}

	/**
	 * Creates a TrapStatusFeatureInterface object. The object will only be created if the NMM has
	 * the add-on feature and supports the fault and configuration management interfaces.
	 * 
	 * @param nmm
	 *            the parent NMM
	 * @return the newly created feature object or null.
	 */
	public static TrapStatusFeatureInterface createFeature(Nmm nmm)
	{
		// msg holds the reason logged by the first failed check; the checks run in a fixed order
		// (add-on feature, fault interface, config interface), so only one reason is reported per
		// call.
		String msg;

		/*
		 * 'is the add-on feature available?' if no then trap status is not supported.
		 */
		if ((AddOnFeatureInterface) nmm.getFeatureInterface(strings[10]) == null)
		{
			msg = strings[13];
			DebugHelper.showInfoMsg(nmm, strings[11], msg);
			return null;
		}

		/*
		 * 'is the FaultManagementInterface supported?' if no then trap status is not supported.
		 */
		if (!NmmInterfaceHelper.isInterfaceSupported(nmm,
		        FaultManagementInterface.class.getName()))
		{
			msg = strings[12];
			DebugHelper.showInfoMsg(nmm, strings[8], msg);
			return null;
		}

		/*
		 * 'is the ConfigManagementInterface supported?' if no then trap status is not supported.
		 */
		if (!NmmInterfaceHelper.isInterfaceSupported(nmm,
		        ConfigManagementInterface.class.getName()))
		{
			msg = strings[14];
			// A missing configuration interface is logged as an error, while the two checks above
			// log at info level.
			DebugHelper.showErrorMsg(nmm, strings[9], msg);
			return null;
		}

		// Reached only when all three checks pass.
		return new AddOnTrapStatusSupport(nmm);
	}

	@Override
	public void init(Nmm nmm, Element elem) throws ExceptionRequestFailed
	{
		// Only logs; the NMM and element arguments are not used, because the NMM was already
		// captured by createFeature.
		Trace.logInfo(strings[3], strings[2]);
	}

	public UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// Enterprise and standard traps take the same path because the NMM's fault management
		// interface interprets the event, so no dispatch on trap type happens here.
		return getStatusInfoFromTrap(nmmTrapEvent);
	}

	public UnitStatus getStatusInfoFromStandardTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		return getStatusInfoFromTrap(nmmTrapEvent);
	}

	public final UnitStatus getStatusInfoFromTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// A null event, or an event without a unit, yields null after an info log rather than an
		// exception.
		if (nmmTrapEvent == null)
		{
			DebugHelper.showInfoMsg(m_nmm, strings[5], strings[4]);
			return null;
		}

		Unit unit = nmmTrapEvent.getUnit();

		if (unit == null)
		{
			DebugHelper.showInfoMsg(m_nmm, strings[7], strings[6]);
			return null;
		}

		// The status map comes from the fault interface; it is an empty map when the helper
		// returns no interface, and conversion still runs on it.
		Map trapInfoMap = getFaultStatusMap(nmmTrapEvent);
		NmmUnitStatusInfo unitStatusInfo = new NmmUnitStatusInfo(m_nmm, unit, trapInfoMap);

		return unitStatusInfo.convertUnitStatusData(false);
	}

	private Map getFaultStatusMap(TrapEvent trap) throws NmmOperationException
	{
		// The trap is flattened into a map by NmmTrapEventInfo, and that map is what
		// getStatusInformation receives.
		Map trapMap = new NmmTrapEventInfo(m_nmm, trap).getData();
		// Starts as an empty map, so a missing fault interface gives an empty result instead of
		// null.
		Map statusMap = new HashMap<String, String>();
		try
		{
			FaultManagementInterface faultMgmtIntf = NmmInterfaceHelper
			        .getFaultManagementInterface(m_nmm);
			if (faultMgmtIntf != null)
				statusMap = faultMgmtIntf.getStatusInformation(trapMap);

			return statusMap;
		}
		catch (DSViewException e)
		{
			// A DSViewException from the interface is logged with its cause and rethrown as
			// NmmOperationException, the only checked exception this method declares.
			String msg = strings[1];
			DebugHelper.showErrorMsg(m_nmm, strings[0], msg, e);
			throw NmmExceptionHelper.nmmException(msg, e);
		}
	}

	public UnitSyncInfo getUnitSyncInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		// Sync info likewise ignores the trap type and relies on the configuration management
		// interface.
		return getUnitSyncInfoFromTrap(nmmTrapEvent);
	}

	public UnitSyncInfo getUnitSyncInfoFromStandardTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		return getUnitSyncInfoFromTrap(nmmTrapEvent);
	}

	public UnitSyncInfo getUnitSyncInfoFromTrap(TrapEvent nmmTrapEvent)
	        throws NmmOperationException
	{
		if (nmmTrapEvent == null)
		{
			DebugHelper.showInfoMsg(m_nmm, strings[17], strings[18]);
			return null;
		}

		Unit unit = nmmTrapEvent.getUnit();

		if (unit == null)
		{
			DebugHelper.showInfoMsg(m_nmm, strings[16], strings[15]);
			return null;
		}

		// the indicators are supplied by the ConfigManagementInterface
		Map trapInfoMap = getConfigIndicatorMap(nmmTrapEvent);
		NmmSyncInfo unitSyncInfo = new NmmSyncInfo(m_nmm, unit, trapInfoMap);

		return unitSyncInfo.convertSyncInfoData(1);
	}

	private Map getConfigIndicatorMap(TrapEvent trap) throws NmmOperationException
	{
		Map trapMap = new NmmTrapEventInfo(m_nmm, trap).getData();
		// Same fallback as getFaultStatusMap: an empty map when no configuration interface is
		// available.
		Map indicatorMap = new HashMap<String, String>();
		try
		{
			ConfigManagementInterface configMgmtIntf = NmmInterfaceHelper
			        .getConfigManagementInterface(m_nmm);
			if (configMgmtIntf != null)
				indicatorMap = configMgmtIntf.getIndicators(trapMap);

			return indicatorMap;
		}
		catch (DSViewException e)
		{
			// Failures are reported the same way as in getFaultStatusMap, using their own log
			// entries.
			String msg = strings[20];
			DebugHelper.showErrorMsg(m_nmm, strings[19], msg, e);
			throw NmmExceptionHelper.nmmException(msg, e);
		}
	}

	/**
	 * Log categories and messages, built once when the class loads; the methods above refer to
	 * entries by fixed index, so reordering the array changes which text each call logs.
	 */
	private static final String[] strings = { decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")), decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")),
	        decodeString(toKeyedChars("")) };

	private static char[] toKeyedChars(String s)
	{
		char[] charA = s.toCharArray();
		if (charA.length < 2)
			charA[0] ^= 7;
		return charA;
	}

	/**
	 * Changes the array in place and returns an interned String. The key for each character is
	 * picked by i % 5; for example, index 7 gives 7 % 5 = 2 and so key 65.
	 */
	private static String decodeString(char[] cA)
	{
		// XOR each character with a key cycling over five values
		for (int i = 0, iU = cA.length; i < iU; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 24;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 7;
					break;
			}
			cA[i] ^= key;
		}
		return new String(cA).intern();
	}
}
