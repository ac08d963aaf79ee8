/*
 * Loads table data from the backup files into PostgreSQL and prepares the target installation
 * around that load. Each table is read from its own ".dat" file, where one line is one record.
 * getColumnValueFromRow splits each line into column values, and getDataFromFile collects those
 * lists for a table. getTypeByColumnNamePostgre gives one column-type entry per configured column,
 * and storeDataToPostgre inserts the rows in batches using those types. The other methods copy
 * backed-up files into the home directory, truncate tables, call a stored procedure with the
 * machine GUID, rewrite the stored database password, and remove selected plugin jars and their
 * database rows. The two static path fields are shared by every instance; resetGlobalOid
 * overwrites the first one on each call.
 */
package com.valtarex.dsview.datamigration.controller;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.UtilEncrypt;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.UtilXmlReader;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

/**
 * This is a business logic class, for read data from the BackUp file, and store the data into  postgre. 
 */

public class ImportDataControllerImpl {
    private static Logger m_Logger                       = Logger.getLogger(ImportDataControllerImpl.class);

    /**
     * Null until resetGlobalOid assigns it from the "PointBaseDataFilePathBin" deploy property,
     * and reassigned on each of its calls.
     */
    public static String  m_szPointBaseDataFilePathBin   = null;

    /**
     * Relative to the process working directory; deletePMPJar scans this folder.
     */
    public static String  m_szPointBaseDataFilePathAddon = "./BackUpFile/addon/nmms/";

    /**
     * Returns one inner List per line of the table's file, holding that record's column strings or
     * nulls in file order. The table name must have the form "schema.table". With a schema
     * mapping, the schema part is swapped for its mapped value before the name is upper-cased. For
     * example, "tgt.users" with tgt mapped to "src" reads "<szFilePath>/SRC.USERS.dat".
     */
    public List getDataFromFile(String szFilePath, String szTableName, InputParametersVo inputVo) throws IOException {
        List lsALLRecord = new ArrayList<>();
        File f = null;
        String szSourceTabelName = null;
        if (inputVo.getPointbaseSchemaMapping() != null) {
            // Replacing '.' with ',' and splitting on ',' breaks "schema.table" into two parts, so
            // index 1 needs the dot to be present.
            String[] aszTemp = szTableName.replace(".", ",").split(",");
            szSourceTabelName = (String) inputVo.getPointbaseSchemaMapping().get(aszTemp[0]) + "." + aszTemp[1];
        }
        else {
            szSourceTabelName = szTableName;
        }
        f = new File(szFilePath + "/" + szSourceTabelName.toUpperCase() + ".dat");
        // a table that the migration file does not hold gets no rows
        if (!f.exists()) {
            return lsALLRecord;
        }
        BufferedReader bfrReader = null;
        try {
            bfrReader = new BufferedReader(new FileReader(f));
            String szRow = bfrReader.readLine();
            while (szRow != null) {
                // getColumnValueFromRow reads no fields, so a fresh instance per line carries no
                // state from one row to the next.
                ImportDataControllerImpl rowReader = new ImportDataControllerImpl();
                List lsColumValue1 = rowReader.getColumnValueFromRow(szRow);
                lsALLRecord.add(lsColumValue1);
                szRow = bfrReader.readLine();
            }
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            // Closing in finally frees the file handle both on success and when the IOException is
            // rethrown unchanged.
            if (bfrReader != null) {
                bfrReader.close();
            }
        }
        return lsALLRecord;

    }

    /**
     * The SQL text comes from the "querygetAllTableNamePostgre" deploy property. Each target
     * schema name is bound, lower-cased, to parameters 1..n in array order, and the first column
     * of every result row is returned. The caller owns the connection; only the statement and
     * result set are closed here.
     */
    public List getTableNameFromPostgre(InputParametersVo inParametersvo, Connection conn)
            throws Exception {
        m_Logger.debug("Into the getTableNameFromPostgre function");

        List lsTableName = new ArrayList();
        ResultSet rst = null;
        PreparedStatement ps = null;
        // Fixed at three slots, so the target schema array may have at most three entries, and the
        // query must take that many parameters.
        String[] sazTargetSchema = new String[3];

        try {
            ps = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy")
                    .getProperty("querygetAllTableNamePostgre"));
            for (int nSchema = 0; nSchema < inParametersvo.getTargetSchemaName().length; nSchema++) {
                if (inParametersvo.getTargetSchemaName()[nSchema] != null) {
                    sazTargetSchema[nSchema] = inParametersvo.getTargetSchemaName()[nSchema]
                            .toLowerCase();
                }
                else {
                    // A null schema is still bound, as SQL null, so later schemas keep their
                    // parameter positions.
                    sazTargetSchema[nSchema] = null;
                }
                ps.setString(nSchema + 1, sazTargetSchema[nSchema]);
            }
            rst = ps.executeQuery();
            // The first constructor argument becomes the exception's reason text and the second
            // its SQLState, both read from the errors properties.
            if (rst == null) {
                throw new SQLException(UtilPropertiesFile.propertiesFactroy("errors")
                        .getProperty("errorcode006"), UtilPropertiesFile.propertiesFactroy("errors")
                        .getProperty("message006"));
            }
            while (rst.next()) {
                lsTableName.add(rst.getString(1));
            }
            m_Logger.debug("lsTableName size is " + lsTableName.size());
        }
        finally {
            if (rst != null) {
                rst.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
        m_Logger.debug("End the getTableNameFromPostgre function");
        return lsTableName;

    }

    /**
     * Builds "insert into <table> VALUES(...)" with one "?" per entry of lsColumnType and no
     * column list. Each record must therefore give values for every column in table order; for
     * example, three types give "VALUES(?,?,?)". For each record, the statement returned by
     * UtilHelper.GenerateSql is what gets added to the batch.
     */
    public void storeDataToPostgre(List lsAllRecord, String szTableName,
            InputParametersVo inParametersvo, List lsColumnType, Connection conn) throws Exception {
        m_Logger.debug("Into the storeDataToPostgre function");
        StringBuffer sbSql = null;
        List columnList = null;
        PreparedStatement ps = null;
        sbSql = new StringBuffer();
        sbSql.append("insert into ");
        sbSql.append(szTableName.toLowerCase());
        sbSql.append(" VALUES(");

        for (int j = 0; j < lsColumnType.size(); j++) {
            sbSql.append("?");
            if (j != lsColumnType.size() - 1) {
                sbSql.append(",");
            }
            else {
                sbSql.append(")");
            }
        }
        try {

            ps = conn.prepareStatement(sbSql.toString());
            m_Logger.debug(lsAllRecord.size());

            for (int nRecordIndex = 0; nRecordIndex < lsAllRecord.size(); nRecordIndex++) {

                columnList = (List) lsAllRecord.get(nRecordIndex);

                ps = UtilHelper.GenerateSql(szTableName, columnList, ps, lsColumnType,
                        inParametersvo);
                ps.addBatch();
                // Sends the batch every 20000 rows, so no more than that many rows are pending at
                // once. With 45000 records, batches run after rows 20000 and 40000, and the call
                // after the loop sends the last 5000.
                if ((nRecordIndex + 1) % 20000 == 0) {
                    ps.executeBatch();
                    ps.clearBatch();
                }
            }
            ps.executeBatch();
        }
        catch (Exception e) {
            m_Logger.error("some error " + e.getMessage());
            Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
            String errorMsg = errorMsgIn.getProperty("message011");
            String errorMsgID = errorMsgIn.getProperty("error011");
            m_Logger.error(errorMsg);
            throw new BusinessException(errorMsgID, errorMsg);

        }
        finally {
            if (ps != null) {
                ps.close();
            }
        }
        m_Logger.debug("End the storeDataToPostgre function");
    }

    /**
     * Column names come from the PostgreTableColumnDetail properties, not from the database. They
     * are looked up by the upper-cased "SCHEMA.TABLE" key, with the source schema swapped in when
     * a PostgreSQL schema mapping is set, and stored as a comma-separated list. Returns one map
     * per configured column, in that order, which is the order storeDataToPostgre's placeholders
     * follow.
     */
    public List getTypeByColumnNamePostgre(String szTableName, Connection conn, InputParametersVo vo)
            throws SQLException, Exception {

        m_Logger.debug("Into the getTypeByColumnNamePostgre function");

        List lsColumnType = new ArrayList();
        PreparedStatement pst = null;
        m_Logger.debug("table Name  " + szTableName);
        String[] columnNameArray = null;
        String columnName = null;
        if (vo.getmPostgreSchemaMapping() == null) {
            columnName = UtilPropertiesFile.propertiesFactroy("PostgreTableColumnDetail")
                    .getProperty(szTableName.trim().toUpperCase());
        }
        else {
            String[] saSchemaTable = szTableName.replace(".", ",").split(",");
            String saSchemaName = saSchemaTable[0];
            String saTempTableName = saSchemaTable[1];
            // The branch is chosen by the PostgreSQL mapping being present, but the schema lookup
            // itself uses the Pointbase mapping.
            String saSourceSchemaName = (String) vo.getPointbaseSchemaMapping().get(saSchemaName);
            columnName = UtilPropertiesFile.propertiesFactroy("PostgreTableColumnDetail")
                    .getProperty((saSourceSchemaName + "." + saTempTableName).toUpperCase());
        }
        m_Logger.debug("column is " + columnName);
        if (columnName != null) {
            columnNameArray = columnName.split(",");
        }
        String[] aszTempValue = szTableName.replace(".", ",").split(",");
        String szSchemaName = aszTempValue[0];
        szTableName = aszTempValue[1];
        ResultSet rst = null;
        try {
            for (int nColumnIndex = 0; nColumnIndex < columnNameArray.length; nColumnIndex++) {
                Map mColumnType = new HashMap();

                pst = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy(
                        "DataMigrationDeploy").getProperty(
                        "querygetColumnTypeByColumnNameInPostgrePMP"));
                // The table name is bound lower-cased, while the schema is bound exactly as given.
                pst.setString(1, szTableName.toLowerCase());
                pst.setString(2, szSchemaName);
                pst.setString(3, columnNameArray[nColumnIndex].toLowerCase());
                rst = pst.executeQuery();

                // With no matching row the map stays empty but is still added, so the list length
                // always equals the number of configured columns. With several rows, the last type
                // wins.
                while (rst.next()) {
                    mColumnType.put(columnNameArray[nColumnIndex], rst.getString(1));

                }

                lsColumnType.add(mColumnType);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            if (rst != null) {
                rst.close();
            }
            if (pst != null) {
                pst.close();
            }
        }
        m_Logger.debug("End the getTypeByColumnNamePostgre function");
        return lsColumnType;

    }

    /**
     * Parses one record recursively, one call per column, so recursion depth grows with the column
     * count. Length "0" gives "", length "-1" gives null, and otherwise that many encoded
     * characters are taken and URL-decoded. For example, "5_a%2Cb&reg;-1_" gives ["a,b", null].
     */
    public List getColumnValueFromRow(String szRow) {

        List lsColumn = new ArrayList();
        if (szRow == null && (szRow.length() <= 0)) {
            return lsColumn;
        }

        StringBuffer sbValueLen = new StringBuffer();
        StringBuffer sbColumValue = new StringBuffer();
        String szRemainRow = null;
        String szdelimited = null;
        int nFlagLen = 0;
        int j = 0;

        // each value is written as "<length>_<url-encoded value>" and values are separated by "&reg;"
        for (nFlagLen = 0; nFlagLen < szRow.length(); nFlagLen++) {

            if ('_' == szRow.charAt(nFlagLen)) {

                nFlagLen++;
                break;
            }
            sbValueLen.append(szRow.charAt(nFlagLen));
        }
        szRow = szRow.substring(nFlagLen);

        if ("0".equals(sbValueLen.toString())) {
            sbColumValue.append("");

            lsColumn.add(sbColumValue.toString());
        }
        else if ("-1".equals(sbValueLen.toString())) {

            lsColumn.add(null);
        }

        else {
            try {

                // The length counts encoded characters before URL decoding, so "%2C" uses 3 of the
                // count and decodes to one comma. A length that is not a number throws
                // NumberFormatException, which is not caught here.
                for (j = 0; j < Integer.parseInt(sbValueLen.toString()); j++) {

                    sbColumValue.append(szRow.charAt(j));
                }

                lsColumn.add(URLDecoder.decode(sbColumValue.toString(), "UTF-8"));

            }
            catch (UnsupportedEncodingException ex) {
                m_Logger.error(ex.getMessage());
            }
        }

        // After "0" or "-1", j is still 0, so the delimiter must follow the '_' directly. Anything
        // other than a 5-character "&reg;" ends the record.
        if (j + 5 <= szRow.length()) {
            szdelimited = szRow.substring(j, j + 5);
            szRemainRow = szRow.substring(j + 5);
        }
        if ("&reg;".equals(szdelimited)) {
            // A trailing "&reg;" with nothing after it adds no further column. Otherwise the
            // columns parsed from the rest of the line are appended after this one.
            if (szRemainRow.length() > 0) {
                List<String> lTempList = getColumnValueFromRow(szRemainRow);
                for (int nLTempList = 0; nLTempList < lTempList.size(); nLTempList++) {
                    String szTempValue = lTempList.get(nLTempList);
                    lsColumn.add(szTempValue);
                }
            }

        }

        return lsColumn;
    }

    /**
     * Creates bin, addon/nmms, etc and data/files under the home path. It then copies two
     * properties files from ./BackUpFile/bin, runs changeFileExtension on the home path, and
     * copies the backed-up addon/nmms folder. data/files is copied only when the backup contains
     * it. Source paths are relative to the working directory.
     */
    public void copyFileController(String szDSViewHomePath) throws IOException, Exception {

        UtilFileHelper fileHelper = new UtilFileHelper();
        String szSeparator = System.getProperty("file.separator");

        File dsviewHomePath = new File(szDSViewHomePath);
        if (!dsviewHomePath.exists()) {
            dsviewHomePath.mkdirs();
        }

        File binFilePath = new File(szDSViewHomePath + szSeparator + "bin");
        if (!binFilePath.exists()) {
            binFilePath.mkdirs();
        }

        File addonPath = new File(szDSViewHomePath + szSeparator + "addon" + szSeparator + "nmms");
        if (!addonPath.exists()) {
            addonPath.mkdirs();
        }

        File etcPath = new File(szDSViewHomePath + szSeparator + "etc");
        if (!etcPath.exists()) {
            etcPath.mkdirs();
        }
        File dataPath = new File(szDSViewHomePath + szSeparator + "data" + szSeparator + "files");
        if (!dataPath.exists()) {
            dataPath.mkdir();
        }

        fileHelper.copyFile("." + szSeparator + "BackUpFile" + szSeparator + "bin" + szSeparator
                + "ports.properties", szDSViewHomePath + szSeparator + "bin" + szSeparator
                + "ports.properties");
        fileHelper.copyFile("." + szSeparator + "BackUpFile" + szSeparator + "bin" + szSeparator
                + "dsview-server.properties", szDSViewHomePath + szSeparator + "bin" + szSeparator
                + "dsview-server.properties");
        fileHelper.changeFileExtension(szDSViewHomePath);
        fileHelper.copyFolder("." + szSeparator + "BackUpFile" + szSeparator + "addon"
                + szSeparator + "nmms", szDSViewHomePath + szSeparator + "addon" + szSeparator
                + "nmms");
        String szDataFilePath = "." + szSeparator + "BackUpFile" + szSeparator + "data"
                + szSeparator + "files";
        if (new File(szDataFilePath).exists()) {
            fileHelper.copyFolder("." + szSeparator + "BackUpFile" + szSeparator + "data"
                    + szSeparator + "files", szDSViewHomePath + szSeparator + "data" + szSeparator
                    + "files");
        }

    }

    /**
     * Truncates every listed table in one "TRUNCATE TABLE a,b,c" statement, with names added as
     * given. It opens and closes its own connection, and any error is rethrown as
     * java.sql.SQLException carrying the original message and cause.
     */
    public void truncateDatabase(List lsTableName, InputParametersVo inputParam)
            throws ClassNotFoundException, java.sql.SQLException,
            com.valtarex.dsview.datamigration.exception.SQLException, IOException {

        m_Logger.debug("start TruncateTable");
        Connection conn = null;
        PreparedStatement ps = null;
        StringBuffer sbSql = new StringBuffer();
        try {
            conn = DatabaseHelper.getPostgreConnection(inputParam);
            sbSql.append("TRUNCATE TABLE ");

            for (int i = 0; i < lsTableName.size(); i++) {
                sbSql.append((String) lsTableName.get(i));
                if (i != lsTableName.size() - 1) {
                    sbSql.append(",");
                }

            }

            ps = conn.prepareStatement(sbSql.toString());
            ps.execute();
        }
        catch (Exception e) {
            m_Logger.debug(e.getMessage());
            throw new java.sql.SQLException(e.getMessage(), e);
        }
        finally {
            if (ps != null) {
                ps.close();
            }
            if (conn != null) {
                conn.close();
            }
            m_Logger.debug("End TruncateTable");
        }

    }

    /**
     * Reads the bin path into the static field, then reads MachineGUID from the properties file in
     * that folder and passes it to the maxoid stored procedure. Errors from the database call are
     * logged and printed to stderr but not rethrown. Errors while reading the GUID happen before
     * the try and do propagate.
     */
    public void resetGlobalOid(InputParametersVo inParametersvo) throws Exception {

        Connection conn = null;
        CallableStatement cs = null;
        m_szPointBaseDataFilePathBin = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy")
                .getProperty("PointBaseDataFilePathBin");
        m_Logger.info("m_szPointBaseDataFilePathBin is " + m_szPointBaseDataFilePathBin);
        String szGuid = UtilPropertiesFile.getOtherInstance(m_szPointBaseDataFilePathBin,
                "dsview-server").getOtherProperty("MachineGUID");
        m_Logger.info("szGuid is " + szGuid);
        try {
            conn = DatabaseHelper.getPostgreConnection(inParametersvo);

            cs = conn.prepareCall("{call  avocentdatabase.maxoid(?)}");

            cs.setString(1, szGuid);
            boolean bResult = cs.execute();
            m_Logger.info("resetGlobalOid " + bResult);
        }
        catch (Exception ex) {
            m_Logger.error("resetGlobalOid ", ex);
            System.err.print(ex.getMessage());
        }

        finally {

            if (cs != null) {
                cs.close();
            }
            if (conn != null) {
                conn.close();
            }

        }

    }

    public void changePasswordInDataSource(InputParametersVo inParametersvo) throws Exception {
        String szSeparator = System.getProperty("file.separator");
        String szDSViewJettyPath = inParametersvo.getDSView4HomePath();
        String szDataSourcePath = szDSViewJettyPath + szSeparator + "bin" + szSeparator
                + "DataSource.properties";
        String szTargetPassword = inParametersvo.getTargetPassword();
        // The key is derived from the home path. The password is Base64-encoded, encrypted, and
        // Base64-encoded again, then stored as a UTF-8 string.
        String szStringKey = UtilEncrypt.generateKey(inParametersvo.getDSView4HomePath());
        byte[] encryptedPassword = UtilEncrypt.encrypt(Base64.encodeBase64(szTargetPassword
                .getBytes()), szStringKey);
        String szPassEncrypted = StringUtils.newStringUtf8(Base64.encodeBase64(encryptedPassword));

        Properties pro = new Properties();
        pro.load(new FileInputStream(szDataSourcePath));
        pro.setProperty("javax.persistence.jdbc.password", szPassEncrypted);

        // Properties.store rewrites the whole file with only the given header and a timestamp
        // comment, so any earlier comments in the file are lost.
        pro.store(new FileOutputStream(szDataSourcePath),
                "Password in the dataSource.properties has been changed");

    }

    /**
     * Scans the addon folder and selects files whose text after the last dot is exactly "jar"
     * (case-sensitive) and that UtilXmlReader.checkPlugInType accepts. A file whose jar cannot be
     * read as XML or zip is logged and left in place. Deletion starts only after the whole scan.
     */
    public void deletePMPJar() throws IOException {

        File nmmsFile = new File(m_szPointBaseDataFilePathAddon);
        File[] son = nmmsFile.listFiles();
        List<File> pmpList = new ArrayList<File>();

        for (int i = 0; i < son.length; i++) {
            String[] name = son[i].getName().replace(".", ",").split(",");
            try {
                if ("jar".equals(name[name.length - 1])
                        && UtilXmlReader.checkPlugInType(son[i].getCanonicalPath())) {

                    pmpList.add(son[i]);

                }
            }
            catch (DocumentException ex) {
                java.util.logging.Logger.getLogger(ImportDataControllerImpl.class.getName()).log(Level.SEVERE, null,
                        ex);
            }
            catch (ZipException ex) {
                java.util.logging.Logger.getLogger(ImportDataControllerImpl.class.getName()).log(Level.SEVERE, null,
                        ex);
            }

        }
        UtilFileHelper utilHelper = new UtilFileHelper();
        for (int q = 0; q < pmpList.size(); q++) {
            File pmpJarFile = pmpList.get(q);
            utilHelper.delFile(pmpJarFile);

        }
    }

    /**
     * Deletes the nmm_definition rows whose licenseid is 2 on its own connection. The success line
     * is logged only when exactly one row was removed, and the "Commit" line is logged in every
     * case. Errors are logged and printed to stderr, not rethrown.
     */
    public void removePMPRecordInDB(InputParametersVo inParametersvo) throws Exception {
        Connection conn = null;
        Statement st = null;
        m_Logger.info("Inside delete PMP Record in DB method");
        try {
            conn = DatabaseHelper.getPostgreConnection(inParametersvo);
            
            st = conn.createStatement();

            String deletesql = " delete from avocentdatabase.nmm_definition where licenseid = 2 ";
            int delete = st.executeUpdate(deletesql);
            if (delete == 1) {
                m_Logger.info("delete PMP Record in DB Succ");
            }
            m_Logger.info("delete PMP Record in DB Succ Commit");

        }
        catch (Exception ex) {
            m_Logger.error("delete PMP Record in DB Fail", ex);
            System.err.print(ex.getMessage());
        }

        finally {

            if (st != null) {
                st.close();
            }
            if (conn != null) {
                conn.close();
            }
            m_Logger.info("end delete PMP Record in DB");
        }
    }

}
