package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Reset Request Message
 */
public class MAResetMonitorAgentReq extends MADynamicMessage {
	
	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57021;
	
	//  parameters...

	public static final int  
	DB_SESSION_ID = 0;
	public static int USER_SESSION_ID = 1;
	public static final int AGENT_TYPE = 2,
	SUBSCRIPTION_NAME = 3,
	ERROR_WARNING_RESET = 4,
	STATISTICS_RESET = 5,
	DEBUG_SNAPSHOT_RESET = 6,
	NUM_OF_FIELDS = 7;

	/**
	 * Seven body fields sit at indexes 0 to 6, and the three reset flags occupy 4 to 6. Header
	 * field 0 holds 57021.
	 */
	public MAResetMonitorAgentReq(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAResetMonitorAgentReq();
	}

	@Override
	public int getID() {
    	return MSG_ID;
    }
	/**
	 * The handler's return value is passed back unchanged.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleMonitorResetAgentReqMessage(this);
	}

}
