/*
 * A browser redirection that passes an empty string to the parent and, optionally, browser options
 * with null as the middle argument.
 */
package com.valtarex.dsview.external.nmmapi.redirection;

import java.util.Map;

/**
 * Used to directly access the virtualization subsystem.
 *
 */
public class VirtualizationBrowserRedirection extends BrowserRedirection
{
	public VirtualizationBrowserRedirection()
	{
		super("");
	}

	public VirtualizationBrowserRedirection(Map browserOptions)
	{
		super("", null, browserOptions);
	}
}
