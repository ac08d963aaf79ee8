/*
 * Command-line entry point that maps positional arguments onto an operation object and an
 * InputParametersVo. Both are passed to MessageControllerImpl.MsController, and the process exits
 * with status 0 when that call returns null and 1 otherwise.
 */
package com.valtarex.dsview.datamigration;

import com.valtarex.dsview.datamigration.controller.MessageControllerImpl;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.model.vo.UIOperationMessageVo;

import org.apache.log4j.Logger;

public class MainEntry {
    static final Logger m_Logger = Logger.getLogger(MainEntry.class);

    /**
     * @param args
     */
    public static void main(String[] args) {

        final InputParametersVo inputVo = new InputParametersVo();
        final UIOperationMessageVo operation = new UIOperationMessageVo();
        operation.setOperation(args[0]);
        operation.setDataBaseType(args[1]);
        // For export, args[1] selects the flag ("DSView" gives DV, anything else gives PMP), and
        // args[2] and args[3] are the backup location and migration path.
        if ("export".equals(args[0])) {
            if ("DSView".equals(operation.getDataBaseType())) {
                inputVo.setDBFlag("DV");
            } else {
                inputVo.setDBFlag("PMP");
            }
            inputVo.setBackUpFileLoc(args[2]);
            inputVo.setMigFilePath(args[3]);
        } else {
            inputVo.setBackUpFileLoc(args[1]);
            inputVo.setMigFilePath(args[2]);
            inputVo.setTargetDBIP(args[3]);
            inputVo.setTargetDBPort(args[4]);
            inputVo.setTargetUserName(args[5]);
            inputVo.setTargetPassword(args[6]);
            inputVo.setDSView4HomePath(args[7]);
            inputVo.setDBFlag("DV");
            // The target schema list is fixed to this single entry.
            final String[] TargetSchemaName =
                {"avocentdatabase"};
            inputVo.setTargetSchemaName(TargetSchemaName);
        }
        String errorMsg = MessageControllerImpl.MsController(inputVo, operation);
        if (errorMsg == null) {
            System.exit(0);
        } else {
            System.exit(1);
        }

    }
}
