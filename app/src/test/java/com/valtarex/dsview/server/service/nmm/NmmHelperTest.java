/*
 * Builds throwaway jars and checks that validateSignedJarFile accepts a jar holding only a
 * META-INF entry but throws SecurityException once an unsigned class entry is present. A second
 * test fixes the order given by compareNmmVersions and the form of the id returned by
 * getUniqueNmmId.
 */
package com.valtarex.dsview.server.service.nmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * The checks of a plug-in as the server loads and compares it: the signature of its jar, its version.
 */
public class NmmHelperTest
{
    /**
     * Each entry's content is just its own name in bytes, and no signature is written, so every
     * jar built here is unsigned. The file is removed when the JVM exits.
     */
    private static File jar(String... entries) throws Exception
    {
        File file = File.createTempFile("plugin", ".jar");
        file.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file)))
        {
            for (String entry : entries)
            {
                out.putNextEntry(new JarEntry(entry));
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void anUnsignedPlugInIsRefused() throws Exception
    {
        // No exception is expected here: a jar whose only entry lies under META-INF passes.
        NmmHelper.validateSignedJarFile(jar("META-INF/plugin.xml"));
        try
        {
            NmmHelper.validateSignedJarFile(jar("META-INF/plugin.xml", "com/x/Plugin.class"));
            fail("unsigned class accepted");
        }
        catch (SecurityException expected)
        {
        }
    }

    @Test
    public void versionsCompareByTheirNumbersPartByPart()
    {
        assertTrue(NmmHelper.compareNmmVersions("1.10.0", "1.9.3") > 0);
        assertTrue(NmmHelper.compareNmmVersions("2.0", "10.0") < 0);
        // A missing trailing part counts as equal to 0.
        assertEquals(0, NmmHelper.compareNmmVersions("3.1", "3.1.0"));
        // Parts that are not numbers still order, with b after a.
        assertTrue(NmmHelper.compareNmmVersions("3.1.b", "3.1.a") > 0);
        assertTrue(NmmHelper.compareNmmVersions(null, "1") < 0);
        // Vendor and id are joined by a dot, and an empty vendor leaves the id on its own.
        assertEquals("acme.kvm", NmmHelper.getUniqueNmmId("kvm", "acme"));
        assertEquals("kvm", NmmHelper.getUniqueNmmId("kvm", ""));
    }
}
