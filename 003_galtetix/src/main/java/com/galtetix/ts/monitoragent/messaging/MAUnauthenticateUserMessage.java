/*
 * Defines the unauthenticate-user request with six indexed body fields and a header carrying id
 * 57007. Its dispatch routes to the handler's unauthenticate-user method and returns that method's
 * result. A main method encodes command-line arguments into a connect message and traces the
 * bytes.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAUnauthenticateUserMessage extends MADynamicMessage {
  public static final int MSG_ID = 57007;
  public static final int DB_SESSION_ID = 0;
  public static int USER_SESSION_ID = 1;
  public static int USER_NAME = 2;
  public static int AGENT_NAME = 3;
  public static int HOST_NAME = 4;
  public static int PORT = 5;
  public static final int NUM_OF_FIELDS = 6;

  public MAUnauthenticateUserMessage() {
    m_NumOfFields = NUM_OF_FIELDS;
    super.putHdrField(0, MSG_ID);
    m_Bounded = true;
  }

  public MADynamicMessageIF newInstance() {
    return new MAUnauthenticateUserMessage();
  }

  public boolean dispatch(MAMessageHandler p_Handler) {
    return p_Handler.handleUnauthenticateUserMessage(this);
  }

  public int getID() {
    return MSG_ID;
  }

  public static void main(String[] p_Args) {
    // Builds an MAConnectMessage rather than this class, placing argument i in field i, then
    // traces each body byte followed by a space.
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
