/*
 * Struts action that prepares a device information view and then fills it from an Amp. init checks
 * that the requested Unit exists and passes the view rule, and that the requested UnitConnection
 * ends at that unit. It then points the form's Amp at the user-side unit and user port of the
 * first connection path. Any failure adds an error and marks the request. completeAction loads
 * that same form Amp and, for each indexed entry of one bean map, replaces assigned language,
 * manufacturer and product codes with resource text.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.Amp.AmpIOException;
import com.valtarex.dsview.server.amp.AmpError;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.amp.BeanMap;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class FruInfoAction extends AbstractDSViewAction
{

    public FruInfoAction()
    {
    }

    /**
     * A new rule is built on each call from a fixed table entry; the read and write rules use
     * different entries.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[57]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[58]);
    }

    /**
     * Each failure path logs, adds a message or flag, and returns early, so the Amp gets a
     * definition only when every check passes.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors messages, HttpServletRequest request, boolean addMarkerIsAllowed)
    {
        Trace.logInfo(strings[1], strings[28]);
        try
        {
            // Unit.find returns null for an unknown oid, which is handled below; SQL failures from
            // either find jump to the catch at the end.
            Unit unit = Unit.find(((Long)((DynaActionForm)form).get(strings[37])).longValue());
            if(unit == null)
            {
                Trace.logError(strings[21], strings[34] + request.getParameter(strings[7]));
                messages.add(strings[15], new ActionError(strings[3]));
                markInError(request);
                return;
            }
            // Failing the view rule ends the request as unauthorized. Failing the modify rule
            // below only sets a Boolean.TRUE request attribute and lets the action continue.
            if(!viewRule.test(unit))
            {
                Trace.logError(strings[29], strings[32]);
                markUnauthorized(request);
                return;
            }
            if(!modifyRule.test(unit))
            {
                Trace.logError(strings[20], strings[11]);
                request.setAttribute(strings[16], Boolean.TRUE);
            }
            // The connection must exist and its target side must be this unit, so a connection
            // belonging to another unit is rejected like a missing one.
            UnitConnection unitConnection = UnitConnection.find(((Long)((DynaActionForm)form).get(strings[23])).longValue());
            if(unitConnection == null || unitConnection.getTargetSideUnitId() != unit.getOid())
            {
                Trace.logError(strings[35], strings[9] + request.getParameter(strings[19]));
                messages.add(strings[30], new ActionError(strings[2]));
                markInError(request);
                return;
            } else
            {
                // Stores a request attribute made by placing the connection oid between two table
                // entries.
                request.setAttribute(strings[10], strings[18] + unitConnection.getOid() + strings[31]);
                Trace.logInfo(strings[33], strings[4]);
                // Only the first path to the end point is used; further paths are ignored, and an
                // empty result is reported as an error.
                Iterator pathItr = ConnectionPathHelper.getConnectionPathsToEndPoint(unitConnection).iterator();
                if(pathItr.hasNext())
                {
                    ConnectionPath cvPath = (ConnectionPath)pathItr.next();
                    // The user port number is turned into a string for setDefinition.
                    String port = "" + cvPath.getUserPort();
                    Unit bridge = cvPath.getUserSideUnit();
                    if(bridge == null)
                    {
                        Trace.logError(strings[17], strings[6]);
                        messages.add(strings[25], new ActionError(strings[14]));
                        markInError(request);
                        return;
                    }
                    // The unit is stored in the request and the Amp is defined on the bridge unit
                    // and port only on this success path.
                    request.setAttribute(strings[38], unit);
                    Amp amp = (Amp)((DynaActionForm)form).get(strings[24]);
                    amp.setDefinition(bridge, strings[0], port);
                } else
                {
                    Trace.logError(strings[12], strings[8]);
                    messages.add(strings[5], new ActionError(strings[27]));
                    markInError(request);
                    return;
                }
            }
        }
        catch(SQLException e)
        {
            // Database errors get the same handling as the failed lookups above: log, message,
            // markInError.
            Trace.logError(strings[13], strings[22], e);
            messages.add(strings[36], new ActionError(strings[26]));
            markInError(request);
            return;
        }
    }

    /**
     * Returns the input forward and does no other work.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors messages, HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    /**
     * A failed load adds a communication error and returns without calling markInError, unlike the
     * remote-fault branch below.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors messages, HttpServletRequest request)
    {
        Trace.logInfo(strings[56], strings[54]);
        Unit unit = (Unit)request.getAttribute(strings[39]);
        Amp amp = (Amp)((DynaActionForm)form).get(strings[50]);
        try
        {
            if(!amp.load(false))
            {
                Trace.logError(strings[51], strings[43]);
                messages.add(strings[55], new AmpError(Amp.COMM_ERROR_KEY));
                return;
            }
            AmpMap ampMap = amp.getAmpMap();
            // Entries are read by their index as a string, "0" through size minus one, so the loop
            // expects keys to run without gaps from zero.
            BeanMap beanMap = ampMap.getBeanMap(strings[47]);
            int i = 0;
            do
            {
                // Stops once every index is visited, so an empty bean map returns at once; with
                // Handler.flowFlag set, only index 0 is processed.
                if(i >= beanMap.size())
                    return;
                AmpMap idMap = (AmpMap)beanMap.get(new Integer(i).toString());
                AmpValue language = idMap.getAmpValue(strings[42]);
                // Only assigned values are translated. getIpmiResource throws
                // MissingResourceException for a code with no matching key, and since only
                // IOException is caught here, that exception leaves this method.
                if(language.isAssigned())
                {
                    String langHuman = IpmiActionHelper.getIpmiResource(strings[44], language.getValue());
                    if(langHuman != null)
                        language.setValue(langHuman);
                }
                AmpValue manufacturer = idMap.getAmpValue(strings[45]);
                if(manufacturer.isAssigned())
                {
                    String mfgHuman = IpmiActionHelper.getIpmiResource(strings[52], manufacturer.getValue());
                    if(mfgHuman != null)
                        manufacturer.setValue(mfgHuman);
                }
                AmpValue product = idMap.getAmpValue(strings[40]);
                if(product.isAssigned())
                {
                    String prodHuman = IpmiActionHelper.getIpmiResource(strings[48], product.getValue());
                    if(prodHuman != null)
                        product.setValue(prodHuman);
                }
                i++;
            } while(!Handler.flowFlag);
        }
        catch(IOException e)
        {
            Trace.logError(strings[49], strings[46], e);
            // A RemoteException wrapped in NmmCommunicationException wrapped in AmpIOException is
            // turned into a specific message by IpmiActionHelper.getError, and the request is
            // marked in error. Any other IOException adds only the generic communication message.
            if((e instanceof AmpIOException) && (e.getCause() instanceof NmmCommunicationException) && (e.getCause().getCause() instanceof RemoteException))
            {
                RemoteException re = (RemoteException)e.getCause().getCause();
                messages.add(strings[53], new AmpError(IpmiActionHelper.getError(re)));
                markInError(request);
                return;
            } else
            {
                messages.add(strings[41], new AmpError(Amp.COMM_ERROR_KEY));
            }
        }
    }

    /**
     * A one-character entry is XORed with '1' here, then again with the index-0 key in
     * xorToString.
     */
    private static char[] toXorChars(String s)
    {
        char xorChars[] = s.toCharArray();
        if(xorChars.length < 2)
            xorChars[0] = (char)(xorChars[0] ^ '1');
        return xorChars;
    }

    // XOR-decodes a string table entry
    private static String xorToString(char xorChars[])
    {
        // Each character is XORed with the key for its index modulo 5, and the result is interned.
        int i = 0;
        for(int len = xorChars.length; i < len; i++)
        {
            char c;
            switch(i % 5)
            {
            case 1: // '\001'
                c = '4';
                break;

            case 2: // '\002'
                c = ':';
                break;

            case 3: // '\003'
                c = 'F';
                break;

            case 4: // '\004'
                c = '1';
                break;

            case 0: // '\0'
                c = 'W';
                break;

            default:
                c = '1';
                break;
            }
            xorChars[i] ^= c;
        }

        return (new String(xorChars)).intern();
    }

    /**
     * Both rules are built straight from their own entries rather than from strings. That is why
     * they can be initialized before the static block below fills the table.
     */
    private static final RightsRule viewRule = new RightsRule(xorToString(toXorChars("")));
    private static final RightsRule modifyRule = new RightsRule(xorToString(toXorChars("")));
    private static final String strings[];

    static 
    {
        // Holds 59 entries, indices 0 to 58, which covers every index used in this class.
        strings = (new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        });
    }
}
