package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of installationId. putInstallationId encodes the string with enc, so a reader must
 * decode with the same scheme to get the same text back. The Raw forms take bytes that are already
 * encoded and packed. reserveInstallationId updates region for later filling.
 */
public interface MessageWithInstallationIdBuilder extends EngineMessageBuilder {

    /**
     * Add installationId field (encoded using enc).
     *
     * @param installationId value to add
     * @param enc character encoding to use for installationId
     */
    public void putInstallationId(String installationId, EncodingScheme enc);

    /**
     * Add installationId field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putInstallationIdRaw(byte[] src, int startIndex, int len);

    /**
     * Add installationId field
     *
     * @param src packed bytes to add
     */
    public void putInstallationIdRaw(byte[] src);

    /**
     * Add installationId field
     *
     * @param src packed bytes to add
     */
    public void putInstallationIdRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for installationId field
     *
     * @param numBytes number of bytes to reserve for installationId field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveInstallationId(int numBytes, ByteArrayRegion region);
}
