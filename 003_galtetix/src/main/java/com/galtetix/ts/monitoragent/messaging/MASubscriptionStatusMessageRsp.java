package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Subscription Status response Message
 */
public class MASubscriptionStatusMessageRsp extends MADynamicMessage {

//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 

	public static final int MSG_ID = 57010;

//	Message expects following parameters...

	public static final int 
	DB_SESSION_ID = 0,
	USER_SESSION_ID = 1,
	AGENT_TYPE = 2,
	NUM_REC = 3,
	SUB_INFO = 4,
	NUM_OF_FIELDS = 5;

	/**
	 * Five body fields sit at indexes 0 to 4. Header field 0 holds 57010.
	 */
	public MASubscriptionStatusMessageRsp(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MASubscriptionStatusMessageRsp();
	}

	/**
	 * No handler method is called; dispatch always returns true.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return true;
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }	
}
