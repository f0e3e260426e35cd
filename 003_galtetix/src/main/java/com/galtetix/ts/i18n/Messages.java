package com.galtetix.ts.i18n;

/**
 * Messages is the central repository for CDC Exception messages. Exception messages are associated with an "Exception"
 * bundle that can be easily swapped out as the text changes or as languages are supported.
 *
 */
public class Messages {
    
    /**
     * Only static helpers are offered, so no instances are created.
     */
    private Messages() {
    }
    
    /**
     * Language-independent encoding of a ResourceKey as a String, which decode() can turn back into a
     * {@link LocalizableString}.
     *
     * @param key
     * @return
     */
    public static String encode(final ResourceKey key) {
        // The cast selects the Object[] overload over the String one. Null args means the text is
        // never run through MessageFormat.
        return encode(key, (Object[])null);
    }

    /**
     * Language-independent encoding of a ResourceKey/parms pair as a String.
     *
     * @param key
     * @param args
     * @return
     */
    public static String encode(final ResourceKey key, Object[] args) {
        // The result can serve as an exception message, since CdcException(Throwable) decodes it
        // back into a LocalizableString.
        return new LocalizableString(key, args).asEncodedString();
    }

    /**
     * Decodes a {@link Messages#encode()}d string into a {@link LocalizableString} structure.
     *
     * @return a {@link LocalizableString} or null if the string is not encoded
     */
    public static LocalizableString decode(final String encodedStr) {
        if (null == encodedStr) {
            return null;
        }
        return LocalizableString.decode(encodedStr);
    }

    public static boolean isEncoded(final String encodedStr) {
        // True only if full decoding succeeds. Correctly delimited text whose parameters fail to
        // deserialize counts as not encoded.
        return decode(encodedStr) != null;
    }

    /** @see #encode(ResourceKey,Object[]) */
    public static String encode(final ResourceKey key, final String param) {
        // Wrapped as a one-element String[] so the key's argument count validation sees one
        // argument.
        return encode(key, new String[] {param});
    }

    /** @see #encode(ResourceKey,Object[]) */
    public static String encode(final ResourceKey key, final String param0, final String param1) {
        return encode(key, new String[] {param0, param1});
    }

    /** @see #encode(ResourceKey,Object[]) */
    public static String encode(final ResourceKey key, final String param0, final String param1, final String param2) {
        return encode(key, new String[] {param0, param1, param2});
    }
}
