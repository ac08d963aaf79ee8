package com.valtarex.dsview.server.action.system.licenses;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The add licence key page; it shows its input page.
 */
public class AddLicenseKeyAction extends AbstractInputPageAction
{
}
