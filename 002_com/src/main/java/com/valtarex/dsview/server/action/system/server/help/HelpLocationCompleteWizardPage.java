package com.valtarex.dsview.server.action.system.server.help;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.dialup.DialupConstants;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.VersionHelper;
import com.valtarex.lib.debug.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

public class HelpLocationCompleteWizardPage extends WizardPage
{
    private final int zeroValue = 0;
    private final int oneValue = 1;
    private final int bufferSize = 1024;
    
    private final String fileNameA = DialupConstants.ROOT_DIR + encodedStrings[1];
    private final String fileNameB = encodedStrings[0];
    private final String fileNameC = encodedStrings[2];
    
    private final String stagingDirectory = DialupConstants.ROOT_DIR + encodedStrings[4];
    private final String alternateDirectory = DialupConstants.ROOT_DIR + encodedStrings[3];
    private final String fileNameD = encodedStrings[5];
    
    /**
     * Perform Wizard Page initialization.
     * 
     * @param request HttpServletRequest
     * @param form Wizard Form
     * @param errors ErrorHandler
     * 
     * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest,com.valtarex.dsview.server.action.WizardActionForm,org.apache.struts.action.ActionErrors)
     */
    @Override
    public void init( HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
        String pageName = form.getPageName();
        if ( encodedStrings[47].equals( pageName))
        {
            StringBuilder helpVersionSuffix = new StringBuilder();
            String version = VersionHelper.getVersion();
            if ( version == null )
            {
                helpVersionSuffix.append( encodedStrings[45]);
            }
            else
            {
                int dotPos = version.lastIndexOf( "");
                if ( dotPos < 5 )
                {
                    helpVersionSuffix.append( encodedStrings[46]);
                }
                else
                {
                    helpVersionSuffix.append( version.substring( 0, dotPos));
                }
            }
            request.setAttribute( encodedStrings[48], helpVersionSuffix.toString() );
        }
    }

    /**
     * The help file is installed.
     * 
     * @param navigation
     * @param request HttpServletRequest
     * @param form Wizard Form
     * @param errors ErrorHandler
     * 
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String,javax.servlet.http.HttpServletRequest,com.valtarex.dsview.server.action.WizardActionForm,org.apache.struts.action.ActionErrors)
     */
    @Override
    public String navigate( String navigation, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo( encodedStrings[17], encodedStrings[34]);

        String errorKey = encodedStrings[15];
        if ( navigation.equals( NAV_NEXT))
        {
            Integer radioSelection = ( Integer) form.get( encodedStrings[27]);
            boolean fileWriteGood = false;
            String pageName = form.getPageName();
            
            // temporary location of the help archive, tied to the current session.
            String filePath =  FileRecord.OFFLINE_FILE_DIRECTORY + encodedStrings[10] + request.getSession().getCreationTime() + encodedStrings[22];
       
            File checkhelpFwFile = new File( filePath);
            if ( checkhelpFwFile.exists() != true)
            {
                filePath = System.getProperty( encodedStrings[33]) + File.separatorChar
                    + request.getSession().getCreationTime() + encodedStrings[24];
                checkhelpFwFile = new File( filePath);
                
                // record the switch to the fallback location.
                Trace.logInfo( encodedStrings[11], encodedStrings[30] + FileRecord.OFFLINE_FILE_DIRECTORY 
                        + encodedStrings[12]
                        + System.getProperty( encodedStrings[19]));
            }
            // 0 selects downloading from the help location, otherwise the uploaded file is used.
            if ( radioSelection == 0 )
            {
                Trace.logInfo( encodedStrings[9], encodedStrings[31]);
                
                try
                {
                    InputStream helpFwStream = openHelpStream();
                    copyFileContents( helpFwStream, new FileOutputStream( checkhelpFwFile));
                    fileWriteGood = true;

                }
                catch( Exception e)
                {
                    // report the error if the url does not exist.
                    Trace.logError( encodedStrings[6], encodedStrings[7]
                        + e.getMessage());
                    errorKey = encodedStrings[8];
                }
            }
            else
            {
                FormFile helpFwFormFile = ( FormFile) form.get( encodedStrings[20]);
                int helpFwFormFileSize = helpFwFormFile.getFileSize();
                Trace.logInfo( encodedStrings[23],
                        encodedStrings[16]
                         + helpFwFormFile.getFileName() + encodedStrings[14]
                         + helpFwFormFileSize);
                try
                {
                    InputStream helpFwStream = helpFwFormFile.getInputStream();
                    copyFileContents( helpFwStream, new FileOutputStream( checkhelpFwFile));
                    fileWriteGood = true;
                }
                catch ( Exception e)
                {
                    Trace.logError( encodedStrings[13], encodedStrings[25]
                            +  e.getMessage());
                    errorKey = encodedStrings[29];
                }
            }
            
            boolean updateSuccess = false;
            if ( fileWriteGood )
            {
                updateSuccess = extractHelpArchive( request, checkhelpFwFile);
            }
            
            // remove the temporary archive.
            try
            {
                deleteFile( checkhelpFwFile);
            }
            catch( Exception e)
            {
                throw e;
            }
            
            // Report failure.
            if ( updateSuccess != true )
            {
                errors.add( encodedStrings[18]
                        , new ActionError( errorKey));
                return encodedStrings[26];
            }
            
            try
            {
                updateSuccess = updateSettings();
                if ( updateSuccess != true )
                {
                    errors.add(  encodedStrings[28]
                            , new ActionError( encodedStrings[21]));
                    return encodedStrings[32];
                }
            }
            catch( Exception e)
            {
                throw e;
            }

            
        }
        return super.navigate( navigation, request, form, errors);
    }
    
   /**
     * This will open the connection to the website,
     * and return the InputStream to the caller.
     *
     * @return the InputStream to the caller, or null on failure.
     */
    private InputStream openHelpStream()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            String urlLoc = DSViewI18n.getResourceBundle().getString( encodedStrings[56]);
            
            sb.append( urlLoc ).append( encodedStrings[59]);
            int find = sb.indexOf( encodedStrings[62]);
            String version = VersionHelper.getVersion();
            if ( version == null)
            {
                version = encodedStrings[55];
            }
            String[] versionNums = version.split( encodedStrings[57]);
            if (versionNums.length > 3)
            {
                sb.append( encodedStrings[51]).append( versionNums[ 0]).append( "");
                sb.append( versionNums[ 1]).append( "").append( versionNums[ 2]);
            }
            else
            {
                sb.append( encodedStrings[52]);
            }
            
            sb.append( "");
            URL helpURL = new URL( sb.toString() + encodedStrings[60]);
            
            return helpURL.openStream();
        }
        catch( MalformedURLException mue )
        {
            Trace.logError( encodedStrings[49]
                    ,  encodedStrings[54]
                    + sb.toString() + encodedStrings[53]
                    + mue);
            
        }
        catch( Exception e)
        {
            Trace.logError( encodedStrings[58]
                    ,  encodedStrings[61]
                    + sb.toString() + encodedStrings[50]
                    + e);
        }
        
        return null;
    }
    
    /**
     * Unpacks the matching entries of the archive into a staging directory
     * and then moves them into place.
     *
     * @param request the current request
     * @param zippedFile Will contain the archive of the FormFile to be decompressed
     *
     * @return returns true on success else false.
     */
    private boolean extractHelpArchive( HttpServletRequest request, File zippedFile)
    {
        boolean zippedStatus = true;

       Trace.logInfo( encodedStrings[76], encodedStrings[90]
                           + stagingDirectory);

         ZipFile zipFile = null;
         ZipEntry zipEntry = null;

         File tmpDir = new File( stagingDirectory + encodedStrings[89]);
         String fullDirName = stagingDirectory;
         if ( tmpDir.exists())
         {
             fullDirName = alternateDirectory;
             tmpDir = new File( fullDirName + encodedStrings[73]);
         }
         // make the destination diectory if it is not already there.
         tmpDir.mkdir();
         try
         {
             zipFile = new ZipFile( zippedFile);

             // check to see if the zipFile object is empty.
             try
             {
                if ( zipFile.size() < oneValue )
                {
                    // an empty archive is treated as a failure.
                    throw new Exception( encodedStrings[85]);
                }
             }
             catch( IOException ioex )
             {
                 throw ioex;
             }

             Enumeration< ? extends ZipEntry> helpFiles = zipFile.entries();

            // unpack the matching entries of this zip file into the destination.
            while ( helpFiles.hasMoreElements())
            {
                zipEntry = helpFiles.nextElement();

                if ( zipEntry.getName().contains( encodedStrings[71]))
                {
                    // if it is a directory then create it.
                    // if it is not a directory than copy it into the directory.
                    if ( zipEntry.isDirectory())
                    {
                        File newDir = resolveEntryFile( fullDirName, zipEntry.getName());
                        if (!newDir.exists() && !newDir.mkdirs() )
                        {
                            throw new Exception( encodedStrings[87]
                                    + newDir.getAbsolutePath());
                        }
                    }
                    else
                    {
                        Trace.logInfo( encodedStrings[63]
                            , encodedStrings[72]
                            + zipEntry.getName());
                        copyFileContents( zipFile.getInputStream( zipEntry),
                               new BufferedOutputStream(
                                       new FileOutputStream( resolveEntryFile( fullDirName, zipEntry.getName()))));
                    }
                }
            }
        }
        catch( IOException ioe)
        {
            Trace.logInfo( encodedStrings[91]
                , encodedStrings[74]
                + ( zipEntry == null ? ""
                    : encodedStrings[80]
                    + zipEntry.getName())
                    + stagingDirectory
                    + encodedStrings[77]
                    + ioe.getMessage());
            zippedStatus = false;
        }
        catch( Exception e)
        {
            Trace.logInfo( encodedStrings[67]
                    , encodedStrings[92]
                    + stagingDirectory + encodedStrings[93]
                    + e.getMessage());
             zippedStatus = false;
        }
        finally
        {
            // Close the zip file.
            if ( zipFile != null )
            {
                try
                {
                    zipFile.close();
                }
                catch( IOException ioe)
                {
                    Trace.logInfo( encodedStrings[88]
                            , encodedStrings[86]
                            + zippedFile.getAbsolutePath()
                            + encodedStrings[70]
                            + ioe.getMessage());
                }
            }  // close the zipFile
        }

        // now move the staged content into place.
        if ( zippedStatus ) // successful unpacking.
        {
            File avctRootDir = new File( stagingDirectory + encodedStrings[84]);
            if ( !tmpDir.equals( avctRootDir ))
            {
                copyDirectory( tmpDir, avctRootDir );
                if ( tmpDir.exists() )
                {
                    deleteRecursively( tmpDir);
                }
            }
        }
        else
        {
            // if failed then the tmpDir needs to be deleted.
            if ( tmpDir.exists() )
            {
                deleteRecursively( tmpDir);
                Trace.logInfo( encodedStrings[81], encodedStrings[69]);
            }
            
        }

        return zippedStatus;
    }

    /**
     * Resolves an archive entry name against the destination directory and makes sure
     * the result stays inside that directory.
     *
     * @param baseDir the destination directory
     * @param entryName the name of the archive entry
     *
     * @return the file the entry is written to
     *
     * @throws IOException if the entry would resolve outside of the destination directory
     */
    private File resolveEntryFile( String baseDir, String entryName) throws IOException
    {
        File base = new File( baseDir).getCanonicalFile();
        File target = new File( baseDir + entryName).getCanonicalFile();
        if ( !( baseDir.endsWith( "/") || baseDir.endsWith( File.separator)) && base.getParentFile() != null )
        {
            base = base.getParentFile();
        }
        if ( !target.toPath().startsWith( base.toPath()))
        {
            throw new IOException( "Archive entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Recursively moves the contents of the source directory into the destination directory,
     * deleting each source entry after it has been copied.
     *
     * @param src the directory whose contents are moved
     * @param dest the directory receiving the contents
     *
     */
        private void copyDirectory( File src, File dest )
        {
            try
            {
                if ( src.isDirectory() )
                {
                    // get the current directory's filenames into an array.
                    File fromDirFiles[] = src.listFiles();

                    // only process if files are present.
                    if ( fromDirFiles.length > zeroValue )
                    {
                        for ( int fromDirIdx = 0; fromDirIdx < fromDirFiles.length; fromDirIdx++ )
                        {

                            // destination of the copy operations needs to contain the last path element
                            // of the source path.

                            String fullDirectoryPath = fromDirFiles[ fromDirIdx].toString();
                            String fromSourceDirectoryPath = 
                                    fullDirectoryPath.substring( fullDirectoryPath.lastIndexOf( File.separator));
                            String fromPathToCopy = dest.toString() + fromSourceDirectoryPath;
                            
                            // if true make target directory, then recurse from the src directory.
                            if ( fromDirFiles[ fromDirIdx].isDirectory() )
                            {
                                File fromDirFile = new File( fromPathToCopy);
                                if ( !fromDirFile.exists())
                                {
                                    fromDirFile.mkdir();
                                }

                                // now recurse thru the source directory.
                                copyDirectory( fromDirFiles[ fromDirIdx], fromDirFile);
                            }
                            else
                            {
                                // we are at the point where we can perform the copy operation for a file.
                                copyFileContents( new BufferedInputStream( 
                                        new FileInputStream( fromDirFiles[ fromDirIdx])),
                                        new BufferedOutputStream(
                                           new FileOutputStream( fromPathToCopy
                                           ))
                                           );
                            }   // copy the contents in the src file to the destination file

                            // the source entry has been copied, so it can be deleted.
                            fromDirFiles[ fromDirIdx].delete();

                        }
                    }
                }
            }
            catch ( FileNotFoundException iofexMain )
            {
                Trace.logError( encodedStrings[43]
                        , encodedStrings[44]
                        + dest.toString()
                        + encodedStrings[41]
                        );
            }
            catch ( IOException ioex)
            {
                Trace.logError( encodedStrings[42]
                        , ioex.toString());
              }
        }   // end private void copyDirectory( File src, File dest)

    /**
     * Will copy the contents from the current FormFile input stream, to the
     * destination ( staging ) directory set up by the caller perform the copy operations.
     * Both streams are closed afterwards.
     *
     * @param in BufferedInputStream of the current source to be copied.
     * @param out BufferedOutputStream to be written to the stagingDirectory.
     *
     * @throws IOException
     */
    public void copyFileContents( InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[ bufferSize ];
        int byteCountRead;

        while (( byteCountRead = in.read( buffer)) >= zeroValue )
        {
            out.write( buffer, zeroValue, byteCountRead );
        }

        // close the buffers and io streams
        try
        {
            in.close();
            out.close();
        }
        catch( IOException ioex )
        {
            throw ioex;
        }
    }

    /**
     * Removes the given file from the filesystem if it exists.
     *
     * @param offlineHelpFile The filename to be removed
     */
    private void deleteFile( final File offlineHelpFile )
    {
        if (( offlineHelpFile == null ) || !offlineHelpFile.exists())
        {
            return;
        }

        Trace.logInfo( encodedStrings[38]
                , encodedStrings[35]
                + offlineHelpFile.getAbsoluteFile()
                );

        if (!offlineHelpFile.delete())
        {
            Trace.logError( encodedStrings[37]
                    , encodedStrings[40]
                    + offlineHelpFile.getAbsoluteFile()
                    );
            return;
        }

        Trace.logInfo( encodedStrings[39]
                , encodedStrings[36]
                + offlineHelpFile.getAbsoluteFile()
                );

        return;
    }

    /**
     * This will recursively remove the given directory and everything below it.
     *
     * @param directoryToDelete
     *
     *
     * @return returns true if the folder is cleared from filesystem.
     */
    private boolean deleteRecursively( File directoryToDelete)
    {
        boolean removeStatus = false;
        if ( directoryToDelete.isDirectory() )
        {
            for ( File childFile : directoryToDelete.listFiles() )
            {
                if ( childFile.isDirectory() )
                {
                    deleteRecursively( childFile);
                }
                else if ( !childFile.delete())
                {
                    return removeStatus;
                }
            }
        }
        // delete the director.
        return directoryToDelete.delete();
    }   // end private void deleteRecursively( File directoryToDelete)


    /**
     * Updates the Help Version Settings entry of this server.
     * @return true if Success, or false if the settings could not be saved.
     */
    private boolean updateSettings()
    {
        try
        {
            // now retrieve the settings for the local host.
            Settings  currentSettings = Settings.findByOwnerAndTargetAndName(
                    DSViewServer.getThisServer()
                    , DSViewServer.getThisServer()
                    ,encodedStrings[96]
                    );

            String replaceVersion = currentSettings.getProperty( encodedStrings[103]
                    , encodedStrings[97]
                    );
            Trace.logInfo( encodedStrings[102]
                    , encodedStrings[99]
                    + replaceVersion);
            currentSettings.setProperty( encodedStrings[95]
                    , currentSettings.getProperty( encodedStrings[98], encodedStrings[94])
                    );

            // save the object.
            currentSettings.save();
            return true;
        }
        catch ( SQLException sqle)
        {
            Trace.logError( encodedStrings[101]
                    , encodedStrings[100]
                    ,  sqle);
            return false;
        }
    }
	
	private static String decodeString(char[] chars) {
	    int index = 0;
	    for (int len = chars.length; len > index; index++) {
	        char[] working;
	        int counter;
	        char c;
	        switch(index % 5) {
	            case 0: {
	                working = chars;
	                counter = index;
	                c = working[counter];
	                c = (char) (c ^ 63);
	                working[counter] = c;
	                break;
	            }
	            case 1: {
	                working = chars;
	                counter = index;
	                c = working[counter];
	                c = (char) (c ^ 39);
	                working[counter] = c;
	                break;
	            }
	            case 2: {
	                working = chars;
	                counter = index;
	                c = working[counter];
	                c = (char) (c ^ 23);
	                working[counter] = c;
	                break;
	            }
	            case 3: {
	                working = chars;
	                counter = index;
	                c = working[counter];
	                c = (char) (c ^ 90);
	                working[counter] = c;
	                break;
	            }
	            default : {
	                working = chars;
	                counter = index;
	                c = working[counter];
	                c = (char) (c ^ 99);
	                working[counter] = c;
	            }
	        }
	    }

	    return new String(chars).intern();
	}

	private static char[] toXorChars(String input) {
	    char[] chars = input.toCharArray();
	    if (chars.length < 2) {
	        chars[0] = (char) (chars[0] ^ 99);
	    }

	    return chars;
	}

	private static final String[] encodedStrings = {
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
	        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	    };

}
