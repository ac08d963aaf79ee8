/*
 * Calls DSViewServerProperties.main twice with a temporary home folder and the port key, capturing
 * what it prints. The first call only has bin/ports.properties and prints its https value, 8443;
 * the second call runs after etc/https.cfg is written, and the port read from that file's first
 * two bytes wins. Upper and lower case keys both work.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class DSViewServerPropertiesTest
{
    /** The start script's port lookup: ports.properties, overridden by the first two bytes of etc/https.cfg. */
    @Test
    public void httpsPortComesFromPortsPropertiesThenHttpsCfg() throws Exception
    {
        // the class reads dsview-server.properties of the working directory when it loads
        File properties = new File(DSViewServerProperties.DSVIEW_PROPERTIES_FILE);
        // Records whether the test made the properties file, so only a file it made is deleted
        // afterwards.
        boolean made = !properties.exists();
        if (made)
        {
            // Written only when no such file exists in the working directory.
            Files.write(properties.toPath(), "InstallDate=1\nComputerName=a\nMachineGUID=b\nTimeValue=2\n".getBytes());
        }
        File home = Files.createTempDirectory("dsview-home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "etc").mkdirs();
        Files.write(new File(home, "bin/ports.properties").toPath(), "https=8443\n".getBytes());
        // Kept so the real standard output can be restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try
        {
            // Autoflush makes sure each printed line reaches the buffer before it is read.
            System.setOut(new PrintStream(printed, true));
            DSViewServerProperties.main(new String[] { home.getPath(), "PORT" });
            try (FileOutputStream cfg = new FileOutputStream(new File(home, "etc/https.cfg")))
            {
                // Read as a big-endian pair, 0x01 and 0xBB give 1 * 256 + 187 = 443; the trailing
                // 't' is not part of the port.
                cfg.write(new byte[] { 0x01, (byte) 0xBB, 't' });
            }
            DSViewServerProperties.main(new String[] { home.getPath(), "port" });
        }
        finally
        {
            // Restored even when main throws, so later tests print to the real output again.
            System.setOut(out);
            if (made)
            {
                properties.delete();
            }
        }
        // Carriage returns are removed so the comparison holds on any platform's line endings.
        assertEquals("8443\n443\n", printed.toString().replace("\r", ""));
    }
}
