/*
 * Holds the replication lifecycle states of publications and subscriptions, each with a fixed
 * numeric code (0 to 4, then 7 to 10). Each constant caches its code as a String and a byte, and
 * getState turns a byte back into a constant, so the two act as an encode/decode pair, and
 * appendToStream writes the byte form. getReplicationStatus translates a state into a second byte
 * code table.
 */
package com.galtetix.ts.monitoragent.epds;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;

import java.io.IOException;

/**
 * Valid values
 * 0    STATE_UNDETERM - State unknown
 * 1    STATE_INACTIVE - Publication or subscription does not exist
 * 2    STATE_STARTING - Publication or subscription is starting
 * 3    STATE_ACTIVE - Publication or subscription is running
 * 4    STATE_ENDING - Publication or subscription is stopping
 */
public enum ReplicationState
{
    /**
     * No constant uses codes 5 and 6, so getState rejects those bytes as well as anything above
     * 10.
     */
    STATE_UNDETERM(0),
    STATE_INACTIVE(1) ,
    STATE_STARTING(2),
    STATE_ACTIVE(3),
    STATE_ENDING(4),
    
    STATE_DS_STARTING_JOB(7),       
    STATE_DS_WAITING_FOR_JOB_TO_START(8),
    STATE_DS_CONNECTING_WITH_TARGET(9),
    STATE_DS_JOB_ENDING(10);
    
    /**
     * Both forms are computed once per constant. Casting to byte loses nothing because every code
     * is between 0 and 10.
     */
    ReplicationState(int intValue)
    {
        this.stringValue = Integer.toString(intValue);
        this.byteValue = (byte) intValue;
    }

    public String stringValue()
    {
        return stringValue;
    }
    
    public byte byteValue()
    {
        return byteValue;
    }
    
    private final String stringValue;
    private final byte byteValue;
        
    /**
     * Inverse of byteValue. For example, getState((byte) 9) returns
     * STATE_DS_CONNECTING_WITH_TARGET, while getState((byte) 5) throws NecessityException.
     */
    public static ReplicationState getState(byte p_State)
    {
        switch (p_State)
        {
            case (byte) 7:
            {
                return STATE_DS_STARTING_JOB;
            }
            case (byte) 8:
            {
                return STATE_DS_WAITING_FOR_JOB_TO_START;
            }
            case (byte) 9:
            {
                return STATE_DS_CONNECTING_WITH_TARGET;
            }
            case (byte) 10:
            {
                return STATE_DS_JOB_ENDING;
            }
            case (byte) 0:
            {
                return STATE_UNDETERM;
            }
            case (byte) 1:
            {
                return STATE_INACTIVE;
            }
            case (byte) 2:
            {
                return STATE_STARTING;
            }
            case (byte) 3:
            {
                return STATE_ACTIVE;
            }
            case (byte) 4:
            {
                return STATE_ENDING;
            }
            default:
            {
                throw new NecessityException("Unsupported state value: " + Byte.toString(p_State));
            }
        }
    }
   
    /**
     * Writes exactly one byte, the same code that getState decodes on the reading side.
     */
    public void appendToStream(MABinaryOutputStream stream) throws IOException
    {
        stream.write(byteValue());
    }
    
    /**
     * This mapping cannot be reversed for every state: STATE_UNDETERM (0) gives 6, STATE_STARTING
     * (2) gives 4, and both STATE_ACTIVE (3) and STATE_ENDING (4) give 3. The DS states keep their
     * own codes. Every constant has a case, so the default branch is reached only if a constant is
     * added without one.
     */
    public byte getReplicationStatus()
    {
        switch (byteValue)
        {
            case (byte) 7:
            {
                return 7;
            }
            case (byte) 8:
            {
                return 8;
            }
            case (byte) 9:
            {
                return 9;
            }
            case (byte) 10:
            {
                return 10;
            }
            case (byte) 0:
            {
                return 6;
            }
            case (byte) 1:
            {
                return 1;
            }
            case (byte) 2:
            {
                return 4;
            }
            case (byte) 3:
            {
                return 3;
            }
            case (byte) 4:
            {
                return 3;
            }
            default:
            {
                throw new NecessityException("Unsupported state value: " + Byte.toString(byteValue));
            }
        }
    }
}
