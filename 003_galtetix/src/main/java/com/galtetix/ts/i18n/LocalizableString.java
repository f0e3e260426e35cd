package com.galtetix.ts.i18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * A String that can be localized.
 *
 */
public final class LocalizableString implements Serializable {

    /**
     * The key is stored as a plain string so decode can rebuild an instance without a ResourceKey.
     */
    private String stringResourceKey;
    /**
     * Null means no formatting at all, which differs from an empty array.
     */
    private Object[] args;
    /**
     * The cause is never encoded, so it is lost in an asEncodedString and decode round trip.
     */
    private LocalizableString cause;

    /**
     * Constructs a new localizable string without any arguments or a cause.
     *
     * @param resourceKey is a valid resource key
     */
    public LocalizableString(final ResourceKey resourceKey) {
        // The cast makes the call resolve to the cause overload. Otherwise a plain null, null pair
        // would be ambiguous with the two-String constructor.
        this(resourceKey, null, (LocalizableString)null);
    }

    /**
     * Constructs a new localizable string with arguments without a cause.
     *
     * @param resourceKey is a valid resource key
     */
    public LocalizableString(final ResourceKey resourceKey, Object... args) {
        this(resourceKey, args, null);
    }

    /**
     * Constructs a new localizable string with arguments and a cause.
     *
     * @param resourceKey is a valid resource key
     */
    public LocalizableString(final ResourceKey resourceKey, Object[] args, LocalizableString cause) {
        // If this goes off, verify that the resourceKey is intended to have a
        // positive number of parameters and that all of those parameters exist
        // in the runtime instance.  If not, there's most likely a coding error
        // that needs to be addressed.
        assert(resourceKey.isResourceRuntimeValid(args));
        stringResourceKey = resourceKey.getKeyString();
        this.args = args;
        this.cause = cause;
    }

    /**
     * Constructs a new localizable string without arguments and with a cause.
     *
     * @param resourceKey is a valid resource key
     */
    public LocalizableString(final ResourceKey resourceKey, LocalizableString cause) {
        // If this goes off, verify that the resourceKey is intended to have
        // zero parameters.  If not, there's most likely a coding error
        // that needs to be addressed.
        assert(resourceKey.isResourceRuntimeValid(null));
        stringResourceKey = resourceKey.getKeyString();
        // Args stay null, so getLocalizedString returns the format text without running
        // MessageFormat.
        this.cause = cause;
    }

    /**
     * Constructs a new localizable string with one string argument.
     *
     * @param key is a valid resource key
     * @param arg
     */
    public LocalizableString(final ResourceKey key, String arg) {
        this(key, new Object[] { arg });
    }

    /**
     * Constructs a new localizable string with two string arguments
     *
     * @param key is a valid resource key
     * @param arg0
     * @param arg1
     */
    public LocalizableString(final ResourceKey key, String arg0, String arg1) {
        this(key, new Object[] { arg0, arg1 });
    }

    /**
     * Constructs a new localizable string with three string arguments
     *
     * @param key is a valid resource key
     * @param arg0
     * @param arg1
     * @param arg2
     */
    public LocalizableString(final ResourceKey key, String arg0, String arg1, String arg2) {
        this(key, new Object[] { arg0, arg1, arg2 });
    }

    /**
     * Convenience constructor for recreating LocalizableString instances from an encoded string. If this constructor is to be
     * used elsewhere the key string should be validated.
     *
     * Without access to a ResourceKey instance, the key string cannot be validated against resource keys. Wrong
     * resources keys will thus not being caught by this constructor.
     *
     * @param stringResourceKey is a valid resource key
     * @param args
     */
    public LocalizableString(String stringResourceKey, Object[] args) {
        // Used by decode. Any string is accepted as the key and cause is always null.
        this.stringResourceKey = stringResourceKey;
        this.args = args;
        this.cause = null;
    }

    /**
     * Transforms this CdcString into a string localized with the given resource bundle.
     *
     * @return the localized string
     */
    public String getLocalizedString(CdcResourceBundle resourceBundle) {
        String formatString;
        formatString = resourceBundle.getFormatString(stringResourceKey);
        // Without args the text is returned verbatim. With args, MessageFormat quoting applies, so
        // "it''s {0}" with "x" gives "it's x".
        if (args == null)
            return formatString;
        final MessageFormat format = new MessageFormat(formatString, resourceBundle.getLocale());

        return format.format(args);
    }

    /**
     * @param locale the locale of the desired resource.
     *
     * @return the resource converted
     */
    public String getLocalizedString(Locale locale) {
        return getLocalizedString(CdcResourceBundle.getBundle(locale));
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
     * Transforms this CdcString into an English string. Use this method when you don't have the resource bundle.
     *
     * @return an English String
     */
    public String getEnglishString() {
        CdcResourceBundle resourceBundle;
        String formatString;
        // Loads the English bundle on every call. Missing keys still yield the resource-missing
        // text rather than an exception.
        resourceBundle = CdcResourceBundle.getBundle(Locale.ENGLISH);
        formatString = resourceBundle.getFormatString(stringResourceKey);
        if (args == null)
            return formatString;
        final MessageFormat format = new MessageFormat(formatString, resourceBundle.getLocale());

        return format.format(args);
    }

    public LocalizableString getCause() {
        return cause;
    }

    public void setCause(LocalizableString cause) {
        this.cause = cause;
    }

    /**
     * Returns the internal array itself, so changes to it alter later formatting and encoding.
     */
    public Object[] getParameters() {
        return args;
    }

    private static final String DELIM = "~!~";


    /**
     * The layout is DELIM key DELIM params DELIM. Key "K" with null args gives "~!~K~!~~!~". A key
     * containing "~!~" will not decode.
     */
    public String asEncodedString() {
        StringBuilder s = new StringBuilder();
        s.append(DELIM);
        s.append(stringResourceKey);
        s.append(DELIM);
        if (args != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
                oos.writeObject(args);
                oos.close();
            } catch (IOException e) {
                // Writing to memory only fails if an argument cannot be serialized, and that
                // failure surfaces as an AssertionError.
                throw new AssertionError(e);
            }
            byte[] paramBytes = byteArrayOutputStream.toByteArray();

            // encode parameter bytes by splitting each byte to two bytes and adding 97 (ASCII for lower a) to each halfbyte.
            for (int i=0; i<paramBytes.length; i++) {
                int b = (paramBytes[i] & 0xff);
                s.append((char)('a'+(b >> 4)));
                s.append((char)('a'+(b & 15)));
            }
        }
        s.append(DELIM);
        return s.toString();
    }

    /**
     * Decodes a {@link Messages#encode()}d string into a {@link LocalizableString} structure.
     *
     * @return a {@link LocalizableString} or null if the string is not encoded
     */
    public static LocalizableString decode(final String encodedStr) {
        // split with -1 keeps the trailing empty token, so well-formed input yields exactly "",
        // key, params and "".
        if (null != encodedStr && encodedStr.startsWith(DELIM) && encodedStr.endsWith(DELIM)) {
            String[] tokens = encodedStr.split(DELIM, -1);
            // Any other count means extra delimiters, for example inside the key.
            if (tokens.length != 4) {
                return null;
            }
            String key = tokens[1];
            String encodedParams = tokens[2];
            // Each byte needs two letters, so an odd length cannot be valid.
            if (encodedParams.length() % 2 != 0) {
                return null;
            }
            byte[] bytes = new byte[encodedParams.length()/2];
            // decoding bytes by reducing 97 from each byte and joining two bytes to one bytes
            for (int i=0; i<bytes.length; i++) {
                // Reverses the encoding. "km" gives ((107-97)<<4)+(109-97), which is 0xAC.
                bytes[i] = (byte)(((int)encodedParams.charAt(i*2)-97 << 4)+((int)encodedParams.charAt(i*2+1)-97));
            }
            Object[] params = null;
            // An empty params section stands for null args. An empty array still serializes to
            // bytes, so it decodes back to an empty array.
            if (bytes.length > 0) {
                try {
                    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Only names allowed by isPermittedParameterClass are resolved. The
                            // InvalidClassException is an IOException, so decode returns null.
                            if (!isPermittedParameterClass(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected parameter class");
                            }
                            return super.resolveClass(desc);
                        }

                        @Override
                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            // Proxy classes are always refused, whatever their interfaces.
                            throw new InvalidClassException("Unexpected parameter proxy class");
                        }
                    };
                    // The payload must be an Object[]. Any other permitted object makes the cast
                    // throw ClassCastException out of decode.
                    params = (Object[])ois.readObject();
                } catch (IOException e) {
                    // Malformed or refused data is reported as null, just like an unencoded
                    // string.
                    return null;
                } catch (ClassNotFoundException e) {
                    // A permitted class that cannot be found is treated as an internal error
                    // rather than returning null.
                    throw new AssertionError(e);
                }
            }
            // A decoded instance never has a cause.
            return new LocalizableString(key, params);
        }
        return null;
    }
    
    public String getKeyString() {
        return stringResourceKey;
    }

    /**
     * Accepts exact package matches only. java.util.Date passes, java.util.concurrent classes
     * fail, and default-package classes fail.
     */
    private static boolean isPermittedParameterClass(String name) {
        String className = name;
        if (className.startsWith("[")) {
            while (className.startsWith("[")) {
                className = className.substring(1);
            }
            // After stripping the brackets, a single character is a primitive type code, as in
            // "[I" or "[[B".
            if (className.length() == 1) {
                return true;
            }
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length() - 1);
            }
        }
        int lastDot = className.lastIndexOf('.');
        if (lastDot < 0) {
            return false;
        }
        String packageName = className.substring(0, lastDot);
        return packageName.equals("java.lang")
            || packageName.equals("java.math")
            || packageName.equals("java.util")
            || packageName.equals("java.sql")
            || packageName.equals(LocalizableString.class.getPackage().getName());
    }
}
