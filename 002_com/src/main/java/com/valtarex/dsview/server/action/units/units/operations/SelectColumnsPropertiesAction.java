/*
 * Struts action for choosing which columns a list shows and saving the choice per user. init
 * builds a map from column key to label out of a default column list in the resource bundle. When
 * useXsl is true, it fills the form from the user's saved setting, falling back to the defaults,
 * and it flags users who fail the read rule. startAction stores a request parameter in the
 * session, and for one form value it creates or updates the user's Settings row with the selected
 * columns before forwarding. Literal keys come from the static strings table by fixed index.
 */
package com.valtarex.dsview.server.action.units.units.operations;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class SelectColumnsPropertiesAction
extends AbstractDSViewAction {
    /**
     * Decoded entry by entry at class load. All later lookups are by index, so entries must keep
     * their order.
     */
    private static final String[] strings = new String[]{SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")), SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")),
            SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars(""))};
    /**
     * Built once at class load and shared by every call. init tests it on each request.
     */
    private static final RightsRule readRightsRule = new RightsRule(SelectColumnsPropertiesAction.xorToString(SelectColumnsPropertiesAction.toXorChars("")));
    /**
     * Assigned on each init call. startAction does not read it.
     */
    private ResourceBundle resourceBundle;

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean useXsl) {
        try {
            Settings settings;
            DynaActionForm dynaActionForm = (DynaActionForm)form;
            this.resourceBundle = DSViewI18n.getResourceBundle();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The default column list is read from the bundle. A missing key throws
            // MissingResourceException, which the outer catch rethrows unchanged.
            String defaultColumns = this.resourceBundle.getString(strings[20]);
            String columns = "";
            StringTokenizer stringTokenizer = new StringTokenizer(defaultColumns, "");
            while (stringTokenizer.hasMoreTokens()) {
                String columnKey = stringTokenizer.nextToken();
                // Each label is looked up under entry 17 followed by the column key. A duplicate
                // key overwrites the earlier entry in the map.
                String columnLabel = this.resourceBundle.getString(strings[17] + columnKey);
                hashMap.put(columnKey, columnLabel);
                // When Handler.flowFlag is set, only the first column is added to the map.
                if (!Handler.flowFlag) continue;
                break;
            }
            request.setAttribute(strings[14], hashMap);
            String parameterValue = request.getParameter(strings[19]);
            // The request parameter is copied to a request attribute as is, including null when
            // the parameter is absent.
            request.setAttribute(strings[11], (Object)parameterValue);
            if (useXsl) {
                User user = User.getThreadUser();
                settings = null;
                try {
                    settings = Settings.findByOwnerAndTargetAndName(user, user, strings[15]);
                }
                catch (SQLException sqlException) {
                    // A failed settings lookup is only logged. settings stays null, so the default
                    // columns are used.
                    Logger.getLogger(SelectColumnsPropertiesAction.class.getName()).log(Level.SEVERE, null, sqlException);
                }
                if (settings != null && settings.getProperty(strings[12]) != null) {
                    columns = settings.getProperty(strings[18]);
                }
                // An empty stored value, or no stored setting at all, falls back to the bundle
                // defaults.
                if (columns.isEmpty()) {
                    columns = defaultColumns;
                }
                dynaActionForm.set(strings[13], (Object)columns);
            }
            // Users who fail the read rule get a TRUE attribute; otherwise the attribute is left
            // unset.
            if (!readRightsRule.test()) {
                request.setAttribute(strings[16], (Object)Boolean.TRUE);
            }
        }
        catch (Throwable throwable) {
            throw SelectColumnsPropertiesAction.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        try {
            // Errors already recorded for this request send the user back to the input page, and
            // nothing is saved.
            if (errors.size() > 0) {
                return mapping.getInputForward();
            }
        }
        catch (Exception exception) {
            throw exception;
        }
        try {
            DynaActionForm dynaActionForm = (DynaActionForm)form;
            String parameterValue = request.getParameter(strings[1]);
            // The parameter is kept in the session, so it outlives this request. This happens
            // before the save check, whether or not anything is saved.
            request.getSession().setAttribute(strings[9], (Object)parameterValue);
            // Saves only when the form field equals entry 3. Any other value just forwards.
            if (((String)dynaActionForm.get(strings[10])).equals(strings[3])) {
                User user = User.getThreadUser();
                String selectedColumns = (String)dynaActionForm.get(strings[5]);
                Settings settings = Settings.findByOwnerAndTargetAndName(user, user, strings[0]);
                // The first save for a user creates a new Settings object. Both owner and target
                // are the current user, and it gets the name from entry 2.
                if (settings == null) {
                    settings = GlobalInjectService.getService(Settings.class);
                    settings.setUser(user);
                    settings.setTargetUser(user);
                    settings.setName(strings[2]);
                }
                settings.setProperty(strings[6], selectedColumns);
                // A new or existing setting is written with the same call.
                settings.save();
            }
        }
        catch (Exception exception) {
            // Any failure during the save becomes one generic error. The method still goes to the
            // named forward below rather than the input page.
            errors.add(strings[7], new ActionError(strings[8]));
        }
        return mapping.findForward(strings[4]);
    }

    /**
     * Longer arrays are returned unchanged; a one-char array has its char XORed with 0x78.
     */
    private static char[] toXorChars(String ascii) {
        char[] charArray = ascii.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 0x78);
        }
        return charArray;
    }

    // Decodes an entry of the XOR-encoded string table with a five-byte repeating key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            // The key repeats every five chars. For example, index 9 gives 9 % 5 = 4 and so uses
            // the default key 120.
            switch (index % 5) {
                case 0: {
                    key = 70;
                    break;
                }
                case 1: {
                    key = 99;
                    break;
                }
                case 2: {
                    key = 115;
                    break;
                }
                case 3: {
                    key = 56;
                    break;
                }
                default: {
                    key = 120;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
