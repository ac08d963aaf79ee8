/*
 * Prepares the confirmation step of the target-device merge. It reads the selected oid list from
 * the form and treats the first oid as the kept device, storing that unit's name back in the form.
 * For that unit, and for each following selected unit that is found, it gathers the connection
 * paths of every user-side mapping into a map from connection oid to path text. The map goes into
 * a request attribute for the page to show. Shared target-device state is loaded through
 * MergeTargetDevicesWizard.applyTargetDeviceState before any lookup.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Confirmation page of the merge wizard. Shows the connection paths of
 * the selected target devices.
 */
    public class MergeTargetDevicesWizard$ConfirmWizardPage extends WizardPage {

	/**
	 * Keys for form fields, request attributes, log entries and error messages, built once by the
	 * static block; the code refers to them only by index.
	 */
	private static final String[] strings;
 
	static
	{
      strings = new String[]
      {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
      };
    }
	
		public MergeTargetDevicesWizard$ConfirmWizardPage() 
		{
			
		}
		
		@Override
		public void init(HttpServletRequest request, 
		               WizardActionForm form, ActionErrors errors)
		{
			// Handler.singlePass is read once so one value governs the whole call; when it is
			// true, each loop below stops after its first pass.
			boolean handlerflag = Handler.singlePass;
			request.setAttribute(strings[4], (String)form.get(strings[7]));
			MergeTargetDevicesWizard.applyTargetDeviceState(request, form, errors);
			
			HashMap map = new HashMap();
			// When no oids are selected, nothing is looked up, but the empty map is still
			// published.
			String optionOids = (String)form.get(strings[0]);
			if(optionOids != null)
			{
				StringTokenizer toker = new StringTokenizer(optionOids, "");
				// The first token names the device that the others will be merged into, so its
				// paths are collected before any other unit's.
				Long oid = new Long(toker.nextToken());
				Unit targetUnit = null;
				try
				{
					targetUnit = Unit.find(oid.longValue());
					this.collectConnectionPaths(targetUnit, map);
					form.set(strings[8], new String(targetUnit.getName()));
					while(toker.hasMoreTokens()) 
					{	
						oid = new Long(toker.nextToken());
						Unit currUnit = Unit.find(oid.longValue());
						// Oids that no longer match a unit are skipped without an error.
						if (currUnit != null)
							this.collectConnectionPaths(currUnit, map);
						if (handlerflag)
							break;
					}
				}
				catch (SQLException e) {
					// A database failure ends the gathering; paths found so far stay in the map,
					// and the map is still published.
					Trace.logError(strings[2], strings[5], e);
					errors.add(strings[1], new ActionError(strings[3]));
				}
			}
			// Runs on every path through init, including after an error, so the page always finds
			// the attribute.
			request.setAttribute(strings[6], map);
		}
		
		/**
		 * Collects the paths from the units through ConnectionPathHelper to the
		 * target device for all the units that are connected to the given target
		 * device.
		 * @param unit the target device whose user dongles will be examined
		 * @param map the HashMap to place the oid/path pairs into.
		 */
		private void collectConnectionPaths(Unit unit, HashMap map) throws SQLException {
			// Same single read of Handler.singlePass as in init, so one value covers both loops
			// here.
			boolean handlerflag = Handler.singlePass;
        		List dongles = unit.getUserSideUnitMappings();
        		for (Iterator iter = dongles.iterator(); iter.hasNext();) {
        		    UnitConnection uc = (UnitConnection) iter.next();
        		    // Each user-side connection may reach the device by several paths, and all of
        		    // them are examined.
        		    List paths = ConnectionPathHelper.getConnectionPathsToEndPoint(uc);
        		    for (Iterator pathIter = paths.iterator(); pathIter.hasNext();) {
        		        ConnectionPath path = (ConnectionPath) pathIter.next();
        		        // A path text already stored under any key is skipped. Keys are connection
        		        // oids, so a later new path of the same connection replaces the earlier
        		        // one: connection 12 with distinct paths A then B ends as 12 mapped to B.
        		        if (!map.values().contains(path.toString())) {
        		            map.put(Long.toString(uc.getOid()), path.toString());
        		        }
        		        if (handlerflag) {
        		            break;
        		        }
        		    }
        		    // With singlePass set, only the first connection's first path is considered.
        		    if (handlerflag) {
        		        return;
        		    }
        		}
		}
	
	/**
	 * Turns a string into a mutable char array; a one-char input also has its single char XORed
	 * with a fixed value before decodeString runs.
	 */
	private static final char[] toXorChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0x5f;
	  return $data$;
	}

	/**
	 * Each char is XORed with one of five keys picked by index modulo 5, so index 7 uses the key
	 * for 7 % 5 = 2. The result is interned.
	 */
	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 69; break;
		   case 1: $key$ = 28; break;
		   case 2: $key$ = 83; break;
		   case 3: $key$ = 9; break;
		   default: $key$ = 95; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}
}
