/*
 * Builds a display-only snapshot of a Domain in which every value is held as a String.
 * createSummary reads the domain once, copies its name and path, and turns its oid and license
 * values into text by concatenating them with an empty string. For a site-licensed domain, the
 * client license text comes from a resource-bundle entry instead of the domain's own license
 * value.
 */
package com.valtarex.dsview.server.action.system.domains;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.util.DSViewI18n;

public class DomainSummary {

	private String name = null;

	private String path = null;

	private String oid = null;
	
	private String clientLicense = null;
	
	private String clientLicenseUsed = null;
	
	/**
	 * Resource-bundle key for the site-license text, built once at class load by running
	 * prepareChars and then decode.
	 */
	private static final String clientLicenseKey = decode(prepareChars(""));
	
	/**
	 * Converts the string to a char array, XOR-ing the character
	 * of a one-character input.
	 * 
	 * @param input string to prepare
	 * @return prepared char array
	 */
	private static char[] prepareChars(String input) {
		char [] chars = input.toCharArray();
		if(chars.length < 2) {
			// Only inputs shorter than two chars get this extra XOR with 'D' on their single char
			// before decode runs.
			chars[0] = (char) (chars[0] ^ Character.valueOf('D').charValue());
		}
		return chars;		
	}
	
	/**
	 * Reverses the XOR obfuscation of the chars and interns the result.
	 * 
	 * @param input obfuscated chars
	 * @return string represented by input
	 */
	private static String decode(char[] input) {
		for (int i = 0, len = input.length; i < len; i++) {
			// Each char is XOR-ed with one of five fixed chars picked by index mod 5, so index 7
			// uses '0' because 7 % 5 is 2.
			switch(i % 5) {
				case 0: input[i] = (char) (input[i] ^ 'X');  break;
				case 1: input[i] = (char) (input[i] ^ ')');  break;
				case 2: input[i] = (char) (input[i] ^ '0');  break;
				case 3: input[i] = (char) (input[i] ^ '$');  break;
				default: input[i] = (char) (input[i] ^ 'D');
			}
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(input).intern();
	}
	
	public static DomainSummary createSummary(Domain domain) {
		DomainSummary ds = new DomainSummary();
		// This choice runs before the other fields are copied, and getString reads the shared
		// bundle on every call.
		ds.setClientLicense(domain.isClientSiteLicense() ? 
				DSViewI18n.getResourceBundle().getString(clientLicenseKey) : domain.getClientLicense()+"");
		ds.setName(domain.getName());
		ds.setPath(domain.getPath());
		ds.setOid(domain.getOid()+"");
		ds.setClientLicenseUsed(domain.getClientLicenseUsed()+"");
		return ds;
		
	}

	public String getClientLicense() {
		return clientLicense;
	}

	public void setClientLicense(String clientLicense) {
		this.clientLicense = clientLicense;
	}

	public String getClientLicenseUsed() {
		return clientLicenseUsed;
	}

	public void setClientLicenseUsed(String clientLicenseUsed) {
		this.clientLicenseUsed = clientLicenseUsed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
