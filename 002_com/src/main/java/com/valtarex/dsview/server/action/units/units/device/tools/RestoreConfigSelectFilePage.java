/*
 * Prepares a selection page listing stored file records that can be restored to a unit. init takes
 * the unit and a target type from the form, checks that the unit's Nmm supports the needed
 * feature, then gathers FileRecords in the current user's active domain for each file category
 * that TypeUtil reports for that type and unit. The list is narrowed by a search value from the
 * request and saved into the form for the page to show. Each failure adds an ActionError and marks
 * the request in error through WizardAction rather than throwing.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.db.DbUtil;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class RestoreConfigSelectFilePage extends WizardPage implements ConfigFileWizardConstants
{
	private static final String[] strings = {
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};

	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		try
		{
			Nmm nmm;
			Unit unit = (Unit) form.get(strings[7]);
			// A missing form value fails the unboxing here; the resulting NullPointerException is
			// caught by the Throwable handler.
			int target_type = ((Integer) form.get(strings[21])).intValue();
			nmm = unit.getNmm();

			// The search value is both stored as a request attribute and used later to filter the
			// records.
			String searchNmmPath = ActionUtils.getParameter(request, strings[5], strings[20]);
			request.setAttribute(strings[25], searchNmmPath);

			int type = -1;

			// Only target types 1 and 2 are accepted and each maps to the same number; any other
			// value throws into the Throwable handler.
			switch (target_type)
			{
				case 1:
					type = 1;
				break;
				case 2:
					type = 2;
				break;
				default:
					throw new Exception(strings[9] + target_type);
			}

			boolean featureSupported = nmm != null && nmm.isFeatureSupported(strings[1]);

			if (!featureSupported)
			{ // unsupported
				Trace.logError(strings[26], strings[14]);
				errors.add(strings[22], new ActionError(strings[16]));
				WizardAction.markInError(request);
				return;
			}

			Domain activeDomain = User.getThreadUser().getActiveDomain();
			// get list of configuration files compatible with the device specified
			DbUtil db = (DbUtil) GlobalInjectService.getService(DbUtil.class);

			// The external category value for type is mapped back to a list of internal Integer
			// categories for this unit; one database query runs per category and its results are
			// appended, so records matching several categories are kept once per match.
			List fileCategories = TypeUtil.getFileTypeInternalValues(TypeUtil.getFileCategoryExternalValue(type), unit);
			List records = new ArrayList();

			for (int i = 0; i < fileCategories.size(); i++)
			{
				int fileCategory = ((Integer) fileCategories.get(i)).intValue();
				records.addAll(FileRecord.findAllByTypeAndProductCodeAndOwner(db.transaction, type, fileCategory, activeDomain));
			}

			if (records.isEmpty())
			{
				Trace.logError(strings[6], strings[2]);
				// The empty-list error key depends on target_type, so type 1 and type 2 report
				// different messages.
				if (target_type == 1)
				{
					errors.add(strings[17], new ActionError(strings[23]));
				}
				else
				{
					errors.add(strings[27], new ActionError(strings[10]));
				}
				WizardAction.markInError(request);
				return;
			}

			// Filtering happens after the emptiness check, so a search that matches nothing still
			// stores an empty list without an error.
			records = ActionUtils.getFilteredList(request, records, searchNmmPath, strings[0]);
			// Build list of available saved configurations
			form.set(strings[15], records);
			request.setAttribute(strings[3], new Integer(10));
		}
		catch (SQLException e)
		{
			Trace.logError(strings[18], strings[11], e);
			errors.add(strings[19], new ActionError(strings[12]));
			WizardAction.markInError(request);
		}
		catch (Throwable t)
		{
			Trace.logError(strings[8], strings[13], t);
			errors.add(strings[4], new ActionError(strings[24]));
			WizardAction.markInError(request);
		}
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length < 2)
		{
			chars[0] ^= 'u';
		}

		return chars;
	}

	private static String decodeString(char[] encryptedChars)
	{
		char[] chars = encryptedChars;
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char key;

			// The XOR key repeats every five positions; position 6, for example, gives 6 % 5 = 1
			// and uses '{'.
			switch (i % 5)
			{
				case 0:
					key = '\r';
				break;
				case 1:
					key = '{';
				break;
				case 2:
					key = 'Q';
				break;
				case 3:
					key = 'f';
				break;
				case 4:
				default:
					key = 'u';
				break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars)).intern();
	}
}
