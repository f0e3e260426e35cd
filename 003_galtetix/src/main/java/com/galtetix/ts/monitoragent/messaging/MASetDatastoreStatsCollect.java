package com.galtetix.ts.monitoragent.messaging;

/**
 * Monitor Agent Set Datastore Statistics Collection Message
 */
public class MASetDatastoreStatsCollect extends MADynamicMessage {

	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 58011;

	//  parameters...

	public static final int 
	DB_SESSION_ID = 0,
	USER_SESSION_ID = 1,
	LOCALE=2,
	ACTION=3,
	NUM_OF_FIELDS = 4;


	/**
	 * Four body fields sit at indexes 0 to 3. With no setBody override, the inherited parsing is
	 * used.
	 */
	public MASetDatastoreStatsCollect(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MASetDatastoreStatsCollect();
	}

	/**
	 * The handler's return value is passed back unchanged.
	 */
	@Override
	public boolean dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleSetDatastoreStatsCollect(this);
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }

}
