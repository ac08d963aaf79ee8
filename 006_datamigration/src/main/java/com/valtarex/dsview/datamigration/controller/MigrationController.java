/*
 * Drives three whole-database migrations by coordinating helper classes and reporting progress and
 * status text through the EventManager singleton. The two export methods unzip a backup and read
 * every table from a PointBase connection. They write each table to a .dat file in the temp folder
 * and zip that folder into a file named from the DB flag plus a timestamp. The import method
 * unzips such a file into the same temp folder, empties the PostgreSQL tables and refills them
 * table by table on one connection with auto commit off. Each method opens its own connection and
 * closes it in a finally block, so none of them share an open connection.
 */
package com.valtarex.dsview.datamigration.controller;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.EventManager;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.ValidationHelper;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrationController {
	private static Logger m_Logger = Logger
			.getLogger(MigrationController.class);
	/**
	 * Timestamp used both for per-table progress lines and as the suffix of the migration zip
	 * name; it is an instance field, so each controller object has its own formatter.
	 */
	private SimpleDateFormat m_DateFormat = new SimpleDateFormat(
			"yyyyMMddhhmmss");
	private static String szZipExtractFilePath = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty(
					"ZipExtractFilePath").replace("/",
					System.getProperty("file.separator"));
	private static String szTempDatPath = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty(
					"tempDatFileLocation").replace("/",
					System.getProperty("file.separator"));
	private static String szPointbaseDataFilePathEtc = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty(
					"PointBaseDataFilePathEtc").replace("/",
					System.getProperty("file.separator"));
	private static String szPointbaseDataFilePathEtcPMP = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty(
					"PointBaseDataFilePathEtcPMP").replace("/",
					System.getProperty("file.separator"));
	/**
	 * Reads the same tempDatFileLocation key as szTempDatPath, so the .dat files written to
	 * fileLocation are exactly what compressFileToZip later packs from szTempDatPath.
	 */
	private static String fileLocation = UtilPropertiesFile.propertiesFactroy(
			"DataMigrationDeploy").getProperty("tempDatFileLocation").replace(
			"/", System.getProperty("file.separator"));
	/**
	 * Only the exact string "true" turns on the hub-role check in exportDSViewData and
	 * importDSViewData; any other value, or a missing key, skips it.
	 */
	private static final String chechServerType = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty(
					"validationServerType");

	/**
	 * Extracts the backup, checks its version, installs the licence file, dumps every DSView table
	 * to .dat files, then zips them into the migration directory; any failure propagates after the
	 * connection is closed.
	 */
	public void exportDSViewData(InputParametersVo inParametersvo)
			throws Exception {

		m_Logger.debug("Into the ExportDSViewController function");
		Connection conn=null;
		boolean bDBVersionFlag = false;
		UtilFileHelper fileHelper = new UtilFileHelper();
		try {
		
		EventManager.getInstance().fireUIChangeEvent(
				"Extracting the file,Please wait");
		// Extraction happens before the version check and before the connection is opened, so both
		// of those see the unpacked backup.
		fileHelper.extractZip(inParametersvo.getBackUpFileLoc(),
				szZipExtractFilePath);
		// check the version of the backup database
		bDBVersionFlag = ValidationHelper.checkCurrentDBVersion(inParametersvo);

		// A failed version check aborts with messages looked up from the errors properties; conn
		// is still null here, so the finally block has nothing to close.
		if (bDBVersionFlag == false) {
			throw new BusinessException(UtilPropertiesFile.propertiesFactroy(
					"errors").getProperty("error001"),
					UtilPropertiesFile.propertiesFactroy("errors").getProperty(
							"message001"));
		}
		String saLicFilePath = UtilPropertiesFile.propertiesFactroy(
				"DataMigrationDeploy").getProperty("DSViewDatabaseLicFilePath");
		// The licence is copied into the PointBase etc directory as dsvdbase.lic before
		// getPointbaseConnectionDSView is called.
		fileHelper.copyFile(saLicFilePath, szPointbaseDataFilePathEtc
				+ System.getProperty("file.separator") + "dsvdbase.lic");
		List lsResult = new ArrayList();
		List lsTableName = new ArrayList();
		List lsColumnType = new ArrayList();
		ExportDataControllerImpl exportData = new ExportDataControllerImpl();
		int nTableIndex = 0;
		conn= DatabaseHelper.getPointbaseConnectionDSView(inParametersvo);
		// when server type validation is on, the server must be a hub
		if ("true".equals(chechServerType)) {
			// The role check does not use conn, but conn is already open, so a non-hub server
			// still reaches the finally block and gets its connection closed.
			if (!ValidationHelper.chenckDSViewRole()) {
				throw new BusinessException("message13", "Database server type is not a HUB");
			}
		}
		lsTableName = exportData.getTableNameDSView(conn);
		// the progress is 30%~100%, so divide the values to N parts for N tables
		double nProgressBarValue = 70.0 / lsTableName.size();
		for (nTableIndex = 0; nTableIndex < lsTableName.size(); nTableIndex++) {
			// get the column types
			lsColumnType = exportData.getTypeByColumnNamePointBase(
					inParametersvo, (String) lsTableName.get(nTableIndex), conn);
			// get data from point base DB
			lsResult = exportData.getDataFromPointBase((String) lsTableName
					.get(nTableIndex), lsColumnType, inParametersvo, conn);
			// store the data to a file named as the tableName with .dat suffix
			exportData.storeDataToFile(lsResult, fileLocation, (String) lsTableName.get(nTableIndex), lsColumnType, inParametersvo);
			m_Logger.info(lsTableName.get(nTableIndex) + " Data has been   Stored To File");
			String date = m_DateFormat.format(new Date());
			// notify the UI the export progress
			 EventManager.getInstance().fireUIChangeEvent(30 + (int)(nProgressBarValue * nTableIndex));
			EventManager.getInstance().fireUIChangeEvent(date + ":" + (String) lsTableName.get(nTableIndex) + " Exported......");
		}
		String szDate = m_DateFormat.format(new Date()).toString();
		// The DB flag is prefixed so that importDSViewData's "DV" checks can be set from the same
		// flag; the name is the flag followed by the 14-digit timestamp.
		String szMigFileName = inParametersvo.getDBFlag() + szDate;
		// create the migration file directory if needed
		File migFilePath = new File(inParametersvo.getMigFilePath());
		if (!migFilePath.exists()) {
			// mkdirs creates any missing parent directories; its return value is ignored.
			migFilePath.mkdirs();
		}
		// The zip path is joined with "/" rather than the platform separator, unlike the paths
		// built from the properties.
		UtilFileHelper.compressFileToZip(szTempDatPath, inParametersvo
				.getMigFilePath()
				+ "/" + szMigFileName + ".zip");
		
		EventManager.getInstance().fireUIChangeEvent("Export DSView database Success. The migrated data file is "+ szMigFileName);
		EventManager.getInstance().returnSuccMsgToUI("Export DSView database Success. The migrated data file is " + szMigFileName);
		EventManager.getInstance().fireUIChangeEvent(100);
		m_Logger.debug("End the ExportDSViewController function");
		m_Logger.info("Export DSView database Success. The migrated data file is " + szMigFileName);
		}finally{
			if(conn!=null)
				conn.close();
		}
	}

	/**
	 * import data to postGre
	 * @throws Exception
	 */
	public void importDSViewData(InputParametersVo inputParametersVo) throws Exception {
		// Here getMigFilePath is the migration zip file itself, whereas the export methods treat
		// it as a directory.
		m_Logger.debug("Into the ImportController function");
		ImportDataControllerImpl importdata = new ImportDataControllerImpl();
	
		List lsTableName = new ArrayList();
		List lsRecord = new ArrayList();
		List lsColumnType = new ArrayList();
		Connection conn =null;
		try { 	
		conn = DatabaseHelper.getPostgreConnection(inputParametersVo);
		//turn off the auto commit
		conn.setAutoCommit(false);
		UtilFileHelper extractZip = new UtilFileHelper();
		EventManager.getInstance().fireUIChangeEvent("Extracting the file,Please wait");
		// if the DBFlag is DV extract the backup file
		if (inputParametersVo.getDBFlag() !=null&&inputParametersVo.getDBFlag().equals("DV")) {
			extractZip.extractZip(inputParametersVo.getBackUpFileLoc(),szZipExtractFilePath);
		}
		extractZip.extractZip(inputParametersVo.getMigFilePath(), szTempDatPath);
		// when server type validation is on, the server must be a hub
		if ("true".equals(chechServerType)) {
			if (!ValidationHelper.chenckDSViewRole()) {
				throw new BusinessException("message13",
						"Database server type is not a HUB");
			}
		}
		//get the tableName in PostGre
		lsTableName = importdata.getTableNameFromPostgre(inputParametersVo, conn);	
		// truncateDatabase receives the table list and parameters but not conn, so the shown code
		// does not tie the clearing to this connection's transaction.
		EventManager.getInstance().fireUIChangeEvent("clear the database ,Please wait");
		// delete  recorded in PostGre
		importdata.truncateDatabase(lsTableName,inputParametersVo);
		// the progress is 30%~100%, so divide the values to N parts for N tables 
		double nProgressBarValue =70.0/ lsTableName.size();
		for (int nTableIndex = 0; nTableIndex < lsTableName.size(); nTableIndex++) {
			//get the fieldtype
			lsColumnType = importdata.getTypeByColumnNamePostgre((String) lsTableName
					.get(nTableIndex), conn,inputParametersVo);
			//get the record from the file
			lsRecord = importdata.getDataFromFile(szTempDatPath, (String) lsTableName.get(nTableIndex),inputParametersVo);
			m_Logger.info("get Data From File");
			//store the data to postGre
			importdata.storeDataToPostgre(lsRecord, (String) lsTableName.get(nTableIndex), inputParametersVo,lsColumnType,conn);
			m_Logger.info("store Data To Postgre");
			String date = m_DateFormat.format(new Date());
			//notify the import progress to UI
			EventManager.getInstance().fireUIChangeEvent(30 + (int)(nProgressBarValue * nTableIndex));
			EventManager.getInstance().fireUIChangeEvent(date + ":" + (String) lsTableName.get(nTableIndex) + " Imported......");
		}
		m_Logger.info("End the copy file function");
				
		// When the dataBase is DV, the PMP jars must be deleted
		if ("DV".equals(inputParametersVo.getDBFlag())) {
			String date = m_DateFormat.format(new Date());
			// delete the jar
			importdata.deletePMPJar();	
			EventManager.getInstance()
					.fireUIChangeEvent(
							date + ":" + " delete the PMP Related Record");
			EventManager.getInstance().fireUIChangeEvent(
					77);
			//copy the files to the DSView 4.x directory
			importdata.copyFileController(inputParametersVo
					.getDSView4HomePath());
			EventManager.getInstance().fireUIChangeEvent(
					date + ":" + " file has been copy to the DSView 4.x......");
			EventManager.getInstance().fireUIChangeEvent(
				80);
			m_Logger.info("End the copy file function");
			
		}
		EventManager.getInstance().returnSuccMsgToUI(
				"Import data  Success.");
		EventManager.getInstance().fireUIChangeEvent("Import data  Success.");
		// Commits all rows inserted through conn; the steps after it take only inputParametersVo,
		// not conn.
		conn.commit();
		//When the dataBase is DV, delete the PMP record
		if ("DV".equals(inputParametersVo.getDBFlag())) {
			m_Logger.info("Jump to delete PMP Record in DB");
			importdata.removePMPRecordInDB(inputParametersVo);
		}
		m_Logger.debug("End the ImportController function");
		m_Logger.info("Import data  Success.");
		// reset the OID
		importdata.resetGlobalOid(inputParametersVo);
		EventManager.getInstance().fireUIChangeEvent(85);
		//change password
		importdata.changePasswordInDataSource(inputParametersVo);
		EventManager.getInstance().fireUIChangeEvent(100);
		}finally{
		if(conn!=null)
		conn.close();
		}
	}

	/**
	 * Works like exportDSViewData but for the PMP database: no version check or hub-role check,
	 * and the licence file is pmpdbase.lic.
	 */
	public void exportPMPData(InputParametersVo inParametersvo)
			throws SQLException, Exception {
		m_Logger.debug("Into the ExportPMPController function");
		List lsResult = new ArrayList();
		List lsTableName = new ArrayList();
		List lsColumnType = new ArrayList();
		ExportDataControllerImpl exportData = new ExportDataControllerImpl();
		Connection conn = null;
		// Fired before the try block, so a failure at this point skips the finally block, but no
		// connection is open yet.
		EventManager.getInstance().fireUIChangeEvent(
				"Extracting the file,Please wait");
	try {
		UtilFileHelper fileHelper = new UtilFileHelper();
		fileHelper.extractZip(inParametersvo.getBackUpFileLoc(),
				szZipExtractFilePath);
		String saLicFilePath = UtilPropertiesFile.propertiesFactroy(
				"DataMigrationDeploy").getProperty("PMPDatabaseLicFilePath");
		fileHelper.copyFile(saLicFilePath, szPointbaseDataFilePathEtcPMP
				+ System.getProperty("file.separator") + "pmpdbase.lic");
		conn = DatabaseHelper.getPointbaseConnectionPMP(inParametersvo);
		lsTableName = exportData.getTableNamePMP(conn);
		int nTableIndex = 0;
		// Integer division: 8 tables give a step of 8, so reports run 30 to 86; 71 or more tables
		// give 0, so every report stays at 30. With no tables, the division by zero throws
		// ArithmeticException before the loop.
		int nProgressBarValue = 70 / lsTableName.size();
		for (nTableIndex = 0; nTableIndex < lsTableName.size(); nTableIndex++) {
			lsColumnType = exportData.getTypeByColumnNamePointBase(
					inParametersvo, (String) lsTableName.get(nTableIndex), conn);
			lsResult = exportData.getDataFromPointBase((String) lsTableName
					.get(nTableIndex), lsColumnType, inParametersvo, conn);
			m_Logger.info("Get Data From Point Base");
			exportData.storeDataToFile(lsResult, fileLocation, (String) lsTableName.get(nTableIndex), lsColumnType, inParametersvo);
			m_Logger.info(" Store Data To File");
			String date = m_DateFormat.format(new Date());
			EventManager.getInstance().fireUIChangeEvent(30 + nProgressBarValue * nTableIndex);
			EventManager.getInstance().fireUIChangeEvent(date + ":" + (String) lsTableName.get(nTableIndex) + " Exported......");
		}
		// Unlike the DSView export, 100 is reported before the directory is created and the zip is
		// written.
		EventManager.getInstance().fireUIChangeEvent(100);
		File migFilePath = new File(inParametersvo.getMigFilePath());
		if (!migFilePath.exists()) {
			migFilePath.mkdirs();
		}
		String szDate = m_DateFormat.format(new Date()).toString();
		String szMigFileName = inParametersvo.getDBFlag() + szDate;

		// Zips the same temp .dat folder the loop wrote into through fileLocation.
		UtilFileHelper.compressFileToZip(szTempDatPath, inParametersvo
				.getMigFilePath()
				+ "/" + szMigFileName + ".zip");
		EventManager.getInstance().returnSuccMsgToUI(
				"Export PMP database Success. The migrated data file is "
						+ szMigFileName);
		EventManager.getInstance().fireUIChangeEvent(
				"Export PMP database Success. The migrated data file is "
						+ szMigFileName);
		m_Logger.debug("End the ExportPMPController function");
		m_Logger.info("Export PMP database Success. The migrated data file is "+ szMigFileName );
		
	}finally{
		// Closes the PMP PointBase connection on both success and failure.
		if(conn!=null)
			conn.close();
	}
	}

}
