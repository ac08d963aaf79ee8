/*
 * Carries out one of three template operations on a unit, chosen by an int code. All three first
 * load the file record by oid, failing with FileNotFoundException if it is absent. SAVE rewrites
 * the record as a template owned by the unit. APPLY and REPLACE push the record's contents through
 * the unit plug-in's configuration management interface and differ only in the push reason they
 * send. Every database access goes through the statically injected transaction manager.
 */
package com.valtarex.dsview.server.nmms.configfile;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration templates of an appliance: applies a stored template file to the unit through
 * its plug-in (as provisioning, or as the replacement of the unit's configuration), or keeps a
 * template file read from the unit as the unit's saved template.
 * The answer holds the template's file record oid under {@link #FILE_OID} and, after a push,
 * the plug-in's result message under {@link #FILE_PUSH_RESULT_MESSAGE}.
 */
public class ConfigurationTemplateInterface implements DSViewConstantsInterface
{
    /**
     * Operation codes accepted by ConfigureUnit; any other value throws IllegalArgumentException.
     */
    public static final int OPERATION_APPLY = 1;
    public static final int OPERATION_REPLACE = 2;
    public static final int OPERATION_SAVE = 3;

    /** FileRecord type of a configuration template. */
    private static final int FILE_TYPE_TEMPLATE = 4;

    /**
     * Static injection: must be set by the injector before ConfigureUnit is called.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * @throws FileNotFoundException if no file record has the oid
     * @throws IllegalArgumentException for an unknown operation
     */
    public Map ConfigureUnit(Unit unit, long fileId, int operation) throws NmmOperationException, FileNotFoundException
    {
        FileRecord record;
        try
        {
            // The record is loaded before the operation code is checked. An unknown code with a
            // missing oid therefore reports FileNotFoundException, not IllegalArgumentException.
            record = FileRecord.find(tranz, fileId);
        }
        catch (SQLException e)
        {
            throw new NmmOperationException("reading configuration template " + fileId, e);
        }
        if (record == null)
        {
            throw new FileNotFoundException("configuration template " + fileId);
        }

        Map result = new HashMap();
        // The oid goes into the answer for every operation, including SAVE, whose answer holds
        // nothing else.
        result.put(FILE_OID, Long.valueOf(fileId));
        switch (operation)
        {
            case OPERATION_SAVE:
                save(unit, record);
                break;
            case OPERATION_APPLY:
                // The message may be null when the plug-in answers none; the key is still put,
                // with a null value.
                result.put(FILE_PUSH_RESULT_MESSAGE, push(unit, record, FILE_PUSH_REASON_PROVISIONING));
                break;
            case OPERATION_REPLACE:
                result.put(FILE_PUSH_RESULT_MESSAGE, push(unit, record, FILE_PUSH_REASON_REPLACEMENT));
                break;
            default:
                throw new IllegalArgumentException("configuration template operation " + operation);
        }
        return result;
    }

    /** Keeps the record as a configuration template of the unit. */
    private void save(Unit unit, FileRecord record) throws NmmOperationException
    {
        // Overwrites the record's type and its unit id and name, so a record that belonged to
        // another unit moves to this one.
        record.setType(FILE_TYPE_TEMPLATE);
        record.setUnitId(unit.getOid());
        record.setUnitName(unit.getName());
        try
        {
            record.save(tranz);
        }
        catch (SQLException e)
        {
            throw new NmmOperationException("saving configuration template " + record.getOid(), e);
        }
    }

    /** Pushes the template to the unit; answers the plug-in's result message, if any. */
    private String push(Unit unit, FileRecord record, String reason) throws NmmOperationException
    {
        Nmm nmm = unit.getNmm();
        // A unit without a plug-in, or a plug-in without configuration management, fails with the
        // code below before the file is read.
        ConfigManagementInterface ifc = nmm == null ? null : NmmInterfaceHelper.getConfigManagementInterface(nmm);
        if (ifc == null)
        {
            throw new NmmOperationException(131);
        }
        try
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(FILE_CATEGORY, FILE_CATEGORY_TEMPLATE);
            params.put(FILE_OID, Long.valueOf(record.getOid()));
            params.put(FILE_TYPE, record.getExternalFileType());
            // The file contents are handed over as a stream read from the record; a read failure
            // lands in the SQL/IO branch below.
            params.put(FILE_DATA_INPUTSTREAM, record.readFileRecord());
            params.put(FILE_PUSH_REASON, reason);
            // The unit is used both as controller and as target, and the same path map is passed
            // for both path arguments.
            Map<String, Object> path = NmmConnectionPathHelper.getControllerMap(nmm, unit, unit);
            Map answer = ifc.pushFile(path, path, params);
            Object message = answer == null ? null : answer.get(FILE_PUSH_RESULT_MESSAGE);
            return message == null ? null : message.toString();
        }
        catch (DSViewException e)
        {
            // Plug-in failures are converted by the shared helper, so callers see the same
            // NmmOperationException forms as for other plug-in calls.
            throw NmmExceptionHelper.nmmException(e);
        }
        catch (SQLException | IOException e)
        {
            throw new NmmOperationException("reading configuration template " + record.getOid(), e);
        }
    }
}
