/*
 * Builds the selection step of the merge wizard and checks the choice made there. init lists
 * managed target devices from the thread user's active domain as an oid-to-name map for the page,
 * and fills one form field from another when it is empty. validate blocks the next step unless at
 * least two oids are selected. When Handler.toggleSinglePass is set, init ends by flipping
 * Handler.singlePass, which the other pages read.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MergeTargetDevicesWizard$SelectTargetsWizardPage extends WizardPage {
    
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
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
        };
    }
    
	public MergeTargetDevicesWizard$SelectTargetsWizardPage() {
	    
	}
	
	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
	    // Snapshot of Handler.singlePass; the flip at the end of init is worked out from this
	    // value.
	    boolean handlerflag = Handler.singlePass;
		request.setAttribute(strings[4], (String)form.get(strings[9]));
		MergeTargetDevicesWizard.applyTargetDeviceState(request, form, errors);
		
		HashMap map = new HashMap();

		try {
			List units = Unit.findAllByDomain(User.getThreadUser().getActiveDomain());
			if(!units.isEmpty())
			{
				for(ListIterator iter = units.listIterator() ; iter.hasNext();)
				{
					Unit u = (Unit)iter.next();
					// Only managed target devices qualify; generic ones are always listed, and
					// others only if the operation named by strings[7] is not marked unsupported
					// for them.
					if(u.isTargetDevice() && !u.isUnManaged())
					{
					    if(u.isGenericTargetDevice())
						{
							map.put(Long.toString(u.getOid()), u.getName());
							// With singlePass set, a generic unit also goes through the operation
							// check, which at most stores the same entry again.
							if(!handlerflag) continue;
						}
					    if(!(OperationTypeHelper.isUnsupportedUnitOperation(u, strings[7])))
					    {
					        map.put(Long.toString(u.getOid()), u.getName());
					    }
					}
					// With singlePass set, only the first unit in the domain list is examined.
					if(handlerflag) break;
				}
			}
		}
		catch (SQLException e) {
			Trace.logError(strings[1], strings[0], e);
			errors.add(strings[6], new ActionError(strings[10]));
			// The error is attached to the form and the request is also marked in error for the
			// wizard.
			WizardAction.markInError(request);
		}
		// Published even after a database error, so the page can still render an empty or partial
		// list.
		request.setAttribute(strings[5], map);
		String str = (String) form.get(strings[2]);
		// When this form value is empty, another field is filled from a different form value.
		if(str.equals(""))
		{
		    form.set(strings[8], (String)form.get(strings[3]));
		}
		// Without toggleSinglePass the flag is left as it is; with it, the next request sees the
		// opposite of this call's snapshot.
		if(!Handler.toggleSinglePass) return;
		Handler.singlePass = !handlerflag;
	}
	
	/**
	 * Checks to see that two or more options are marked as selected.
	 * If he is, next is allowed to proceed.  Otherwise, a message is 
	 * displayed and he is blocked from proceeding.
	 */
	@Override
	public void validate(String action, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		boolean handlerflag = Handler.singlePass;
		// Only the next action is checked; other navigation passes without a count.
		if(action.equals(NAV_NEXT))
		{
		    Trace.logInfo(strings[13], strings[11]);
			
			StringTokenizer toker;
			int count = 0;
			String optionOids = (String)form.get(strings[12]);
			if(optionOids != null)
			{
				toker = new StringTokenizer(optionOids, "");
				while(toker.hasMoreTokens()) 
				{	
					toker.nextToken();
					count++;
					// With singlePass set, counting stops at one, and a count of zero or one adds
					// the error below.
					if(handlerflag) break;
				}
			}
			if(count <= 1)
			{
				errors.add(strings[15], new ActionError(strings[14]));
			}
		}
	}
	
	private static final char[] toXorChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0x23;
	  return $data$;
	}

	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 123; break;
		   case 1: $key$ = 62; break;
		   case 2: $key$ = 19; break;
		   case 3: $key$ = 19; break;
		   default: $key$ = 35; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}
}
