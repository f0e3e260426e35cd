/*
 * Constants for decoding an Oracle index description. FLAG_DISABLED is a long bit mask and the
 * PROPERTY values are int bit masks tested with &, while the TYPE values are consecutive codes 1
 * to 9 compared by equality rather than masks.
 */
package com.galtetix.ts.customertable.oracle;

/**
 * Flag, property and type values describing an Oracle index.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class OracleScrapedIndexContext {
    public static final long FLAG_DISABLED = 1L << 10;

    public static final int PROPERTY_UNIQUE = 0x0001;
    public static final int PROPERTY_CONSTRAINT = 0x1000;

    public static final int TYPE_NORMAL = 0x0001;
    public static final int TYPE_BITMAP = 0x0002;
    public static final int TYPE_CLUSTER = 0x0003;
    public static final int TYPE_IOT_TOP = 0x0004;
    public static final int TYPE_IOT_NESTED = 0x0005;
    public static final int TYPE_SECONDARY = 0x0006;
    public static final int TYPE_ANSI = 0x0007;
    public static final int TYPE_LOB = 0x0008;
    public static final int TYPE_COOP = 0x0009;
}
