package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.service.nmm.MigrationFeatureInterface;

import java.util.List;
import java.util.Properties;

public class ApplianceMigrationTask extends UnitProcessingTask {
	/*
	 * Class variable
	 */
	public static final String TASK_NAME = decodeString(toXorChars(""));
	public static final String PROPERTY_IMAGE_UPGRADE_NEEDED = decodeString(toXorChars(""));
	public static final String PROPERTY_IMAGE_INFO = decodeString(toXorChars(""));
	public static final String PROPERTY_TFTP_SERVER = decodeString(toXorChars(""));
	public static final String PROPERTY_MIGRATING_FROM = decodeString(toXorChars(""));
	public static final String PROPERTY_SECURE_MODE = decodeString(toXorChars(""));

	private static final String[] strings = {
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars(""))
	};

	static final long serialVersionUID = 2760007449859165929L;
	private static final int MIGRATION_MAX_WORKERS = Integer
	        .parseInt(System
	                .getProperty(decodeString(toXorChars("")), Integer
	                        .toString(10)));
	/*
	 * Instance variables
	 */
	private String m_szTftpServer = null;
	private List m_imageList = null;
	private boolean m_bSecureMode = false;
	private Integer m_migrateFrom = MigrationFeatureInterface.DSVIEW_COMPATIBLE;

	/*
	 * Constructor(s)
	 */
	public ApplianceMigrationTask() {
		super();
		setMaxWorkerLimit(MIGRATION_MAX_WORKERS);
	}

	/**
	 * Constructor with the parameters provided
	 * 
	 * @param listUnitIds
	 *            the list containing the Unit ids
	 * @param tftpServerAddress
	 *            the string containing the TFTP Server address
	 * @param imageList
	 *            the list of firmware references to migrate
	 */
	public ApplianceMigrationTask(List listUnitIds,
	        String tftpServerAddress, List imageList) {
		super();
		setUnitIdList(listUnitIds);
		m_szTftpServer = tftpServerAddress;
		m_imageList = imageList;
	}

	/*
	 * Accessors
	 */
	/**
	 * @return the TFTP server address
	 */
	public String getTftpServerAddress() {
		return m_szTftpServer;
	}

	/**
	 * @param tftpServerAddress
	 *            the string containing the TFTP server address
	 */
	public void setTftpServerAddress(String tftpServerAddress) {
		m_szTftpServer = tftpServerAddress;
	}
	
	/**
	 * @return secure mode boolean flag
	 */
	public boolean isSecureMode() {
		return m_bSecureMode;
	}
	
	/**
	 * @param secureMode
	 *            boolean flag
	 */
	public void setSecureMode(boolean secureMode) {
		m_bSecureMode = secureMode;
	}
	
	/**
	 * @return the migration source indicator
	 */
	public Integer getMigratingFrom() {
		return m_migrateFrom;
	}
	
	/**
	 * @param migratingFrom the migration source indicator
	 */
	public void setMigratingFrom(Integer migratingFrom) {
		m_migrateFrom = migratingFrom;
	}

	public boolean isImageUpgradingNeeded() {
		if (m_migrateFrom.intValue() == MigrationFeatureInterface.DSVIEW_COMPATIBLE.intValue()) {
			return true;
		}
		return false;
	}

	/**
	 * @return the list of images to migrate
	 */
	public List getImageList() {
		return m_imageList;
	}

	/**
	 * @param imageList
	 *            the list of firmware references to migrate
	 */
	public void setImageList(List imageList) {
		m_imageList = imageList;
	}

	@Override
	protected Properties getNonUnitProperties() {
		Properties props = new Properties();

		props.setProperty(strings[3],
		        ((Boolean) m_bSecureMode).toString());
		props.setProperty(strings[2],
		        ((Boolean) isImageUpgradingNeeded()).toString());
		props.setProperty(strings[1],
		        ((Integer) m_migrateFrom).toString());
		if (isImageUpgradingNeeded()) {
			props.setProperty(strings[5], m_szTftpServer);
			int index = 1;
			for (java.util.Iterator imageIterator = m_imageList.iterator(); imageIterator
			        .hasNext();) {
				FirmwareReference frmwRef = (FirmwareReference) imageIterator
				        .next();
				props.setProperty(
				        strings[4] + String.valueOf(index), frmwRef
				                .toString());
				++index;
			}
		}

		return props;
	}

	@Override
	protected String getDelegateName() {
		return strings[0];
	}
	
	static private String decodeString(char[] cc) {
        char[] cs = cc;
        for (int i = 0, n = cs.length; i < n; i++) {
           char c = cs[i];
           switch (i%5) {
              default: c ^= ';'; break;
              case 0: c ^= 'g'; break;
              case 1: c ^= '-'; break;
              case 2: c ^= '\u0002'; break;
              case 3: c ^= '\u001e'; break;
           }
           cs[i] = c;
        }
        return new String(cs).intern();
	}

	static private char[] toXorChars(String s) {
        char[] cc = s.toCharArray();

        if (cc.length < 2) 
        {
           cc[0] = (char) (cc[0] ^ ';');
           return cc;
        }

        return cc;
	}	
}
