package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The SSH key page of a user; it shows its input page.
 */
public class SshKeyAction extends AbstractInputPageAction
{
}
