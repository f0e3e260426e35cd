package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of imageType, held as a single Java byte. putImageType takes that byte. The Raw
 * variants copy bytes already in the packed form, where len counts bytes of src. reserveImageType
 * sets region to the reserved range for later filling.
 */
public interface MessageWithImageTypeBuilder extends EngineMessageBuilder {

    /**
     * Add imageType field (in java byte form).
     *
     * @param imageType value to add
     */
    public void putImageType(byte imageType);

    /**
     * Add imageType field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putImageTypeRaw(byte[] src, int startIndex, int len);

    /**
     * Add imageType field
     *
     * @param src packed bytes to add
     */
    public void putImageTypeRaw(byte[] src);

    /**
     * Add imageType field
     *
     * @param src packed bytes to add
     */
    public void putImageTypeRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for imageType field
     *
     * @param numBytes number of bytes to reserve for imageType field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveImageType(int numBytes, ByteArrayRegion region);
}
