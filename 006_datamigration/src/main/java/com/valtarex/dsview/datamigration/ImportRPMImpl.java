/*
 * Imports migration data into PostgreSQL. An XML file is read into a list of parameter sets, which
 * are processed in order. For each set, the migration zip is extracted into a temp directory,
 * every target table is truncated, and each table's records are then loaded from its .dat file.
 * The first failing set stops the loop: its tables are truncated again and the exception
 * propagates. The temp .dat files are deleted on both the failure path and the success path.
 */
package com.valtarex.dsview.datamigration;

import com.valtarex.dsview.datamigration.controller.ImportDataControllerImpl;
import com.valtarex.dsview.datamigration.controller.MigrationController;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.UtilXmlReader;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ImportRPMImpl implements ImportRPMInterface {

    private static Logger m_Logger = Logger.getLogger(MigrationController.class);
    /**
     * The temp directory is read once, at class load, from the DataMigrationDeploy properties.
     * ImportDataController extracts into it and getDataFromFile reads from it, so both depend on
     * this single value.
     */
    static String szTempDatPath = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty(
            "tempDatFileLocation");

    public boolean importRPMData(String XMLPath) throws Exception {
        boolean bFlag = false;
        ImportRPMImpl importImpl = new ImportRPMImpl();
        List<InputParametersVo> lInputVo = new ArrayList<InputParametersVo>();
        UtilFileHelper deletfile = new UtilFileHelper();
        try {
            try {

                lInputVo = UtilXmlReader.readXMl(XMLPath);
                int nExcute = 0;
                // nExcute advances only after a set loads; a failure leaves the loop through the
                // rethrow, so later sets are never processed.
                while (nExcute < lInputVo.size()) {
                    InputParametersVo inputVo = new InputParametersVo();
                    inputVo = lInputVo.get(nExcute);
                    try {
                        importImpl.ImportDataController(inputVo);
                        nExcute = nExcute + 1;
                    }

                    catch (Exception ex) {
                        // A new connection is opened here because the one used by
                        // ImportDataController was already closed in its finally block.
                        ImportDataControllerImpl importdata = new ImportDataControllerImpl();
                        Connection conn = DatabaseHelper.getPostgreConnection(inputVo);
                        // Only the failed set's tables are emptied, so a half-loaded set is not
                        // kept; tables from earlier sets that succeeded stay loaded.
                        importdata.truncateDatabase(importdata.getTableNameFromPostgre(inputVo, conn), inputVo);
                        throw ex;
                    }
                }
            } catch (Exception e) {
                m_Logger.error(e.getMessage());
                bFlag = false;
                throw e;
            }
        } catch (Throwable e) {
            // Remove the extracted temp files before propagating the failure
            try {
                // If deleting the temp files fails, that exception is thrown in place of the
                // original failure.
                deletfile.delTempDatFile();
            } catch (Exception ex) {
                m_Logger.error(ex.getMessage());
                throw ex;
            }
            throw e;
        }
        try {
            // true is returned only when every set loaded and the temp files were then deleted
            // without error.
            bFlag = true;
            deletfile.delTempDatFile();
        } catch (Exception ex) {
            m_Logger.error(ex.getMessage());
            throw ex;
        }
        return bFlag;
    }

    /**
     * @param inputParametersVo
     * @throws Exception
     */
    private void ImportDataController(InputParametersVo inputParametersVo) throws Exception {

        Connection conn = null;
        ImportDataControllerImpl importdata = new ImportDataControllerImpl();
        try {
            m_Logger.debug("Into the ImportController function");
            List lsTableName = new ArrayList();
            List lsRecord = new ArrayList();
            List lsColumnType = new ArrayList();
            // Each set gets its own connection, closed in the finally block whether or not the
            // load succeeds.
            conn = DatabaseHelper.getPostgreConnection(inputParametersVo);
            UtilFileHelper extractZip = new UtilFileHelper();
            // Extraction must come before getDataFromFile, which reads one file per table from
            // szTempDatPath.
            extractZip.extractZip(inputParametersVo.getMigFilePath(),szTempDatPath);
            lsTableName = importdata.getTableNameFromPostgre(inputParametersVo, conn);
            // Every table is emptied before any is loaded, so the import replaces existing rows
            // rather than adding to them.
            importdata.truncateDatabase(importdata.getTableNameFromPostgre(inputParametersVo, conn), inputParametersVo);
            for (int nTableIndex = 0; nTableIndex < lsTableName.size(); nTableIndex++) {
                // The column types from PostgreSQL are passed, together with the records read from
                // the file, to storeDataToPostgre.
                lsColumnType = importdata.getTypeByColumnNamePostgre((String)(lsTableName.get(nTableIndex)), conn, inputParametersVo);
                lsRecord = importdata.getDataFromFile(szTempDatPath, (String) (lsTableName.get(nTableIndex)), inputParametersVo);
                m_Logger.info("get Data From File");
                importdata.storeDataToPostgre(lsRecord, (String) (lsTableName.get(nTableIndex)), inputParametersVo, lsColumnType,
                        conn);
                m_Logger.info("store Data To Postgre");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }

    }
}
