/*
 * Declares the read side of ColumnNativeTypeArray on top of EngineMessageParser. Strings are
 * decoded with a caller-chosen EncodingScheme, either returned or written into a caller's String
 * array. It also offers the array size and an availability check, and the raw bytes as an array,
 * an extract into an array or region, or a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNativeTypeArrayParser extends EngineMessageParser {

    public String[] getColumnNativeTypeArray(EncodingScheme decodingScheme);

    void extractColumnNativeTypeArray(String[] dest, EncodingScheme decodingScheme );

    public int getColumnNativeTypeArrayArraySize();

    /**
     * Element sizes come either per index or in bulk into a caller-supplied int array.
     */
    public void extractColumnNativeTypeArrayArrayElementSize(int[] intArray);

    public int getColumnNativeTypeArrayArrayElementSize(int index);

    public boolean isColumnNativeTypeArrayAvailable();

    public byte[] getColumnNativeTypeArrayRaw();

    void extractColumnNativeTypeArrayRaw(byte[] dest);

    void extractColumnNativeTypeArrayRaw(byte[] dest, int startPos);

    public void extractColumnNativeTypeArrayRaw(ByteArrayRegion bar);

    public int getColumnNativeTypeArrayRawLength();



}
