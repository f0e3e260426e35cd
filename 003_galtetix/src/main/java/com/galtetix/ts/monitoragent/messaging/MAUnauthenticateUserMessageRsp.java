/*
 * Defines the response to an unauthenticate-user request, carrying a result field and a reason
 * field. Its header holds id 57008, and dispatch returns true without calling the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAUnauthenticateUserMessageRsp extends MADynamicMessage {
  public static final int MSG_ID = 57008;
  public static final int RESULT = 0;
  public static final int REASON = 1;
  public static final int NUM_OF_FIELDS = 2;

  public MAUnauthenticateUserMessageRsp() {
    m_NumOfFields = NUM_OF_FIELDS;
    super.putHdrField(0, MSG_ID);
    m_Bounded = true;
  }

  public MADynamicMessageIF newInstance() {
    return new MAUnauthenticateUserMessageRsp();
  }

  public boolean dispatch(MAMessageHandler p_Handler) {
    return true;
  }

  public int getID() {
    return MSG_ID;
  }

  public static void main(String[] p_Args) {
    // As in the request class, main encodes the arguments into an MAConnectMessage, argument i
    // into field i, and traces the body bytes.
    MAConnectMessage mc = new MAConnectMessage();
    int numOfArg = p_Args.length;
    for (int i = 0; i < numOfArg; ++i) {
      mc.putField(i, p_Args[i]);
    }

    byte[] ba = mc.getBody();
    for (int i = 0; i < ba.length; ++i) {
      CompatibleTrace.trace(ba[i] + " ");
    }
  }
}
