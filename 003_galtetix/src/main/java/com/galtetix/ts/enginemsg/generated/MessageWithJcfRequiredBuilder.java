package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of jcfRequired, held as a Java long. putJcfRequired takes that value. The Raw
 * variants copy bytes already in the packed form, where len counts bytes of src.
 * reserveJcfRequired sets region to the reserved range for later filling.
 */
public interface MessageWithJcfRequiredBuilder extends EngineMessageBuilder {

    /**
     * Add jcfRequired field (in java long form).
     *
     * @param jcfRequired value to add
     */
    public void putJcfRequired(long jcfRequired);

    /**
     * Add jcfRequired field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJcfRequiredRaw(byte[] src, int startIndex, int len);

    /**
     * Add jcfRequired field
     *
     * @param src packed bytes to add
     */
    public void putJcfRequiredRaw(byte[] src);

    /**
     * Add jcfRequired field
     *
     * @param src packed bytes to add
     */
    public void putJcfRequiredRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for jcfRequired field
     *
     * @param numBytes number of bytes to reserve for jcfRequired field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJcfRequired(int numBytes, ByteArrayRegion region);
}
