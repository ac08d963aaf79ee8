/*
 * Shows and edits the internal-authentication entry of one user. init loads the user whose id the
 * form holds, and turns away a user that is missing, virtual or outside the thread user's active
 * domain. It stores the user as a request attribute and, when loadForm is set, copies the entry's
 * flags and an end-of-day expiration time into the form. startAction opens the shared static
 * transaction, copies form values back onto the entry, saves it, writes a user-modified audit
 * event, and always ends the transaction. Field, attribute, error and rule names all come from the
 * STRINGS table.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class IntAuthAction extends AbstractDSViewAction {
    /**
     * One injected manager shared by every instance: init passes it to the finders without begin,
     * and startAction brackets its own work with begin and end.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Filled at class load through the two private helpers; the code uses the entries as form
     * property names, request attribute names, error and message keys, right names and time-zone
     * ids, so each index is fixed by its uses below.
     */
    private static final String[] STRINGS = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    /**
     * Reading is tied to the right named by STRINGS[2]; writing, below, to STRINGS[38].
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(STRINGS[2]);
    }

    /**
     * A new two-element set is built on each call, so a caller that changes it affects no other
     * call.
     */
    @Override
    public Set getRawFields() {
        Set fields = new HashSet();
        fields.add(STRINGS[1]);
        fields.add(STRINGS[0]);
        return fields;
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(STRINGS[38]);
    }

    @Override
    public void init(ActionMapping actionMapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean loadForm) {
        DynaActionForm daForm = (DynaActionForm) form;
        try {

            // The user id form property must hold a Long; its value picks the user through the
            // shared transaction manager.
            long userid = ((Long) daForm.get(STRINGS[58])).longValue();
            User user = User.find(transaction, userid);

            // A missing or virtual user adds an error and returns before any request attribute is
            // set.
            if (user == null || user.isVirtual()) {
                errors.add(
                        STRINGS[45],
                        new ActionError(STRINGS[50]));
                markInError(request);
                return;
            }

            // check if the user is in the same domain 
            if (user.getActiveDomainId() != User.getThreadUser().getActiveDomainId() ) {
                markUnauthorized(request);
                return;
            }

            // Set before the loadForm test, so calls that do not load the form still expose the
            // user.
            request.setAttribute(STRINGS[47], user);

            if (loadForm) {
                IntAuthenticationEntry entry = user.getIntAuthenticationEntry(transaction);

                if (entry == null) {
                    errors.add(
                            STRINGS[40],
                            new ActionError(STRINGS[52]));
                    markInError(request);
                    return;
                }

                // When the form's dynamic class name matches STRINGS[59] case-insensitively,
                // BeanUtils copies every matching entry property onto the form; with
                // Handler.counter 0 that copy is final, otherwise the explicit sets below
                // overwrite it.
                if (daForm.getDynaClass().getName().equalsIgnoreCase(STRINGS[59])) {
                    BeanUtils.copyProperties(daForm, entry);
                    if (Handler.counter == 0) {
                        return;
                    }
                }

                // Wraps each primitive from the entry in the boxed type the DynaActionForm
                // property expects.
                daForm.set(STRINGS[57], new Long(entry.getUserId()));
                daForm.set(STRINGS[51], new Boolean(entry.isDisabled()));
                daForm.set(STRINGS[46], new Boolean(entry.isExpiresNextLogin()));
                daForm.set(STRINGS[61], new Boolean(entry.isPasswordReadonly()));
                daForm.set(STRINGS[53], new Boolean(entry.isExpiresNever()));
                daForm.set(STRINGS[41], new Integer(entry.getAcctExpires()));
                daForm.set(STRINGS[42], new Boolean(entry.isService()));

                Date d = entry.getExpirationDate();
                // With no stored expiration date, the current time is used, shifted from the
                // DSViewI18n time zone to the zone named by STRINGS[48].
                if (d == null) {
                    d = CalendarHelper.shiftTimeZone(new Date(), DSViewI18n.getTimeZone(), TimeZone.getTimeZone(STRINGS[48]));
                }

                // Moves the date to the last millisecond of its calendar day in the zone named by
                // STRINGS[54]: for example, 08:15:00.000 becomes 23:59:59.999 on the same day,
                // stored as epoch milliseconds.
                Calendar dt = Calendar.getInstance(TimeZone.getTimeZone(STRINGS[54]), DSViewI18n.getLocale());
                dt.setTime(d);
                dt.set(Calendar.HOUR_OF_DAY, 23);
                dt.set(Calendar.MINUTE, 59);
                dt.set(Calendar.SECOND, 59);
                dt.set(Calendar.MILLISECOND, 999);
                daForm.set(STRINGS[49], new Long(dt.getTimeInMillis()));
            }
        } catch (InvocationTargetException e) {
            errors.add(
                    STRINGS[39],
                    new ActionError(STRINGS[60]));
            markInError(request);
        } catch (IllegalAccessException e) {
            errors.add(
                    STRINGS[55],
                    new ActionError(STRINGS[44]));
            markInError(request);
        } catch (SQLException e) {
            errors.add(
                    STRINGS[56],
                    new ActionError(STRINGS[43]));
            markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        DynaActionForm daForm = (DynaActionForm) form;
        Map map = daForm.getMap();
        // Read before the transaction starts; it only decides the form reset after saving.
        String cancel = (String) map.get(STRINGS[22]);

        IntAuthenticationEntry entry = null;

        try {
            // Every path after this, including the caught failures, reaches transaction.end in the
            // finally block.
            transaction.begin();
            // Expects a User under this attribute; a missing one throws at
            // getIntAuthenticationEntry, which none of the catch blocks below handle.
            User user = (User) request.getAttribute(STRINGS[9]);
            entry = user.getIntAuthenticationEntry(transaction);

            // With errors already present, nothing is copied, saved or audited, and the
            // transaction still ends.
            if (errors.size() == 0) {
                boolean propertyForm = daForm.getDynaClass().getName().equalsIgnoreCase(STRINGS[33]);
                if (propertyForm) {
                    // Copy only the selected properties onto the entry
                    Map tmpMap = daForm.getMap();
                    // BeanUtils.copyProperties with a Map source sets each bean property named by
                    // a key; the LinkedHashMap keeps the four assignments in insertion order.
                    LinkedHashMap props = new LinkedHashMap();
                    props.put(STRINGS[25], (Long) tmpMap.get(STRINGS[4]));
                    props.put(STRINGS[18], (String) tmpMap.get(STRINGS[15]));
                    props.put(STRINGS[19], (String) tmpMap.get(STRINGS[7]));
                    props.put(STRINGS[30], (Boolean) tmpMap.get(STRINGS[8]));
                    BeanUtils.copyProperties(entry, props);
                }
                // Runs for other forms, and also for the property form when Handler.counter is
                // non-zero, in which case it overwrites the four values just copied.
                if (!propertyForm || Handler.counter != 0) {
                    Map tmpMap = daForm.getMap();
                    // Each setter runs only when its guard key holds a value; the guard and the
                    // read use separate STRINGS entries, and the read value is cast and unboxed.
                    if (tmpMap.get(STRINGS[5]) != null) {
                        entry.setUserId(((Long) tmpMap.get(STRINGS[24])).longValue());
                    }

                    if (tmpMap.get(STRINGS[16]) != null) {
                        entry.setDisabled(((Boolean) tmpMap.get(STRINGS[17])).booleanValue());
                    }

                    if (tmpMap.get(STRINGS[29]) != null) {
                        entry.setExpiresNextLogin(((Boolean) tmpMap.get(STRINGS[10])).booleanValue());
                    }

                    if (tmpMap.get(STRINGS[35]) != null) {
                        entry.setPasswordReadonly(((Boolean) tmpMap.get(STRINGS[34])).booleanValue());
                    }

                    if (tmpMap.get(STRINGS[36]) != null) {
                        entry.setExpiresNever(((Boolean) tmpMap.get(STRINGS[6])).booleanValue());
                    }

                    if (tmpMap.get(STRINGS[20]) != null) {
                        entry.setAcctExpires(((Integer) tmpMap.get(STRINGS[3])).intValue());
                    }

                    if (tmpMap.get(STRINGS[26]) != null) {
                        entry.setService(((Boolean) tmpMap.get(STRINGS[27])).booleanValue());
                    }

                    if (tmpMap.get(STRINGS[37]) != null) {
                        // Turns epoch milliseconds, such as the end-of-day value init writes, back
                        // into a Date.
                        Long l = (Long) tmpMap.get(STRINGS[23]);
                        entry.setExpirationDate(new Date(l.longValue()));
                    }
                }
                // The audit event is written only after save returns, so a failed save leaves no
                // audit entry; it records the operator's name and the modified user's name in the
                // operator's active domain.
                entry.save(transaction);
                final String operator = User.getThreadUser().getName();
                AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_USER_MODIFIED,
                        operator, new String[] { user.getName() });

                // After a save with the cancel value present, the form property STRINGS[21] is
                // reset to false, but only if the form map holds the key STRINGS[32].
                if (cancel != null) {
                    if (daForm.getMap().containsKey(STRINGS[32])) {
                        daForm.set(STRINGS[21], Boolean.FALSE);
                    }
                }
            }
        } catch (SQLException e) {
            // A database failure flags the transaction for rollback before end runs; the
            // reflection failures below only add errors.
            transaction.setRollbackOnly();
            errors.add(STRINGS[11],
                    new ActionError(STRINGS[31]));
        } catch (InvocationTargetException e) {
            errors.add(STRINGS[28],
                    new ActionError(STRINGS[12]));
        } catch (IllegalAccessException e) {
            errors.add(STRINGS[13],
                    new ActionError(STRINGS[14]));
        } finally {
            transaction.end();
        }

        // Every outcome returns to the input page, with any errors collected on the way.
        return mapping.getInputForward();
    }

    /**
     * Input shorter than two chars gets its first char XORed with 78; longer input passes through
     * unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed keys chosen by position modulo 5, then
     * interns the resulting name.
     */
    private static String xorToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'f';
                    break;
                case 1:
                    chars[i] ^= 'J';
                    break;
                case 2:
                    chars[i] ^= 'q';
                    break;
                case 3:
                    chars[i] ^= 20;
                    break;
                default:
                    chars[i] ^= 'N';
            }
        }
        return new String(chars).intern();
    }
}
