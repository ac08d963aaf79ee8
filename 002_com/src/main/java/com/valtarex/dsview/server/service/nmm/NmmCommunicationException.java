package com.valtarex.dsview.server.service.nmm;

/**
 * Indicates that an error occurred while attempting to transfer data between
 * NMMs and the DSView. 
 *
 */
public class NmmCommunicationException extends NmmOperationException {

	public static final String DEFAULT_RESOURCE_KEY = unscramble(prepare(""));
	
	private static final String[] lookupStrings = { unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")) };
	
	public NmmCommunicationException(String message, Object[] args, Throwable cause) {
		super(message, args, cause);
	}

	public NmmCommunicationException(String message, String resourceKey, Throwable cause) {
		super(message, resourceKey, cause);
	}

	public NmmCommunicationException(String message, String resourceKey, Object[] args, Throwable cause) {
		super(message, resourceKey, args, cause);
	}

	public NmmCommunicationException(Throwable cause) {
		super(lookupStrings[1], (Object[]) null, cause);
	}

	/**
	 * Constructs this exception with the given message and parameters.
	 * 
	 * @param message default message for exception
	 * @param args optional arguments to be embedded into the message
	 */
	public NmmCommunicationException(String message, Object args[]) {
		super(message, args);
	}

	/**
	 * Constructs this exception with the given message and a resource key to
	 * replace it when presented to the user with a localized message.
	 * 
	 * @param message default message
	 * @param resourceKey resource key to retrieve a localized message
	 */
	public NmmCommunicationException(String message, String resourceKey) {
		super(message, resourceKey);
	}

	/**
	 * Constructs this exception with the given message and default resource key.
	 */
	public NmmCommunicationException(String message) {
		super(message, lookupStrings[0]);
	}
	
	/**
	 * Constructs this exception with default message and default resource key.
	 */
	public NmmCommunicationException() {
		super(lookupStrings[2], (Object[]) null);
	}

	/**
	 * Constructs this exception with the given message and a master throwable.
	 */
	public NmmCommunicationException(String message, Throwable ex) {
		super(message, ex);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	/** Reverses the XOR masking of the stored string constants. */
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
