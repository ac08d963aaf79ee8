/*
 * Retrieves each unit's configuration template into a stored file named after the unit and the
 * template type, audits the new file and reports its name as the unit's status. The template type
 * comes from the task's properties through processProperty, which the base delegate calls before
 * any unit is processed. Each unit then goes through processUnit on a worker thread. A unit whose
 * driver is missing or lacks template support, a missing file record, and any exception all give
 * false, which marks the unit failed.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.configfile.AddOnConfigFileSupport;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.lib.debug.Trace;

/**
 * The delegate of SaveConfigurationTemplateTask: retrieves each unit's
 * configuration template (file type 4, as SaveAcsConfigTaskDelegate does) into
 * a file record named after the unit and the template type the task was given.
 */
public class SaveConfigurationTemplateTaskDelegate extends UnitProcessingTaskDelegate
{
    private static final int TEMPLATE_FILE_TYPE = 4;

    /**
     * Stays CURRENT unless the task's properties carry TEMPLATE_TYPE_INDICATOR, so it is fixed
     * before the first unit is processed.
     */
    private String templateType = SaveConfigurationTemplateTask.CURRENT;

    @Override
    protected void processProperty(String key, String value)
    {
        if (SaveConfigurationTemplateTask.TEMPLATE_TYPE_INDICATOR.equals(key))
        {
            templateType = value;
        }
    }

    @Override
    protected boolean processUnit(Unit unit, User user)
    {
        try
        {
            ConfigFileFeatureInterface driver = AddOnConfigFileSupport.createFeature(unit.getNmm());
            if (driver == null || !driver.isConfigurationTemplateToolSupport(unit))
            {
                // The unit's own name is reported as its status here, since there is no file name.
                updateUnitStatus(unit.getOid(), unit.getName());
                return false;
            }
            // Sets the thread user before the driver call; it is not cleared afterwards, so the
            // worker thread keeps this user.
            User.setThreadUser(user);
            // The file name joins the unit name and the template type with an underscore: a unit
            // "rack1" with type "T" gives "rack1_T".
            long fileId = driver.retrieveFile(unit, TEMPLATE_FILE_TYPE, unit.getName() + "_" + templateType);
            FileRecord fileRecord = FileRecord.find(fileId);
            if (fileRecord == null)
            {
                // No status is reported in this case; the base delegate still reports success
                // false.
                return false;
            }
            AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_CONFIGURATION_TEMPLATE_FILE_ADDED, unit,
                    user.getName(), new String[] { fileRecord.getName(), unit.getName() });
            updateUnitStatus(unit.getOid(), fileRecord.getName());
            return true;
        }
        catch (Exception e)
        {
            Trace.logError(getClass().getName(), unit.getName(), e);
            // String.valueOf turns a null message into the text "null", because the status must
            // not be null.
            updateUnitStatus(unit.getOid(), String.valueOf(e.getMessage()));
            return false;
        }
    }
}
