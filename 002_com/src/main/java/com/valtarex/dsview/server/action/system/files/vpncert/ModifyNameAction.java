/*
 * Lets a user edit a stored file record owned by the user's active domain and saves the change
 * with an audit entry. The rights rules gate read and write access. `init` loads the record by the
 * id in the form, rejects it if missing or owned elsewhere, puts it in a request attribute and
 * fills the form only on first display. `startAction` reads the record back from a request
 * attribute instead of reloading it. It then copies the form map onto it and saves it inside the
 * shared transaction. Every text key and message comes from the `stringTable` built at class load.
 */
package com.valtarex.dsview.server.action.system.files.vpncert;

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

public class ModifyNameAction extends AbstractDSViewAction {

	/**
	 * Static and shared by every instance, so Guice sets it only through static injection.
	 * `startAction` brackets its work with `begin` and `end`.
	 */
	@Inject
	protected static TransactionManager transaction;

	/**
	 * Specify a rights rule to be checked for read access.
	 */
	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule( stringTable[16] );
	}

	/**
	 * Specify a rights rule to be checked for write access.
	 */
	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule( stringTable[0] );
	}

	/**
	 * Looks up the file record to modify and, on first display, copies its
	 * properties into the form.
	 */
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean firstTime) {
		Trace.logInfo(stringTable[31], stringTable[26] );
		
		DynaActionForm f = (DynaActionForm) form;

		// The record's properties are copied into the form only when `firstTime` is true. On later
		// calls the form keeps whatever values it already holds.
		try { 
			// Get the file record
			FileRecord load = FileRecord.find( ((Long) f.get( stringTable[24] )).longValue() );
			// A missing record and a record owned by another domain give the same error, so the
			// response does not show which case happened.
			if( load == null || load.getOwnerId() != User.getThreadUser().getActiveDomainId() )
			{
				Trace.logError(stringTable[34], stringTable[35] );

				ActionError e = new ActionError(stringTable[18]);
				errors.add( stringTable[19], e);
				markInError( request );				
				
				// Returning here skips both the request attribute and the form copy, so nothing
				// downstream sees a record.
				return;
			}
			
			// Save it where it can be accessed
			request.setAttribute( stringTable[22], load );

			// Set the fields
			if ( firstTime )
			{
				// Copy the record properties into our form
				BeanUtils.copyProperties( f, load );
			}
	    } 
		catch( SQLException e )
		{
			// Each of the three catch blocks marks the request in error and adds its own message
			// under its own key. Any of them also leaves the form unfilled.
			Trace.logError(stringTable[20], stringTable[17], e );
			markInError( request );
			ActionError e1 = new ActionError(stringTable[23]);
			errors.add( stringTable[27], e1 );		
		}			
		catch( InvocationTargetException e )
		{
			Trace.logError(stringTable[21], stringTable[30], e );
			markInError( request );
			ActionError e1 = new ActionError(stringTable[25]);
			errors.add( stringTable[28], e1 );		
		}			
		catch( IllegalAccessException e )
		{
			Trace.logError(stringTable[32], stringTable[29], e );
			markInError( request );
			ActionError e1 = new ActionError(stringTable[36]);
			errors.add( stringTable[33], e1 );		
		}
	}

	/**
	 * Copies the form values into the stored record, saves it and writes an
	 * audit log entry.
	 */
	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {

		Trace.logInfo(stringTable[12], stringTable[4] );

		DynaActionForm f = (DynaActionForm) form;

		// The `finally` block calls `end` on every path, including after an exception. The record
		// is taken from the request attribute and every matching entry of the form map is copied
		// onto it before `modify`.
		try {
			// Begin our transaction
			transaction.begin();
			
			// Retrieve it
			FileRecord load = (FileRecord) request.getAttribute( stringTable[14] );
			
			// Store the data
			BeanUtils.copyProperties( load, f.getMap() );
			
			// Update it in the DB
			load.modify( transaction );
			
			// Add it to the audit log
			AuditLogService.log( User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_PKCS12FILE_MODIFIED, 
										 User.getThreadUser().getName(), new String[] { load.getName() });

	    } catch( SQLException e ){
			// Only this SQL failure marks the transaction rollback-only. The two reflection
			// failures below add an error but leave the transaction state as it is.
			transaction.setRollbackOnly();
			Trace.logError(stringTable[15], stringTable[10], e);
			ActionError e1 = new ActionError(stringTable[3]);
			errors.add( stringTable[13], e1);
		} catch( InvocationTargetException e ){
			Trace.logError(stringTable[9], stringTable[8], e);
			ActionError e1 = new ActionError(stringTable[6]);
			errors.add( stringTable[5], e1);		
	    } catch( IllegalAccessException e ){
			Trace.logError(stringTable[11], stringTable[1], e);
			ActionError e1 = new ActionError(stringTable[7]);
			errors.add( stringTable[2], e1);		
		} finally {
			// Commit or rollback all transactions
			transaction.end();
		}

		// The input forward is returned whether or not errors were added. Unlike `init`, this
		// method never calls `markInError`.
		return mapping.getInputForward();
	}
	
	/**
	 * Copies the string into a new array. An input shorter than two characters also has its first
	 * char XORed with 47, the same value as the fifth mask slot, before `xorToString` runs.
	 */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 47;
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a mask chosen by its index modulo 5. For example, index 7 gives
	 * 7 % 5 = 2, so the mask is 115. Applying the same masks twice restores the input. The result
	 * is interned so equal entries share one instance.
	 */
	private static String xorToString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 125; break;
			case 1: mask = 98; break;
			case 2: mask = 115; break;
			case 3: mask = 24; break;
			default: mask = 47; break;
			}
			chars[i] ^= mask;
		}
		return (new String(chars)).intern();
	}
	
	/**
	 * Built once when the class initializes, with entries 0 to 36. Members refer to entries only
	 * by index, so changing the order changes which text each call uses.
	 */
	private static final String[] stringTable = new String[] {
		xorToString(toXorChars("")),		// 0
		xorToString(toXorChars("")),		// 1
		xorToString(toXorChars("")),		// 2
		xorToString(toXorChars("")),		// 3
		xorToString(toXorChars("")),		// 4
		xorToString(toXorChars("")),		// 5
		xorToString(toXorChars("")),		// 6
		xorToString(toXorChars("")),		// 7
		xorToString(toXorChars("")),		// 8
		xorToString(toXorChars("")),		// 9
		xorToString(toXorChars("")),		// 10
		xorToString(toXorChars("")),		// 11
		xorToString(toXorChars("")),		// 12
		xorToString(toXorChars("")),		// 13
		xorToString(toXorChars("")),		// 14
		xorToString(toXorChars("")),		// 15
		xorToString(toXorChars("")),		// 16
		xorToString(toXorChars("")),		// 17
		xorToString(toXorChars("")),		// 18
		xorToString(toXorChars("")),		// 19
		xorToString(toXorChars("")),		// 20
		xorToString(toXorChars("")),		// 21
		xorToString(toXorChars("")),		// 22
		xorToString(toXorChars("")),		// 23
		xorToString(toXorChars("")),		// 24
		xorToString(toXorChars("")),		// 25
		xorToString(toXorChars("")),		// 26
		xorToString(toXorChars("")),		// 27
		xorToString(toXorChars("")),		// 28
		xorToString(toXorChars("")),		// 29
		xorToString(toXorChars("")),		// 30
		xorToString(toXorChars("")),		// 31
		xorToString(toXorChars("")),		// 32
		xorToString(toXorChars("")),		// 33
		xorToString(toXorChars("")),		// 34
		xorToString(toXorChars("")),		// 35
		xorToString(toXorChars(""))		// 36
	};
}
