/*
 * Request for a debug snapshot, addressed by database session, user session, agent type and
 * subscription name; dispatch passes it to the handler's debug snapshot method and returns its
 * result.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MADebugSnapshotReq extends MADynamicMessage {

    public static final int MSG_ID = 57017;

    public static final int DB_SESSION_ID = 0;

    public static int USER_SESSION_ID = 1;
    public static int AGENT_TYPE = 2 ;
    public static int SUBSCRIPTION_NAME = 3;    


    /**
     * Four slots, indices 0 to 3.
     */
    public static final int NUM_OF_FIELDS = 4;

    public MADebugSnapshotReq()
    {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(0,MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MADebugSnapshotReq();
    }

    public boolean dispatch(MAMessageHandler p_Handler) {

        return p_Handler.handleDebugSnapShot(this);	    

    }

    public int getID() {
        return MSG_ID;
    }
}
