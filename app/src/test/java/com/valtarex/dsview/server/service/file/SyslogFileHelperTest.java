/*
 * Tests SyslogFileHelper on files in a temporary folder. Archiving moves a log into a zip of the
 * same name in the archive folder, which sits inside the log folder, and a second archive of the
 * same file fails. The hash of a missing file is an empty string. On the database test, the
 * offline clean-up keeps records of files found live or zipped, drops the rest, and refreshes a
 * live file's size. Records are tagged with a nanoTime prefix and deleted by it afterwards.
 */
package com.valtarex.dsview.server.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data log files the syslog service keeps: archiving one into the zip of the archive folder inside the
 * log folder, the hash that a file's record keeps, and the offline sync's clean-up of records.
 */
public class SyslogFileHelperTest
{
    /**
     * A new folder for each test, deleted by JUnit when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8, so "abc" is three bytes and "12345" is five.
     */
    private File write(File dir, String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void archivesLogIntoZipAndHashesIt() throws Exception
    {
        File logDir = tmp.newFolder("syslog");
        File log = write(logDir, "kvm_1.log", "abc");
        // The hex digest expected for the three bytes "abc": 64 hex digits.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SyslogFileHelper.hash(log));
        // A file that does not exist yields an empty string rather than an exception.
        assertEquals("unreadable", "", SyslogFileHelper.hash(new File(logDir, "none.log")));

        // The archive folder is not created beforehand. Only the file name and this path are
        // passed, so the log is found in the archive folder's parent, the layout the test sets up.
        String archiveDir = new File(logDir, "archive").getPath();
        assertTrue(SyslogFileHelper.ArchiveSyslogFile("kvm_1.log", archiveDir, null, null));
        // Archiving removes the original log.
        assertFalse(log.exists());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(archiveDir, "kvm_1.log.zip"))))
        {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("kvm_1.log", entry.getName());
            byte[] buf = new byte[16];
            // One entry named after the log, holding its three bytes.
            assertEquals(3, zip.read(buf));
            assertEquals("abc", new String(buf, 0, 3, StandardCharsets.UTF_8));
        }
        // The source is already gone, so the same archive call now returns false.
        assertFalse("gone already", SyslogFileHelper.ArchiveSyslogFile("kvm_1.log", archiveDir, null, null));
    }

    @Test
    public void offlineSyncKeepsRecordsOfFilesPresentOrArchived() throws Exception
    {
        WebServiceTestSupport.open();
        File logDir = tmp.newFolder("logs");
        // Made by hand here, since the clean-up is given both folders.
        File archiveDir = new File(logDir, "archive");
        archiveDir.mkdirs();
        String id = "sfh-" + System.nanoTime();
        write(logDir, id + "-live.log", "12345");
        // The -old log exists only as a zip in the archive folder, and the -gone log exists
        // nowhere.
        write(archiveDir, id + "-old.log.zip", "z");
        List<SyslogFileRecord> records = new ArrayList<SyslogFileRecord>();
        for (String name : new String[] {id + "-live.log", id + "-old.log", id + "-gone.log"})
        {
            SyslogFileRecord r = GlobalInjectService.getService(SyslogFileRecord.class);
            r.setFileName(name);
            // Each record starts at size 1, so the refresh is visible when the live file's record
            // becomes 5.
            r.setSize(1);
            r.setCreateDateTime(new Date());
            r.setModifiedDateTime(new Date());
            r.save();
            records.add(r);
        }
        try
        {
            // Clean-up runs first, dropping the -gone record, and the size refresh runs on what
            // remains.
            SyslogFileHelper.clearOfflineFiles(logDir.getPath(), archiveDir.getPath(), records);
            SyslogFileHelper.refreshFileSize(logDir.getPath(), archiveDir.getPath(), records);
            assertEquals(5L, SyslogFileRecord.find("o.fileName = ?1", id + "-live.log").getSize());
            assertNotNull(SyslogFileRecord.find("o.fileName = ?1", id + "-old.log"));
            assertNull(SyslogFileRecord.find("o.fileName = ?1", id + "-gone.log"));
        }
        finally
        {
            // Runs even if an assertion fails, so no records with this id are left in the shared
            // database.
            SyslogFileRecord.deleteAll("o.fileName like ?1", id + "%");
        }
    }
}
