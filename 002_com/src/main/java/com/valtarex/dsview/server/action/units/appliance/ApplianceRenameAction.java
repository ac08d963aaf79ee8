/*
 * Lets a top-level domain member rename a batch of units through a Struts form that holds an array
 * of UnitRenameInfo rows. init fills those rows from a list of unit ids in the request.
 * startAction reads the same rows back, checks every submitted name, and only then saves the names
 * that changed. All request parameter names, form properties, error keys and log texts come by
 * index from the static strings table, which the XOR helpers at the bottom build when the class
 * loads.
 */
package com.valtarex.dsview.server.action.units.appliance;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ApplianceRenameAction extends AbstractDSViewAction
{
    /**
     * Built once at class load by running each literal through toXorChars and then xorToString;
     * every other member reads it only by index.
     */
    private static final String[] strings = {
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars(""))
    };

    // //////////////////////////////////////////////////////////////////////////////////////
    // / Get Methods
    // //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public RightsRule getReadRightsRule()
    {
        // Both rights rules are rebuilt from table entries on each call, so read and write access
        // are checked against separate rules.
        return new RightsRule(strings[27]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[28]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean isFirstVisit)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        ResourceBundle resources = DSViewI18n.getResourceBundle();
        Unit unit;

        try
        {
            User user = User.getThreadUser();
            // Any user outside the top-level domain is marked unauthorized, and init returns
            // before any form row is touched.
            if (!user.isTopLevelDomainMember())
            {
                markUnauthorized(request);
                return;
            }

            String parameter = request.getParameter(strings[1]);
            if (parameter != null)
            {
                // The unit named by the request id is exposed as a request attribute for the page;
                // without the id, an error is recorded and nothing more is done.
                unit = Unit.find(Long.parseLong(parameter));
                request.setAttribute(strings[4], unit);
            }
            else

            {
                errors.add(strings[13], new ActionError(strings[0]));
                markInError(request);
                return;
            }

            String names = request.getParameter(strings[7]);

            if (names == null)
            {
                errors.add(strings[6], new ActionError(strings[2]));
                markInError(request);
                return;
            }

            StringTokenizer tokenizer = new StringTokenizer(names, "");
            UnitRenameInfo[] unitInfos = (UnitRenameInfo[])dynaForm.get(strings[8]);

            // only units that are found take a slot in the form
            for (int i = 0, arraySize = unitInfos.length; tokenizer.hasMoreTokens() && i < arraySize;)
            {
                // The slot index i advances only after a unit is found and filled, so found units
                // are packed into the leading slots. For example, with tokens 5, 9 and 12, two
                // slots and no unit 9, slots 0 and 1 get units 5 and 12. Tokens left over once the
                // slots are full are ignored.
                String token = tokenizer.nextToken();
                unit = Unit.find(new Long(token).longValue());
                if (unit == null)
                {
                    continue;
                }
                try
                {
                    // A failure to read the property is logged and swallowed, which leaves that
                    // row's read-only flag as it was.
                    if (strings[11].equalsIgnoreCase(TypeUtil.getPropertyValue(unit, strings[16])))
                    {
                        unitInfos[i].setNameReadOnly(Boolean.TRUE);
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(strings[3], strings[12] + e);
                }
                try
                {
                    // Oid and name are copied only on the first visit, so a redisplayed form keeps
                    // the names the user typed. The read-only flag and the type are refreshed on
                    // every call.
                    if (isFirstVisit)
                    {
                        unitInfos[i].setOid(unit.getOid());
                        unitInfos[i].setName(unit.getName());
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    // Target devices show a localized label from the resource bundle, and other
                    // units show their own display type.
                    if (unit.isTargetDevice())
                    {
                        unitInfos[i].setType(resources.getString(strings[14]));
                    }
                    else
                    {
                        unitInfos[i].setType(unit.getDisplayType());
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                i++;
            }
        }
        catch (SQLException e)
        {
            // A database failure adds an error but does not call markInError, unlike the
            // missing-parameter cases above.
            Trace.logError(strings[10], strings[15], e);
            errors.add(strings[9], new ActionError(strings[5]));
        }

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;

        UnitRenameInfo[] infos = (UnitRenameInfo[])dynaForm.get(strings[29]);
        ArrayList nameList = new ArrayList();

        // firs make sure the name are unique
        boolean result = true;
        // The first pass only validates and saves nothing, so one bad name rejects the whole batch
        // before any unit changes.
        for (int i = 0; i < infos.length; i++)
        {
            String name = infos[i].getName();
            long oid = infos[i].getOid();
            // Rows with oid 0 were never filled by init and are skipped in both passes.
            if (oid == 0)
            {
                continue;
            }
            String validateName = strings[32] + i + strings[33];
            // validateName returns true when it has added an error. Processing stops at the first
            // failing row, which sends the user back to the input page.
            result = validateName(validateName, name, oid, nameList, errors);

            if (result)
            {
                return mapping.getInputForward();
            }
            nameList.add(name);
        }

        // The second pass saves each row on its own, so a SQLException on one unit is recorded and
        // the remaining rows are still saved.
        for (int i = 0; i < infos.length; i++)
        {
            String name = infos[i].getName();
            long oid = infos[i].getOid();
            try
            {
                if (oid != 0)
                {
                    Unit unit = Unit.find(oid);
                    // A unit is saved only if it still exists, has a submitted name, is not
                    // read-only and would actually change. An unchanged name causes no save and no
                    // rename event.
                    if (unit != null && name != null && !isNameReadOnly(unit)
                        && unit.getName().compareTo(name) != 0)
                    {
                        String oldName = unit.getName();
                        unit.setName(name);
                        unit.save();

                        // The old name is captured before setName so the event can record both
                        // names.
                        UnitHelper.logUnitRenamedEvent(unit, oldName);
                    }
                }
            }
            catch (SQLException e)
            {
                Trace.logError(strings[31], strings[30], e);
                errors.add(strings[34], new ActionError(strings[35]));
            }

        }

        return mapping.getInputForward();
    }

    private boolean validateName(String fieldName, String name, long oid,
        ArrayList nameList, ActionErrors errors)
    {
        String nameString = getLocalizedString(strings[26]);
        // Names must be 1 to 64 characters long. A 65-character name adds an error carrying the
        // localized field label and "64".
        if (name.length() < 1)
        {
            errors.add(fieldName, new ActionError(strings[20], nameString));
            return true;
        }

        if (name.length() > 64)
        {
            errors.add(fieldName, new ActionError(strings[24], nameString,
                Integer.toString(64)));
            return true;
        }

        // the name must be unique within the active domain
        try
        {
            Domain domain = User.getThreadUser().getActiveDomain();
            // A match with the same oid is allowed, so a unit may keep its own name. A match on
            // any other unit in the active domain is an error.
            Unit unit = Unit.find(strings[21], new Object[]{domain, name});
            if (unit != null && unit.getOid() != oid)
            {
                errors.add(fieldName, new ActionError(strings[22], nameString));
                return true;
            }
        }
        catch (SQLException e)
        {

            // A lookup failure is treated as a validation failure, so the batch is not saved.
            Trace.logError(strings[18], strings[17], e);
            errors.add(strings[25], new ActionError(strings[23]));
            return true;
        }

        // this field is ok so far, lets check names against other names in the request
        if (!nameList.isEmpty())
        {
            Iterator iter = nameList.iterator();
            while (iter.hasNext())
            {
                String currentFieldName = (String)iter.next();
                // compareTo is case-sensitive, so names that differ only in letter case pass this
                // duplicate check within the request.
                if (name.compareTo(currentFieldName) == 0)
                {
                    errors.add(fieldName, new ActionError(strings[19], nameString));
                    return true;
                }

            }
        }
        return false;
    }

    private static boolean isNameReadOnly(Unit unit)
    {
        try
        {
            // The same test as in init; if the property cannot be read, the unit counts as
            // writable.
            return strings[11].equalsIgnoreCase(TypeUtil.getPropertyValue(unit, strings[16]));
        }
        catch (Exception e)
        {
            Trace.logError(strings[3], strings[12] + e);
            return false;
        }
    }

    /**
     * Looks up a localized string.
     * 
     * @param key the resource key
     * @return the localized string, or the key itself if it is missing
     */
    private static String getLocalizedString(String key)
    {
        try
        {
            return DSViewI18n.getResourceBundle().getString(key);
        }
        catch (MissingResourceException e)
        {
            // Falling back to the key itself keeps error messages readable when a bundle entry is
            // missing.
            return key;
        }
    }

    /* Xor string decoding */

    private static char[] toXorChars(String in)
    {
        char[] xorChars = in.toCharArray();
        // A one-character input has its first character XORed once here, in addition to the
        // per-position XOR in xorToString.
        if (xorChars.length < 2)
        {
            xorChars[0] = (char)(xorChars[0] ^ 0x31);
        }
        return xorChars;
    }

    private static String xorToString(char[] out)
    {
        for (int i = 0, outLength = out.length; i < outLength; i++)
        {
            // The array is changed in place, with each character XORed by a key chosen from its
            // position.
            out[i] = (char)(out[i] ^ getRedacted(i));
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(out)).intern();
    }

    private static int getRedacted(int i)
    {
        // The key repeats every five positions. Remainders 0 to 3 each have their own case, and
        // remainder 4 falls through to the value after the switch.
        switch (i % 5)
        {
            case 0:
            {
                return 0x16;
            }
            case 1:
            {
                return 0x2C;
            }
            case 2:
            {
                return 0x40;
            }
            case 3:
            {
                return 0x51;
            }
        }
        return 0x31;
    }

    /*
     * end Xor
     */
}
