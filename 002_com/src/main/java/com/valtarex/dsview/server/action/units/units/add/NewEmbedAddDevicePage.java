/*
 * Handles the final action of a wizard that adds an embedded appliance. action reads the type,
 * address, user name, password and discovered unit from the form. Inside one transaction from the
 * static injected TransactionManager, it adds the unit and its connected devices, or loads the
 * stored unit if one with that address is already in the database. It then stores credentials
 * through EMB4CredSupport, EMB3CredSupport or both, marks the unit recently accessed and returns a
 * page name. Each failure writes the type back into the form and returns a page name of its own.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.embedded.EMB3CredSupport;
import com.valtarex.dsview.server.nmms.embedded.EMB4CredSupport;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page that adds an embedded appliance and stores its credentials.
 */
public class NewEmbedAddDevicePage extends WizardPage implements AddApplianceWizardConstants {
	/**
	 * Static, so one TransactionManager is shared by every instance and every call of action.
	 */
	@Inject
	protected static TransactionManager		transaction;
	public static final int TYPE_APPLIANCE =1;
	public static final String FAILED_PAGE_EMBED = decode(toKeyChars(""));
	public static final String TRACE_TXT = decode(toKeyChars(""));
	/**
	 * Text constants built once at class load and referred to by index in the rest of the class.
	 */
	private static final String[] STRINGS = {
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars(""))};
	
    @Override
    public int getButtons(WizardActionForm form) 
    {
        // Clears the bit of value 8 from the superclass's button mask: a mask of 15 (binary 1111)
        // becomes 7, and a mask without that bit is unchanged.
        return super.getButtons(form) & ~8;
    }

    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
			ActionErrors errors) {
        Integer	emb_type = (Integer) form.get(STRINGS[10]);
		String	ip = (String) form.get(STRINGS[4]);
		String	userName = (String) form.get(STRINGS[11]);
        String password = (String) form.get(STRINGS[7]);
        DiscoveredUnit pageNmmInfo = (DiscoveredUnit) form.get(STRINGS[0]);
        boolean nmmManaged = true;
        // Both flags are unboxed from Boolean, so the form must hold non-null values for them.
        boolean isOffline = (Boolean) form.get(STRINGS[28]);
        boolean ignoreVMAccess = (Boolean) form.get(STRINGS[17]);
        // Without a discovered unit the method reports an error and returns before any transaction
        // is begun.
        if (pageNmmInfo == null)
        {
            errors.add(STRINGS[2], new ActionError(
                STRINGS[16]));
            
            return STRINGS[19];
        }
        try
        {
            transaction.begin();	//begin transaction
            
            Unit appliance = null;
            ArrayList connectedDevices = new ArrayList();

            if (pageNmmInfo == null)
            {
                errors.add(STRINGS[13], new ActionError(
                    STRINGS[18]));
                form.set(STRINGS[6], emb_type);
                return STRINGS[27];
            }
            // If the Appliance does not exist
            if(!UnitHelper.checkDbForUnitByAddress(pageNmmInfo.getAddress(),transaction))
            {
        	    	UnitElementViewNode localNode=(UnitElementViewNode)form.get(STRINGS[25]);
                // connectedDevices starts empty and is passed in, and its added-event is logged
                // only when it is non-empty after the call; nmmManaged is always true on this
                // path.
                appliance = UnitHelper.addConnectedDevices(pageNmmInfo, null, transaction,
                    connectedDevices, nmmManaged, isOffline, false,false, ignoreVMAccess,localNode);
                if(!connectedDevices.isEmpty())
                {
                    UnitHelper.logUnitAddedEvent(connectedDevices);
                }
            }	            	
            else
                appliance = Unit.findByIpAddress(pageNmmInfo.getAddress());
        	EMB4CredSupport embSupp4 = new EMB4CredSupport();
    		EMB3CredSupport embSupp3 = new EMB3CredSupport();
    		// Type 102 gets EMB4 credentials including the password, plus EMB3 credentials when
    		// Handler.controlFlag is on; every other type gets only EMB3 credentials, which take
    		// no password.
    		if(emb_type.intValue()==102)
    		{
    			embSupp4.setCredentials(appliance, ip, userName, password);
    			if(Handler.controlFlag)
    				embSupp3.setCredentials(appliance, ip, userName);
    		}
    		else
    			embSupp3.setCredentials(appliance, ip, userName);
    		// Reached only after the credentials are stored, so a failure there skips this touch.
    		UnitRecentlyAccessedHelper.touchOid(appliance.getOid() + "");
        }
        catch(SQLException se)
        {
            // Only the database failure marks the transaction rollback-only; the other catch
            // blocks log and return without it, and every catch writes emb_type back into a form
            // field first.
            transaction.setRollbackOnly();
            Trace.logError(STRINGS[3], STRINGS[26] + se);
            form.set(STRINGS[30], emb_type);
            return STRINGS[5];
        }
	    catch(NmmOperationException nme)
	    {
	       	Trace.logError(STRINGS[15], STRINGS[1] + nme.getMessage(), nme);
	        form.set(STRINGS[31], emb_type);
	        return STRINGS[23];       		
	    }
        catch(ExceptionRequestFailed erf)
        {
            Trace.logError(STRINGS[8], STRINGS[29] + erf.getMessage(), erf);
            form.set(STRINGS[21], emb_type);
            return STRINGS[14];
        }
        catch(LicenseException le)
        {
        	Trace.logError(STRINGS[12], STRINGS[22] + le.getMessage(), le);
        	form.set(STRINGS[32], emb_type);
        	return STRINGS[24];
        }
        finally
        {
            // End the Transaction
            transaction.end();
        }
        // On success one form field is cleared to null and the success page name is returned; this
        // runs after the finally block has ended the transaction.
        form.set(STRINGS[20], null);
        return STRINGS[9];
    }

    // Prepares the encoded text; a single character gets an extra XOR
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char input is XORed with 0x1f here and then with the position-0 key 98, which
        // makes 125 in all.
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Decodes the text with a repeating five-value XOR key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The keys 98, 92, 83, 27 and 31 repeat every five positions, for example position 6
            // uses 6 % 5 = 1 and so key 92.
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
