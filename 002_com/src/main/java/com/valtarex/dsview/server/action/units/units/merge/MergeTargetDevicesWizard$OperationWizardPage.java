/*
 * Performs the merge itself. The first selected oid is the device that is kept; each later
 * selected unit that is found has its user-side connections moved onto it, its IP address and
 * extended properties merged in, optionally its properties too, and is then deleted. Every find,
 * save and delete runs in the shared MergeTargetDevicesWizard.tranz transaction, which the finally
 * block always ends. After the loop, two audit entries record the merge and the deletions. The
 * returned key picks the next wizard page: one value when a SQLException occurs, another
 * otherwise.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * This wizard page merges the remaining selected target devices into the
 * first one and deletes them.
 */
public class MergeTargetDevicesWizard$OperationWizardPage extends WizardPage 
{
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
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
        };
    }
	
	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) 
	{
	    // Same setup as the other pages: one form value copied onto the request, then the shared
	    // target-device state is loaded.
	    request.setAttribute(strings[10],(String)form.get(strings[11]));
	    MergeTargetDevicesWizard.applyTargetDeviceState(request, form, errors);
	}
	
	@Override
	public String action(HttpServletRequest request, WizardActionForm form, ActionErrors errors) 
	{
		// Read once; when true, both loops below stop after their first pass.
		boolean handlerflag = Handler.singlePass;

	    Trace.logInfo(strings[1], strings[5]);
		String optionOids = (String)form.get(strings[0]);
		
		// Called with the raw oid list before any unit is changed, so it sees the units as they
		// were before the merge.
		UnMergeTargetDevicesAction.saveMergeNamesAndPaths(optionOids);
		
		// Chooses whether plain properties are merged as well; extended properties are merged in
		// either case.
		boolean mergeExtendedProperties = (Boolean)form.get(strings[4]);
		if(optionOids != null)
		{
			StringTokenizer toker = new StringTokenizer(optionOids, "");
			String unselectedOids = "";
			// The first token is the kept device, looked up inside the transaction; the remaining
			// tokens are merged into it.
			Long oid = new Long(toker.nextToken());
			Unit typicalTargetDevice = null;
			try
			{
                // Begun here and ended in the finally block, so every return path closes the
                // transaction.
                MergeTargetDevicesWizard.tranz.begin();

                typicalTargetDevice = Unit. find(MergeTargetDevicesWizard.tranz, oid.longValue());
				while(toker.hasMoreTokens())
				{
					oid = new Long(toker.nextToken());
					Unit mergeMe = Unit. find(MergeTargetDevicesWizard.tranz, oid.longValue());
					if (mergeMe != null) {
						List unitConnections = mergeMe.getUserSideUnitMappings(MergeTargetDevicesWizard.tranz);
						for(Iterator connectIter = unitConnections.iterator(); connectIter.hasNext();)
						{
							UnitConnection connection = (UnitConnection) connectIter.next();
							// Re-points each user-side connection of the unit being removed at the
							// kept device, so the connection is kept after the delete below.
							connection.setTargetSideUnit(typicalTargetDevice);
							connection.save(MergeTargetDevicesWizard.tranz);
							if (handlerflag)
								break;
						}
						typicalTargetDevice.mergeIpAddress(MergeTargetDevicesWizard.tranz, mergeMe);
						if(mergeExtendedProperties)
						{
							typicalTargetDevice.mergeProperties(MergeTargetDevicesWizard.tranz, mergeMe);
                            typicalTargetDevice.save(MergeTargetDevicesWizard.tranz);
						}
						typicalTargetDevice.mergeExtendedProperties(MergeTargetDevicesWizard.tranz, mergeMe);
                        typicalTargetDevice.save(MergeTargetDevicesWizard.tranz);
						// Each merged unit's name is added with a trailing NUL separator; units a
						// and b give "a\0b\0", trimmed after the loop to "a\0b".
						unselectedOids += mergeMe.getName() + '\0';
						// Deleted only after its connections and properties have been moved to the
						// kept device.
						mergeMe.delete(MergeTargetDevicesWizard.tranz);
					}
					if (handlerflag)
						break;
				}
				if (unselectedOids.length() > 0) {
					// cut off the trailing separator character
					unselectedOids = unselectedOids.substring(0, unselectedOids.length()-1);
				}
				// Both audit entries receive the joined names of the deleted units; the second is
				// recorded under the thread user's active domain and name.
				AuditLogService.logUnit(AuditEvent.EVENT_UNIT_MERGE_TARGET, typicalTargetDevice, new String[] { unselectedOids, typicalTargetDevice.getName() });
				AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_DELETED, typicalTargetDevice, User.getThreadUser().getName(), new String[] { unselectedOids });
			}
			catch (SQLException e) {
                Trace.logError(strings[6], strings[7] + e);
				errors.add(strings[9], new ActionError(strings[8]));
                // The transaction is marked rollback-only before the finally block ends it, and
                // the error key is returned instead of the success key.
                MergeTargetDevicesWizard.tranz.setRollbackOnly();
				return strings[2];
			}
			finally {
                MergeTargetDevicesWizard.tranz.end();
            }
		}
			
		// Also reached when optionOids is null, in which case no transaction is started.
		return strings[3];

	}
	
	private static final char[] toXorChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0xf;
	  return $data$;
	}

	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 118; break;
		   case 1: $key$ = 112; break;
		   case 2: $key$ = 110; break;
		   case 3: $key$ = 113; break;
		   default: $key$ = 15; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}
}
