/*
 * Applies a chosen configuration template to the unit held in the wizard form and records what
 * happened. The file id comes from a request parameter. Any value above -1 runs
 * ConfigurationTemplateInterface.ConfigureUnit, either as an apply or as a replace chosen by the
 * form's operation value. On success the form receives an operation-info value, an optional
 * per-unit summary list and the configured file's name, and an audit event is logged. Each failure
 * type adds its own error and sets a form field. Every path, including a skipped selection, ends
 * with the base navigate, driven by an action parameter from the request.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.configfile.ConfigurationTemplateInterface;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Applies the selected configuration template to the unit and records the result.
 */
public class NewAppInitTemplateProcess extends WizardPage implements AddApplianceWizardConstants
{
	/**
	 * Overrides action rather than navigate, yet still hands off to the base navigate at the end
	 * so the wizard moves on from this step.
	 */
	@Override
	public String action(HttpServletRequest request,
			WizardActionForm form, ActionErrors errors)
	{
		Integer operation = (Integer)form.get(stringTable[2]);
		Unit unit = (Unit)form.get(stringTable[29]);
		String fileIds = request.getParameter(stringTable[33]);
		// The parameter must parse as a long; this parsing happens before the try, so a missing or
		// non-numeric value is not handled by the catches below.
		long selectedFileId = Long.valueOf(fileIds).longValue();
		// A value of -1 or less skips the template call and only sets one form field in the else
		// branch.
		if (selectedFileId > -1)
		{
			try
			{
				ConfigurationTemplateInterface configurationTemplateInterface = new ConfigurationTemplateInterface();
				AuditEvent event = AuditEvent.EVENT_CONFIGURATION_TEMPLATE_APPLIED;
				// Apply, together with the applied audit event, is the default when the operation
				// value is null or not 1.
				int operationType = ConfigurationTemplateInterface.OPERATION_APPLY;
				// an operation value of 1 replaces the configuration instead of applying it
				if(operation != null && operation.intValue() == 1)
				{
					// The audit event switches together with the operation type so that the log
					// entry matches what was done.
					operationType = ConfigurationTemplateInterface.OPERATION_REPLACE;
					event = AuditEvent.EVENT_CONFIGURATION_TEMPLATE_REPLACEMENT;
				}
				Map resultMap = configurationTemplateInterface.ConfigureUnit(unit, selectedFileId, operationType);
				Trace.logInfo(stringTable[30], stringTable[12]);
				// The result map must hold a Long under this key; a missing entry fails on
				// unboxing and ends in the generic Exception handler.
				long configuredOid = (Long) resultMap.get( stringTable[37]);
				Trace.logInfo(stringTable[17], stringTable[11] + configuredOid);
				FileRecord deviceFileRecords = null;
				
				// This default is kept whenever the summary is absent, empty or unreadable.
				String operationInfo = stringTable[15];
				List<List<String>> details = new ArrayList<List<String>>();
				// A failure while reading the summary is only logged, so the template result still
				// counts as a success.
				try
				{
					String summaryStr = (String)resultMap.get(stringTable[27]);
					if (summaryStr != null && summaryStr.length() > 0)
					{
						operationInfo = stringTable[5];
						List<String> info = new ArrayList<String>();
						// Concatenating with "" turns a null unit name into the text "null" rather
						// than failing.
						info.add(unit.getName() +"");
						info.add(summaryStr);
						details.add(info);
						// details holds a single row of [unit name, summary], for example
						// ["unit-a", summaryStr].
						form.set(stringTable[38], details);
					}
				}catch(Exception e)
				{
					Trace.logInfo(stringTable[39], stringTable[43] + e.getMessage());
				}
				// Set after the inner try on every success path, so the form always gets either
				// the default or the summary-based value.
				form.set(stringTable[32], operationInfo);
				
				// The record is looked up by the oid that ConfigureUnit returned, and its name is
				// stored only when a record is found.
				deviceFileRecords = (FileRecord)FileRecord.find(configuredOid);
				if(deviceFileRecords != null){
					String fileName = deviceFileRecords.getName();
					form.set(stringTable[18], fileName);
				}
				form.set(stringTable[3], stringTable[23]);
				AuditLogService.log(User.getThreadUser().getActiveDomain(), event,
						unit, User.getThreadUser().getName(),
						new String[] { deviceFileRecords.getName(), unit.getName() });
			}
			catch(NmmOperationException nmme)
			{
				Trace.logError(stringTable[41], stringTable[22] + nmme.getMessage(), nmme);
				// The error message key comes from the exception's own error code rather than a
				// fixed table entry.
				errors.add(
						stringTable[35],
						new ActionError(nmme.getErrorCodeString()));
				form.set(stringTable[6], stringTable[20]);    		
			}
			catch(FileNotFoundException fnfe)
			{
				Trace.logError(stringTable[14], stringTable[26] + fnfe.getMessage(), fnfe);
				errors.add(
						stringTable[24],
						new ActionError(stringTable[25]));
				form.set(stringTable[0], stringTable[28]);
			}
			catch(IllegalArgumentException iae)
			{
				// Comes after the two more specific catches and before Exception, so an
				// IllegalArgumentException raised inside the try lands here.
				Trace.logError(stringTable[1], stringTable[4] + iae.getMessage(), iae);
				form.set(stringTable[42], stringTable[16]);
				errors.add(
						stringTable[7],
						new ActionError(stringTable[21]));
			}
			catch(Exception e)
			{
				Trace.logError(stringTable[19], stringTable[9], e);
				errors.add(
						stringTable[10],
						new ActionError(stringTable[40]));
				form.set(stringTable[36], stringTable[13]);    		
			}
		}
		else 
		{
			form.set(stringTable[31], stringTable[8]);
		}
		// The same request-supplied action drives navigation after success, after any handled
		// failure and after a skipped selection.
		String actionValue = request.getParameter(stringTable[34]);
		return super.navigate(actionValue, request, form, errors);
	}
	/** Table of XOR strings */
	private static final String[] stringTable =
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
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	/*
	 * Utility method to convert a string to XOR-format
	 */
private static char[] toXorChars( String str )
{
	// toCharArray returns a new array, so decodeString below can change it in place without
	// touching the literal.
	char[] chars = str.toCharArray();

	/* Strings shorter than two characters get an extra XOR on their first character */
	if ( chars.length < 2 )
		chars[0] ^= ',';

	return chars;
}

/*
 * Utility method to decode an xor string
 */
private static String decodeString( char[] encodedChars )
{
	// Index mod 5 cycles through five XOR keys; XORing a character twice with the same key gives
	// back the original character.
	for ( int charNum = 0, end = encodedChars.length; charNum < end; charNum++ )
	{
		switch (charNum % 5)
		{
			case 0:  encodedChars[charNum]=(char)(encodedChars[charNum]^'\u0016') ; break;
			case 1:  encodedChars[charNum]=(char)(encodedChars[charNum]^'\u007f') ; break;
			case 2:  encodedChars[charNum]=(char)(encodedChars[charNum]^'O') ; break;
			case 3:  encodedChars[charNum]=(char)(encodedChars[charNum]^'&') ; break;
			default: encodedChars[charNum]=(char)(encodedChars[charNum]^',') ; break;
		}
	}

	// The String copies the modified array, and intern returns the shared canonical instance.
	return new String(encodedChars).intern();
}
}
