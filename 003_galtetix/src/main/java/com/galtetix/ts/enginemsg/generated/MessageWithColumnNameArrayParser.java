/*
 * Declares the read side of ColumnNameArray on top of EngineMessageParser. Strings are decoded
 * with a caller-chosen EncodingScheme, either returned or written into a caller's String array,
 * alongside the array size and an availability check. Raw bytes are exposed as an array, copied
 * out to an array or region, or measured.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNameArrayParser extends EngineMessageParser {

    public String[] getColumnNameArray(EncodingScheme decodingScheme);

    void extractColumnNameArray(String[] dest, EncodingScheme decodingScheme );

    public int getColumnNameArrayArraySize();

    /**
     * Element sizes are read either one index at a time or all at once into a caller-supplied int
     * array.
     */
    public void extractColumnNameArrayArrayElementSize(int[] intArray);

    public int getColumnNameArrayArrayElementSize(int index);

    public boolean isColumnNameArrayAvailable();

    public byte[] getColumnNameArrayRaw();

    void extractColumnNameArrayRaw(byte[] dest);

    void extractColumnNameArrayRaw(byte[] dest, int startPos);

    public void extractColumnNameArrayRaw(ByteArrayRegion bar);

    public int getColumnNameArrayRawLength();



}
