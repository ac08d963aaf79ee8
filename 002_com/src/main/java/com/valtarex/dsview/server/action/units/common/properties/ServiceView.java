/*
 * Shows and saves the properties of one service. init loads the service by the id request
 * parameter, along with the unit that owns it, and checks the read and write rights on that unit.
 * It flags whether the unit has a parent connection of type 1 and publishes the service type. On a
 * form reset it also copies the fail action and TCP port into the form. startAction writes those
 * two form values back to the service inside a transaction on the shared, injected
 * TransactionManager. The string table built by the two helpers supplies every key and message by
 * index.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * PURPOSE: Show and save the properties of a service
 *
 */

public class ServiceView extends UnitPropertiesAction
{
    /**
     * Injected static, so every instance of this action shares one transaction manager. init and
     * startAction both depend on it being set before they run.
     */
    @Inject
    protected static TransactionManager transaction;

	/**
	 * Key table decoded once at class load; each method below picks its entries by index.
	 */
	private static final String strings[] = { 
	
		decodeString(toScrambledChars("")), 
		decodeString(toScrambledChars("")), 
		decodeString(toScrambledChars("")), 
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),

		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
	};

	/**
	 * Read and write rights rules are each built from one key of the table.
	 */
	@Override
	public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[30]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean resetForm)
    {
        // This flag changes which rights attributes are set and how far the parent-connection scan
        // goes below.
        boolean bDBG=Handler.ag;

        Trace.logInfo(strings[15], strings[14]);
        
        DynaActionForm dyna = (DynaActionForm)form;

        try
        {
            Long id = null;
            Service service = null;
            User user = User.getThreadUser();
            // load the service named by the id parameter
            String sIdParam = (String)request.getParameter(strings[12]);
            id = new Long(sIdParam);
            // The service is looked up by the numeric id parameter, and its unit id then leads to
            // the owning unit.
            service = Service.getServiceByOid(transaction, id.longValue());
            request.setAttribute(strings[26], service);
            Unit unit = Unit.find(service.getUnitId());
            request.setAttribute(strings[28], unit);
            // Without read right the method stops, marked unauthorized, before any connection
            // lookup. Without write right it sets a TRUE flag attribute. The FALSE attribute at
            // strings[19] is set whenever write right is held, and also without write right when
            // the flag is on.
            if(TARGET_READ_RIGHT.test(unit))
            {
            	if(!TARGET_WRITE_RIGHT.test(unit))
            	{
                    Trace.logError(strings[27], strings[16]);
                    request.setAttribute(strings[17], Boolean.TRUE);
                    if (bDBG) request.setAttribute(strings[19], Boolean.FALSE);
                }
            	else
                    request.setAttribute(strings[19], Boolean.FALSE);
            }
        	else
        	{
        		Trace.logError(strings[13], strings[18]);
        		this.markUnauthorized(request);
        		return;
        	}
            // find the parent unit
            List listfParentUnits = UnitConnection.findAllByTargetSideUnit(transaction, unit);
            boolean bServerType = false;
            Iterator itr = listfParentUnits.iterator();
            while (itr.hasNext())
            {
                UnitConnection uc = (UnitConnection)itr.next();
                if (uc.getType() == 1)
                {
                    bServerType = true;
                    if (!bDBG)
                        break;
                }
                if (bDBG)
                    break;
            }
            request.setAttribute(strings[20], new Boolean(bServerType));
            request.setAttribute(strings[22], new Integer(service.getType()));
            // Fail action is stored as an Integer and the port as a String, matching how
            // startAction reads them back.
            if(resetForm)
            {
                dyna.set(strings[23], new Integer(service.getFailAction()));
                dyna.set(strings[21], (new StringBuilder()).append("").append(service.getTcpPort()).toString());
            }
        }
        catch(SQLException se)
        {
            // A database error only adds an error; the request is not marked in error here.
            Trace.logError(strings[29], strings[24], se);
            errors.add(strings[11], new ActionError(strings[25]));
        }
    }

    /**
     * Handles the save. The id comes from a request parameter, which may use a different key from
     * the one init reads.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[7], strings[3]);

        DynaActionForm dyna = (DynaActionForm)form;
        String fromId = request.getParameter(strings[4]);

        try
        {
            transaction.begin();
            Service service = null;
            service = Service.getServiceByOid(transaction, (new Long(fromId)).longValue());
            // Any exception while setting the fail action is swallowed, so a missing or unusable
            // form value leaves the stored fail action unchanged while the port is still saved.
            try
            {
                service.setFailAction((Integer)dyna.get(strings[9]));
            }
            catch (Exception exception) {}
            service.setTcpPort((new Integer((String)dyna.get(strings[1]))).intValue());
            service.save(transaction);
        }
        catch (SQLException sqle)
        {
            Trace.logError(strings[10], strings[5], sqle);
            errors.add(strings[6], new ActionError(strings[8]));
            transaction.setRollbackOnly();
            return mapping.findForward(strings[2]);
        }
        finally
        {
            transaction.end();
        }

        // On success the input page is shown again, so init runs afresh against the saved service.
        return mapping.getInputForward();
    }

    /**
     * Always true; the matching setter ignores any call.
     */
    public boolean getAutoLaunch()
    {
        return true;
    }

    public void setAutoLaunch()
    {
    }
    
    
	private static char[] toScrambledChars(String s) { 
		char[] charArray = s.toCharArray();  
		int len = charArray.length;  
		if (len < 2) 
			charArray[0] ^=2;
		return charArray;
	}
	
	/**
	 * Same position-keyed XOR scheme as the other actions, with its own five keys; for example,
	 * index 0 is XORed with 44 and index 4 with 2.
	 */
	private static String decodeString(char[] charArray) {  
		for (int i = 0, len = charArray.length; i < len; ++i)	{  
			switch(i % 5) {
				case 0:
					charArray[i] ^= 44;	
					break;
				
				case 1:
					charArray[i] ^= 26;
					break;
					
				case 2:
					charArray[i] ^= 19;
					break;

				case 3:
					charArray[i] ^= 3;
					break;

				default:
					charArray[i] ^= 2;
			}
		} 
		return new String(charArray).intern();
	}


}
