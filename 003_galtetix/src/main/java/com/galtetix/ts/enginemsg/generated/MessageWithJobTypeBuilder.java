package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of jobType, held as a single Java byte. putJobType takes that byte. The Raw
 * variants copy bytes already in the packed form, where len counts bytes of src. reserveJobType
 * sets region to the reserved range for later filling.
 */
public interface MessageWithJobTypeBuilder extends EngineMessageBuilder {

    /**
     * Add jobType field (in java byte form).
     *
     * @param jobType value to add
     */
    public void putJobType(byte jobType);

    /**
     * Add jobType field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJobTypeRaw(byte[] src, int startIndex, int len);

    /**
     * Add jobType field
     *
     * @param src packed bytes to add
     */
    public void putJobTypeRaw(byte[] src);

    /**
     * Add jobType field
     *
     * @param src packed bytes to add
     */
    public void putJobTypeRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for jobType field
     *
     * @param numBytes number of bytes to reserve for jobType field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJobType(int numBytes, ByteArrayRegion region);
}
