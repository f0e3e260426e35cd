/*
 * Declares the read side of ColumnName on top of EngineMessageParser. It offers a String decoded
 * with a caller-chosen EncodingScheme and an availability check. The raw bytes come back as an
 * array, can be written into a caller's array or region, and have a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNameParser extends EngineMessageParser {

    public String getColumnName(EncodingScheme decodingScheme);

    public boolean isColumnNameAvailable();

    public byte[] getColumnNameRaw();

    void extractColumnNameRaw(byte[] dest);

    void extractColumnNameRaw(byte[] dest, int startPos);

    public void extractColumnNameRaw(ByteArrayRegion bar);

    public int getColumnNameRawLength();
}
