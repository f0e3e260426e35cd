/*
 * Holds a resource key plus optional arguments and resolves them into text only when asked, using
 * the bundle the key's provider returns for a locale. asEncodedString packs the key and serialized
 * arguments into a delimited string of letters that can travel inside ordinary exception messages.
 * decode reverses this and binds the key to the provider it is given. Encoding keeps neither the
 * cause link nor the key's original provider.
 */
package com.galtetix.ts.i18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * An unresolved String which can be turned into a localized String.
 *
 * It holds a resource key and
 *     possibly arguments for later on to be translated, in the relevant locale.
 *
 */
public final class LocalizableString implements Serializable
{

  private static final long serialVersionUID = 450449296386104577L;

  /**
   * Marks the start, the key/argument boundary and the end of the encoded form; the letter-encoded
   * arguments can never contain it.
   */
  private static final String DELIM = "~!~";

  /**
   * The class representation of the given CDC resource key */
  private final ModuleResourceKey resourceKey;

  /**
   * The parameters which fill in the holes in the
   *    localized format string */
  private final Object[] args;

  /**
   * Any related LocalizableString which caused this one.
   */
  private LocalizableString cause;

  /**
   * <p>
   * Basic way to create a LocalizableString.  Basically the simplest representation
   * of how to have a object which can be translatable at a later time.
   * </p>
   *
   * @param resourceKey a key convertible into a resource in a certain
   *    locale.
   */
  public LocalizableString(ModuleResourceKey resourceKey) {
      this(resourceKey, null, (LocalizableString) null);
  }

  public LocalizableString(ModuleResourceKey resourceKey, Object[] args) {
      this(resourceKey, args, null);
  }

  /**
   * This is a very flexible and powerful way to construct a LocalizableString
   *    as it allows one to create the nested representations throughout the
   *    system. Note the final argument.
   *
   * @param resourceKey key of the corresponding format string
   * @param args the message arguments to inject into the message
   * @param cause any other LocalizableString which caused this one
   */
  public LocalizableString(ModuleResourceKey resourceKey, Object[] args, LocalizableString cause) {
      // With assertions enabled, a mismatch between the arguments and the English format string
      // throws NecessityException here rather than at translation time. The array is kept without
      // copying, so later changes to it appear in the output.
      assert ( resourceKey.isResourceRuntimeValid(args) );
      this.resourceKey = resourceKey;
      this.args = args;
      this.cause = cause;
  }

  /**
   * Only difference between this constructor and the one above is that this does not have
   * the arguments. The one above has the arguments to be passed to the localized string.
   * Had to create this because trying to put a <code>null</code> as the sole parameter like
   * <code>LocalizableString(ResourceKey, null)</code> would fail compilation.
   *
   * @param resourceKey key of the format string
   * @param cause any other LocalizableString which caused this one
   */
  public LocalizableString(ModuleResourceKey resourceKey, LocalizableString cause) {
      // Applies the same check to a resource without arguments: it throws if the English format
      // string contains a placeholder like {0}.
      assert ( resourceKey.isResourceRuntimeValid(null) );
      this.resourceKey = resourceKey;
      this.args = null;
      this.cause = cause;
  }

  /**
   * Useful in up to 3 places in the string.
   *
   * @param key key of the format string
   * @param arg0 First argument that will be fed to the format
   * string for substituting values
   */
  public LocalizableString(ModuleResourceKey key, String arg0) {
      this(key, new Object[] {arg0});
  }

  /**
   * Useful in up to 3 places in the string.
   *
   * @param key key of the format string
   * @param arg0 First argument that will be fed to the format
   * string for substituting values
   * @param arg1 Second argument that will be fed to the format
   * string for substituting values
   */
  public LocalizableString(ModuleResourceKey key, String arg0, String arg1) {
      this(key, new Object[] {arg0, arg1});
  }

  /**
   * Useful in up to 3 places in the string.
   *
   * @param key key of the format string
   * @param arg0 First argument that will be fed to the format
   * string for substituting values
   * @param arg1 Second argument that will be fed to the format
   * string for substituting values
   * @param arg2 Third argument that will be fed to the format
   * string for substituting values
   */
  public LocalizableString(ModuleResourceKey key, String arg0, String arg1, String arg2) {
      this(key, new Object[] {arg0, arg1, arg2});
  }

  /**
   * @param locale the locale of the desired resource.
   *
   * @return the resource converted
   */
  public String getLocalizedString(Locale locale) {
      CdcResourceBundle resourceBundle = resourceKey.getResourceBundleProvider().getBundle(locale);

      String formatString = resourceBundle.getFormatString(resourceKey.getKeyString());
      // Without arguments the raw format string is returned unprocessed, so quoting rules apply
      // only when arguments exist. For example, "Can''t open" comes back with both apostrophes
      // here but as "Can't open" through MessageFormat.
      if (args == null) {
          return formatString;
      }
      else
      {
          // Use the locale of the resource bundle instead of the locale passed to this method.
          // This is a safety measure because the locale passed to this function may be a variant or sub-locale
          // but the resource bundle would be based on the most similar matching subset locale (e.g. language
          // or language + country).
          return (new MessageFormat(formatString, resourceBundle.getLocale()).format(args));
      }
  }

  /**
   * Translates using the default Locale system property.
   *
   * @return the resource converted using the default locale
   */
  public String getLocalizedString() {
      return getLocalizedString(Locale.getDefault());
  }

  /**
   * Returns the default English version of the <code>LocalizableString</code>
   *
   * @return the English version of the Localizable string
   */
  public String getEnglishString() {
      return getLocalizedString(Locale.ENGLISH);
  }

  /**
   * Returns the context of this <code>LocalizableString</code>
   *
   * @return the context of this <code>LocalizableString</code>
   */
  public LocalizableString getCause() {
      return cause;
  }

  /**
   * The cause is the only mutable field; it plays no part in translation or in the encoded form.
   */
  public void setCause(LocalizableString cause) {
      this.cause = cause;
  }

  /**
   * Returns the optional parameters for this <code>LocalizableString</code>
   *
   * @return array of parameters for this <code>LocalizableString</code>
   */
  public Object[] getParameters() {
      // Returns the stored array itself rather than a copy, and null when the string has no
      // arguments.
      return args;
  }

  /**
   * Returns the encoded form of this LocalizableString: the resource key and the
   * serialized, letter-encoded arguments between delimiters.
   * @return the encoded string
   */
  public String asEncodedString() {
      // Builds the layout DELIM, key, DELIM, letters, DELIM; with no arguments the middle section
      // is empty, giving "~!~key~!~~!~".
      StringBuilder s = new StringBuilder();
      s.append(DELIM);
      s.append(resourceKey.getKeyString());
      s.append(DELIM);

      if (args != null) {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          try {
              ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
              // The whole array is written as one object, so decode reads it back with a single
              // readObject and a cast to Object[], which a String[] also passes. A
              // non-Serializable argument makes writeObject throw an IOException, which surfaces
              // as an AssertionError.
              oos.writeObject(args);
              oos.close();
          } catch (IOException e) {
              throw new AssertionError(e);     // Should not be possible
          }
          byte[] paramBytes = byteArrayOutputStream.toByteArray();

          // Encode each byte as two letters 'a'..'p', one per nibble
          for (int i = 0; i < paramBytes.length; i++) {
              // Masking maps the signed byte to 0..255 before the split. For example, 0x3C gives
              // nibbles 3 and 12, so "dm", and byte -1 becomes 255, so "pp".
              int b = paramBytes[i] & 0xFF;
              s.append((char) ((int) 'a' + (b >> 4)));
              s.append((char) ((int) 'a' + (b & 0x0F)));
          }
      }
      s.append(DELIM);

      return s.toString();
  }


  /**
   * Returns a LocalizableString, if encodedStr is of the encoded format, else returns null.
   *
   * @return a LocalizableString, if encodedStr is of the encoded format, else returns null.
   */
  public static LocalizableString decode(String encodedStr, ResourceBundleProvidable defaultResourceBundleProvider) {
      if (null != encodedStr && encodedStr.startsWith(DELIM) && encodedStr.endsWith(DELIM)) {
          // The -1 limit keeps trailing empty tokens, so "~!~key~!~~!~" splits into "", "key", ""
          // and "", exactly four. A key holding the delimiter changes the count and yields null.
          String[] tokens = encodedStr.split(DELIM, -1);
          if (tokens.length != 4) {
              return null;
          }
          // tokens[0] will be zero-length as the string starts with a delimiter
          String key = tokens[1];

          byte[] bytes;
          String encodedParams = tokens[2];
          if (encodedParams.length() % 2 != 0) {
              return null;
          } else {
              bytes = new byte[encodedParams.length() / 2];
              for (int i = 0; i < bytes.length; i++) {
                  // Reverses the nibble encoding: "dm" gives (3 << 4) + 12 = 60, which is cast
                  // back to a byte. Letters outside 'a' to 'p' are not rejected here; if they
                  // break the stream, deserialization below returns null.
                  bytes[i] = (byte) (((encodedParams.charAt(i * 2) - 'a') << 4) + (encodedParams.charAt(i * 2 + 1) - 'a'));
              }
          }

          Object[] params = null;

          // An empty middle section means there were no arguments, so params stays null.
          if (bytes.length > 0) {
              try {
                  ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                  params = (Object[]) ois.readObject();
              } catch (IOException e) {
                  return null;
              } catch (ClassNotFoundException e) {
                  throw new AssertionError(e); // Highly improbable
              }
          }

          // The key is rebuilt with the provider passed in, not the encoding one. With assertions
          // enabled, the key and argument checks run here, so an unknown key or mismatched
          // arguments throw instead of returning null.
          return new LocalizableString(new ModuleResourceKey(key, defaultResourceBundleProvider), params);
      }

      return null;
  }

  public ModuleResourceKey getKey()
  {
      return resourceKey;
  }

  public String getKeyString()
  {
      return resourceKey.getKeyString();
  }
}
