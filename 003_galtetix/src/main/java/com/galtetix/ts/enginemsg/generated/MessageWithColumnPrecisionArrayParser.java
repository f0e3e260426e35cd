/*
 * Declares the read side of ColumnPrecisionArray on top of EngineMessageParser. It offers the
 * decoded int array, an extract into a caller's int array, the array size and an availability
 * check. The raw bytes come back as an array, can be written into a caller's array or region, and
 * have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnPrecisionArrayParser extends EngineMessageParser {

    public int[] getColumnPrecisionArray();

    void extractColumnPrecisionArray(int[] dest);

    public int getColumnPrecisionArrayArraySize();

    public boolean isColumnPrecisionArrayAvailable();

    public byte[] getColumnPrecisionArrayRaw();

    void extractColumnPrecisionArrayRaw(byte[] dest);

    void extractColumnPrecisionArrayRaw(byte[] dest, int startPos);

    public void extractColumnPrecisionArrayRaw(ByteArrayRegion bar);

    public int getColumnPrecisionArrayRawLength();



}
