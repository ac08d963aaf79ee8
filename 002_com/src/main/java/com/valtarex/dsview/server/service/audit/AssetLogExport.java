/*
 * Writes one asset report as CSV to the given writer. It picks the ExportAssetCSVAction export
 * from the code in logType and passes that export the DSView resource bundle for localized text.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.action.reports.usage.ExportAssetCSVAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AbstractAuditLogEntry;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.PrintWriter;
import java.util.ResourceBundle;

public class AssetLogExport {
    public static boolean exportCSV(PrintWriter out, String username,
                                    Object source, AbstractAuditLogEntry.Filter filter,
                                    String logType) {

        boolean bool = Handler.cp;

        ResourceBundle i18n = DSViewI18n.getResourceBundle();
        boolean b = false;

        // Codes "0" to "4" pick the export, and any other code writes nothing and returns false;
        // logType must not be null because equals is called on it.
        if (logType.equals("0")) {

            b = ExportAssetCSVAction.exportApplianceModelTypes(out, i18n);

            // Whether or not this returns early, logType can match only one code, so b ends as
            // that single export's result.
            if (!bool)
                return b;
        }
        if (logType.equals("1")) {
            b = ExportAssetCSVAction.exportTargetDevices(out, i18n);

            if (!bool)
                return b;
        }
        if (logType.equals("2")) {
            b = ExportAssetCSVAction.exportUnits(out, i18n);

            if (!bool)
                return b;
        }
        if (logType.equals("3")) {
            b = ExportAssetCSVAction.exportPortTypes(out, i18n);

            if (!bool)
                return b;
        }
        if (logType.equals("4")) {
            b = ExportAssetCSVAction.exportApplianceVersions(out, i18n);
        }
        return b;
    }
}
