/*
 * Message with identifier 56911 whose body holds named text fields. It does not override dispatch,
 * so the inherited version returns false and the dispatcher reports it as not handled.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAErrorStatusChangedUUID extends MADynamicMessage {

    public final static int MSG_ID = 56911;

    // ......................
    // constant sequence of message fields -
    // must match getBody and setBody methods
    // ......................

    public static final int AGENT_TYPE = 0;
    public static final int SUBSCRIPTION_NAME = 1;
    public static final int ERROR_COUNT = 2;
    public static final int WARNING_COUNT = 3;




    public int getID() {
        return MSG_ID;
    }

    public MAErrorStatusChangedUUID() {
        m_NumOfFields = 5;
        // Stamping the identifier into header word 0 lets getBody emit it and lets copyHeader
        // leave it untouched.
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MAErrorStatusChangedUUID();

    }

}
