/*
 * Wizard page that runs BMC discovery on the proxy of a chosen unit and turns the discovered
 * addresses into the list of BMCInfo entries that later pages edit. action() may cancel an earlier
 * discovery, then starts a new one, stores its id in the form, and polls every three seconds,
 * passing the percentage to the progress control until a final status arrives. navigate() handles
 * one action by cancelling the discovery and collecting whatever has been found so far.
 * buildBMCInfos merges new addresses with the previous list so that names and selections survive a
 * repeat run. Each returned string selects the wizard destination, and null is returned whenever
 * the progress control's setStatus reports false.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.ProgressControlTag;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.osa.ipmi.IPMIHelper;
import com.valtarex.osa.ipmi.IPMIProxy;
import com.valtarex.osa.ipmi.QueryDiscoveryStatusRes;
import com.valtarex.osa.ipmi.StartDiscoveryRes;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddBMCWizard$DiscoverProgressPage extends WizardPage
{
    public String action(HttpServletRequest request, WizardActionForm form,
        ActionErrors errors)
    {
        // The progress control is reset to 0 before any lookup, so it starts from zero even when
        // an exception follows.
        ProgressControlTag.setStatus(request, 0);
        try
        {
            // find the unit
            Unit unit = Unit.find(((Long) form.get(strings[0])).longValue());
            // The unit id read from the form decides which proxy is used for every later call in
            // this method.
            IPMIProxy proxy = IPMIHelper.getProxy(unit);
            
            // if we need to cancel a discovery, do it now
            if (((Boolean) form.get(strings[1]))
                    .booleanValue())
            {
                // A discovery is cancelled under the current thread user's name, and a form
                // boolean is then set to false.
                proxy.cancelDiscovery(User.getThreadUser().getName());
                form.set(strings[12], Boolean.FALSE);
            }
            
            // start discovery
            StartDiscoveryRes sdRes = proxy.startDiscovery(User.getThreadUser()
                .getName(), (String) form.get(strings[4]),
                (String) form.get(strings[19]));
            // A null or empty id means no discovery was started; the response's username is stored
            // in the form and the page routes elsewhere.
            String guid = sdRes.getId();
            
            if (guid == null || guid.length() == 0)
            {
                form.set(strings[18], sdRes.getUsername());
                return strings[10];
            }
            
            // The discovery id is kept in the form, so the id is still there on a later request
            // after this one ends.
            form.set(strings[14], guid);
            
            // monitor the progress of the discovery
            if (!ProgressControlTag.setStatus(request, 0))
            {
                return null;
            }
            // The loop ends only by a return or an exception: status 0 updates progress and polls
            // again, 1 builds the results, 2 stores a username, 3 stores a localized message, and
            // any other status polls again.
            discoveryLoop : while (true)
            {
                try
                {
                    // Polls once every 3000 ms; an interrupted or failed sleep is ignored and the
                    // poll goes ahead.
                    Thread.sleep(3000);
                }
                catch (Exception e)
                {
                    // ignore this
                }
                
                QueryDiscoveryStatusRes qdRes = proxy.queryDiscoveryStatus(guid);
                switch(qdRes.getStatus().intValue())
                {
                    case 0:
                    {
                        // The percentage is a fraction scaled to 0-100 and cut to an int, so 0.375
                        // shows as 37.
                        if (!ProgressControlTag.setStatus(request, 
                                (int) (qdRes.getPercentage() * 100)))
                        {
                            return null;
                        }
                        break;
                    }
                    case 2:
                    {
                        form.set(strings[9],
                                qdRes.getUsername());
                        return strings[11];
                    }
                    case 3:
                    {
                        form.set(
                                strings[20],
                                DSViewI18n.getResourceBundle().getString(
                                        strings[15]));
                        return strings[2];
                    }
                    case 1:
                    {
                        buildBMCInfos(form, proxy.getDiscoveryResult(guid));
                        // A finished discovery with no addresses adds an error and goes to a
                        // different destination from the one used when BMCs were found.
                        if (((List) form.get(strings[5])).size() == 0)
                        {
                            errors.add(strings[8], new ActionError(
                                    strings[6]));
                            return strings[17];
                        }
                        return strings[16];
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // Raised when the unit cannot be found; the page falls through to the default
            // destination at the end.
            errors.add(strings[22],
                    new ActionError(strings[23]));
        }
        catch (RemoteException e)
        {
            // Remote errors are turned into an action error by IpmiActionHelper, and a fault code
            // that matches one table entry picks its own destination.
            errors.add(strings[13], 
                    IpmiActionHelper.getError(e));
            if ((e instanceof AxisFault) 
                    && ((AxisFault) e).getFaultCode().getLocalPart().equals(
                        strings[7]))
            {
                return strings[21];
            }
        }
        
        // The default destination, reached after a database error or a remote error whose fault
        // code does not match.
        return strings[3];
    }
    
    /**
     * Only one action is handled here, by cancelling the running discovery and keeping its partial
     * results; every other action goes to the superclass.
     */
    public String navigate(String action, HttpServletRequest request,
        WizardActionForm form, ActionErrors errors)
    {
        if (action != null && action.equals(strings[33]))
        {
            try
            {
                // cancel discovery
                IPMIProxy proxy = IPMIHelper.getProxy(Unit.find(((Long) form
                        .get(strings[31])).longValue()));
                proxy.cancelDiscovery(User.getThreadUser().getName());
                
                buildBMCInfos(form, proxy.getDiscoveryResult((String) form
                    .get(strings[26])));
                if (((List) form.get(strings[27])).size() == 0)
                {
                    errors.add(strings[29], new ActionError(
                            strings[34]));
                    return strings[25];
                }
                return strings[35];
            }
            catch (SQLException e)
            {
                errors.add(strings[24],
                        new ActionError(strings[36]));
                return strings[28];
            }
            catch (RemoteException e)
            {
                errors.add(strings[30], 
                        IpmiActionHelper.getError(e));
                return strings[32];
            }
        }
        return super.navigate(action, request, form, errors);
    }
    
    /**
     * A null address array counts as empty, and so does a missing previous list. For each new
     * address every previous entry is scanned, and a matching IP copies that entry's name and
     * selection, with the last match winning if several match. The new list replaces the old one
     * in the form and has the fixed size that Arrays.asList gives.
     */
    private void buildBMCInfos(WizardActionForm form, String[] discovered)
    {
        if (discovered == null)
        {
            discovered = new String[0];
        }
        
        List existing = (List) form.get(strings[37]);
        if (existing == null)
        {
            existing = Collections.EMPTY_LIST;
        }

        AddBMCWizard$BMCInfo[] bmcInfos = new AddBMCWizard$BMCInfo[discovered.length];
        for (int i = 0; i < discovered.length; i++)
        {
            AddBMCWizard$BMCInfo info = new AddBMCWizard$BMCInfo(discovered[i], null);
            bmcInfos[i] = info;
            
            for (Iterator j = existing.iterator(); j.hasNext();)
            {
                AddBMCWizard$BMCInfo existingInfo = (AddBMCWizard$BMCInfo) j.next();
                
                if (existingInfo.getIp().equals(info.getIp()))
                {
                    info.setName(existingInfo.getName());
                    info.setAdded(existingInfo.isAdded());
                }
            }
        }
        
        form.set(strings[38], Arrays.asList(bmcInfos));
    }
    /**
     * Built once at class load through toXorChars and decodeString; code reads it by index, so
     * entries must keep their positions.
     */
    private static final String[] strings = new String[] {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    };

    /**
     * For a one-character value the character is also XORed with 92 before decodeString applies
     * its own key.
     */
    private static char[] toXorChars( String value )
    {
        char chars[] = value.toCharArray( );
        if ( chars.length < 2 )
        {
            chars[0] ^= 92;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5 (115, 103, 99, 104,
     * 92), and the result is interned.
     */
    private static String decodeString(char[] value)
    {
        int end = value.length;
        for ( int i = 0; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 92;
                    break;
            }
            value[i] ^= key;
        }
        return new String( value ).intern( );
    }

}
