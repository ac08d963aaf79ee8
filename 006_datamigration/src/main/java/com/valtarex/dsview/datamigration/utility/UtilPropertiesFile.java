package com.valtarex.dsview.datamigration.utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * get properties file which record in list
 */
public class UtilPropertiesFile {

	static Logger m_logger = Logger.getLogger(UtilPropertiesFile.class);

	private static UtilPropertiesFile m_Instance;

	private static Properties m_Properties = null;

	private static Properties m_OtherProperties = null;

	private static final String m_szConfig_Path = "config/";

	// the list record all properties files which will be used
	final static Map mapIns = new HashMap();
	static {
		// Every file is loaded once, when the class is initialised; a name missing from this map
		// makes propertiesFactroy return null.
		mapIns.put("DataMigrationDeploy",
				UtilPropertiesFile.getInstance("DataMigrationDeploy"));
		mapIns.put("InternationalizationEng",
				UtilPropertiesFile.getInstance("InternationalizationEng"));
		// The table columns and type configuration file using for export
		// DSView.
		mapIns.put("PointBaseTableDSViewColumnDetail",
				UtilPropertiesFile
						.getInstance("PointBaseTableDSViewColumnDetail"));
		// The table columns and type configuration file using for export PMP.
		mapIns.put("PointBaseTablePMPColumnDetail",
				UtilPropertiesFile
						.getInstance("PointBaseTablePMPColumnDetail"));
		// Postgre DataBase table columns configuration file.
		mapIns.put("PostgreTableColumnDetail",
				UtilPropertiesFile.getInstance("PostgreTableColumnDetail"));

		// Error messages configuration.
		mapIns.put("errors",
				UtilPropertiesFile.getInstance("errors"));
		
		mapIns.put("sensitiveData",
				UtilPropertiesFile.getInstance("sensitiveData"));

	}

	public static Properties propertiesFactroy(String saResourceFileName) {
		// Returns the shared Properties object, so any change to it is seen by every caller.
		Properties properties = (Properties) mapIns.get(saResourceFileName);
		return properties;
	}

	/**
	 * get instance
	 */
	public static Properties getInstance(String filename) {
		// A new instance is made only to reach its class loader.
		UtilPropertiesFile instance = new UtilPropertiesFile();

		return instance.loadProperties(filename);
	}

	/**
	 * get another instance
	 * 
	 * @param filename
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static UtilPropertiesFile getOtherInstance(String filePath,
			String filename) throws FileNotFoundException, IOException {
		// Replaces the shared m_Instance; the loaded values live in static m_OtherProperties, so
		// every instance sees the last file loaded.
		m_Instance = new UtilPropertiesFile();

		m_Instance.loadOtherProperties(filePath, filename);

		return m_Instance;
	}

	/**
	 * load proper file
	 * 
	 * @param szFileName
	 * 
	 * @return
	 */
	public Properties loadProperties(String szFileName) {
		Properties properties = null;
		try {
			properties = new Properties();
			// The file is read from the classpath under "config/". A missing resource gives a null
			// stream, whose load failure is caught, and an empty Properties object is returned
			// instead of null.
			InputStream is = getClass().getClassLoader().getResourceAsStream(
					m_szConfig_Path + szFileName + ".properties");
			properties.load(is);

		} catch (FileNotFoundException filenotfound) {
			m_logger.error(m_szConfig_Path + szFileName + ".properties"
					+ "  Not found.");
		} catch (IOException ioEx) {
			m_logger.error("Some IOexception happen");
		} catch (Throwable ioEx) {

		}
		return properties;
	}

	/**
	 * load other file
	 * 
	 * @param szFilePath
	 * @param szFileName
	 */
	public void loadOtherProperties(String szFilePath, String szFileName) {
		// The shared object is cleared and reused, so a failed load leaves it empty rather than
		// holding the previous file.
		if (m_OtherProperties != null) {
			m_OtherProperties.clear();
		} else {
			m_OtherProperties = new Properties();
		}
		try {
			// For example, "conf" and "db" give "conf/db.properties" on Unix.
			FileInputStream fileInputStream = new FileInputStream(szFilePath
					+ System.getProperty("file.separator") + szFileName
					+ ".properties");
			m_OtherProperties.load(fileInputStream);
			fileInputStream.close();
		} catch (FileNotFoundException filenotfound) {
			m_logger.error(szFilePath + szFileName + ".properties"
					+ "  Not found.");
		} catch (IOException ioEx) {
			m_logger.error("Some IOexception happen");
		}

	}

	/**
	 * get proper
	 * 
	 * @param szKey
	 * @return
	 */
	public String getProperty(String szKey) {
		if (m_Properties != null) {
			return m_Properties.getProperty(szKey);
		}

		return null;
	}

	/**
	 * get other property
	 * 
	 * @param szKey
	 * @return
	 */
	public String getOtherProperty(String szKey) {
		// Reads from whichever file loadOtherProperties loaded last, shared by all instances.
		if (m_OtherProperties != null) {
			return m_OtherProperties.getProperty(szKey);
		}

		return null;
	}
}
