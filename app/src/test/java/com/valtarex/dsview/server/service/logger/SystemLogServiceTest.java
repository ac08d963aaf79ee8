/*
 * Writes a log file into the directory held by SystemLogService, stores a SyslogFileRecord
 * carrying that file's hash, and calls verifySyslogFileSign three times: with the file unchanged,
 * after a line is appended, and after the record is deleted and the file restored. The finally
 * block removes any record with that file name, and then the file itself.
 */
package com.valtarex.dsview.server.service.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.file.SyslogFileHelper;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Date;

import org.junit.Test;

/**
 * A data log offered for download is checked against its record on the database test: the file as it was
 * recorded passes, a changed one or one without a record does not.
 */
public class SystemLogServiceTest
{
    @Test
    public void dataLogPassesOnlyAsRecorded() throws Exception
    {
        WebServiceTestSupport.open();
        System.setProperty("dsview.syslog.dir", Files.createTempDirectory("syslog").toString());
        Field dir = SystemLogService.class.getDeclaredField("LOG_DIRECTORY");
        dir.setAccessible(true);
        // The test writes into whatever directory LOG_DIRECTORY holds, read by reflection, and
        // creates it if it is absent.
        File logDir = (File) dir.get(null);
        logDir.mkdirs();
        // nanoTime in the name keeps the files and records of separate runs apart.
        String name = "slt-" + System.nanoTime() + ".log";
        File log = new File(logDir, name);
        Files.write(log.toPath(), "line 1\n".getBytes(StandardCharsets.UTF_8));
        SyslogFileRecord record = GlobalInjectService.getService(SyslogFileRecord.class);
        record.setFileName(name);
        // The hash is taken after the first write, so the record matches only that content.
        record.setHashCode(SyslogFileHelper.hash(log));
        record.setCreateDateTime(new Date());
        record.setModifiedDateTime(new Date());
        record.save();
        try
        {
            assertTrue(SystemLogService.verifySyslogFileSign(name));
            // Appending changes the content, so the stored hash no longer matches.
            Files.write(log.toPath(), "line 2\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            assertFalse("changed", SystemLogService.verifySyslogFileSign(name));
            record.delete();
            // Same bytes as the first write, so only the missing record can make this check fail.
            Files.write(log.toPath(), "line 1\n".getBytes(StandardCharsets.UTF_8));
            assertFalse("no record", SystemLogService.verifySyslogFileSign(name));
        }
        finally
        {
            // Deletes by name rather than through record, because on the normal path that record
            // has already been deleted.
            SyslogFileRecord.deleteAll("o.fileName = ?1", name);
            log.delete();
        }
    }
}
