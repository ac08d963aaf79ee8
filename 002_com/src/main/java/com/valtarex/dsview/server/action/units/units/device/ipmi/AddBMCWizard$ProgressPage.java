/*
 * Wizard page that carries out the adds chosen earlier. It reads the alert settings and event
 * codes from the form and checks the unit right on the host unit. It then asks the proxy for
 * unused ports and calls BMCInfo.add for each selected entry in list order, giving the n-th
 * selected entry the n-th unused port, or null once the ports run out. Progress is split evenly
 * across the selected entries, whether any add returned true is stored in the form, and the result
 * string depends on whether errors were collected.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.taglib.control.ProgressControlTag;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.IPMIProxy;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.types.UnsignedInt;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddBMCWizard$ProgressPage extends WizardPage
{
    public String action(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        ProgressControlTag.setStatus(request, 0);
        
        AddBMCWizard.getAddRight().test();
        // A base value from the form is raised by 1 when a form flag is set, so 2 becomes 3.
        int sendUnresolvedSystemInfo = ((Integer) form.get(strings[13])).intValue();
        if (((Boolean) form.get(strings[0])).booleanValue())
        {
            sendUnresolvedSystemInfo += 1;
        }
        
        String[] enabledTokens 
            = ((String) form.get(strings[18])).split("");
        // A blank first token means no events; otherwise every token must parse as a short, and a
        // NumberFormatException is not caught in this method.
        if (enabledTokens[0].trim().equals(""))
        {
            enabledTokens = new String[0];
        }
        short[] enabledEvents = new short[enabledTokens.length];
        for (int i = 0; i < enabledEvents.length; i++)
        {
            enabledEvents[i] = Short.parseShort(enabledTokens[i]); 
        }

        try
        {
            Unit unit = Unit.find(((Long) form
                    .get(strings[10])).longValue());

            // The unit right on the host unit is checked before the proxy is used at all.
            if (!AddBMCWizard.getUnitRight().test(unit))
            {
                errors.add(strings[15],
                        new ActionError(strings[1]));
                return strings[9];
            }
            IPMIProxy proxy = IPMIHelper.getProxy(unit);
            
            // determine how many ports we have for use
            UnsignedInt[] ports = proxy.getUnusedPorts();
            
            String username = (String) form.get(strings[2]);
            String password = (String) form.get(strings[14]);
            // Alerts are allowed when one form integer is 1, or when another is 2 and a form
            // boolean is true.
            boolean allowAlerts = ((Integer) form.get(strings[17])).intValue() == 1 ||
                       (((Integer) form.get(strings[3])).intValue() == 2 && 
                        ((Boolean) form.get(strings[6])).booleanValue()) 
                    ? true 
                    : false;
            
            boolean added = false;
            List bmcInfos = (List) form.get(strings[7]);
            
            // determine how many BMCs to add
            int numBMCsToAdd = 0;
            // Counting the selected entries first gives each one an equal share of progress; with
            // none selected the second loop never divides.
            for (Iterator i = bmcInfos.iterator();
                i.hasNext();)
            {
                AddBMCWizard$BMCInfo info
                    = (AddBMCWizard$BMCInfo) i.next();
                if (info.isAdded())
                {
                    ++numBMCsToAdd;
                }
            }
            
            // add each added BMC
            int bmcNum = 0;
            for (Iterator i = bmcInfos.iterator();
                i.hasNext();)
            {
                AddBMCWizard$BMCInfo info
                    = (AddBMCWizard$BMCInfo) i.next();
                
                if (info.isAdded())
                {
                    // Integer division sets each entry's range; with three selected entries the
                    // ranges are 0-33, 33-66 and 66-100.
                    ProgressReporter reporter = new ProgressReporter(request,
                            bmcNum * 100 / numBMCsToAdd, (bmcNum+1) * 100 / numBMCsToAdd, null);
                    // The |= operator makes the result true when any entry reports added, and a
                    // later failure cannot clear it.
                    added |= info.add(unit, proxy, (bmcNum < ports.length) ? ports[bmcNum] : null,
                        username, password,
                        sendUnresolvedSystemInfo, enabledEvents, allowAlerts,
                        reporter);
                    // The progress reaches the end of this entry's range whether add succeeded or
                    // returned early.
                    ProgressReporter.forwardProgress(reporter, 1);
                    ++bmcNum;
                }
            }
            
            // Records whether at least one add returned true, which a page that follows can read
            // from the form.
            form.set(strings[16], added ? Boolean.TRUE : Boolean.FALSE);
            
            ProgressControlTag.setStatus(request, 100);
        }
        catch (RemoteException e)
        {
            errors.add(strings[4], IpmiActionHelper.getError(e));
        }
        catch (SQLException e)
        {
            errors.add(strings[12],
                    new ActionError(strings[8]));
        }
        
        // Any error, including one from an add that did not throw, sends the wizard to the error
        // destination.
        if (errors.size() > 0)
        {
            return strings[11];
        }
        return strings[5];
    }
    private static final String[] strings = new String[] {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    };

    private static char[] toXorChars( String value )
    {
        char chars[] = value.toCharArray( );
        if ( chars.length < 2 )
        {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decodeString(char[] value)
    {
        int end = value.length;
        for ( int i = 0; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 7;
                    break;
            }
            value[i] ^= key;
        }
        return new String( value ).intern( );
    }

}
