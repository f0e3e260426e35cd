package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of mirrorEndOnError, held as a single byte. The Raw array overload orders len before
 * srcOffset, so a swapped call compiles but reads the wrong bytes.
 */
public interface MessageWithMirrorEndOnErrorBuilder extends EngineMessageBuilder
{
    /**
     * Sets mirrorEndOnError to value.
     * @param value new value to replace the old mirrorEndOnError
     */
    void putMirrorEndOnError(byte value);

    /**
     * Sets mirrorEndOnError
     * @param buf new value to replace the old mirrorEndOnError
     */
    void putMirrorEndOnErrorRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of mirrorEndOnError.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMirrorEndOnErrorRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of mirrorEndOnError.
     * @param buf buffer to read the value from.
     */
    void putMirrorEndOnErrorRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMirrorEndOnError(int len, ByteArrayRegion region);
}
