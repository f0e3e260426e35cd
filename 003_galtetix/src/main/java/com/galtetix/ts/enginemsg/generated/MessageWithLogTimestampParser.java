package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Read side of logTimestamp. getLogTimestamp interprets the field through the supplied Calendar's
 * time zone, so one stored value can yield different Timestamps for different calendars. The Raw
 * methods bypass that conversion. Check isLogTimestampAvailable before reading.
 */
public interface MessageWithLogTimestampParser extends EngineMessageParser
{
    /**
     * logTimestamp.
     *
     * @return the value
     * @param cal the Calendar with time zone
     */
    Timestamp getLogTimestamp(Calendar cal);

    /**
     * Checks if logTimestamp presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isLogTimestampAvailable();

    /**
     * Raw value of logTimestamp.
     * @return the value
     * @see #extractLogTimestampRaw
     * @see #getLogTimestampRawLength
     */
    byte[] getLogTimestampRaw();

    /**
     * Extracts raw logTimestamp.
     * @param buf destination buffer
     * @see #getLogTimestampRaw()
     * @see #getLogTimestampRawLength
     */
    void extractLogTimestampRaw(byte[] buf);

    /**
     * Extracts raw logTimestamp.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getLogTimestampRaw()
     * @see #getLogTimestampRawLength
     */
    void extractLogTimestampRaw(byte[] buf, int offset);

    /**
     * Extracts raw logTimestamp.
     * @param buf destination buffer
     * @see #getLogTimestampRaw()
     * @see #getLogTimestampRawLength
     */
    void extractLogTimestampRaw(ByteArrayRegion buf);

    /**
     * Length of raw logTimestamp.
     * @return size
     * @see #extractLogTimestampRaw
     * @see #getLogTimestampRaw()
     */
    int getLogTimestampRawLength();
}
