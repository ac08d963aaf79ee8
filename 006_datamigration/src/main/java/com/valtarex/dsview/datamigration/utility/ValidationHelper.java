/*
 * Checks an import or export request before it runs, and checks whether this machine may run a
 * migration. checkCurrentDBVersion parses a version from a properties file and turns any failure
 * into a BusinessException. The two instance validators return the first missing or malformed
 * field's message, or null when all fields pass. chenckDSViewRole opens an embedded connection
 * through DatabaseHelper and looks up this machine's role by GUID. It returns false rather than
 * throwing.
 */
package com.valtarex.dsview.datamigration.utility;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.log4j.Logger;

import sun.net.util.IPAddressUtil;

public class ValidationHelper {

    private static Logger m_Logger = Logger.getLogger(ValidationHelper.class);
    /**
     * These three static fields are overwritten from deploy properties on every chenckDSViewRole
     * call and are read only inside that call.
     */
    private static String m_szPointBaseDataFilePathBin = null;
    private static String m_szMachineGUID = null;
    private static String m_szPointBaseDataFilePathEtc = null;
    
    /**
     * It checks the current DB version.
     * @param inParametersvo
     * @throws Exception 
     */
    public static boolean checkCurrentDBVersion(InputParametersVo inParametersvo)  throws SQLException, Exception {
        m_Logger.debug("Into the CheckCurrentDBVersion function");
        boolean flag = false;
        try
        {
            // Slashes in the relative path become the platform separator before the file is
            // opened, so the same string works on Windows and Unix.
            String szCurrentDBVersion = (UtilPropertiesFile.getOtherInstance("./BackUpFile/addon/nmms".replace("/",
                            System.getProperty("file.separator")), "nmms-data")
                            .getOtherProperty("installedDirVerProcessed"));
            String szVersionNumber[] = szCurrentDBVersion.replace(".", ",").split(",");
            
            if(szVersionNumber[0].equals("3") && 
                    szVersionNumber[1].equals("7") && 
                    (szVersionNumber[2].equals("3")||szVersionNumber[2].equals("2")) &&
                    (Integer.parseInt(szVersionNumber[3])>0)       )
            {
                flag = true;
            }
        }
        catch(Exception ex)
        {
            // Every failure, including a parse error, is reported with the same
            // error005/message005 pair; only the original message reaches the log.
            m_Logger.error(ex.getMessage());
            Properties errorMsgIn = UtilPropertiesFile.propertiesFactroy("errors");
            String errorMsg = errorMsgIn.getProperty("message005");
            String errorMsgID = errorMsgIn.getProperty("error005");

            throw new com.valtarex.dsview.datamigration.exception.BusinessException(errorMsgID, errorMsg);
       
        }
       return flag;
    }
    
    /**
     * This function will validate if the string is null or empty
     * @param str Need to validate string
     * @return true/false  
     */

    public boolean IsEmpty(String str){
        boolean flag;
        flag = false;
        // A string holding only spaces counts as non-empty.
        if(str == null ||str.length() == 0){
            flag = true;
        }
        return flag;
    }

    /**
     * This function will validate the import Data Source parameters
     * @param inputParm 
     * @return errorMsg the error message
     */

    public String validationParamImportDSView(InputParametersVo inputParm){
        String errorMsg = null;
        // Checks run in a fixed order and the first failure returns, so a caller sees one message
        // at a time. The IP must be a literal IPv4 or IPv6 address; a host name fails the format
        // check.
        if(IsEmpty(inputParm.getTargetDBIP())){
            errorMsg = "(Import)Target Database IP can't be empty";
            return errorMsg;
        }else if(!IPAddressUtil.isIPv4LiteralAddress(inputParm.getTargetDBIP()) &&
                !IPAddressUtil.isIPv6LiteralAddress(inputParm.getTargetDBIP())){
           errorMsg = "(Import)The Target Database IP format is wrong";
            return errorMsg; 
        }else if(IsEmpty(inputParm.getTargetDBPort())){
            errorMsg ="(Import)Target Database Port can't be empty";
            return errorMsg;
        }else if(IsEmpty(inputParm.getTargetUserName())){
            errorMsg ="(Import)Target Database Username can't be empty";
            return errorMsg;
        }else if(IsEmpty(inputParm.getTargetPassword())){
            errorMsg ="(Import)Target Database Password can't be empty";
            return errorMsg;
        }else if(IsEmpty(inputParm.getBackUpFileLoc())){
            errorMsg ="(Import)Data Backup File Path can't be empty";
            return errorMsg;
        }else if(IsEmpty(inputParm.getMigFilePath())){
            errorMsg ="(Import)Migration File  Path can't be empty";
            return errorMsg;
        }
        // Reaching here means every check passed, so null is the success value.
        return errorMsg;
    }
    
    /**
     * This function will validate the export data parameters
     * @param inputParm
     * @return errorMsg
     */

    public String validationParmExport(InputParametersVo inputParm){
        String errorMsg = null;
        // Export needs only the two file paths; no database fields are checked.
        if(IsEmpty(inputParm.getBackUpFileLoc())){
            errorMsg = "(Export)Data Backup File Path can't be empty";
            return errorMsg;
        }else if(IsEmpty(inputParm.getMigFilePath())){
            errorMsg ="(Export)Migration  File Path can't be empty";
            return errorMsg;
        }
        return errorMsg;
    }
    
    /*
     * Check if the server role is DSView server
     *
     */
    public static boolean chenckDSViewRole(){
        
        m_szPointBaseDataFilePathBin = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("PointBaseDataFilePathBin");
        m_szPointBaseDataFilePathEtc = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("PointBaseDataFilePathEtc");
        boolean bFlag = false;
        UtilPropertiesFile customer = null;
        int role = 0;
        java.sql.Connection conn = null;
        InputParametersVo inParametersvo = new InputParametersVo();
        UtilHelper loadClass = new UtilHelper();
        
        try{
            // The JDBC class loader must be set first, because getPointbaseConnectionDSView loads
            // the driver through it.
            inParametersvo.setJdbcLoader(loadClass.LoadDSViewJDBC());
            
            // The license file is copied into the Etc directory before connecting, since the
            // connection points the license property at this path.
            File licFile = new File(m_szPointBaseDataFilePathEtc+"/dsvdbase.lic");
            if(!licFile.exists()) {
                String saLicFilePath  = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("DSViewDatabaseLicFilePath");
                UtilFileHelper fileHelper = new UtilFileHelper();
                fileHelper.copyFile(saLicFilePath, m_szPointBaseDataFilePathEtc+System.getProperty("file.separator")+"dsvdbase.lic" );
            }
            
            conn = DatabaseHelper.getPointbaseConnectionDSView(inParametersvo);
            customer  = UtilPropertiesFile.getOtherInstance(m_szPointBaseDataFilePathBin, "dsview-server");
            m_szMachineGUID = customer.getOtherProperty ("MachineGUID");
            // Role 1 is the only value that yields true; 0 also comes back when no row matches or
            // the query fails.
            role = getRoleByGuidFromDB(conn,m_szMachineGUID);
            if(role == 1){
                bFlag = true;
            }else{
                bFlag = false;
            }
            
        }catch(Exception ex){
            // Any failure, such as a license copy error or a connection error, makes the check
            // false instead of propagating.
            m_Logger.error(ex.getMessage());
            bFlag = false;
        } finally {
            // The connection is closed on every path. A close failure is logged through
            // java.util.logging, not log4j.
            if(conn!=null)
            {
                try
                {
                    conn.close();
                }
                catch(SQLException ex)
                {
                    java.util.logging.Logger.getLogger(ValidationHelper.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        return bFlag;
        
    }
    
    
    /**
     * Runs the query stored under querygetServerRoleByGUID with the GUID as its only parameter.
     * Returns the role column of the first row, or 0 when there are no rows or an SQLException
     * occurs.
     */
    private static int getRoleByGuidFromDB(Connection conn,String szGuid) {
        PreparedStatement ps = null;
	ResultSet rs = null;
	List<Integer> list = null;
        int nRole = 0;
	try {
            ps = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("querygetServerRoleByGUID"));
            ps.setString(1, szGuid);
            rs = ps.executeQuery();
            
            list = new ArrayList<Integer>();
            while (rs.next()) {
                    list.add(rs.getInt("role"));
            }
            if(list!=null&&(list.size()> 0)) {
                // Only the first row counts; later rows for the same GUID are ignored.
                nRole = list.get(0);
            }
	} catch (java.sql.SQLException ex) {
            m_Logger.error(ex.getMessage());
	} 

        return nRole;
    }
    
}
