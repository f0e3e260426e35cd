/*
 * Reply to the disconnect request with result and reason in slots 0 and 1; dispatch returns true
 * and never calls the handler.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MADisconnectMessageRsp extends MADynamicMessage {

	public static final int MSG_ID = 57004;  

	public static final int RESULT = 0;
	public static final int REASON = 1;
		
	public static final int NUM_OF_FIELDS = 2;
	
	public MADisconnectMessageRsp()
    {
		m_NumOfFields = NUM_OF_FIELDS;
		// Header slot 0 gets MSG_ID, the value getID also returns.
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
    }
	
	public MADynamicMessageIF newInstance() {
		return new MADisconnectMessageRsp();
	}

	public boolean dispatch(MAMessageHandler p_Handler) {
		
		return true;
		
	}

	public int getID() {
		return MSG_ID;
	}

	
	/**
	 * Encodes a connect reply from the arguments and traces each body byte as a signed number.
	 */
	public static void main(String[] args) {
		
		MAConnectMessageRsp mc = new MAConnectMessageRsp();
		int numOfArg = args.length;
		for(int i = 0; i < numOfArg; i++)
			mc.putField(i,args[i]);
			
		byte[] ba = mc.getBody();
		
		for (int i = 0; i < ba.length; i++)
			CompatibleTrace.trace(ba[i] + " ");
	}
	
}
