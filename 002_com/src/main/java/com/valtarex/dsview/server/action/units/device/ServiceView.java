/*
 * Struts action that shows and saves the settings of one service that belongs to a unit. init
 * loads the service named by a request parameter and puts it and its unit into request attributes.
 * If the user has read rights, it also sets an editable or read-only flag, a flag for whether any
 * connection targeting the unit is of type 1, and the service type; on a read pass it fills the
 * form with the fail action and TCP port. startAction reloads the same service, copies those two
 * form values onto it, saves it with the shared transaction manager and ends the transaction.
 * Every request key, form field, rights name, forward name and log text comes from the static
 * string table, by index.
 */
package com.valtarex.dsview.server.action.units.device;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Service;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Action to display the unit service page
 */
public class ServiceView extends UnitPropertiesAction
{
    /**
     * Static, so every instance of this action shares one transaction manager; init passes it to
     * the service and connection lookups, and startAction uses it to save and ends it in its
     * finally block.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Table of strings used as names and log text, filled once when the class loads: each entry is
     * passed through toXorChars and then decode. Methods refer to entries only by index, and the
     * indices are not in order of use.
     */
    private static final String[] encodedStrings = new String[]{
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))};

    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule is built on each call from the table entry; the write rule below uses a
        // different entry.
        return new RightsRule(encodedStrings[30]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {

        return new RightsRule(encodedStrings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean read)
    {
        Trace.logInfo(encodedStrings[20], encodedStrings[12]);
        DynaActionForm myForm = (DynaActionForm) form;
        try
        {
            User user = User.getThreadUser();
            // Read in bean data
            String service_oid = request.getParameter(encodedStrings[25]);
            // Long.parseLong throws NumberFormatException if the parameter is missing or not
            // numeric, and only SQLException is caught below, so that exception leaves init.
            Service service = Service.getServiceByOid(transaction, Long.parseLong(service_oid));
            // The service and unit attributes are set before the rights check, so they are already
            // in the request even when the request is later marked unauthorized.
            request.setAttribute(encodedStrings[16], service);

            // Get the unit
            Unit unit = Unit.find(service.getUnitId());
            request.setAttribute(encodedStrings[17], unit);

            // Check rights
            if (TARGET_READ_RIGHT.test(unit))
            {
                // Read right
                if (TARGET_WRITE_RIGHT.test(unit))
                {
                    // With both read and write rights, this attribute is set to false; the
                    // read-only branch sets a different key to true, so the page sees one of the
                    // two attributes.
                    request.setAttribute(encodedStrings[21], Boolean.FALSE);
                } else
                {
                    // read-only
                    Trace.logError(encodedStrings[18], encodedStrings[13]);
                    request.setAttribute(encodedStrings[22], Boolean.TRUE);
                }

                // Loop through unit connections looking for one of type 1
                boolean isSerialAccess = false;
                // Stops at the first connection of type 1 that targets this unit; if there are no
                // connections, or none of that type, the flag stays false.
                Iterator connections = UnitConnection
                        .findAllByTargetSideUnit(transaction, unit).iterator();
                while (connections.hasNext())
                {
                    UnitConnection connection = (UnitConnection) connections.next();
                    if (connection.getType() == 1)
                    {
                        isSerialAccess = true;
                        break;
                    }
                }
                request.setAttribute(encodedStrings[23], new Boolean(isSerialAccess));

                // get service bean service type
                request.setAttribute(encodedStrings[26], new Integer(service.getType()));

                // The form is filled only on the read pass, so values a user submitted are not
                // overwritten on other passes.
                if (read)
                {
                    // set form values
                    myForm.set(encodedStrings[28], new Integer(service.getFailAction()));
                    // The port is kept in the form as text, e.g. port 23 becomes "23"; startAction
                    // parses it back with new Integer.
                    myForm.set(encodedStrings[27], service.getTcpPort() + "");
                }

            } else
            {
                Trace.logError(encodedStrings[29], encodedStrings[11]);
                // Without read rights, no flags or form values are set; only the service and unit
                // attributes from above remain.
                markUnauthorized(request);
            }
        } catch (SQLException e)
        {
            Trace.logError(encodedStrings[14], encodedStrings[24], e);
            // A database error adds one action error; any attributes set before the failure stay
            // in the request.
            errors.add(encodedStrings[19], new ActionError(encodedStrings[15]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(encodedStrings[2], encodedStrings[6]);
        DynaActionForm myForm = (DynaActionForm) form;
        // get service oid
        String service_oid = request.getParameter(encodedStrings[5]);

        // The service is looked up again by the oid from this request rather than reused from
        // init, then updated from the form and saved.
        try
        {
            // Access the service details
            Service service = Service.getServiceByOid(transaction, Long.parseLong(service_oid));

            // save form values
            try
            {
                // Any failure here is swallowed and the stored fail action is kept: for example, a
                // null field value casts to a null Integer and throws NullPointerException on
                // intValue.
                service.setFailAction(((Integer) myForm.get(encodedStrings[1])).intValue());
            } catch (Exception e)
            {
                // fail action left unchanged
            }
            // This conversion is outside the inner try: a value such as "abc" throws
            // NumberFormatException, which is not caught, although finally still ends the
            // transaction.
            service.setTcpPort(new Integer((String) myForm.get(encodedStrings[7])).intValue());
            // then save it
            service.save(transaction);
        } catch (SQLException e)
        {
            Trace.logError(encodedStrings[3], encodedStrings[8], e);
            String error = encodedStrings[4];
            errors.add(encodedStrings[9], new ActionError(error));
            // The transaction is marked for rollback before finally ends it, so the failed save is
            // not committed, and the error forward is returned.
            transaction.setRollbackOnly();
            return mapping.findForward(encodedStrings[10]);
        } finally
        {
            // Runs on success, on database failure and on any uncaught exception, after the return
            // value has been chosen.
            transaction.end();
        }
        return mapping.getInputForward();
    }

    /**
     * Always reports auto launch as enabled; the setter does nothing.
     */
    public boolean getAutoLaunch()
    {
        return true;
    }

    public void setAutoLaunch()
    {
    }

    /**
     * Converts the string to a char array; when the array has fewer than two elements, it also
     * XORs element 0 with a fixed value before returning.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends on the position modulo 5, so positions 0, 5, 10 share one key,
            // positions 1, 6, 11 share the next, and so on; the array is changed in place.
            switch (i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one String instance.
        return new String(chars).intern();
    }
}
