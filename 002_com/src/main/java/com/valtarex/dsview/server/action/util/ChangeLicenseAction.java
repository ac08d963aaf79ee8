package com.valtarex.dsview.server.action.util;

import org.apache.struts.action.Action;

/**
 * A change of licence request; the base action answers it.
 */
public class ChangeLicenseAction extends Action
{
}
