/*
 * Builds the column choices for a wizard page. init takes the available columns of the custom view
 * named by table entry 0 and adds three more columns, each labeled from the resource bundle. It
 * then stores the map on the wizard form under table entry 7. It also updates Handler.flowFlag,
 * depending on Handler.flowToggle and the flag's value at entry.
 */
package com.valtarex.dsview.server.action.reports.auditlog.export;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class ExportAuditLogWizard$SelectColumnsPage extends WizardPage
{
    /**
     * Filled at class load by toXorChars and then decodeString. Entry 0 is the view name, entries
     * 2, 4 and 5 are column keys, entries 1, 3 and 6 are the middle parts of the bundle keys, and
     * entry 7 is the form field.
     */
    private static final String encodedStrings[] = {
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    @Override
    public void init(HttpServletRequest request, WizardActionForm wizardActionForm, ActionErrors errors)
    {
        boolean flag = Handler.flowFlag;
        ResourceBundle resourcebundle = DSViewI18n.getResourceBundle();
        String viewName = encodedStrings[0];
        // put replaces any existing entry with the same column key, so the three additions below
        // override labels the view already supplies.
        HashMap map = ActionUtils.getCustomView(viewName).getAvailColumns();
        String column = encodedStrings[4];
        // Each bundle key is viewName, then a middle part, then the column key, joined with no
        // separator; a missing key makes getString throw MissingResourceException and stops init
        // before the form is set.
        map.put(column, resourcebundle.getString((new StringBuilder()).append(viewName).append(encodedStrings[6]).append(column).toString()));
        column = encodedStrings[2];
        map.put(column, resourcebundle.getString((new StringBuilder()).append(viewName).append(encodedStrings[3]).append(column).toString()));
        column = encodedStrings[5];
        map.put(column, resourcebundle.getString((new StringBuilder()).append(viewName).append(encodedStrings[1]).append(column).toString()));
        wizardActionForm.set(encodedStrings[7], map);
        // flowFlag is written only when flowToggle is set, and then becomes the negation of the
        // value read at entry.
        if (Handler.flowToggle)
            Handler.flowFlag = !flag;
    }

    /**
     * Only a one-character string gets an extra XOR with 26 before decodeString.
     */
    private static char[] toXorChars(String str)
    {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(26 ^ chars[0]);
        return chars;
    }

    /**
     * Keys cycle by index mod 5 as 32, 106, 117, 46, then 26 for index 4; index 6 gives 6 % 5 = 1,
     * so key 106. The result is interned.
     */
    private static String decodeString(char chars[])
    {
        int length = chars.length;
        for(int j = 0; length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            default:
                k = 26;
                break;

            case 0:
                k = 32;
                break;

            case 1:
                k = 106;
                break;

            case 2:
                k = 117;
                break;

            case 3:
                k = 46;
                break;
            }
            chars[j] = (char)(chars[j] ^ k);
        }

        return (new String(chars)).intern();
    }

}
