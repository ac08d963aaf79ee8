/*
 * Builds request attributes for a flex page, then returns to the mapping's input page. init reads
 * the viewer-field, compact and reset-column parameters, logs them and copies them to attributes.
 * It also joins the plugin parameters and the client language into one value, and resolves an
 * optional numeric target ID to a user, user group or unit. The static Handler.toggle flag, read
 * once at the start, decides whether caller-supplied plugin arguments survive; when
 * Handler.enabled is set, init flips it at the end, so successive requests alternate between the
 * two branches.
 */
package com.valtarex.dsview.server.action.flex;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.FlexTestAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>FlexPagePluginAction</code> copies the plugin page parameters into request attributes
 * for the flex page.
 */
public class FlexPagePluginAction extends AbstractDSViewAction {
    
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors actionErrors,
            HttpServletRequest request, boolean errors) {
        // Snapshot of the shared flag; both branch choices below and the flip at the end use this
        // copy, not a fresh read.
        boolean toggle = Handler.toggle;
        Trace.logInfo(strings[4], strings[34]);

        //Handle parameter viewerFields
        String viewerFields = request.getParameter(strings[2]);
        try {
            // A missing parameter is only logged; the null still reaches the attribute set further
            // down.
            if(viewerFields == null) {
                Trace.logError(strings[35], strings[12]);
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        Trace.logInfo(strings[15], strings[30] + viewerFields);

        //Handle parameter compact mode
        String compact = request.getParameter(strings[17]);
        try {
            if(compact == null) {
                Trace.logError(strings[10], strings[33]);
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        Trace.logInfo(strings[18], strings[16] + compact);

        //Handle parameter reset column location
        String resetColumnLocation = request.getParameter(strings[23]);
        try {
            if(resetColumnLocation == null) {
                Trace.logError(strings[28], strings[20]);
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        Trace.logInfo(strings[7], strings[21] + resetColumnLocation);

        //Handle plugin parameters
        String pluginArgs = request.getParameter(strings[29]);
        String plugin = request.getParameter(strings[26]);

        // Without a plugin parameter, pluginArgs stays whatever the request gave, possibly null.
        // When toggle is false and arguments exist, the plugin is appended after them; otherwise
        // any arguments are dropped and a fixed prefix plus the plugin name is used.
        if (plugin != null) {
            Trace.logInfo(strings[22], strings[31] + plugin);
            Trace.logInfo(strings[3], strings[32] + plugin);

            if (pluginArgs != null && !toggle) {
                pluginArgs = pluginArgs + strings[36] + plugin;
            } else {
                pluginArgs = strings[24] + plugin;
            }
        }

        Locale locale = DSViewFilter.getLocaleZhToEn(request.getLocale());
        String allowJS;
        // Example: toggle false, pluginArgs "a", plugin "p", language "ko" gives "a" + strings[36]
        // + "p" + strings[5] + "ko"; with toggle true the same request yields only strings[9] +
        // "ko", discarding the prefix-plus-plugin value built above.
        if (pluginArgs != null && !toggle) {
            allowJS = pluginArgs + strings[5] + toLocaleName(locale.getLanguage());
        } else {
            allowJS = strings[9] + toLocaleName(locale.getLanguage());
        }
        request.setAttribute(strings[27], allowJS);

        String targetId = request.getParameter(strings[25]);
        if (targetId != null) {
            // Null when the ID is non-numeric or matches nothing, and the attribute is still set
            // to that null.
            Object target = findByIdentifier(targetId);
            request.setAttribute(strings[11], target);
            // The extra flag attribute is set only for a unit, never for a user or group.
            if (target instanceof Unit) {
                request.setAttribute(strings[19], true);
            }
        }
        
        request.setAttribute(strings[8], viewerFields);
        request.setAttribute(strings[13], compact);
        request.setAttribute(strings[14], resetColumnLocation);
        if(FlexTestAction.isFlexTestEnabled()) {
            request.setAttribute(strings[6], true);
        }

        // Flip the shared handler flag when the handler is enabled
        if (!Handler.enabled) {
            return;
        }
        // Writes the inverse of the snapshot, not of the field's current value.
        Handler.toggle = !toggle;
    }
    
    /**
     * Does no work beyond logging; it hands control to the mapping's input forward.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        Trace.logInfo(strings[0], strings[1]);
        return mapping.getInputForward();
    }

    // *** helper methods *** //
    
    /**
     * Finds the user, user group or unit with the given numeric ID.
     */
    private Object findByIdentifier(String id) {
        // Lookup order settles ties: an ID that exists as a user comes back as that user even if a
        // group or unit shares it. A non-numeric string or an SQLException is swallowed and yields
        // null.
        try {
            /*
             * Parse the string to see if it is a number.
             * If it is a number, then it is the ID.
             */
            long targetId = Long.parseLong(id);
            
            /*
             * Lookup the user.
             * If we cannot find the user, then we lookup the user group.
             */
            User user = User.find(targetId);
            if(user != null)
                return user;
            
            UserGroup group = UserGroup.find(targetId);
            if(group != null)
                return group;
            
            Unit unit = Unit.find(targetId);
            if(unit != null)
                return unit;
            
        } catch(NumberFormatException e) {}
        catch(SQLException e) {}
        
        return null;
    }

    /**
     * Maps a language code to a Locale name, e.g. "ja" gives "ja" and "fr" gives "en"; only
     * Japanese, Chinese and Korean keep their own name. The catch blocks rethrow unchanged.
     */
    private String toLocaleName(String language) {
        try {
            if(Locale.JAPANESE.getLanguage().equals(language))
                return Locale.JAPANESE.toString();
        } catch (NumberFormatException e) {
            throw e;
        }

        try {
            if(Locale.CHINESE.getLanguage().equals(language))
                return Locale.CHINESE.toString();
        } catch (NumberFormatException e) {
            throw e;
        }

        try {
            if(Locale.KOREAN.getLanguage().equals(language))
                return Locale.KOREAN.toString();
        } catch (NumberFormatException e1) {
            throw e1;
        }

        return Locale.ENGLISH.toString();
    }

    // *** constants *** //

    private static final String[] strings = {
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
            xorToString(toXorChars("")) };

    /**
     * Arrays shorter than two chars get their first char XORed with 0x21 on top of the positional
     * key that xorToString applies.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        // strings shorter than two chars get their first char masked once more
        if(chars.length < 2) {
            chars[0] ^= 0x21;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key picked by index modulo five, e.g. index 7 uses 7 % 5 = 2,
     * key 83; the input array itself is changed and the result is interned.
     */
    private static String xorToString(char[] xorChars) {
        int length = xorChars.length;
        char[] chars = xorChars;
        for(int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0: chars[i] ^= 120; break;
            case 1: chars[i] ^= 86; break;
            case 2: chars[i] ^= 83; break;
            case 3: chars[i] ^= 43; break;
            default: chars[i] ^= 33; break;
            }
        }
        return new String(chars).intern();
    }
}
