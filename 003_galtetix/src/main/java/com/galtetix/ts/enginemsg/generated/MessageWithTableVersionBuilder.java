package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Declares how an engine message builder writes the table-version field. The field can be given as
 * a java.sql.Timestamp paired with a Calendar, or as raw bytes from an array, an array slice or a
 * ByteArrayRegion. A length can also be reserved with a region.
 */
public interface MessageWithTableVersionBuilder extends EngineMessageBuilder
{
    void putTableVersionRaw(byte[] data, int offset, int length);

    void putTableVersionRaw(byte[] data);

    void putTableVersionRaw(ByteArrayRegion data);

    void putTableVersion(Timestamp tableVersion, Calendar calendar);

    void reserveTableVersion(int length, ByteArrayRegion data);
}
