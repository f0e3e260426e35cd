/*
 * Supplies bundles for CdcResourceKey by passing each locale request to the static
 * CdcResourceBundle.getBundle. It has no fields. Its serialVersionUID keeps it serializable along
 * with the keys that hold it.
 */
package com.galtetix.ts.i18n;

import java.util.Locale;

/**
 * CDC-specific java.util.ResourceBundle provider.
 *
 * Simply returns a topology-specific ResourceBundle.
 *
 * ResourceBundleProvidable is an object oriented strategy pattern to avoid the global
 * resource key naming conflict problem in large projects. Thus, a CDC-specific key
 * is a ModuleResourceKey to avoid possible collisions with third-party modules.
 * <br>
 *
 */
public class CdcResourceBundleProvider implements ResourceBundleProvidable
{

  private static final long serialVersionUID = 5161739309561145291L;


  /**
   * Gets the resource bundle for a given locale.
   *
   * @param locale locale of the desired resource bundle for CDC
   * @return a topology-specific CdcResourceBundle corresponding to the locale
   */
  public CdcResourceBundle getBundle(Locale locale) {

    return CdcResourceBundle.getBundle(locale);
  }
}
