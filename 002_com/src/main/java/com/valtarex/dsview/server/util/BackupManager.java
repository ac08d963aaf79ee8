/*
 * Builds a backup archive of server files. Patterns in a properties file pick files under a base
 * directory; when the database is initialized, a PostgreSQL operation runs and a second group of
 * patterns is collected. saveToZip then writes every collected file into a temporary ZIP,
 * encrypted when a password is set, and streams it to a destination opened with the stored user
 * credentials. All state is static and shared: the setters must store the encryption password and
 * credentials before backup runs, and backup's finally block clears them, the base directory and
 * any temporary copies. fileMap links each original file to the file whose bytes are archived. The
 * backup methods and saveToZip are synchronized on the class, while copyDatabaseFiles and the
 * setters are not.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.common.DSViewDataSourceProperties;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.task.BackupSystemTask;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/*
 * BackupManager is responsible to create a ZIP file backup of the files
 * matched by the patterns in the backup list properties.
 */
public class BackupManager
{
    /**
     * Decoded once at class load, like the other string constants here.
     */
    public static final String DSVIEW_BACKUPLIST_PROPERTIES;
    
    /**
     * Pattern properties that backup loads from the file named by a string-table entry. The keys
     * decide in which collection pass each value is used.
     */
    private static Properties backupList;

    /**
     * Password for the archive; null means saveToZip writes an unencrypted archive. It is reset to
     * null after every backup, so setEncryptionPassword must be called before each run.
     */
    private static String encryptionPassword;
    /**
     * Read once from a system property at class load. copyDatabaseFiles places its copies under
     * it, mirroring each file's path relative to baseDir.
     */
    private static final String backupRootDir;

    /**
     * Maps each original File to the File whose contents go into the archive. Entries mapped to
     * the same object are originals and are never deleted; entries with a distinct value are
     * temporary copies that backup deletes when it finishes. The same File added twice keeps only
     * its last value.
     */
    private static HashMap fileMap;
    /**
     * Set when copyDatabaseFiles fails; backup resets it at the start of each run.
     */
    private static boolean copyFailed;

    /**
     * Holds the base directory only while backup runs; it is null before the first run and after
     * each one. copyDatabaseFiles depends on it through getRelativePath.
     */
    private static String baseDir;

    /**
     * Credentials for opening and checking the destination; cleared after every backup just like
     * the encryption password.
     */
    private static String userName;
    private static String userPassword;
    /**
     * Destination passed to saveToZip as its output name. Unlike the credentials, it is not
     * cleared after a backup, so it carries over to later runs.
     */
    private static String backupLocation;

    /**
     * Most log tags, messages, property names and path fragments are looked up here by index.
     * Changing the order of the initializer's assignments changes which text each call uses.
     */
    private static final String[] stringTable;
    
    /**
     * Runs once when the class loads: it decodes the constants, reads the backup root directory,
     * and prepares the empty pattern set and file map. The table must be complete before any
     * method uses it.
     */
    static
    {
        String[] table = new String[93];
        DSVIEW_BACKUPLIST_PROPERTIES = xorDecode(toCharArray(""));
        table[0] = xorDecode(toCharArray(""));
        table[1] = xorDecode(toCharArray(""));
        table[2] = xorDecode(toCharArray(""));
        table[3] = xorDecode(toCharArray(""));
        table[4] = xorDecode(toCharArray(""));
        table[5] = xorDecode(toCharArray(""));
        table[6] = xorDecode(toCharArray(""));
        table[7] = xorDecode(toCharArray(""));
        table[8] = xorDecode(toCharArray(""));
        table[9] = xorDecode(toCharArray(""));
        table[10] = xorDecode(toCharArray(""));
        table[11] = xorDecode(toCharArray(""));
        table[12] = xorDecode(toCharArray(""));
        table[13] = xorDecode(toCharArray(""));
        table[14] = xorDecode(toCharArray(""));
        table[15] = xorDecode(toCharArray(""));
        table[16] = xorDecode(toCharArray(""));
        table[17] = xorDecode(toCharArray(""));
        table[18] = xorDecode(toCharArray(""));
        table[19] = xorDecode(toCharArray(""));
        table[20] = xorDecode(toCharArray(""));
        table[21] = xorDecode(toCharArray(""));
        table[22] = xorDecode(toCharArray(""));
        table[23] = xorDecode(toCharArray(""));
        table[24] = xorDecode(toCharArray(""));
        table[25] = xorDecode(toCharArray(""));
        table[26] = xorDecode(toCharArray(""));
        table[27] = xorDecode(toCharArray(""));
        table[28] = xorDecode(toCharArray(""));
        table[29] = xorDecode(toCharArray(""));
        table[30] = xorDecode(toCharArray(""));
        table[31] = xorDecode(toCharArray(""));
        table[32] = xorDecode(toCharArray(""));
        table[33] = xorDecode(toCharArray(""));
        table[34] = xorDecode(toCharArray(""));
        table[35] = xorDecode(toCharArray(""));
        table[36] = xorDecode(toCharArray(""));
        table[37] = xorDecode(toCharArray(""));
        table[38] = xorDecode(toCharArray(""));
        table[39] = xorDecode(toCharArray(""));
        table[40] = xorDecode(toCharArray(""));
        table[41] = xorDecode(toCharArray(""));
        table[42] = xorDecode(toCharArray(""));
        table[43] = xorDecode(toCharArray(""));
        table[44] = xorDecode(toCharArray(""));
        table[45] = xorDecode(toCharArray(""));
        table[46] = xorDecode(toCharArray(""));
        table[47] = xorDecode(toCharArray(""));
        table[48] = xorDecode(toCharArray(""));
        table[49] = xorDecode(toCharArray(""));
        table[50] = xorDecode(toCharArray(""));
        table[51] = xorDecode(toCharArray(""));
        table[52] = xorDecode(toCharArray(""));
        table[53] = xorDecode(toCharArray(""));
        table[54] = xorDecode(toCharArray(""));
        table[55] = xorDecode(toCharArray(""));
        table[56] = xorDecode(toCharArray(""));
        table[57] = xorDecode(toCharArray(""));
        table[58] = xorDecode(toCharArray(""));
        table[59] = xorDecode(toCharArray(""));
        table[60] = xorDecode(toCharArray(""));
        table[61] = xorDecode(toCharArray(""));
        table[62] = xorDecode(toCharArray(""));
        table[63] = xorDecode(toCharArray(""));
        table[64] = xorDecode(toCharArray(""));
        table[65] = xorDecode(toCharArray(""));
        table[66] = xorDecode(toCharArray(""));
        table[67] = xorDecode(toCharArray(""));
        table[68] = xorDecode(toCharArray(""));
        table[69] = xorDecode(toCharArray(""));
        table[70] = xorDecode(toCharArray(""));
        table[71] = xorDecode(toCharArray(""));
        table[72] = xorDecode(toCharArray(""));
        table[73] = xorDecode(toCharArray(""));
        table[74] = xorDecode(toCharArray(""));
        table[75] = xorDecode(toCharArray(""));
        table[76] = xorDecode(toCharArray(""));
        table[77] = xorDecode(toCharArray(""));
        table[78] = xorDecode(toCharArray(""));
        table[79] = xorDecode(toCharArray(""));
        table[80] = xorDecode(toCharArray(""));
        table[81] = xorDecode(toCharArray(""));
        table[82] = xorDecode(toCharArray(""));
        table[83] = xorDecode(toCharArray(""));
        table[84] = xorDecode(toCharArray(""));
        table[85] = xorDecode(toCharArray(""));
        table[86] = xorDecode(toCharArray(""));
        table[87] = xorDecode(toCharArray(""));
        table[88] = xorDecode(toCharArray(""));
        table[89] = xorDecode(toCharArray(""));
        table[90] = xorDecode(toCharArray(""));
        table[91] = xorDecode(toCharArray(""));
        table[92] = xorDecode(toCharArray(""));
        stringTable = table;
        backupList = new Properties();
        // backupRootDir is final and comes from a system property, so a property set after the
        // class loads has no effect; if the property is absent, the field is null.
        backupRootDir = System.getProperty(xorDecode(toCharArray("")));
        fileMap = new HashMap();
        copyFailed = false;
    }

    /**
     * Delegates to backup(suffix, baseDir) with a base directory formed from a system property,
     * the platform separator and a fixed string-table component. If the property is unset, the
     * concatenation yields a string starting with "null" rather than a null base directory.
     */
    public static synchronized boolean backup(String suffix)
    {
        String inwork = System.getProperty(stringTable[54]);
        inwork += File.separator + stringTable[53];

        return backup(suffix, inwork);
    }

    /*
     * BackupManager loads the backup list properties that
     * specify String patterns to find the files that get added to
     * the ZIP backup.
     */
    public static synchronized boolean backup(String suffix, String baseDir)
    {
        // Returns true only when saveToZip confirmed a non-empty destination. Any exception, a
        // failed PostgreSQL operation or a rejected size ends in false, and the finally block runs
        // in every case.
        try
        {
            if (baseDir == null)
            {
                Trace.logError(stringTable[71], stringTable[69]);
                return false;
            }
            // Stored statically so copyDatabaseFiles can compute paths relative to it during this
            // run; the finally block resets it to null.
            BackupManager.baseDir = baseDir;

            // Loads the patterns of the files to back up.
            backupList.load(new FileInputStream(
                    stringTable[78]));

            // Cleared here so that flags and files from an earlier run do not leak into this
            // archive.
            copyFailed = false;
            fileMap.clear();
            long begin = System.currentTimeMillis();
            // First pass: only keys containing a particular string-table substring are collected
            // now, before any database work. Other keys wait for the second pass or are ignored.
            for (Iterator iter = backupList.keySet().iterator(); iter.hasNext();)
            {
                String key = (String) iter.next();
                if (key.indexOf(stringTable[75]) == -1)
                    continue;
                
                collectMatchingFiles(backupList.getProperty(key), baseDir);
            } 

            // Runs only when the database layer is initialized. Without it, no PostgreSQL
            // operation runs, the second pass is skipped and no duration is logged.
            if (DSViewDatabase.isInitialized())
            {
                PostGreHelper postgres = new PostGreHelper();
                String strHostname = DSViewDataSourceProperties.getHostName();
                String strPortNumber = String.valueOf(DSViewDataSourceProperties.getPortNumber());
                String strDBName = DSViewDataSourceProperties.getDBName();
                String strDBUserName = DSViewDataSourceProperties.getUserName();
                String strDBPassword = DSViewDataSourceProperties.getPassword();
                
                // The helper is given its path separator in front of the config name and as the
                // whole bin path. A false result from the operation aborts the backup before
                // anything is archived.
                String strBackUpConfig = PostGreHelper.m_strPathSep + stringTable[79];
                PostGreHelper.m_strPgBinPath = "" + PostGreHelper.m_strPathSep;
                if (!postgres.PerformPostgresOperation(101, strHostname, strPortNumber,
                        strDBName, strDBUserName, strDBPassword, strBackUpConfig))
                {
                    Trace.logError(stringTable[89],
                            stringTable[82]);
                    return false;
                }
                // Second pass, reached only after the PostgreSQL operation has succeeded, so
                // anything it leaves under baseDir is visible to these patterns. Keys containing a
                // different string-table substring are collected here.
                for (Iterator iter = backupList.keySet().iterator(); iter.hasNext();)
                {
                    String key = (String) iter.next();
                    if (key.indexOf(stringTable[80]) == -1)
                            continue;
                    
                    collectMatchingFiles(backupList.getProperty(key), baseDir);
                } 

                // Check backup native process duration
                long end = System.currentTimeMillis();
                // The logged duration is measured from before the first pass, so it covers both
                // collection passes and the PostgreSQL operation.
                Trace.logInfo(stringTable[70],
                    stringTable[92] + (end - begin) + stringTable[87]);
            }
            
            File temp = null;
            // Each collected file is logged with its size. Only the file whose name equals a
            // specific string-table entry, compared case-insensitively, is checked against the
            // size limits.
            for (Iterator iterf = fileMap.keySet().iterator(); iterf.hasNext();)
            {
            	temp = (File) iterf.next();
            	String fileName = temp.getName();
                Trace.logInfo(stringTable[72], temp.getName());
            	long length = temp.length();
                Trace.logInfo(stringTable[76], length + "");
            	if(stringTable[85].equalsIgnoreCase(fileName))
            	{
            		// The limit in megabytes comes from a system property with a string-table
            		// default, parsed as an int. A non-numeric value throws, and the catch below
            		// returns false.
            		long maxBackupSize = Integer.parseInt(System.getProperties().getProperty(stringTable[74], stringTable[83]));
            		// A file of 100 bytes or less is rejected: BackupSystemTask.error_type is set
            		// to 2 before returning false.
            		if(length<=100)
            		{
            			// File is too small.
            			Trace.logError(stringTable[86], stringTable[90]);
            			BackupSystemTask.error_type = 2;
            			return false;
            		}
            		// Size is converted with integer division by 1000 twice, so 1,999,999 bytes
            		// counts as 1 MB. With a limit of 2000, a 2,500,000,000-byte file gives 2500
            		// and is rejected with error_type 3, while a size exactly at the limit passes.
            		if(maxBackupSize<(length/1000/1000))
            		{
            			// If backup size is greater than the configured maximum in MB, do not allow the user to continue with backup.
            			Trace.logError(stringTable[88],
                                stringTable[77] + (length/1000/1000) + stringTable[84]);
            			BackupSystemTask.error_type = 3;
            			return false;
            		}
            	}
            }
            
            // The archive comment is a string-table prefix followed by the version. The
            // credentials and encryption password read here are the ones set before this call,
            // since the finally block clears them right after.
            return BackupManager.saveToZip(suffix, baseDir,
                    stringTable[81] + VersionHelper.getVersion(),
                    userName, userPassword,
                    BackupManager.encryptionPassword, backupLocation, fileMap);
        }
        catch (Exception e)
        {
            // Also catches a missing or unreadable pattern file, since loading it throws before
            // any file is collected.
            Trace.logError(stringTable[91],
                    stringTable[73] + e);
            return false;
        }
        finally
        {
            // Runs on every exit, including the early returns. Values that are a different object
            // from their key are temporary copies and are deleted; files mapped to themselves stay
            // untouched. The map itself is cleared only at the start of the next run.
            for (Iterator iterf = fileMap.keySet().iterator(); iterf.hasNext();)
            {
            	Object f = iterf.next();

            	File dest;
                try
                {
                    dest = (File)fileMap.get(f);
                }
                catch(Exception e)
                {
                    throw e;
                }

                // delete temporary copies.
                if (f != dest)
                    dest.delete();
            }

            // Clearing these forces callers to set the password and credentials again before the
            // next backup; backupLocation is left as is.
            encryptionPassword = null;
            userName = null;
            userPassword = null;
            baseDir = null;
        }
    }

    /**
     * Copies each listed file into backupRootDir at the same path it has relative to baseDir. It
     * records original-to-copy in fileMap, so the archive takes the copy and backup later deletes
     * it. It must be called while backup is running, since baseDir is set only then. Example:
     * baseDir /opt/a, root /tmp/bk/ and file /opt/a/data/x.sql give /tmp/bk/data/x.sql.
     */
    public void copyDatabaseFiles(String files[], String backupDir)
    {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        String dstDir = backupRootDir;
        byte[] buffer = new byte[8192];

        try
        {
            // A trailing separator is stripped so that joining with File.separator below does not
            // double it.
            if (backupRootDir.endsWith(File.separator))
                dstDir = backupRootDir.substring(0,
                        backupRootDir.length() - 1);
            
            Trace.logInfo(stringTable[56],
                    stringTable[62] + backupRootDir);

            for (int i = 0; i < files.length; i++) 
            {
                Trace.logInfo(stringTable[63],
                        stringTable[66] + files[i]);

                // The first failure anywhere in this loop jumps to the outer catch, so later files
                // are not copied and copyFailed is set.
                File srcfile = new File(files[i]);
                String relpath =
                    getRelativePath(srcfile, new File(baseDir));

                File dest =
                    new File(dstDir + File.separator + relpath);

                try
                {
                    // Missing parent directories of the copy are created before the copy is
                    // opened.
                    if (!dest.getParentFile().exists())
                        dest.getParentFile().mkdirs();
                }
                catch(Exception e)
                {
                    throw e;
                }

                Trace.logInfo(stringTable[65],
                        stringTable[68] + srcfile.getCanonicalPath());
                
                Trace.logInfo(stringTable[59],
                    stringTable[67] + dest.getCanonicalPath());

                Trace.logInfo(stringTable[61],
                    stringTable[55] + dest.getParentFile().getCanonicalPath());

                
                // The mapping is recorded before the bytes are copied, so a copy that fails midway
                // is still in fileMap and still deleted by backup's cleanup.
                fileMap.put(srcfile, dest);

                inputStream = new FileInputStream(srcfile);
                outputStream = new FileOutputStream(dest);

                int length;

                try
                {
                    // Copies in 8 KB chunks, writing only as many bytes as each read returned.
                    while ((length = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, length);
                    }                    
                }
                catch(Exception e)
                {
                    throw e;
                }

                outputStream.flush();

                // Streams are closed and nulled after each file, so the finally block only closes
                // those left open by a failure.
                outputStream.close();
                outputStream = null;

                inputStream.close();
                inputStream = null;

                Trace.logInfo(stringTable[58],
                        stringTable[64]);
            }
        }
        catch (Exception e)
        {
            Trace.logError(stringTable[60],
            stringTable[57], e);
            copyFailed = true;
        }
        finally
        {
            // Close errors are ignored here because the outcome of the copy has already been
            // decided.
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                    outputStream = null;
                }
            }
            catch (Exception e)
            {
            }

            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                    inputStream = null;
                }
            }
            catch (Exception e)
            {
            }
            inputStream = null;
            outputStream = null;
            inputStream = null;
            outputStream = null;
        }
    }

    /**
     * Must be called before each backup, since backup resets the password to null when it ends;
     * null leaves the archive unencrypted.
     */
    public static void setEncryptionPassword(String password)
    {
        encryptionPassword = password;
    }

    /**
     * Sets the credentials saveToZip uses to open the destination and to check it afterwards; they
     * are cleared after each backup.
     */
    public static void setUserCredentials(String userNam, String password)
    {
    	BackupManager.userName = userNam;
        BackupManager.userPassword = password;
    }

    /**
     * Sets the destination used by the next backup; it persists across runs.
     */
    public static void setLocation(String location)
    {
    	BackupManager.backupLocation = location;
    }

    /**
     * Builds the path of file relative to root by comparing their absolute paths component by
     * component. If even the first component differs, the absolute path of file is returned
     * unchanged. Example: file /opt/a/data/x.sql and root /opt/a give data/x.sql on a system using
     * / as separator.
     */
    public static String getRelativePath(File file, File root)
    {
        ArrayList fileList = new ArrayList();
        // Components of file are collected in order. A token equal to a particular string-table
        // entry removes the previous component, and empty tokens are skipped.
        StringTokenizer st = new StringTokenizer(file.getAbsolutePath(),
                                                 File.separator);
        while (st.hasMoreTokens())
        {
            String s = st.nextToken();
            if (s.equals(stringTable[52]))
            {
                fileList.remove(fileList.size() - 1);
            }
            else if (!s.equals(""))
            {
                fileList.add(s);
            }
        }

        ArrayList rootList = new ArrayList();
        st = new StringTokenizer(root.getAbsolutePath(),
                                 File.separator);

        while (st.hasMoreTokens())
        {
            String s = st.nextToken();
            // Root components are normalized the same way, except that the removal happens only
            // when a component is already present.
            if (s.equals(stringTable[50]) && rootList.size() > 0)
            {
                rootList.remove(rootList.size() - 1);
            }
            else if (!s.equals(""))
            {
                rootList.add(s);
            }
        }

        String result = "";
        boolean comparison = true;
        boolean needToChange = true;
        // Each root component that equals the next remaining file component consumes it; a
        // mismatch adds a string-table entry and a separator to the result instead. needToChange
        // is true only for the first root component, so only a mismatch there returns the absolute
        // path. Example: file /opt/b/y and root /opt/a give that entry, a separator, then b/y.
        for (Iterator iter = rootList.iterator(); iter.hasNext();)
        {
            String rootName = (String) iter.next();

            if (!comparison || fileList.isEmpty() ||
                !rootName.equals(fileList.get(0)))
            {
                if (needToChange)
                {
                    return file.getAbsolutePath();
                }
                result += stringTable[51] + File.separator;
            }
            else
            {
                // remove equal entry
                fileList.remove(0);
            }
            needToChange = false;
        }

        // Remaining file components are joined with the separator and no leading separator; a file
        // equal to root yields an empty string.
        for (Iterator iter = fileList.iterator(); iter.hasNext();)
        {
            result += iter.next();
            if (iter.hasNext())
            {
                result += File.separator;
            }
        }

        return result;
    }

    /*
     * Writes the files of the map to a temporary ZipArchive file, encrypted
     * with encPassword when it is given, and pipes it to the OutputStream
     * located at outFileName. The temporary file is deleted afterwards.
     * Returns whether the output file exists and has data.
     */
    public static synchronized boolean saveToZip(String tempSuffix, String sourcePath,
        String zipComment, String userName, String password, String encPassword,
        String outFileName, Map files)
    {
        // Steps run in a fixed order: load the native ZIP library, open the destination, build the
        // archive in a temporary file, close it, stream it out, close and delete, then confirm the
        // destination is non-empty. A caught Exception in these steps returns false. A
        // library-load exception, or a Throwable that is not an Exception, propagates after
        // cleanup. The userName and password parameters hide the static fields of the same names.
        Trace.logInfo(stringTable[14],
                stringTable[32] + sourcePath);
        
        File src = new File(sourcePath);
        ZipArchiveWrapper outZip = new ZipArchiveWrapper();

        {   // Attempts to load native ZipArchive library.
            try
            {
                // A false result ends the call before anything is opened. An exception from the
                // load is rethrown unchanged through sneakyThrow, even when checked.
                if (!ZipArchiveWrapper.loadNativeLibrary(null))
                {
                    Trace.logError(stringTable[3],
                            stringTable[11]);
                    return false;
                }
            }
            catch(Exception e)
            {
                throw BackupManager.<RuntimeException>sneakyThrow(e);
            }
        }

        OutputStream outFile = null;
        File buffer = null;
        FileInputStream inFile = null;
        byte[] buf = new byte[8192];
        // failed is set by the inner catch for any Exception. The outer catch therefore receives
        // only other Throwables; it closes and deletes what was opened and rethrows.
        boolean failed = false;

        try
        {
            try
            {
                // Opens the OutputStream where the backup file gets saved at.
                outFile = FileHelper.getOutputStream(outFileName, userName, password).m_os;
                // Saves zip file to a temporary file.
                // After the zip file has been created in buffer, it will be piped to the OutputStream.
                buffer = File.createTempFile(stringTable[26], tempSuffix);
                // The temporary file name uses a string-table prefix and the caller's suffix. Once
                // created, the file is deleted on every path through this method.
                Trace.logInfo(stringTable[41],
                        stringTable[13] + buffer.getCanonicalPath());

                {   // Prepares ZipArchive file.
                    // The archive is opened at the temporary file's canonical path with mode
                    // argument 1. The password and global comment are set before any file is
                    // added.
                    outZip.openZipArchive(buffer.getCanonicalPath(), 1);
                    try
                    {
                        // Sets password to save encrypted zip file.
                        if(encPassword!=null)
                        {
                            // Only a non-null password encrypts the archive.
                            outZip.setPassword(encPassword);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    // Sets global comment for ZipArchive file.
                    outZip.setGlobalComment(zipComment);
                }

                Trace.logInfo(stringTable[30],
                        stringTable[8]);
                // Adds files to ZipArchive from the map, one by one.
                for (Iterator iterf = files.keySet().iterator(); iterf.hasNext();)
                {
                	// The key is the original file, used to compute the entry's path relative to
                	// sourcePath. The value is the file actually read, which may be a copy
                	// elsewhere.
                	File f = (File) iterf.next();
                    String relpath = getRelativePath(f, src);
                    String src_filepath = ((File) files.get(f)).getCanonicalPath();

                    Trace.logInfo(stringTable[29],
                            stringTable[9] + f.getCanonicalPath());
                    Trace.logInfo(stringTable[22],
                            stringTable[47] + src_filepath);
                    Trace.logInfo(stringTable[6],
                            stringTable[43] + relpath);

                    // The root path is the part of the read file's canonical path before the
                    // relative path, so the entry is stored under its relative name. Example: key
                    // /opt/a/data/x.sql, sourcePath /opt/a and value /tmp/bk/data/x.sql give
                    // relpath data/x.sql and root /tmp/bk/. If relpath does not occur in that
                    // path, substring throws and the call counts as failed.
                    String rootPath = src_filepath.substring(0, src_filepath
                                .indexOf(relpath));

                    outZip.setRootPath(rootPath);
                    outZip.addNewFile(((File) files.get(f)).getCanonicalPath(), false);
                } 
                Trace.logInfo(stringTable[28],
                        stringTable[20]);

                // The archive is closed before its temporary file is read back, so the streamed
                // bytes are the finished archive.
                outZip.closeZipArchive();

                inFile = new FileInputStream(buffer);
                // Sends ZipArchive to the OutputStream.
                Trace.logInfo(stringTable[0],
                        stringTable[16]);

                int len;
                try
                {
                    // Streams the temporary archive to the destination in 8 KB chunks.
                    while ((len = inFile.read(buf)) != -1)
                    {
                    	outFile.write(buf, 0, len);
                    }
                }
                catch (IOException e)
                {
                    throw e;
                }

                Trace.logInfo(stringTable[38],
                        stringTable[18]);
            }
            catch (Exception e)
            {
                Trace.logError(
                            stringTable[24],
                            stringTable[7], e);
                failed = true;
            }
        }
        catch (Throwable t)
        {
            // Reached only for Throwables that are not Exceptions; cleanup mirrors the failed and
            // success paths before rethrowing.
            if (inFile != null)
            {
                try
                {
                    inFile.close();
                }
                catch (IOException e)
                {
                    Trace.logError(stringTable[5],
                        stringTable[21], e);
                }
                inFile = null;
            }

            if (outFile != null)
            {
                try
                {
                    outFile.flush();
                    outFile.close();
                }
                catch (IOException e)
                {
                    Trace.logError(
                        stringTable[25],
                        stringTable[4], e);
                }
                outFile = null;
            }

            if (buffer != null)
            {
                try
                {
                    Trace.logInfo(stringTable[37],
                            stringTable[1] + buffer.getCanonicalPath());
                    buffer.delete();
                }
                catch (IOException e)
                {
                    Trace.logError(
                        stringTable[12],
                        stringTable[36], e);
                }
                buffer = null;
            }
            throw t;
        }

        // After a caught Exception, the streams are closed, the temporary file is deleted and
        // false is returned without checking the destination.
        if (failed)
        {
            if (inFile != null)
            {
                try
                {
                    inFile.close();
                }
                catch (IOException e)
                {
                    Trace.logError(stringTable[17],
                        stringTable[46], e);
                }
                inFile = null;
            }

            if (outFile != null)
            {
                try
                {
                    outFile.flush();
                    outFile.close();
                }
                catch (IOException e)
                {
                    Trace.logError(
                        stringTable[10],
                        stringTable[31], e);
                }
                outFile = null;
            }

            if (buffer != null)
            {
                try
                {
                    Trace.logInfo(stringTable[33],
                            stringTable[23] + buffer.getCanonicalPath());
                    buffer.delete();
                }
                catch (IOException e)
                {
                    Trace.logError(
                        stringTable[15],
                        stringTable[39], e);
                }
                buffer = null;
            }
            return false;
        }

        // On success the destination stream is flushed and closed before the check below runs.
        if (inFile != null)
        {
            try
            {
                inFile.close();
            }
            catch (IOException e)
            {
                Trace.logError(stringTable[19],
                    stringTable[42], e);
            }
            inFile = null;
        }

        if (outFile != null)
        {
            try
            {
                outFile.flush();
                outFile.close();
            }
            catch (IOException e)
            {
                Trace.logError(
                    stringTable[35],
                    stringTable[44], e);
            }
            outFile = null;
        }

        if (buffer != null)
        {
            try
            {
                Trace.logInfo(stringTable[2],
                        stringTable[40] + buffer.getCanonicalPath());
                // Deleting the temporary file after it has been streamed leaves only the
                // destination copy.
                buffer.delete();
            }
            catch (IOException e)
            {
                Trace.logError(
                    stringTable[45],
                    stringTable[27], e);
            }
            buffer = null;
        }
        
        /*
         * Verifies the output file has data saved.
         */
        boolean isNonEmptyFileExist = false;
        // The result depends only on whether the destination exists and is non-empty, checked with
        // the same credentials. An IOException here makes the method return false.
        try
        {
            isNonEmptyFileExist = FileHelper.isNonEmptyFileExist(outFileName, userName, password);
        }
        catch(IOException e)
        {
            Trace.logError(stringTable[34],
                    stringTable[48], e);
        }
        
        return isNonEmptyFileExist;
    }

    /**
     * Splits a pattern at its last '/' and resolves the directory part against baseDir. Each entry
     * of that directory whose whole name matches the remainder as a regular expression is mapped
     * to itself. Example: db/.*\.sql lists baseDir/db and adds a.sql but not a.sql.bak.
     */
    private static void collectMatchingFiles(String filePattern,
        String baseDir)
    {
    	// Retrieves file path from the expression. It can be multi-level.
    	// e.g. "/opt/dsview/data/db-backup/create_audit.sql"
    	//   subPath="/opt/dsview/data/db-backup/", filePattern="create_audit.sql"
        int slashLoc = filePattern.lastIndexOf('/');
        // Without a '/', the directory part is a fixed string-table entry resolved against
        // baseDir.
        String subPath = stringTable[49];
        if (slashLoc != -1)
        {
        	subPath = filePattern.substring(0, slashLoc + 1);
        	filePattern = filePattern.substring(slashLoc + 1);
        }
        File parentDir = new File(baseDir, subPath);

        // listFiles returns null when the directory does not exist or cannot be read, in which
        // case nothing is added. Subdirectories whose names match are added like files.
        File[] fileList = parentDir.listFiles();
        if (fileList == null)
            return;
        
        for (int i = 0; i < fileList.length; i++)
        {
        	File cur = fileList[i];
            if (Pattern.matches(filePattern, cur.getName()))
            {
                fileMap.put(cur, cur);
            }    
        }
    }

    /**
     * Turns a constant into a mutable char array for xorDecode. A one-character string also has
     * its first character XORed with a fixed value before the main pass.
     */
    private static char[] toCharArray(String s)
    {
        char[] sc = s.toCharArray();
        if (sc.length < 2)
            sc[0] ^= 110;
        return (sc);
    }

    /**
     * XORs each character in place with one of five key values, chosen by its index modulo 5, and
     * returns the interned result.
     */
    private static String xorDecode(char[] sc)
    {
        char[] v = sc;
        switch (v.length)
        {
            case 0:
                break;
            default:
                for (int i = 0; v.length > i; i++)
                {
                    v[i] ^=
                            (i % 5 == 0 ? 69 :
                             (i % 5 == 1 ? 45 :
                              (i % 5 == 2 ? 15 :
                               (i % 5 == 3 ? 47 :
                                110))));
                }
        }
        return (String.valueOf(v).intern());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves this
        // method without being declared. The RuntimeException return type only lets callers write
        // throw, which satisfies flow analysis.
        throw (T) thrown;
    }

}
