package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The server page of the system settings; it shows its input page.
 */
public class ServerAction extends AbstractInputPageAction
{
}
