/*
 * Keeps the data log files of the log folder and their SyslogFileRecord rows in step. The archive
 * folder is taken to sit inside the log folder. ArchiveSyslogFile finds the log file in the
 * archive folder's parent and zips it into the archive folder. clearOfflineFiles counts a file as
 * present if it is in the log folder or archived there as <name>.zip. syncOfflineFiles adds
 * records for unrecorded files, each carrying the SHA-256 from hash, and refreshFileSize updates
 * the recorded sizes.
 */
package com.valtarex.dsview.server.service.file;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data log files on disk and their records: archiving a log file into a
 * zip of the archive folder (the archive folder lies in the log folder), the
 * offline sync (log files without a record get one, records whose file is
 * gone are deleted, sizes are brought up to date) and the hash each record
 * keeps of its file.
 */
public class SyslogFileHelper
{
    @Inject
    protected static TransactionManager tranz;

    private SyslogFileHelper()
    {
    }

    /** The SHA-256 of the file, in hex; "" when it can't be read. */
    public static String hash(File file)
    {
        try
        {
            // Every Java platform must provide SHA-256, so NoSuchAlgorithmException is not
            // expected and is turned into an unchecked error.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream in = new FileInputStream(file);
            try
            {
                byte[] buffer = new byte[8192];
                // The file is read in 8 KB blocks, and only the n bytes actually read go into the
                // digest.
                for (int n; (n = in.read(buffer)) > 0;)
                {
                    digest.update(buffer, 0, n);
                }
            }
            finally
            {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
            {
                // Each byte becomes two lowercase, zero-padded hex digits, so 0x0a shows as "0a"
                // and the 32-byte digest gives a 64-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (IOException e)
        {
            // A missing or unreadable file hashes to "", and that is the value syncOfflineFiles
            // stores on its record.
            return "";
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Moves the log file into the zip of the archive folder (named archiveName,
     * else after the file); true when it was archived. The zip takes no key.
     */
    public static boolean ArchiveSyslogFile(String fileName, String archiveDir, String archiveName, String archiveKey)
    {
        File archiveFolder = new File(archiveDir);
        // Only the base name of fileName counts, and the file is looked up in the archive folder's
        // parent: archiveDir "/logs/archive" with fileName "x/a.log" looks for "/logs/a.log".
        File file = new File(archiveFolder.getParentFile(), new File(fileName).getName());
        if (!file.exists())
        {
            return false;
        }
        // The folder is made before the zip is opened, because FileOutputStream fails when the
        // folder is missing. The false that mkdirs returns for an existing folder is ignored.
        archiveFolder.mkdirs();
        // A null or empty archiveName gives "a.log.zip" for "a.log"; an existing zip of that name
        // is overwritten.
        String zipName = archiveName == null || archiveName.length() == 0 ? file.getName() + ".zip" : archiveName;
        try
        {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(archiveFolder, zipName)));
            InputStream in = new FileInputStream(file);
            try
            {
                // Each zip holds one entry, named after the file without its folder.
                zip.putNextEntry(new ZipEntry(file.getName()));
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;)
                {
                    zip.write(buffer, 0, n);
                }
                zip.closeEntry();
            }
            finally
            {
                in.close();
                zip.close();
            }
            // The zip is complete and closed before the file is deleted; if the delete fails, the
            // method returns false even though the zip exists.
            return file.delete();
        }
        catch (IOException e)
        {
            // A read or write error is logged and reported as false. The log file stays in place,
            // and a partly written zip may remain.
            Trace.logError(SyslogFileHelper.class.getName(), fileName, e);
            return false;
        }
    }

    private static Set<String> names(List records)
    {
        Set<String> names = new HashSet<String>();
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            // Record file names exactly as stored, which syncOfflineFiles compares with the bare
            // names that listFiles gives.
            names.add(((SyslogFileRecord) it.next()).getFileName());
        }
        return names;
    }

    /**
     * Gives each log file of the log folder that has no record a record of
     * this server (type 0, or the sync mode when it is not 0).
     */
    public static void syncOfflineFiles(String logDir, String archiveDir, List records, int syncMode)
            throws SQLException
    {
        Set<String> known = names(records);
        // listFiles returns null when logDir is not a readable directory, and the loop then adds
        // nothing.
        File[] files = new File(logDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            File file = files[i];
            // Subfolders, such as the archive folder, are skipped, as are files already named in
            // records, so a file gets one record as long as records holds the saved ones.
            if (!file.isFile() || known.contains(file.getName()))
            {
                continue;
            }
            SyslogFileRecord record = GlobalInjectService.getService(SyslogFileRecord.class);
            // Both dates take the file's last-modified time; the new record belongs to this server
            // and its type is syncMode as given.
            Date modified = new Date(file.lastModified());
            record.setFileName(file.getName());
            record.setHashCode(hash(file));
            record.setDsviewServerId(DSViewServer.getThisServer().getOid());
            record.setSize(file.length());
            record.setType(syncMode);
            record.setCreateDateTime(modified);
            record.setModifiedDateTime(modified);
            record.save();
        }
    }

    /**
     * Deletes the records whose file is neither in the log folder nor archived.
     */
    public static void clearOfflineFiles(String logDir, String archiveDir, List records) throws SQLException
    {
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            SyslogFileRecord record = (SyslogFileRecord) it.next();
            String name = new File(record.getFileName()).getName();
            // The record's name is cut to its base name first. The record stays while its file is
            // in the log folder or archived as <name>.zip in archiveDir.
            if (!new File(logDir, name).exists() && !new File(archiveDir, name + ".zip").exists())
            {
                record.delete();
            }
        }
    }

    /**
     * Brings the recorded sizes of the files in the log folder up to date.
     */
    public static void refreshFileSize(String logDir, String archiveDir, List records) throws SQLException
    {
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            SyslogFileRecord record = (SyslogFileRecord) it.next();
            File file = new File(logDir, new File(record.getFileName()).getName());
            // Files gone from the log folder are not touched here, and a record is saved only when
            // its size differs.
            if (file.exists() && file.length() != record.getSize())
            {
                record.setSize(file.length());
                record.save();
            }
        }
    }
}
