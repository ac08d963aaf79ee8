/*
 * Builds the attach wizard's name list when the page initializes. The typed text, lowercased,
 * becomes a TextQuery, and every unit of the current user's active domain passes through a
 * BrowseUnitFilter that collects matching names into a list. The list is sorted with the collator
 * and placed on the request. A database error is logged and shown as a global error, and the names
 * gathered so far are still sorted and published.
 */
package com.valtarex.dsview.server.action.units.units.attach;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * The page of the attach wizard that lists the names of the active domain's target devices
 * that the typed text matches, for one to be picked.
 */
public class BrowsePage extends WizardPage
{
    public static final String TRACE_CONTEXT = "BrowsePage";

    // the form property that holds the typed text
    public static final String QUERY_PROPERTY = "browseQuery";

    // the request attribute that holds the matching names
    public static final String NAMES_ATTRIBUTE = "browseNames";

    // the most names the list shows
    private static final int MAX_LIST_SIZE = 500;

    /**
     * @return the most names the list shows; the filter stops there and flags the list as cut
     */
    static int getMaxListSize()
    {
        return MAX_LIST_SIZE;
    }

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        String text = (String) form.get(QUERY_PROPERTY);
        // No query is built for missing or empty text; the filter then receives null.
        TextQuery query = (text == null || text.length() == 0) ? null : new TextQuery(text.toLowerCase());
        List names = new ArrayList();
        try
        {
            Unit.findAll("o.domainId = ?1",
                    new Object[] { new Long(User.getThreadUser().getActiveDomainId()) },
                    new BrowseUnitFilter(this, query, names, request));
        }
        catch (SQLException e)
        {
            Trace.logError(TRACE_CONTEXT, "init", e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(e.getMessage()));
        }
        // Orders the names with DSViewI18n's collator, regardless of the order in which findAll
        // delivers the units.
        Collections.sort(names, DSViewI18n.getCollator());
        request.setAttribute(NAMES_ATTRIBUTE, names);
    }
}
