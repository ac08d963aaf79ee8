/*
 * Reads migration task definitions from an XML file and checks plug-in archives. readXMl treats
 * each child of the root as a task. It copies target server settings, the source package location
 * and the task type into an InputParametersVo, and gathers up to three schema mappings into arrays
 * and two opposite-direction maps. checkPlugInType opens a jar as a zip archive, parses its
 * nmm.xml entry without fetching external entities, and reports whether the identity's nmmId is
 * "pmp". Both methods are static and keep no state between calls.
 */
package com.valtarex.dsview.datamigration.utility;

import com.valtarex.dsview.datamigration.exception.BusinessException;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Get config xml file path and target database configuration by reading config
 * XML file.
 * 
 */
public class UtilXmlReader {

	private static Logger m_Logger = Logger.getLogger(UtilXmlReader.class);

	/**
	 * Create InputParametersVo with database configuration contained by xml.
	 * Any error is logged and thrown.
	 * 
	 * @param szXMLPath
	 * @return array list
	 */
	@SuppressWarnings("unchecked")
	public static List readXMl(String szXMLPath) throws Exception {
		// Gets one VO per root child, in document order.
		List<InputParametersVo> lInputVo = new ArrayList();
		try {
			try {
				File fXML = new File(szXMLPath);
				SAXReader saxReader = new SAXReader();
				Document doc = saxReader.read(fXML); // load the task xml
				Element root = doc.getRootElement();

				// Every direct child of the root is taken as a task, whatever its element name.
				for (Iterator domains = root.elementIterator(); domains
						.hasNext();) {
					InputParametersVo inputVo = new InputParametersVo();
					Element domain = (Element) domains.next(); // iter domain

					Element databaseType = (Element) domain.element("tasktype");
					Element migrationFileUrl = (Element) domain
							.element("SourcePackageUrl");
					Element TargetServer = (Element) domain
							.element("TargetServer");
					// dbname, IP, Port, UserName and Password are read as children of
					// TargetServer.
					Element dbName = (Element) TargetServer.element("dbname");
					Element postgreIP = (Element) TargetServer.element("IP");
					Element postgrePort = (Element) TargetServer.element("Port");
					Element postgreUsername = (Element) TargetServer
							.element("UserName");
					Element postgrePassword = (Element) TargetServer
							.element("Password");


					inputVo.setTargetDBIP(postgreIP.getTextTrim());
					inputVo.setTargetDBPort(postgrePort.getTextTrim());
					inputVo.setTargetPassword(postgrePassword.getTextTrim());
					inputVo.setTargetUserName(postgreUsername.getTextTrim());
					inputVo.setMigFilePath(migrationFileUrl.getTextTrim());
					inputVo.setDBFlag(databaseType.getTextTrim());
					inputVo.setTargetDBNameSpace(dbName.getTextTrim());
					
					Element schemaMappings = (Element) domain
							.element("SchemaMappings");

					Iterator iSchemaMappings = schemaMappings.elementIterator();
					Map mPostgreMap = new HashMap();
					Map mPointbaseMap = new HashMap();

					int nSchema = 0;

					// With length 3, a task supports at most three SchemaMapping children; index n
					// of both arrays forms one source/target pair.
					String[] aszSourceSchema = new String[3];
					String[] aszTargetSchema = new String[3];

					// judge the content of we needed is empty or not .
					if (inputVo.getTargetDBIP() == null
							|| inputVo.getTargetDBPort() == null
							|| inputVo.getTargetPassword() == null
							|| inputVo.getMigFilePath() == null
							|| inputVo.getDBFlag() == null
							|| inputVo.getTargetDBNameSpace() == null) {
						// error010 and message010 are read from the DataMigrationDeploy properties.
						String saErrorMsg = UtilPropertiesFile
								.propertiesFactroy("DataMigrationDeploy")
								.getProperty("message010");
						// Schema entries that are incomplete raise this same error010/message010
						// pair below.
						String saErrorCode = UtilPropertiesFile
								.propertiesFactroy("DataMigrationDeploy")
								.getProperty("error010");
						throw new BusinessException(saErrorCode, saErrorMsg);
					}

					// <pointbase>PB1</pointbase><postgresql>pg1</postgresql> puts PB1→pg1 in
					// mPostgreMap and pg1→PB1 in mPointbaseMap. A repeated name replaces the
					// earlier map entry, but the arrays keep both pairs.
					while (iSchemaMappings.hasNext()) {
						Element schemaMapping = (Element) iSchemaMappings
								.next();

						Element pointbaseSch = (Element) schemaMapping
								.element("pointbase");
						Element postgreSch = (Element) schemaMapping
								.element("postgresql");

						aszSourceSchema[nSchema] = pointbaseSch.getTextTrim();
						aszTargetSchema[nSchema] = postgreSch.getTextTrim();

						// The schema elements need to be filled in completely,if not will throw error.
						if (aszSourceSchema[nSchema] == null
								|| aszTargetSchema[nSchema] == null) {
							String saErrorMsg = UtilPropertiesFile
									.propertiesFactroy("DataMigrationDeploy")
									.getProperty("message010");
							String saErrorCode = UtilPropertiesFile
									.propertiesFactroy("DataMigrationDeploy")
									.getProperty("error010");
							throw new BusinessException(saErrorCode, saErrorMsg);
						}

						// Contain postgre schema mapping info.
						mPostgreMap.put(pointbaseSch.getTextTrim(),
								postgreSch.getTextTrim());

						// Contain pointbase schema mapping info.
						mPointbaseMap.put(postgreSch.getTextTrim(),
								pointbaseSch.getTextTrim());
						nSchema++;
					}

					// Unused slots stay null; one mapping leaves indexes 1 and 2 empty.
					inputVo.setSourceSchemaName(aszSourceSchema);

					inputVo.setTargetSchemaName(aszTargetSchema);

					inputVo.setmPostgreSchemaMapping(mPostgreMap);

					inputVo.setmPointbaseSchemaMapping(mPointbaseMap);

					lInputVo.add(inputVo);
				}

			} catch (DocumentException ex) {
				// A parse error is logged here and again by the outer catch with the path and
				// stack trace.
				m_Logger.error(ex.getMessage());
				throw ex;
			}
		} catch (Throwable e) {
			m_Logger.error("Failed to read task xml " + szXMLPath, e);
			// Every failure, including BusinessException from the checks, is logged and passed on,
			// so no partial list is returned.
			throw e;
		}

		return lInputVo;
	}

	/**
	 * Check whether the plug-in's nmm.xml identifies it as "pmp".
	 * 
	 * @param filePath
	 * @return flag
	 * @throws DocumentException
	 * @throws ZipException
	 * @throws IOException
	 */
	public static boolean checkPlugInType(String filePath)
			throws DocumentException, ZipException, IOException {
		boolean flag = false;
		File jarFile = new File(filePath);
		// zip4j opens the archive by canonical path; nmm.xml is looked up by that exact entry
		// name.
		ZipFile zipFile = new ZipFile(jarFile.getCanonicalPath());
		FileHeader fileHeader = zipFile.getFileHeader("nmm.xml");
		SAXReader reader = new SAXReader();
		// Resolve every external entity to an empty stream.
		reader.setEntityResolver(new EntityResolver() {

			String emptyDtd = "";
			ByteArrayInputStream bytels = new ByteArrayInputStream(emptyDtd.getBytes());

			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				return new InputSource(bytels);
			}
		});
		// Parses the entry's stream with the resolver above in place.
		Document doc = reader.read(zipFile.getInputStream(fileHeader));
		Element root = doc.getRootElement();
		Element identity = root.element("identity");
		Attribute nmmId = identity.attribute("nmmId");
		// The comparison is exact and case-sensitive, so "PMP" gives false.
		if ("pmp".equals(nmmId.getText())) {
			flag = true;
		}
		// The id is printed to standard output rather than to the logger.
		System.out.println(nmmId.getText());
		return flag;

	}
}
