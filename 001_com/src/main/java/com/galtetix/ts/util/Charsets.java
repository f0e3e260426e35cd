/*
 * Constant holder of Charset instances, resolved once when the class initializes, so callers never
 * look them up by name.
 */
package com.galtetix.ts.util;

import java.nio.charset.Charset;

/**
 * The character sets the engine names directly, looked up once.
 */
public final class Charsets {

    /**
     * Charset.forName throws if the JVM does not support a name. That fails the class's
     * initialization and with it every later use of the class.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static final Charset ASCII = Charset.forName("US-ASCII");

    public static final Charset ISO88591 = Charset.forName("ISO-8859-1");

    /**
     * EBCDIC (US/Canada), the encoding of the IBM i consoles.
     */
    public static final Charset IBM037 = Charset.forName("IBM037");

    /**
     * The encoding of the JVM's platform (file.encoding), used for text exchanged with the
     * operating system: consoles, child processes, native calls.
     */
    public static final Charset JVM_DEFAULT_ENCODING = Charset.defaultCharset();

    private Charsets() {
    }
}
