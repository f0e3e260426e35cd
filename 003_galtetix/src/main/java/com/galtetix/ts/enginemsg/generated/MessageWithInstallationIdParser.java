package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of installationId. Check isInstallationIdAvailable before reading. getInstallationId
 * decodes with dec, which must match the scheme the builder used, or the text can differ. The Raw
 * methods skip decoding. getInstallationIdRawLength is the packed byte count an extract
 * destination must hold.
 */
public interface MessageWithInstallationIdParser extends EngineMessageParser {

    /**
     * Get installationId field for this object (decoded using dec)
     *
     * @param dec character encoding to use for installationId string return value
     * @return string version of this field
     */

    public String getInstallationId(EncodingScheme dec);

    /**
     * Is installationId available for extraction
     *
     * @return true if available.
     */
    public boolean isInstallationIdAvailable();

    /**
     * Get byte array of installationId.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getInstallationIdRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractInstallationIdRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractInstallationIdRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractInstallationIdRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getInstallationIdRawLength();
}
