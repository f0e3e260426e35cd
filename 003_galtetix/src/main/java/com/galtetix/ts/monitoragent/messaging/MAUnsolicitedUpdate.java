/*
 * Defines the unsolicited update message, whose nine indexed body fields describe a subscription,
 * a table, statistic ids and values, and a timestamp. The header holds id 56913, and dispatch
 * returns true without calling the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAUnsolicitedUpdate extends MADynamicMessage {
  public static final int MSG_ID = 56913;
  public static final int AGT_TYPE = 0;
  public static final int CONTEXT_OBJECT_TYPE = 1;
  public static final int SUBSCRIPTION_NAME = 2;
  public static final int TABLE_OWNER = 3;
  public static final int TABLE_NAME = 4;
  public static final int STAT_IDS_SIZE = 5;
  public static final int STAT_IDS = 6;
  public static final int TIME_STAMP = 7;
  public static final int STAT_VALUES = 8;
  public static final int NUM_OF_FIELDS = 9;

  public MAUnsolicitedUpdate() {
    m_NumOfFields = NUM_OF_FIELDS;
    // Header slot 0 carries the id that getID also returns.
    super.putHdrField(0, MSG_ID);
    m_Bounded = true;
  }

  public MADynamicMessageIF newInstance() {
    return new MAUnsolicitedUpdate();
  }

  public boolean dispatch(MAMessageHandler p_Handler) {
    return true;
  }

  public int getID() {
    return MSG_ID;
  }
}
