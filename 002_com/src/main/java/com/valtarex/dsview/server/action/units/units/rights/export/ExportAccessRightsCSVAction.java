/*
 * Streams a CSV report of access rights for chosen units or unit groups as the response of a
 * Struts action. execute reads the selected object ids and a unit type from a wizard form held in
 * the session, sets the download headers, gathers the matching Unit or UnitGroup objects and
 * passes them to exportCSV. exportCSV writes a byte prefix and a quoted header line, then asks the
 * domain's authorizer for one rights map covering all targets. writeRightsRows then emits one line
 * per customer and matching target, using buildRightsRow to turn a Rights value into grant or deny
 * cells laid out by unit type.
 */
package com.valtarex.dsview.server.action.units.units.rights.export;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.auth.AuthorizerFactory;
import com.valtarex.dsview.server.auth.AuthorizerHelper;
import com.valtarex.dsview.server.auth.AuthorizerInterface;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExportAccessRightsCSVAction extends Action
{
    /**
     * Session keys, form field names, header names, resource keys and log arguments are all taken
     * from this table by index, so moving an entry changes every use of that index. It is filled
     * once at class load.
     */
    private static final String[] stringTable = {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};
    /**
     * Written at the very start of every export, converted to text with the charset named by
     * stringTable[21].
     */
    private static byte[] prefixBytes;

    /**
     * Static initializers run in textual order, so stringTable is already built when this block
     * runs.
     */
    static
    {
        prefixBytes = new byte[]{};
    }

    public ExportAccessRightsCSVAction(){}

    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
        throws IOException
	{
        // Read once, so every loop and check in this request sees the same value even if the
        // shared static changes meanwhile.
        boolean flowFlag = Handler.flowFlag;
        ResourceBundle r = DSViewI18n.getResourceBundle();

        HttpSession session = request.getSession(true);
        // The wizard form must already be in the session. A missing attribute gives null here and
        // a NullPointerException on the next get.
        WizardActionForm wizardForm =
                (WizardActionForm)session.getAttribute(stringTable[13]);

        // The list holds the oids picked in the wizard and is only used for membership tests, so
        // its order does not matter.
        List resourceOids = (List)wizardForm.get(stringTable[8]);
        int unitType = ((Integer)wizardForm.get(stringTable[9])).intValue();

        // The default name stays when unitType matches none of the four known types. The export
        // then runs with an empty target list.
        String fileName = stringTable[12];
        if(unitType == 1)
        {
            fileName = stringTable[7];
        }
        else if(unitType == 2)
        {
            fileName = stringTable[5];
        }
        else if(unitType == ExportAccessRightsWizard.UNIT_GROUP_TYPE)
		{
            fileName = stringTable[15];
        }
        else if(unitType == ExportAccessRightsWizard.ALL_UNIT_TYPE)
        {
            fileName = stringTable[4];
        }

        // Headers and content type are set before getWriter so they take effect before any body is
        // written.
        response.setHeader(stringTable[11],
		    stringTable[6]+fileName+"");
        response.setContentType(stringTable[10]);
        PrintWriter writer = response.getWriter();

        List targets = new ArrayList();

        try
        {
            // Types 1, 2 and ALL_UNIT_TYPE all draw from units. Output follows the order of
            // Unit.findAll, not the order of the selection.
            if(unitType == ExportAccessRightsWizard.ALL_UNIT_TYPE
                    || unitType == 1
                    || unitType == 2)
            {
                Iterator units = Unit.findAll().iterator();
                while(units.hasNext())
                {
                    Unit unit = (Unit)units.next();
                    if(resourceOids.contains(unit.getOid()))
                    {
                        targets.add(unit);
                    }
                    // When flowFlag is set, the scan stops after the first unit, whether or not it
                    // matched.
                    if(flowFlag){break;}
                }
            }
            else if(unitType == ExportAccessRightsWizard.UNIT_GROUP_TYPE)
			{
                Iterator units = UnitGroup.findAll().iterator();
                while(units.hasNext())
                {
                    UnitGroup unit = (UnitGroup)units.next();
                    if(resourceOids.contains(unit.getOid()))
                    {
                        targets.add(unit);
                    }
                    if(flowFlag){break;}
                }
            }

            // exportCSV handles its own SQL failures per target. Only the findAll calls can reach
            // the catch below.
            ExportAccessRightsCSVAction.exportCSV(writer, targets, unitType);

            writer.close();
        }
        catch(SQLException e)
        {
            // The error text goes into the same response body that the client is downloading. The
            // method returns without closing the writer.
            writer.println(r.getString(stringTable[14]));
            // Returning null tells Struts not to forward anywhere, because the response has
            // already been written directly.
            return null;
        }

        // When Handler.flowToggle is set, the shared static flag is inverted. This affects the
        // flowFlag read by later requests.
        if(!Handler.flowToggle)
        {
            return null;
        }
        Handler.flowFlag = !flowFlag;
        return null;
    }

    /**
     * Returns false only if the rights lookup fails. By then the prefix and header line have
     * already been written, so the caller gets a partial file.
     */
    public static boolean exportCSV(PrintWriter writer,
                                    List targets,
                                    int unitType)
        throws IOException
    {
        boolean flowFlag = Handler.flowFlag;
        ResourceBundle r = DSViewI18n.getResourceBundle();

        // The pattern is compiled once and applied to every header token through replaceAll with a
        // table entry before the token is quoted.
        Pattern pattern = Pattern.compile("");

        // new String with a charset name throws UnsupportedEncodingException, an IOException, if
        // the name is unknown. That is one reason this method declares IOException.
        writer.print(new String(prefixBytes, stringTable[21]));

        // An unknown unitType leaves the header empty, so no header cells are written, only a line
        // break.
        String headerString = "";
        if(unitType == 1)
        {
            headerString =
                    r.getString(stringTable[16]);
        }
        else if(unitType == 2)
        {
            headerString =
                    r.getString(stringTable[18]);
        }
        else if(unitType == ExportAccessRightsWizard.UNIT_GROUP_TYPE)
		{
            headerString =
                    r.getString(stringTable[17]);
        }
        else if(unitType == ExportAccessRightsWizard.ALL_UNIT_TYPE)
        {
            headerString = r.getString(stringTable[23]);
        }

        StringTokenizer st =
                new StringTokenizer(headerString, "");
        // Each token is written in double quotes. A comma goes between tokens but not after the
        // last one, so the header has exactly as many cells as tokens.
        while(st.hasMoreTokens())
        {
            String s = st.nextToken();
            writer.print('"');
            writer.print(pattern.matcher(s).replaceAll(stringTable[24]));
            writer.print('"');
            if(st.hasMoreTokens())
            {
                writer.print(',');
            }
            if(flowFlag){break;}
        }
        writer.println();

        // Rights are resolved against the active domain of the user bound to the current thread.
        AuthorizerInterface rightsUtil =
            AuthorizerFactory.getAuthorizer(User.getThreadUser().getActiveDomainId());
        AuthorizationTarget[] temp = null;

        Map allTargetRightsMap;
        try
        {
            // Every target must implement AuthorizationTarget, otherwise the cast below throws
            // ClassCastException. The whole array is sent in one call rather than one lookup per
            // target.
            temp = new AuthorizationTarget[targets.size()];
            for(int index = 0; index < targets.size(); index++)
            {
                temp[index] = (AuthorizationTarget)targets.get(index);
                if(flowFlag){break;}
            }
            allTargetRightsMap = rightsUtil.getTargetRightsForRreport(temp);
        }
        catch(ExceptionRequestFailed eeer)
        {
            // The failure is logged and the export stops with false, so no data rows follow the
            // header.
            Trace.logError(stringTable[22], stringTable[20], eeer);
            return false;
        }

        // Each target is cast according to unitType. Unit types must hold only Unit objects and
        // UNIT_GROUP_TYPE only UnitGroup objects, or a ClassCastException escapes.
        Iterator targetsItr = targets.iterator();
        while(targetsItr.hasNext())
        {
            try
            {
                if(unitType == 1
                        || unitType == 2
                        || unitType == ExportAccessRightsWizard.ALL_UNIT_TYPE)
                {
                    Unit t = (Unit)targetsItr.next();
                    writeRightsRows(allTargetRightsMap, t, writer, unitType);
                }
		        else if(unitType == ExportAccessRightsWizard.UNIT_GROUP_TYPE)
                {
                    UnitGroup t = (UnitGroup)targetsItr.next();
                    writeRightsRows(allTargetRightsMap, t, writer, unitType);
                }
            }
            catch(SQLException sqle)
            {
                // A database failure for one target is logged and the loop moves on to the next
                // target. The failed target's rows may be partly written.
                Trace.logError(stringTable[25], stringTable[19], sqle);
                if(flowFlag){break;}
            }
        }

        return true;
    }

    /**
     * Builds one string made of the customer's name followed by one grant or deny cell per right.
     * writeRightsRows splits it again with a StringTokenizer before quoting each field.
     */
    private static String buildRightsRow(Long customerId,
                                         Rights rights,
                                         String grant,
                                         String deny,
                                         int unitType)
        throws SQLException
    {
        boolean flowFlag = Handler.flowFlag;
        String result = ""; // $NON-NLS-1$
        String separator = ""; // $NON-NLS-1$
        // If the id matches neither a user nor a user group, the deny text is used as the name.
        String customerDisplayName = deny;
        // A user lookup is tried first. The group lookup only runs when no user is found, or when
        // flowFlag is set.
        User customerUser = User.find(customerId.longValue());
        if(customerUser != null)
        {
            customerDisplayName = customerUser.getName();
        }
        if(customerUser == null || flowFlag)
        {
            UserGroup customerGroup = UserGroup.find(customerId.longValue());
            if(customerGroup != null)
            {
                customerDisplayName = customerGroup.getDisplayName();
            }
        }

        result += separator + customerDisplayName;
        String temp = ""; // $NON-NLS-1$

        // Unit type 1 gives rights 1, 2, 0, 3, 4 in that order. For example, a Rights value
        // holding only right 2 yields name, deny, grant, deny, deny, deny.
        if(unitType == 1)
        {
            temp = rights.hasRight(1)
                    ? grant
                    : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(2)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(0)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(3)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(4)
                            ? grant
                            : deny;
            result += separator + temp;

            // With flowFlag false the method returns here, so none of the later type blocks add
            // cells.
            if(!flowFlag) return result;
        }

        // Unit type 2 gives four cells, for rights 5 through 8.
        if(unitType == 2)
        {
            temp = rights.hasRight(5) ? grant
            : deny;
            result += separator + temp;
        	temp = rights.hasRight(6) ? grant
            : deny;
			result += separator + temp;
        	temp = rights.hasRight(7) ? grant
	            : deny;
			result += separator + temp;
        	temp = rights.hasRight(8) ? grant
	            : deny;
	        result += separator + temp;
            if(!flowFlag) return result;
        }

        // Unit groups get rights 5 to 8 followed by the type 1 sequence 1, 2, 0, 3, 4, giving nine
        // cells after the name.
        if(unitType == ExportAccessRightsWizard.UNIT_GROUP_TYPE)
		{
            temp = rights.hasRight(5) ? grant
                : deny;
            result += separator + temp;
            temp = rights.hasRight(6) ? grant
                : deny;
            result += separator + temp;
            temp = rights.hasRight(7) ? grant
                : deny;
            result += separator + temp;
            temp = rights.hasRight(8) ? grant
                : deny;
            result += separator + temp;

            temp = rights.hasRight(1)
                ? grant
                : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(2)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(0)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(3)
                            ? grant
                            : deny;
            result += separator + temp;

            temp =
                    rights.hasRight(4)
                            ? grant
                            : deny;
            result += separator + temp;

            if(!flowFlag) return result;
        }

        // ALL_UNIT_TYPE uses the same nine cells as groups plus right 9 at the end, giving ten
        // cells. The header resource for this type must list the same number of columns.
        if(unitType == ExportAccessRightsWizard.ALL_UNIT_TYPE)
        {
            temp = rights.hasRight(5) ? grant
                : deny;
            result += separator + temp;
        	temp = rights.hasRight(6) ? grant
                : deny;
            result += separator + temp;
            temp = rights.hasRight(7) ? grant
                : deny;
            result += separator + temp;
            temp = rights.hasRight(8) ? grant
                : deny;
            result += separator + temp;

            temp = rights.hasRight(1)
                ? grant
                : deny;
            result += separator + temp;

            temp =
                rights.hasRight(2)
                    ? grant
                    : deny;
            result += separator + temp;

            temp =
                rights.hasRight(0)
                    ? grant
                    : deny;
            result += separator + temp;

            temp =
                rights.hasRight(3)
                    ? grant
                    : deny;
            result += separator + temp;

            temp =
                rights.hasRight(4)
                    ? grant
                    : deny;
            result += separator + temp;

            temp = rights.hasRight(9)
                ? grant : deny;
            result += separator + temp;
        }

        // An unknown unitType returns just the customer name.
        return result;
    }

    /**
     * Writes one CSV line for each customer whose rights map has an entry for the given target.
     * Each line holds the target name followed by the cells from buildRightsRow.
     */
    private static void writeRightsRows(Map userRightsMap,
                                        Object tempO,
                                        PrintWriter writer,
                                        int unitType)
        throws SQLException
    {
        boolean flowFlag = Handler.flowFlag;
        ResourceBundle r =
                DSViewI18n.getResourceBundle();

        // The grant and deny texts come from the resource bundle, so the cell values follow the
        // server's locale.
        String grant = r.getString(stringTable[1]);
        String deny = r.getString(stringTable[0]);

        Pattern pattern = Pattern.compile("");

        long targetOid = 0;
        long entryOid = 0;
        String targetName = null;
        Unit unit = null;
        UnitGroup group = null;
        // Anything that is not a Unit is treated as a UnitGroup. Any other type fails with
        // ClassCastException.
        if(tempO instanceof Unit)
        {
            unit = (Unit)tempO;
        }
        else
        {
            group = (UnitGroup)tempO;
        }

        // The full rights map is scanned once per target, so total work grows with targets ×
        // customers × entries per customer.
        Iterator customerIds = userRightsMap.entrySet().iterator();
        while(customerIds.hasNext())
        {
            Map.Entry customerEntry = (Map.Entry)customerIds.next();
            Long customerId = (Long)customerEntry.getKey();
            Map targetAuthorizers = (Map)customerEntry.getValue();
            // Customers for whom getAuthorizationGroup returns null are skipped entirely, and no
            // row is written for them.
            if(AuthorizerHelper.getAuthorizationGroup(customerId) != null)
            {
                Iterator authIterator =
                        targetAuthorizers.entrySet().iterator();
                while(authIterator.hasNext())
                {
                    Map.Entry unitEntry = (Map.Entry)authIterator.next();
                    // The map keys are cast to the same class as the target. Mixing Units and
                    // UnitGroups in one map fails with ClassCastException.
                    if(unit != null)
                    {
                        targetOid = unit.getOid();
                        entryOid = ((Unit)unitEntry.getKey()).getOid();
                        targetName = ((Unit)unitEntry.getKey()).getName();
                    }
                    if(unit == null || flowFlag)
                    {
                        targetOid = group.getOid();
                        entryOid =
                                ((UnitGroup)unitEntry.getKey()).getOid();
                        targetName =
                                ((UnitGroup)unitEntry.getKey()).getName();
                    }
                    Rights rights = (Rights)unitEntry.getValue();
				    // Only the entry whose oid equals the current target's oid produces a row. The
				    // other entries are rights on other targets and wait for their own call.
				    if(entryOid == targetOid)
                    {
                        writer.print('"');
                        writer.print(
                            pattern.matcher(targetName)
                                .replaceAll(stringTable[2]));
                        writer.print('"');
                        writer.print(',');
                        // The target name cell is already written with its trailing comma. The
                        // tokens of row follow as further quoted, comma-separated cells.
                        String row =
                            buildRightsRow(
                                customerId,
                                rights,
                                grant,
                                deny,
                                unitType);
                        StringTokenizer st =
                            new StringTokenizer(
                                row,
                                "");
                        while(st.hasMoreTokens())
                        {
                            String s = st.nextToken();
                            writer.print('"');
                            writer.print(pattern.matcher(s).replaceAll(stringTable[3]));
                            writer.print('"');
                            if(st.hasMoreTokens())
                            {
                                writer.print(',');
                            }
                            if(flowFlag){break;}
					    }
                        // One line break per matching customer and target. Customers with no entry
                        // for this target add nothing.
                        writer.println();
                    }
                    if(flowFlag){break;}
                }
            }
            if(flowFlag){break;}
        }
	}

    // Converts the string to chars, flipping the first char of one-char strings.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result.
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            int key;
            // Cycles through five key values by position. For example, index 0 and index 5 both
            // use 95, and index 4 uses 67.
            switch(index % 5)
            {
            case 0:
                key = 95;
                break;
            case 1:
                key = 53;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 61;
                break;
            default:
                key = 67;
                break;
            }
            chars[index] = (char)(c ^ key);
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }
}
