/*
 * Converts table rows between a PointBase source and a PostgreSQL target. getRecordFromResultset
 * reads each row into typed Java values, using a column list from a properties file and a parallel
 * list of per-column type maps. convertToString turns those values into strings, with BLOBs as
 * Base64. GenerateSql parses string values back onto a prepared statement by Postgres type name,
 * decoding Base64 for bytea. SelectOperation maps the UI's operation and database type to a
 * numeric flag, and the two loader methods build class loaders over the PointBase jars under the
 * configured library path.
 */
package com.valtarex.dsview.datamigration.utility;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.model.vo.UIOperationMessageVo;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class UtilHelper {
	static Logger logger = Logger.getLogger(UtilHelper.class);
	/**
	 * Resolved once, when the class loads, from libPath in DataMigrationDeploy; every "/" becomes
	 * the platform separator, so "lib/jdbc" reads as "lib\jdbc" on Windows.
	 */
	static final String LIB_PATH = UtilPropertiesFile
			.propertiesFactroy("DataMigrationDeploy").getProperty("libPath")
			.replace("/", System.getProperty("file.separator"));

	/**
	 * Reads every record of the result set into a list of column value lists.
	 * 
	 * @param rst
	 * @param szTableName
	 * @param lsColumnType
	 * @return
	 * @throws SQLException
	 */
	public static List getRecordFromResultset(ResultSet rst,
			String szTableName, List lsColumnType, String szMigType)
			throws SQLException {
		// Holds one inner list per row, with values in the property file's column order.
		List lsAllRecord = new ArrayList();
		List lsColumn = null;
		String lsTableColumn = null;

		// Get all columns under the table from property file.
		if (szMigType.equals("DV")) {
			// DV and PMP pick different column lists; the property value is a comma-separated list
			// of column names keyed by table name.
			lsTableColumn = UtilPropertiesFile.propertiesFactroy(
					"PointBaseTableDSViewColumnDetail").getProperty(
					szTableName);

		} else if (szMigType.equals("PMP")) {
			lsTableColumn = UtilPropertiesFile.propertiesFactroy(
					"PointBaseTablePMPColumnDetail").getProperty(
					szTableName);

		}

		// For example, "ID,NAME" gives ["ID","NAME"]; element i of lsColumnType must be a map
		// holding column i's type, keyed by that column's name.
		String[] aszColumnName = lsTableColumn.split(",");

		// Column types come from lsColumnType, one map per column.
		Map mColumnType = new HashMap();
		String szColumnType;
		// Set all column value from resultset.
		int i;
		// A fresh list per row keeps rows from sharing value lists.
		while (rst.next()) {
			// Create a new list for every record.
			lsColumn = new ArrayList();
			// The loop runs to the size of the type list, so the property list must have at least
			// that many names.
			for (i = 0; i < lsColumnType.size(); i++) {
				mColumnType = (Map) lsColumnType.get(i);
				szColumnType = (String) mColumnType.get(aszColumnName[i]);
				if ("DECIMAL".equalsIgnoreCase(szColumnType)) {
					// getObject is tested first because getLong returns 0 for SQL NULL, which
					// would store 0 instead of null; the other numeric, date and boolean branches
					// do the same.
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						// DECIMAL, SMALLINT and BIGINT all become Long, which convertToString
						// relies on when it casts.
						lsColumn.add(Long.valueOf(rst.getLong(aszColumnName[i])));
					}
				} else if ("VARCHAR".equalsIgnoreCase(szColumnType)) {
					if (rst.getString(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add((String) rst.getString(aszColumnName[i]));
					}
				} else if ("BLOB".equalsIgnoreCase(szColumnType)) {
					if (rst.getBytes(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add((byte[]) (rst.getBytes(aszColumnName[i])));
					}
				} else if ("SMALLINT".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add(Long.valueOf(rst.getLong(aszColumnName[i])));
					}
				} else if ("BIGINT".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add(Long.valueOf(rst.getLong(aszColumnName[i])));
					}
				} else if ("TIMESTAMP".equalsIgnoreCase(szColumnType)) {
					if (rst.getTimestamp(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add((Timestamp) rst
								.getTimestamp(aszColumnName[i]));
					}
				} else if ("FLOAT".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add(Float.valueOf(rst.getFloat(aszColumnName[i])));
					}
				} else if ("DATE".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add((Date) rst.getDate(aszColumnName[i]));
					}
				} else if ("TIME".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add((Time) rst.getTime(aszColumnName[i]));
					}
				} else if ("integer".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add(Integer.valueOf(rst.getInt(aszColumnName[i])));
					}
				} else if ("BOOLEAN".equalsIgnoreCase(szColumnType)) {
					if (rst.getObject(aszColumnName[i]) == null) {
						lsColumn.add(null);
					} else {
						lsColumn.add(Boolean.valueOf(rst.getBoolean(aszColumnName[i])));
					}
				} else {
					// An unknown type still adds null, so later values keep their positions.
					lsColumn.add(null);
				}

			}
			lsAllRecord.add(lsColumn);
		}

		return lsAllRecord;

	}

	/**
	 * Export or Import according to export and database type at hand.
	 * 
	 * @param operationMsg
	 *            : Holds operation and database type.
	 */
	public static int SelectOperation(UIOperationMessageVo operationMsg) {
		// Stays 0 when no case matches, e.g. ("export","Other").
		int operationFlag = 0;
		String szOperation = operationMsg.getOperation();
		String szDataBaseType = operationMsg.getDataBaseType();
		if (szOperation.equals("export") && szDataBaseType.equals("DSView")) {
			operationFlag = 1;
		}
		if (szOperation.equals("export") && szDataBaseType.equals("PMP")) {
			operationFlag = 2;
		}
		// Import yields 3 whatever the database type; exports give 1 for "DSView" and 2 for "PMP",
		// and all comparisons are case-sensitive.
		if (szOperation.equals("import")) {
			operationFlag = 3;
		}
		return operationFlag;
	}

	/**
	 * The method fill the columns into sql.
	 * 
	 * @param szTableName
	 * @param lsColumn
	 * @param ps
	 * @param lsColumntype
	 * @param vo
	 * @return
	 * @throws SQLException
	 * @throws ExceptionInvalidArgument
	 */
	public static PreparedStatement GenerateSql(String szTableName,
			List lsColumn, PreparedStatement ps, List lsColumntype,
			InputParametersVo vo) throws SQLException, ExceptionInvalidArgument {
		Map typeMap = new HashMap();
		String szColumnType;
		String szTableColumn = null;
		// Without a schema mapping the table name is looked up as is.
		if (vo.getmPostgreSchemaMapping() == null) {
			szTableColumn = UtilPropertiesFile
					.propertiesFactroy("PostgreTableColumnDetail")
					.getProperty(szTableName.trim().toUpperCase());
		} else {
			// "app.users" splits into ["app","users"]; the schema part goes through
			// getPointbaseSchemaMapping, so with app mapped to src the key becomes "SRC.USERS".
			String[] saSchemaTable = szTableName.replace(".", ",").split(",");
			String saSchemaName = saSchemaTable[0];
			String saTempTableName = saSchemaTable[1];
			String saSourceSchemaName = (String) vo
					.getPointbaseSchemaMapping().get(saSchemaName);
			szTableColumn = UtilPropertiesFile
					.propertiesFactroy("PostgreTableColumnDetail")
					.getProperty(
							(saSourceSchemaName + "." + saTempTableName)
									.toUpperCase());
		}
		// These names fix the order of the statement's parameters.
		String[] aszColumnName = szTableColumn.split(",");
		// if the number of column types differs from the number of columns in
		// the property file, will throw business exception.
		if (lsColumntype.size() != aszColumnName.length) {
			Properties errorMsgIns = UtilPropertiesFile
					.propertiesFactroy("errors");
			String szErrorMsgID = errorMsgIns.getProperty("error007");
			String szErrorMsg = errorMsgIns.getProperty("message007");
			throw new BusinessException(szErrorMsgID, szErrorMsg);
		}
		int nColumn;
		// Parameter indexes are nColumn + 1 because JDBC parameters start at 1.
		for (nColumn = 0; nColumn < aszColumnName.length; nColumn++) {
			typeMap = (Map) lsColumntype.get(nColumn);
			szColumnType = (String) typeMap.get(aszColumnName[nColumn]);
			// Values are expected as strings or null; each branch parses the string into its
			// target type.
			String szColumnValue = (String) lsColumn.get(nColumn);
			// A column with no type entry is left unbound.
			if (szColumnType != null) {
				// lastIndexOf != -1 acts as a substring test, so "character varying(64)" also
				// matches.
				if (szColumnType.lastIndexOf("character varying") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setString(nColumn + 1, szColumnValue);
					} else {
						ps.setNull(nColumn + 1, Types.VARCHAR);
					}
				} else if (szColumnType.lastIndexOf("numeric") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setLong(nColumn + 1, Long.parseLong(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.DECIMAL);
					}
				} else if (szColumnType.lastIndexOf("bytea") != -1) {
					if (lsColumn.get(nColumn) != null) {
						// Base64 decoding reverses the BLOB encoding done by convertToString.
						ps.setBytes(nColumn + 1,
								StringUtilities.decodeBase64(szColumnValue));
					} else {
						ps.setBytes(nColumn + 1, null);
					}
				} else if (szColumnType.lastIndexOf("bigint") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setLong(nColumn + 1, Long.parseLong(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.BIGINT);
					}
				} else if (szColumnType.lastIndexOf("timestamp") != -1) {
					if (lsColumn.get(nColumn) != null) {
						// Timestamp.valueOf needs the "yyyy-mm-dd hh:mm:ss[.f]" form that
						// Timestamp.toString produces.
						ps.setTimestamp(nColumn + 1,
								Timestamp.valueOf(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.TIMESTAMP);
					}
				} else if (szColumnType.lastIndexOf("smallint") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setShort(nColumn + 1, Short.parseShort(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.SMALLINT);
					}
				} else if (szColumnType.lastIndexOf("time") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setTime(nColumn + 1, Time.valueOf(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.TIME);
					}
				} else if (szColumnType.lastIndexOf("date") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setDate(nColumn + 1, Date.valueOf(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.DATE);
					}
				} else if (szColumnType.lastIndexOf("integer") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setInt(nColumn + 1, Integer.parseInt(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.INTEGER);
					}
				} else if (szColumnType.lastIndexOf("double precision") != -1) {
					if (lsColumn.get(nColumn) != null) {
						// "double precision" is parsed and bound as a float, and null is bound as
						// Types.FLOAT.
						ps.setFloat(nColumn + 1,
								Float.parseFloat(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.FLOAT);
					}
				} else if (szColumnType.lastIndexOf("boolean") != -1) {
					if (lsColumn.get(nColumn) != null) {
						ps.setBoolean(nColumn + 1, Boolean.parseBoolean(szColumnValue));
					} else {
						ps.setNull(nColumn + 1, Types.BOOLEAN);
					}
				}

			}

		}
		// Returns the same statement object it was given, now with its parameters bound.
		return ps;
	}

	/**
	 * Each call builds a new loader over pbembedded.jar and pbtools.jar under LIB_PATH, with the
	 * default parent loader; callers load driver classes through it.
	 */
	public URLClassLoader LoadDSViewJDBC() throws MalformedURLException,
			ClassNotFoundException, IOException {
		File pbembeddedJar = new File(LIB_PATH + "/pbembedded.jar");
		File pbtoolsJar = new File(LIB_PATH + "/pbtools.jar");
		URL url = new URL("file:///" + pbembeddedJar.getCanonicalPath());
		URL url2 = new URL("file:///" + pbtoolsJar.getCanonicalPath());
		URLClassLoader loaderDefault = new URLClassLoader(new URL[] { url, url2 });
		return loaderDefault;
	}

	/**
	 * Works like LoadDSViewJDBC but loads the PMP-specific jar names and logs the embedded jar's
	 * path at debug level.
	 */
	public URLClassLoader LoadPMPJDBC() throws MalformedURLException,
			ClassNotFoundException, IOException {
		File pbembeddedJar = new File(LIB_PATH + "/pbembedded57ECF500.jar");
		File pbtoolsJar = new File(LIB_PATH + "/pbtools57ECF500.jar");
		logger.debug(pbembeddedJar.getCanonicalPath());
		URL url = new URL("file:///" + pbembeddedJar.getCanonicalPath());
		URL url2 = new URL("file:///" + pbtoolsJar.getCanonicalPath());
		URLClassLoader loaderDefault = new URLClassLoader(new URL[] { url, url2 });
		return loaderDefault;

	}

	/**
	 * Transfer all kinds of type to String.
	 * 
	 * @param oColumn
	 * @return
	 */
	public static String convertToString(Object oColumn, String szColumnType) {
		// The casts match the Java types getRecordFromResultset stores for each type name; null
		// input or an unknown type gives null.
		String szColumnValue = null;
		if (oColumn != null) {

			if ("DECIMAL".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Long) oColumn).toString();
			} else if ("VARCHAR".equalsIgnoreCase(szColumnType)) {
				szColumnValue = (String) oColumn;
			} else if ("BLOB".equalsIgnoreCase(szColumnType)) {
				// Base64 lets binary data travel as text; GenerateSql decodes it for bytea
				// columns.
				szColumnValue = StringUtilities
						.encodeAsBase64((byte[]) (byte[]) oColumn);
			} else if ("SMALLINT".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Long) oColumn).toString();
			} else if ("BIGINT".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Long) oColumn).toString();
			} else if ("TIMESTAMP".equalsIgnoreCase(szColumnType)) {
				// Timestamp, Date and Time toString give the forms that their valueOf methods
				// parse again in GenerateSql.
				szColumnValue = ((Timestamp) oColumn).toString();
			} else if ("FLOAT".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Float) oColumn).toString();
			} else if ("DATE".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Date) oColumn).toString();
			} else if ("TIME".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Time) oColumn).toString();
			} else if ("integer".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Integer) oColumn).toString();
			} else if ("BOOLEAN".equalsIgnoreCase(szColumnType)) {
				szColumnValue = ((Boolean) oColumn).toString();
			} else {
				szColumnValue = null;
			}

		}

		return szColumnValue;
	}

}
