/*
 * Exports PointBase table data into one .dat file per table. Table names come from queries stored
 * in the DataMigrationDeploy properties, with separate queries for DSView and PMP. Column types
 * are looked up one configured column at a time. Records are read with a plain select and, if that
 * fails, read again through a separate connection bounded by the highest oid. storeDataToFile then
 * writes them in a length-prefixed, URL-encoded format. The "DV" flag on InputParametersVo selects
 * which column-detail properties and which connection are used.
 */
package com.valtarex.dsview.datamigration.controller;

import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.UtilEncrypt;
import com.valtarex.dsview.datamigration.utility.UtilHelper;
import com.valtarex.dsview.datamigration.utility.UtilPropertiesFile;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;
import com.valtarex.lib.util.StringUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExportDataControllerImpl {
	private static Logger m_Logger = Logger.getLogger(ExportDataControllerImpl.class);
	/**
	 * These are property keys under which the query text is stored, not SQL.
	 */
	private static final String m_szQuerygetDSViewAllTablName = "querygetDSViewAllTablName";
	private static final String m_szQuerygetPMPAllTablName = "querygetPMPAllTablName";

	// Write the records of a table to its .dat file, one row per line
	public void storeDataToFile(List lsAllRecord, String szFilePath, String szTableName, List lsColumnType,
	        InputParametersVo inputVo) throws IOException, Exception {
		m_Logger.debug("Into the storeDataToFile function");
		String szTableColumn = null;
		// Column order comes from the properties file, not from the result set. The nth name must
		// match the nth value in each row and the nth map in lsColumnType. The table must have an
		// entry here.
		if ("DV".equals(inputVo.getDBFlag())) {
			szTableColumn = UtilPropertiesFile.propertiesFactroy("PointBaseTableDSViewColumnDetail").getProperty(
			        szTableName);
		} else {
			szTableColumn = UtilPropertiesFile.propertiesFactroy("PointBaseTablePMPColumnDetail").getProperty(
			        szTableName);
		}
		String[] aszColumnName = szTableColumn.split(",");
		Map mColumnType = null;
		List lsRow = null;
		// mkdir creates only the last directory level, so the parent of szFilePath must already
		// exist.
		final File fDir = new File(szFilePath);
		if (!fDir.exists()) {
			fDir.mkdir();
		}
		final File f = new File(szFilePath + "/" + szTableName + ".dat");
		if (!f.exists()) {
			f.createNewFile();
		}
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// FileWriter starts the file from empty, so any earlier export of this table is
			// overwritten.
			fw = new FileWriter(f);
			bw = new BufferedWriter(fw);
			// The sensitiveData property names, for a table, the one column whose values are
			// encrypted. The 3DES key is fetched only when the table has such an entry.
			final String saSensitiveData = UtilPropertiesFile.propertiesFactroy("sensitiveData").getProperty(
			        szTableName);
			String sz3DESKEY = null;
			if (saSensitiveData != null) {
				sz3DESKEY = UtilEncrypt.get3DESKey(inputVo);
			}
			for (int nRecord = 0; nRecord < lsAllRecord.size(); nRecord++) {
				lsRow = new ArrayList();
				lsRow = (List) lsAllRecord.get(nRecord);
				for (int nColumn = 0; nColumn < lsRow.size(); nColumn++) {
					mColumnType = (Map) lsColumnType.get(nColumn);
					final String szColumnType = (String) mColumnType.get(aszColumnName[nColumn]);
					final Object oRow = lsRow.get(nColumn);
					String szColumnValue = UtilHelper.convertToString(oRow, szColumnType);
					// The column name is matched ignoring case. The value is Base64-decoded,
					// encrypted with the key, and Base64-encoded again before the URL encoding
					// below.
					if (saSensitiveData != null && aszColumnName[nColumn].equalsIgnoreCase(saSensitiveData)
					        && szColumnValue != null) {
						final byte[] temp = UtilEncrypt.encrypt(StringUtilities.decodeBase64(szColumnValue), sz3DESKEY);
						szColumnValue = StringUtilities.encodeAsBase64(temp);
					}
					if (szColumnValue != null) {
						szColumnValue = URLEncoder.encode(szColumnValue, "UTF-8");
					}
					if (szColumnValue != null) {
						// Each field is written as length_value&reg;, where length counts the
						// URL-encoded characters. For example, "a b" becomes "a+b", which is
						// written as 3_a+b&reg;. URL encoding turns & into %26, so the marker
						// cannot occur inside a value.
						bw.write(szColumnValue.length() + "_");
						bw.write(szColumnValue);
						bw.write("&reg;");
					} else {
						// Null is written as -1_&reg;, which the reader can tell apart from an
						// empty string (0_&reg;).
						bw.write("-1_&reg;");
					}
					// The line break is written after the last column, so a row with no columns
					// adds nothing to the file.
					if (nColumn == lsRow.size() - 1) {
						bw.write("\r\n");
					}
				}
			}
			m_Logger.debug("End the storeDataToFile function");
		} catch (final Exception ex) {
			m_Logger.error(ex.getMessage());
			throw ex;
		} finally {
			// Closing in finally writes out whatever was buffered, even when the loop failed
			// partway.
			if (bw != null) {
				bw.flush();
				bw.close();
				bw = null;
			}
			if (fw != null) {
				fw.close();
				fw = null;
			}
		}
	}

	// Get data from the PointBase database. If that fails, read it again through a separate connection bounded by the OID.
	/**
	 * @param szTableName
	 * @param lsColumnType
	 * @param inParametersvo
	 * @param conn
	 * @throws SQLException
	 */
	public List getDataFromPointBase(String szTableName, List lsColumnType,
	        final InputParametersVo inParametersvo, Connection conn) throws SQLException {
		m_Logger.debug("Into the GetDataFromPointBase function");
		List lsAllRecord = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			final String szMigType = inParametersvo.getDBFlag();
			// The table name is concatenated into the SQL text as given, for example
			// "SCHEMA.TABLE".
			pst = conn.prepareStatement("select * from " + szTableName);
			rst = pst.executeQuery();
			// UtilHelper converts each value using lsColumnType and the DB flag.
			lsAllRecord = UtilHelper.getRecordFromResultset(rst, szTableName, lsColumnType, szMigType);
		} catch (Exception ex) {
			// Retry with the rows up to the highest oid
			ex.printStackTrace();
			// Any failure, including a conversion error, triggers the retry, which opens and
			// closes its own connection instead of using conn.
			final ExportDataControllerImpl exportData = new ExportDataControllerImpl();
			try {
				lsAllRecord = exportData.getDataFromPointBaseSep(szTableName, lsColumnType, inParametersvo);
			} catch (final com.valtarex.dsview.datamigration.exception.SQLException es) {
				m_Logger.error(es.getMessage());
				// Both failure kinds are wrapped as java.sql.SQLException, so callers deal with a
				// single type.
				throw new SQLException(es.getMessage(), es);
			} catch (Exception ed) {
				m_Logger.error(ed.getMessage());
				throw new SQLException(ed.getMessage(), ed);
			}
		} finally {
			if (pst != null) {
				pst.close();
			}
			if (rst != null) {
				rst.close();
			}
		}
		m_Logger.debug("End the GetDataFromPointBase function");
		return lsAllRecord;
	}

	// Get DSView table name
	public List getTableNameDSView(Connection conn) throws com.valtarex.dsview.datamigration.exception.SQLException,
	        Exception {
		m_Logger.debug("Into the getTableNameDSView function");
		final List lsTableName = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			// The query text comes from the properties; the first column of each returned row is
			// taken as a table name.
			pst = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty(
			        m_szQuerygetDSViewAllTablName));
			rst = pst.executeQuery();
			// This guards against a driver returning no ResultSet, which is reported with the
			// errorcode006 message.
			if (rst == null) {
				throw new com.valtarex.dsview.datamigration.exception.SQLException(UtilPropertiesFile.propertiesFactroy(
				        "errors").getProperty("errorcode006"), UtilPropertiesFile.propertiesFactroy("errors").getProperty(
				        "message006"));
			}
			while (rst.next()) {
				lsTableName.add(rst.getString(1));
			}
		} finally {
			if (rst != null) {
				rst.close();
			}
			if (pst != null) {
				pst.close();
			}
		}
		m_Logger.debug("End the getTableNameDSView function");
		return lsTableName;
	}

	// Get PMP table name
	public List getTableNamePMP(Connection conn) throws com.valtarex.dsview.datamigration.exception.SQLException,
	        java.sql.SQLException, Exception {
		m_Logger.debug("Into the getTableNamePMP function");
		final List lsTableName = new ArrayList();
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		// Same steps as getTableNameDSView, but with the PMP query and without a try/finally
		// block.
		pst = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty(
		        m_szQuerygetPMPAllTablName));
		rst = pst.executeQuery();
		if (rst == null) {
			throw new com.valtarex.dsview.datamigration.exception.SQLException(UtilPropertiesFile.propertiesFactroy(
			        "errors").getProperty("errorcode006"), UtilPropertiesFile.propertiesFactroy("errors").getProperty(
			        "message006"));
		}
		while (rst.next()) {
			lsTableName.add(rst.getString(1));
		}
		if (rst != null) {
			rst.close();
		}
		if (pst != null) {
			pst.close();
		}
		m_Logger.debug("End the getTableNamePMP function");
		return lsTableName;
	}

	public List getDataFromPointBaseSep(String szTableName, List lsColumnType,
	        InputParametersVo inParametersvo) throws com.valtarex.dsview.datamigration.exception.SQLException, Exception {
		m_Logger.debug("Into the GetDataFromPointBaseSep function");
		List lsAllRecord = new ArrayList();
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			final String szMigType = inParametersvo.getDBFlag();
			// The connection is chosen by flag; this method closes it itself in finally.
			if ("DV".equals(szMigType)) {
				con = DatabaseHelper.getPointbaseConnectionDSView(inParametersvo);
			} else if ("PMP".equals(szMigType)) {
				con = DatabaseHelper.getPointbaseConnectionPMP(inParametersvo);
			}
			// Sorting descending puts the highest oid at index 0. For oids 7, 3 and 12 the list is
			// [12, 7, 3] and the bound is 12. An empty table makes get(0) throw, which
			// getDataFromPointBase wraps as SQLException.
			pst = con.prepareStatement("select oid from " + szTableName + " order by oid desc");
			rst = pst.executeQuery();
			final List lsStoreTempData = new ArrayList();
			while (rst.next()) {
				lsStoreTempData.add(rst.getString(1));
			}
			pst = con.prepareStatement("select * from " + szTableName + " where oid <=?");
			// The oid is parsed as an int, so it must fit in that range.
			pst.setInt(1, Integer.parseInt((String) lsStoreTempData.get(0)));
			rst = pst.executeQuery();
			lsAllRecord = UtilHelper.getRecordFromResultset(rst, szTableName, lsColumnType, szMigType);

		} catch (final com.valtarex.dsview.datamigration.exception.SQLException ex) {
			throw ex;
		} catch (final Exception e) {
			throw e;
		} finally {
			if (rst != null) {
				rst.close();
			}
			if (pst != null) {
				pst.close();
			}
			if (con != null) {
				con.close();
			}

		}
		m_Logger.debug("End the GetDataFromPointBaseSep function");
		return lsAllRecord;
	}

	// Gets the column type from point base database by the column name
	public List getTypeByColumnNamePointBase(InputParametersVo inParametersvo, String szTableName, Connection conn)
	        throws com.valtarex.dsview.datamigration.exception.SQLException, java.sql.SQLException {
		m_Logger.debug("Into the getTypeByColumnNamePointBase function");
		List lsColumnType = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rst = null;
		m_Logger.debug("table Name" + szTableName);
		String[] aszColumnName = null;
		String szColumnName = null;
		try {
			// The column list for the table comes from the DSView or PMP column-detail properties,
			// selected by flag.
			if ("DV".equals(inParametersvo.getDBFlag())) {
				szColumnName = UtilPropertiesFile.propertiesFactroy("PointBaseTableDSViewColumnDetail").getProperty(
				        szTableName.trim());
			} else {
				szColumnName = UtilPropertiesFile.propertiesFactroy("PointBaseTablePMPColumnDetail").getProperty(
				        szTableName.trim());
			}
			m_Logger.debug("column is " + szColumnName);
			if (szColumnName != null) {
				aszColumnName = szColumnName.split(",");
			}
			// The name must be in schema.table form. "SYS.USERS" gives schema SYS and table USERS;
			// a name with no dot makes aszTemp[1] throw.
			final String[] aszTemp = szTableName.replace(".", ",").split(",");
			final String schemaName = aszTemp[0];
			szTableName = aszTemp[1];
			// One query runs per configured column, so list index n holds the type map for column
			// n. A column with no match adds an empty map, and storeDataToFile's lookup on it
			// yields a null type.
			for (int i = 0; i < aszColumnName.length; i++) {
				final Map mColumnType = new HashMap();
				pst = conn.prepareStatement(UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty(
				        "querygetColumnTypeByColumnNameInPointBasePMP"));
				// Table, column and schema are bound in uppercase, in that order, to the query's
				// three placeholders.
				pst.setString(1, szTableName.toUpperCase());
				pst.setString(2, aszColumnName[i].toUpperCase());
				pst.setString(3, schemaName.toUpperCase());
				rst = pst.executeQuery();
				// If the query returns several rows, the last row's type replaces the earlier
				// ones.
				while (rst.next()) {
					mColumnType.put(aszColumnName[i], (rst.getString(1)));
				}
				lsColumnType.add(mColumnType);
			}
		} catch (Exception ex) {
			m_Logger.error(ex.getMessage());
			throw ex;
		} finally {
			if (rst != null) {
				rst.close();
			}
			if (pst != null) {
				pst.close();
			}
			// Returning here discards any failure and yields the types collected so far
			m_Logger.debug("End the getTypeByColumnNamePointBase function");
			return lsColumnType;
		}
	}
}
