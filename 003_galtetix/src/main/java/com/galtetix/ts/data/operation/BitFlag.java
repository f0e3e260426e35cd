/*
 * Holds named 16-bit masks, each with exactly one bit set, to be combined with bitwise OR and
 * tested with AND on short values. Constant BIT_N equals 1 << (N - 1), so BIT_NINE is 1 << 8 =
 * 0x0100.
 */
package com.galtetix.ts.data.operation;

public class BitFlag {

    public static final short BIT_ONE       = 0x0001; // 0000000000000001
    public static final short BIT_TWO       = 0x0002; // 0000000000000010
    public static final short BIT_THREE     = 0x0004; // 0000000000000100
    public static final short BIT_FOUR      = 0x0008; // 0000000000001000
    public static final short BIT_FIVE      = 0x0010; // 0000000000010000
    public static final short BIT_SIX       = 0x0020; // 0000000000100000
    public static final short BIT_SEVEN     = 0x0040; // 0000000001000000
    /**
     * Values 0x0080 through 0x4000 all fit in a positive short. The sixteenth bit, 0x8000, which a
     * short reads as -32768, has no constant here.
     */
    public static final short BIT_EIGHT     = (short)0x0080; // 0000000010000000
    public static final short BIT_NINE      = (short)0x0100; // 0000000100000000
    public static final short BIT_TEN       = (short)0x0200; // 0000001000000000
    public static final short BIT_ELEVEN    = (short)0x0400; // 0000010000000000
    public static final short BIT_TWELVE    = (short)0x0800; // 0000100000000000
    public static final short BIT_THIRTEEN  = (short)0x1000; // 0001000000000000
    public static final short BIT_FOURTEEN  = (short)0x2000; // 0010000000000000
    public static final short BIT_FIFTEEN   = (short)0x4000; // 0100000000000000
}
