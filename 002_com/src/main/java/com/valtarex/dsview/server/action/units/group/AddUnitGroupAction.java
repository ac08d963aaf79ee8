package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The page that adds a unit group; it shows its input page. A user may own at most
 * {@link #MAX_PERSONAL_UNIT_GROUPS} personal unit groups.
 */
public class AddUnitGroupAction extends AbstractInputPageAction
{
    /** The most personal unit groups one user may own (as CheckNumPersonalGroups checks). */
    public static final int MAX_PERSONAL_UNIT_GROUPS = 32;
}
