/*
 * Handles requests that rename a stored file record, from either an admin or a user path. init
 * chooses a pair of rights rules by servlet path, requires both to pass, loads the record by the
 * form's id, checks that its owner matches the user's active domain, and stores the record and an
 * admin flag as request attributes. startAction reads a record and flag from request attributes,
 * copies the form's values onto the record, saves it inside a transaction and writes an audit
 * event whose type depends on the flag. All message and key strings come from the _fs table.
 */
package com.valtarex.dsview.server.action.system.files.configuration;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyNameAction extends AbstractDSViewAction
{
	/**
	 * Static, so every instance and request shares one manager; startAction opens and closes a
	 * transaction on it for each modification.
	 */
	@Inject
	protected static TransactionManager transaction;
	// This is the main action for modifying the names of files.  The
	// init method runs security checks on whether the user can modify
	// the file names.  If a check fails the request is marked unauthorized,
	// and lookup problems set errors in the request.  If there is no problem
	// it loads the file record and, when setting up, copies it into the form object.
 
	
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
						HttpServletRequest request, boolean setup)
	{	
		Trace.logInfo(_fs[22],_fs[23]);
		boolean fromAdminScreen = false;
		DynaActionForm dynaForm;
		RightsRule rightsCheck = null, rights = null;
		
		// A servlet path matching neither branch leaves both rules null, so the request falls to
		// the unauthorized branch.
		if (request.getServletPath().equals(_fs[36]))
		{
			fromAdminScreen = true;
			rightsCheck = new RightsRule(_fs[38]);
			rights = new RightsRule(_fs[31]);
		}
		else if (request.getServletPath().equals(_fs[19]))
		{
			rightsCheck = new RightsRule(_fs[37]);
			rights = new RightsRule(_fs[29]);
		}
		// The flag is stored before the rights test, so it is present even on requests that are
		// then rejected.
		request.setAttribute(_fs[17], new Boolean(fromAdminScreen)); 
		// first check if the user has both required rights
		if (rightsCheck != null && rightsCheck.test() && rights != null && rights.test())
		{
			dynaForm = (DynaActionForm) form;
			FileRecord fileRecord;
			try
			{
				// The form field must hold a Long; a null value would throw NullPointerException
				// on unboxing.
				fileRecord = FileRecord.find(((Long) dynaForm.get(_fs[20])).longValue());
				// A missing record and one owned by another domain are treated the same, so a
				// caller cannot tell them apart from the error.
				if (fileRecord == null || fileRecord.getOwnerId() != User.getThreadUser().getActiveDomainId())
				{
					Trace.logError(_fs[21], _fs[40]);
					errors.add(_fs[18], new ActionError(_fs[25]));
					markInError(request);
					return;
				}
				request.setAttribute(_fs[44],
						fileRecord);
			
				if (setup)
				{
					// Copying only on setup fills the form from the stored record for display; on
					// a submit the form keeps the values the user sent.
					BeanUtils.copyProperties(dynaForm, fileRecord);
				}

			}
			catch (SQLException e)
			{
				Trace.logError(_fs[33],_fs[39],e);
				markInError(request);
				errors.add(_fs[43],
						new ActionError(_fs[30]));
			}
			catch (InvocationTargetException e)
			{
				Trace.logError(_fs[32],_fs[35],e);
				markInError(request);
				errors.add(_fs[34],
						new ActionError(
								_fs[26]));
			}
			catch (IllegalAccessException e)
			{
				Trace.logError(_fs[28],_fs[41],e);
				markInError(request);
				errors.add(_fs[24],
						new ActionError(
								_fs[27]));
			}
		} else
		{
			Trace.logError(_fs[42], _fs[16]);
			markUnauthorized(request);
		}
	}
	
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
										HttpServletRequest request)
	{
		// The input forward is returned whether the save succeeds or fails; errors added below
		// carry the outcome.
		ActionForward forward = mapping.getInputForward();
		Trace.logInfo(_fs[15], _fs[6]);
		DynaActionForm modifyNameActionForm = (DynaActionForm) form;
		FileRecord fileRecord = null;
		
		try
		{
			transaction.begin();
			fileRecord = (FileRecord) request.getAttribute(_fs[8]);
			// The form's map entries are written onto the record's matching properties before it
			// is saved.
			BeanUtils.copyProperties(fileRecord, modifyNameActionForm.getMap());
			fileRecord.modify(transaction);
			boolean fromAdminScreen = ((Boolean) request.getAttribute(_fs[7])).booleanValue();
			// do auditing
			if (fromAdminScreen)
			{
				AuditLogService.log(User.getThreadUser()
										.getActiveDomain(), AuditEvent.EVENT_CONFIGURATIONFILE_MODIFIED,
						User.getThreadUser().getName(), new String[] { fileRecord.getName() });
			}
			else
			{
				AuditLogService.log(User.getThreadUser()
										.getActiveDomain(), AuditEvent.EVENT_USERFILE_MODIFIED,
						User.getThreadUser().getName(), new String[] { fileRecord.getName() });
			}
		}
		catch (SQLException e)
		{
			// Only the SQL failure marks the transaction rollback-only; the two reflection
			// failures add an error but leave the transaction to end normally.
			transaction.setRollbackOnly();
			Trace.logError(_fs[0],_fs[5],e);
			errors.add(_fs[11],new ActionError(_fs[3]));
		}
		catch (InvocationTargetException e)
		{
			Trace.logError(_fs[10],_fs[12],e);
			errors.add(_fs[9],new ActionError(_fs[1]));
		}
		catch (IllegalAccessException e)
		{
			Trace.logError(_fs[4],_fs[2],e);
			errors.add(_fs[14],new ActionError(_fs[13]));
		}
		finally
		{
			// Runs on every path, including the exception paths, so each begin is paired with an
			// end.
			transaction.end();
		}
		return forward;
	}

/**
 * Built once at class load by passing each entry through toXorChars and then xorToString; both
 * methods index into it by position.
 */
private static final String[] _fs = {xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")) };

/**
 * Returns the input's characters; a one-character input has that character XORed with 51 here
 * before xorToString applies its position key, so it gets 51 and then 87.
 */
private static char[] toXorChars (String encrypted)
{ 
	char[] xc = encrypted.toCharArray();
	if (xc.length < 2)
		xc[0] = (char)((int)xc[0]^51);
	return xc;
}
private static String xorToString (char[] xorChars)
{
	for (int i = 0, len = xorChars.length; i < len; i++)
	{
		// key repeats every five characters
		int key;
		// The key depends on the position modulo 5, e.g. index 7 gives 7 % 5 = 2 and key 37, and
		// index 10 gives 0 and key 87.
		switch (i % 5)
		{
			case 0:
				key = 87;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 51;
				break;
		}
		xorChars[i] = (char)((int) xorChars[i] ^ key);
	}
	// The array is changed in place, and intern returns the shared canonical instance of the
	// resulting string.
	return new String(xorChars).intern();
}
}
