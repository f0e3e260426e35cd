/*
 * Wraps a ResourceBundle so that looking up a missing key yields a readable placeholder message
 * instead of an exception. getFormatString is the lookup path used by LocalizableString and
 * ModuleResourceKey. getLocale reports the locale of the bundle actually loaded, which callers use
 * for MessageFormat.
 */
package com.galtetix.ts.i18n;

import com.galtetix.ts.TransformationServerProduct;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A wrapper around the standard Java ResourceBundle so that we can
 *    implement a most specific default.
 *
 */
public final class CdcResourceBundle
{

  private final ResourceBundle bundle;

  CdcResourceBundle (ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * Returns the value of the given key in this resource bundle with
   *    the given locale. If the key does not exist, then a string
   *    is returned which indicates an unknown key. The user of
   *    this function will not be able to tell if something has failed.
   *
   * @param key key of the resource to lookup
   *
   * @return registered resource associated with that key
   */
  public String getFormatString(String key) {
      String formattedString = "";
      // Handles a missing key. With assertions enabled, the assert throws AssertionError naming
      // the key. Otherwise the resource-missing entry is formatted with the key as argument 0 and
      // the product name as argument 1. If that entry is missing too, the empty string is
      // returned.
      try {
          formattedString = bundle.getString(key);
      } catch (MissingResourceException e) {
          // We want to fail when in dev mode.  Note the use of "assert".
          assert false: "Add the resource entry '" + key + "' to the cdc_resource_file.properties" ;
          try
          {
              formattedString = bundle.getString(ResourceKey.ResourceBundle_ResourceMissingException.getKeyString());
              formattedString = new MessageFormat(formattedString, this.getLocale()).format(new String[] {key, TransformationServerProduct.getProductName()});
          }
          catch (MissingResourceException e1)
          {
              // no missing-resource message available either; keep the current value
          }
      }

      return formattedString;
  }


  public Locale getLocale() {
    return bundle.getLocale();
  }

}
