/*
 * Provides static shortcuts that build a LocalizableString and encode it in one step. decode
 * always uses a fresh CdcResourceBundleProvider, so decoded keys resolve through CDC bundles.
 */
package com.galtetix.ts.i18n;

/**
 * <p>Application messages represented as an internationalizable type.
 * </p>
 * <p>This helper class exposes an easy way to create a
 * <code>LocalizableString</code> and similar methods to decode
 * a previously created encoding of a String into a <code>LocalizableString</code>.
 * This class works with the default provider type for the translation.
 * </p>
 *
 */
public class Messages {
   private Messages () {
        // do nothing
   }

   public static String encode (ModuleResourceKey key) {
        // The cast selects the Object[] overload; a bare null would be ambiguous with the String
        // overload.
        return encode(key, (Object[]) null);
   }

   public static String encode (ModuleResourceKey key, Object[] args) {
      return (new LocalizableString(key, args)).asEncodedString();
   }

   public static LocalizableString decode (String encodedStr) {
       if (null == encodedStr) {
           return null;
       }
       return LocalizableString.decode(encodedStr, new CdcResourceBundleProvider());
   }

   /**
    * Runs the full decode, including deserialization. With assertions enabled, an unknown key or
    * mismatched arguments throw instead of returning false.
    */
   public static boolean isEncoded (String encodedStr) {
       return decode(encodedStr) != null;
   }

   public static String encode (ModuleResourceKey key, String param) {
       return encode(key, (Object[]) new String[] {param});
   }

   public static String encode (ModuleResourceKey key, String param0, String param1) {
       return encode(key, (Object[]) new String[] {param0, param1});
   }

   public static String encode (ModuleResourceKey key, String param0, String param1, String param2) {
       return encode(key, (Object[]) new String[] {param0, param1, param2});
   }

}
