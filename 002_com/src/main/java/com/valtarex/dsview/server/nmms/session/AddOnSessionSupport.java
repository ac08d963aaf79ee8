/*
 * Adapts an NMM's fault management interface to the session feature contract, so a controller unit
 * can read or end its session with a target unit. createFeature checks that the NMM offers both
 * the add-on feature interface and fault management before building an instance bound to that NMM,
 * which every later call reuses. disconnectSession and getSessionMap both look up the stored
 * connection paths between controller and target. With at most one path they address the session
 * by the two units; with more they address it by connection path. getSessionInformation turns the
 * resulting session map into a UnitSessionStatus, and all message texts and map keys come from a
 * static string table filled at class load.
 */
package com.valtarex.dsview.server.nmms.session;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitSessionStatusInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Both constructors are private, so instances come only from createFeature, after its interface
 * checks pass.
 */
public class AddOnSessionSupport implements SessionFeatureInterface, DSViewConstantsInterface
{
	/** NMM instance */
	private Nmm nmm;

	/**
	 * Texts and map keys used throughout the class by index. Each entry is passed through
	 * toMaskedChars and then fromMaskedChars during class initialization, so the table is complete
	 * before any method reads it.
	 */
	private static final String encodedStrings[] = {
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars("")), 
			fromMaskedChars(toMaskedChars(""))
		};

	/**
	 * Default Constructor
	 */
	private AddOnSessionSupport()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param nmm Nmm
	 */
	private AddOnSessionSupport(Nmm nmm)
	{
		// This NMM is used for every later interface lookup, message and map build, whatever NMM
		// is later passed to init.
		this.nmm = nmm;
	}

	/**
	 * Create session feature
	 * 
	 * @param nmm Nmm
	 * 
	 * @return session feature
	 */
	public static SessionFeatureInterface createFeature(Nmm nmm)
	{
		// make sure the NMM provides the add-on feature interface
		if ((AddOnFeatureInterface) nmm.getFeatureInterface(encodedStrings[4]) == null)
		{
			// Without the add-on feature interface no instance is built. The caller gets null, not
			// an exception, and must check for it.
			String s = encodedStrings[5];
			DebugHelper.showInfoMsg(nmm, encodedStrings[6], s);
			return null;
		}

		// make sure NMM fault management interface is implemented
		if (!NmmInterfaceHelper.isInterfaceSupported(nmm, FaultManagementInterface.class.getName()))
		{
			// Same null result when fault management is missing. Because the add-on check runs
			// first, a missing add-on interface is the one reported when both are absent.
			String s = encodedStrings[3];
			DebugHelper.showInfoMsg(nmm, encodedStrings[7], s);
			return null;
		}

		// create the add-on session feature
		AddOnSessionSupport asf = new AddOnSessionSupport(nmm);

		return asf;
	}

	/**
	 * Initialize the session feature
	 * 
	 * @param nmm Nmm
	 * @param eFeatureOptions Options
	 * 
	 * @throws ExceptionRequestFailed
	 */
	@Override
	public void init(Nmm nmm, Element eFeatureOptions)
			throws ExceptionRequestFailed
	{
		// Only logs. Neither argument is stored, so the object is already usable once
		// createFeature returns it.
		Trace.logInfo(encodedStrings[8], encodedStrings[9]);
	}

	/**
	 * Disconnect the session between a controller and a target
	 * 
	 * @param controller Unit that is the controller
	 * 
	 * @param target Unit that is the target server
	 * 
	 * @param disconnectInfo Disconnection information
	 * 
	 * @exception NmmOperationException
	 */
	@Override
	public void disconnectSession(
			final Unit controller,
			final Unit target,
			Map disconnectInfo)
		throws NmmOperationException
	{
		// A missing connection name aborts before any database or NMM work. The same message is
		// logged and then thrown.
		String connName = MapHelper.getMapValueAsString(disconnectInfo, encodedStrings[22],	null);

		// check if a connection path was specified
		if (connName == null)
		{
			String s = encodedStrings[20] + controller.getName();
			DebugHelper.showInfoMsg(nmm, encodedStrings[11], s);
			throw new NmmOperationException(s);
		}
		
		// remove the connection path from the disconnect information
		ConnectionPath cp = (ConnectionPath)disconnectInfo.remove(encodedStrings[17]);
		
		// The connection path was removed from disconnectInfo just above, even on paths that later
		// throw, so the map handed to the NMM never carries it.
		try
		{
			FaultManagementInterface fmi = NmmInterfaceHelper.getFaultManagementInterface(nmm);
			// When the NMM yields no fault management interface, the method returns without
			// disconnecting and without error.
			if (fmi != null)
			{
				// look up the connection paths to the target
				List<Long> target_list = new ArrayList<Long>(); 
				// The path helper takes a list of targets, so the single target oid is wrapped in
				// a one-element list.
				target_list.add(new Long(target.getOid()));
				List<ConnectionPath> paths = UnitSyncConnPathHelper.getConnectionPathsForTargets(controller.getOid(), target_list);
			
				// With zero or one stored path, the session is addressed by the controller and
				// target units. For example, a single path gives size 1 and takes this branch,
				// ignoring any removed path.
				if(paths.size()<=1){
					Map controllerMap = NmmConnectionPathHelper.getControllerMap(this.nmm, controller, target);
					Map targetMap = NmmConnectionPathHelper.getTargetMap(this.nmm, controller, target);
					fmi.disconnectSession(controllerMap, targetMap, disconnectInfo);
				}
				else{
					// With two or more paths, only the removed connection path can tell which
					// session to end. Without it the request fails, naming connName.
					if(cp != null){
						fmi.disconnectSession(NmmConnectionPathHelper.getControllerMap(this.nmm, cp),
								NmmConnectionPathHelper.getTargetMap(this.nmm, cp),
								disconnectInfo);
					}
					else
					{
						String s = encodedStrings[16] + connName;
						DebugHelper.showErrorMsg(nmm, encodedStrings[21], s);
						throw new NmmOperationException(s);
					}
				}
				
			}
		}
		catch (SQLException e)
		{
			// Failures of the path lookup are wrapped with both oids and the connection name in
			// the message.
			String s = encodedStrings[23] + controller.getOid() + encodedStrings[14] + target.getOid()
					+ encodedStrings[18] + connName;
			DebugHelper.showErrorMsg(nmm, encodedStrings[10], s, e);
			throw new NmmOperationException(s, e);
		}
		catch (DSViewException e)
		{
			// DSView failures are turned into the thrown exception by NmmExceptionHelper rather
			// than wrapped directly.
			String s = encodedStrings[12] + controller.getOid() + encodedStrings[15] + target.getOid()
					+ encodedStrings[13] + connName;
			DebugHelper.showErrorMsg(nmm, encodedStrings[19], s, e);
			throw NmmExceptionHelper.nmmException(s, e);
		}
	}

	/**
	 * Get session information
	 * 
	 * @param controller
	 * @param target
	 * @return
	 * @throws NmmOperationException
	 */
	@Override
	public UnitSessionStatus getSessionInformation(Unit controller, Unit target)
		throws NmmOperationException
	{
		Trace.logInfo(encodedStrings[2], encodedStrings[0]
				+ controller.getName() + encodedStrings[1] + target.getName());
		
		// The map may be empty when no interface or supported method produced data.
		Map sessionMap = this.getSessionMap(controller, target);
		
		// Conversion to the status object uses the controller as context alongside the raw map.
		NmmUnitSessionStatusInfo s = new NmmUnitSessionStatusInfo(nmm,
				controller, sessionMap);
		UnitSessionStatus uss = s.convertUnitSessionStatusData();
		return uss;
	}
	
	/**
	 * Returns session map with a target unit
	 * 
	 * @param controller
	 * @param target
	 * @return
	 * @throws NmmOperationException
	 */
	private Map getSessionMap(Unit controller, Unit target)
		throws NmmOperationException
	{
		// Starting from an empty map means unsupported cases return an empty result rather than
		// failing.
		Map sessionMap = new HashMap();
				
		try
		{			
			FaultManagementInterface fmi = NmmInterfaceHelper.getFaultManagementInterface(nmm);
			if (fmi != null)
			{
				// look up the connection paths to the target
				List<Long> target_list = new ArrayList<Long>();
				target_list.add(new Long(target.getOid()));
				List<ConnectionPath> paths = UnitSyncConnPathHelper.getConnectionPathsForTargets(controller.getOid(), target_list);
				
				Trace.logInfo(encodedStrings[41], encodedStrings[39] + paths.size());
				
				// With several paths, each path is queried separately and the results are merged
				// into one map.
				if(paths.size()>1){
					for (ConnectionPath cp : paths) 
					{					
					Map controllerMap = NmmConnectionPathHelper.getControllerMap(this.nmm, cp);
					Map targetMap = NmmConnectionPathHelper.getTargetMap(this.nmm, cp);
					Map pathSessionMap = null;
					
					// Method support is checked for each path. When it is unsupported,
					// pathSessionMap stays null and that path is skipped.
					if (NmmInterfaceHelper.isMethodSupported(nmm, encodedStrings[26],
																		   encodedStrings[43]))
					{
						pathSessionMap = fmi.getSessionInformation(controllerMap, targetMap);
						Trace.logInfo(encodedStrings[27], encodedStrings[36] + pathSessionMap);
					}
					
					if(pathSessionMap == null)
					{
						continue;
					}
					// Merge rule: while the accumulated map's list under key 31 is empty, the
					// path's map replaces it wholesale. Otherwise the path's list under key 30 is
					// appended to that list. For example, on the first used path the accumulator
					// is the initial empty HashMap, so it is replaced. A later path with an empty
					// key-31 list would also replace whatever came before.
					List<Map> announceSessionArray = MapHelper.getMapValueAsList(sessionMap, encodedStrings[31], new ArrayList<Map>());
					Trace.logInfo(encodedStrings[28], encodedStrings[35] + announceSessionArray.size());
					
					// the first map found becomes the result, later ones add their sessions to it
					if(announceSessionArray.isEmpty())
					{
						sessionMap = pathSessionMap;
					}
					else
					{
						List<Map> pairSessionArray = MapHelper.getMapValueAsList(pathSessionMap, encodedStrings[30], new ArrayList<Map>());
						if(!pairSessionArray.isEmpty())	
							announceSessionArray.addAll(pairSessionArray);
					}	
					}
				}
				
				else{
					// With zero or one path, the units themselves address the session. The result
					// replaces the empty map only when the method is supported.
					Map controllerMap = NmmConnectionPathHelper.getControllerMap(this.nmm, controller, target);
					Map targetMap = NmmConnectionPathHelper.getTargetMap(this.nmm, controller, target);
				
					// make sure NMM method is supported
					if (NmmInterfaceHelper.isMethodSupported(nmm, encodedStrings[32],
																		   encodedStrings[24]))
					{
						sessionMap = fmi.getSessionInformation(controllerMap, targetMap);
						Trace.logInfo(encodedStrings[42], encodedStrings[25] + sessionMap);
					}
				}
			}
		}
		catch (SQLException e)
		{
			// Lookup failures carry both oids so the failing pair can be identified.
			String s = encodedStrings[37] + controller.getOid() + encodedStrings[29] + target.getOid();
			DebugHelper.showErrorMsg(nmm, encodedStrings[34], s, e);
			throw new NmmOperationException(s, e);
		}
		catch (DSViewException e)
		{
			// As in disconnectSession, DSView failures are converted by NmmExceptionHelper.
			String s = encodedStrings[40] + controller.getOid() + encodedStrings[33] + target.getOid();
			DebugHelper.showErrorMsg(nmm, encodedStrings[38], s, e);
			throw NmmExceptionHelper.nmmException(s, e);
		}
		
		// return the session information for the requesting DSView server and target server pair
		return sessionMap;
	}
	
    /**
     * Returns the characters of the given string, the first one masked when it is shorter than two characters.
     */
    private static char[] toMaskedChars( String clear )
    {
        // Inputs of two or more characters come back as their characters unchanged. Only shorter
        // input has its first character XORed with 0xC.
        char[] array = clear.toCharArray();
        if ( array.length < 2 )
        {
            array[0] ^= 0xC;
        }
        return array;
    }

    /**
     * Unmasks the given characters and returns them as an interned string.
     */
    private static String fromMaskedChars( char[] array )
    {
        // Each character is XORed in place with a key chosen by its position modulo 5. The keys
        // cycle 'z', 'f', 0x2, 0x43, 0xC, so for example index 7 gives 7 % 5 = 2 and key 0x2.
        final int l = array.length;
        for ( int i = 0; i < l; i++ )
        {
            int k;
            switch ( i % 5 )
            {
                case 0:
                    k = 'z';
                    break;
                case 1:
                    k = 'f';
                    break;
                case 2:
                    k = 0x2;
                    break;
                case 3:
                    k = 0x43;
                    break;
                default:
                    k = 0xC;
            }
            array[ i ] ^= k;
        }
        // Interning makes equal results share one String instance.
        return new String( array ).intern();
    }	
}
