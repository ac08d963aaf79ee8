/*
 * Prepares the request for the user access-rights page: it reads the user id, auth server id, URL
 * list and an optional redirect key from request parameters, then builds one URL string. That
 * string carries the URL list or a default prefix, a locale tag, the user id and timeout values
 * taken from the current thread user's Settings. init leaves its results as request attributes and
 * startAction returns the mapping's input forward. resolveRedirectUrl looks the redirect key up in
 * a session map and may rewrite one query parameter. All parameter names, attribute keys and log
 * texts come from the static strings table, which is built at class load by toXorChars and
 * xorToString.
 */
package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.FlexTestAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings("rawtypes")
public class AccessRightsAction extends AbstractDSViewAction
{
    /**
     * Each step only adds to local strings or request attributes, so a missing parameter is logged
     * and processing carries on with a null value.
     */
    @Override
    public void init(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean session)
    {
        Trace.logInfo(strings[8], strings[29]);
        // A null user id is logged as an error but not rejected; it is still concatenated into the
        // URL at the user-id suffix and stored as an attribute.
        String userId = request.getParameter(strings[25]);
        if (userId == null)
        {
            Trace.logError(strings[7], strings[5]);
        }
        Trace.logInfo(strings[22], strings[31] + userId);

        String authServerId = request.getParameter(strings[0]);
        if (authServerId == null)
        {
            Trace.logError(strings[36], strings[37]);
        }

        // The URL list may stay null; it decides below whether the URL starts from the list or
        // from a default prefix.
        String urlList = request.getParameter(strings[34]);

        String redirectUuid = request.getParameter(strings[33]);
        if (redirectUuid != null)
        {
            Trace.logInfo(strings[13], strings[27] + redirectUuid);
            // A resolved URL is added to the list: it starts a new list behind the strings[10]
            // prefix when none was given, or is appended behind the strings[2] separator.
            String resolvedUrl = resolveRedirectUrl(request, redirectUuid);
            if (resolvedUrl != null)
            {
                Trace.logInfo(strings[20], strings[30] + resolvedUrl);
                urlList = urlList == null ? strings[10] + resolvedUrl : urlList + strings[2]
                        + resolvedUrl;
            }
        }

        // Only the language of the locale that DSViewFilter derives from the request locale is
        // used, reduced by toLocaleTag to one of four tags.
        Locale defaultLocale = DSViewFilter.getLocaleZhToEn(request.getLocale());
        String urlLocale = (urlList != null) ? urlList + strings[11]
                + toLocaleTag(defaultLocale.getLanguage()) : strings[21]
                + toLocaleTag(defaultLocale.getLanguage());

        // The user id suffix is always appended, after the locale part.
        urlLocale += strings[15] + userId;

        User thisUser = User.getThreadUser();
        try
        {
            // The setting is looked up with the current thread user as both owner and target.
            Settings timeout = Settings.findByOwnerAndTargetAndName(thisUser, thisUser, strings[32]);
            String timeoutString = "";
            String timeoutString2 = "";
            if (timeout == null)
            {
                // With no stored setting, a fixed default replaces the first timeout value and the
                // second stays empty.
                timeoutString = strings[23];
            }
            else
            {
                String[] timeoutArray = timeout.getProperties().toString().split("");
                for (int i = 0; i < timeoutArray.length; i++)
                {
                    String time = "";
                    String time2 = "";
                    if (i == 0)
                    {
                        int firstBrace = timeoutArray[i].indexOf("");

                        time = timeoutArray[i].substring(firstBrace + 1,
                                timeoutArray[i].length());
                    }
                    if (i == 1)
                    {
                        // If there are two properties
                        if (timeoutArray.length == 2)
                        {
                            int secondBrace = timeoutArray[i].indexOf("");

                            time = timeoutArray[i].substring(secondBrace + 1, timeoutArray[i]
                                    .length() - 1);
                        }
                        else
                        {
                            int secondBrace = timeoutArray[i].indexOf("");

                            time = timeoutArray[i].substring(secondBrace + 1, timeoutArray[i]
                                    .length());
                        }
                    }
                    if (i == 2)
                    {
                        if (timeoutArray.length == 3)
                        {
                            int thirdBrace = timeoutArray[i].indexOf("");

                            time2 = timeoutArray[i].substring(thirdBrace + 1, timeoutArray[i]
                                    .length() - 1);
                        }
                    }
                    // timeoutString accumulates across passes, while timeoutString2 is overwritten
                    // each pass, so it keeps only the value from the last pass.
                    timeoutString += time;
                    timeoutString2 = time2;
                }
            }
            // Both timeout values are appended after their own key fragments even when one of them
            // is empty.
            urlLocale += strings[35] + timeoutString + strings[16] + timeoutString2;
        }
        catch (SQLException ex)
        {
            // On a database error the timeout part is not appended and the URL is still stored
            // below.
            Logger.getLogger(AccessRightsAction.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (urlLocale != null)
        {
            Trace.logInfo(strings[9], strings[3] + urlLocale);
            // The finished URL, the user id and the auth server id are exposed to the page as
            // request attributes.
            request.setAttribute(strings[18], urlLocale);
        }
        request.setAttribute(strings[17], userId);
        request.setAttribute(strings[1], authServerId);
        // An extra attribute is set only when the user id contains the strings[14] fragment.
        if (userId.indexOf(strings[14]) != -1)
            request.setAttribute(strings[4], strings[19]);

        // The flag attribute is added only when FlexTestAction reports the test mode as enabled.
        if (FlexTestAction.isFlexTestEnabled())
            request.setAttribute(strings[6], true);

        Trace.logInfo(strings[24], strings[28]);
        Trace.logInfo(strings[12], strings[26]);
    }

    /**
     * Returns the input forward configured in the mapping, so control goes to that page.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[56], strings[57]);
        return mapping.getInputForward();
    }

    /**
     * Returns the session-stored URL for key, with one query parameter possibly replaced, or null
     * when the session map, its entry or the entry's URL is missing.
     */
    private String resolveRedirectUrl(HttpServletRequest request, String key)
    {
        String value = strings[48];
        Trace.logInfo(strings[54], strings[41] + key);

        HttpSession session = request.getSession();

        // The session map pairs each key with an array whose element 0 is the URL and element 1 is
        // a query parameter name.
        @SuppressWarnings("unchecked")
        Map<String, String[]> map = (Map<String, String[]>) session.getAttribute(strings[43]);
        if (map == null)
        {
            Trace.logInfo(strings[39], strings[42]);
            return null;
        }
        Trace.logInfo(strings[55], strings[45] + map);

        Trace.logInfo(strings[47], strings[52]);
        String[] urlObj = map.get(key);
        if (urlObj == null)
        {
            return null;
        }

        value = urlObj[0];
        if (value == null)
        {
            Trace.logInfo(strings[51], strings[49]);
            return null;
        }

        Trace.logInfo(strings[44], strings[46]);
        // The URL is rewritten only when a parameter name is stored and the request carries the
        // strings[38] attribute.
        if ((urlObj[1] != null) && (request.getAttribute(strings[38]) != null))
        {
            // The "?" form is searched first, then the "&" form, so a match at the query start
            // wins.
            int pos = value.indexOf('?' + urlObj[1] + '=');
            if (pos == -1)
            {
                pos = value.indexOf('&' + urlObj[1] + '=');
            }
            // Example: "a?x=1&y=2" with name "x" finds pos 1 and ampPos 5, giving "a?" + "y=2" =
            // "a?y=2". With "a?x=1" and no later "&", the URL is cut to "a".
            if (pos != -1)
            {
                int ampPos = value.indexOf('&', pos + 1);
                if (ampPos == -1)
                {
                    value = value.substring(0, pos);
                }
                else
                {
                    value = value.substring(0, pos + 1) + value.substring(ampPos + 1);
                }
            }

            // The bean's oid is appended under the parameter name, joined with "?" when the URL
            // has no query yet and "&" otherwise; the strings[40] attribute must hold a DbBean
            // here.
            DbBean oid = (DbBean) request.getAttribute(strings[40]);
            value += (value.indexOf('?') == -1) ? '?' : '&';
            value += urlObj[1] + "" + oid.getOid();
        }
        Trace.logInfo(strings[50], strings[53] + value);

        return value;
    }

    /**
     * Japanese, Chinese and Korean map to the tags "ja", "zh" and "ko"; every other language,
     * including null, falls back to "en".
     */
    private String toLocaleTag(String language)
    {
        if (Locale.JAPANESE.getLanguage().equals(language))
        {
            return Locale.JAPANESE.toString();
        }
        if (Locale.CHINESE.getLanguage().equals(language))
        {
            return Locale.CHINESE.toString();
        }
        if (Locale.KOREAN.getLanguage().equals(language))
        {
            return Locale.KOREAN.toString();
        }

        return Locale.ENGLISH.toString();
    }

    /**
     * Read access to this action is governed by the rule named by strings[59], write access by
     * strings[58].
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[59]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[58]);
    }
    /**
     * Filled at class initialisation; the methods above index it by position, so reordering
     * entries changes which key or message each call uses.
     */
    private static final String[] strings = { xorToString(toXorChars("")),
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
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };
    
    /**
     * For a one-character input, Java saves the old value of chars[0] before the inner assignment
     * stores 33, so the character becomes its old value XOR 33. Longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= chars[0] = (char) 33;
        }
        return chars;
    }
    
    /**
     * Each character is XORed in place with a mask chosen by its index mod 5, for example index 7
     * gives 7 % 5 = 2 and mask 111, so the masks repeat every five characters.
     */
    private static String xorToString(char[] chars) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                mask = 20;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 111;
                break;
            case 3:
                mask = 43;
                break;
            default:
                mask = 33;
                break;
            }
            chars[i] ^= mask;
        }
        // Interning makes each decoded entry the canonical String instance for its value.
        return new String(chars).intern();
    }
}
