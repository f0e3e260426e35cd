package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Performance Data response message class
 */
public class MAPerformanceDataMessageRsp extends MADynamicMessage {


	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57012;
	
	//  parameters...
	
	public static final int 
	AGENT_TYPE = 0,
	SUBSCRIPTION_NAME = 1,
	SUBSCRIPTION_STATE = 2,
	SUBSCRIPTION_STATUS = 3,
	COMM_RAW_BYTE_COUNT = 4,
	EXPOSURE_THRESHOLD_VALUE = 5,
	USER_NAME = 6,
	AGENT_NAME = 7,
	NUM_PERF_RECORDS = 8,
	LOG_PERF_INFO = 9,
	THRESHOLD_ENABLED = 10,
	NUM_LATENCY_RECORDS = 11,
	LOG_LATENCY_INFO = 12,
	
	NUM_OF_FIELDS = 13;
	
	
	/**
	 * Thirteen body fields sit at indexes 0 to 12, matching NUM_OF_FIELDS. Header field 0 holds
	 * 57012.
	 */
	public MAPerformanceDataMessageRsp(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAPerformanceDataMessageRsp();
	}

	/**
	 * No handler method is called; dispatch always reports true.
	 */
	@Override
	public boolean dispatch(MAMessageHandler p_Handler){
		return true;
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }
}
