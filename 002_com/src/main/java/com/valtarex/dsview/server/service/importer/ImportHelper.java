/*
 * Entry points for the DSView 2.x import steps that DSView2xArchive does not carry itself. Each
 * step goes through the single importer that the archive makes on first use, so all steps act on
 * the same import model. Event logging is passed on to GenericImportHelper unchanged.
 */
package com.valtarex.dsview.server.service.importer;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.importer.dsview2x.DSView2xArchive;
import com.valtarex.dsview.server.service.importer.generic.GenericImportHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The steps of a DSView 2.x archive's import that are not the archive's own: its authentication servers, user
 * groups, users and system settings, and the audit of what was imported. Each runs through the archive's importer.
 */
public class ImportHelper
{
    private ImportHelper()
    {
    }

    public static List<Object> importAuthServers(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws SQLException
    {
        // Each step returns whatever list the importer's matching step gives back.
        return archive.getImporter().importAuthServers(tm);
    }

    public static List<Object> importUserGroups(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws SQLException
    {
        return archive.getImporter().importUserGroups(tm, options);
    }

    public static List<Object> importUsers(TransactionManager tm, DSView2xArchive archive, Properties options)
        throws SQLException
    {
        return archive.getImporter().importUsers(tm, options);
    }

    /**
     * The archive's server parameters are traced; which DSView settings they become is named by the hidden
     * property names of DSView2xParameters, and stays undecided here.
     */
    public static void importSystemSettings(TransactionManager tm, DSView2xArchive archive, Properties options)
    {
        // Only traces the parameters through dump; nothing is written through tm, so the DSView
        // settings are left as they are.
        archive.getParameters().dump();
    }

    public static void logEvents(Map map)
    {
        GenericImportHelper.logEvents(map);
    }
}
