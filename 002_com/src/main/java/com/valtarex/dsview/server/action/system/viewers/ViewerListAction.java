/*
 * Shows the list of all known viewers. init only logs and startAction only returns the input page,
 * so the work happens in completeAction. It reads the view configuration and filter column into
 * request attributes and builds a Viewer from each Properties entry that ViewerService returns. It
 * then filters the list, logs how many entries remain, and stores that list on the request. It
 * shares the static flags in Handler with ViewerAction: when toggleFlag is set, completeAction
 * flips viewerLoopFlag, which decides whether both actions stop after the first entry.
 */
package com.valtarex.dsview.server.action.system.viewers;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Viewer;
import com.valtarex.dsview.server.service.viewer.ViewerService;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewerListAction extends AbstractDSViewAction {

	/**
	 * Keys for rights, log text, request attributes and property names, looked up by index and
	 * built once when the class loads.
	 */
	private static final String[] strings = {
			xorToString(toXorChars("")), //0 1
			xorToString(toXorChars("")), //1 2
			xorToString(toXorChars("")), //2 3
			xorToString(toXorChars("")), //3 4
			xorToString(toXorChars("")), //4 5
			xorToString(toXorChars("")), //5 6
			xorToString(toXorChars("")), //6 7
			xorToString(toXorChars("")), //7 8
			xorToString(toXorChars("")), //8 9
			xorToString(toXorChars("")), //9 10
			xorToString(toXorChars("")), //10 11
			xorToString(toXorChars("")), //11 12
			xorToString(toXorChars("")), //12 13
			xorToString(toXorChars("")), //13 14
			xorToString(toXorChars("")), //14 15
			xorToString(toXorChars("")), //15 16
			xorToString(toXorChars("")), //16 17
			xorToString(toXorChars("")), //17 18
			xorToString(toXorChars("")), //18 19
	};


    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[3]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[2]);
    }
    
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean change)
    {
        Trace.logInfo(strings[1], strings[0]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
    
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
    	// The flag is read once at entry, and both the loop and the flip at the end use this copy.
    	boolean viewerLoopFlag = Handler.viewerLoopFlag;
    	
        Trace.logInfo(strings[7], strings[8]);
        ActionUtils.CustomView cv = ActionUtils.getCustomView(strings[18]);
        // Including the field list in the session attribute name gives each field layout its own
        // filter state.
        String sessionAttrFilter = strings[14] + cv.getFields();
        request.setAttribute(strings[9], cv.getFields());
        request.setAttribute(strings[4], new Integer(cv.getItemsPerPage()));
        String filterColumn = ActionUtils.getParameter(request, strings[13], strings[10]);
        request.setAttribute(strings[17], filterColumn);
        
        List viewers = new ArrayList();
        List viewerProperties = ViewerService.getInstance().getViewerProperties(errors);
        Iterator it = viewerProperties.iterator();
        while (it.hasNext()) 
        {
        	Properties props = (Properties) it.next();
        	// getProperty returns null for a missing key, so, unlike the rows in ViewerAction, a
        	// Viewer can receive null values here.
        	Viewer viewer = new Viewer(props.getProperty(strings[11]), props.getProperty(strings[15]), props.getProperty(strings[5]));
        	viewers.add(viewer);
        	// While the flag is set, only the first viewer is listed.
        	if(viewerLoopFlag)
        	{
        		break;        		
        	}
        	
        }
        
        List filteredViewers = ActionUtils.getFilteredList(request, viewers, filterColumn, sessionAttrFilter);
        // The logged count is taken after filtering, so it matches the number of rows placed on
        // the request.
        Trace.logInfo(strings[12], strings[16] + filteredViewers.size());
        request.setAttribute(strings[6], filteredViewers);
        
		// The flip is based on the value read at entry. For example, with toggleFlag true, a false
		// flag becomes true, and the next call turns it false again.
		if(Handler.toggleFlag)
		{
			Handler.viewerLoopFlag = !viewerLoopFlag;			
		}
    }
    
//----------
// XOR string decoding
//----------
private static char[] toXorChars(String s) {
    // Converts the input to a char array. When it is shorter than two chars, its first char is
    // first XORed with a single-char key.
    char[] c = s.toCharArray();
    if (c.length < 2) {
        c[0] = (char) (c[0] ^ '`');
    }
    return(c);
}

private static String xorToString(char[] c) {
    // Each char is XORed with the key char at position i % 5, changing the array in place, and the
    // resulting String is interned.
    for (int i = 0, n = c.length; i < n; i++) {
        c[i] = (char) (c[i] ^ "[[B\023`".charAt(i % 5));
    }
    return(new String(c).intern());
}

}
