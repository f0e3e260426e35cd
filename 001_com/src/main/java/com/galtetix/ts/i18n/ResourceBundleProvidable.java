/*
 * Maps a locale to a CdcResourceBundle. It extends Serializable because ModuleResourceKey, which
 * is Serializable, keeps a provider in a non-transient field.
 */
package com.galtetix.ts.i18n;

import java.io.Serializable;
import java.util.Locale;

/**
 * <p>
 * Provide a way to get specific Locale-bound resource bundles for string lookups in an application
 * </p>
 * <p>
 * This provider interface allows an application to apply any strategy it deems appropriate
 * to get Locale-specific resource bundles.
 * </p>
 *
 */
public interface ResourceBundleProvidable extends Serializable
{

    public abstract CdcResourceBundle getBundle(Locale locale);

}
