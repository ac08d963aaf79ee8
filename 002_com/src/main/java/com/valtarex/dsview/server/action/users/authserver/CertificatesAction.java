package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The certificates page of an authentication server; it shows its input page.
 */
public class CertificatesAction extends AbstractInputPageAction
{
}
