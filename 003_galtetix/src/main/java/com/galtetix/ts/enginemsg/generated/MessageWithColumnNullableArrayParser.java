/*
 * Declares the read side of ColumnNullableArray on top of EngineMessageParser. It offers the
 * decoded byte array, an extract into a caller's array, the array size and an availability check.
 * The raw bytes come back as an array, can be written into a caller's array or region, and have a
 * length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNullableArrayParser extends EngineMessageParser {

    public byte[] getColumnNullableArray();

    void extractColumnNullableArray(byte[] dest);

    public int getColumnNullableArrayArraySize();

    public boolean isColumnNullableArrayAvailable();

    public byte[] getColumnNullableArrayRaw();

    void extractColumnNullableArrayRaw(byte[] dest);

    void extractColumnNullableArrayRaw(byte[] dest, int startPos);

    public void extractColumnNullableArrayRaw(ByteArrayRegion bar);

    public int getColumnNullableArrayRawLength();



}
