/*
 * Gives the contents of a long field as binary or ASCII streams, or as a byte array.
 */
package com.galtetix.ts.scrapers;

import java.io.InputStream;

public interface LongFieldIF {

    public InputStream getBinaryStream();
    public InputStream getAsciiStream();
    public byte[] getAsBytesArray();
}
