package com.galtetix.ts.scrapers.bookmark.positions;

import com.galtetix.ts.util.ByteArrayDecoderBE;

/**
 * The <code>PositionBytes</code> interface gives byte-level access to a position value.
 */
public interface PositionBytes {

    /**
     * Implementations in this package write the raw value bytes. getBytes there returns the
     * backing array, not a copy.
     */
    public void writeObject(ByteArrayDecoderBE buf);
    
    /**
     * Returns the size of the underlying value [bytes].
     * 
     * @return the real size of the value
     */
    int getValueLength();

    /**
     * Returns the Byte at index i of the value byte[].
     */
    byte getAt(int i);

    public byte[] getBytes();
}
