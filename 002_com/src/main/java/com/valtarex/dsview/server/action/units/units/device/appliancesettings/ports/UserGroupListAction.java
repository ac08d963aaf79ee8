/*
 * Serves a Struts page that lists a unit's user groups and can first delete selected groups. init
 * resolves the unit named by the form. It records a missing unit as an error, stops an unviewable
 * one as unauthorized and flags an unmanageable one, then stores the unit in the request.
 * startAction looks the unit up again to pick a forward. completeAction, when the form's target
 * matches, saves one Amp subsection per group id, then loads the main Amp section, custom view
 * settings and sort key into request attributes. Form field names and request attribute names are
 * taken from the strings table, built once at class load through toXorChars and xorToString.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.db.DbUtil;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UserGroupListAction extends AbstractDSViewAction
{
	/**
	 * Entries are read by position in every method, so inserting or reordering an entry shifts
	 * every lookup; each entry is produced once, when the class is initialised.
	 */
	private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars(""))};

	/**
	 * Tested in init against the found unit; failing this rule ends the page as unauthorized.
	 */
	private static final RightsRule unitViewRule = new RightsRule(xorToString(toXorChars("")));
	/**
	 * Failing only this rule does not block the page; init records it as a Boolean.TRUE request
	 * attribute instead.
	 */
	private static final RightsRule unitManageRule = new RightsRule(xorToString(toXorChars("")));

	/**
	 * Builds a fresh rule from the table on every call rather than returning a shared instance.
	 */
	public RightsRule getReadRightsRule()
	{
		return new RightsRule(strings[42]);
	}

	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(strings[0]);
	}

	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean completeAction)
	{
		ResourceBundle m_resources = DSViewI18n.getResourceBundle();
		request.setAttribute(strings[13], strings[12]);
		DynaActionForm theForm = (DynaActionForm) form;

		// make sure the target device does exist
		try
		{
			// The form value is cast to Long and unboxed, so a missing id throws
			// NullPointerException, which the catch below wraps like any other failure.
			Unit unit = Unit.find(((Long) theForm.get(strings[8])).longValue());
			if (unit == null)
			{
				errors.add(strings[7], new ActionError(strings[9]));
				// Returns before the rights checks, so no unit attribute is stored when the unit
				// is missing.
				markInError(request);
				return;
			}
			else if (!unitViewRule.test(unit))
			{
				markUnauthorized(request);
				return;
			}
			else if (!unitManageRule.test(unit))
			{
				request.setAttribute(strings[10], Boolean.TRUE);
			}
			// Reached both for managers and for view-only users; completeAction later reads a Unit
			// back from a request attribute.
			request.setAttribute(strings[11], unit);
		}
		catch (Exception e)
		{
			// Any failure, including the lookup's checked exceptions, leaves as an unchecked
			// exception and adds nothing to errors.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks that the target unit can be found and reports database errors.
	 */
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		ActionForward mapForward = null;
		DynaActionForm theForm = (DynaActionForm) form;

		String strCmd = (String) theForm.get(strings[2]);

		try
		{
			Unit unit = Unit.find(((Long) theForm.get(strings[4])).longValue());
			// A unit without an Nmm is treated like a missing one: both return the input forward
			// without adding an error.
			if (unit == null || unit.getNmm() == null)
			{
				mapForward = mapping.getInputForward();	
			}
			else
			{
				DbUtil dbUtil = GlobalInjectService.getService(DbUtil.class);			
				User u = User.getThreadUser();
				u.getActiveDomainId();
			}
		}
		catch (SQLException se)
		{
			// Only SQLException is caught here; other failures from the lookup propagate to the
			// caller.
			Trace.logError(strings[6], strings[3], se);
			// instead of throwing an error, display the user friendly error message
			errors.add(strings[5], new ActionError(strings[1]));
		}

		// Example: for a missing unit the input forward is already set, so sendInError is skipped
		// even if errors exist; after a caught SQLException mapForward is still null, so the error
		// forward is used.
		if (errors.size() > 0 && mapForward == null)
		{
			mapForward = sendInError(mapping);
		}

		if (mapForward == null)
		{
			mapForward = mapping.getInputForward();
		}
		return mapForward;
	}

	/**
	 * Deletes the selected user groups when requested, then loads the user
	 * group list and the custom view settings into request attributes.
	 */
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		ResourceBundle resources = DSViewI18n.getResourceBundle();
		List fovRowMap = null;

		// pick up the unit which performs the query
		Unit unit = (Unit) request.getAttribute(strings[38]);
		DynaActionForm theForm = (DynaActionForm) form;
		String strTarget = (String) theForm.get(strings[16]);
		// Holds the ids of the groups to delete, tokenized below; a null value fails at the split
		// call.
		String preMsg = (String) theForm.get(strings[32]);
		preMsg.split("");
		List msgList = new ArrayList();
		List errorList = new ArrayList();

		// construct the amp sections
		Amp amp = new Amp();
		// The main section is loaded later to build the list; the subsection is only saved, once
		// per group id.
		amp.setDefinition(unit, strings[36]);
		Amp uourampSubSection = new Amp();
		uourampSubSection.setDefinition(unit, strings[20]);
		
		// strTarget is the receiver, so a null target throws NullPointerException instead of
		// skipping the delete.
		if (strTarget.equals(strings[21]))
		{
			AmpValue av = uourampSubSection.getAmpMap().getAmpValue(strings[30]);
			if (av != null)
			{
				av.setValue(strings[33]);
			}
			AuditEvent eventInfo = AuditEvent.EVENT_USERGROUP_DELETED;					
			// we want to delete the groups
			StringTokenizer st = new StringTokenizer(preMsg, "");
			while (st.hasMoreTokens())
			{
				String ugId = st.nextToken();
				// The same subsection object is reused, so each pass overwrites the id set by the
				// previous one before saving.
				uourampSubSection.getAmpMap().getAmpValue(strings[22]).setValue(ugId);
				// set the value to check again before saving
				AmpValue valToCheck = amp.getAmpMap().getAmpValue(strings[41]);
				String masterValue = (String) valToCheck.getValue();
				try
				{
					valToCheck.setValue(masterValue);
					// A false save records an error carrying the group id and moves on to the next
					// id.
					if (!uourampSubSection.save())
					{
						errors.add(strings[17], new ActionError(strings[37], new Object[] {ugId}));
					}					
				}
				catch (IOException ie)
				{
					errors.add(strings[39], new ActionError(Amp.COMM_ERROR_KEY));
					// A communication failure abandons the remaining ids and also skips loading
					// the list and the view attributes.
					return;
				}
			}
		}
		try
		{
			// pick up the custom view first
			CustomView cv = ActionUtils.getCustomView(strings[14]);
			// Rebuilds the custom view's field list token by token before storing it as a request
			// attribute.
			StringTokenizer customTokenizer = new StringTokenizer(cv.getFields(), "");
			StringBuffer customField = new StringBuffer();
			while (customTokenizer.hasMoreTokens())
			{
				String token = customTokenizer.nextToken();
				customField.append(token);
				customField.append("");
			}
			// remove the trailing character
			if (customField.length() > 0)
			{
				// Drops the last character of the joined field list, guarded so an empty buffer
				// stays empty.
				customField.setLength(customField.length() - 1);
			}
			String strFields = strings[27] + customField.toString();
			request.setAttribute(strings[26], customField.toString());
			request.setAttribute(strings[29], new Integer(cv.getItemsPerPage()));
			// pick up the sort order
			String strSortKey = ActionUtils.getParameter(request, strings[28], strings[19]);
			request.setAttribute(strings[15], strSortKey);

			// load the amp section
			boolean isLoaded = amp.load(true);
			// When the load fails, no row list is built, but the message list below is still
			// published.
			if (isLoaded)
			{
				// pick a map to process
				AmpMap map = amp.getAmpMap();
				// Starts empty so the loop below runs zero times when the section has no map.
				fovRowMap = new ArrayList();
				if (map != null)
				{
					fovRowMap = AmpHelper.createDisplayList(map.getBeanMap(strings[24]));
				}
				Iterator it = fovRowMap.iterator();
				while (it.hasNext())
				{
					HashMap m = (HashMap) it.next();
					String value = (String) m.get(strings[35]);
					if (value != null && value.length() != 0)
					{
						StringTokenizer groupsInUser = new StringTokenizer(value, "");
						while (groupsInUser.hasMoreTokens())
						{
							groupsInUser.nextToken();
						}
					}
				}
			}
			// Nothing in this method adds to msgList before this point, so the view receives a
			// one-element list holding this map.
			if (msgList.isEmpty())
			{
				HashMap ugMap = new HashMap();
				ugMap.put(strings[31], strings[34]);
				ugMap.put(strings[18], strings[23]);
				msgList.add(ugMap);
			}
			request.setAttribute(strings[40], msgList);
		}
		catch (IOException ie)
		{
			// Uses the same communication error key as the delete loop and returns without setting
			// the message list.
			errors.add(strings[25], new ActionError(Amp.COMM_ERROR_KEY));
			return;
		}
	}
	
	/**
	 * Works in place on the array it is given: each char is XORed with one of five keys chosen by
	 * index modulo 5 (index 7 takes case 2), and the result is interned so equal keys share one
	 * String.
	 */
	private static String xorToString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
            case 0:
                c[i] ^= 0x36 ^ 0x49;
                break;
            case 1:
                c[i] ^= 0x36 ^ 0x34;
                break;
            case 2:
                c[i] ^= 0x36 ^ 0x23;
                break;
            case 3:
                c[i] ^= 0x36 ^ 0x3f;
                break;
            default:
                c[i] ^= 0x36;
            }
        }
        return new String(c).intern();
    }

    /**
     * Copies the string into a new char array for xorToString; an array shorter than two chars
     * also has its first element XORed with 0x36 before it is returned.
     */
    private static char[] toXorChars(String s) {
        char[] t = s.toCharArray();
        if (t.length < 2) {
            t[0] ^= 0x36;
        }
        return t;
    }
}
