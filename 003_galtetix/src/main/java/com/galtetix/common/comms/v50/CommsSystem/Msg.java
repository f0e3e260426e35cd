/*
 * Immutable holder that pairs a parsed header with its body. size, not body.length, bounds the
 * payload, so body may be a larger buffer.
 */
package com.galtetix.common.comms.v50.CommsSystem;

/**
 * A message on a link: its header and the first size bytes of body.
 */
public class Msg
{
    final int size;
    final byte[] body;
    final MsgHeader header;

    public Msg(int size, byte[] body, MsgHeader header)
    {
        this.size = size;
        this.body = body;
        this.header = header;
    }

    public int getSize()
    {
        return size;
    }
}
