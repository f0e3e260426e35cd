/*
 * Declares the threshold-state-changed message: three indexed body fields, a header carrying its
 * id, and a dispatch that returns true without calling the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

public class MAThresholdStateChangedMessageUU extends MADynamicMessage {
  public static final int MSG_ID = 56909;
  public static final int SUBSCRIPTION_NAME = 0;
  public static final int NUM_LATENCY_RECORDS = 1;
  public static final int LOG_LATENCY_INFO = 2;
  public static final int NUM_OF_FIELDS = 3;

  public MAThresholdStateChangedMessageUU() {
    m_NumOfFields = NUM_OF_FIELDS;
    // Header slot 0 holds the message id, the same value getID returns.
    super.putHdrField(0, MSG_ID);
    m_Bounded = true;
  }

  public MADynamicMessageIF newInstance() {
    return new MAThresholdStateChangedMessageUU();
  }

  public boolean dispatch(MAMessageHandler p_Handler) {
    return true;
  }

  public int getID() {
    return MSG_ID;
  }
}
