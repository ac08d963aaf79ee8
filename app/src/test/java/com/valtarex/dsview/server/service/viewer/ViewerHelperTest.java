/*
 * Runs ViewerHelper's file steps in the order an upgrade uses them: list the JAR's entries, back
 * up each file they name under the base folder, unpack the JAR over that folder, then restore
 * every file from its backup path. Each test builds its JARs in the temporary folder through
 * jar(...), so nothing outside that folder is touched. The second test covers parseViewer's two
 * refusals: a JAR that opens but names no viewers, and a file that is not a JAR at all, each with
 * its own error code.
 */
package com.valtarex.dsview.server.service.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file steps a viewer upgrade runs through (ViewerService, whose hidden strings keep it from loading,
 * calls them): the JAR's files, their backups, unpacking over them and the roll-back; a JAR that lists
 * no viewers is refused.
 */
public class ViewerHelperTest
{
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so the JARs and the base
     * folder never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in pairs of entry name and text; an odd count makes namesAndTexts[i + 1]
     * throw ArrayIndexOutOfBoundsException.
     */
    private File jar(String... namesAndTexts) throws Exception
    {
        File jar = tmp.newFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
        {
            // The "lib/" directory entry comes first, and the list checked at the first assertion
            // leaves it out, so getFilesListFromJar returns only file entries.
            out.putNextEntry(new JarEntry("lib/"));
            for (int i = 0; i < namesAndTexts.length; i += 2)
            {
                out.putNextEntry(new JarEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return jar;
    }

    private static String read(File f) throws Exception
    {
        // Reads the whole file as UTF-8, matching the encoding jar(...) writes with.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void upgradeBacksUpUnpacksAndRollsBack() throws Exception
    {
        File jar = jar("lib/old.jar", "new old", "lib/added.jar", "added");
        try (JarFile jarFile = new JarFile(jar))
        {
            // The list keeps the JAR's entry order: old.jar, then added.jar.
            assertEquals(Arrays.asList("lib/old.jar", "lib/added.jar"), ViewerHelper.getFilesListFromJar(jarFile));
        }
        // Only old.jar exists before the upgrade, holding "installed"; added.jar has no file yet.
        File base = tmp.newFolder();
        File old = new File(base, "lib/old.jar");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "installed".getBytes(StandardCharsets.UTF_8));
        String added = new File(base, "lib/added.jar").getPath();

        // 0 means a backup was made of an existing file.
        assertEquals(0, ViewerHelper.backupTemplateFile(old.getPath()));
        assertEquals("nothing to back up", 1, ViewerHelper.backupTemplateFile(added));
        // Each entry is written at its path relative to base, overwriting old.jar and creating
        // added.jar.
        ViewerHelper.unJar(jar, base);
        assertEquals("new old", read(old));
        assertEquals("added", read(new File(added)));

        // restoreTemplateFile takes the backup's path, the file path plus BACKUP_SUFFIX; for
        // added.jar no backup exists, and restoring it removes the unpacked file.
        ViewerHelper.restoreTemplateFile(old.getPath() + ViewerHelper.BACKUP_SUFFIX);
        ViewerHelper.restoreTemplateFile(added + ViewerHelper.BACKUP_SUFFIX);
        assertEquals("installed", read(old));
        assertFalse("a file the upgrade brought is removed", new File(added).exists());
    }

    @Test
    public void jarWithoutViewerListIsRefused() throws Exception
    {
        try
        {
            // The JAR opens but only holds lib/a.jar, so it is refused as not a valid viewer JAR.
            ViewerHelper.parseViewer(jar("lib/a.jar", "a"), null);
            fail();
        }
        catch (ViewerOperationException e)
        {
            assertEquals(ViewerErrorCode.JAR_FILE_NOT_VALID, e.getErrorCode());
        }
        try
        {
            // An empty file cannot be opened as a JAR at all, which gives an I/O error code
            // instead.
            ViewerHelper.parseViewer(tmp.newFile(), null);
            fail();
        }
        catch (ViewerOperationException e)
        {
            assertEquals("not a JAR", ViewerErrorCode.FILE_IO_ERROR, e.getErrorCode());
        }
    }
}
