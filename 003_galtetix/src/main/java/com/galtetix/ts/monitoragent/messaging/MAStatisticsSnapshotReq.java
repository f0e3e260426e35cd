package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Statistics Snapshot Request Message Class
 */
public class MAStatisticsSnapshotReq extends MADynamicMessage {
	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57019;

	//  parameters...
	
	public static final int 
	DB_SESSION_ID = 0;
	public static int USER_SESSION_ID = 1;
	public static final int AGENT_TYPE = 2,
	SUBSCRIPTION_NAME = 3;
	public static int LOGFILE_NAME = 4;
	public static final int NUM_OF_FIELDS = 5;

	/**
	 * Five body fields sit at indexes 0 to 4, with LOGFILE_NAME last. Header field 0 holds 57019.
	 */
	public MAStatisticsSnapshotReq(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAStatisticsSnapshotReq();
	}

	/**
	 * The handler's return value is passed back unchanged.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleStatisticsSnapShot(this);
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }

}
