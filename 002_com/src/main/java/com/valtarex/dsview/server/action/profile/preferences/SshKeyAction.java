package com.valtarex.dsview.server.action.profile.preferences;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The SSH key page of the user's preferences; it shows its input page.
 */
public class SshKeyAction extends AbstractInputPageAction
{
}
