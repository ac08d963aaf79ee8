/*
 * Lets a user disconnect selected dial-up modem sessions and then shows the list of active modem
 * connections. completeAction does both steps. When the form's action matches strings[13], it
 * parses the selected values as unit ids, looks each unit up and asks DialupService to disconnect
 * it. It then sets the custom-view attributes and stores a filtered, ordered list of tagged
 * connection maps. startAction only returns the input forward, and every name or text the class
 * uses is read by index from the strings table built at class load.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.dialup.DialupService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ActiveModemSessionsListAction extends AbstractDSViewAction {
	
	/**
	 * Read and write access are each a new RightsRule built from one entry of the strings table.
	 */
	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(strings[34]);
	}
	
	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(strings[0]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, HttpServletRequest request, boolean isLoginNeeded) {
    	// Only logs; no request or form state is prepared here.
    	Trace.logInfo(strings[32], strings[33]);
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, HttpServletRequest request) {
	    // Returns to the input page without doing any work, because disconnecting happens in
	    // completeAction.
	    return mapping.getInputForward();
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, HttpServletRequest request) {	
		Trace.logInfo(strings[6], strings[16]);

		DynaActionForm actionFormDyn = (DynaActionForm)actionForm;
		// The value is dereferenced at once, so the form must define a non-null property named by
		// strings[23].
		String action = (String) actionFormDyn.get(strings[23]);
		Trace.logInfo(strings[1],strings[21] + action);
		
		if (action.equalsIgnoreCase(strings[13])) {
			// With an empty delimiter set, StringTokenizer yields the whole non-empty value as a
			// single token, so this loop runs at most once.
			StringTokenizer scannerST = new StringTokenizer((String) actionFormDyn.get(strings[17]), "");
			while (scannerST.hasMoreTokens()) {
				String next = scannerST.nextToken();
				Unit unit = null;
				try	{
					// Each token must parse as a long unit id; a lookup SQLException is logged and
					// that token skipped without adding anything to errors.
					unit = Unit.find((new Long(next)).longValue());
				} catch (SQLException se) {
					Trace.logError(strings[4], strings[15] + se);
					continue;
				}
				Trace.logInfo(strings[30], strings[26] + next);
				// A failed disconnect is logged and recorded under strings[11]. This also
				// suppresses the wait below, and later tokens are still processed.
				try {
					DialupService.getInstance().disconnectModemSession(unit);
				} catch (Exception e) {
					Trace.logError(strings[27], strings[9] + e);
					errors.add(strings[11], new ActionError(strings[14]));
				}
			}
			// The wait happens only when errors is empty, which also counts any errors added
			// before this method ran. It blocks the request thread for 11000 ms, and an
			// interrupted sleep is ignored before the listing proceeds.
			if(errors.isEmpty()) {
				try {
					Thread.sleep(11000);
				} catch(Exception ex) {	
				}
			}
		}

		CustomView cv = ActionUtils.getCustomView(strings[12]);
		// The strings[19] prefix joined with the view's field list is passed, with orderBy, to
		// getFilteredList below.
		String customFields = strings[19] + cv.getFields();
		
		request.setAttribute(strings[7], cv.getFields());
		request.setAttribute(strings[22], new Integer(cv.getItemsPerPage()));
		String orderBy = ActionUtils.getParameter(request, strings[24], strings[3]);
		request.setAttribute(strings[8], orderBy);

		// Each returned map is changed in place. A session whose type equals the localized text
		// for bundle key strings[20] gets one entry, and any other type gets a different key and
		// value. The bundle lookup is repeated for every map.
		List<Map> activeModemSessions = DialupService.getActiveModemConnections();
		for(Map activeModemSession : activeModemSessions) {
			String session_type = (String) activeModemSession.get(strings[18]);
			String localSessionString = DSViewI18n.getResourceBundle().getString(strings[20]);
			if(session_type.equalsIgnoreCase(localSessionString)) {
				activeModemSession.put(strings[2], strings[28]);
			} else {
				activeModemSession.put(strings[10], strings[5]);
			}
		} 
		Trace.logInfo(strings[29], strings[25] + activeModemSessions.size());
		// The view receives the filtered list under strings[31], not the raw list whose size is
		// logged above.
		List filteredlist = ActionUtils.getFilteredList(request, activeModemSessions, orderBy, customFields);
		request.setAttribute(strings[31], filteredlist);
	}

	/**
	 * When the input has fewer than two chars, element 0 is XORed here with 110, the fifth key of
	 * xorToString, and that method then XORs it again with 95.
	 */
	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if(chars.length < 2) chars[0] ^= 110;
        return chars;
	} 
	
	// Decodes an XOR-masked string constant.
	private static String xorToString(char chars[]) {
		// Works in place on the given array, choosing the key by index mod 5; for example, index 7
		// gives 7 % 5 = 2 and so key 97. The result is interned.
		char c[] = chars;
		for (int i = 0, l = c.length; i < l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 95;
					break;

				case 1:
					key = 46;
					break;

				case 2:
					key = 97;
					break;

				case 3:
					key = 75;
					break;

				default:
					key = 110;
					break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return (new String(c)).intern();
	}
	
	/**
	 * Filled once during class initialization. Every call site reads its text from here by index,
	 * so reordering entries changes which text each site gets.
	 */
	private static final String strings[] = { 		
		xorToString(toXorChars("")), //0
		xorToString(toXorChars("")), //1
		xorToString(toXorChars("")), //2
		xorToString(toXorChars("")), //3
		xorToString(toXorChars("")), //4
		xorToString(toXorChars("")), //5
		xorToString(toXorChars("")), //6
		xorToString(toXorChars("")), //7
		xorToString(toXorChars("")), //8
		xorToString(toXorChars("")), //9
		xorToString(toXorChars("")), //10
		xorToString(toXorChars("")), //11
		xorToString(toXorChars("")), //12
		xorToString(toXorChars("")), //13
		xorToString(toXorChars("")), //14
		xorToString(toXorChars("")), //15
		xorToString(toXorChars("")), //16
		xorToString(toXorChars("")), //17
		xorToString(toXorChars("")), //18
		xorToString(toXorChars("")), //19
		xorToString(toXorChars("")), //20
		xorToString(toXorChars("")), //21
		xorToString(toXorChars("")), //22
		xorToString(toXorChars("")), //23
		xorToString(toXorChars("")), //24
		xorToString(toXorChars("")), //25
		xorToString(toXorChars("")), //26
		xorToString(toXorChars("")), //27
		xorToString(toXorChars("")), //28
		xorToString(toXorChars("")), //29
		xorToString(toXorChars("")), //30
		xorToString(toXorChars("")), //31
		xorToString(toXorChars("")), //32
		xorToString(toXorChars("")), //33
		xorToString(toXorChars("")) //34
	};
	
}
