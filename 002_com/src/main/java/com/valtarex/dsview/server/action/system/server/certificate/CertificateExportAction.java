package com.valtarex.dsview.server.action.system.server.certificate;

import com.valtarex.dsview.server.action.AbstractInputPageAction;

/**
 * The certificate export page; it shows its input page.
 */
public class CertificateExportAction extends AbstractInputPageAction
{
}
