package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Performance Data message class
 */
public class MAPerformanceDataMessage extends MADynamicMessage {


	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57011;
	
	//  parameters...
	
	public static final int DB_SESSION_ID = 0;
	public static int USER_SESSION_ID = 1,
	AGENT_TYPE = 2;
	public static final int SUBSCRIPTION_NAME = 3,
	LOGFILE_NAME = 4,
	USER_NAME = 5,
	AGENT_NAME = 6,
	NUM_OF_FIELDS = 7;
	

	
	/**
	 * Header field 0 carries 57011, the key the factory routes on. Seven body fields sit at
	 * indexes 0 to 6.
	 */
	public MAPerformanceDataMessage(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAPerformanceDataMessage();
	}

	/**
	 * The handler's return value is passed back unchanged.
	 */
	@Override
	public boolean dispatch(MAMessageHandler p_Handler){
		return p_Handler.handlePerformanceDataMessage(this);
	}

	@Override
	public int getID() {
    	return MSG_ID;
    }
}
