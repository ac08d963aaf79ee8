package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Properties;

public class ZipArchiveWrapper
{
	private static String logTag = unmask( toMaskedChars(""));
	private static String libraryName = unmask( toMaskedChars(""));
	public static final int ZIP_CREATE = 1;
	public static final int ZIP_READONLY = 2;
	private static boolean libraryLoaded = false;
	
	private static final String[] messages =
		{
			unmask( toMaskedChars("")), //0
			unmask( toMaskedChars("")), //1
			unmask( toMaskedChars("")), //2
			unmask( toMaskedChars("")), //3
			unmask( toMaskedChars("")), //4
			unmask( toMaskedChars("")), //5
			unmask( toMaskedChars("")), //6
			unmask( toMaskedChars("")), //7
			unmask( toMaskedChars("")), //8
			unmask( toMaskedChars("")), //9
			unmask( toMaskedChars("")), //10
			unmask( toMaskedChars("")), //11
			unmask( toMaskedChars("")), //12
			unmask( toMaskedChars("")), //13
			unmask( toMaskedChars("")), //14
			unmask( toMaskedChars("")), //15
			unmask( toMaskedChars("")), //16
			unmask( toMaskedChars("")), //17
			unmask( toMaskedChars("")), //18
			unmask( toMaskedChars("")), //19
			unmask( toMaskedChars("")), //20
			unmask( toMaskedChars("")), //21
			unmask( toMaskedChars("")), //22
			unmask( toMaskedChars("")), //23
			unmask( toMaskedChars("")), //24
			unmask( toMaskedChars("")), //25
			unmask( toMaskedChars("")), //26
			unmask( toMaskedChars("")), //27
			unmask( toMaskedChars("")), //28
			unmask( toMaskedChars("")), //29
			unmask( toMaskedChars("")), //30
			unmask( toMaskedChars("")), //31
			unmask( toMaskedChars("")), //32
			unmask( toMaskedChars("")), //33
			unmask( toMaskedChars("")), //34
			unmask( toMaskedChars("")), //35 
			unmask( toMaskedChars("")), //36
			unmask( toMaskedChars("")), //37
			unmask( toMaskedChars("")), //38
			unmask( toMaskedChars("")) //39
		};
	
	// JNI Function Prototypes
	public native int OpenArchive(		String szArchiveToOpen,
										int iOpenMode);

	public native int SetPassword(		String szPassword);

	public native int AddNewFile(		String szFileToAdd,
										boolean bEncrypt);

	public native int SetRootPath(		String szPath);

	public native int SetGlobalComment(	String szComment);

	public native String GetGlobalComment();
																			
	public native int[] FindMatches(	String szMatchSpecs,
										boolean bIndelible);

	public native String GetFileName(	int iIndex);

	public native boolean ExtractFile(	int iIndex,
										String szFinalPath,
										boolean bAsTemp);

	public native	int CloseArchive();
	
	/************************************************************
	 *                 STATIC CALLS                             *
	 ************************************************************/
	public static boolean loadNativeLibrary(String szPrepend)
	{
		Trace.logInfo(logTag, messages[4]);

		try
		{
			if(szPrepend != null)
				System.loadLibrary(szPrepend + "" + ZipArchiveWrapper.libraryName);
			else
				System.loadLibrary(ZipArchiveWrapper.libraryName);
			
			libraryLoaded = true;
			Trace.logInfo(logTag, messages[2]);
	 	}
	 	catch(LinkageError x)
	 	{
	 		Trace.logError(logTag, messages[3], x);
	 	}
		catch(SecurityException x)
		{
			Trace.logError(logTag, messages[0], x);
		}
		catch(Exception x)
		{
			Trace.logError(logTag, messages[1], x);
		}
		return libraryLoaded;
	}
	 	
	/************************************************************
	 *                 NON-STATIC CALLS                         *
	 ************************************************************/
	public int openZipArchive(String szArchiveToOpen, int iOpenMode)
	throws ExceptionRequestFailed
	{
		/**
		 * Open an archive file.
		 * @param szArchiveToOpen Full pathed filename of the zip archive to open.
		 * @param iOpenMode Open mode.  Can be ZIP_CREATE or ZIP_READONLY.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to open the archive.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[11]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[10]);
			
			iReturnValue = OpenArchive(szArchiveToOpen, iOpenMode);
	 		
			Trace.logInfo(logTag, messages[12] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[9], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }

	public int setRootPath(String szRootPath)
	throws ExceptionRequestFailed
	{
		/**
		 * Set the internal zip file's root path.
		 * @param szRootPath The root path to set.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to set the root path.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[29]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[31]);
			
			iReturnValue = SetRootPath(szRootPath);
	 		
			Trace.logInfo(logTag, messages[30] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[28], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }
	
	
	public int setPassword(String szPassword)
	throws ExceptionRequestFailed
	{
		/**
		 * Set the archive password.
		 * @param szPassword Password to use.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to set the password.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[13]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[16]);
			
			iReturnValue = SetPassword(szPassword);
	 		
			Trace.logInfo(logTag, messages[15] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[14], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }
	
	public int setGlobalComment(String szComment)
	throws ExceptionRequestFailed
	{
		/**
		 * Set the global comment on the zip archive.
		 * @param szComment The comment to include.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to set the global comment.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[32]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[35]);
			
			iReturnValue = SetGlobalComment(szComment);
	 		
			Trace.logInfo(logTag, messages[34] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[33], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }
	
	public String getGlobalComment()
	throws ExceptionRequestFailed
	{
		/**
		 * Obtain the global comment associated with the currently loaded ZIP file.
		 * @return A String containing the comment.
		 * @exception ExceptionRequestFailed Unable to obtain the global comment.
		 */
		String szReturnValue = "";
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[27]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[24]);
			
			szReturnValue = GetGlobalComment();
	 		
			Trace.logInfo(logTag, messages[25] + szReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[26], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return szReturnValue;
	 }
	
	public int addNewFile(String szFileToAdd, boolean bEncrypt)
	throws ExceptionRequestFailed
	{
		/**
		 * Add a file to the archive.
		 * @param szFileToAdd Filename of the file to add.
		 * @param bEncrypt Passed on to the native call.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to add the file.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, ZipArchiveWrapper.messages[36]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, ZipArchiveWrapper.messages[37] + szFileToAdd);
			
			iReturnValue = AddNewFile(szFileToAdd, bEncrypt);
	 		
			Trace.logInfo(logTag, ZipArchiveWrapper.messages[38] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, ZipArchiveWrapper.messages[39], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }
	
	public int closeZipArchive()
	throws ExceptionRequestFailed
	{
		/**
		 * Close the currently opened archive file, if any.
		 * @return The value returned from the native call.
		 * @exception ExceptionRequestFailed Unable to close the archive.
		 */
		int iReturnValue = -1;
		
		try
		{
			if(!ZipArchiveWrapper.libraryLoaded)
			{
				Trace.logError(logTag, messages[5]);
				throw new ExceptionRequestFailed();
			}
		}
		catch(Exception x)
		{
			throw x;
		}
		
		try
		{
			Trace.logInfo(logTag, messages[7]);
			
			iReturnValue = CloseArchive();
	 		
			Trace.logInfo(logTag, messages[8] + iReturnValue);
		}
		 catch(Exception x)
		 {
			Trace.logError(logTag, messages[6], x);
		    throw new ExceptionRequestFailed();
		 }
		 
		return iReturnValue;
	 }

	public static void main(String[] args) 
	{
		Trace.startLogging(new Properties());
		ZipArchiveWrapper zZipDll = new ZipArchiveWrapper();
		int iReturnValue = -1;
		
		try
		{
			// Load the library
			if(ZipArchiveWrapper.loadNativeLibrary(null))
			{
				// Open the zip archive
				iReturnValue = zZipDll.openZipArchive(messages[20], ZipArchiveWrapper.ZIP_CREATE);
						
				iReturnValue = zZipDll.setRootPath(messages[22]);
				
				iReturnValue = zZipDll.setPassword(messages[21]);
				
				iReturnValue = zZipDll.setGlobalComment(messages[19]);
				
				iReturnValue = zZipDll.addNewFile(messages[23], false);
				
				// Add two files
				iReturnValue = zZipDll.addNewFile(messages[17], false);	

				iReturnValue = zZipDll.addNewFile(messages[18], false);	

				// Close the archive file
				zZipDll.closeZipArchive();
			}
		}
		catch(ExceptionRequestFailed x)
		{
			iReturnValue = 1;
		}
	}
	
	private static char[] toMaskedChars(String bytes)
	{
		char[] bA = bytes.toCharArray();
		
		if(bA.length < 2) bA[0] ^= '(';
		
		return bA;
	}

	private static String unmask(char[] bA)
	{
		final byte bE = 0;
		final byte bC = 1;
		final byte bA2 = 2;
		final byte bUp = 3;
		final byte bA3 = 40;
		final byte bE2 = 99;
		final byte bS = 51;
		final byte bR = 82;
		final byte bT = 116;

		int iLength = bA.length;
		
		for(int iX = 0; iX < iLength; iX++) switch(iX % 5)
		{
			case bE:
				bA[iX] ^= bE2;
				break;
			case bC:
				bA[iX] ^= bS;
				break;
			case bA2:
				bA[iX] ^= bR;
				break;
			case bUp:
				bA[iX] ^= bT;
				break;
			default:
				bA[iX] ^= bA3;
		}
		
		return new String(bA).intern();
	}
}
