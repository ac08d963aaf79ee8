/*
 * Formats each log record as one line: a timestamp, then the localized level, logger name and
 * formatted message separated by tabs, then a suffix read from a system property. The date
 * formatter is created on first use and shared by all instances.
 */
package com.valtarex.dsview.server.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats log records as tab-separated date, level, logger name and message.
 * 
 */
public class DsConsoleFormatter extends Formatter
{
    private static SimpleDateFormat dateFormat = null;
    
    private static final String ENCODED_STRINGS[] = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };
    

    public DsConsoleFormatter()
    {
    }

    @Override
    public String format(LogRecord record) {
        StringBuffer buffer = new StringBuffer();

        // Lazy creation captures the default locale at the first format call, not at construction.
        if(dateFormat == null)
            dateFormat = new SimpleDateFormat(ENCODED_STRINGS[0], 
                    Locale.getDefault());

        Date date = new Date(record.getMillis());
        buffer.append(dateFormat.format(date));
        buffer.append("\t").append(record.getLevel().getLocalizedName());
        buffer.append("\t").append(record.getLoggerName());
        // formatMessage applies the record's parameters and resource bundle to its message text.
        buffer.append("\t").append(formatMessage(record));
        // The line ends with the value of a system property, not a fixed character.
        buffer.append(System.getProperty(ENCODED_STRINGS[1]));

        return buffer.toString();
    }
    
	
	private static char[] xorChars(String string) {
	    char[] value = string.toCharArray();
	    if (value.length < 2) {
	        value[0] ^= 0x39;
	    }
	    return value;
	}
	
	
	/**
	 * Each character is XORed with a key chosen by its index modulo 5, and the string is interned.
	 */
	private static String decodeString(char[] value) {
	    for (int i = 0, len = value.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                value[i] ^= 0x05;
	                break;
	            case 1:
	                value[i] ^= 0x3d;
	                break;
	            case 2:
	                value[i] ^= 0x2b;
	                break;
	            case 3:
	                value[i] ^= 0x09;
	                break;
	            default:
	                value[i] ^= 0x39;
	                break;
	        }
	    }
	    return new String(value).intern();
	}
	
}
