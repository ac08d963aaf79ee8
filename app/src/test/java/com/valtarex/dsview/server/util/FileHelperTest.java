/*
 * Asks FileHelper for an output stream to a file in a folder that does not exist yet, then checks
 * that the file is locked while open and counts as written only once it holds bytes.
 * isNonEmptyFileExist is false before the stream is opened and while the file is still empty, and
 * true after the four bytes are written and the stream is closed.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The local file of an export task: its folders are made, it stays locked while open, and it counts
 * as written only once it holds data.
 */
public class FileHelperTest {
    @Test
    public void writesALockedFileInFoldersItMakes() throws Exception {
        // The "exports" folder is missing, so getOutputStream has to create it.
        String path = Files.createTempDirectory("filehelper").toString() + "/exports/audit.csv";
        assertFalse(FileHelper.isNonEmptyFileExist(path, null, null));
        FileObject file = FileHelper.getOutputStream(path, null, null);
        try (RandomAccessFile other = new RandomAccessFile(path, "rw")) {
            // the lock is the JVM's: another channel of this JVM is refused as well
            try {
                // tryLock gives null when the lock is held elsewhere and throws
                // OverlappingFileLockException when this JVM holds it; either outcome passes.
                FileLock lock = other.getChannel().tryLock();
                assertEquals(null, lock);
            } catch (OverlappingFileLockException expected) {
            }
        }
        // The file exists now but holds no bytes, so it does not count yet.
        assertFalse(FileHelper.isNonEmptyFileExist(path, null, null));
        file.m_os.write("a,b\n".getBytes());
        // "a,b\n" is 4 bytes, and getFileSize counts them before close.
        assertEquals(4, file.getFileSize());
        file.close();
        assertTrue(FileHelper.isNonEmptyFileExist(path, null, null));
        // After close all 4 bytes are on disk.
        assertEquals(4, new File(path).length());
    }
}
