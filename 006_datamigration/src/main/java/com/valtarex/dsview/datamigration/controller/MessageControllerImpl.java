/*
 * Runs the operation the UI selected. UtilHelper.SelectOperation turns the UI message into a flag:
 * 1 and 2 are the two exports, and each first installs its matching JDBC loader on the parameters;
 * 3 is the import; any other value does nothing. When the operation throws, an error message is
 * chosen and RollBackController.rollBack runs with the same flag. After every run, backup and
 * temporary .dat files are deleted and the UI is told about it. A null return means success.
 */
package com.valtarex.dsview.datamigration.controller;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.exception.SQLException;
import com.valtarex.dsview.datamigration.model.EventManager;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.model.vo.UIOperationMessageVo;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;

import org.apache.log4j.Logger;

/**
 * This class receives the information from the UI layer and runs the selected operation.
 */
public class MessageControllerImpl {

    private static Logger m_Logger = Logger.getLogger(MessageControllerImpl.class);

    /**
     * Read once when the class loads, and returned for any failure that is not one of the two
     * expected exception types.
     */
    private static String szUnexpectedExceptionMsg = UtilPropertiesFile.getInstance("errors").getProperty("message012");
    
    /**
     * 
     * Description:this method is the entrance of program,it will receive the all settings from UI ,
     *                  according the settings to do the corresponding operation .
     *                OperationFlag is the operation selection
     *                inParametersvo is the all options in UI
     *        
     * @param inParametersvo, the obj of InputParametersVo 
     * @param OperationMsg
     * @return errorMsg
     */
    
    public static String MsController(InputParametersVo inParametersvo, UIOperationMessageVo OperationMsg) {

       String szErrorMsg = null;
       MigrationController Controller = new MigrationController();
       UtilHelper loadClass = null;
       UtilFileHelper deletfile = new UtilFileHelper();

        int operationFlag = 0;
        
        // Set before the try, so the catch block can hand the same flag to rollback.
        operationFlag = UtilHelper.SelectOperation(OperationMsg);
      
        
        try {
            loadClass = new UtilHelper();
            if (operationFlag == 1) {
                inParametersvo.setJdbcLoader(loadClass.LoadDSViewJDBC()); 
                m_Logger.info("Export DSVIew begin--------------------");
                Controller.exportDSViewData(inParametersvo);
                m_Logger.info("Export DSVIew Success------------------");
            }

            else if (operationFlag == 2) {
                 m_Logger.info("Export PMP begin----------------------");
                 inParametersvo.setJdbcLoader(loadClass.LoadPMPJDBC());  
                 Controller.exportPMPData(inParametersvo);
                 m_Logger.info("Export PMP Success--------------------");
            }
            else if(operationFlag ==3){
             
             m_Logger.info("Import DSView begin--------------------");
             Controller.importDSViewData(inParametersvo);
             m_Logger.info("Import finish--------------------------");
         }
     
        } catch (Exception ex) {
            
            m_Logger.error(ex.getMessage());
            // SQLException here is the application's own class from its exception package. A
            // java.sql.SQLException therefore gets the generic message.
            if (ex instanceof BusinessException || ex instanceof SQLException)
            {
                szErrorMsg =ex.getMessage();
            }
            else {
                szErrorMsg =szUnexpectedExceptionMsg;
            }
          
            RollBackController rollback = new RollBackController();
            try {
                // Rollback failures are only logged, so the returned message still describes the
                // original error.
                rollback.rollBack(operationFlag, inParametersvo);
            } catch (SQLException es) {
                m_Logger.error(es.getMessage());
            }catch (Exception e) {
                m_Logger.error(e.getMessage());
            }
           
            
           
        }finally{
            
            // Runs after both success and failure. A cleanup error becomes the returned message
            // only when no earlier error was recorded.
            try {
                EventManager.getInstance().fireUIChangeEvent("Clear the temp file ,Please wait");
                deletfile.delBackUpFile();
                deletfile.delTempDatFile();
                EventManager.getInstance().fireUIChangeEvent("Temp File has been clear .");
             }catch(Exception e){
                 if(szErrorMsg == null){
                     szErrorMsg = e.getMessage();
         }
                 m_Logger.error(e.getMessage());
             }
        }
        
        
        return szErrorMsg;

    }

    }
