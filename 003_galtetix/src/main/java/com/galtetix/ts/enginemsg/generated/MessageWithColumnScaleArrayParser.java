/*
 * Declares the read side of ColumnScaleArray on top of EngineMessageParser. It offers the decoded
 * int array, an extract into a caller's int array, the array size and an availability check. The
 * raw bytes come back as an array, as an extract into an array or region, or as a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnScaleArrayParser extends EngineMessageParser {

    public int[] getColumnScaleArray();

    void extractColumnScaleArray(int[] dest);

    public int getColumnScaleArrayArraySize();

    public boolean isColumnScaleArrayAvailable();

    public byte[] getColumnScaleArrayRaw();

    void extractColumnScaleArrayRaw(byte[] dest);

    void extractColumnScaleArrayRaw(byte[] dest, int startPos);

    public void extractColumnScaleArrayRaw(ByteArrayRegion bar);

    public int getColumnScaleArrayRawLength();



}
