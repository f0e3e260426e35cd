/*
 * Declares the read side of ColumnMappingArray on top of EngineMessageParser. It offers the
 * decoded int array, an extract into a caller's int array, the array size and an availability
 * check. Raw bytes come back as an array, can be written into a caller's array or region, and have
 * a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnMappingArrayParser extends EngineMessageParser {

    public int[] getColumnMappingArray();

    void extractColumnMappingArray(int[] dest);

    public int getColumnMappingArrayArraySize();

    public boolean isColumnMappingArrayAvailable();

    public byte[] getColumnMappingArrayRaw();

    void extractColumnMappingArrayRaw(byte[] dest);

    void extractColumnMappingArrayRaw(byte[] dest, int startPos);

    public void extractColumnMappingArrayRaw(ByteArrayRegion bar);

    public int getColumnMappingArrayRawLength();



}
