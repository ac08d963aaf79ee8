/*
 * Encrypts connection passwords by applying Base64, then DSVTriDESHelper under the static key,
 * then Base64 again; decryptConnPassword undoes these steps in reverse order. The static
 * initializer runs first, filling messages through stringToChars and xorDecode and setting key
 * from the hex digest of a file's bytes. A ciphertext therefore decrypts only where the key came
 * from the same file contents. main is a console driver for both methods.
 */
package com.valtarex.dsview.common.helper;

import com.valtarex.dsview.server.linchpin.util.DSVTriDESHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class DBConnHelper {

	private static String key = "";

	/**
	 * Texts printed only by main, which uses each of the ten entries once.
	 */
	private static final String[] messages;

	static {
		messages = new String[] { xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")),
				xorDecode(stringToChars("")) };

		// The key is the hex digest of a file's content, fitted to 32 characters
		File file = new File(xorDecode(stringToChars("")));

		FileInputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			in = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance(xorDecode(stringToChars("")));
			byte[] buf = new byte[1024];

			int len = 0;
			// Passing len to update feeds only the bytes this read filled, not leftovers in buf
			// from an earlier read.
			while (-1 != (len = in.read(buf))) {
				md.update(buf, 0, len);
			}

			byte[] mdByte = md.digest();
			for (int i = 0; i < mdByte.length; i++) {
				// Adding 0x100 forces three hex digits so that substring(1) keeps two, including
				// any leading zero: byte 0x0A gives 266, then "10a", then "0a"; byte -1 masks to
				// 255, giving "1ff", then "ff".
				sb.append(Integer.toString((mdByte[i] & 0xFF) + 0x100, 16).substring(1));
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each catch only prints, so a failure before the digest leaves sb empty; this close
			// runs even then, and after a normal close it has no effect.
			if (null != in) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		String keystr = sb.toString();
		if (keystr.length() > 32) {
			keystr = keystr.substring(0, 32);
		} else if (keystr.length() < 32) {
			String hexStr = "";
			for (int i = 0; i <= 32 - keystr.length(); i++) {
				hexStr += "";
			}
			keystr = keystr + hexStr;
		}

		key = keystr;
	}

	/**
	 * This is just a simple test.
	 *
	 * @param args
	 * @throws Exception
	 */

	public static void main(String[] args) throws Exception {
		// With no arguments, main round-trips one line read from standard input; with one
		// argument, it decrypts that argument; with more, it only prints a message.
		if (args.length == 0) {
			System.out.println(messages[5]);
			InputStreamReader isr = new InputStreamReader(System.in);
			BufferedReader buf = new BufferedReader(isr);

			try {
				System.out.print(messages[2]);
				String line = buf.readLine();

				System.out.println(messages[3] + line);

				String encrypted = encryptConnPassword(line);
				System.out.println(messages[0] + encrypted);

				String decrypted = decryptConnPassword(encrypted);
				System.out.println(messages[6] + decrypted);

			} catch (IOException e) {
			    // ignore
			}

			System.out.println(messages[4]);
		} else if (args.length == 1) {
			System.out.println(messages[8]);
			String decrypted = decryptConnPassword(args[0]);
			System.out.println(messages[1] + decrypted);
			System.out.println(messages[9]);
		} else {
			System.out.println(messages[7]);
		}
	}

	/**
	 * Convert string to chars.
	 *
	 * @param str
	 *        The string.
	 * @return The chars.
	 */

	private static char[] stringToChars(String str) {
		// Only an array shorter than two is altered: its first char is XORed with 0x78, and
		// xorDecode's 0x69 at index 0 then turns this into a net mask of 0x11.
		char[] result = str.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ 0x78);
		}
		return result;
	}

	/**
	 * Decode the chars to a string.
	 *
	 * @param chs
	 *        The chars.
	 * @return The string.
	 */

	private static String xorDecode(char[] chs) {
		// Masks each char in place by position i % 5, so index 7 uses 0x01; applying the same
		// masks twice restores the input.
		for (int i = 0, len = chs.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chs[i] ^= 0x69;
				break;
			case 1:
				chs[i] ^= 0x26;
				break;
			case 2:
				chs[i] ^= 0x01;
				break;
			case 3:
				chs[i] ^= 0x05;
				break;
			default:
				chs[i] ^= 0x78;
				break;
			}
		}

		return (new String(chs)).intern();
	}

	/**
	 * Encrypt connection password with 3DES and BASE64.
	 *
	 * @param password
	 *        The plain password.
	 * @return The encrypted password.
	 */
	public static String encryptConnPassword(String password) {
		// getBytes uses the platform default charset, while decryptConnPassword rebuilds text as
		// UTF-8.
		byte[] b1 = Base64.encodeBase64(password.getBytes());
		byte[] b2 = DSVTriDESHelper.encrypt(b1, key);
		byte[] b3 = Base64.encodeBase64(b2);

		return StringUtils.newStringUtf8(b3);
	}

    /**
     * Decrypt connection password with 3DES and BASE64.
     *
     * @param encryptedPassword
     *        The encrypted password.
     * @return The plain password.
     */
    public static String decryptConnPassword(String encryptedPassword) {
        // Works only on output of encryptConnPassword made under the same key.
        byte[] b1 = Base64.decodeBase64(encryptedPassword.getBytes());
        byte[] b2 = DSVTriDESHelper.decrypt(b1, key);
        byte[] b3 = Base64.decodeBase64(b2);

        return StringUtils.newStringUtf8(b3);
    }
}
