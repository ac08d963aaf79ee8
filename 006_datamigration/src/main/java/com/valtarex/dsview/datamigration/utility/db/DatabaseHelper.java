/*
 * Opens JDBC connections to two embedded PointBase databases and to a PostgreSQL target. Both
 * embedded methods load the PointBase driver through the caller's JDBC class loader, wrap and
 * register it with DriverManager, and set the JVM-wide pbembedded.lic property before connecting.
 * They turn any failure into the module's SQLException with error005. getPointbaseConnectionDSView
 * loads the install date, machine GUID and time value into static fields, which
 * getDatabasePassword then hashes. The password is therefore only meaningful after that load.
 * getPostgreConnection builds a URL from the input parameters and maps known driver messages to
 * error ids.
 */
package com.valtarex.dsview.datamigration.utility.db;

import com.valtarex.dsview.datamigration.exception.SQLException;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.DelegationDriver;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Create DB,Get DB connection etc
 * 
 */
public class DatabaseHelper {

    static Logger m_logger = Logger.getLogger(DatabaseHelper.class);
    /**
     * These static fields are shared by all calls and are overwritten by whichever connection
     * method ran last; both embedded methods write m_szPointBaseDataFilePathEtc.
     */
    private static String m_szMachineGUID = null;
    private static String m_szTimeValue = null;
    private static String m_szInstallDate = null;
    private static String m_szPOINTBASE_LIC = null;
    private static String m_szPointBaseDataFilePathBin = null;
    private static String m_szPointBaseDataFilePathEtc = null;
       /**
         * It loads the JDBC driver, password and creates the connection for the
         * PMP database.
         *
         * @param inputParam
         * @return the connection object created
         * @throws Exception
         */
    public static Connection getPointbaseConnectionPMP(InputParametersVo inputParam) throws Exception {
        Connection conn = null;
        try {
            // The PMP database uses its own Etc directory key, and its license file name differs
            // from the one the DSView method uses.
            m_szPointBaseDataFilePathEtc = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("PointBaseDataFilePathEtcPMP");
            m_szPOINTBASE_LIC = m_szPointBaseDataFilePathEtc + "/pmpdbase.lic";
            String user = "pmp";
            String password = "<PMP_DATABASE_PASSWORD>";
            String dburl = "jdbc:pointbase:embedded:pmpbase;new;"
                    + "database.home="
                    + m_szPointBaseDataFilePathEtc
                    + ";";
            // Load the driver
            Driver driver = (Driver) Class.forName(
                    "com.pointbase.jdbc.jdbcUniversalDriver", true,
                    inputParam.getJdbcLoader()).newInstance();
            // The wrapper is registered instead of the driver itself, because DriverManager only
            // hands out drivers whose class is visible to the caller's loader, and this driver
            // comes from the separate JDBC loader.
            DelegationDriver mydriver = new DelegationDriver(driver);
            DriverManager.registerDriver(mydriver);

            // This is a system-wide property, so it stays pointed at whichever license file the
            // most recent connection set.
            System.setProperty("pbembedded.lic", m_szPOINTBASE_LIC);
            // Connect

            conn = DriverManager.getConnection(dburl, user, password);
            return conn;

        } catch (Exception ex) {
            // Both the original message and the configured message are logged, and the caller
            // receives only the configured id and message.
            m_logger.error(ex.getMessage());
            Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
            String errorMsg = errorMsgIn.getProperty("message005");
            String errorMsgID = errorMsgIn.getProperty("error005");

            m_logger.error(errorMsg);
            throw new com.valtarex.dsview.datamigration.exception.SQLException(errorMsgID, errorMsg);
        }
    }
       /**
         * It loads the JDBC driver, password and creates the connection for the
         * DSView database.
         *
         * @param inputParam
         * @return the connection object created
         * @throws Exception
         */
    public static Connection getPointbaseConnectionDSView(InputParametersVo inputParam) throws Exception {
        Connection conn = null;
        try {

            // Only the Bin path has its slashes converted to the platform separator; the Etc path
            // is used as configured.
            m_szPointBaseDataFilePathBin = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("PointBaseDataFilePathBin").replace("/", System.getProperty("file.separator"));
            m_szPointBaseDataFilePathEtc = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("PointBaseDataFilePathEtc");
            UtilPropertiesFile customer = UtilPropertiesFile.getOtherInstance(m_szPointBaseDataFilePathBin, "dsview-server");

            // These three values are the inputs to getDatabasePassword, so they must be set before
            // the call two steps below.
            m_szMachineGUID = customer.getOtherProperty("MachineGUID");
            m_szTimeValue = customer.getOtherProperty("TimeValue");
            m_szInstallDate = customer.getOtherProperty("InstallDate");
            m_szPOINTBASE_LIC = m_szPointBaseDataFilePathEtc + "/dsvdbase.lic";

            String user = "SampleDbOwner";
            String password = getDatabasePassword();
            // The same hashed value serves as both the login password and the BLOWFISH database
            // encryption key.
            String dbparams = "database.home=" + m_szPointBaseDataFilePathEtc
                    + ";crypto.DatabaseAlgorithm=BLOWFISH;"
                    + "crypto.databaseEnabled=true;" + "crypto.databaseKey="
                    + password;
            String dburl = "jdbc:pointbase:embedded:dsvdbase;new;" + dbparams;

            // Load the driver

            Driver driver = (Driver) Class.forName(
                    "com.pointbase.jdbc.jdbcUniversalDriver", true,
                    inputParam.getJdbcLoader()).newInstance();
            DelegationDriver mydriver = new DelegationDriver(driver);
            DriverManager.registerDriver(mydriver);

            System.setProperty("pbembedded.lic", m_szPOINTBASE_LIC);

            // Connect

            conn = DriverManager.getConnection(dburl, user, password);
            return conn;

        } catch (Exception ex) {
            // Unlike the PMP method, only the original exception message is logged here.
            Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
            String errorMsg = errorMsgIn.getProperty("message005");
            String errorMsgID = errorMsgIn.getProperty("error005");

            m_logger.error(ex.getMessage());
            throw new com.valtarex.dsview.datamigration.exception.SQLException(errorMsgID, errorMsg);
        }
    }

       /**
         * It loads the JDBC driver and creates the connection for the
         * Posgres Database.
         *
         * @param inParametersvo
         * @return the connection object created
         * @throws ClassNotFoundException
         * @throws SQLException
         */
    public static Connection getPostgreConnection(InputParametersVo inParametersvo) throws ClassNotFoundException,
            com.valtarex.dsview.datamigration.exception.SQLException, java.sql.SQLException,
            FileNotFoundException, IOException {
        Connection con = null;
        try {

            String szIP = inParametersvo.getTargetDBIP();
            String szPort = inParametersvo.getTargetDBPort();
            String szUsername = inParametersvo.getTargetUserName();
            String szPassword = inParametersvo.getTargetPassword();
            String szDatabaseName = null;

            // Only null falls back to the postgreDatabaseName property; an empty namespace is used
            // as-is.
            if (inParametersvo.getTargetDBNameSpace() == null) {
                szDatabaseName = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("postgreDatabaseName");
            } else {
                szDatabaseName = inParametersvo.getTargetDBNameSpace();
            }
            Class.forName("org.postgresql.Driver");
            con = DriverManager.getConnection("jdbc:postgresql://" + szIP + ":" + szPort + "/"
                    + szDatabaseName + "", szUsername, szPassword);
            m_logger.debug("postgres connection successfule");

        } catch (java.sql.SQLException ex) {
            // Each branch tests whether the driver's message contains a known phrase (lastIndexOf
            // not -1), and the first match sets the id and message pair. A null message skips
            // every branch.
            String szErrorMsgThrowBySys = ex.getMessage();
            String szErrorMsg = null;
            String szErrorMsgID = null;
            Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
            // 1.Invalid Username or Password
            if ((szErrorMsgThrowBySys != null) && (szErrorMsgThrowBySys.lastIndexOf("password authentication failed") != -1)) {
                szErrorMsgID = errorMsgIn.getProperty("error002");
                szErrorMsg = errorMsgIn.getProperty("message002");

            } // 2.Invalid IP or Port information
            else if ((szErrorMsgThrowBySys != null) && (szErrorMsgThrowBySys.lastIndexOf("No host data of that type was found") != -1)) {
                szErrorMsgID = errorMsgIn.getProperty("error003");
                szErrorMsg = errorMsgIn.getProperty("message003");

            } // 3.Database not exists
            else if ((szErrorMsgThrowBySys != null) && (szErrorMsgThrowBySys.lastIndexOf("aborted because of error") != -1)) {
                szErrorMsgID = errorMsgIn.getProperty("error004");
                szErrorMsg = errorMsgIn.getProperty("message004");

            } // 4. Another network or server problem
            else if ((szErrorMsgThrowBySys != null) && (szErrorMsgThrowBySys.lastIndexOf("Connection refused. Check that "
                    + "the hostname and port are correct and that the postmaster is accepting TCP/IP connections") != -1)) {
                szErrorMsgID = errorMsgIn.getProperty("error008");
                szErrorMsg = errorMsgIn.getProperty("message008");

            } else {
                // Unrecognised errors keep the raw driver message and leave the id null.
                szErrorMsg = ex.getMessage();
            }
            m_logger.error(szErrorMsg + ex.getMessage());
            throw new com.valtarex.dsview.datamigration.exception.SQLException(szErrorMsgID, szErrorMsg);

        }
        // Only java.sql.SQLException is caught, so a missing PostgreSQL driver class propagates as
        // ClassNotFoundException.
        return con;
    }
    
    /**
     * This function derives the DSView database password from the install date,
     * machine GUID and time value
     * @return the SHA hash as a hex string
     * @throws ExceptionRequestFailed
     */    
    public static String getDatabasePassword() throws ExceptionRequestFailed {
        try{
            // These values come from the last getPointbaseConnectionDSView call and are
            // concatenated as install date, then GUID, then time, before hashing. An
            // ExceptionInvalidArgument from the hash step is rethrown as ExceptionRequestFailed,
            // and the original cause is not kept.
            String szInstallDate = m_szInstallDate;
            String szGUID = m_szMachineGUID;
            String szTime = m_szTimeValue;
            return(StringUtilities.getShaHashAsHexString(szInstallDate + szGUID + szTime));
        } catch (ExceptionInvalidArgument ex) {
            throw new ExceptionRequestFailed();
        }
    }
}
