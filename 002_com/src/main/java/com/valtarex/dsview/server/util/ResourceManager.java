/*
 * Keeps one process-wide table of string bundles, keyed by locale and gathered from registered
 * providers. Each provider hands over a map from locale to a bundle of entries, and mergeBundles
 * folds those into per-locale maps, so a provider merged later overrides equal keys from earlier
 * ones. registerProvider merges the new provider at once, while removing a provider or a detected
 * change rebuilds the whole table from every provider in list order. determineLocale separately
 * derives a locale suffix from a file name.
 */
package com.valtarex.dsview.server.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceManager
{
    /**
     * Assigned once in the static block below from the string table.
     */
    public static final String DSVIEW_DEFAULT_LOCALE;

    private static ResourceManager instance;

    /**
     * Providers in registration order; the list is synchronized, and code that iterates it holds
     * its lock as such a list requires.
     */
    private List providers;

    /**
     * Maps a locale string, or null, to a map of entries; reloadResources replaces the whole map
     * rather than editing it.
     */
    private Map localeMaps;

    /**
     * Time in milliseconds of the last full reload, passed to providers to ask whether anything
     * changed since then; 0 until the first reload.
     */
    private long lastRefresh;

    // Key under which the bundle for the null locale is also stored
    private static final String defaultKey = decode(toChars(""));

    static {
        DSVIEW_DEFAULT_LOCALE = decode(toChars(""));
    }

    private ResourceManager()
    {
        providers = Collections.synchronizedList(new ArrayList());
        localeMaps = new HashMap();
        lastRefresh = 0;
        // The standard provider is added without merging, so its bundles enter the table only once
        // reloadResources runs, from removeProvider or from refreshResources.
        addProvider(new StandardResourceProvider(), false);
    }

    public static synchronized ResourceManager getInstance()
    {
        if (instance == null)
            instance = new ResourceManager();

        return instance;
    }

    public static void registerProvider(ResourceProvider provider)
    {
        getInstance().addProvider(provider, true);
    }

    public void addProvider(ResourceProvider provider, boolean reloadNow)
    {
        // A provider already in the list (by equals) is ignored, so its bundles are not merged
        // twice.
        if (!providers.contains(provider)) {
            providers.add(provider);
            if (reloadNow)
                mergeBundles(localeMaps, provider.getResourceBundles());
        }
    }

    public static void unRegisterProvider(ResourceProvider provider)
    {
        getInstance().removeProvider(provider);
    }

    public void removeProvider(ResourceProvider provider)
    {
        providers.remove(provider);
        // A full rebuild is used because entries already merged into the shared per-locale maps
        // cannot be taken back out one provider at a time.
        reloadResources();
    }

    public static void refreshResources()
    {
        // Rebuilds only when at least one provider reports a change since lastRefresh.
        if (getInstance().anyProviderChanged())
            getInstance().reloadResources();
    }

    private boolean anyProviderChanged()
    {
        synchronized (providers) {
            for (Iterator iter = providers.iterator(); iter.hasNext();) {
                if (((ResourceProvider) iter.next()).anyResourceBundleChanges(lastRefresh))
                    return true;
            }
            return false;
        }
    }

    private void reloadResources()
    {
        lastRefresh = System.currentTimeMillis();
        Map tempLocaleMap = new HashMap();
        synchronized (providers) {
            for (Iterator iter = providers.iterator(); iter.hasNext();) {
                ResourceProvider provider = (ResourceProvider) iter.next();
                mergeBundles(tempLocaleMap, provider.getResourceBundles());
            }
        }
        // The new table is built aside and swapped in with one assignment, so callers of
        // getLocaleMaps see either the old or the new table, never one half built.
        localeMaps = tempLocaleMap;
    }

    private void mergeBundles(Map destBundles, Map newBundles)
    {
        for (Iterator iter = newBundles.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String locale = (String) entry.getKey();
            Map bundle = (Map) entry.getValue();
            Map destBundle = (Map) destBundles.get(locale);
            if (destBundle == null) {
                destBundle = new HashMap();
                destBundles.put(locale, destBundle);
                // The null locale also gets a second key pointing at the same map object, so later
                // merges into either key show under both.
                if (locale == null)
                    destBundles.put(defaultKey, destBundle);
            }
            destBundle.putAll(bundle);
        }
    }

    public static Map getLocaleMaps()
    {
        return getInstance().localeMaps;
    }

    public static String determineLocale(String filename)
    {
        String locale = null;

        // Take a trailing "_xx" suffix, or "_xx_yy" when present
        if (filename.length() >= 3 && filename.charAt(filename.length() - 3) == '_') {
            // Example: "messages_fr" yields "fr", and "messages_fr_CA", with '_' six from the end,
            // yields "fr_CA"; names under 3 characters or without that underscore yield null.
            locale = filename.substring(filename.length() - 2);
            if (filename.length() >= 6
                && filename.charAt(filename.length() - 6) == '_')
            {
                locale = filename.substring(filename.length() - 5);
            }
        }
        return locale;
    }

    //
    // String table decoding
    //
    private static char[] toChars(String s) {
        char[] v = s.toCharArray();
        if (v.length < 2)
            v[0] ^= 35;
        return v;
    }

    private static String decode(char[] v) {
        char[] buf = new char[v.length];
        int m;
        for (int i=0, n = buf.length; i < n; i++) {
            m = i % 5;
            char b;
            switch (m) {
                case 0: b = '#'; break;
                case 1: b = '\''; break;
                case 2: b = 'j'; break;
                case 3: b = '\n'; break;
                default: b = '#'; break;
            }
            buf[i] = (char)(v[i] ^ b);
        }
        return new String(buf).intern();
    }
}
