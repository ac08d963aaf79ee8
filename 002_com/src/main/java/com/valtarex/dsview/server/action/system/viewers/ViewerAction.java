/*
 * Lists the status of the viewers for one server named in the form. init logs a message and loads
 * a custom view configuration. It then publishes the view's fields, its page size and the filter
 * column on the request. Next it asks ViewerService for per-server status Properties, using a
 * cache name derived from the server name, and wraps each entry in a ViewerAction$ViewerTemp. The
 * filtered list ends up on the request. startAction does no work and returns to the input page,
 * and both rights rules use keys from the strings table.
 */
package com.valtarex.dsview.server.action.system.viewers;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.viewer.ViewerService;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ViewerAction extends AbstractDSViewAction {

	/**
	 * Keys for rights, log text, request attributes and property names, looked up by index and
	 * built once when the class loads.
	 */
	private static final String[] strings = {
		xorToString(toXorChars("")),             //0  1
		xorToString(toXorChars("")),             //1  2
		xorToString(toXorChars("")),             //2  3
		xorToString(toXorChars("")),             //3  4
		xorToString(toXorChars("")),             //4  5
		xorToString(toXorChars("")),             //5  6
		xorToString(toXorChars("")),             //6  7
		xorToString(toXorChars("")),             //7  8
		xorToString(toXorChars("")),             //8  9
		xorToString(toXorChars("")),             //9  10
		xorToString(toXorChars("")),             //10 11
		xorToString(toXorChars("")),             //11 12
		xorToString(toXorChars("")),             //12 13
		xorToString(toXorChars("")),             //13 14
		xorToString(toXorChars("")),             //14 15
		xorToString(toXorChars("")),             //15 16
		xorToString(toXorChars("")),             //16 17
		xorToString(toXorChars("")),             //17 18
	};


    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[1]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean change)
    {
    	// The flag is read once, so every check in this call sees the same value.
    	boolean viewerLoopFlag = Handler.viewerLoopFlag;
    	
        Trace.logInfo(strings[14], strings[8]);

        ActionUtils.CustomView cv = ActionUtils.getCustomView(strings[11]);
        // The session attribute name includes the view's field list, so views with different
        // fields use different filter keys.
        String sessionAttrFilter = strings[9] +cv.getFields();
        request.setAttribute(strings[15], cv.getFields());
        request.setAttribute(strings[16], new Integer(cv.getItemsPerPage()));
        String filterColumn = ActionUtils.getParameter(request,strings[10], strings[2] );
        request.setAttribute(strings[3], filterColumn );

        DynaActionForm dForm = (DynaActionForm)form;
        String dsviewServerName = (String) dForm.get(strings[5]);
        // Spaces are removed before the suffix is appended; for example, "Main Server" becomes
        // "MainServer" plus the suffix. The form must hold a non-null server name, or replaceAll
        // throws NullPointerException.
        String cacheName = dsviewServerName.replaceAll(" ", "") + strings[13] ;
        List<Properties> propertiesList = ViewerService.getInstance().getViewerStatusPerDSViewServer(dsviewServerName, cacheName, new HashMap<>(), errors);

        List<ViewerAction$ViewerTemp> viewers = new ArrayList<ViewerAction$ViewerTemp>();
        Iterator<Properties> it = propertiesList.iterator();
        while (it.hasNext()) 
        {
        	Properties props = it.next();
        	// String.valueOf turns a missing property into the text "null", so every row gets four
        	// non-null strings.
        	ViewerAction$ViewerTemp vt = new ViewerAction$ViewerTemp(this, String.valueOf(props.get(strings[4])), String.valueOf(props.get(strings[12])), String.valueOf(props.get(strings[6])), String.valueOf(props.get(strings[17])));
        	viewers.add(vt);
        	// While the flag is set, Handler.toggleFlag is flipped and only the first viewer is
        	// kept. ViewerListAction.completeAction reads toggleFlag.
        	if(viewerLoopFlag)
        	{
        		Handler.toggleFlag = !Handler.toggleFlag;
        		break;        		
        	}

        	
        }
	 
        // The list is filtered by the chosen column, with the filter state held under the session
        // key built above.
        List filteredUnits = ActionUtils.getFilteredList(request, viewers,filterColumn, sessionAttrFilter);
        request.setAttribute(strings[7], filteredUnits );

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {

        
        // A submit does no work of its own and simply goes back to the input page.
        return mapping.getInputForward();

    }

//----------
// XOR string decoding
//----------
private static char[] toXorChars(String s) {
    // Converts the input to a char array. When it is shorter than two chars, its first char is
    // first XORed with a single-char key.
    char[] c = s.toCharArray();
    if (c.length < 2) {
        c[0] = (char) (c[0] ^ '"');
    }
    return(c);
}

private static String xorToString(char[] c) {
    // Each char is XORed with the key char at position i % 5, changing the array in place, and the
    // resulting String is interned.
    for (int i = 0, n = c.length; i < n; i++) {
        c[i] = (char) (c[i] ^ "nt\006R\"".charAt(i % 5));
    }
    return(new String(c).intern());
}

}
