package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Copies the settings of ../etc/system.properties (relative to the working directory, the
 * server's bin folder) into the system properties, when the file is there.
 */
public class SystemPropertyLoader implements Runnable
{
    static final String SYSTEM_PROPERTIES_FILE = "../etc/system.properties";

    @Override
    public void run()
    {
        File file = new File(SYSTEM_PROPERTIES_FILE);
        if (!file.exists())
        {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            properties.load(in);
        }
        catch (IOException e)
        {
            Trace.logError("SystemPropertyLoader", "unreadable " + file, e);
            return;
        }
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            System.setProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }
}
