package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Statistics Snapshot Response Message Class
 */
public class MAStatisticsSnapshotRsp extends MADynamicMessage {

//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 57020;

	//  parameters...

	public static final int 
	NUM_FIELDS = 0,
	DEBUG_FIELDS = 1, 
	NUM_OF_FIELDS = 2;
	


	/**
	 * Two body fields sit at indexes 0 and 1. Header field 0 holds 57020.
	 */
	public MAStatisticsSnapshotRsp(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAStatisticsSnapshotRsp();
	}

	/**
	 * No handler method is called; dispatch always returns true.
	 */
	@Override
	public boolean  dispatch(MAMessageHandler p_Handler){
		return true;		// do nothing 
	}

	@Override
	public int getID() {
    	return MSG_ID;
    }

}
