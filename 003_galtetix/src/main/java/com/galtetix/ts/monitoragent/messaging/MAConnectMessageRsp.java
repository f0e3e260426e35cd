/*
 * Reply to the connect request, carrying result, reason, database session id and agent capability
 * in slots 0 to 3; dispatch returns true and leaves the handler untouched.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAConnectMessageRsp extends MADynamicMessage {

	public static final int MSG_ID = 57002;
	public static final int RESULT = 0;
	public static final int REASON = 1;
	public static final int DB_SESSION_ID = 2;
	public static final int AGENT_CAPABILITY = 3;
	/**
	 * Four slots, one past AGENT_CAPABILITY = 3.
	 */
	public static final int NUM_OF_FIELDS = 4;
	
	public MAConnectMessageRsp() {
		
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
		
	}

	public MADynamicMessageIF newInstance() {
		return new MAConnectMessageRsp();	    	
	}

	public boolean dispatch(MAMessageHandler p_Handler) {
		return true;
	}

	public int getID() {
		return MSG_ID;
	}
	
	/**
	 * Encodes a reply of this type from the arguments, with field i taken from argument i, and
	 * traces each body byte.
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
