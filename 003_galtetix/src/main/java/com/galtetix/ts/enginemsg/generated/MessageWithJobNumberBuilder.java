package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of jobNumber, which is a string field here rather than a numeric one. putJobNumber
 * encodes it with enc, so a reader must decode with the same scheme. The Raw forms take bytes
 * already encoded and packed. reserveJobNumber updates region for later filling.
 */
public interface MessageWithJobNumberBuilder extends EngineMessageBuilder {

    /**
     * Add jobNumber field (encoded using enc).
     *
     * @param jobNumber value to add
     * @param enc character encoding to use for jobNumber
     */
    public void putJobNumber(String jobNumber, EncodingScheme enc);

    /**
     * Add jobNumber field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJobNumberRaw(byte[] src, int startIndex, int len);

    /**
     * Add jobNumber field
     *
     * @param src packed bytes to add
     */
    public void putJobNumberRaw(byte[] src);

    /**
     * Add jobNumber field
     *
     * @param src packed bytes to add
     */
    public void putJobNumberRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for jobNumber field
     *
     * @param numBytes number of bytes to reserve for jobNumber field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJobNumber(int numBytes, ByteArrayRegion region);
}
