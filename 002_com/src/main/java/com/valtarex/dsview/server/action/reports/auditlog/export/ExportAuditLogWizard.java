/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.valtarex.dsview.server.action.reports.auditlog.export;

public class ExportAuditLogWizard
{
}
