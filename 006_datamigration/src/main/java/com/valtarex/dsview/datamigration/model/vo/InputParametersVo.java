/*
 * Mutable holder for one migration run's settings: the target database address and credentials,
 * schema names and mappings, the backup archive location and password, the JDBC class loader and
 * the home path. Callers fill it through setters and pass it to helpers such as
 * UtilEncrypt.get3DESKey, which hands it to DatabaseHelper to open a connection. Getters return
 * the stored references, so the arrays and maps are shared with whoever reads them.
 */
package com.valtarex.dsview.datamigration.model.vo;

import java.net.URLClassLoader;
import java.util.Map;

/**
 * ClassName: InputParametersVo
 * 
 */
public class InputParametersVo {

	private String TargetDBIP              = null;
	private String TargetDBNameSpace       = null;
	private String TargetDBPort            = null;
	private String TargetUserName          = null;
	private String   TargetPassword        = null;
	private String DBFlag                  = null;
	private String BackUpFileLoc           = null;
	private String MigFilePath             = null;
	/**
	 * Class loader for the JDBC driver classes; null until set.
	 */
	private URLClassLoader  jdbcLoader     = null;
	/**
	 * Has three fixed slots that setTargetSchemaName copies into. More than three names throws
	 * ArrayIndexOutOfBoundsException, and fewer names leave the older trailing entries in place.
	 */
	private String[] TargetSchemaName      =new String[3] ;
	/**
	 * setSourceSchemaName first copies into these three slots, so more than three names throws
	 * there. It then replaces the reference with the caller's own array, so after a successful
	 * call this field is the caller's array.
	 */
	private String[] SourceSchemaName      =new String[3] ;
	private Map mPointbaseSchemaMapping    = null;
	private Map mPostgreSchemaMapping      = null;
	private String BackUpFilePassWord      =null;
	private String DSView4HomePath         = null;
	
	public String getDSView4HomePath() {
		return DSView4HomePath;
	}
	public void setDSView4HomePath(String dSView4HomePath) {
		DSView4HomePath = dSView4HomePath;
	}
	public String getBackUpFilePassWord() {
		return BackUpFilePassWord;
	}
	public void setBackUpFilePassWord(String backUpFilePassWord) {
		BackUpFilePassWord = backUpFilePassWord;
	}
	/**
	 * The accessor names do not pair: the getter is getPointbaseSchemaMapping and the setter is
	 * setmPointbaseSchemaMapping, unlike the Postgre pair.
	 */
	public Map getPointbaseSchemaMapping() {
		return mPointbaseSchemaMapping;
	}
	public void setmPointbaseSchemaMapping(Map mPointbaseSchemaMapping) {
		this.mPointbaseSchemaMapping = mPointbaseSchemaMapping;
	}
	public Map getmPostgreSchemaMapping() {
		return mPostgreSchemaMapping;
	}
	public void setmPostgreSchemaMapping(Map mPostgreSchemaMapping) {
		this.mPostgreSchemaMapping = mPostgreSchemaMapping;
	}
	public String[] getSourceSchemaName() {
		return SourceSchemaName;
	}
	public void setSourceSchemaName(String[] sourceSchemaName) {
		for (int nSourceSchemaName=0 ;nSourceSchemaName<sourceSchemaName.length ;nSourceSchemaName++){
			SourceSchemaName[nSourceSchemaName]=sourceSchemaName[nSourceSchemaName];
		}
		SourceSchemaName = sourceSchemaName;
	}
	public String[] getTargetSchemaName() {
		return TargetSchemaName;
	}
	public void setTargetSchemaName(String[] targetSchemaName) {
		for (int nTargetSchemaName=0 ;nTargetSchemaName<targetSchemaName.length ;nTargetSchemaName++){
			TargetSchemaName[nTargetSchemaName]=targetSchemaName[nTargetSchemaName];
		}
		
	}
	public String getBackUpFileLoc() {
		return BackUpFileLoc;
	}
	public void setBackUpFileLoc(String backUpFileLoc) {
		BackUpFileLoc = backUpFileLoc;
	}
	public String getMigFilePath() {
		return MigFilePath;
	}
	public void setMigFilePath(String migFilePath) {
		MigFilePath = migFilePath;
	}
	public URLClassLoader getJdbcLoader() {
		return jdbcLoader;
	}
	public void setJdbcLoader(URLClassLoader jdbcLoader) {
		this.jdbcLoader = jdbcLoader;
	}
	public String getDBFlag() {
		return DBFlag;
	}
	public void setDBFlag(String dBFlag) {
		DBFlag = dBFlag;
	}
	public String getTargetDBIP() {
		return TargetDBIP;
	}
	public void setTargetDBIP(String targetDBIP) {
		TargetDBIP = targetDBIP;
	}
	public String getTargetDBNameSpace() {
		return TargetDBNameSpace;
	}
	public void setTargetDBNameSpace(String targetDBNameSpace) {
		TargetDBNameSpace = targetDBNameSpace;
	}
	public String getTargetDBPort() {
		return TargetDBPort;
	}
	public void setTargetDBPort(String targetDBPort) {
		TargetDBPort = targetDBPort;
	}
	public String getTargetPassword() {
		return TargetPassword;
	}
	public void setTargetPassword(String targetPassword) {
		TargetPassword = targetPassword;
	}
	public String getTargetUserName() {
		return TargetUserName;
	}
	public void setTargetUserName(String targetUserName) {
		TargetUserName = targetUserName;
	}
	
	
}
