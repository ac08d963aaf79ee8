package com.valtarex.dsview.server.action.units.group;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The page that assigns members to a unit group; it shows its input page.
 */
public class AssignMembersGroupAction extends AbstractInputPageAction
{
}
