/*
 * Binds every key string to one shared CdcResourceBundleProvider, so all such keys resolve through
 * the same bundles without each creating a provider.
 */
package com.galtetix.ts.i18n;

/**
 * CDC-specific resource key
 *
 * A key in the resource bundle with which to lookup the resource value,
 *    bound to the CDC resource bundle provider.
 * <br>
 *
 */
public class CdcResourceKey extends ModuleResourceKey {

  private final static ResourceBundleProvidable bundleProvider = new CdcResourceBundleProvider();

  public CdcResourceKey(String keyString) {
    super(keyString, bundleProvider);
  }

}
