/*
 * Wizard page that, on the Next step, loads NMM properties either from a freshly uploaded file or
 * from files already listed in a session map, then hands off to the base WizardPage navigation. In
 * the multi-file path it stores in the session the per-file properties map, the list of
 * properties, and a joined string of product names. The properties last loaded are put on the
 * wizard form. Any load failure records an error and returns null without calling the base
 * navigation.
 */
package com.valtarex.dsview.server.action.system.nmms;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmService;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class NmmAddFileWizardPage extends WizardPage
{

	@Override
	@SuppressWarnings("unchecked")
	public String navigate(String nav, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		final String MODULE = encodedStrings[18];
		Trace.logInfo(MODULE, encodedStrings[19]);
		String programName = request.getParameter(encodedStrings[28]);
		String defaultProgName = request.getParameter(encodedStrings[0]);
		List<Properties> nmmList = new ArrayList<Properties>();

		HttpSession session = request.getSession(true);

		HashMap<String, File> tempDirMap = (HashMap<String, File>) session.getAttribute(encodedStrings[12]);

		// Stored in the session on every call, whatever the navigation direction.
		session.setAttribute(encodedStrings[8], defaultProgName);

		if (nav.equals(NAV_NEXT))
		{
			Properties nmmProperties = null;
			HashMap<String, Properties> nmmPropertiesMap = new HashMap<String, Properties>();
			// Only an exact empty string selects the upload path. A missing parameter (null) fails
			// this test and takes the stored-files branch below instead.
			if ("".equals(defaultProgName))
			{
				FormFile uploadFile = (FormFile) form.get(encodedStrings[4]);
				try
				{
					// Properties are parsed straight from the uploaded file's input stream.
					nmmProperties = NmmService.getInstance().getNmmProperties(uploadFile.getInputStream());
				} catch (NmmOperationException e)
				{
					Trace.logError(encodedStrings[9], encodedStrings[6] + e);
					errors.add(encodedStrings[11], new ActionError(e.getErrorCodeString()));
					return null;
				} catch (FileNotFoundException fnfe)
				{
					Trace.logError(encodedStrings[21], encodedStrings[26] + fnfe);
					errors.add(encodedStrings[10],
							new ActionError(encodedStrings[23]));
					return null;
				} catch (IOException e)
				{
					Trace.logError(encodedStrings[17], encodedStrings[20] + e);
					errors.add(encodedStrings[15], new ActionError(encodedStrings[5]));
					return null;
				}
			}
			if (!"".equals(defaultProgName))
			{
				HashMap<String, File> uploadDirMap = (HashMap<String, File>) session.getAttribute(encodedStrings[16]);
				// Each name in the parameter is trimmed and used as a key into the session's
				// name-to-File map. A load failure on any file stops the loop and discards the
				// results gathered so far.
				String[] programs = programName.split(encodedStrings[2]);
				List<String> prodNameList = new ArrayList<String>();
				for (int i = 0; i < programs.length; i++)
				{
					String fileTemp = programs[i].trim();
					File fileName = uploadDirMap.get(fileTemp);
					try
					{
						nmmProperties = NmmService.getInstance().getNmmProperties(fileName);
						nmmPropertiesMap.put(fileTemp, nmmProperties);
					} catch (NmmOperationException e)
					{
						Trace.logError(encodedStrings[1], encodedStrings[24] + e);
						errors.add(encodedStrings[22], new ActionError(e.getErrorCodeString()));
						return null;
					}
					nmmList.add(nmmProperties);
					prodNameList.add(nmmProperties.getProperty(encodedStrings[25]));
				}

				String[] componentNames = prodNameList.toArray(new String[prodNameList.size()]);
				String displayNmmFile = null;
				// Joins the names with a separator between them, so A, B, C becomes A + sep + B +
				// sep + C. With no names, the value stays null.
				for (int i = 0; i < componentNames.length; i++)
				{
					if (i == 0)
					{
						displayNmmFile = componentNames[i];
					} else
					{
						displayNmmFile += (encodedStrings[13] + componentNames[i]);
					}
				}

				session.setAttribute(encodedStrings[14], displayNmmFile);
				session.setAttribute(encodedStrings[3], nmmList);
				session.setAttribute(encodedStrings[7], nmmPropertiesMap);
			}

			// In the multi-file path this is the properties of the last file processed.
			form.set(encodedStrings[27], nmmProperties);

		}
		// Reached only when no error caused an early return.
		return super.navigate(nav, request, form, errors);
	}

	/**
	 * Entries are built at class load through toXorChars and xorToString and are addressed by
	 * index throughout navigate.
	 */
	private static final String[] encodedStrings = { xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };

	/**
	 * A single character is XORed with 33 here and again with 114 in xorToString, a net XOR of 83.
	 * Longer inputs are returned as is.
	 */
	private static char[] toXorChars(String encodeString) {
		char[] chars = encodeString.toCharArray();
		if (chars.length < 2) {
			char c = chars[0];
			chars[0] = (char) (c ^ 33);
		}
		return chars;
	}

	/**
	 * The key is chosen by position modulo 5: 0 gives 114, 1 gives 62, 2 gives 125, 3 gives 62,
	 * and 4 keeps 33. The array is changed in place and the result is interned.
	 */
	private static String xorToString(char[] chars) {
		int length = chars.length;
		char[] encodeChars = chars;
		for (int i = 0; i < length; i++) {
			char c = encodeChars[i];
			int xorCode = 33;
			switch (i % 5) {
			case 0: {
				xorCode = 114;
				break;
			}
			case 1: {
				xorCode = 62;
				break;
			}
			case 2: {
				xorCode = 125;
				break;
			}
			case 3: {
				xorCode = 62;
				break;
			}

			}
			encodeChars[i] = (char) (c ^ xorCode);
		}
		return new String(encodeChars).intern();
	}
}
