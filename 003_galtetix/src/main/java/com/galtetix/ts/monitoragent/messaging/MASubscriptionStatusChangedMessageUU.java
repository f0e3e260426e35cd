package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Subscription Status Changed Message
 */
public class MASubscriptionStatusChangedMessageUU extends MADynamicMessage {

//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 56901;
	
//	Message expects following parameters...
	public static final int 
	AGENT_TYPE = 0,
	STAT_INFO = 1,
	NUM_REC = 2,
	LOG_INFO = 3,
	NUM_OF_FIELDS = 4;
	

	/**
	 * Four body fields sit at indexes 0 to 3. Header field 0 holds 56901.
	 */
	public MASubscriptionStatusChangedMessageUU(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MASubscriptionStatusChangedMessageUU();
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
