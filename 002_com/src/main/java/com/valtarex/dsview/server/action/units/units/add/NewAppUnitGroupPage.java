/*
 * The unit-group selection step of a wizard. init publishes request attributes for a paged group
 * list: the view fields, the page size, the selected node id, the produced group list and a string
 * of its group ids. navigate clears one form field when a boolean form flag is set, then leaves
 * the move itself to WizardPage. validate checks only the Next move, and adds an error when no
 * group names were entered and the flag for adding existing groups is false.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.group.views.TopologyViewUnitGroupListProducer;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewAppUnitGroupPage extends WizardPage {
    /**
     * Keys for form properties, request attributes and error messages, looked up by index. Each is
     * built once when the class loads, by passing the literal through toXorChars and then
     * decodeString.
     */
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")) /* 0 */,
            decodeString(toXorChars("")) /* 1 */,
            decodeString(toXorChars("")) /* 2 */,
            decodeString(toXorChars("")) /* 3 */,
            decodeString(toXorChars("")) /* 4 */,
            decodeString(toXorChars("")) /* 5 */,
            decodeString(toXorChars("")) /* 6 */,
            decodeString(toXorChars("")) /* 7 */,
            decodeString(toXorChars("")) /* 8 */,
            decodeString(toXorChars("")) /* 9 */,
            decodeString(toXorChars("")) /* 10 */,
            decodeString(toXorChars("")) /* 11 */,
            decodeString(toXorChars("")) /* 12 */,
            decodeString(toXorChars("")) /* 13 */,
            decodeString(toXorChars("")) /* 14 */,
            decodeString(toXorChars("")) /* 15 */,
    };

    @Override
    public void init(HttpServletRequest req,
            WizardActionForm form,
            ActionErrors errors) {

        // The custom view supplies the visible fields and page size. uglistId joins a key with
        // those fields, so the list id changes with the field set.
        ActionUtils.CustomView cv = ActionUtils.getCustomView(encodedStrings[0]);
        String uglistId = encodedStrings[1] + cv.getFields();

        req.setAttribute(encodedStrings[8], cv.getFields());
        req.setAttribute(encodedStrings[2], new Integer(cv.getItemsPerPage()));

        // The same node id is stored on the request and passed to the list producer, so the page
        // and the list refer to one node.
        String selectedNodeNumId = ActionUtils.getParameter(req, encodedStrings[9],
                encodedStrings[3]);
        req.setAttribute(encodedStrings[7], selectedNodeNumId);

        // The producer may add entries to errors; init still publishes whatever list it returns.
        List groupList = TopologyViewUnitGroupListProducer.produceList(req,
                ElementViewHelper.getElementViewNode(encodedStrings[5]),
                selectedNodeNumId,
                uglistId,
                errors);

        req.setAttribute(encodedStrings[6], groupList);

        String groupIDs = TopologyViewUnitGroupListProducer.updateItemList(groupList);
        req.setAttribute(encodedStrings[4], groupIDs);
    }

    @Override
    public String navigate(String navType,
            HttpServletRequest req,
            WizardActionForm form,
            ActionErrors errors) {
        // The flag must hold a non-null Boolean, because the cast is unboxed for the if test.
        if ((Boolean) form.get(encodedStrings[11])) {
            form.set(encodedStrings[10], "");
        }
        return (super.navigate(navType, req, form, errors));
    }

    @Override
    public void validate(String navType,
            HttpServletRequest req,
            WizardActionForm form,
            ActionErrors errors) {
        // Only a Next move is checked; any other navType passes without errors.
        if (navType.equals(WizardPage.NAV_NEXT) == true) {
            String groupNames = (String) form.get(encodedStrings[15]);
            Boolean addExistingGroups = (Boolean) form.get(encodedStrings[12]);
            // groupNames must be non-null. An error is added only when both checks fail: "" with
            // false adds it, while "" with true does not.
            if (groupNames.isEmpty() == true && addExistingGroups == false) {
                errors.add(encodedStrings[13], new ActionError(encodedStrings[14]));
            }
        }
    }

    /**
     * When the array has fewer than two characters, the first one is XORed with 64. Longer input
     * passes through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, from the cycle 76, 94,
     * 94, 91, 64. For example, index 7 gives 7 % 5 = 2, so the key is 94. Interning makes equal
     * results share one instance.
     */
    private static String decodeString(char[] string) {
        for (int i = 0, len = string.length; i < len; ++i) {
            string[i] = (char) (string[i] ^ ((i % 5 == 0) ? 76
                    : (i % 5 == 1) ? 94 : (i % 5 == 2) ? 94 : (i % 5 == 3) ? 91 : 64));
        }
        return (new String(string).intern());
    }
}
