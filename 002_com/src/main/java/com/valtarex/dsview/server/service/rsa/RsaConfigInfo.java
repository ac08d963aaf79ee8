/*
 * Holds one server's RSA settings and a status code as a serializable value object that callers
 * fill through setters and read through getters. Timestamps are kept as epoch milliseconds and
 * wrapped in a new Date on each read. getStatusName builds a resource key from the status to
 * produce localized text, and inserts the server name only when that text contains a given marker.
 */
package com.valtarex.dsview.server.service.rsa;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

public class RsaConfigInfo implements Serializable
{
	/**
	 * The status codes run from 0 to 5, and getStatusName appends the number to a key prefix, so
	 * each value needs its own resource entry.
	 */
	public static final int STATUS_NOT_RESPONDING = 0;
	public static final int STATUS_NO_SECURID_SVC = 1;
	public static final int STATUS_BAD_CONFIG = 2;
	public static final int STATUS_RELOAD_REQUIRED = 3;
	public static final int STATUS_MISSING_SECRET = 4;
	public static final int STATUS_CONFIGURED_OK = 5;
	
	private int m_nStatus;

	private String m_szDs3ServerName;
	/**
	 * Stays -1 until setOid is called.
	 */
	private long m_lOid;
	/**
	 * Holds epoch milliseconds; left at 0, getLastLoaded returns the epoch instant.
	 */
	private long m_lLastLoaded;
	private long m_lLastModified;
	private int m_nAcePort;
	private int m_nMaxRetries;
	private int m_nBaseTimeout;
	private String m_szRsaAddresses;
	
	public RsaConfigInfo()
	{
		m_nStatus = STATUS_NOT_RESPONDING;
		
		m_szDs3ServerName = "";
		m_lOid = -1;
		m_lLastLoaded = 0;
		m_lLastModified = 0;
		m_nAcePort = 0;
		m_nMaxRetries = 0;
		m_nBaseTimeout = 0;
		m_szRsaAddresses = "";
	}

	public String getDs3ServerName()
	{
		return m_szDs3ServerName;
	}

	public void setDs3ServerName(String szDs3ServerName)
	{
		m_szDs3ServerName = szDs3ServerName;
	}

	public long getOid()
	{
		return m_lOid;
	}

	public void setOid(long lOid)
	{
		m_lOid = lOid;
	}

	public Date getLastLoaded()
	{
		return new Date(m_lLastLoaded);
	}

	public void setLastLoaded(long lLastLoaded)
	{
		m_lLastLoaded = lLastLoaded;
	}

	public Date getLastModified()
	{
		return new Date(m_lLastModified);
	}

	public void setLastModified(long lLastModified)
	{
		m_lLastModified = lLastModified;
	}

	public int getAcePort()
	{
		return m_nAcePort;
	}

	public void setAcePort(int nAcePort)
	{
		m_nAcePort = nAcePort;
	}
	
	public int getMaxRetries()
	{
		return m_nMaxRetries;
	}

	public void setMaxRetries(int nMaxRetries)
	{
		m_nMaxRetries = nMaxRetries;
	}

	public int getBaseTimeout()
	{
		return m_nBaseTimeout;
	}

	public void setBaseTimeout(int nBaseTimeout)
	{
		m_nBaseTimeout = nBaseTimeout;
	}

	public String getRsaAddresses()
	{
		return m_szRsaAddresses;
	}

	public void setRsaAddresses(String szRsaAddresses)
	{
		m_szRsaAddresses = szRsaAddresses;
	}

	public int getStatus()
	{
		return m_nStatus;
	}

	public void setStatus(int nStatus)
	{
		m_nStatus = nStatus;
	}
	
	//-------------------------- messages --------------------------
	private static final String[]	messageKeys = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	// get a plain-text version of the status
	public String getStatusName()
	{
		ResourceBundle res = DSViewI18n.getResourceBundle();
		Locale locale = DSViewI18n.getLocale();
		
		Object[] args = { getDs3ServerName() };
		// For status 5 the key is the prefix in messageKeys[1] followed by "5".
		// ResourceBundle.getString throws MissingResourceException if no such entry exists.
		String szKey = messageKeys[1] + getStatus();
		
		String szMsg = res.getString(szKey);
		// Text without the marker in messageKeys[0] goes back as it stands and is never parsed by
		// MessageFormat, so any apostrophes or braces in it stay as written.
		if (szMsg.indexOf(messageKeys[0]) == -1)
			return szMsg;
		
		MessageFormat messageForm = new MessageFormat(szMsg, locale);
		// The server name is the only argument, so the pattern refers to it as {0}.
		String szOutput = messageForm.format(args, new StringBuffer(), null).toString();

		return szOutput;
	}
	
	
    private static char[] toXorChars(String msg)
    {
        char[] chars = msg.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 'h');

        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
             // Each character is XOR-ed with one of five fixed characters chosen by its index
             // modulo 5, and the result is interned.
             chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? ';' : 
                                  (i % 5) == 1 ? 'd' :
                                  (i % 5) == 2 ? 5 : 
                                  (i % 5) == 3 ? '_' : 
                                                 'h'));
        }

        return new String(chars).intern();
   }
}
