/*
 * Request message with seven field slots named by the index constants; dispatch hands it to the
 * handler's authenticate-user method and returns that result.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAAuthenticateUserMessage extends MADynamicMessage {

	public static final int MSG_ID = 57005;  

	public static final int DB_SESSION_ID = 0;
	
	public static int AUTH_USER = 1;
	public static int AUTH_PWD = 2;
	public static int USER_NAME = 3;
	public static int AGENT_NAME = 4;
	public static int HOST_NAME = 5;
	public static int PORT = 6;
		
	public static final int NUM_OF_FIELDS = 7;
	
	public MAAuthenticateUserMessage()
    {
		m_NumOfFields = NUM_OF_FIELDS;
		// Header slot 0 carries the message id, the same value getID returns.
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
    }
	
	public MADynamicMessageIF newInstance() {
		return new MAAuthenticateUserMessage();
	}

	public boolean dispatch(MAMessageHandler p_Handler) {
		
		return p_Handler.handleAuthenticateUserMessage(this);
		
	}

	public int getID() {
		return MSG_ID;
	}

	
	/**
	 * Debug entry point: it fills a connect message by storing each argument at the field index
	 * equal to its position, then traces the encoded body bytes as signed decimal values separated
	 * by spaces.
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
