/*
 * Saves the configuration of a single unit and reports the outcome through the unit status text.
 * processUnit checks the user's right in the unit's domain, that the unit is a controller, and
 * that its NMM supports the needed feature. It then has selectRetrieveMode pick a retrieval mode
 * and follows one of two save paths. Mode 4 retrieves a file and saves it through
 * ConfigurationTemplateInterface with an audit entry. Any other mode calls the NMM file driver
 * directly. Every failure is logged, written to the status, and turns the result into false.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.configfile.AddOnConfigFileSupport;
import com.valtarex.dsview.server.nmms.configfile.ConfigurationTemplateInterface;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

public class SaveAcsConfigTaskDelegate extends UnitProcessingTaskDelegate {
    public static final String TRACE_CONTEXT = decodeString(toXorChars(""));

    private Properties properties = null;
    /**
     * This field is static, so it is shared by every instance and every unit. selectRetrieveMode
     * only ever assigns 1 or 4 and never resets it. A unit for which no branch applies therefore
     * keeps the mode chosen for an earlier unit, and -1 remains only until the first assignment.
     */
    private static int retrieveMode = -1;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    @Override
    protected boolean processUnit(Unit unit, User user) {
        Trace.logInfo(strings[12], strings[17]);
        ResourceBundle rb = DSViewI18n.getResourceBundle();
        String szUnitName = unit.getName();
        try {
            // The right is checked in the unit's own domain. Without it the unit ends with a
            // status message and false before the NMM is contacted.
            boolean bHasSaveConfigRight = user.getDomainRights(unit.getDomainId()).hasRight(12);
            if (!bHasSaveConfigRight) {
                Trace.logError(strings[19], strings[4] + user.getName()
                        + strings[5] + szUnitName);
                this.updateUnitStatus(unit.getOid(),
                        rb.getString(strings[2]));
                return false;
            }
            if (!unit.isController()) {
                Trace.logError(strings[8], strings[20] + szUnitName + strings[0]);
                this.updateUnitStatus(unit.getOid(),
                        rb.getString(strings[13]));
                return false;
            }
            Nmm nmm = unit.getNmm();
            // A null NMM, or an NMM without this feature, falls through to the else branch further
            // down, which reports the unit as unsupported for this operation.
            if (nmm != null && nmm.isFeatureSupported(strings[23])) {
                this.updateUnitStatus(unit.getOid(), rb.getString(strings[29]));
                // The status is written first; mode selection may throw NmmOperationException,
                // which the first catch below handles.
                selectRetrieveMode(unit);

                // A mode of -1 is only logged. Execution continues into the generic branch, which
                // passes -1 to retrieveFile.
                if (retrieveMode == -1) {
                    Trace.logError(strings[9], strings[10] + szUnitName + strings[27]);
                }

                if (retrieveMode == 4) {
                    // This stays 0 when the feature interface is absent, and that 0 is then passed
                    // on to ConfigureUnit and FileRecord.find.
                    long lFileId = 0;
                    // The thread user must be set here because the audit call below reads the
                    // active domain and the name back from User.getThreadUser().
                    User.setThreadUser(user);
                    ConfigFileFeatureInterface feature = (ConfigFileFeatureInterface) nmm
                            .getFeatureInterface(strings[26]);
                    if (feature != null) {
                        // The file name is the unit name followed directly by the formatted
                        // current time; for unit "X" and formatted time "T" it becomes "XT".
                        lFileId = feature.retrieveFile(unit, 4,
                                unit.getName() + "" + new SimpleDateFormat(strings[15]).format(new Date()));
                    }
                    ConfigurationTemplateInterface config = new ConfigurationTemplateInterface();
                    config.ConfigureUnit(unit, lFileId, ConfigurationTemplateInterface.OPERATION_SAVE);
                    FileRecord fileRecord = FileRecord.find(lFileId);
                    AuditLogService.log(User.getThreadUser().getActiveDomain(),
                            AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_ADDED, unit,
                            User.getThreadUser().getName(), new String[] { fileRecord.getName(), unit.getName() });
                    // On success the status tells the user the offline file directory path,
                    // formatted into a message.
                    File directory = new File(FileRecord.OFFLINE_FILE_DIRECTORY);
                    String szDir = directory.getPath();
                    String szMessage = Utils.formatMessage(strings[1],
                            new String[] { szDir });
                    updateUnitStatus(unit.getOid(), szMessage);
                    return true;
                } else {
                    ConfigFileFeatureInterface driver = (ConfigFileFeatureInterface) nmm
                            .getFeatureInterface(strings[21]);

                    User.setThreadUser(user);
                    // Unlike the template path, this call gets only the formatted time as the name
                    // and the current static mode.
                    driver.retrieveFile(unit, retrieveMode,
                            new SimpleDateFormat(strings[24]).format(new Date()));
                    updateUnitStatus(unit.getOid(), rb.getString(strings[18]));
                    return true;
                }

            } else {
                Trace.logError(strings[28], strings[6] + szUnitName + strings[25]);
                this.updateUnitStatus(unit.getOid(),
                        rb.getString(strings[16]));
                return false;
            }
        } catch (NmmOperationException e) {
            // This catch must stay before the Throwable catch, which would otherwise take NMM
            // errors and drop their localized detail.
            Trace.logError(strings[22], strings[7] + e);
            String strMessage = rb.getString(strings[30]);
            // When the exception carries localized text, it is appended after a single space to
            // the base message.
            if (e.hasLocalizedMessage()) {
                strMessage += " " + e.getLocalizedMessage();
            }
            updateUnitStatus(unit.getOid(), strMessage);
            return false;
        } catch (Throwable t) {
            // Every other failure, including runtime exceptions and Errors, yields a generic
            // failure status and false.
            Trace.logError(strings[14], strings[11] + szUnitName + t);
            this.updateUnitStatus(unit.getOid(),
                    rb.getString(strings[3]));
            return false;
        }
    }

    /**
     * Chooses the mode from two driver checks. Configuration Template support gives 4, whether or
     * not configuration tool support is also present. Tool support alone gives 1. With neither,
     * the static mode is left unchanged.
     */
    private void selectRetrieveMode(Unit unit) throws NmmOperationException {

        ConfigFileFeatureInterface driver = AddOnConfigFileSupport.createFeature(unit.getNmm());
        // A configuration tool without Configuration Template support uses
        // the generic retrieval mode
        if (driver.isConfigurationToolSupport(unit)) {
            if (!driver.isConfigurationTemplateToolSupport(unit)) {
                retrieveMode = 1;
                return;
            }
        }
        // A Configuration Template tool is saved through the
        // ConfigurationTemplateInterface
        if (driver.isConfigurationToolSupport(unit)) {
            if (driver.isConfigurationTemplateToolSupport(unit)) {
                retrieveMode = 4;
                return;
            }
        }
        // This block covers a unit that has template support without configuration tool support,
        // which also selects 4.
        if (!driver.isConfigurationToolSupport(unit)) {
            if (driver.isConfigurationTemplateToolSupport(unit)) {
                retrieveMode = 4;
            }
        }

    }

    @Override
    protected void processProperty(String name, String value) {
        if (this.properties == null) {
            this.properties = new Properties();
        }
        Trace.logInfo(strings[31], strings[32] + name + "" + value);
        this.properties.put(name, value);
        return;
    }

    /**
     * A single-character input is XORed with 61. Longer input is returned unchanged as a fresh
     * array from toCharArray.
     */
    private static char[] toXorChars(String toChars) {
        char[] xorChars = toChars.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 61);
            return xorChars;
        }
        return xorChars;
    }

    private static String decodeString(char[] fromChars) {
        // Each character is XORed in place with a key chosen by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2, which selects 49. The result is interned.
        for (int i = 0, len = fromChars.length; i < len; i++) {
            fromChars[i] = (char) (fromChars[i] ^ switch (i % 5) {
                case 0:
                    yield 82;
                case 1:
                    yield 117;
                case 2:
                    yield 49;
                case 3:
                    yield 81;
                default:
                    yield 61;
            });
        }
        return new String(fromChars).intern();
    }
}
