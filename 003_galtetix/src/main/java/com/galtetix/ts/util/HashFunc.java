/*
 * Computes a 32-bit hash by loading bytes little-endian into three ints a, b and c. It scrambles
 * them with a fixed mixing step after every 12 bytes and once more after the tail. The
 * three-argument overload hashes from index 0, and both overloads return c after the same final
 * mix. All sums wrap around in int arithmetic, and the mixing relies on that.
 */
package com.galtetix.ts.util;

/**
 * A 32-bit hash of byte arrays: Bob Jenkins' public domain "lookup2" hash. A hash can be chained
 * over several arrays by passing the previous result as the initial value of the next call.
 */
public final class HashFunc {

    /** The golden ratio; an arbitrary value. */
    private static final int GOLDEN_RATIO = 0x9e3779b9;

    private HashFunc() {
    }

    /**
     * @param key the bytes to hash.
     * @param length the number of bytes to hash, from the start of key.
     * @param initval the previous hash, or any arbitrary value.
     * @return the hash.
     */
    public static int hash(byte[] key, int length, int initval) {
        // Same as starting at offset 0.
        return hash(key, 0, length, initval);
    }

    /**
     * @param key the bytes to hash.
     * @param offset the index of the first byte to hash.
     * @param length the number of bytes to hash.
     * @param initval the previous hash, or any arbitrary value.
     * @return the hash.
     */
    public static int hash(byte[] key, int offset, int length, int initval) {
        // offset + length must not exceed key.length, or byteAt throws
        // ArrayIndexOutOfBoundsException; nothing checks this beforehand.
        int a = GOLDEN_RATIO;
        int b = GOLDEN_RATIO;
        // Seeding c with initval is what makes a chained call depend on the previous hash.
        int c = initval;
        int pos = offset;
        // len counts the bytes still unread, while length keeps the total that the tail step adds
        // into c.
        int len = length;

        // Handle most of the key, 12 bytes at a time.
        while (len >= 12) {
            // Bytes pos to pos+3 go into a least significant first, e.g. bytes 01 02 03 04 add
            // 0x04030201.
            a += byteAt(key, pos) + (byteAt(key, pos + 1) << 8) + (byteAt(key, pos + 2) << 16) + (byteAt(key, pos + 3) << 24);
            b += byteAt(key, pos + 4) + (byteAt(key, pos + 5) << 8) + (byteAt(key, pos + 6) << 16) + (byteAt(key, pos + 7) << 24);
            c += byteAt(key, pos + 8) + (byteAt(key, pos + 9) << 8) + (byteAt(key, pos + 10) << 16) + (byteAt(key, pos + 11) << 24);

            // The unsigned shift >>> fills with zeros, so the sign bit of c does not smear across
            // a.
            a -= b; a -= c; a ^= (c >>> 13);
            b -= c; b -= a; b ^= (a << 8);
            c -= a; c -= b; c ^= (b >>> 13);
            a -= b; a -= c; a ^= (c >>> 12);
            b -= c; b -= a; b ^= (a << 16);
            c -= a; c -= b; c ^= (b >>> 5);
            a -= b; a -= c; a ^= (c >>> 3);
            b -= c; b -= a; b ^= (a << 10);
            c -= a; c -= b; c ^= (b >>> 15);

            pos += 12;
            len -= 12;
        }

        // Handle the last 11 bytes; the first byte of c is reserved for the length.
        c += length;
        // Cases fall through on purpose: len 5 adds byte pos+4 to b, then cases 4 to 1 add the
        // four bytes before it to a. An empty key skips the loop and every case, so only initval,
        // the length 0 and the final mix shape the result.
        switch (len) {
            case 11: c += byteAt(key, pos + 10) << 24;
            case 10: c += byteAt(key, pos + 9) << 16;
            case 9:  c += byteAt(key, pos + 8) << 8;
            case 8:  b += byteAt(key, pos + 7) << 24;
            case 7:  b += byteAt(key, pos + 6) << 16;
            case 6:  b += byteAt(key, pos + 5) << 8;
            case 5:  b += byteAt(key, pos + 4);
            case 4:  a += byteAt(key, pos + 3) << 24;
            case 3:  a += byteAt(key, pos + 2) << 16;
            case 2:  a += byteAt(key, pos + 1) << 8;
            case 1:  a += byteAt(key, pos);
            default: break;
        }

        a -= b; a -= c; a ^= (c >>> 13);
        b -= c; b -= a; b ^= (a << 8);
        c -= a; c -= b; c ^= (b >>> 13);
        a -= b; a -= c; a ^= (c >>> 12);
        b -= c; b -= a; b ^= (a << 16);
        c -= a; c -= b; c ^= (b >>> 5);
        a -= b; a -= c; a ^= (c >>> 3);
        b -= c; b -= a; b ^= (a << 10);
        c -= a; c -= b; c ^= (b >>> 15);

        return c;
    }

    private static int byteAt(byte[] key, int index) {
        // Masks to 0..255; without it a byte such as 0x80 would sign-extend to a negative int and
        // set every higher bit of the sum.
        return key[index] & 0xFF;
    }
}
