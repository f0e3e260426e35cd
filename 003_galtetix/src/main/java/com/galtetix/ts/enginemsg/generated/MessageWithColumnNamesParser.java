/*
 * Declares the read side of ColumnNames on top of EngineMessageParser. Strings are decoded with a
 * caller-chosen EncodingScheme and are returned or written into a caller's array. It also offers
 * the array size, per-element sizes, an availability check, and raw bytes as an array, as an
 * extract, or as a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNamesParser extends EngineMessageParser {

    public String[] getColumnNames(EncodingScheme decodingScheme);

    void extractColumnNames(String[] dest, EncodingScheme decodingScheme );

    public int getColumnNamesArraySize();

    public void extractColumnNamesArrayElementSize(int[] intArray);

    public int getColumnNamesArrayElementSize(int index);

    public boolean isColumnNamesAvailable();

    public byte[] getColumnNamesRaw();

    void extractColumnNamesRaw(byte[] dest);

    void extractColumnNamesRaw(byte[] dest, int startPos);

    public void extractColumnNamesRaw(ByteArrayRegion bar);

    public int getColumnNamesRawLength();



}
