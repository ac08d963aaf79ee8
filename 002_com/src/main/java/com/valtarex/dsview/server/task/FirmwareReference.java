/*
 * Holds a firmware image reference: image name, boot or application type, transfer mode, failure
 * action and failure file. It converts to and from a five-field string form. The string
 * constructor splits on strings[5], hex-decodes the name and failure file, and parses the three
 * integer codes. toString hex-encodes the two names around the codes. The setters trim names and
 * turn blank names into null, and clone rebuilds through the five-argument constructor, so it
 * applies the same normalisation.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.io.Serializable;

public class FirmwareReference
    implements Serializable, Cloneable
{
	static final long serialVersionUID = -526245572765273553L;
	
	/**
	 * The integer codes are plain constants; the setters store any int without checking it against
	 * them.
	 */
	public static final int BOOT_IMAGE = 0;
	public static final int APP_IMAGE  = 1;
	
	public static final int ASMP_TFTP_TRANSFER = 0;
	public static final int AASP_TFTP_TRANSFER = 1;
	
	public static final int STOP_FAIL_ACTION = 0;
	public static final int ASMP_TFTP_FAIL_ACTION = 1;
	public static final int FILE_FAIL_ACTION = 2;
	
	/**
	 * A default-constructed reference is a boot image using AASP TFTP transfer, stops on failure
	 * and has no image or failure file.
	 */
	private int    m_nImageType      = BOOT_IMAGE;
	private String m_szImageName     = null;
	private int    m_nTransferMode   = AASP_TFTP_TRANSFER;
	private int    m_nFailureAction  = STOP_FAIL_ACTION;
	private String m_szFailureFile   = null;
	
	private static final String[] strings;

	
	public FirmwareReference()
	{
	}
	
	/**
	 * A null argument throws from split before the try. A field count other than five is logged
	 * and rejected with IllegalArgumentException.
	 */
	public FirmwareReference( String p_szFirmwareRef )
	{
		String[] values = p_szFirmwareRef.split( strings[5] );
		if( values.length != 5 )
		{
			Trace.logError( strings[3], strings[1] + p_szFirmwareRef + strings[0] + values.length );
			throw (new IllegalArgumentException());
		}
		try
		{
			// Fields 0 and 4 are hex-encoded text and fields 1 to 3 are decimal codes; for
			// example, field 1 of "1" sets APP_IMAGE. Any parse or decode failure is logged and
			// rethrown as IllegalArgumentException.
			setImageName(StringUtilities.fromTwoByteAsciiHex(values[0]));
			setImageType(Integer.parseInt(values[1]));
			setTransferMode(Integer.parseInt(values[2]));
			setFailureAction(Integer.parseInt(values[3]), StringUtilities.fromTwoByteAsciiHex(values[4]));
		}
		catch( Exception exc )
		{	
			Trace.logError( strings[2], strings[4] + p_szFirmwareRef + "", exc );
			throw (new IllegalArgumentException());
		}
	}

	public FirmwareReference( String p_szName, int p_nType, int p_nTransferMode, int p_nFailAction, String p_szFailureFile )
	{
		setImageName( p_szName );
		setImageType( p_nType );
		setTransferMode( p_nTransferMode );
		setFailureAction(p_nFailAction, p_szFailureFile);
	}
	
	public String getImageName()
	{
		return m_szImageName;
	}
	
	/**
	 * Trims the name, and null or whitespace-only input becomes null: " fw.bin " becomes "fw.bin"
	 * and "  " becomes null.
	 */
	public void setImageName( String p_szImageName )
	{
		m_szImageName = p_szImageName;
		if( m_szImageName == null )
			return;
			
		m_szImageName = m_szImageName.trim();
		if( m_szImageName.length() <= 0 )
			m_szImageName = null;
	}

	public int getImageType()
	{
		return m_nImageType;
	}
	
	public void setImageType( int p_nImageType )
	{
		m_nImageType = p_nImageType;
	}

	public int getTransferMode()
	{
		return m_nTransferMode;
	}
	
	public void setTransferMode( int p_nTransferMode )
	{
		m_nTransferMode = p_nTransferMode;
	}
	
	public int getFailureAction(){
		return m_nFailureAction;
	}
	
	public String getFailureActionFile(){
		return m_szFailureFile;
	}
	
	/**
	 * The action code is stored as given; the file name follows the same trim-to-null rule as the
	 * image name.
	 */
	public void setFailureAction(int p_nFailAction, String p_szFailureFile){
		m_nFailureAction = p_nFailAction;
		m_szFailureFile = p_szFailureFile;
		if(m_szFailureFile == null)
			return;
		m_szFailureFile = m_szFailureFile.trim();
		if( m_szFailureFile.length() <= 0 )
			m_szFailureFile = null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// Builds the copy through the public constructor rather than super.clone, so the setters
		// run again on the copied values.
		FirmwareReference dst = new FirmwareReference(
				getImageName(), getImageType(), getTransferMode(), getFailureAction(), getFailureActionFile() );
		return (dst);
	}
	
	public String toString()
	{
		try
		{
			// A null name is encoded as a single space; parsing that back trims it to empty, and
			// setImageName turns it back into null.
			String szImageName = getImageName();
			if( szImageName == null )
				szImageName = " ";
			
			// NOTE: StringUtilities.toTwoByteAsciiHex can throw ExceptionInvalidArgument
			String szRet = StringUtilities.toTwoByteAsciiHex( szImageName ) + 
				"" + getImageType() + "" + getTransferMode() + "" + getFailureAction()
				+ "";
			
			String szFailureFile = getFailureActionFile();
			if( szFailureFile == null )
				szFailureFile = " ";
			
			return szRet + StringUtilities.toTwoByteAsciiHex( szFailureFile );
		}
		catch( ExceptionInvalidArgument exc )
		{
			// Hex encoding can throw the checked ExceptionInvalidArgument, which toString cannot
			// declare, so it is rethrown unchecked.
			throw (new IllegalArgumentException());
		}
	}

	private static char[] toKeyChars(String k) {
		char[] mangle = k.toCharArray();
		if (mangle.length < 2)
			mangle[0] ^= 'q';
		return mangle;
	}
	/**
	 * Each character is XORed with a five-character key by index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString( char[] buf )
	{
		char[] key = { '#', 'T', 'A', '\f', 'q' };
		for( int i = 0; i < buf.length; i++ )
		{
			buf[i] ^= key[ i % key.length ];
		}
		return (new String( buf )).intern();
	}

	static {
		// Runs at class load and fills the table that the string constructor uses for its
		// separator and log text.
		String[] values = new String[6];
		strings = values;
		values[0] = decodeString(toKeyChars(""));
		values[1] = decodeString(toKeyChars(""));
		values[2] = decodeString(toKeyChars(""));
		values[3] = decodeString(toKeyChars(""));
		values[4] = decodeString(toKeyChars(""));
		values[5] = decodeString(toKeyChars(""));
	}
}
