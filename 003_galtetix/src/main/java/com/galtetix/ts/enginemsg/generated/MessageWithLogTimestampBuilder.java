package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Write side of logTimestamp. putLogTimestamp takes a Calendar alongside the Timestamp, so the
 * stored value depends on that calendar's time zone; read it back with an equivalent Calendar. The
 * Raw array overload orders len before srcOffset.
 */
public interface MessageWithLogTimestampBuilder extends EngineMessageBuilder
{
    /**
     * Sets logTimestamp to value.
     * @param value new value to replace the old logTimestamp
     */
    void putLogTimestamp(Timestamp value, Calendar cal);

    /**
     * Sets logTimestamp
     * @param buf new value to replace the old logTimestamp
     */
    void putLogTimestampRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of logTimestamp.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putLogTimestampRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of logTimestamp.
     * @param buf buffer to read the value from.
     */
    void putLogTimestampRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveLogTimestamp(int len, ByteArrayRegion region);
}
