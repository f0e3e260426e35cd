/*
 * Reply to the debug snapshot request with two slots, NUM_FIELDS at 0 and DEBUG_FIELDS at 1;
 * dispatch returns true without touching the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MADebugSnapshotRsp extends MADynamicMessage {

    public static final int MSG_ID = 57018;

    public static final int NUM_FIELDS = 0;
    public static final int DEBUG_FIELDS = 1;

    public static final int NUM_OF_FIELDS = 2;

    public MADebugSnapshotRsp()
    {
        m_NumOfFields = NUM_OF_FIELDS;
        // Header slot 0 holds MSG_ID.
        super.putHdrField(0,MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MADebugSnapshotRsp();
    }

    public boolean dispatch(MAMessageHandler p_Handler) {

        return true;

    }

    public int getID() {
        return MSG_ID;
    }
    
}
