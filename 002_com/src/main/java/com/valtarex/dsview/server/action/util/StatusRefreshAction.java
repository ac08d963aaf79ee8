/*
 * Struts action that answers a status refresh with a text document containing one line per
 * requested item. The constructor registers nine providers keyed by type name. execute rejects
 * requests with no thread user, writes fixed header lines and an optional page id from the
 * session, then walks the form's id list in type and id pairs. Each pair goes to its type's
 * provider, and each returned entry's four fields are written out. One cache map is shared by all
 * providers during a single request. execute returns null because the response is written
 * directly.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class StatusRefreshAction extends Action
{
    /**
     * Filled only in the constructor and read by findFactory. A repeated key would replace the
     * earlier provider.
     */
    private final HashMap factories = new HashMap();

    /**
     * Thirty-one decoded strings: form and session names, the content type, provider keys and
     * output fragments.
     */
    private static final String[] strings;
    /**
     * Set once in the static block from a system property; value 1 turns on the character filter
     * below.
     */
    private static final int checkMode;

    public StatusRefreshAction()
    {
        // Each provider keeps this action so the entries it builds refer back to it.
        factories.put(strings[0], new StatusRefreshAction$AuditSummaryStatusFactory(this));
        factories.put(strings[8], new StatusRefreshAction$UnitStatusFactory(this));
        factories.put(strings[3], new StatusRefreshAction$ServerStatusFactory(this));
        factories.put(strings[4], new StatusRefreshAction$IQStatusFactory(this));
        factories.put(strings[7], new StatusRefreshAction$TaskStatusFactory(this));
        factories.put(strings[6], new StatusRefreshAction$OperationStatusFactory(this));
        factories.put(strings[2], new StatusRefreshAction$PowerStatusFactory(this));
        factories.put(strings[5], new StatusRefreshAction$IPMIStatusFactory(this));
        factories.put(strings[1], new StatusRefreshAction$DataLogStatusFactory(this));
    }

    public final ActionForward execute(ActionMapping mapping, ActionForm f, HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // No thread user means the request is answered with 401 and no body is written.
        if (User.getThreadUser() == null) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return null;
        }
        LoginHelper.ignoreAccess(request);
        String pageId = (String) request.getSession().getAttribute(strings[14]);
        // Set before getWriter so the writer picks up the content type and any charset it names.
        response.setContentType(strings[11]);
        PrintWriter w = response.getWriter();

        w.println(strings[23]);
        w.println(strings[21]);
        w.println(strings[29]);
        w.println(strings[17]);
        // The page id line appears only when the session holds that attribute.
        if (pageId != null) {
            w.println(strings[18]+pageId+strings[19]);
        }
        w.println(strings[20]);
        w.println(strings[24]);

        DynaActionForm form = (DynaActionForm) f;
        String idlist = (String) form.get(strings[25]);
        if (idlist != null) {
            // The parts alternate type and id, so four parts yield the pairs (0,1) and (2,3).
            String[] ids = idlist.split("");
            // Created per request, so cached AMP data never outlives one refresh.
            HashMap cache = new HashMap();
            // Outside check mode 1 there is no i+1 bounds test, so an odd number of parts ends in
            // ArrayIndexOutOfBoundsException on the last type.
            for (int i = 0; i < ids.length; i += 2) {
                // in check mode 1, a type/id pair is skipped if either part contains one of the listed characters
                if (StatusRefreshAction.checkMode == 1) {
                    // The bounds test sits between the two character checks, so ids[i+1] is read
                    // only when it exists. A trailing type with no id is skipped.
                    if (ActionUtils.hasParticularChar(ids[i], new String[]{"", "", "", "", "", "", "", ""}) || i+1 >= ids.length || ActionUtils.hasParticularChar(ids[i+1], new String[]{"", "", "", "", "", "", "", ""})) {
                        continue;
                    }
                }
                // An unregistered type returns null and the pair is skipped silently.
                UpdateProvider factory = findFactory(ids[i]);
                if (factory != null) {
                    StatusRefreshAction$StatusUpdate update = factory.getUpdate(ids[i+1], cache);
                    // A null update writes nothing, so that id gets no line at all.
                    if (update != null) {
                        // Fields are written in order: id, visibility, style, text, detail, each
                        // separated by a fixed fragment. None is escaped here.
                        w.println(strings[12]+ids[i+1]+strings[9]+StatusRefreshAction$StatusUpdate.getVisible(update)+strings[10]+StatusRefreshAction$StatusUpdate.getStyleClass(update)+strings[30]+StatusRefreshAction$StatusUpdate.getText(update)+strings[28]+StatusRefreshAction$StatusUpdate.getDetail(update)+strings[15]);
                    }
                }
            }
        }

        // Closing lines follow the header so the document is complete even when no id produced
        // output.
        w.println(strings[16]);
        w.println(strings[13]);
        w.println(strings[22]);
        w.println(strings[27]);
        w.println(strings[26]);

        // Null tells Struts not to forward, since the response is already written.
        return null;
    }

    private UpdateProvider findFactory(String type)
    {
        // Returns null for an unknown or null type.
        return (UpdateProvider) factories.get(type);
    }

    /**
     * Declared above the static block, so it is set before dec runs there, because static
     * initializers run in text order.
     */
    private static final int charadd[] = {
        118, 124, 127, 55, 97
    };

    /**
     * Runs at class initialization, before any constructor reads strings.
     */
    static
    {
        strings = new String[]{dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec(""), dec("")};
        // Integer.getInteger reads a system property and gives 1 when the property is missing or
        // not an integer.
        checkMode = Integer.getInteger( dec(""), 1).intValue();
    }

    /**
     * A key of one character first has that character XORed with 97.
     */
    private static String dec(String key)
    {
        char[] keychars = key.toCharArray();
        if (keychars.length < 2)
            keychars[0] ^= 97;
        return dec(keychars);
    }

    /**
     * XORs each character in place with charadd[j % 5] and interns the result.
     */
    private static String dec(char[] encchars)
    {
        char keychars[] = encchars;
        char cs[] = keychars;
        int i = cs.length;
        for (int j = 0; j < i; j++)
            keychars[j] ^= charadd[j % 5];

        return (new String(keychars)).intern();
    }

}
