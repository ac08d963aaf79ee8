/*
 * Triple-DES helpers. encrypt and decrypt run DESede in ECB mode with no padding, after
 * zero-filling the input to a multiple of 8 bytes, and take the key as Base64 text. get3DESKey
 * reads a key string with a query named in the DataMigrationDeploy properties. generateKey builds
 * a 32-character hex key from the MD5 of a properties file under a home folder. The cipher methods
 * return null on null or empty input and log failures instead of throwing them.
 */
package com.valtarex.dsview.datamigration.utility;

import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UtilEncrypt {
	static Logger m_Logger = Logger.getLogger(UtilEncrypt.class);
	/**
	 * NoPadding requires input lengths that are multiples of 8; FormateData meets this by
	 * appending zero bytes. ECB uses no IV, so the same key and data always give the same bytes.
	 */
	private static final String Algorithm = "DESede/ECB/NoPadding"; // default
																	// encode
	private static SecureRandom sr = new SecureRandom();

	private static boolean checkEmpty(String _str) {
		return StringUtils.isEmpty(_str);
	}

	/**
	 * @param   byte[] flatObject,String keyBase64
	 * @return  byte[]
	 * @description: using 3des to encrypt the 1st parameter ,which is original object.
	 */
	public static byte[] encrypt(byte[] flatObject, String keyBase64) {
		byte[] encyptedObject = null;

		SecretKeyFactory keyFactory = null;
		DESedeKeySpec dks = null;
		SecretKey securekey = null;

		if (null == flatObject || checkEmpty(keyBase64))
			return null;
		try {
			// DESedeKeySpec needs at least 24 bytes after Base64 decoding. A 32-character key, as
			// the two key methods below return, decodes to exactly 24 bytes (32 × 6 / 8). A
			// shorter key throws InvalidKeyException, which the catch logs, and the method returns
			// null.
			dks = new DESedeKeySpec(
					Base64.decodeBase64(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(keyBase64)));
			keyFactory = SecretKeyFactory.getInstance("DESede");
			securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(Algorithm);

			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			// Example: 13 input bytes get three zeros appended and encrypt to 16 bytes.
			encyptedObject = cipher.doFinal(FormateData(flatObject));

		} catch (Exception e) {
			m_Logger.error("UtilEncrypt:encrypt", e);
		}
		return encyptedObject;
	}
	/**
	 * @param   byte[] flatObject,String keyBase64
	 * @return  byte[]
	 * @description: using 3des to decrypt the 1st parameter ,which is encrypted data.
	 */
	public static byte[] decrypt(byte[] encryptedObj, String keyBase64) {
		byte[] decyptedObject = null;

		SecretKeyFactory keyFactory = null;
		DESedeKeySpec dks = null;
		SecretKey securekey = null;

		if (null == encryptedObj || checkEmpty(keyBase64))
			return null;

		try {
			dks = new DESedeKeySpec(
					Base64.decodeBase64(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(keyBase64)));
			keyFactory = SecretKeyFactory.getInstance("DESede");
			securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(Algorithm);

			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			// The plaintext keeps any zero bytes added during encryption; callers must trim them.
			decyptedObject = cipher.doFinal(FormateData(encryptedObj));

		} catch (Exception e) {
			m_Logger.error("UtilEncrypt:Decrypt", e);
		}
		return decyptedObject;
	}

	private static byte[] FormateData(String str) {
		int yu = str.length() % 8;
		if (yu != 0) {
			int size = 8 - yu;
			byte[] arr = new byte[str.length() + size];
			int i = 0;
			byte[] data = org.apache.commons.codec.binary.StringUtils.getBytesUtf8(str);
			for (; i < data.length; i++) {
				arr[i] = data[i];
			}
			int j = 0;
			while (j < size) {
				byte[] temp = { 0 };
				arr[i] = temp[0];
				j++;
				i++;
			}
			return arr;
		}
		return org.apache.commons.codec.binary.StringUtils.getBytesUtf8(str);
	}

	/**
	 * Returns the same array when its length is already a multiple of 8. Otherwise it returns a
	 * zero-extended copy: 13 bytes gives yu 5 and size 3, for 16 bytes. An empty array passes
	 * through unchanged.
	 */
	private static byte[] FormateData(byte[] arr) {
		int yu = arr.length % 8;
		if (yu != 0) {
			int size = 8 - yu;
			byte[] result = new byte[arr.length + size];
			int i = 0;
			for (; i < arr.length; i++) {
				result[i] = arr[i];
			}
			int j = 0;
			while (j < size) {
				byte[] temp = { 0 };
				result[i] = temp[0];
				j++;
				i++;
			}
			return result;
		}
		return arr;
	}
  /**
   * @param InputParametersVo Vo
   * @return  String the 3DES Key
   */
	public static String get3DESKey(InputParametersVo Vo) throws Exception {
		// The query text comes from a properties entry, and no parameters are bound.
		final String queryget3DESKeyFromPointbase = UtilPropertiesFile.propertiesFactroy("DataMigrationDeploy").getProperty("queryget3DESKeyFromPointbase");
		String sa3DESKey = null;
		Connection conn = DatabaseHelper.getPointbaseConnectionDSView(Vo);
		PreparedStatement ps = null;
		ResultSet rs = null;
		ps = conn.prepareStatement(queryget3DESKeyFromPointbase);
		rs = ps.executeQuery();
		// When several rows return, the last one wins; with no rows the result is null. A value
		// shorter than 32 characters makes substring throw, and a null column throws
		// NullPointerException.
		while (rs.next()) {
			sa3DESKey = rs.getString(1).substring(0, 32);// the length of 3DES is 32
		}
		if (rs != null)
			rs.close();
		if (ps != null)
			ps.close();
		if (conn != null)
			conn.close();
		return sa3DESKey;

	}
	/**
	 * @param szJettyHome
	 * @return  String 3DES  Key
	 * @description: get the MD5 value of dsview-server.properties file 
	 */
	public static String generateKey(String szJettyHome) {
		
		String szFILE_TO_HASH = szJettyHome
				+ "/bin/dsview-server.properties";
	
		File file = new File(szFILE_TO_HASH);
		StringBuffer sb = new StringBuffer();

		try {
			FileInputStream fis;
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] dataBytes = new byte[1024];
			int nread = 0;
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}

			byte[] mdbytes = md.digest();

			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
				// giving two lowercase digits per byte. For example, byte 0x0A becomes 10a, then
				// 0a, and the 16 MD5 bytes give 32 characters.
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
						.substring(1));

			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String str = sb.toString();
		// A finished MD5 always yields 32 characters, so these branches matter only when hashing
		// failed and the empty text is filled with zeros instead.
		if (str.length() > 32) {
			String temp = str.substring(0, 32);
			str = temp;
		} else if (str.length() < 32) {
			String temp = "";
			for (int i = 0; i <= 32 - str.length(); i++) {
				temp += "0";
			}
			str += temp;
		}
		String stringKey = str;
		return stringKey;

	}
}
