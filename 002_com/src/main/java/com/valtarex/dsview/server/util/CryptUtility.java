package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.OS;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.math.RandomUtils;
import org.bouncycastle.crypto.generators.SCrypt;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * 
 * Crypt library tool used to encrypt values in DSView web server. As the server is a public location
 * information should be stored with some level of security as to not expose sensitive information
 * such as passwords and the such to the public
 * 
 */
public class CryptUtility {

    private static final String[] strings;

    /**
     * Byte size of the derived shared secret keys.
     */
    public static final byte CRYPT_AVCT_KEY_SIZE = 64;
    
    /**
     * Tag size in bytes of the authenticated cipher
     */
    public static final byte CRYPTO_AEAD_TAG_SIZE = 16;
    
    static {
           String[] objs = {
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
                 xorToString(toXorChars("")),
           };
           strings = objs;
    }
    
    private CryptUtility() {
        ;
    }


    /**
     * Encrypt task
     *
     * @param data - plain text password
     *
     * @return String - cipher text of password
     *
     * @exception Exception if the key or the cipher cannot be set up, or the
     * encryption fails
     */
    public static String encrypt(String data) throws Exception {
        SecretKeyFactory skf = SecretKeyFactory.getInstance(strings[18]);
        SecretKey key = skf.generateSecret(new DESedeKeySpec(strings[20].getBytes(strings[19])));
        Cipher cipher = Cipher.getInstance(strings[17]);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] pt = data.getBytes(strings[16]);
        byte[] et = cipher.doFinal(pt);
        return new BASE64Encoder().encode(et);
    }


    /**
     *
     * Decrypt task
     *
     * @param data - Base 64 encoded cipher text password
     *
     * @return plain text password
     *
     * @exception Exception if the key or the cipher cannot be set up, or the
     * decryption fails
     */
    public static String decrypt(String data) throws Exception {
        SecretKeyFactory skf = SecretKeyFactory.getInstance(strings[0]);
        SecretKey key = skf.generateSecret(new DESedeKeySpec(strings[4].getBytes(strings[1])));
        Cipher cipher = Cipher.getInstance(strings[3]);
        cipher.init(Cipher.DECRYPT_MODE, key);
        BASE64Decoder dec = new BASE64Decoder();
        byte[] st = cipher.doFinal(dec.decodeBuffer(data));
        return new String(st, strings[2]);
    }

    /**
     * Returns a random salt and the scrypt key derived from the string and that salt.
     */
    public static byte[][] getDummyPerms(String str)
            throws Exception {
	    
        SecureRandom cRandom = (OS.isWindows()) ? SecureRandom.getInstanceStrong() : SecureRandom.getInstance(strings[21]);
        
        byte[] salt = new byte[128];
        cRandom.nextBytes(salt);

        byte[][] result = new byte[2][];
        result[0] = new byte[salt.length];
        result[0] = salt;

        result[1] = new byte[CRYPT_AVCT_KEY_SIZE];
        result[1] = SCrypt.generate(str.getBytes(), salt, KEYSPEC_ITERATION_COUNT, CRYPT_SCRYPT_r, CRYPT_SCRYPT_p, CRYPT_AVCT_KEY_SIZE);

        return result;
    }

    /**
     * Cipher transformation for authenticated encryption
     */
    public static final String CRYPTO_AEAD = xorToString(toXorChars(""));

    /**
     * Iteration count for pbkdf2 key generation
     */
    public static final int KEYSPEC_ITERATION_COUNT = 16384;
    
    /**
     * Length of derived key in bits
     */
    public static final int KEYSPEC_LENGTH = 256;

    public static final String FACTORY_ALGORITHM = xorToString(toXorChars(""));

    
    public static SecretKey generateKey(String password, String salt) {
        SecretKey secretKey = null;
        try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(strings[7]);
                KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), KEYSPEC_ITERATION_COUNT, KEYSPEC_LENGTH);
                secretKey = new SecretKeySpec(factory.generateSecret(keySpec).getEncoded(), strings[5]);
        } catch (Exception e) {
                Trace.logError(strings[6], strings[8], e);
        }

        return secretKey;
    }

    /**
     * Runs the buffer through an authenticated cipher in the given mode, using iv
     * as the initialization vector.
     * 
     * @return The result, or null if the operation fails
     */
	public static byte[] doFinal(int cryptMode, SecretKey key, String iv, byte[] buffer) {
		try {
			Cipher cipher = Cipher.getInstance(strings[13]);
			cipher.init(cryptMode, key, new GCMParameterSpec(CRYPTO_AEAD_TAG_SIZE * Byte.SIZE, iv.getBytes()));
			return cipher.doFinal(buffer);
		} catch(Exception e) {
			Trace.logError(strings[14], strings[15], e);
		}
		return null;
	}

    public static String encrypt(String publicSalt, String password, String valueToEncrypt) {
        String base64 = "";
        try {
        	Cipher cipher = Cipher.getInstance(strings[11]);

        	SecretKey key = generateKey(password, publicSalt);

            GCMParameterSpec spec = new GCMParameterSpec(CRYPTO_AEAD_TAG_SIZE * Byte.SIZE, publicSalt.getBytes());
            
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            byte[] encrypted = cipher.doFinal(valueToEncrypt.getBytes(strings[9]));
            
            // This is the text (not binary) of the encrypted value using given keys
        	base64 = DatatypeConverter.printBase64Binary(encrypted);
        } catch (Exception e) {
                Trace.logError(strings[10], strings[12], e);
        }
        return base64;

    }


    /**
     *
     * @param base64EncryptedData Base 64 encrypted string.
     */
    public static String decrypt(String publicSalt, String password, String base64EncryptedData) {
            try {
                    SecretKey key = generateKey(password, publicSalt);
                    byte[] decrypted0 = doFinal(Cipher.DECRYPT_MODE, key, publicSalt, DatatypeConverter.parseBase64Binary(base64EncryptedData));
                    return new String(decrypted0, strings[22]);
            } catch (Exception e) {
                    Trace.logError(strings[23], strings[24], e);
            }

            return "";
    }

    public static int getRandomIntInRange(int min, int max) {
        return RandomUtils.nextInt((max - min) + 1) + min;
    }

    private static char[] toXorChars(String original) {
         char[] chars = original.toCharArray();
         if (chars.length < 2) {
              chars[0] = (char) (chars[0] ^ 6);
         }
         return chars;
    }
    
    private static String xorToString(char[] data) {
         for (int i = 0, n; i < (n = data.length); i++) {
              switch (i % 5) {
              case 0: data[i] = (char) (data[i] ^ 50); break;
              case 1: data[i] = (char) (data[i] ^ 70); break;
              case 2: data[i] = (char) (data[i] ^ 17); break;
              case 3: data[i] = (char) (data[i] ^ 16); break;
              default: data[i] = (char) (data[i] ^ 6); break;
              }
         }
         return new String(data).intern();
    }
    
    /** Key derivation function parameters
     *  
     */

    public static final int CRYPT_SCRYPT_N = 16384;   // must be a power of 2 greater than 1
    public static final int CRYPT_SCRYPT_r = 16;      // result of r * p must be less than 2^30
    public static final int CRYPT_SCRYPT_p = 1;       // result of r * p must be less than 2^30

}
