/*
 * Formatting wrappers over Utils for comms traces. dump passes the body straight through. hex
 * upper-cases Integer.toHexString before padding, so a negative value always shows eight digits:
 * -1 gives FFFFFFFF.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.util.Utils;

/**
 * Formatting helpers for comms trace lines.
 */
public final class Log
{
    private Log()
    {
    }

    /**
     * A multi-line hex and ASCII dump of a message body.
     */
    public static String dump(byte[] bytes)
    {
        return Utils.dump(bytes);
    }

    /**
     * The value in hex, padded with zeros to at least digits digits.
     */
    public static String hex(int value, int digits)
    {
        return Utils.padStringUpToLen(Integer.toHexString(value).toUpperCase(), digits, '0', (byte) 0);
    }
}
