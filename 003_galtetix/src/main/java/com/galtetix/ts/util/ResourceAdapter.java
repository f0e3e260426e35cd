/*
 * Holds a base name and a locale, loads the bundle only when get is first called, then serves
 * every key from that one bundle.
 */
package com.galtetix.ts.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives access to the strings of one resource bundle (SQL statement texts, event types) by key.
 * The bundle is loaded on the first lookup.
 */
public class ResourceAdapter
{
    private final String baseName;

    private final Locale locale;

    private ResourceBundle bundle;

    /**
     * @param baseName the fully qualified base name of the bundle.
     */
    public ResourceAdapter(String baseName)
    {
        // The default locale is read now, so later changes to it do not affect this adapter.
        this(baseName, Locale.getDefault());
    }

    /**
     * @param baseName the fully qualified base name of the bundle.
     * @param locale the locale of the bundle to use.
     */
    public ResourceAdapter(String baseName, Locale locale)
    {
        this.baseName = baseName;
        this.locale = locale;
    }

    /**
     * @param key the key of the string.
     * @return the string held under the key.
     * @throws java.util.MissingResourceException if the bundle or the key does not exist.
     */
    public synchronized String get(String key)
    {
        // The method is synchronized, so concurrent first calls load the bundle once. If loading
        // throws, bundle stays null and the next call tries again.
        if (bundle == null)
        {
            bundle = ResourceBundle.getBundle(baseName, locale);
        }
        return bundle.getString(key);
    }
}
