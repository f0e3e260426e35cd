/*
 * Request with identifier 64001 with two text fields, a window id and a handle, decoded by the
 * inherited NUL-splitting setBody.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAHeartBeatMessage extends MADynamicMessage {

    public final static int MSG_ID = 64001;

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


    public MAHeartBeatMessage() {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MAHeartBeatMessage();
    }

    /**
     * Returns the handler's result, which the dispatcher uses to decide between tracing "handled"
     * and "not handled".
     */
    public boolean dispatch(MAMessageHandler p_Handler) {
        return p_Handler.handleHeartBeatMessage(this);

    }

    public int getID() {
        return MSG_ID;
    }
}
