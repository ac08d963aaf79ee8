/*
 * Loads the product's own texts from classpath properties files once, on the first call to
 * getResourceBundles, and keys them by language code, with null for the default texts. Later calls
 * return the same map, and the change check reports a change only until that first load.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The product's own texts: the classpath resources ApplicationResources.properties (the default
 * texts) and ApplicationResources_xx.properties (those of language xx). They don't change while
 * the server runs.
 */
class StandardResourceProvider implements ResourceProvider
{
    static final String BUNDLE = "ApplicationResources";

    private Map bundles;

    @Override
    public synchronized Map getResourceBundles()
    {
        // Synchronized and lazy, so concurrent first calls load the files only once.
        if (bundles == null)
        {
            bundles = new HashMap();
            load(null);
            // Only plain ISO language codes are tried, so a file named for a language and country,
            // such as _pt_BR, is never loaded here.
            String[] languages = Locale.getISOLanguages();
            for (int i = 0; i < languages.length; i++)
            {
                load(languages[i]);
            }
        }
        return bundles;
    }

    private void load(String locale)
    {
        String name = BUNDLE + (locale == null ? "" : "_" + locale) + ".properties";
        InputStream in = StandardResourceProvider.class.getClassLoader().getResourceAsStream(name);
        // A language with no file is skipped without an entry, and so is a missing default file.
        if (in == null)
        {
            return;
        }
        try
        {
            Properties texts = new Properties();
            texts.load(in);
            // The null key for the default texts works because HashMap allows a null key.
            bundles.put(locale, new HashMap(texts));
        }
        catch (IOException e)
        {
            Trace.logError("StandardResourceProvider", "unreadable " + name, e);
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // read already
            }
        }
    }

    @Override
    public boolean anyResourceBundleChanges(long lastRefresh)
    {
        // True only before the first load, so the manager's first refresh always reads the texts
        // and later checks never find a change.
        return bundles == null;
    }
}
