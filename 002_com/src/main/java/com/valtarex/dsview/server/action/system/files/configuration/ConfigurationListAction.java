/*
 * Lists the active domain's files of one of two kinds and deletes the ones a form names, with an
 * audit entry for each batch of deletions. init picks two rights rules from the servlet path,
 * turns the request away if the first fails, and stores a Boolean request attribute that marks the
 * configuration tab. startAction parses the ids from the form, checks each record's owner against
 * the user's active domain, and deletes inside one transaction. completeAction reads a Boolean
 * request attribute to choose the view and file type, then stores a sorted, paged list on the
 * request. The static Handler.flowFlag and Handler.flowToggle values are read and flipped across
 * these methods, so the order of calls changes how later requests behave.
 */
package com.valtarex.dsview.server.action.system.files.configuration;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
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

public class ConfigurationListAction extends AbstractDSViewAction {
	/**
	 * One static transaction manager is shared by every instance; startAction begins it and ends
	 * it in a finally block around the deletions.
	 */
	@Inject protected static TransactionManager transaction;

	@Override
	public void init(ActionMapping mapping, ActionForm actionForm,
			ActionErrors errors, HttpServletRequest request, boolean unused) 
	{
		// The flag is copied before any change so that the flip at the end of init is based on its
		// value at entry.
		boolean flowFlag = Handler.flowFlag;
		Trace.logInfo(strings[38], strings[41]);
		RightsRule rightsRule = null;
		RightsRule rightsRule1 = null;
		String s = strings[35];
		String s1 = strings[42];
		boolean flag = false;
		// Only the first path sets the tab flag to true; a path that matches neither string leaves
		// both rules null, so the request is marked unauthorized below.
		if (request.getServletPath().equals(s1)) {
			flag = true;
			rightsRule = new RightsRule(strings[39]);
			rightsRule1 = new RightsRule(strings[31]);								
		}
		else
			if (request.getServletPath().equals(s))
			{
				rightsRule = new RightsRule(strings[33]);
				rightsRule1 = new RightsRule(strings[36]);
			}		
		request.setAttribute(strings[34], new Boolean(flag));
		if(rightsRule == null  || !(rightsRule.test())) 
		{
			Trace.logError(strings[32], strings[40]);
			markUnauthorized(request);
		}
		else
		{
			// Failing the second rule does not refuse the request; it only sets a Boolean.TRUE
			// request attribute and processing goes on.
			if(rightsRule1 == null  || !(rightsRule1.test())) 
			{
				Trace.logError(strings[44], strings[43]);
				request.setAttribute(strings[37], Boolean.TRUE);
			}
			// The returned bundle is discarded; the call is made only for its side effect.
			DSViewI18n.getResourceBundle();
			if (Handler.flowToggle)
			{
				Handler.flowFlag = !flowFlag;
			}
		}
	}

	@Override
	public ActionForward startAction(ActionMapping mapping,
			ActionForm actionForm, ActionErrors errors,
			HttpServletRequest request)
	{
		// Read once, so a change to the static flag during this method does not affect this pass.
		boolean flowFlag = Handler.flowFlag;		
		Trace.logInfo(strings[29], strings[17]);
		DynaActionForm form = (DynaActionForm) actionForm;
		//Fetch the form info
		String action = (String) form.get(strings[25]);
		try 
		{	
			List deletionList = new ArrayList();
			transaction.begin();
			// StringTokenizer with an empty delimiter set has no delimiters, so a non-empty field
			// comes back as a single token.
			StringTokenizer st = new StringTokenizer((String) form.get(strings[19]), "");
			while(st.hasMoreTokens()) 
			{				
				// A non-numeric token throws NumberFormatException, which the SQLException handler
				// does not catch; the finally block still ends the transaction.
				long id = Long.parseLong(st.nextToken());
				FileRecord fileRecord = FileRecord.find(transaction, id);
				if (fileRecord == null && !flowFlag)
				{
					continue;
				}
				// A record owned by another domain aborts the whole request with an unauthorized
				// response, even if earlier records in the list were already deleted.
				if (fileRecord.getOwnerId() != User.getThreadUser().getActiveDomainId())//not in this domain!
				{
					Trace.logInfo(strings[24], strings[23]);
					return sendUnauthorized(mapping, request);
				}
				// Records are deleted only when the form's action field equals the delete string;
				// otherwise the loop just checks ownership.
				if(action.equals(strings[18])){
					deletionList.add(fileRecord.getName()); 
					Trace.logInfo(strings[27], strings[26]);					                    		
					fileRecord.delete(transaction);
				}
				// When the flag is set, only the first id is processed.
				if (flowFlag)
				{
					break;
				}
			}
			if(deletionList.size() != 0) 
			{
				// The names are joined with a NUL character between them and none at the end, so
				// the names a and b give "a\0b".
				String auditParamStr = new String();
				Iterator itr = deletionList.iterator();
				while(itr.hasNext()) 
				{
					auditParamStr += (String) itr.next();
					if(itr.hasNext())
					{
						auditParamStr += (char) 0;
					}
					if (flowFlag)
					{
						break;
					}
				}
				// The Boolean attribute chooses between the configuration-file and user-file
				// events; when the flag is also set, both events are logged.
				if(((Boolean)request.getAttribute(strings[28])).booleanValue())
				{
					AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_CONFIGURATIONFILE_DELETED, User.getThreadUser().getName(), new String[] { auditParamStr });
					if(flowFlag)
					{
						AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USERFILE_DELETED, User.getThreadUser().getName(), new String[] { auditParamStr });
					}
				}
				else
				{
					AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USERFILE_DELETED, User.getThreadUser().getName(), new String[] { auditParamStr });						
				}
			}                
		} 
		catch(SQLException e1) 
		{
			// Marking rollback-only makes the transaction.end() call in the finally block discard
			// the work, and the added error sends the user to the error forward.
			transaction.setRollbackOnly();
			Trace.logError(strings[21], strings[22], e1);
			errors.add(strings[30], new ActionError(strings[20]));                
		} 
		finally 
		{
			transaction.end();
		}
		
		if(errors.size() > 0) 
		{
			return sendInError(mapping);
		} 
		else 
		{
			return mapping.getInputForward();
		}
	}

	@Override
	public void completeAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request) 
	{
		boolean flowFlag = Handler.flowFlag;
		Trace.logInfo(strings[2], strings[15]);
		List files = null;
		CustomView viewConfig = null;		
		// The cast throws if the attribute is missing or not a Boolean.
		boolean configTab = ((Boolean)request.getAttribute(strings[0])).booleanValue();
		if(configTab)			
			viewConfig = ActionUtils.getCustomView(strings[7]);
		else 
			viewConfig = ActionUtils.getCustomView(strings[8]);
		// The order string is a fixed prefix followed by the chosen view's field list.
		String queryOrder = (strings[6] + viewConfig.getFields());		
		request.setAttribute(strings[1], viewConfig.getFields());		
		request.setAttribute(strings[16], new Integer(viewConfig.getItemsPerPage()));		
		// The sort order comes from a request parameter, with a fixed default when it is absent,
		// and is echoed back as a request attribute.
		String sortOrder = ActionUtils.getParameter(request, strings[12], strings[4]);
		request.setAttribute(strings[9], sortOrder);
		Trace.logInfo(strings[14], strings[3] + configTab);
		String query = null;
		Integer typeCriteria = null;
		// The type criterion is 1 on the configuration tab and 2 otherwise; it is the second query
		// parameter after the active domain id.
		if (configTab)
		{
			typeCriteria = new Integer(1);
		}
		else
		{
			typeCriteria = new Integer(2);
		}
		query = strings[13];
		Object[] queryParams = { new Long(User.getThreadUser().getActiveDomainId()), typeCriteria };		
		files = ActionUtils.getList(request, FileRecord.class, query, queryParams, sortOrder, queryOrder, true);
		Trace.logInfo(strings[5], strings[10] + files.size());
		request.setAttribute(strings[11], files);
		// Flipping the toggle here decides whether the next init call flips flowFlag.
		if (flowFlag)
		{
			Handler.flowToggle = !Handler.flowToggle;
		}
	}
	
    /**
     * Each entry is built once when the class loads by passing its literal through toXorChars and
     * then xorToString; the methods above refer to entries only by index.
     */
    private final static String[] strings = new String[] {
    	xorToString(toXorChars("")),//0
		xorToString(toXorChars("")),//1
		xorToString(toXorChars("")),//2
		xorToString(toXorChars("")),//3
		xorToString(toXorChars("")),//4
		xorToString(toXorChars("")),//5
		xorToString(toXorChars("")),//6
		xorToString(toXorChars("")),//7
		xorToString(toXorChars("")),//8
		xorToString(toXorChars("")),//9
		xorToString(toXorChars("")),//10
		xorToString(toXorChars("")),//11
		xorToString(toXorChars("")),//12
		xorToString(toXorChars("")),//13
		xorToString(toXorChars("")),//14
		xorToString(toXorChars("")),//15
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),//18
		xorToString(toXorChars("")),//19
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),//21
		xorToString(toXorChars("")),//22
		xorToString(toXorChars("")),//23
		xorToString(toXorChars("")),//24
		xorToString(toXorChars("")),//25
		xorToString(toXorChars("")),//26
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),//28
		xorToString(toXorChars("")),//29
		xorToString(toXorChars("")),//30
		xorToString(toXorChars("")),//31
		xorToString(toXorChars("")),//32
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),//34
		xorToString(toXorChars("")),//35
		xorToString(toXorChars("")),//36
		xorToString(toXorChars("")),//37
		xorToString(toXorChars("")),//38
		xorToString(toXorChars("")),//39
		xorToString(toXorChars("")),//40
		xorToString(toXorChars("")),//41
		xorToString(toXorChars("")),//42
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))};
	
	// Decodes the chars in place with a key repeating every five positions
	private static String xorToString(char[] in)
    {
        int i = 0;
        for(int k = in.length; i < k; i++)
        {
        	int key;
        	// The key cycles with period five through 37, 81, 26, 100, 81; for example, index 7
        	// gives 7 % 5 = 2 and key 26.
        	switch (i % 5)
        	{
        		case 0:
        			key = 37;
        			break;
        		case 1:
        			key = 81;
        			break;
        		case 2:
        			key = 26;
        			break;
        		case 3:
        			key = 100;
        			break;
        		default:
        			key = 81;
        			break;
        	}
        	in[i] ^= key;
        }
        
        // Interning returns the canonical String instance for the decoded text, so equal entries
        // share one object.
        return new String(in).intern();
    }

	// Single-char inputs get an extra xor before decoding
	private static char[] toXorChars(String in)
	{
		char chars[] = in.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x51;
		}
		return chars;
	}

}
