package com.valtarex.dsview.server.service.delegate;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.MissingResourceException;

/**
 * Exception class for all errors processing task delegate data model.
 *<br>
 * This class extends <code>Exception</code> base class providing an instance
 * of <code>TaskDelegateException</code> with different accessory constructors
 * addressing different exception causes, it also includes a localization
 * feature for the message thrown, using <code>DSViewI18n</code> as
 * localization object.
 */
public class TaskDelegateException extends Exception 
{
	/**
	 * Creates a default instance of <code>TaskDelegateException.</code>
	 */
	public TaskDelegateException() 
	{
		super();
	}
	
	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMessage <code>String</code> containing the default message.
	 * @param szMsgResourceKey <code>String</code> containing a localized
	 * message.
	 * @param cause <code>Throwable</code> object sources of the exception.
	 */
	public TaskDelegateException(String szMessage, String szMsgResourceKey,
		Throwable cause) 
	{
		super(szMessage, cause);
		m_szMsgResourceKey = szMsgResourceKey;
	}

	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMsgResourceKey <code>String</code> containing a localized
	 * message.
	 * @param cause <code>Throwable</code> object sources of the exception.
	 */
	public TaskDelegateException(String szMsgResourceKey, Throwable cause) 
	{
		this(null, szMsgResourceKey, cause);
	}
	
	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param cause <code>Throwable</code> object sources of the exception.
	 */
	public TaskDelegateException(Throwable cause) 
	{
		super(cause);
	}
	
	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMsgResourceKey <code>String</code> containing a localized
	 * message.
	 */
	public TaskDelegateException(String szMsgResourceKey) 
	{
		this(null, szMsgResourceKey, null);
	}

	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMessage <code>String</code> containing the default message.
	 * @param szMsgResourceKey <code>String</code> containing a localized
	 * message.
	 */
	public TaskDelegateException(String szMessage, String szMsgResourceKey) 
	{
		this(szMessage, szMsgResourceKey, null);
	}
	
	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMessage <code>String</code> containing the default message.
	 * @param nErrorCode <code>int</code> representing the task exception 
	 * error code.
	 */
	public TaskDelegateException(String szMessage, int nErrorCode) 
	{
		super(szMessage);
		m_nErrorCode = nErrorCode;
	}
	
	/**
	 * Creates a customized instance of <code>TaskDelegateException.</code>
	 * 
	 * @param szMessage <code>String</code> containing the default message.
	 * @param nErrorCode <code>int</code> representing the task exception 
	 * error code.
	 * @param cause <code>Throwable</code> object sources of the exception.
	 */
	public TaskDelegateException(String szMessage, int nErrorCode, 
		Throwable cause) 
	{
		super(szMessage, cause);
		m_nErrorCode = nErrorCode;
	}

	/**
	 * Gets localized message from <code>DSViewI18n</code> for this object.
	 *
	 * @return Specialized<code>String</code> object containing localized message
	 * used when this exception was thrown.
	 */
	public String getLocalizedMessage() 
	{
		try
		{
			if(m_szMsgResourceKey == null) return null;
		}
		catch(MissingResourceException mre)
		{
			throw mre;
		}
		
		try
		{
			return DSViewI18n.getResourceBundle
				().getString(m_szMsgResourceKey);
		}
		catch (MissingResourceException mre)
		{
			Trace.logError(STRINGS[5],
				STRINGS[3] +
				m_szMsgResourceKey, mre);
			return STRINGS[4] +
				m_szMsgResourceKey +
				STRINGS[2];
		}
	}

	public String getMessageKey() 
	{
		return m_szMsgResourceKey;
	}

	public boolean hasLocalizedMessage() 
	{
		try
		{
			return m_szMsgResourceKey != null;
		}
		catch(MissingResourceException mre)
		{
			throw mre;
		}
	}
	
	public int getErrorCode()
	{
		return m_nErrorCode;
	}
	
	public void setErrorCode(int code)
	{
		m_nErrorCode = code;
	}

	public String getMessage()
	   {
	      try
	      {
	         if(m_nErrorCode != 0)
	            return STRINGS[0] + 
	                      getErrorCode() + 
	                      STRINGS[1] + 
	                      super.getMessage();
	      }
	      catch(MissingResourceException mre)
	      {
	         throw mre;
	      }

	      return super.getMessage();
	   }

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
		{
			chars[0] ^= 0x33;
		}
		return chars;
	}

	// Decodes the masked string constants.
	private static String decode(char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private int m_nErrorCode = 0;
   private String m_szMsgResourceKey;
   private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare(""))};
}
