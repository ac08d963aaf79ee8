/*
 * Declares a wizard page with no members of its own; all behavior comes from WizardPage.
 */
package com.valtarex.dsview.server.action.reports.auditlog.export;

import com.valtarex.dsview.server.action.WizardPage;

public class ExportAuditLogWizard$ExplainSaveProcessPage extends WizardPage
{

}
