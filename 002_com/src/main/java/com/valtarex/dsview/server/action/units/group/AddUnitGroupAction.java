package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.action.AbstractDSViewAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The page that adds a unit group; it shows its input page. A user may own at most
 * {@link #MAX_PERSONAL_UNIT_GROUPS} personal unit groups.
 */
public class AddUnitGroupAction extends AbstractDSViewAction
{
    /** The most personal unit groups one user may own (as CheckNumPersonalGroups checks). */
    public static final int MAX_PERSONAL_UNIT_GROUPS = 32;

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean initOnly)
    {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request)
    {
        return mapping.getInputForward();
    }
}
