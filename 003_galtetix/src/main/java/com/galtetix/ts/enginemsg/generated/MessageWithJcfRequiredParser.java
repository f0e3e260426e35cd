package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of jcfRequired. Check isJcfRequiredAvailable before reading. getJcfRequired gives
 * the value as a Java long, and the Raw methods give the packed bytes. Size any extract
 * destination from getJcfRequiredRawLength, counted from startIndex when one is passed.
 */
public interface MessageWithJcfRequiredParser extends EngineMessageParser {

    /**
     * Get jcfRequired field for this object
     * @return value of this field as java long
     */

    public long getJcfRequired();

    /**
     * Is jcfRequired available for extraction
     *
     * @return true if available.
     */
    public boolean isJcfRequiredAvailable();

    /**
     * Get byte array of jcfRequired.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJcfRequiredRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJcfRequiredRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJcfRequiredRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJcfRequiredRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJcfRequiredRawLength();
}
