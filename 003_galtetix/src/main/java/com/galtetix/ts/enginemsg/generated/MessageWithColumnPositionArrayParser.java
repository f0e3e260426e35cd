/*
 * Declares the read side of ColumnPositionArray on top of EngineMessageParser. It offers the
 * decoded int array, an extract into a caller's int array, the array size and an availability
 * check. The raw bytes come back as an array, can be written into a caller's array or region, and
 * have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPositionArrayParser extends EngineMessageParser {

    public int[] getColumnPositionArray();

    void extractColumnPositionArray(int[] dest);

    public int getColumnPositionArrayArraySize();

    public boolean isColumnPositionArrayAvailable();

    public byte[] getColumnPositionArrayRaw();

    void extractColumnPositionArrayRaw(byte[] dest);

    void extractColumnPositionArrayRaw(byte[] dest, int startPos);

    public void extractColumnPositionArrayRaw(ByteArrayRegion bar);

    public int getColumnPositionArrayRawLength();



}
