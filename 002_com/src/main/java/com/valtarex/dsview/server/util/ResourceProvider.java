package com.valtarex.dsview.server.util;

import java.util.Map;

/**
 * A source of localized texts for the {@link ResourceManager}: the product itself and each
 * plug-in.
 */
public interface ResourceProvider
{
    /**
     * The texts by locale: a map from the locale name ("de", "pt_BR"; null for the default
     * texts) to a map from key to text.
     */
    public Map getResourceBundles();

    /** Whether the texts changed after the given time (in milliseconds). */
    public boolean anyResourceBundleChanges(long lastRefresh);
}
