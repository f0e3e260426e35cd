/*
 * Response to the authenticate-user request, with result, reason and user session id in slots 0 to
 * 2; dispatch returns true without consulting the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAAuthenticateUserMessageRsp extends MADynamicMessage {

	public static final int MSG_ID = 57006;  

	public static final int RESULT = 0;
	public static final int REASON = 1;
	public static final int USER_SESSION_ID = 2;		
		
	public static final int NUM_OF_FIELDS = 3;
	
	public MAAuthenticateUserMessageRsp()
    {
		m_NumOfFields = NUM_OF_FIELDS;
		// Writes MSG_ID into header slot 0, the same value getID returns.
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
    }
	
	public MADynamicMessageIF newInstance() {
		return new MAAuthenticateUserMessageRsp();
	}

	public boolean dispatch(MAMessageHandler p_Handler) {
		
		return true;
		
	}

	public int getID() {
		return MSG_ID;
	}

	
	/**
	 * Traces a connect message built from the arguments, printing one signed byte value per entry.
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
