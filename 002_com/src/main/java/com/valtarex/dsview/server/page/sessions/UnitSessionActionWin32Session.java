/*
 * Builds the URL for a unit session that opens in a Win32 viewer by adding a per-request suffix to
 * a prefix fixed at construction. The constructor joins table entry 0 with the object id. process
 * asks useWin32Viewer whether to build a suffix from the URL-encoded unit name and the tool
 * action's service-session flag, then stores it in a ThreadLocal and delegates to the parent's
 * process. While that runs, getUrl on the same thread returns prefix plus suffix. The finally
 * clause clears the ThreadLocal on every exit, so a reused thread never carries a suffix into a
 * later request.
 */
package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.ToolAction;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.page.PageHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnitSessionActionWin32Session extends UnitSessionActionSession {
    /**
     * Built once per instance from strings[0] followed by the object id, so an id of 42 gives
     * strings[0] + "42". Every request handled by this instance shares it.
     */
    private final String prefix;
    /**
     * Keeps the suffix per thread, because one instance can serve several requests at once. A null
     * value means getUrl falls back to the parent's URL.
     */
    private final ThreadLocal urlSuffix = new ThreadLocal();

    /**
     * Filled once by the static initializer and read only by index: entry 0 in the constructor,
     * and entries 1 to 3 in process.
     */
    private static final String[] strings;

    static {
        // Each of the four entries is made the same way: take a literal's characters, XOR each one
        // with a key chosen by its position, then intern the result.
        String values[] = new String[4];
        int key = 0;
        String s = "";
        char chars[] = s.toCharArray();
        int length = chars.length;
        if(length < 2)
            chars[0] ^= '?';
        char buffer[] = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            // The key is picked by pos % 5: 0 gives 119, 1 gives 114, 2 gives 57, 3 gives 55, and
            // anything else gives 63. For example, pos 8 gives 8 % 5 = 3 and uses key 55. XOR with
            // the same key twice restores the original character.
            switch(pos % 5) {
            case 0: // '\0'
                key = 119;
                break;

            case 1: // '\001'
                key = 114;
                break;

            case 2: // '\002'
                key = 57;
                break;

            case 3: // '\003'
                key = 55;
                break;

            default:
                key = 63;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Interning makes each table entry the canonical String instance for its value.
        values[0] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '?';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 119;
                break;

            case 1: // '\001'
                key = 114;
                break;

            case 2: // '\002'
                key = 57;
                break;

            case 3: // '\003'
                key = 55;
                break;

            default:
                key = 63;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps and key cycle as entry 0; the result is the separator placed before the
        // encoded unit name.
        values[1] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '?';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 119;
                break;

            case 1: // '\001'
                key = 114;
                break;

            case 2: // '\002'
                key = 57;
                break;

            case 3: // '\003'
                key = 55;
                break;

            default:
                key = 63;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps again; the result is placed before the service-session flag.
        values[2] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '?';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 119;
                break;

            case 1: // '\001'
                key = 114;
                break;

            case 2: // '\002'
                key = 57;
                break;

            case 3: // '\003'
                key = 55;
                break;

            default:
                key = 63;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps again; the result names the charset passed to URLEncoder.encode.
        values[3] = (new String(buffer)).intern();
        strings = values;
    }

    public UnitSessionActionWin32Session(int objectId, String objectIdParameterName, RightsRule rightsRule) {
        super(objectId, objectIdParameterName, rightsRule);
        // The prefix depends only on the object id, so it is computed here instead of on each
        // getUrl call.
        prefix = (new StringBuilder()).append(strings[0]).append(objectId).toString();
    }

    @Override
    public void process(HttpServletRequest request, HttpServletResponse response, User user, Unit unit)
     throws ServletException, IOException {
        // Asked once per request, before anything is stored in urlSuffix; subclasses override it
        // to consult user settings.
        boolean useWin32Viewer = useWin32Viewer(request, user, unit);
        try {
            if(useWin32Viewer) {
                // The suffix grows in two steps: first strings[1] plus the encoded unit name, then
                // strings[2] plus the boolean flag. For a service session the suffix therefore
                // ends in "true".
                String s = "";
                try {
                    s = (new StringBuilder()).append(s).append(strings[1]).append(URLEncoder.encode(unit.getName(), strings[3])).toString();
                    ToolAction toolaction = getToolAction(unit);
                    // With no tool action, message 103 is sent and the method returns without
                    // calling super.process; the finally block still clears urlSuffix.
                    if(toolaction == null) {
                        PageHelper.sendMessage(103, request, response);
                        return;
                    }
                    // Appending the boolean writes it as the text "true" or "false".
                    s = (new StringBuilder()).append(s).append(strings[2]).append(toolaction.isServiceSession()).toString();
                }
                catch(UnsupportedEncodingException ex) {
                }
                // If the charset is rejected, the exception occurs before s is reassigned, so s
                // stays empty and the tool-action check is skipped. getUrl then returns the bare
                // prefix rather than the parent's URL.
                urlSuffix.set(s);
            }
            // Runs for both viewer choices; when useWin32Viewer is false, urlSuffix stays null and
            // the parent's URL is used.
            super.process(request, response, user, unit);
        }
        finally {
            // Clearing here covers the early return and any exception, so the value never outlives
            // this request on a reused thread.
            urlSuffix.set(null);
        }
    }

    /**
     * The default always chooses the Win32 viewer; subclasses narrow this per user or unit.
     */
    protected boolean useWin32Viewer(HttpServletRequest request, User user, Unit unit) {
        return true;
    }

    @Override
    protected String getUrl() {
        // A non-null suffix exists only inside process on this thread; at any other time the
        // parent's URL is returned.
        String s = (String)urlSuffix.get();
        if(s != null)
            return (new StringBuilder()).append(prefix).append(s).toString();
        else
            return super.getUrl();
    }

}
