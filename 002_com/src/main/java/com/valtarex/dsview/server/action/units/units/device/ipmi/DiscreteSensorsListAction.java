/*
 * Struts action that lists the discrete sensors of an IPMI unit. init first finds the unit named
 * by a request parameter and checks unitRightsRule against it. It then loads a connection that
 * must end on that unit and walks the connection paths to that endpoint, storing the unit, the
 * user-side unit and its port as request attributes. Every failure logs, adds an error or marks
 * the request unauthorized, and returns early. completeAction reads request attributes back,
 * derives paging and sort settings from a custom view, and fills the sensor list through
 * ActionUtils.getList with a DiscreteSensorSource.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DiscreteSensorsListAction extends AbstractDSViewAction
{
    private static final String[] strings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    /**
     * Built once for the class and tested against the unit found in init. The read and write
     * rules, by contrast, are built anew on every call.
     */
    private static final RightsRule unitRightsRule =
        new RightsRule(xorToString(toXorChars("")));

    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[32]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[33]);
    }
    
    @Override
    public void init(ActionMapping mapping,
                     ActionForm form,
                     ActionErrors errors,
                     HttpServletRequest request,
                     boolean secure)
    {
        boolean raise = Handler.flowFlag;
        Trace.logInfo(strings[13], strings[10]);
        try
        {
            // Only SQLException is caught below, so a missing or non-numeric unit id raises
            // NumberFormatException out of init.
            Unit ipmiUnit = Unit.find(new Long(request
                .getParameter(strings[23])).longValue());
            // Each failure branch logs, records the failure, marks the request and returns. Later
            // steps can therefore assume the unit exists.
            if( ipmiUnit == null )
            {
                Trace.logError(strings[16], strings[7]);
                errors.add(strings[5], new ActionError(
                    strings[4]));
                this.markInError(request);
                return;
            }
            // A rights failure marks the request unauthorized without adding an ActionError.
            if( !unitRightsRule.test(ipmiUnit) )
            {
                Trace.logError(strings[24], strings[26]);
                markUnauthorized(request);
                return;
            }

            UnitConnection conn = UnitConnection.find(
                new Long(request.getParameter(strings[28])).longValue());
            // The connection must exist and its target side must be the unit found above. A
            // connection to another unit is rejected the same way as an unknown id.
            if( conn == null || conn.getTargetSideUnitId() != ipmiUnit.getOid() )
            {
                Trace.logError(strings[6], strings[3]);
                errors.add(strings[1], new ActionError(
                    strings[25]));
                this.markInError(request);
                return;
            }
            // Stores a value built from the connection's oid between two constant parts.
            request
                .setAttribute(strings[14], strings[20] + conn.getOid() + strings[18]);
            Trace.logInfo(strings[0], strings[11]);
            List paths = ConnectionPathHelper.getConnectionPathsToEndPoint(conn);
            boolean foundPath = false;
            Iterator pathItr = paths.iterator();
            // Stops at the first accepted path. Example with the flag off: for paths [A without a
            // user-side unit, B with unit U on port 3], A is skipped and B stores U and "3". With
            // the flag on, A is accepted with a null base unit.
            while (pathItr.hasNext() && !foundPath)
            {
                ConnectionPath connPath = (ConnectionPath) pathItr.next();
                // Concatenating with an empty string turns the port into its string form.
                String baseUserPort = connPath.getUserPort() + "";
                Unit baseUnit = connPath.getUserSideUnit();
                if( baseUnit == null )
                {
                    Trace.logError(strings[9], strings[19]);
                    // Paths without a user side unit are skipped unless the flow flag is set
                    if( !raise )
                    {
                        foundPath = false;
                        continue;
                    }
                }
                request.setAttribute(strings[27], ipmiUnit);
                request.setAttribute(strings[30], baseUnit);
                request.setAttribute(strings[2], baseUserPort);
                foundPath = true;
            }
            // Also reached when there are no paths at all.
            if( !foundPath )
            {
                Trace.logError(strings[8], strings[21]);
                errors.add(strings[31], new ActionError(
                    strings[15]));
                this.markInError(request);
                return;
            }
        }
        catch (SQLException e)
        {
            // The exception's string form is appended to the logged message.
            Trace.logError(strings[17], strings[22] + e);
            errors.add(strings[29], new ActionError(
                strings[12]));
            this.markInError(request);
            return;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping,
                                     ActionForm form,
                                     ActionErrors errors,
                                     HttpServletRequest request)
    {
        // Returns the mapping's input forward and does no other work.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping,
                               ActionForm form,
                               ActionErrors errors,
                               HttpServletRequest request)
    {
        Trace.logInfo(strings[39], strings[40]);
        // getAttribute returns null for any attribute that was never set, and such a null is
        // passed on to the sensor source.
        Unit baseUnit = (Unit) request.getAttribute(strings[35]);
        Unit ipmiUnit = (Unit) request.getAttribute(strings[43]);
        String connectionOid = (String) request.getAttribute(strings[36]);
        ActionUtils.CustomView customView = ActionUtils
            .getCustomView(strings[37]);
        String sortKey = strings[41];
        // The sort key is a constant prefix followed by the custom view's field list in string
        // form.
        sortKey = sortKey + customView.getFields();
        request.setAttribute(strings[38], customView.getFields());
        request.setAttribute(strings[34], new Integer(customView
            .getItemsPerPage()));
        String sortOrder = ActionUtils.getParameter(request, strings[44], strings[42]);
        request.setAttribute(strings[46], sortOrder);
        // The source carries errors, so a remote failure while fetching is reported on this
        // request.
        DiscreteSensorsListAction$DiscreteSensorSource src =
            new DiscreteSensorsListAction$DiscreteSensorSource(ipmiUnit, connectionOid, errors);
        // ActionUtils.getList receives the source, the sort order and the sort key, and the
        // resulting list is stored for the page.
        List sensors = ActionUtils.getList(request, src, strings[45], sortOrder,
            sortKey, true);
        request.setAttribute(strings[47], sensors);
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 0x2b;
        }
        return cs;
    }

    private static String xorToString(char[] cs)
    {
        // Each char is XORed with a key picked by its position modulo 5, so the five keys repeat
        // in order. The result is interned, so equal constants share one instance.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 43;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
