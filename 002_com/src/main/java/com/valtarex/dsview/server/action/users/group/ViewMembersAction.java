/*
 * Struts action that shows the users belonging to one group. init loads the group named by the id
 * parameter and stores it in the request only if it exists, belongs to the thread user's active
 * domain, has no auth server (id -1) and is not the everyone group. Otherwise it records an error
 * or marks the request unauthorized and returns. startAction only returns to the input page.
 * completeAction takes a group from a request attribute and publishes a sorted, paged list of its
 * users.
 */
package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewMembersAction extends AbstractDSViewAction
{
    /**
     * Static and injected, so every instance shares one manager; only init uses it here.
     */
    @Inject
    protected static TransactionManager transaction;
    
    /**
     * Built once at class load through the two static helpers below; entries are referred to by
     * index.
     */
    private static final String[] encodedStrings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")) };

    
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(encodedStrings[18]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(encodedStrings[19]);
    }
    
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean writeAccess)
    {
        // The id defaults to empty, so a missing or non-numeric id makes parseLong throw
        // NumberFormatException, which the SQLException handler does not catch.
        String groupIdStr = ActionUtils.getParameter(request, encodedStrings[14],"");
        try
        {
            long groupId = Long.parseLong(groupIdStr);
            
            UserGroup group = UserGroup.find(transaction, groupId);
            
            // An unknown id records an error and marks the request in error instead of
            // unauthorized.
            if(group == null)
            {
                errors.add(encodedStrings[16], new ActionError(encodedStrings[13]));
                markInError(request);
                return;
            }
            
            // only groups of the active domain may be viewed
            if (group.getDomainId() != User.getThreadUser().getActiveDomainId()) 
            {
                markUnauthorized(request);
                return;
            }

            // Groups tied to an auth server, meaning any id other than -1, and the everyone group
            // are refused.
            if (group.getAuthServerId() != -1L || group.isEveryone())
            {
                markUnauthorized(request);
                return;
            }
            // Reached only after every check has passed.
            request.setAttribute(encodedStrings[11], group);
        }
        catch (SQLException ex)
        {
            // A database failure is logged, reported to the user and marks the request in error.
            Trace.logError(encodedStrings[12], encodedStrings[15], ex);
            errors.add(encodedStrings[10], new ActionError(encodedStrings[17]));
            markInError(request);
            return;
        }        
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // This view has no form operation, so it returns straight to the input page.
        return mapping.getInputForward();
    }
    
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        DSViewI18n.getResourceBundle();
        
        // The custom view supplies the displayed fields and the page size; the sort order is a
        // fixed prefix followed by those fields.
        ActionUtils.CustomView customView = ActionUtils.getCustomView(encodedStrings[1]);
        String sortOrder = encodedStrings[4] + customView.getFields();
        request.setAttribute(encodedStrings[3], customView.getFields());
        request.setAttribute(encodedStrings[7], new Integer(customView.getItemsPerPage()));
        
        String sortBy = ActionUtils.getParameter(request, encodedStrings[5], encodedStrings[8]);
        request.setAttribute(encodedStrings[9], sortBy);

        // The cast expects a UserGroup or null in this attribute.
        UserGroup ug = (UserGroup)request.getAttribute(encodedStrings[2]);
        Object[] additionalParams = null;
        // This getList overload takes the group itself instead of a parameter array.
        List<User> users = ActionUtils.getList(request, ug, encodedStrings[6], sortBy, sortOrder, true);
        request.setAttribute(encodedStrings[0], users);
    }
    
    
    /**
     * XORs each character with a key chosen by its position modulo 5, builds the result, and
     * returns the interned string.
     */
    private static String xorToString(char[] s)
    {
        String t = "";
        int i = 0;
        while(i < s.length)
        {
            int k = 0;
            switch (i % 5)
            {
                case 0:
                    k = (int)24;
                    break;
                case 1:
                    k = (int)20;
                    break;
                case 2:
                    k = (int)'k';
                    break;
                case 3:
                    k = (int)'[';
                    break;
                default:
                    k = (int)'u';
                    break;
            }
            t += (char)(s[i]^k);
            i++;
        }        
        return t.intern();

    }
    /**
     * Returns the characters of the input; a single-character input has that character XORed with
     * 117 first.
     */
    private static char [] toXorChars(String test) {
        char[] str = test.toCharArray();
        if(str.length < 2) {str[0] ^= 117;}
        return str;
    }
    
}
