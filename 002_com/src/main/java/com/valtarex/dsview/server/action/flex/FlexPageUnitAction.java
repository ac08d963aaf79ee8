/*
 * Puts one combined parameter string for a flex unit page into a request attribute, then returns
 * to the mapping's input page. The target ID comes from the request or, failing that, the session,
 * and is joined with the thread user's name and the client language. The shared Handler.toggle
 * flag is read here but never changed; it decides whether anything beyond a fixed prefix and the
 * language is kept.
 */
package com.valtarex.dsview.server.action.flex;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.lib.debug.Trace;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FlexPageUnitAction extends AbstractDSViewAction {

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors actionErrors, HttpServletRequest request, boolean errors) {
        Trace.logInfo(strings[7], strings[9]);

        //Handle parameters targetId
        String targetId = request.getParameter(strings[1]);
        // isEmpty covers both null and ""; getSession() creates a session if none exists, so a
        // fresh session can leave targetId null.
        if(StringUtils.isEmpty(targetId)) {
            HttpSession session = request.getSession();
            targetId = (String)session.getAttribute(strings[5]);
        }

        String user = User.getThreadUser().getName().replace("", strings[11]);

        String parameters = request.getParameter(strings[0]);
        // A caller-supplied value is used as is; only when absent is one built from the target ID,
        // which, if null, is concatenated as "null".
        if(parameters == null) {
            parameters = strings[3] + targetId;
        }

        parameters = parameters + strings[4] + user;

        Locale locale = DSViewFilter.getLocaleZhToEn(request.getLocale());
        // parameters can no longer be null here, so only the flag decides: false appends the
        // locale, true replaces everything, target and user included, with a fixed prefix plus the
        // locale, e.g. strings[8] + "zh".
        if(parameters != null && !Handler.toggle) {
            parameters = parameters + strings[10] + toLocaleName(locale.getLanguage());
        } else {
            parameters = strings[8] + toLocaleName(locale.getLanguage());
        }

        // Always true after the branches above, so the attribute is always logged and set.
        if(parameters != null) {
            Trace.logInfo(strings[6], strings[12] + parameters);
            request.setAttribute(strings[2], parameters);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {
        Trace.logInfo(strings[13], strings[14]);
        return mapping.getInputForward();
    }

    // *** helper methods *** //

    private String toLocaleName(String language) {
        // ja, zh and ko keep their own name; every other language becomes en.
        if(Locale.JAPANESE.getLanguage().equals(language))
            return Locale.JAPANESE.toString();
        if(Locale.CHINESE.getLanguage().equals(language))
            return Locale.CHINESE.toString();
        if(Locale.KOREAN.getLanguage().equals(language))
            return Locale.KOREAN.toString();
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
            xorToString(toXorChars("")) };

    /**
     * Arrays shorter than two chars are pre-masked with 0x3f before xorToString applies its
     * positional key.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        // strings shorter than two chars get their first char masked once more
        if(chars.length < 2) {
            chars[0] ^= 0x3f;
        }

        return chars;
    }

    /**
     * In-place XOR with a five-entry key cycling by index, e.g. index 5 uses 5 % 5 = 0, key 54;
     * the result is interned.
     */
    private static String xorToString(char[] xorChars) {
        int length = xorChars.length;
        char[] chars = xorChars;
        for(int i = 0; i < length; i++) {
            switch(i % 5) {
            case 0: chars[i] ^= 54; break;
            case 1: chars[i] ^= 14; break;
            case 2: chars[i] ^= 25; break;
            case 3: chars[i] ^= 60; break;
            default: chars[i] ^= 63; break;
            }
        }
        return new String(chars).intern();
    }
}
