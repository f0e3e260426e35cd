/*
 * Disconnect request naming the database session, user, agent, host and port in slots 0 to 4;
 * dispatch sends it to the handler's disconnect method and returns that method's result.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MADisconnectMessage extends MADynamicMessage {

	public static final int MSG_ID = 57003;  
	
	public static final int DB_SESSION_ID = 0;
	     
	public static final int USER_NAME = 1;
	public static final int AGENT_NAME = 2;
	public static final int HOST_NAME = 3;
	public static final int PORT = 4;	
	
	/**
	 * Five slots, one past PORT = 4.
	 */
	public static final int NUM_OF_FIELDS = 5;
	
	public MADisconnectMessage()
    {
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
    }
	
	public MADynamicMessageIF newInstance() {
		return new MADisconnectMessage();
	}

	public boolean dispatch(MAMessageHandler p_Handler) {
		return p_Handler.handleDisconnectMessage(this);	   		
	}

	public int getID() {
		return MSG_ID;
	}

	
	/**
	 * Fills a connect message from the arguments, argument i into field i, and traces its body
	 * bytes.
	 */
	public static void main(String[] args) {
		
		MAConnectMessage mc = new MAConnectMessage();
		int numOfArg = args.length;
		for(int i = 0; i < numOfArg; i++)
			mc.putField(i,args[i]);
			
		byte[] ba = mc.getBody();
		
		for (int i = 0; i < ba.length; i++)
			CompatibleTrace.trace(ba[i] + " ");
	}
	
}
