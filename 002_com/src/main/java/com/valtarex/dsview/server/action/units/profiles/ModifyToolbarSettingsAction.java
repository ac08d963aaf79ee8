/*
 * A Struts action for viewing and editing the toolbar settings of one KVM session profile. init
 * loads the available keyboard macros and major functions and stores them, with their display
 * strings, as request attributes. It looks up the profile by the id held in the form and, on first
 * display only, fills the form from it, turning stored item ids into display strings. startAction
 * copies the form back onto a profile read from a request attribute, then either marks the toolbar
 * as inherited or checks the item count and maps display strings back to ids, saves the profile
 * and writes an audit event. Both methods end by refreshing the four override display fields from
 * the saved profile and the default profile.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.client.viewer.PropertyAccessViewer;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.video.ApplianceSessionInfo;
import com.valtarex.video.KeyboardMacro;
import com.valtarex.video.MajorFunction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyToolbarSettingsAction extends AbstractDSViewAction {

    /**
     * Each call returns a new RightsRule built from an entry of the string table.
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[19]);
    }

    /*
     * @see
     * com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[21]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping actionMapping, ActionForm actionForm, ActionErrors actionErrors,
            final HttpServletRequest httpServletRequest, final boolean firstTime) {
        // Each exit path writes a log entry: normal completion, a missing profile, a database
        // failure, and any other Throwable before it is rethrown.
        Trace.logInfo(strings[53], strings[24]);
        final DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        try {
            // The inner try handles database failures by recording an error and returning. The
            // outer try only logs and rethrows. The rethrow compiles without a throws clause
            // because the catch parameter is final and only unchecked exceptions can escape the
            // inner block.
            try {
                // The lists and their display strings are stored before the profile lookup, so the
                // page still gets them when the profile is missing.
                List availableMacros = loadMacros();
                httpServletRequest.setAttribute(strings[42], availableMacros);
                List availableFunctions = loadMajorFunctions();
                httpServletRequest.setAttribute(strings[48], availableFunctions);
                List macroStrings = toStrings(availableMacros);
                httpServletRequest.setAttribute(strings[43], macroStrings);
                List functionStrings = toStrings(availableFunctions);
                httpServletRequest.setAttribute(strings[45], functionStrings);
                // The form property must hold a Long; if it is null, the unboxing call throws
                // NullPointerException, which reaches the outer catch.
                final KVMProfile kvmProfile =
                        KVMProfile.find(((Long) dynaActionForm.get(strings[52])).longValue());

                // With no matching profile, the method records an error, marks the request as
                // failed and returns, so no profile, default profile or form values are set.
                if (null == kvmProfile) {
                    Trace.logInfo(strings[36], strings[31]);
                    actionErrors.add(strings[37], new ActionError(strings[38]));
                    markInError(httpServletRequest);
                    Trace.logInfo(strings[25], strings[35]);
                    return;
                }
                httpServletRequest.setAttribute(strings[49], strings[22]);
                httpServletRequest.setAttribute(strings[47], kvmProfile);

                KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
                httpServletRequest.setAttribute(strings[39], defaultProfile);

                // The form is filled from the stored profile only on the first pass; on later
                // passes the values the user submitted are kept. Each stored id list is turned
                // into the matching items and then joined into one display string.
                if (firstTime) {
                    ActionUtils.copyProperties(dynaActionForm, kvmProfile);
                    List macros = resolveMacros(kvmProfile, availableMacros);
                    dynaActionForm.set(strings[40], joinItems(macros));
                    List functions = resolveFunctions(kvmProfile, availableFunctions);
                    dynaActionForm.set(strings[28], joinItems(functions));
                }
                // The hide-delay field is replaced with the default profile's value only when its
                // base property holds the inherit marker.
                this.copyIfInherited(dynaActionForm, strings[27], strings[50], defaultProfile.getToolbarHideDelayOverride());
                if (kvmProfile.isDefaultToolbarInherited()) {
                    dynaActionForm.getMap().put(strings[23], defaultProfile.getDefaultToolbarOverride());
                }
                // This runs whether or not firstTime is set, so the read-only override fields
                // always show current stored values.
                this.setToolbarOverrides(dynaActionForm, kvmProfile, defaultProfile);

            } catch (final SQLException e) {
                Trace.logError(strings[29], strings[34], e);
                actionErrors.add(strings[51], new ActionError(strings[32]));
                markInError(httpServletRequest);
                Trace.logInfo(strings[46], strings[26]);
                return;
            }
        } catch (final Throwable e) {
            Trace.logInfo(strings[44], strings[33]);
            throw e;
        }
        Trace.logInfo(strings[30], strings[41]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping actionMapping, ActionForm actionForm,
            ActionErrors actionErrors, HttpServletRequest httpServletRequest) {
        Trace.logInfo(strings[14], strings[15]);
        DynaActionForm dynaActionForm = (DynaActionForm) actionForm;
        try {
            // The profile is taken from a request attribute, not looked up again. The form map's
            // values are then copied onto it.
            KVMProfile kvmProfile = (KVMProfile) httpServletRequest.getAttribute(strings[8]);
            ActionUtils.copyProperties(kvmProfile, dynaActionForm.getMap());
            Boolean value = (Boolean) dynaActionForm.getMap().get(strings[5]);
            // Boolean.TRUE.equals treats a null or missing value as false, so the item lists are
            // then validated and stored.
            if (Boolean.TRUE.equals(value)) {
                kvmProfile.setDefaultToolbarInherited(true);
            } else {
                String macros = (String) dynaActionForm.get(strings[1]);
                String functions = (String) dynaActionForm.get(strings[6]);
                // The token counts of both strings are added together, and a total above 10 is
                // rejected. For example, 7 macros and 4 functions give 11, so two errors are added
                // with the limit 10 as their argument and the input page is returned before save.
                // A total of exactly 10 passes.
                if ((countTokens2(macros) + countTokens2(functions)) > 10) {
                    actionErrors.add(strings[13],
                            new ActionError(strings[11], new Object[] {new Integer(10)}));
                    actionErrors.add(strings[10],
                            new ActionError(strings[3], new Object[] {new Integer(10)}));
                    return actionMapping.getInputForward();
                }
                // Display strings are turned back into id strings by matching them against the
                // request's item lists; strings with no match are dropped.
                kvmProfile.setToolbarMacros(toItemIds(macros,
                        (List) httpServletRequest.getAttribute(strings[0])));
                kvmProfile.setToolbarFunctions(toItemIds(functions,
                        (List) httpServletRequest.getAttribute(strings[16])));
            }
            // The default profile is read again after save. The audit event is logged only when
            // the save and the re-read have both succeeded.
            kvmProfile.save();
            KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
            httpServletRequest.setAttribute(strings[4], defaultProfile);
            this.setToolbarOverrides(dynaActionForm, kvmProfile, defaultProfile);
            AuditLogService.log(User.getThreadUser().getActiveDomain(),
                    AuditEvent.EVENT_KVM_SESSION_PROFILE_MODIFIED,
                    User.getThreadUser().getName(), new String[] {kvmProfile.getName()});
        } catch (SQLException e) {
            // On a database failure an error is added and execution falls through to the same
            // input forward, with no audit entry.
            Trace.logError(strings[7], strings[9], e);
            actionErrors.add(strings[2], new ActionError(strings[17]));
        }
        Trace.logInfo(strings[18], strings[12]);
        return actionMapping.getInputForward();
    }

    /**
     * Copies <code>value</code> to <code>dynamicProperty</code> if <code>baseProperty</code> holds
     * the inherit-default setting
     * 
     * @param dynaActionForm
     * @param baseProperty
     * @param dynamicProperty
     * @param value
     */
    private void copyIfInherited(final DynaActionForm dynaActionForm,
            final String baseProperty, final String dynamicProperty, final Object value) {
        // A null or absent base value matches neither test, so the dependent property keeps its
        // current value. The int constant is compared with equals, so it matches only a value of
        // the same boxed type. The second test accepts the marker held as an entry of the string
        // table.
        final Object inherit = dynaActionForm.getMap().get(baseProperty);
        if ((KVMProfile.INHERIT_DEFAULT_INT_SETTING.equals(inherit))
                 || strings[20].equals(inherit)) {
            dynaActionForm.getMap().put(dynamicProperty, value);
        }
    }

    /**
     * Set the toolbar override fields
     * 
     * @param kvmProfile The profile to update
     * @param defaultProfile The profile the kvm profile derives
     */
    private void setToolbarOverrides(final DynaActionForm dynaActionForm, KVMProfile kvmProfile,
            KVMProfile defaultProfile) {
        // Each value is written as a String, pairing the default profile's hide delay and
        // default-toolbar override with the edited profile's own.
        dynaActionForm.set(strings[54], String.valueOf(defaultProfile.getToolbarHideDelayOverride()));
        dynaActionForm.set(strings[56], String.valueOf(kvmProfile.getToolbarHideDelayOverride()));
        dynaActionForm.set(strings[55], String.valueOf(defaultProfile.getDefaultToolbarOverride()));
        dynaActionForm.set(strings[57], String.valueOf(kvmProfile.getDefaultToolbarOverride()));
    }

    private List loadMacros() {
        List macros = new ArrayList();
        // populateMacros runs before getMacros reads the macros. Each returned macro is wrapped in
        // a KeyboardMacroItem so it can be matched by id and by display string.
        ApplianceSessionInfo info =
                new ApplianceSessionInfo(new PropertyAccessViewer());
        info.populateMacros();
        KeyboardMacro[] serverMacros = info.getMacros(false, true);
        for (int i = 0; i < serverMacros.length; i++) {
            macros.add(new KeyboardMacroItem(serverMacros[i]));
        }
        return macros;
    }

    private List loadMajorFunctions() {
        List list = new ArrayList();
        // Each default major function is wrapped in a MajorFunctionItem, in array order.
        MajorFunction[] mfs = MajorFunction.getDefaultMajorFunctions(2);
        for (int i = 0; i < mfs.length; i++) {
            list.add(new MajorFunctionItem(mfs[i]));
        }
        return list;
    }

    /**
     * Returns a list in the same order as the input, holding each element's toString value; an
     * empty input gives an empty list.
     */
    private List toStrings(List list) {
        List entities = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object item = i.next();
            entities.add(item.toString());
        }
        return entities;
    }

    private List resolveMacros(KVMProfile kvmProfile, List macros) {
        return selectItemsById(kvmProfile.getToolbarMacros(), macros);
    }

    private List resolveFunctions(KVMProfile kvmProfile, List functions) {
        return selectItemsById(kvmProfile.getToolbarFunctions(), functions);
    }

    /**
     * Counts the tokens StringTokenizer finds in the string with the delimiter set passed here. A
     * null argument makes the tokenizer constructor throw NullPointerException.
     */
    private int countTokens2(String toolbarItems) {
        return new StringTokenizer(toolbarItems, "").countTokens();
    }

    /**
     * For each token in order, the first entity whose getID equals it is added. Tokens with no
     * match are skipped, and a repeated token adds the same item again. The cost is tokens times
     * entities.
     */
    private List selectItemsById(String csvEntityIds, List entities) {
        List list = new ArrayList();
        StringTokenizer st = new StringTokenizer(csvEntityIds, "");
        while (st.hasMoreTokens()) {
            String entityId = st.nextToken();
            for (Iterator i = entities.iterator(); i.hasNext();) {
                DelegateItem item = ((DelegateItem) i.next());
                if (item.getID().equals(entityId)) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * The counter i makes a separator go before every item except the first. Each item is appended
     * through its toString.
     */
    private String joinItems(List entities) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        for (Iterator iter = entities.iterator(); iter.hasNext();) {
            DelegateItem item = (DelegateItem) iter.next();
            if (i++ > 0) {
                buffer.append("");
            }
            buffer.append(item);
        }
        return buffer.toString();
    }

    /**
     * This is the reverse of joinItems. Each token is matched against an item's toString and that
     * item's getID is appended. The counter advances only on a match, so unmatched tokens never
     * add a separator.
     */
    private String toItemIds(String toolbarItems, List availableItems) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        for (StringTokenizer st = new StringTokenizer(toolbarItems, ""); st.hasMoreTokens();) {
            String s = st.nextToken();
            for (Iterator iter = availableItems.iterator(); iter.hasNext();) {
                DelegateItem item = (DelegateItem) iter.next();
                if (item.toString().equals(s)) {
                    if (i++ > 0) {
                        buffer.append("");
                    }
                    buffer.append(item.getID());
                    break;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Holds the attribute names, form property names, error keys and log texts used throughout the
     * action. It is built once when the class loads by passing each literal through toXorChars and
     * then xorToString.
     */
    private static final String[] strings =
            {xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars("")),
                    xorToString(toXorChars("")), xorToString(toXorChars(""))};

    /**
     * Converts the input to a char array. When the array is shorter than two chars, its first char
     * is XORed with 0x79 before xorToString applies the rotating key.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x79);

        return chars;
    }

    // Decodes an entry of the string table with a rotating five-value XOR key
    private static String xorToString(char[] value) {
        // The array is changed in place and no copy is made. The key is chosen by position modulo
        // 5: for example, index 7 gives 7 % 5 = 2 and is XORed with 73, and index 9 falls to the
        // default case and uses 121.
        char[] out = value;
        for (int i = 0; i < out.length; i++) {
            switch (i % 5) {
                case 0:
                    out[i] = (char) (out[i] ^ 79);
                    break;

                case 1:
                    out[i] = (char) (out[i] ^ 96);
                    break;

                case 2:
                    out[i] = (char) (out[i] ^ 73);
                    break;

                case 3:
                    out[i] = (char) (out[i] ^ 53);
                    break;

                default:
                    out[i] = (char) (out[i] ^ 121);

            }
        }
        // Interning returns one shared String instance for equal table entries.
        return new String(out).intern();
    }
}
