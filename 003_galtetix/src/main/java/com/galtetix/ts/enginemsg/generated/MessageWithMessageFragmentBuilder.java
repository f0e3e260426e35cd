package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of messageFragment, which is supplied as bytes rather than text. The Raw array
 * overload orders len before srcOffset.
 */
public interface MessageWithMessageFragmentBuilder extends EngineMessageBuilder
{
    /**
     * Sets messageFragment to value.
     * @param byteString new message to replace the old messageFragment
     */
    void putMessageFragment(final byte[] byteString);
    /**
     * Takes a slice of byteString: offset then len, e.g. offset 4 and len 10 means bytes 4 to 13.
     * This is the reverse of putMessageFragmentRaw's order.
     */
    void putMessageFragment(final byte[] byteString, int offset, int len);

    /**
     * Sets messageFragment
     * @param buf new value to replace the old messageFragment
     */
    void putMessageFragmentRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of messageFragment.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putMessageFragmentRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of messageFragment.
     * @param buf buffer to read the value from.
     */
    void putMessageFragmentRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveMessageFragment(int len, ByteArrayRegion region);
}
