package com.galtetix.ts.monitoragent.epds;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.source.replication.ReplicationActivityIF;

import java.io.IOException;

/**
 * Valid values
 * 0    STATUS_UNDETERM - State unknown
 * 1    STATUS_NORMAL - Replication state is normal
 * 2    STATUS_ERROR - Replication has encountered an error and may have stopped as a result
 * 4    STATUS_DESCRIBE - Describing tables for the publication or subscription
 * 8    STATUS_REFRESH - Refresh in progress
 * 16   STATUS_REFRESH_BM - Refresh in progress due to a Bookmark issue
 * 32   STATUS_MIRROR_C - Object Mirror in Capture mode
 * 64   STATUS_MIRROR_NC - Object Mirror in non-Capture mode
 */
public enum ReplicationStatus
{
    /**
     * Each code is a distinct power of two that fits in a signed byte, the largest being 64.
     */
    STATUS_UNDETERM(0), 
    STATUS_NORMAL(1),
    STATUS_ERROR(2),
    STATUS_DESCRIBE(4),
    STATUS_REFRESH(8),
    STATUS_REFRESH_BM(16),
    STATUS_MIRROR_C(32),
    STATUS_MIRROR_NC(64);
    
    ReplicationStatus(int intValue)
    {
        this.byteValue = (byte) intValue;
        this.stringValue = Integer.toString(intValue);
    }

    public String stringValue()
    {
        return stringValue;
    }
    
    public byte byteValue()
    {
        return byteValue;
    }
    
    private final byte byteValue;
    private final String stringValue;
    

    /**
     * This is the inverse of byteValue(). Any other value, such as 3 or a combination of bits,
     * throws NecessityException.
     */
    public static ReplicationStatus getReplicationStatus(byte p_Status)
    {
        switch (p_Status)
        {
            case (byte) 0: return STATUS_UNDETERM;
            case (byte) 1: return STATUS_NORMAL;
            case (byte) 2: return STATUS_ERROR;
            case (byte) 4: return STATUS_DESCRIBE;
            case (byte) 8: return STATUS_REFRESH;
            case (byte) 16: return STATUS_REFRESH_BM;
            case (byte) 32: return STATUS_MIRROR_C;
            case (byte) 64: return STATUS_MIRROR_NC;
            default: throw new NecessityException("Unsupported status value: " + Byte.toString(p_Status));
        }
    }
    
    /**
     * Writes the single status byte, the same value as byteValue().
     */
    public void appendToStream(MABinaryOutputStream stream) throws IOException
    {
        stream.write(byteValue());
    }
 
    /**
     * @return The numerical replication activity value that corresponds to this status
     */
    public byte getReplicationActivity()
    {
        // Several statuses share an activity: undetermined, normal and error all give 1, and both
        // refresh kinds give 3. The default is reached only if a constant is added without a case
        // here.
        switch (byteValue)
        {
            case (byte) 0: return ReplicationActivityIF.ACTIVITY_IDLE;
            case (byte) 1: return ReplicationActivityIF.ACTIVITY_IDLE;
            case (byte) 2: return ReplicationActivityIF.ACTIVITY_IDLE;
            case (byte) 4: return ReplicationActivityIF.ACTIVITY_DESCRIBE;
            case (byte) 8: return ReplicationActivityIF.ACTIVITY_REFRESH;
            case (byte) 16: return ReplicationActivityIF.ACTIVITY_REFRESH;
            case (byte) 32: return ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR;
            case (byte) 64: return ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR;
            default: throw new NecessityException("Unsupported status value: " + Byte.toString(byteValue));
        }
    }
}
