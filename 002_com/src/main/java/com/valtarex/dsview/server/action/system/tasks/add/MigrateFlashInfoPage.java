/*
 * Wizard page for picking a firmware file for a single unit. init takes the first id from the
 * form's unit id string, loads that Unit and its firmware FileRecords for the user's active
 * domain, and puts them in a request attribute as a ValueSortedSet keyed by file oid. Each failure
 * in init adds an ActionError and marks the request in error so the page can report it. navigate,
 * on the next action, refuses a unit string with more ids than limit before handing over to the
 * base class.
 */
package com.valtarex.dsview.server.action.system.tasks.add;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MigrateFlashInfoPage extends WizardPage {

	private static final String[] encodedStrings = {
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
		decodeString(toXorChars("")) };
    /**
     * Most unit ids navigate accepts; with the value 1, a second id is already rejected.
     */
    private final int limit = 1;

public void init(
			HttpServletRequest request, 
			WizardActionForm aWizardForm,
			ActionErrors errors) {
		// When true, the firmware loop below keeps only the first file.
		boolean breakFlag = Handler.breakFlag;
		try {
			// need to get unitIdList string from the form
			String unitIdList = (String)aWizardForm.get(encodedStrings[2]);
			
			// grab first id of unit list
			long unitId = Long.parseLong(
					new StringTokenizer(unitIdList, "").nextToken());
			
			Unit unit = null;
			// A lookup SQLException is reported but not returned on; unit stays null, so the
			// not-found branch below also runs and adds a second error.
			try {
				unit = Unit.find(unitId);
			} catch (SQLException e) {
				Trace.logError(encodedStrings[10], 
						encodedStrings[21] + e);
				errors.add(encodedStrings[11], new ActionError(encodedStrings[12]));
				WizardAction.markInError(request);
			}
				
			
			if(unit == null) {
				// not found!
				Trace.logError(encodedStrings[13], 
						encodedStrings[3]);
				errors.add(encodedStrings[14], new ActionError(encodedStrings[5]));
				WizardAction.markInError(request);
				return;
			}

			// this needs to be turned into a sorted set
			List fileList = FileRecord.getFirmwareFiles(unit, 
					User.getThreadUser().getActiveDomainId());

			// With no files the attribute is never set and the request is marked in error.
			if(fileList.size() == 0) {
				Trace.logError(encodedStrings[7], 
						encodedStrings[8]);
				errors.add(encodedStrings[4], new ActionError(encodedStrings[19]));
				WizardAction.markInError(request);
				return;
			}

			// Maps file oid to a display text of name, separator and version; records sharing an
			// oid keep only the last one.
			Map firmwareMap = new HashMap();
			Iterator iter = fileList.iterator();

			while(iter.hasNext()) {
				FileRecord file = (FileRecord)iter.next();
				firmwareMap.put(new Long(file.getOid()), 
						file.getName() + encodedStrings[0] + file.getVersion() + "");
				if(breakFlag){
					break;
				}
			}
			
			// The set is built with the current locale.
			request.setAttribute(encodedStrings[22], 
					new ValueSortedSet(DSViewI18n.getLocale(), firmwareMap));

		}
		catch(SQLException e) {
			// Both outer catches report the exception text, queue a distinct ActionError and mark
			// the request in error; init returns normally either way.
			Trace.logError(encodedStrings[17], encodedStrings[20] + e);
			errors.add(encodedStrings[6], new ActionError(encodedStrings[1]));
			WizardAction.markInError(request);
		} catch (NmmOperationException e) {
			Trace.logError(encodedStrings[9], encodedStrings[18] + e);
			errors.add(encodedStrings[15], new ActionError(encodedStrings[16]));
			WizardAction.markInError(request);
		}
	}	

	public String navigate(
			String aFlowPageId,
			HttpServletRequest request,
			WizardActionForm aWizardForm,
			ActionErrors errors) {

		// Counts tokens only on next; for two ids, unitCount reaches 2, which exceeds limit 1, so
		// the error is queued on the second token.
		if (aFlowPageId.equals(NAV_NEXT)) {
			// get units string
			String ids = (String)aWizardForm.get(encodedStrings[27]);

			int unitCount = 0;
			StringTokenizer st = new StringTokenizer(ids, "");
			while (st.hasMoreTokens()) {
				st.nextToken();
				unitCount++;
				if(unitCount > limit) {
					Trace.logError(encodedStrings[24],
							encodedStrings[26]);
					errors.add(encodedStrings[23], 
							new ActionError(encodedStrings[25]));
					// Returns null without calling super and, unlike init, without markInError.
					return null;
				}
			}
		}
		
		// Reached for one id, no ids, or any non-next action.
		return super.navigate(aFlowPageId, request, aWizardForm, errors);
	}

    /**
     * XORs each character in place with a five-entry key, cycling by index modulo five, then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        char[] keys = { 0x002a, 0x004b, 0x0048, 0x005e, 0x0023 };

        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] ^= keys[i % keys.length];

        return new String(chars).intern();
    }

    /**
     * Inputs shorter than two characters get their first character XORed with one extra constant
     * before decodeString runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x0023;
        return chars;
    }
}
