/*
 * Prepares a wizard page for applying a configuration template file to the unit chosen earlier in
 * the wizard. init reads that unit from the form and works out its device display type, either
 * straight from the unit type or through a TypeMapping lookup. It then loads the matching file
 * records for the user's domain through findFileRecords and stores the type and the records as
 * session attributes for later pages. Whether the file category from TypeUtil for code 4 is
 * supported for the unit picks the branch in both methods. Any failure in init is logged and
 * reported as a form error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.db.DbUtil;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ApplyConfigTemplateFilePage extends WizardPage implements ConfigFileWizardConstants
{
    /**
     * Text constants used as form and session keys, query fragments and log arguments; each entry
     * is built once at class load by decodeString.
     */
    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    /**
     * Precondition: the form holds a Unit under strings[6]. Any exception, including a failed cast
     * or parse, is logged and added to errors with its message. Session attributes already set
     * before the failure stay set.
     */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        try
        {
            // get the selected appliance
            Unit appliance = (Unit) form.get(strings[6]);
            TransactionManager tm = (TransactionManager) GlobalInjectService
                    .getService(TransactionManager.class);

            // get the file type
            String deviceType = null;
            // Passed as false to getUnitDisplayType on both branches.
            boolean isNewTypeMappingDesired = false;
            String fileCategory = TypeUtil.getFileCategoryExternalValue(4);
            // Unsupported category: the display type comes directly from the numeric unit type.
            // Supported: it comes from the internal value of a TypeMapping found for the unit's
            // own type string.
            if (!FileRecord.isFileTypeCategorySupported(fileCategory, appliance))
            {
                // get the device type
                deviceType = TypeUtil.getUnitDisplayType(appliance.getUnitType() + "", isNewTypeMappingDesired);
            }
            else
            {
                Integer applianceType = null;
                // An empty type string leaves applianceType null, and null is passed as the second
                // query parameter. A non-numeric string makes parseInt throw, which lands in the
                // catch below.
                if (!StringUtils.isEmpty(appliance.getType()))
                {
                    applianceType = Integer.parseInt(appliance.getType());
                }
                // acquire appropriate device type mapping
                TypeMapping typeMapping = TypeMapping.find(tm, strings[13], new Object[]
                    { new Integer(0), applianceType });
                // get the device type
                deviceType = TypeUtil.getUnitDisplayType(typeMapping.getInternalValue() + "",
                        isNewTypeMappingDesired);
            }
            // set the device type
            request.getSession().setAttribute(strings[11], -1);
            request.getSession().setAttribute(strings[12], deviceType);

            // get the locally stored file records
            List fileRecords = findFileRecords(appliance);

            request.getSession().setAttribute(strings[7], fileRecords);
        }
        catch (Exception e)
        {
            Trace.logError(strings[10], strings[9], e);
            errors.add(strings[8], new ActionError(e.getMessage()));
        }
    }

    /**
     * Builds a parameterised query and runs it in the DbUtil transaction. Conditions are the fixed
     * category code 4, the domain oid, and one condition per file type TypeUtil returns for the
     * unit. Returns a new empty list when the category is unsupported, and also on any exception,
     * which is logged.
     */
    private List findFileRecords(Unit appliance)
    {
        List fileRecords = new ArrayList();

        try
        {
            DbUtil db = (DbUtil) GlobalInjectService.getService(DbUtil.class);

            String fileCategory = TypeUtil.getFileCategoryExternalValue(4);

            if (FileRecord.isFileTypeCategorySupported(fileCategory, appliance))
            {
                // get the appropriate file type for the appliance
                int fileType = -1;
                List fileTypes = TypeUtil.getFileTypeInternalValues(fileCategory, appliance);
                if (fileTypes.size() > 0)
                {
                    fileType = ((Integer) fileTypes.get(0)).intValue();
                }
                // Two fixed parameters come first, then one slot per file type. For example, three
                // file types give an array of 5: [4, domainOid, t1, t2, t3].
                Object[] queryParams = new Object[fileTypes.size() + 2];
                // build the query
                int index = 0;
                String query = strings[5];
                queryParams[index++] = new Integer(4);
                // The active domain is used when present; otherwise the user's own domain is used.
                Domain domain = User.getThreadUser().getActiveDomain();
                if(domain == null)
                {
                    domain = User.getThreadUser().getDomain();
                }
                queryParams[index++] = new Long(domain.getOid());
                String and = strings[3];
                // The first condition is joined with strings[3] and every later one with
                // strings[2]. With two file types the query is strings[5] + strings[3] +
                // strings[0] + strings[2] + strings[0], and the parameters line up with the
                // conditions in order.
                for (Iterator fitr = fileTypes.iterator(); fitr.hasNext();)
                {
                    int fType = ((Integer) fitr.next()).intValue();
                    query += and + strings[0];
                    queryParams[index++] = new Integer(fType);
                    and = strings[2];
                }

                query += "";
                // retrieve all file records of the appropriate type owned by the active domain
                fileRecords = FileRecord.findAll(db.transaction, query, queryParams);
            }
        }
        catch (Exception e)
        {
            // log the failure and return an empty list
            Trace.logError(strings[1], strings[4], e);
        }
        return fileRecords;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 61;
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values, chosen by its position modulo 5.
     * The changed array becomes an interned String, so equal results share one instance.
     */
    private static String decodeString(char first[])
    {
        for (int i = 0, len = first.length; i < len; i++)
        {
            first[i] ^= (i % 5 != 0 ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 61
                    : 53) : 73) : 90) : 72);
        }
        return new String(first).intern();
    }

}
