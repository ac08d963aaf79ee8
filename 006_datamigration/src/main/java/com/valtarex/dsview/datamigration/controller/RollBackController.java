package com.valtarex.dsview.datamigration.controller;

import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class RollBackController {
	final static int operationFlag = 3;
	UtilFileHelper m_delFile = new UtilFileHelper();
	static Logger m_Logger = Logger.getLogger(RollBackController.class);
	/**
	 * delete the exported .dat files of the given tables
	 * 
	 * @param lsTableName
	 */
	public void exportRollBack(List lsTableName,InputParametersVo inputParm) {
		String fileLocation = UtilPropertiesFile.propertiesFactroy(
				"DataMigrationDeploy").getProperty("tempDatFileLocation").replace("/",System.getProperty("file.separator"));
		for (int nTableIndex = 0; nTableIndex < lsTableName.size(); nTableIndex++) {
			File dataFile = new File(fileLocation + System.getProperty("file.separator")+ lsTableName.get(nTableIndex) + ".dat");
			if (dataFile != null) {
				m_delFile.delFile(dataFile);
			}
		}
	}

	/**
	 * operationFlag=1 : when the DSView export failed, delete all the *.dat files;
	 * operationFlag=2 : when the PMP export failed, delete all the *.dat files;
	 * operationFlag=3 : when the import failed, delete all the data in postgre
	 * 
	 * @param operationFlag
	 * @throws Exception
	 */
	public void rollBack(int operationFlag, InputParametersVo inParametersvo)
			throws SQLException, Exception {
		m_Logger.debug("Into the RollBack function");
		ExportDataControllerImpl exportData = new ExportDataControllerImpl();
		Connection conn = null;
		try {
		// Flags other than 1, 2 and 3 do nothing, and no connection is opened for them.
		if (operationFlag == 1) {
			conn = DatabaseHelper.getPointbaseConnectionDSView(inParametersvo);
			// The table list is read again from the source database, so only files named after the
			// tables listed now are removed.
			exportRollBack(exportData.getTableNameDSView(conn),inParametersvo);

		} else if (operationFlag == 2) {
			conn = DatabaseHelper.getPointbaseConnectionPMP(inParametersvo);
			exportRollBack(exportData.getTableNamePMP(conn),inParametersvo);
		} else if (operationFlag == 3) {
			ImportDataControllerImpl importdata = new ImportDataControllerImpl();
			conn = DatabaseHelper.getPostgreConnection(inParametersvo);
			// conn is used only to list the table names. The truncation is given the parameters.
			importdata.truncateDatabase(importdata
					.getTableNameFromPostgre(inParametersvo, conn), inParametersvo);
		}
		}finally{
			if(conn!=null)
				conn.close();
		}
		// This is reached only when no exception was thrown.
		m_Logger.debug("End the RollBack function");
	}
}
