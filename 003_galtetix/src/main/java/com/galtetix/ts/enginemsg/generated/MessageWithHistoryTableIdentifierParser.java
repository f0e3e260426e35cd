package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of historyTableIdentifier. Only read it after isHistoryTableIdentifierAvailable
 * returns true. getHistoryTableIdentifier gives a Java long. getHistoryTableIdentifierRaw and the
 * extract methods give packed bytes, and getHistoryTableIdentifierRawLength is their count, so dst
 * must have that much room.
 */
public interface MessageWithHistoryTableIdentifierParser extends EngineMessageParser {

    /**
     * Get historyTableIdentifier field for this object
     * @return value of this field as java long
     */

    public long getHistoryTableIdentifier();

    /**
     * Is historyTableIdentifier available for extraction
     *
     * @return true if available.
     */
    public boolean isHistoryTableIdentifierAvailable();

    /**
     * Get byte array of historyTableIdentifier.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getHistoryTableIdentifierRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractHistoryTableIdentifierRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractHistoryTableIdentifierRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractHistoryTableIdentifierRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getHistoryTableIdentifierRawLength();
}
