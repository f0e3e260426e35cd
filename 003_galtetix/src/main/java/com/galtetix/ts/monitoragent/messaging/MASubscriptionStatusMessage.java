package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.util.trace.CompatibleTrace;

/**
 * Monitor Agent Subscription Status Message
 */
public class MASubscriptionStatusMessage extends MADynamicMessage {

//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57009;

//	Message expects following parameters...

	public static final int 
	DB_SESSION_ID = 0,
	USER_SESSION_ID = 1,
	AGENT_TYPE = 2,
	SUBSCRIPTION_NAME = 3,
	USER_NAME = 4,
	AGENT_NAME = 5,
	NUM_OF_FIELDS = 6;

	/**
	 * Six body fields sit at indexes 0 to 5. Header field 0 holds 57009.
	 */
	public MASubscriptionStatusMessage(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MASubscriptionStatusMessage();
	}

	/**
	 * The handler's return value is passed back unchanged.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleSubscriptionStatusMessage(this);
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }
	/**
	 * Puts each argument into an MAConnectMessage field by position, then traces the encoded body
	 * one byte per call. This class itself is not used.
	 */
	public static void main(String args[]){


	
		MAConnectMessage mc = new MAConnectMessage();
		int numOfArg = args.length;
		for (int i =0; i < numOfArg; i++){
			mc.putField(i, args[i]);
		}
		byte ba[] = mc.getBody();
		for (int i = 0; i < ba.length; i++){
			CompatibleTrace.trace(ba[i] +" ");
		}

		
	}
}
