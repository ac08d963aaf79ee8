/*
 * Handles the Struts request that stores a color scheme number for the current user. Requests
 * whose method equals strings[5] only return the input page. For any other request, the scheme
 * from SaveColorSchemeActionForm is written as a property on the thread user's settings record,
 * and a new record is created with that user as owner and target when the lookup finds none. The
 * saved settings are put on the request and the input page is shown again. Any exception during
 * the lookup or save sends the forward in strings[3] instead.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Saves the selected color scheme in the current user's settings.
 */
public class SaveColorSchemeAction extends Action {
    private static final String[] strings = { 
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
   
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                    HttpServletResponse response) {
        
            // Requests with this method only show the input page
            if(request.getMethod().equals(strings[5])) {
                return mapping.getInputForward();
            }

            // Make sure we have a valid form            
            ActionErrors errors = new ActionErrors();
            if (form == null) {
                // With no form there is no scheme to read, so this returns before any settings are
                // looked up or changed.
                return mapping.findForward(strings[1]);
            }

            // The cast requires that the mapping binds this action to SaveColorSchemeActionForm,
            // whose scheme starts at 1.
            int scheme = ((SaveColorSchemeActionForm)form).getScheme();
            try { 
                Settings settings;
                User user = User.getThreadUser();
                settings = Settings.findByOwnerAndTargetAndName(user, user, strings[4]);
                // Need to create this as we've never saved this object before
                if(settings == null) {
                    // A new record gets its owner, target and name set here, before the property
                    // is written and the record is saved.
                    settings = GlobalInjectService.getService(Settings.class);
                    settings.setOwnerId(user.getOid());
                    settings.setTargetId(user.getOid());
                    settings.setName(strings[6]);
                }
                // The scheme is stored as text, so 3 is saved as "3".
                settings.setProperty(strings[0], Integer.toString(scheme));
                settings.save();
                // Pages rendered after this action can read the saved settings from this request
                // attribute.
                request.setAttribute(strings[2], settings);
            } catch (Exception e) {
                saveErrors(request, errors);
                return mapping.findForward(strings[3]);
            }
            return mapping.getInputForward();
    }
    
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        char[] xorstr = c;
        if ( c.length < 2 )
        	xorstr[0] = (char)(c[0] ^ 47);
        return xorstr;
    }
    
    private static String xorToString(char[] xorstr) {
        // Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
        // interned.
        for ( int i = 0, len = xorstr.length ; i < len ; i++ )
        	xorstr[i] = (char)(xorstr[i] ^ (i % 5 == 0 ? 35 : i % 5 == 1 ? 64 : i % 5 == 2 ? 7 : i % 5 == 3 ? 55 : 47));
        return new String(xorstr).intern();
    }
}
