package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Reset Response Message Class
 */
public class MAResetMonitorAgentRsp extends MADynamicMessage {
	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57022;

	/**
	 * With zero body fields, the message consists of its header alone, carrying ID 57022.
	 */
	private static final int NUM_OF_FIELDS = 0;
	

	public MAResetMonitorAgentRsp(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAResetMonitorAgentRsp();
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }

	/**
	 * No handler method is called; dispatch always returns true.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return true;   // do nothing 
	}
}
