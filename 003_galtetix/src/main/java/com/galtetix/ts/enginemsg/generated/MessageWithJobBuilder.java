package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of job. putJob encodes the string with enc, so a reader must decode with the same
 * scheme to get the same text back. The Raw forms take bytes already encoded and packed.
 * reserveJob updates region for later filling.
 */
public interface MessageWithJobBuilder extends EngineMessageBuilder {

    /**
     * Add job field (encoded using enc).
     *
     * @param job value to add
     * @param enc character encoding to use for job
     */
    public void putJob(String job, EncodingScheme enc);

    /**
     * Add job field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJobRaw(byte[] src, int startIndex, int len);

    /**
     * Add job field
     *
     * @param src packed bytes to add
     */
    public void putJobRaw(byte[] src);

    /**
     * Add job field
     *
     * @param src packed bytes to add
     */
    public void putJobRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for job field
     *
     * @param numBytes number of bytes to reserve for job field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJob(int numBytes, ByteArrayRegion region);
}
