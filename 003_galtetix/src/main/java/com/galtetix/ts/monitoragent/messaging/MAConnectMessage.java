/*
 * Connect request with seven indexed fields, from MD_LOCATOR to PORT. Its dispatch routes it to
 * the handler's connect method, and newInstance returns a new empty message of the same type.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

public class MAConnectMessage extends MADynamicMessage {

	public static final int MSG_ID = 57001;  
	public static final int MD_LOCATOR = 0;
	public static final int DB_PLATFORM_NAME = 1;
	public static final int OS_PLATFORM_NAME = 2;
	public static final int USER_NAME = 3;
	public static final int AGENT_NAME = 4;
	public static final int HOST_NAME = 5;
	public static final int PORT = 6;
	
	public static final int NUM_OF_FIELDS = 7;
	
	public MAConnectMessage()
    {
		// NUM_OF_FIELDS is one past the highest index constant, PORT = 6.
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0,MSG_ID);
		m_Bounded = true;
    }
	
	public MADynamicMessageIF newInstance() {
		return new MAConnectMessage();	    	
    }

	public boolean dispatch(MAMessageHandler p_Handler) {

		return p_Handler.handleConnectMessage(this);	    
	    
	}

	public int getID() {
		return MSG_ID;
	}

	
	/**
	 * Puts argument i into field i and traces the body bytes; Java prints each byte as a signed
	 * value from -128 to 127.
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
