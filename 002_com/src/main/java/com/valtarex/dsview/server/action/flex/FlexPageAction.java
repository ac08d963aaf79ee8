/*
 * Struts action that prepares request attributes for a Flex page. init reads the target, title,
 * report name and query parameter, and exports report data for the target. It then builds a flash
 * parameter string from the report name, an optional URL kept in the session, and the request
 * locale, and stores it with the other values as request attributes. buildSessionUrl fetches that
 * URL from a Map held in the session and can replace one of its parameters with the OID of a
 * DbBean found in the request. lookupTarget resolves an optional numeric OID to a User, UserGroup
 * or Unit, and toLocaleName reduces the locale to one of four language names.
 */
package com.valtarex.dsview.server.action.flex;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.system.FlexTestAction;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.servlet.DSViewFilter;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FlexPageAction extends AbstractDSViewAction
{

    /**
     * Only logs and returns the mapping's input forward; the request attributes are all set in
     * init.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors request, HttpServletRequest servletRequest)
    {
	    Trace.logInfo(strings[1],strings[0]);

        return mapping.getInputForward();
    }

    /**
     * Order matters here: report data is exported before the title and report parameters are read.
     * Each value is then stored on the request for the page.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors request, HttpServletRequest servletRequest,
            boolean postTransaction)
    {

        Trace.logInfo(strings[3],strings[23]);

        try
        {
            Object targetObj;

            // A missing target is only logged. The null still reaches exportData, the flash string
            // and the request attribute; only the indexOf test below guards against it.
            String target = servletRequest.getParameter(strings[15]);
            if (target == null)
            {
                Trace.logError(strings[26],strings[11]);
            }

            Trace.logInfo(strings[14],strings[29] + target);
            ReportDataOutput.exportData(servletRequest, target);
            String title = servletRequest.getParameter(strings[2]);
            if (title == null)
            {
                Trace.logError(strings[30],strings[28]);
            }

            String reportName = servletRequest.getParameter(strings[25]);
            String queryParams = servletRequest.getParameter(strings[12]);
            if (queryParams != null)
            {
                Trace.logInfo(strings[6], strings[24] +
                    queryParams);

                // Null when the session has no URL map, no entry for this key, or no URL in the
                // entry; reportName is then left unchanged.
                String urlParams = buildSessionUrl(servletRequest, queryParams);

                if (urlParams != null)
                {
                    Trace.logInfo(strings[5], strings[16] +
                        urlParams);

                    // With a report name, the URL is appended after the separator strings[9].
                    // Without one, the value becomes strings[31] followed by the URL.
                    reportName = (reportName != null ? reportName + strings[9] +
                        urlParams : strings[31] + urlParams);
                }
            }

            Locale locale = DSViewFilter.getLocaleZhToEn(servletRequest.getLocale());

            // The locale name is always appended. For example, a request language of "ja" adds
            // Locale.JAPANESE.toString(), which is "ja", while any unlisted language adds "en".
            String flashParams = (reportName != null) ? reportName +
                    strings[21] +
                    toLocaleName(locale.getLanguage()) : strings[7] +
                    toLocaleName(locale.getLanguage());
            // String concatenation turns a null target into the text "null", so flashParams is
            // never null. The attribute below is therefore always set.
            flashParams += strings[32] + target;

            if (flashParams != null)
            {
                Trace.logInfo(strings[17], strings[34] +
                    flashParams);

                servletRequest.setAttribute(strings[33], flashParams);
            }

            // Optional target: look up the user, group or unit with this OID
            String targetName = servletRequest.getParameter(strings[19]);
            // lookupTarget gives null for a non-numeric or unknown OID, and that null is still
            // stored as the attribute.
            if (targetName != null)
            {
                targetObj = lookupTarget(targetName);
                servletRequest.setAttribute(strings[22], targetObj);
                // The extra flag is set only when the OID resolved to a Unit; a User or UserGroup
                // match leaves it unset.
                if (targetObj instanceof Unit)
                {
                    servletRequest.setAttribute(strings[20], Boolean.TRUE);
                }
            }

            // Target and title are stored even when the request lacked them, so the page may read
            // null.
            servletRequest.setAttribute(strings[13], target);

            servletRequest.setAttribute(strings[10], title);

            // The null check must come first, since target may be absent.
            if (target != null && target.indexOf(strings[8]) != -1)
            {
                servletRequest.setAttribute(strings[4],
                    strings[27]);
            }
            // The flag is set only when the Flex test switch is on; otherwise the attribute stays
            // unset.
            if (FlexTestAction.isFlexTestEnabled())
            {
                servletRequest.setAttribute(strings[18],
                    Boolean.TRUE);
            }
        }
        catch (NumberFormatException nfe)
        {
            // Rethrown unchanged, so a NumberFormatException raised in this method reaches the
            // caller. lookupTarget handles its own parse failures.
            throw nfe;
        }
    }

    /**
     * Look up the <code>User</code>, <code>UserGroup</code> or
     * <code>Unit</code> in the database with the specified OID.
     *
     * @param oid OID of the object.
     * @return object, or null if none is found.
     */
    private Object lookupTarget(String oid)
    {

        // A non-numeric OID or an SQLException from any find ends the search and yields null. A
        // failing User query therefore means groups and units are not tried.
        try
        {
            // Order sets precedence: if an OID matched both a User and a Unit, the User is
            // returned.
            long ltarget = Long.parseLong(oid);
            User user = User.find(ltarget);
            if (user != null)
            {
                return user;
            }

            UserGroup group = UserGroup.find(ltarget);
            if (group != null)
            {
                return group;
            }

            Unit unit = Unit.find(ltarget);
            if (unit != null)
            {
                return unit;
            }
        }
        catch (NumberFormatException e)
        {
            // do nothing
        }
        catch (SQLException e)
        {
            // do nothing
        }

        return null;
    }

    /**
     * Looks up the URL stored in the session for the given query parameter.
     * When a parameter name is stored with it, that parameter's value is
     * replaced by the OID of the bean held in the request.
     */
    private String buildSessionUrl(HttpServletRequest servletRequest,
                                   String queryParam)
    {

        String sessionUrl = strings[38];

        Trace.logInfo(strings[46],strings[39] + queryParam);

        // Each Map entry is expected to be a String[] with the URL at [0] and, at [1], the name of
        // a parameter to replace, or null. Any such array must have at least two entries.
        // getSession() creates a session if none exists.
        Map sessionUrls = (Map) servletRequest.getSession()
                        .getAttribute(strings[47]);

        if (sessionUrls == null)
        {
            Trace.logInfo(strings[49],strings[50]);
            return null;
        }

        Trace.logInfo(strings[40],strings[42] + sessionUrls);
        Trace.logInfo(strings[43],strings[45]);

        String[] params = (String[]) sessionUrls.get(queryParam);

        if (params == null)
        {
            return null;
        }

        String urlStr = params[0];
        if (urlStr == null)
        {
            Trace.logInfo(strings[51],strings[35]);
            return null;
        }

        Trace.logInfo(strings[41], strings[36]);

        // Strip the parameter from the url and append it again with the current OID
        if (params[1] != null &&
                servletRequest.getAttribute(strings[37]) != null)
        {

            // Rewriting happens only when params[1] is set and the request carries attribute
            // strings[37]. Searching for "?name=" and then "&name=" includes the separator, so
            // name "id" does not match "xid=".
            int start = urlStr.indexOf('?' + params[1] + '=');
            if (start == -1)
            {
                start = urlStr.indexOf('&' + params[1] + '=');
            }

            if (start != -1)
            {
                // The search starts past the separator so it is not found itself. For
                // "/r?a=1&id=5&b=2" with name "id", start is 6 and end is 11, giving "/r?a=1&" +
                // "b=2" = "/r?a=1&b=2".
                int end = urlStr.indexOf('&', start + 1);
                if (end == -1)
                {
                    // When the parameter is last, everything from its separator on is cut. For
                    // example, "/r?id=5" becomes "/r", so the append below uses '?' again.
                    urlStr = urlStr.substring(0, start);
                }
                else
                {
                    urlStr = urlStr.substring(0, start + 1) + urlStr.substring(end + 1);
                }
            }

            // The OID of the DbBean in request attribute strings[48] is appended after the
            // parameter name, with '?' or '&' chosen by whether a query string remains.
            DbBean session = (DbBean) servletRequest.getAttribute(
                strings[48]);
            urlStr = urlStr +
                    (urlStr.indexOf('?') == -1 ? '?' : '&') +
                    params[1] +
                    "" + session.getOid();
        }

        // Without a rewrite the URL from the session is returned unchanged.
        Trace.logInfo(strings[44],strings[52] + urlStr);
        return urlStr;
    }

    /**
     * Maps a language code to a locale name, defaulting to English.
     */
    private String toLocaleName(String language)
    {
        // Only Japanese, Chinese and Korean are recognized. Any other code, including null, gives
        // Locale.ENGLISH.toString(), which is "en".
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
     * Built once at class load. Entries serve as log categories and messages, request parameter
     * names, attribute names and URL separators.
     */
    private static final String[] strings = {

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),

            xorToString(toXorChars("")),

            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars(""))
        };

    /**
     * Decodes characters by XORing each one with the repeating key
     * {0x4C, 0x33, 0x1E, 0x34, 0x3F}.
     *
     * @param chars
     *            encoded characters.
     * @return the decoded, interned String.
     */
    private static String xorToString(char[] chars)
    {
        // The key cycles on index mod 5. For example, index 8 uses 8 % 5 = 3 and is XORed with
        // 0x34. The array is changed in place, and the result is interned.
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char ch = chars[index];
            switch(index % 5)
            {
                case 0:
                    chars[index] = (char) (ch ^ 0x4C);
                    break;
                case 1:
                    chars[index] = (char) (ch ^ 0x33);
                    break;
                case 2:
                    chars[index] = (char) (ch ^ 0x1E);
                    break;
                case 3:
                    chars[index] = (char) (ch ^ 0x34);
                    break;
                case 4:
                    chars[index] = (char) (ch ^ 0x3F);
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Converts a String to a char array; if it has fewer than two
     * characters, the first character is XORed with 0x3F.
     *
     * @param string
     *            encoded String.
     * @return A char[].
     */
    private static char[] toXorChars(String string)
    {
        // A one-character array gets 0x3F here and then 0x4C at index 0 in xorToString, a net XOR
        // of 0x73.
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x3F);
        }
        return chars;
    }

}
