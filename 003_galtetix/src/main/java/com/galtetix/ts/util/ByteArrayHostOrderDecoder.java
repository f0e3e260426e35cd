/*
 * Decides once, when the class loads, whether the host's native byte order is big-endian, and uses
 * that to choose between two nested concrete decoders. Callers therefore get multi-byte values in
 * the machine's own order without checking it themselves. The static allocate and wrap factories
 * are the entry points. Each tests the shared static flag and returns either the little-endian or
 * the big-endian subclass, which differ only in whether their get and put overrides forward to the
 * base class's LE or BE methods.
 */
package com.galtetix.ts.util;

import java.nio.ByteOrder;

public abstract class ByteArrayHostOrderDecoder extends ByteArrayDecoder {

    protected ByteArrayHostOrderDecoder(int size) {
        super(size);
    }

    public ByteArrayHostOrderDecoder(byte[] data) {
        super(data);
    }

    /**
     * Forwards to the base class's copy constructor. Only the little-endian subclass declares a
     * matching constructor; the big-endian one has just the size and array forms.
     */
    public ByteArrayHostOrderDecoder(ByteArrayHostOrderDecoder other) {
        super(other);
    }

    /**
     * Both nested subclasses inherit this code, so it does not tell the two byte orders apart;
     * ByteArrayDecoderLE returns a different value.
     */
    @Override
    public byte getType() {
        return 1;
    }

    /**
     * Reads bigEndianHostByteOrder on each call. For example, on a little-endian x86 host the flag
     * is false, so a ByteArrayHostOrderDecoderLE of the given size is returned.
     */
    public static ByteArrayHostOrderDecoder allocate(int size) {
        if (bigEndianHostByteOrder)
            return new ByteArrayHostOrderDecoderBE(size);
        else
            return new ByteArrayHostOrderDecoderLE(size);
    }

    /**
     * Makes the same choice as allocate, but over an existing array. The caller receives the
     * abstract type and stays unaware of which subclass it holds.
     */
    public static ByteArrayHostOrderDecoder wrap(byte[] data) {
        if (bigEndianHostByteOrder)
            return new ByteArrayHostOrderDecoderBE(data);
        else
            return new ByteArrayHostOrderDecoderLE(data);
    }

    /**
     * Chosen when the native order is little-endian. Every get and put override forwards to the LE
     * form of the base method, matching ByteArrayDecoderLE but keeping the host-order type code.
     */
    final static class ByteArrayHostOrderDecoderLE extends ByteArrayHostOrderDecoder {

        public ByteArrayHostOrderDecoderLE(int size) {
            super(size);
        }

        public ByteArrayHostOrderDecoderLE(byte[] data) {
            super(data);
        }

        public ByteArrayHostOrderDecoderLE(ByteArrayHostOrderDecoder other) {
            super(other);
        }

        /**
         * The getters read in little-endian order both at the current position and at an explicit
         * index.
         */
        @Override
        public char getChar() {
            return getCharLE();
        }

        @Override
        public char getChar(int index) {
            return getCharLE(index);
        }

        @Override
        public double getDouble() {
            return getDoubleLE();
        }

        @Override
        public double getDouble(int index) {
            return getDoubleLE(index);
        }

        @Override
        public float getFloat() {
            return getFloatLE();
        }

        @Override
        public float getFloat(int index) {
            return getFloatLE(index);
        }

        @Override
        public int getInt() {
            return getIntLE();
        }

        @Override
        public int getInt(int index) {
            return getIntLE(index);
        }

        @Override
        public long getLong() {
            return getLongLE();
        }

        @Override
        public long getLong(int index) {
            return getLongLE(index);
        }

        @Override
        public short getShort() {
            return getShortLE();
        }

        @Override
        public short getShort(int index) {
            return getShortLE(index);
        }

        /**
         * The put overrides write little-endian in the same paired relative and indexed forms, so
         * bytes written here come out in host order.
         */
        @Override
        public void putChar(char val) {
            putCharLE(val);
        }

        @Override
        public void putChar(int index, char val) {
            putCharLE(index, val);
        }

        @Override
        public void putInt(int val) {
            putIntLE(val);
        }

        @Override
        public void putInt(int index, int val) {
            putIntLE(index, val);
        }

        @Override
        public void putLong(long val) {
            putLongLE(val);
        }

        @Override
        public void putLong(int index, long val) {
            putLongLE(index, val);
        }

        @Override
        public void putShort(short val) {
            putShortLE(val);
        }

        @Override
        public void putShort(int index, short val) {
            putShortLE(index, val);
        }

        @Override
        public void putFloat(float val) {
            putFloatLE(val);
        }

        @Override
        public void putFloat(int index, float val) {
            putFloatLE(index, val);
        }

        @Override
        public void putDouble(double val) {
            putDoubleLE(val);
        }

        @Override
        public void putDouble(int index, double val) {
            putDoubleLE(index, val);
        }
    }

    /**
     * Chosen when the native order is big-endian. Its overrides mirror the LE subclass one for one
     * but call the BE forms, so raw bytes written on one kind of host appear reversed when read on
     * the other.
     */
    static class ByteArrayHostOrderDecoderBE extends ByteArrayHostOrderDecoder {

        public ByteArrayHostOrderDecoderBE(byte[] data) {
            super(data);
        }

        public ByteArrayHostOrderDecoderBE(int size) {
            super(size);
        }

        /**
         * The getters read big-endian at the current position or at an explicit index.
         */
        @Override
        public char getChar() {
            return getCharBE();
        }

        @Override
        public char getChar(int index) {
            return getCharBE(index);
        }

        @Override
        public double getDouble() {
            return getDoubleBE();
        }

        @Override
        public double getDouble(int index) {
            return getDoubleBE(index);
        }

        @Override
        public float getFloat() {
            return getFloatBE();
        }

        @Override
        public float getFloat(int index) {
            return getFloatBE(index);
        }

        @Override
        public int getInt() {
            return getIntBE();
        }

        @Override
        public int getInt(int index) {
            return getIntBE(index);
        }

        @Override
        public long getLong() {
            return getLongBE();
        }

        @Override
        public long getLong(int index) {
            return getLongBE(index);
        }

        @Override
        public short getShort() {
            return getShortBE();
        }

        @Override
        public short getShort(int index) {
            return getShortBE(index);
        }

        /**
         * The writers likewise use the BE forms, keeping reads and writes in the same host order.
         */
        @Override
        public void putChar(char val) {
            putCharBE(val);
        }

        @Override
        public void putChar(int index, char val) {
            putCharBE(index, val);
        }

        @Override
        public void putInt(int val) {
            putIntBE(val);
        }

        @Override
        public void putInt(int index, int val) {
            putIntBE(index, val);
        }

        @Override
        public void putLong(long val) {
            putLongBE(val);
        }

        @Override
        public void putLong(int index, long val) {
            putLongBE(index, val);
        }

        @Override
        public void putShort(short val) {
            putShortBE(val);
        }

        @Override
        public void putShort(int index, short val) {
            putShortBE(index, val);
        }

        @Override
        public void putFloat(float val) {
            putFloatBE(val);
        }

        @Override
        public void putFloat(int index, float val) {
            putFloatBE(index, val);
        }

        @Override
        public void putDouble(double val) {
            putDoubleBE(val);
        }

        @Override
        public void putDouble(int index, double val) {
            putDoubleBE(index, val);
        }
    }

    /**
     * Evaluated once during class initialization from ByteOrder.nativeOrder(). It is
     * package-private and not final, so code in this package that reassigns it changes which
     * subclass later allocate and wrap calls return.
     */
    static boolean bigEndianHostByteOrder = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

}
