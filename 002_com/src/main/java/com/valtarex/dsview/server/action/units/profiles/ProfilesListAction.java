/*
 * Struts action behind the profile list page: it can delete the profiles selected in the form,
 * then builds the sorted, paged list for the thread user's active domain. startAction walks the
 * submitted ids inside one transaction from the injected static TransactionManager. It deletes
 * each profile it finds when the action field matches, then logs one audit entry naming every
 * deleted profile. completeAction reads the custom view settings, puts fields, page size and sort
 * order on the request, and stores the query result there. All texts and keys come from the
 * class's own string table.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ProfilesListAction extends AbstractDSViewAction
{
    /**
     * Static field, so one TransactionManager is shared by every instance and thread; Guice fills
     * static fields only when static injection is requested for this class.
     */
    @Inject
    protected static TransactionManager transaction;

	public RightsRule getReadRightsRule() {
		return new RightsRule(encodedStrings[28]);
	}
	
	public RightsRule getWriteRightsRule() {
		return new RightsRule(encodedStrings[0]);
	}

	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean modify)
	{
		// init only sets one request attribute; nothing is loaded here.
		request.setAttribute( encodedStrings[30], encodedStrings[29]);
	}

	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		DynaActionForm actionForm = (DynaActionForm)form;
		String action = (String)actionForm.get(encodedStrings[27]);
		Trace.logInfo(encodedStrings[19], encodedStrings[25] + action);

		try 
		{
			// Names are collected so the loop ends in a single audit entry rather than one entry
			// per profile.
			List<String> deletedProfiles = new ArrayList<String>();
			
		    // Everything up to finally runs in one transaction; end runs on every path, and the
		    // catch asks for rollback before it.
		    transaction.begin();
			StringTokenizer st = new StringTokenizer((String)actionForm.get(encodedStrings[23]), "");
			while(st.hasMoreTokens())
			{
				// A token that is not a long throws NumberFormatException, which is not caught;
				// finally still ends the transaction, without a rollback request.
				long id = Long.parseLong((String)st.nextToken());
				Trace.logInfo(encodedStrings[12], encodedStrings[13] + id);

				KVMProfile profile = KVMProfile.find(transaction, id);
				// Unknown ids are traced and skipped, not reported as errors.
				if( profile == null)
				{
					Trace.logInfo(encodedStrings[24], encodedStrings[14] +id);
					continue;
				}
				Trace.logInfo(encodedStrings[16], encodedStrings[17] +profile.getName() + encodedStrings[21] + id);

				// Deletion happens only when the action field matches the table entry; any other
				// action just traces each profile. A null action throws NullPointerException here.
				if(action.equals(encodedStrings[26]))
				{
					// The name is added before delete; if delete throws, the catch runs and no
					// audit entry is written.
					deletedProfiles.add(profile.getName());
					profile.delete( transaction);
				}
			}
	
			// An audit entry is logged only when something was deleted, and before end runs. Names
			// are joined with a '\0' character between neighbours and none after the last, so
			// names P1 and P2 give P1, '\0', P2.
			if (deletedProfiles.size() > 0)
			{
				String deletedProfilesStr = "";
				Iterator<String> iter = deletedProfiles.iterator();
				while (iter.hasNext())
				{
					deletedProfilesStr += iter.next();
					if (iter.hasNext())
						deletedProfilesStr += '\0';
				}
			
				AuditLogService.log(User.getThreadUser().getActiveDomain(), 
						AuditEvent.EVENT_KVM_SESSION_PROFILE_DELETED, 
						User.getThreadUser().getName(),
						new String[] { deletedProfilesStr });
			}
			
		}
		catch(SQLException e)
		{
			// The SQLException is recorded as a form error, so the check after finally picks the
			// error forward.
			transaction.setRollbackOnly();
			Trace.logError( encodedStrings[18], encodedStrings[22], e);
			errors.add(encodedStrings[15], new ActionError(encodedStrings[20]));
		}
		finally
		{
			transaction.end();
		}
		// Any error, including one already in errors on entry, sends the error forward instead of
		// the input page.
		if( errors.size() > 0)
			return sendInError(mapping);
		return mapping.getInputForward();
	}

	/**
	 * Fills the request with what the list page shows: view fields, page size, sort order and the
	 * profile list.
	 */
	public void completeAction( ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		Trace.logInfo(encodedStrings[10], encodedStrings[4]);
		CustomView view = ActionUtils.getCustomView(encodedStrings[9]);
		
		// Setup the custom view
		request.setAttribute(encodedStrings[11], view.getFields());
		request.setAttribute(encodedStrings[1], new Integer(view.getItemsPerPage()));
		// The sort order is stored back on the request as well as passed to the query.
		String orderBy = ActionUtils.getParameter(request, encodedStrings[2], encodedStrings[6]);
		request.setAttribute(encodedStrings[3], orderBy);

		// Build the query, list it
		String statement =encodedStrings[5] + view.getFields();
		// The thread user's active domain id is the only bound parameter.
		List<KVMProfile> result = ActionUtils.getList(request, KVMProfile.class, 
				encodedStrings[8], new Object[] {new Long(User.getThreadUser().getActiveDomainId())}
							, orderBy, statement, true);
		
		request.setAttribute( encodedStrings[7], result);
	}

    /**
     * Built once when the class loads; indexes are fixed, so reordering the entries changes which
     * text each call gets.
     */
    private static final String[] encodedStrings = new String[] {
        xorToString(toXorChars("")),  //  0
        xorToString(toXorChars("")),  //  1
        xorToString(toXorChars("")),  //  2
        xorToString(toXorChars("")),  //  3
        xorToString(toXorChars("")),  //  4
        xorToString(toXorChars("")),  //  5
        xorToString(toXorChars("")),  //  6
        xorToString(toXorChars("")),  //  7
        xorToString(toXorChars("")),  //  8
        xorToString(toXorChars("")),  //  9
        xorToString(toXorChars("")),  //  10
        xorToString(toXorChars("")),  //  11
        xorToString(toXorChars("")),  //  12
        xorToString(toXorChars("")),  //  13
        xorToString(toXorChars("")),  //  14
        xorToString(toXorChars("")),  //  15
        xorToString(toXorChars("")),  //  16
        xorToString(toXorChars("")),  //  17
        xorToString(toXorChars("")),  //  18
        xorToString(toXorChars("")),  //  19
        xorToString(toXorChars("")),  //  20
        xorToString(toXorChars("")),  //  21
        xorToString(toXorChars("")),  //  22
        xorToString(toXorChars("")),  //  23
        xorToString(toXorChars("")),  //  24
        xorToString(toXorChars("")),  //  25
        xorToString(toXorChars("")),  //  26
        xorToString(toXorChars("")),  //  27
        xorToString(toXorChars("")),  //  28
        xorToString(toXorChars("")),  //  29
        xorToString(toXorChars("")),  //  30
    };    

    /**
     * Same scheme as the other actions' tables but with its own keys; a one-character input gets
     * one extra XOR.
     */
    private static char[] toXorChars(String thisString) {
        char[] thisChar = thisString.toCharArray();
        if (thisChar.length < 2) thisChar[0] ^= 'S';
        return thisChar;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5, so the keys repeat every
     * five characters.
     */
    private static String xorToString(char[] thisChar) {
        for (int i = 0, size = thisChar.length; i < size; i++) {
            char key = '\0';
            switch (i % 5) {
                case 0 : key = (char)0xB; break;
                case 1 : key = (char)0x44; break;
                case 2 : key = (char)0x33; break;
                case 3 : key = (char)0x27; break;
                default : key = (char)0x53; break;
            }
            thisChar[i] ^= key;
        }
        // Interned, so equal entries share one instance.
        return new String(thisChar).intern();
    }
}
