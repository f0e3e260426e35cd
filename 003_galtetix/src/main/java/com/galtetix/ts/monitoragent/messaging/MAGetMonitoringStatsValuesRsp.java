/*
 * Response with identifier 58004 carrying status and statistic data in seven fields, encoded by
 * the inherited getBody. dispatch returns true without calling the handler, so the dispatcher
 * treats it as handled.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAGetMonitoringStatsValuesRsp extends MADynamicMessage {

    public final static int MSG_ID = 58004;

    // ......................
    // constant sequence of message fields -
    // must match getBody and setBody methods
    // ......................

    public static final int STATUS = 0;
    public static final int N_STATUS_INFO = 1;
    public static final int STATUS_INFO = 2;
    public static final int STAT_ID_COUNT = 3;
    /**
     * getBody writes a String[] here as its entries only, with no count, which leaves
     * STAT_ID_COUNT as the only length on the wire.
     */
    public static final int RETURNED_STAT_IDS = 4; // array of stat ids
    public static final int SAMPLE_COUNT = 5;
    public static final int STAT_DATA = 6;

    public static final int NUM_OF_FIELDS = 7;


    public MAGetMonitoringStatsValuesRsp() {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField(HDR_MSG_ID, MSG_ID);
        m_Bounded = true;

    }

    public MADynamicMessageIF newInstance() {
        return new MAGetMonitoringStatsValuesRsp();

    }

    public boolean dispatch(MAMessageHandler p_Handler) {
        return true;

    }

    public int getID() {
        return MSG_ID;
    }

}
