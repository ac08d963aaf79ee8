/*
 * Keeps FileRecord rows and the physical files in FileRecord.OFFLINE_FILE_DIRECTORY in step.
 * Cleanup deletes records whose unit is gone. It then builds the set of file names that the
 * remaining records expect, and deletes any directory entry that OfflineFileNameFilter accepts but
 * the set lacks. Reading picks a local file by record type and product code, and falls back to the
 * record's FileHandler; writing copies a stream and checks its length. Renaming handles only type
 * 4 records: locally inside a transaction, or through the FileHandler when another server owns the
 * record. The static tranz must be injected before the no-argument clearOfflineFiles or a local
 * rename runs.
 */
package com.valtarex.dsview.server.service.file;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public class OfflineFileRecordHelper
{
    /**
     * Declared before RPC2K_FAMILY_CODE and the static block because static initializers run in
     * textual order, and both call decodeString, which reads this key.
     */
    private static final int[] xor = new int[] { 113, 43, 103, 105, 93 };
    public static final String RPC2K_FAMILY_CODE = decodeString(toXorChars(""));

    /**
     * Delete orphaned offline file records and delete associated physical
     * files from the offline file directory (two phases) within a transaction
     * 
     * @throws SQLException
     */
    public static void clearOfflineFiles() throws SQLException
    {
        // begin and end always pair, since end sits in finally; on SQLException the transaction is
        // marked rollback-only before end, so neither phase's record deletions are committed.
        try
        {
            tranz.begin();
            clearOfflineFiles(tranz);
        }
        catch (SQLException e)
        {
            tranz.setRollbackOnly();
            throw e;
        }
        finally
        {
            tranz.end();
        }
    }

    /**
     * Delete orphaned offline file records and delete associated physical
     * files from the offline file directory
     * 
     * @param transactionMgr
     * @throws SQLException
     */
    public static void clearOfflineFiles(TransactionManager transactionMgr) throws SQLException
    {
        // Records are deleted before files are listed, so files left by a removed record drop out
        // of the expected set and get deleted in the same call.
        Trace.logInfo(strings[20], strings[15]);
        // Phase one only looks at records returned for the query with parameters 5 and 6; other
        // records are never removed here, even if their unit is gone.
        List<FileRecord> fileRecords = FileRecord.findAll(transactionMgr, strings[21], new Object[] { new Integer(5), new Integer(6) });
        for (int i = 0; i < fileRecords.size(); i++)
        {
            FileRecord fileRecord = (FileRecord)fileRecords.get(i);
            try
            {
                // A null lookup means no unit row exists for the record's unit id, so the record
                // itself is deleted.
                if (Unit.find(transactionMgr, fileRecord.getUnitId()) == null) // unit no longer exists
                {
                    fileRecord.delete();
                }
            }
            catch (SQLException e)
            {
                throw e;
            }
        }
        // Reloads after the deletions so that only surviving records contribute expected file
        // names.
        fileRecords = FileRecord.findAll(transactionMgr, strings[17], null);
        HashSet<String> set = new HashSet<String>(fileRecords.size());
        for (int i = 0; i < fileRecords.size(); i++)
        {
            FileRecord fileRecord = (FileRecord)fileRecords.get(i);
            // Type 4 records expect one file, named by record name plus a suffix. Every other type
            // expects three, named by oid plus each of three suffixes; for oid 42 that gives three
            // entries all starting with "42".
            if (fileRecord.getType() == 4)
            {
                set.add(fileRecord.getName() + strings[22]);
            }
            else
            {
                set.add(fileRecord.getOid() + strings[16]);
                set.add(fileRecord.getOid() + strings[19]);
                set.add(fileRecord.getOid() + strings[23]);
            }
        }
        //file record set complete, grab file set
        File[] files = (new File(FileRecord.OFFLINE_FILE_DIRECTORY)).listFiles(new OfflineFileNameFilter());
        if (files != null)
        {
            for (int y = 0; y < files.length; y++)
            {
                File f = files[y];
                // Comparison is on the bare file name and is exact, so a name differing only in
                // case counts as orphaned.
                if (!(set.contains(f.getName())))
                {
                    Trace.logInfo(strings[18], strings[25] + f.getName());
                    // A failed delete is only logged; the loop continues with the remaining files
                    // and no exception is raised.
                    boolean result = f.delete();
                    if (!result)
                    {
                        Trace.logError(strings[24], strings[26]);
                    }
                }
            }
        }
    }

    /**
     * Copies the stream to destFile in 4096-byte chunks until read returns -1. The input stream is
     * not closed here, so the caller still owns it. len is the expected byte count of the finished
     * file.
     */
    public static void writeOfflineFile(InputStream fileInputStream, File destFile, long len) throws IOException
    {
        Trace.logInfo(strings[32], strings[28]);
        FileOutputStream fileOutStream = null;
        try
        {
            fileOutStream = new FileOutputStream(destFile);
            byte buffer[] = new byte[4096];
            int len2;
            while ((len2 = fileInputStream.read(buffer)) != -1)
            {
                fileOutStream.write(buffer, 0, len2);
            }
            // The output is flushed and then closed in finally before the length check, so
            // destFile.length() reflects everything written.
            fileOutStream.flush();
        }
        finally
        {
            try
            {
                if (fileOutStream != null)
                {
                    fileOutStream.close();
                }
            }
            catch (IOException e)
            {
                throw e;
            }
        }
        // For example, with len 10000 and a stream that ends after 8192 bytes, the partial file is
        // deleted and an IOException is thrown. The exception is thrown even if the delete itself
        // fails.
        if (destFile.length() != len)
        {
            Trace.logError(strings[29], strings[31]);
            boolean result = destFile.delete();
            if (!result)
            {
                Trace.logError(strings[30], strings[33]);
            }
            throw new IOException(strings[27]);
        }
    }

    /**
     * The record for oid is used without a null check, so oid must name an existing record. type
     * is used only on the FileHandler fallback path.
     */
    public static InputStream getOfflineFileInputStream(long oid, long type) throws IOException, SQLException
    {
        String filename = null;

        FileRecord fileRecord = FileRecord.find(oid);
        if (fileRecord.getType() == 4)
        {
            filename = FileRecord.OFFLINE_FILE_DIRECTORY + fileRecord.getName() + strings[5];
        }
        else //choose appropriate offline file based on product code
        {
            // The product code is looked up in TypeMapping category 6, and its param1 picks one of
            // three file suffixes. The constants sit on the left of equals, so a null param1 falls
            // through to the last branch.
            String param1 = TypeMapping.findTypebyInternalValue(6, fileRecord.getProductCode()).getParam1();
            if (strings[3].equals(param1) || strings[7].equals(param1))
                filename = FileRecord.OFFLINE_FILE_DIRECTORY + oid + strings[6];
            else if (strings[11].equals(param1) || strings[1].equals(param1) || strings[4].equals(param1))
                filename = FileRecord.OFFLINE_FILE_DIRECTORY + oid + strings[8];
            else
                filename = FileRecord.OFFLINE_FILE_DIRECTORY + oid + strings[2];
        }

        Trace.logInfo(strings[13], strings[9] + filename);
        File file = new File(filename);
        try
        {
            // Returns the local copy when present; the caller must close the returned stream.
            if (file.exists())
            {
                Trace.logInfo(strings[14], strings[12]);
                return new FileInputStream(file);
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        // not available locally, get it through the file handler
        FileHandler fileHandler = FileHandler.getFileHandler(new Long(oid));
        Trace.logInfo(strings[10], strings[0]);

        // The handler gets the computed local path, so it can fetch the file into that location.
        return fileHandler.getFileInputStream(file, oid, type);
    }

    /**
     * Any record type other than 4 throws IOException before any path check or file change.
     */
    public static void renameOfflineFiles(long oid, long unitId, String newName) throws NmmOperationException, IOException, SQLException
    {
        String oldFileName;
        String newFileName;
        FileRecord fileRecord = FileRecord.find(oid);
        if (fileRecord.getType() == 4)
        {
            oldFileName = FileRecord.OFFLINE_FILE_DIRECTORY + fileRecord.getName() + strings[41];
            newFileName = FileRecord.OFFLINE_FILE_DIRECTORY + newName + strings[37];
        }
        else
        {
            throw new IOException(strings[40]);
        }
        // Validates the target before anything is renamed. For example, a newName of "../x"
        // resolves outside the directory and is rejected.
        if (!isInsideDirectory(new File(FileRecord.OFFLINE_FILE_DIRECTORY), new File(newFileName)))
        {
            throw new IOException("Invalid file name: " + newName);
        }
        // The record's owning server decides where the rename happens: here for this server,
        // otherwise through the record's FileHandler.
        long currentServerOID = DSViewServer.getThisServer().getOid();
        if (fileRecord.getDSViewServerId() == currentServerOID)
        {
            Trace.logInfo(strings[35], strings[34]);

            File oldFile = new File(oldFileName);
            File newFile = new File(newFileName);
            try
            {
                tranz.begin();
                oldFile.renameTo(newFile);
                // update file record
                fileRecord.writeUpdateTemplateFile(tranz, newFile, newName);
                // The file is renamed before the record is written and saved. A later SQLException
                // rolls back the record changes but does not move the file back.
                fileRecord.save(tranz);
            }
            catch (SQLException e)
            {
                tranz.setRollbackOnly();
                throw e;
            }
            catch (Exception e)
            {
                // Any non-SQL failure is also rolled back and reported to the caller as an
                // IOException.
                tranz.setRollbackOnly();
                throw new IOException(strings[39]);
            }
            finally
            {
                tranz.end();
            }
        }
        else
        {
            // rename when the DSViewServer is remote
            FileHandler fileHandler = FileHandler.getFileHandler(new Long(oid));
            Trace.logInfo(strings[38], strings[36]);
            fileHandler.renameOfflineFiles(oid, newName);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            // The trailing separator stops a sibling from matching. For example, with base
            // /data/offline, /data/offline2/a fails against /data/offline/. The directory itself
            // also fails, because its path lacks the separator.
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Inject
    protected static TransactionManager tranz;

    static
    {
        // Holds 42 entries, which the methods index directly for log text, queries, suffixes and
        // messages.
        String[] decodedStrings = new String[42];
        decodedStrings[0] = decodeString(toXorChars(""));
        decodedStrings[1] = decodeString(toXorChars(""));
        decodedStrings[2] = decodeString(toXorChars(""));
        decodedStrings[3] = decodeString(toXorChars(""));
        decodedStrings[4] = decodeString(toXorChars(""));
        decodedStrings[5] = decodeString(toXorChars(""));
        decodedStrings[6] = decodeString(toXorChars(""));
        decodedStrings[7] = decodeString(toXorChars(""));
        decodedStrings[8] = decodeString(toXorChars(""));
        decodedStrings[9] = decodeString(toXorChars(""));
        decodedStrings[10] = decodeString(toXorChars(""));
        decodedStrings[11] = decodeString(toXorChars(""));
        decodedStrings[12] = decodeString(toXorChars(""));
        decodedStrings[13] = decodeString(toXorChars(""));
        decodedStrings[14] = decodeString(toXorChars(""));
        decodedStrings[15] = decodeString(toXorChars(""));
        decodedStrings[16] = decodeString(toXorChars(""));
        decodedStrings[17] = decodeString(toXorChars(""));
        decodedStrings[18] = decodeString(toXorChars(""));
        decodedStrings[19] = decodeString(toXorChars(""));
        decodedStrings[20] = decodeString(toXorChars(""));
        decodedStrings[21] = decodeString(toXorChars(""));
        decodedStrings[22] = decodeString(toXorChars(""));
        decodedStrings[23] = decodeString(toXorChars(""));
        decodedStrings[24] = decodeString(toXorChars(""));
        decodedStrings[25] = decodeString(toXorChars(""));
        decodedStrings[26] = decodeString(toXorChars(""));
        decodedStrings[27] = decodeString(toXorChars(""));
        decodedStrings[28] = decodeString(toXorChars(""));
        decodedStrings[29] = decodeString(toXorChars(""));
        decodedStrings[30] = decodeString(toXorChars(""));
        decodedStrings[31] = decodeString(toXorChars(""));
        decodedStrings[32] = decodeString(toXorChars(""));
        decodedStrings[33] = decodeString(toXorChars(""));
        decodedStrings[34] = decodeString(toXorChars(""));
        decodedStrings[35] = decodeString(toXorChars(""));
        decodedStrings[36] = decodeString(toXorChars(""));
        decodedStrings[37] = decodeString(toXorChars(""));
        decodedStrings[38] = decodeString(toXorChars(""));
        decodedStrings[39] = decodeString(toXorChars(""));
        decodedStrings[40] = decodeString(toXorChars(""));
        decodedStrings[41] = decodeString(toXorChars(""));
        // Assigned only after every entry is filled, so the final field is never seen partly
        // built.
        strings = decodedStrings;
    }

    private static char[] toXorChars(String str)
    {
        char[] encodedChars = str.toCharArray();
        if (encodedChars.length < 2)
        {
            encodedChars[0] ^= 93;
        }
        return encodedChars;
    }

    private static String decodeString(char[] encodedChars)
    {
        // Works in place on the array passed in rather than on a copy. Char i is XORed with key
        // entry i mod 5.
        char[] decodedChars = encodedChars;
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            decodedChars[i] = (char)(decodedChars[i] ^ xor[i % xor.length]);
        }
        // Interning returns the shared pooled instance for equal text.
        return new String(decodedChars).intern();
    }
    /**
     * Read-only lookup table filled by the static block.
     */
    private static final String[] strings;
}
