/*
 * Translates publisher event bit values into the native user exit's event codes 1 to 12, which
 * MssqlUserExitWrapper uses to choose the native function to call. Each AFTER value is its BEFORE
 * value shifted left by 16 bits: 1 and 65536 form the clear pair, 128 and 8388608 the startup
 * pair.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public class NativeUserExitReplicationEvents 
{
    public static final int UNKNOWN = 0;
    public static final int BEFORE_CLEAR = 1;
    public static final int AFTER_CLEAR = 2;
    public static final int BEFORE_INSERT = 3;
    public static final int AFTER_INSERT = 4;
    public static final int BEFORE_UPDATE = 5;
    public static final int AFTER_UPDATE = 6;
    public static final int BEFORE_DELETE = 7;
    public static final int AFTER_DELETE = 8;
    public static final int BEFORE_REFRESH = 9;
    public static final int AFTER_REFRESH = 10;
    public static final int BEFORE_STARTUP = 11;
    public static final int AFTER_STARTUP = 12;

    /**
     * Example: 32 returns BEFORE_DELETE (7), and 32 << 16 = 2097152 returns AFTER_DELETE (8);
     * UNKNOWN is never returned.
     */
    public static int fromJavaReplicationEvent(int javaReplicationEventType)
    {
        int returnValue;
        switch (javaReplicationEventType)
        {
            case 1:
                returnValue = BEFORE_CLEAR;
                break;
            case 2:
                returnValue = BEFORE_REFRESH;
                break;
            case 16:
                returnValue = BEFORE_INSERT;
                break;
            case 32:
                returnValue = BEFORE_DELETE;
                break;
            case 64:
                returnValue = BEFORE_UPDATE;
                break;
            case 128:
                returnValue = BEFORE_STARTUP;
                break;
            case 65536:
                returnValue = AFTER_CLEAR;
                break;
            case 131072:
                returnValue = AFTER_REFRESH;
                break;
            case 1048576:
                returnValue = AFTER_INSERT;
                break;
            case 2097152:
                returnValue = AFTER_DELETE;
                break;
            case 4194304:
                returnValue = AFTER_UPDATE;
                break;
            case 8388608:
                returnValue = AFTER_STARTUP;
                break;
            // Any other value, including one with more than one of these bits set, throws
            // AssertionError instead of returning UNKNOWN.
            default:
                // Should not be possible to get here.
                throw new AssertionError(javaReplicationEventType);
        }
        return returnValue;
    }
}
