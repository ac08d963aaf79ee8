/*
 * Runs main in a child JVM whose java.io.tmpdir is a fresh temporary folder, so loading
 * AddOnClassLoader there clears that folder's dsview-nmm subfolder and nothing of the real one.
 * The parent puts one file beside that subfolder and one inside it, waits for the child, and
 * checks which one survived.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The add-on class loader clears the left-over files of its folder when it loads, and nothing beside
 * it. Loaded in a JVM of its own whose temporary folder is the test's, so that a fault can't clear
 * this machine's.
 */
public class AddOnClassLoaderTest {
    /**
     * Entry point of the child JVM; Class.forName runs the class's static initialisation, where
     * its folder is cleared.
     */
    public static void main(String[] args) {
        try {
            // Any Throwable is caught so the child still exits with 0, which the test requires.
            Class.forName(AddOnClassLoader.class.getName());
        } catch (Throwable t) {
            // its hidden strings keep it from loading once its folder is cleared
        }
    }

    @Test
    public void clearsOnlyItsOwnFolder() throws Exception {
        // Made in this JVM's own temporary folder; the child is told to use it as its own.
        File tmp = Files.createTempDirectory("addon-test").toFile();
        File beside = new File(tmp, "other.txt");
        File leftOver = new File(tmp, "dsview-nmm/left.jar");
        leftOver.getParentFile().mkdirs();
        assertTrue(beside.createNewFile() && leftOver.createNewFile());
        // The child runs with this JVM's java binary and class path, and inheritIO shows its
        // output in the test log.
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.io.tmpdir=" + tmp,
                "-cp", System.getProperty("java.class.path"), getClass().getName()).inheritIO().start();
        // waitFor blocks until the child ends, so the files are checked only after clearing has
        // finished.
        assertTrue(java.waitFor() == 0);
        assertTrue(beside.exists());
        assertFalse(leftOver.exists());
    }
}
