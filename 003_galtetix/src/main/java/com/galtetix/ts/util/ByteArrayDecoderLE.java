/*
 * Gives a ByteArrayDecoder whose plain multi-byte get and put methods always use the little-endian
 * forms of the base class, whatever the host's byte order. This holds for both the relative forms
 * and the forms that take an absolute index. Instances come only from the two static factories,
 * because both constructors are private and the class is final.
 */
package com.galtetix.ts.util;

public final class ByteArrayDecoderLE extends ByteArrayDecoder {

    /**
     * Builds a little-endian decoder over the caller's array by handing it to the base class's
     * array constructor.
     */
    public static ByteArrayDecoderLE wrapLE(byte[] data) {
        return new ByteArrayDecoderLE(data);
    }

    /**
     * Builds a little-endian decoder through the base class's size constructor.
     */
    public static ByteArrayDecoderLE allocateLE(int size) {
        return new ByteArrayDecoderLE(size);
    }

    private ByteArrayDecoderLE(int size) {
        super(size);
    }

    private ByteArrayDecoderLE(byte[] data) {
        super(data);
    }

    /**
     * Each getter override forwards to the matching LE method of the base class, so callers using
     * the plain names get little-endian order without naming it.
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
     * The put overrides forward to the LE writers in the same way, for both the relative and the
     * index forms.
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

    /**
     * Reports a fixed type code; ByteArrayHostOrderDecoder reports a different one, so the two can
     * be told apart through getType.
     */
    @Override
    public byte getType() {
        return 8;
    }
}
