package com.valtarex.dsview.server.action.generic;

import org.apache.struts.action.Action;

/**
 * An HTML5 SSH session request; the base action answers it.
 */
public class HTML5SSHAction extends Action
{
}
