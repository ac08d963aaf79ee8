/*
 * Leaves the page work to its input forward and only decides the navigation location. init asks
 * the subclass for the location of the sub-view named in the request and falls back to the
 * drill-down location.
 */
package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The base of the pages that assign access rights to a user or a user group: the subclass
 * names where the page stands in the navigation, reached from the list (the sub-view of
 * the request parameter {@value #SUBVIEW}) or by drilling down. The location goes in the
 * request under {@value #NAV_LOCATION}.
 */
public abstract class AbstractAssignRightsAction extends AbstractDSViewAction
{
    public static final String SUBVIEW = "subview";
    public static final String NAV_LOCATION = "navLocation";

    /** @return the navigation location of the page reached from the list's sub-view, or null */
    public abstract String getNavLocationFromList(String subview);

    /** @return the navigation location of the page reached by drilling down */
    public abstract String getNavLocationDrillDown();

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
        String subview = request.getParameter(SUBVIEW);
        // A missing subview parameter and a subview that the subclass answers null for both fall
        // back to the drill-down location. For example, with no subview the value of
        // getNavLocationDrillDown goes under navLocation.
        String location = subview == null ? null : getNavLocationFromList(subview);
        // The attribute is set on every request, so the page can always read it.
        request.setAttribute(NAV_LOCATION, location != null ? location : getNavLocationDrillDown());
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
}
