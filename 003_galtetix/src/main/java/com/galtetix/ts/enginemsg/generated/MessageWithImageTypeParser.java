package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of imageType. Check isImageTypeAvailable before reading. getImageType gives the
 * value as a Java byte, and the Raw methods give the packed bytes. Size any extract destination
 * from getImageTypeRawLength, counted from startIndex when one is passed.
 */
public interface MessageWithImageTypeParser extends EngineMessageParser {

    /**
     * Get imageType field for this object
     * @return value of this field as java byte
     */

    public byte getImageType();

    /**
     * Is imageType available for extraction
     *
     * @return true if available.
     */
    public boolean isImageTypeAvailable();

    /**
     * Get byte array of imageType.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getImageTypeRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractImageTypeRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractImageTypeRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractImageTypeRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getImageTypeRawLength();
}
