package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Table Statistics Collection response Message
 */
public class MATableStatsCollectRsp extends MADynamicMessage {
	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 58008;

	/**
	 * Field indexes 0 to 2 line up with NUM_OF_FIELDS = 3. Header field 0 holds 58008.
	 */
	public static final int  
	STATUS=0,
	N_STATUS_INFO=1,
	STATUS_INFO=2;
	private static final int NUM_OF_FIELDS = 3;

	public MATableStatsCollectRsp(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MATableStatsCollectRsp();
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
		return true;   // nothing implemented 
	}

}
