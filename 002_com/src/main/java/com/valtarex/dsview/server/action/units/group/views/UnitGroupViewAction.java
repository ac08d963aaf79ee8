/*
 * Fills the request for the unit group view page. The constructor registers add, delete and rights
 * operations. processView stores the custom view's fields, its page size and the last group id in
 * the request. When viewData equals one fixed key, it stores an empty list and a true flag;
 * otherwise it asks TopologyViewUnitGroupListProducer for the group list and stores that. When
 * Handler.loopGuard is non-zero on entry, the full path flips Handler.guardToggle at the end,
 * which produceList reads to decide whether to raise the guard.
 */
package com.valtarex.dsview.server.action.units.group.views;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.units.group.views.operations.AddOperation;
import com.valtarex.dsview.server.action.units.group.views.operations.DeleteOperation;
import com.valtarex.dsview.server.action.units.group.views.operations.RightsOperation;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class UnitGroupViewAction extends AbstractUnitGroupViewAction {
    
    public UnitGroupViewAction() {
        addOperation("", AddOperation.class);
        addOperation("", DeleteOperation.class);
        addOperation("", RightsOperation.class);
    }

    public void processView(ActionForm form, ActionErrors errors,
            HttpServletRequest request, ElementViewNode elementViewNode, Object viewData) { 
        int loopGuard = Handler.loopGuard;
        ActionUtils.CustomView customView = ActionUtils.getCustomView(requestKeys[9]);
        // The fixed prefix makes fields non-null, so produceList always honours a search term in
        // the request when called from here.
        String fields = requestKeys[2] + customView.getFields();
        request.setAttribute(requestKeys[0], customView.getFields());
        request.setAttribute(requestKeys[7], new Integer(customView.getItemsPerPage()));
        // lastOID is the group the tree starts at; produceList treats a value that is not a number
        // as a start at the root level groups.
        String lastOID = ActionUtils.getParameter(request, requestKeys[8], requestKeys[3]);
        request.setAttribute(requestKeys[4], lastOID);
        
        // A matching viewData returns before any database work; the page gets an empty list and a
        // true flag, and guardToggle is not flipped on this path.
        if (viewData != null && viewData.equals(requestKeys[5])) {
            request.setAttribute(requestKeys[6], new ArrayList());
            request.setAttribute(requestKeys[1], Boolean.TRUE);
            return;
        }
        ElementViewNode parent = ElementViewHelper.getElementViewNode(requestKeys[11]);    
        List groupList = TopologyViewUnitGroupListProducer.produceList(request, parent, lastOID, fields, errors);            
        request.setAttribute(requestKeys[10], groupList);
        // Uses the guard value read on entry, so a value produceList wrote to Handler during this
        // call does not count here.
        if (loopGuard != 0) {
            Handler.guardToggle = !Handler.guardToggle;
        }
    }    
    /**
     * Changes each char in place by XOR with one of five keys picked by position modulo 5, and
     * interns the result.
     */
    private static String joinChars(char[] value)
    {
        char[] chars = value;
        for (int i=0, count=chars.length; i<count; ++i)
        {
            int p = 0;
            switch (i%5)
            {
                case 0:
                    p = 65;
                    break;
                case 1:
                    p = 63;
                    break;
                case 2:
                    p = 119;
                    break;
                case 3:
                    p = 28;
                    break;
                case 4:
                    p = 96;
                    break;
            }
            chars[i] = (char)((int)chars[i] ^ p);
        }
        return String.valueOf(chars).intern();
    }

    /**
     * XORs the first char only when the text has fewer than two chars; longer text is returned
     * unchanged.
     */
    private static char[] splitChars(String value)
    {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if (length < 2)
        {
            chars[0] = (char)((int)chars[0] ^ 0x60);
        }
        return chars;
    }
    /**
     * Built once at class load; each index is a request attribute name, parameter name or fixed
     * key used by processView.
     */
    private static final String[] requestKeys = new String[] {
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars("")),
        UnitGroupViewAction.joinChars(UnitGroupViewAction.splitChars(""))};
}
