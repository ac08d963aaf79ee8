/*
 * Shows the network tab of a unit's properties with the unit properties action's handling, and
 * overrides init so that it does nothing.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.UnitPropertiesAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The network tab of a unit's properties; saving is that of {@link UnitPropertiesAction}.
 */
public class NetworkAction extends UnitPropertiesAction
{
    /**
     * No request attributes or form values are prepared before the tab is shown.
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
    }
}
