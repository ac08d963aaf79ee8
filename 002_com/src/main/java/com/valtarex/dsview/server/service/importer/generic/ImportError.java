package com.valtarex.dsview.server.service.importer.generic;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * This class represents an import error. 
 */
public class ImportError {
	public static final int TYPE_UNKNOWN      = 0;
	public static final int TYPE_UNIT         = 1;
	public static final int TYPE_UNITGROUP    = 2;
	public static final int TYPE_USER         = 3;
	public static final int TYPE_USERGROUP    = 4;
	public static final int TYPE_AUTHSERVER   = 5;
	public static final int TYPE_SYSTEM       = 6;
	public static final int TYPE_ACCESSRIGHTS = 7;
	public static final String NAME_UNKNOWN = null;
	private int type = TYPE_UNKNOWN;
	private String name = "";
	private String key = "";
	private Object[] args = null;
	
	private static final String[] strings = {
		xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
	};

	/**
	 * Private constructor which creates a import error with the given arguments.
	 * 
	 * @param type the type of data configured
	 * @param name the internal importer name of the data
	 * @param key the message resource key
	 * @param args a list of message arguments
	 */
	private ImportError(int type, String name, String key, Object[] args) {
		this.type = type;
		this.name = name;
		this.key = key;
		this.args = args;
	}
	
	/**
	 * Returns the CSV formated error string.
	 * 
	 * @return the CSV formated error string
	 */
	public String getCSV() {
		
		StringBuffer sb = new StringBuffer();
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		
		String type = null;
		String name = null;
		
		// the type of data to i18ate
		if (this.type > TYPE_UNKNOWN && this.type <= TYPE_ACCESSRIGHTS)
			type = rb.getString(strings[4]+this.type);
		else
			type = rb.getString(strings[3]);
		
		sb.append(type);
		sb.append("");

		// the name of the data
		name = this.name;
		
		// if not set, get an "unknown" message
		if (this.name == NAME_UNKNOWN)
			name = rb.getString(strings[5]);
		sb.append(escapeCsv(name));
		sb.append("");
		sb.append(escapeCsv(formatMessage(rb)));		
		
		return sb.toString();
	}

	/**
	 * Returns a string containing a CSV header for the import error file.
	 * @return a string containing a CSV header for the import error file
	 */
	public static String getCSVHeader() {
		StringBuffer sb = new StringBuffer();
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		String date = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM, 
				DSViewI18n.getLocale()).format(new Date());

		sb.append(rb.getString(strings[1]));
		sb.append(' ');
		sb.append(date);
		sb.append('\n');
		sb.append(rb.getString(strings[2]));
		
		return sb.toString();
	}
	
	/**
	 * Escapes and encloses the given <code>value</code> for use as a CSV field.
	 * 
	 * @param value the <code>value</code> to be escaped
	 * @return the escaped string
	 */
	private String escapeCsv(String value) {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append(Pattern.compile("").matcher(value).replaceAll(strings[0]));
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * Formats the message using the resource bundle key and arguments.
	 * @param rb ResourceBundle to use
	 * @return the struing formatted correctly
	 */
    private String formatMessage(ResourceBundle rb) {
    	String result = null;
    	String message = rb.getString(key);
    	if (args == null) {
    		result = message;
    	} else {
    		result = new MessageFormat(message).format(args);
    	}
    	return result;
    }
	
	/**
	 * Returns the type.
	 * @return type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Adds an import error to the given list with
	 * the given arguments
	 * @param array the list
	 * @param type the type
	 * @param name the name
	 * @param key the key
	 * @param args the arguments
	 */
	public static void addImportError(List array, int type, String name, String key, Object[] args) {
		array.add(new ImportError(type, name, key, args));
	}
	
	/**
	 * Adds an import error to the given list using the given key and 
	 * with no argumeents.
	 * @param array the list
	 * @param type the type
	 * @param name the name
	 * @param key the key
	 */
	public static void addImportError(List array, int type, String name, String key) {
		array.add(new ImportError(type, name, key, null));
	}
	
    /** XOR obfuscation support **/

    private static char [] toXorChars(String s) {
    	char[] values = s.toCharArray();  	
    	if (values.length < 2)  // single-character strings get an extra XOR
    		values[0] ^= '\u0013';
    	return values;
    }
    private static String xorToString(char[] values) {   	
    	int length = values.length;
    	for (int i=0; i<length; i++)
    		values[i] ^= "5e7,\u0013".charAt(i%5);
    	return new String(values).intern();
    }
}
