/*
 * Request with identifier 58005 with five text fields, decoded by the inherited NUL-splitting
 * setBody. dispatch forwards it to handleGetSubscriptionStatus and returns that method's result.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAGetSubscriptionStatus extends MADynamicMessage {

    public final static int MSG_ID = 58005;

    // ......................
    // constant sequence of message fields -
    // must match getBody and setBody methods
    // ......................

    public static final int DB_SESSION_ID = 0;
    public static final int USER_SESSION_ID = 1;
    public static final int LOCALE = 2;
    public static final int AGT_TYPE = 3;
    public static final int SUBSCRIPTION_NAME = 4;

    // ......................
    // end of message fields
    // ......................

    public static final int NUM_OF_FIELDS = 5;


    public MAGetSubscriptionStatus() {
        // Set before any putField, so lazy allocation sizes the field array to five slots.
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MAGetSubscriptionStatus();
    }

    public boolean dispatch(MAMessageHandler p_Handler) {
        return p_Handler.handleGetSubscriptionStatus(this);
    }

    public int getID() {
        return MSG_ID;
    }
}
