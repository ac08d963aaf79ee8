/*
 * Struts action error built from a message key, or copied from another error's key and values.
 */
package com.valtarex.dsview.server.amp;

import org.apache.struts.action.ActionError;

public class AmpError extends ActionError{
	public AmpError(String key)
	{
		super(key);
	}
	public AmpError(ActionError error)
	{
		super(error.getKey(),error.getValues());
	}
}
