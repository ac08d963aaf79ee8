package com.valtarex.dsview.server.action.system.files.templates;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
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

/**
 * Lists the stored template files and deletes the selected ones.
 */
public class TemplatesListAction extends AbstractDSViewAction {

	@Inject
	protected static TransactionManager transaction;

	/**
	 * Sets up the read and write rights rules based on the action path and
	 * marks the action unauthorized when read access is missing.
	 */
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest req, boolean repopForm) {
		Trace.logInfo(stringTable[20], stringTable[23] );
		
		// Add a rights rule, based on the action path
		String path = req.getServletPath();
		RightsRule readRight = null;
		RightsRule writeRight = null;
		boolean isList = false;
		if( path.equals( stringTable[16] ) )
		{
			// List page - set up read and write rules
			isList = true;
			readRight = new RightsRule( stringTable[26] );
			writeRight = new RightsRule( stringTable[17] );
		}	
		req.setAttribute( stringTable[25], new Boolean( isList ));
		
		if ( readRight == null || !readRight.test() )
		{
			// User is not authorized to view page - mark action as unauthorized
			Trace.logError(stringTable[19], stringTable[21]);
			markUnauthorized(req);
		}
		else
		{	
			if ( writeRight == null || !writeRight.test() )
			{
				// User can not modify anything
				Trace.logError(stringTable[24], stringTable[22] );
				req.setAttribute(stringTable[18], Boolean.TRUE );
			}

			DSViewI18n.getResourceBundle();
		}
	}

	/**
	 * Deletes the selected templates owned by the active domain and writes
	 * the deleted names to the audit log.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest req){

		Trace.logInfo(stringTable[27], stringTable[38] );

		
		DynaActionForm f = (DynaActionForm) form;
		
		// Save the data
		String op = (String) f.get( stringTable[33] );

		// Decide what to do
		try
		{
			// Begin our transaction
			List templateList = new ArrayList();
			transaction.begin();

			// Each template that is selected has an id number
			//  that is a field in our TOKEN list
			StringTokenizer token = new StringTokenizer( (String) f.get( stringTable[34] ), "" );
			while( token.hasMoreTokens() )
			{
				// Look up the template
				long templateId = Long.parseLong( token.nextToken() );
				FileRecord record = FileRecord.find( transaction, templateId );
				if( record == null ) continue;
				
				// Wrong user?
				if( record.getOwnerId() != User.getThreadUser().getActiveDomainId() )
				{
					Trace.logInfo( stringTable[31], stringTable[35] );
					return sendUnauthorized( mapping, req );				
				}
					
				// Start doing what we wanted to do
				if( op.equals( stringTable[36] ))
				{
					// Prepare the auditLog
					templateList.add( record.getName() );
					
					// Remove the record
					Trace.logInfo( stringTable[28], stringTable[40] );
					record.delete( transaction );				
				}		
			}
			
			// Add it to audit log
			if( templateList.size() != 0 )
			{
				String list = "";
				Iterator i=templateList.iterator(); 
				while( i.hasNext() )
				{
					list = list + (String) i.next();
					if( !i.hasNext() )
						continue;					
					list = list + stringTable[41];
				}
				
				// Log only when the request flag is set
				if(((Boolean)req.getAttribute( stringTable[39] )).booleanValue() )
					AuditLogService.log( User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_DELETED, 
							User.getThreadUser().getName(), new String[] { list });
			}
		}catch( SQLException e ){
			transaction.setRollbackOnly();
			Trace.logError(stringTable[29], stringTable[30], e);
			ActionError e1 = new ActionError(stringTable[32]);
			errors.add(stringTable[37], e1);		
		}
		finally
		{
			// Commit or rollback all transactions
			transaction.end();
		}

		// Verify for errors
		if (errors.size() > 0) {
			return sendInError(mapping);
		}
		
		return mapping.getInputForward();
}

	/**
	 * Retrieves the template records and view settings needed by the page.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest req) {
		Trace.logInfo(stringTable[15], stringTable[6] );

		// Retrieve list of available file records with string filter
		CustomView view = null;
		boolean isList = ((Boolean) req.getAttribute(stringTable[1])).booleanValue();
		if (isList)
		{	
			// Add the criteria for retrieving this information
			view = ActionUtils.getCustomView( stringTable[10] );
		}	
		
		// Add the list of fields to retrieve for this view
		String columns = stringTable[8] + view.getFields();
		req.setAttribute(stringTable[11], view.getFields());		
		req.setAttribute(stringTable[9], new Integer(view.getItemsPerPage()));
		
		// Add the filter text to be used if there is a filter
		String filter = ActionUtils.getParameter(req, stringTable[7], stringTable[3] );
		req.setAttribute(stringTable[0], filter);

		Trace.logInfo(stringTable[5], stringTable[4] + isList );
		Integer domainID = null;
		if (isList) {
			domainID = new Integer( 4 );
		}
	
		List records = ActionUtils.getList(req, FileRecord.class, stringTable[13], new Object[]{
				new Long(User.getThreadUser().getActiveDomainId()), domainID 
		}, filter, columns, true);
		Trace.logInfo(stringTable[2], stringTable[14] + records.size() );
		req.setAttribute(stringTable[12], records);
	}
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 2;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			int mask;
			switch (i % 5)
			{
			case 0: mask = 50; break;
			case 1: mask = 112; break;
			case 2: mask = 22; break;
			case 3: mask = 58; break;
			default: mask = 2; break;
			}
			chars[i] ^= mask;
		}
		return (new String(chars)).intern();
	}
	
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
		xorToString(toXorChars("")),		// 36
		xorToString(toXorChars("")),		// 37
		xorToString(toXorChars("")),		// 38
		xorToString(toXorChars("")),		// 39
		xorToString(toXorChars("")),		// 40
		xorToString(toXorChars(""))		// 41
	};
}
