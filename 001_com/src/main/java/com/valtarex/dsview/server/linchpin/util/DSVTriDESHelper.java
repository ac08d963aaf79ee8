/*
 * Encrypts and decrypts with triple DES in ECB mode without cipher padding, taking the key as
 * Base64 text that is decoded into a DESedeKeySpec. Because the cipher adds no padding, every
 * input first goes through FormateData, which appends zero bytes up to a multiple of eight. The
 * string encrypt returns Base64 text, while the byte methods return raw cipher bytes. Errors are
 * logged through Trace and produce null. The singleton and its keyBase64 field are separate from
 * the static methods, which always take the key as an argument.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.lib.debug.Trace;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

public class DSVTriDESHelper {

	// des
	private static final String Algorithm = "DESede/ECB/NoPadding";

	private static SecureRandom sr = new SecureRandom();

	private static DSVTriDESHelper instance = new DSVTriDESHelper();
	
	private String     keyBase64 = null;
	
	public String getKeyBase64() {
		return keyBase64;
	}
	
	public void setKeyBase64(String keyBase64) {
		this.keyBase64 = keyBase64;
	}
	
	public static DSVTriDESHelper getInstance() {
		return instance;
	}
	
	private static boolean checkEmpty(String _str) {
		return StringUtils.isEmpty(_str);
	}
	
	/**
	 * Returns null for null input, an empty key, or any key or cipher failure. Output length is
	 * the input length rounded up to a multiple of 8; for example, 13 bytes become 16.
	 */
	public static byte[] encrypt(byte[] flatObject, String keyBase64) {
		byte[] encyptedObject = null;
		SecretKeyFactory keyFactory = null;
		DESedeKeySpec dks = null;
		SecretKey securekey = null;
		
		if (flatObject == null || checkEmpty(keyBase64)) 
			return null;

		try {
			// DESedeKeySpec takes the first 24 decoded bytes and throws if there are fewer, and
			// that exception lands in the catch.
			dks = new DESedeKeySpec(Base64.decodeBase64(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(keyBase64)));
			keyFactory = SecretKeyFactory.getInstance("DESede");
			securekey = keyFactory.generateSecret(dks);
			
			Cipher cipher = Cipher.getInstance(Algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			encyptedObject = cipher.doFinal(FormateData(flatObject));
		}
		catch (Exception e) {
			Trace.logError("TriDESHelper", "encrypt", e);
		}
		return encyptedObject;
	}
	
	/**
	 * Empty input or an empty key returns "" rather than null, but a failure after those checks
	 * returns null.
	 */
	public static String encrypt(String _str, String keyBase64) {
		String result = null;
		SecretKeyFactory keyFactory = null;
		DESedeKeySpec dks = null;
		SecretKey securekey = null;
		if (checkEmpty(_str) || checkEmpty(keyBase64)) 
			return "";
		try {
			dks = new DESedeKeySpec(Base64.decodeBase64(keyBase64.getBytes("UTF-8")));
			keyFactory = SecretKeyFactory.getInstance("DESede");
			securekey = keyFactory.generateSecret(dks);
			
			Cipher cipher = Cipher.getInstance(Algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			byte[] arry = cipher.doFinal(FormateData(_str));
			// Base64 output grows by a third; 16 cipher bytes become 24 characters.
			result = new String(Base64.encodeBase64(arry), "UTF-8");
		}
		catch (Exception e) {
			Trace.logError("TriDESHelper", "encrypt", e);
		}
		return result;
	}

	/**
	 * The input is padded here too, so ciphertext whose length is not a multiple of 8 gets zeros
	 * appended first. The zeros added at encryption stay in the output: a 5-byte plaintext
	 * decrypts to 8 bytes ending in three zeros.
	 */
	public static byte[] decrypt(byte[] encryptedObj, String keyBase64) {
		byte[] decyptedObject = null;
		SecretKeyFactory keyFactory = null;
		DESedeKeySpec dks = null;
		SecretKey securekey = null;
		
		if (encryptedObj == null || checkEmpty(keyBase64))
			return null;
		try {
			dks = new DESedeKeySpec(Base64.decodeBase64(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(keyBase64)));
			keyFactory = SecretKeyFactory.getInstance("DESede");

			securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(Algorithm);
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			decyptedObject = cipher.doFinal(FormateData(encryptedObj));
		}
		catch (Exception e) {
			Trace.logError("TriDESHelper", "Decrypt", e);
		}
		return decyptedObject;
	}

	/**
	 * Worked example: "abc" is 3 UTF-8 bytes, so yu is 3 and size is 5, giving an 8-byte array of
	 * a, b, c and five zeros. When the length is already a multiple of 8, including 0, the bytes
	 * are returned without change.
	 */
	public static byte[] FormateData(final String str) {
		byte[] data = org.apache.commons.codec.binary.StringUtils.getBytesUtf8(str);
		int yu = data.length % 8;
		if (yu != 0) {
			int size = 8 - yu;
			byte[] arr = new byte[data.length + size];

			int i = 0;
			for (i = 0; i < data.length; i++) {
				arr[i] = data[i];
			}
			byte[] newArr = { 0 };
			for (int j = 0; j < size; j++) {
				arr[i] = newArr[0];
				i++;
			}
			return arr;
		}
		else {
			return data;
		}
	}

    /**
     * Returns the same array instance when its length is already a multiple of 8, and a new padded
     * copy otherwise. For example, a 13-byte array gives yu 5 and size 3, so the result is 16
     * bytes.
     */
    public static byte[] FormateData(byte[] arr) {
        int yu = arr.length % 8;
        if(yu != 0){
            int size = 8 - yu;
            byte[] result = new byte[arr.length + size];
            int i=0;
            for(i =0; i< arr.length; i++){
                result[i] = arr[i];
            }
            byte[] newArr = {0};
            for(int j = 0; j < size; j++){
                result[i] = newArr[0];
                i++;
            }

            return result;
        }
        return arr;
    }
}
