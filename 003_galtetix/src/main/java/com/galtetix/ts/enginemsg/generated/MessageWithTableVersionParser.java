/*
 * Declares the read side of the table-version field. A java.sql.Timestamp getter takes a Calendar
 * argument. Raw bytes can be copied into a whole array, into an array at an offset or into a
 * ByteArrayRegion. It also gives the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public interface MessageWithTableVersionParser extends EngineMessageParser
{
    Timestamp getTableVersion(Calendar calendar);

    void extractTableVersionRaw(byte[] dest);

    void extractTableVersionRaw(byte[] dest, int offset);

    void extractTableVersionRaw(ByteArrayRegion dest);

    int getTableVersionRawLength();

    byte[] getTableVersionRaw();

    boolean isTableVersionAvailable();
}
