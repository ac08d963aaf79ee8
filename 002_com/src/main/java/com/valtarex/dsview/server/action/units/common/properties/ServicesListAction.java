/*
 * Lists the services of a unit and deletes services chosen on that list. init allows only
 * top-level domain members and publishes the unit named by an optional request parameter.
 * startAction reads an action value and a service-id string from the form, and on the delete
 * action removes each listed service in its own transaction. completeAction prepares the custom
 * list view (fields, items per page and a customize flag) and loads the services of the unit given
 * by a request parameter. All keys and messages come by index from the table built at class load.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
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
 * PURPOSE: given a unit, display it's services.
 *
 */

public class ServicesListAction extends AbstractDSViewAction
{
    /**
     * Shared injected transaction manager, used by the deletions in startAction and by the service
     * lookup in completeAction.
     */
    @Inject
    protected static TransactionManager transaction;

	private static final String strings[] = {     
			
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
	};  	

    /**
     * Both rights rules are built from single keys of the table.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return (new RightsRule(strings[0]));
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return (new RightsRule(strings[9]));
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean resetForm)
    {
        Trace.logInfo(strings[6], strings[5]);
        DynaActionForm dyna = (DynaActionForm)form;
        try
        {
            long unitId;
            User user = User.getThreadUser();
            // Users outside the top-level domain are stopped before any lookup takes place.
            if (!user.isTopLevelDomainMember())
            {
                markUnauthorized(request);
                return;
            }
            String unitIdStr = request.getParameter(strings[8]);
            // A missing or empty unit id is not an error; no unit attribute is set in that case.
            if (unitIdStr != null && unitIdStr.length() > 0)
            {
                unitId = Long.parseLong(unitIdStr);
                Unit unit = Unit.find(unitId);
                request.setAttribute(strings[3], unit);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(strings[1], strings[4], e);
            errors.add(strings[2], new ActionError(strings[7]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        boolean bDBG=Handler.ag;
        DynaActionForm dyna = (DynaActionForm)form;
        String action = (String)dyna.get(strings[34]);
        Trace.logInfo(strings[35], (new StringBuilder()).append(strings[33]).append(action).toString());
        // Each token names one service to delete, parsed as a long.
        StringTokenizer st = new StringTokenizer((String)dyna.get(strings[29]), "");
        while (st.hasMoreTokens()) 
        {
        	String serviceId = st.nextToken();
        	if(serviceId != null)
        	{
        		// On the delete action, each service is loaded and deleted in a transaction of its
        		// own, so a failure marks only that token's transaction rollback-only and the loop
        		// moves on. Any other action value logs an error and stops after the first token
        		// without deleting anything.
        		if(action.equalsIgnoreCase(strings[37]))
        		{
        			Trace.logInfo(strings[31], (new StringBuilder()).append(strings[26]).append(serviceId).toString());
        			try
        			{
        				transaction.begin();
        				Service service = Service.getServiceByOid(transaction, Long.parseLong(serviceId));
        				service.delete(transaction);
        			}
        			catch(SQLException sqle)
        			{
        				Trace.logError(strings[24], strings[30], sqle);
        				errors.add(strings[36], new ActionError(strings[27]));
        				transaction.setRollbackOnly();
        			}
        			finally
        			{
        				transaction.end();
        			}
        			if (!bDBG)
        				continue;
        			Handler.e = !Handler.e;
        		}
        	}
        	Trace.logError(strings[32], (new StringBuilder()).append(strings[25]).append(action).toString());
        	break;
    	}
        // One failed deletion is enough to send the request to the error forward, even though
        // other tokens were processed in their own transactions.
        if(errors.size() > 0)
        {
            return mapping.findForward(strings[28]);
        }
        else
        {
            return mapping.getInputForward();
        }
   	}

    
    /**
     * Runs for every display of the list. It publishes the configured view fields and page size,
     * plus the customize flag, which falls back to a default key when the parameter is absent.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[19], strings[18]);
        ActionUtils.CustomView customView = ActionUtils.getCustomView(strings[22]);
        request.setAttribute(strings[16], customView.getFields());
        request.setAttribute(strings[17], new Integer(customView.getItemsPerPage()));
        String enableCustomizeView = ActionUtils.getParameter(request, strings[20], strings[11]);
        request.setAttribute(strings[21], enableCustomizeView);
        String unitId = request.getParameter(strings[15]);
        // Services are loaded only when a unit id parameter is present; a database failure adds an
        // error and leaves the services attribute unset.
        if(unitId != null) 
        {
            try
            {
                Unit unit = Unit.find(transaction, Long.parseLong(unitId));
                List services = Service.getServicesByUnit(transaction, unit);
                request.setAttribute(strings[10], services);
            }
            catch(SQLException sqle)
            {
                Trace.logError(strings[14], strings[13], sqle);
                errors.add(strings[23], new ActionError(strings[12]));
            }
        }
    }
    
	/**
	 * Returns the literal's chars, and for a length below 2 XORs the first one with 56 before
	 * decoding.
	 */
	private static char[] toXorChars(String s) { 
		char[] charArray = s.toCharArray();  
		int len = charArray.length;   
		if (len < 2) 
			charArray[0] ^= 56;
		return charArray;
	}

	/**
	 * XORs each char by its position modulo 5; for example, indexes 1 and 2 both use 125, and
	 * index 4 uses 56. The result is interned.
	 */
	private static String decodeString(char[] charArray) { 			
		for (int i = 0, len = charArray.length; i  < len; ++i)	{  
			switch(i % 5) {
				case 0:
					charArray[i] ^= 121;	
					break;
				
				case 1:
					charArray[i] ^= 125;
					break;
					
				case 2:
					charArray[i] ^= 125;
					break;

				case 3:
					charArray[i] ^= 30;
					break;

				default:
					charArray[i] ^= 56;
			}
		} 
		return new String(charArray).intern();
	}
}
