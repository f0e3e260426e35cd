package com.galtetix.ts.monitoragent.messaging;

/**
 * Same two-field layout as MAHeartBeatMessage, WINDOW_ID then HANDLE, under its own message ID.
 */
public class MAHeartBeatMessageRsp extends MADynamicMessage {

    public final static int MSG_ID = 64002;

    // ......................
    // constant sequence of message fields -
    // must match getBody and setBody methods
    // ......................

    public static final int WINDOW_ID = 0;
    public static final int HANDLE = 1;

    // ......................
    // end of message fields
    // ......................

    public static final int NUM_OF_FIELDS = 2;


    public MAHeartBeatMessageRsp() {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MAHeartBeatMessageRsp();
    }

    public boolean dispatch(MAMessageHandler p_Handler) {
        // do nothing. Just return true
        return true;
    }

    public int getID() {
        return MSG_ID;
    }
}
