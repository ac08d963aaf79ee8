package com.valtarex.dsview.server.action.users.group;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The members page of a user group; it shows its input page.
 */
public class MembersAction extends AbstractInputPageAction
{
}
