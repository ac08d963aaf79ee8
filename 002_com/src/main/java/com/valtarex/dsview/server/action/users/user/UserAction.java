/*
 * Struts action for viewing and editing one user account. init looks up the user by the form's id,
 * rejects missing or virtual users and users of another domain, stores the user as a request
 * attribute and can fill the form from it. startAction takes a User from a request attribute and
 * may first delete users matching the active domain and a form value. It then copies the form
 * values onto that user, saves it and writes an audit entry. All keys, rights names and messages
 * come from a string table built once when the class loads.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UserAction extends AbstractDSViewAction {
    /**
     * Table shared by every method for form field names, request attribute keys, error keys,
     * rights names and the delete query; each entry is used only by its index.
     */
    private static final String lookupStrings[];

    static {
        // Each entry is built by toXorChars and then xorToString, and the result is interned.
        lookupStrings = (new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), 
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
        });
    }

    public UserAction() {
    }

    @Override
    public RightsRule getReadRightsRule() {
        // Read access is checked against the rule named by entry 11, write access against entry
        // 10.
        return new RightsRule(lookupStrings[11]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(lookupStrings[10]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean populateForm) {
        DynaActionForm dynaForm = (DynaActionForm)form;
        try {
            // The form's id field must hold a Long; SQLException from the lookup is handled by the
            // first catch.
            User user = User.find(((Long)dynaForm.get(lookupStrings[20])).longValue());
            // A missing user and a virtual user are handled alike: an error is added and the
            // domain check is skipped.
            if (user == null || user.isVirtual()) {
                errors.add(lookupStrings[12], new ActionError(lookupStrings[21]));
                markInError(request);
                return;
            }
            // A user from another active domain is reported only through markUnauthorized, with no
            // error message added.
            if (user.getActiveDomainId() != User.getThreadUser().getActiveDomainId()) {
                markUnauthorized(request);
                return;
            }
            request.setAttribute(lookupStrings[17], user);
            if (populateForm) {
                // Copies the user's bean properties into the form; the auth server type is set
                // only when the user has an auth server, otherwise that field keeps whatever the
                // copy put there.
                BeanUtils.copyProperties(dynaForm, user);
                AuthServer authServer = user.getAuthServer();
                if (authServer != null) {
                    dynaForm.set(lookupStrings[18], new Integer(authServer.getType()));
                }
            }
        } catch (SQLException e) {
            // Each failure adds its own error key and marks the request as in error, so the caller
            // can stop.
            errors.add(lookupStrings[16], new ActionError(lookupStrings[19]));
            markInError(request);
        } catch (InvocationTargetException e) {
            errors.add(lookupStrings[14], new ActionError(lookupStrings[13]));
            markInError(request);
        } catch (IllegalAccessException e) {
            errors.add(lookupStrings[22], new ActionError(lookupStrings[15]));
            markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        DynaActionForm dynaForm = (DynaActionForm)form;
        try {
            User user = (User)request.getAttribute(lookupStrings[6]);
            Map map = dynaForm.getMap();
            // Deletion runs only when that form value is present (non-null), and it happens before
            // the edited user is saved.
            if (map.get(lookupStrings[7]) != null) {
                User.deleteAll(lookupStrings[0], new Object[] {
                    User.getThreadUser().getActiveDomain(), (String)dynaForm.get(lookupStrings[5]), Boolean.TRUE
                });
            }
            // Copies the form's map onto the user through reflection; that copy and save raise the
            // exceptions caught below.
            BeanUtils.copyProperties(user, dynaForm.getMap());
            user.save();
            // The audit entry records the acting user's name and the edited user's name under the
            // acting user's active domain.
            String userName = User.getThreadUser().getName();
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USER_MODIFIED, userName, new String[] {
                user.getName()
            });
        } catch (SQLException e) {
            // Unlike init, failures here add errors without markInError, and every path returns to
            // the input page.
            errors.add(lookupStrings[8], new ActionError(lookupStrings[2]));
        } catch (InvocationTargetException e) {
            errors.add(lookupStrings[3], new ActionError(lookupStrings[1]));
        } catch (IllegalAccessException e) {
            errors.add(lookupStrings[4], new ActionError(lookupStrings[9]));
        }
        return mapping.getInputForward();
    }

    /**
     * Arrays of length two or more are returned unchanged; a shorter array has its first char
     * XORed with 100.
     */
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 100);
        }
        return chars;
    }

    private static String xorToString(char chars[]) {
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            char c = chars[j];
            // The key repeats every five positions: 122, 64, 42 and 31 for remainders 0 to 3, and
            // 100 for remainder 4. For example, index 7 gives 7 % 5 = 2, so that char is XORed
            // with 42. Applying the same key twice gives back the first char.
            switch (j % 5) {
            default:
                c = (char)(c ^ 100);
                break;

            case 0:
                c = (char)(c ^ 122);
                break;

            case 1:
                c = (char)(c ^ 64);
                break;

            case 2:
                c = (char)(c ^ 42);
                break;

            case 3:
                c = (char)(c ^ 31);
                break;
            }
            chars[j] = c;
        }

        return (new String(chars)).intern();
    }
}
