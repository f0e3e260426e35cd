package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Monitor Agent Reset Max Values Message
 */
public class MAResetMaxValues extends MADynamicMessage {

	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 58009;

//	Message expects following parameters...

	public static final int 
	DB_SESSION_ID = 0,
	USER_SESSION_ID = 1,
	LOCALE=2,
	AGT_TYPE=3,
	CONTEXT_OBJECT_TYPE=4,
	SUBSCRIPTION_NAME=5,
	TABLE_OWNER=6,
	TABLE_NAME=7,
	STAT_IDS=8,
	NUM_OF_FIELDS = 9;


	public MAResetMaxValues(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MAResetMaxValues();
	}

	@Override
	public boolean dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleResetMaxValues(this);
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }
	/**
	 * Header shorts come first, then eight zero-terminated strings in index order, then a decimal
	 * count and that many statistic ID strings.
	 */
	@Override
	public void setBody(final byte p_Body[]) throws IOException{
		int i = 0; 
		ByteArrayInputStream bytesStream = new ByteArrayInputStream(p_Body);
		MABinaryInputStream dataStream = new MABinaryInputStream(bytesStream);


		for (i = 0; i < m_NumOfHdrFields; i++){
			m_HdrFields[i] = dataStream.readShort();
		}
		m_MsgFields = new Object[m_NumOfFields];
		i = 0;
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	// db_session
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//sessionid
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//locale
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//agt_type
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//context object type
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//sub name
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	// table owner
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	// table name
		

		// The count is sent as text, so parseInt throws NumberFormatException on non-digits.
		String stringCount = dataStream.readZeroTerminatedString();
		int intCount = Integer.parseInt(stringCount);      
		// Each ID needs at least its terminator byte, so a count above the body length can never
		// be met. Rejecting it also keeps a bad count from sizing a huge array.
		if (intCount < 0 || intCount > p_Body.length) {
			throw new IOException("Invalid statistic count: " + intCount);
		}
	    String[] statIds = new String[intCount];
	    // The array is stored before it is filled, so the same reference ends up holding the IDs.
	    m_MsgFields[i++] = statIds;
	    for (int j = 0; j < intCount; j++) {
	    	 statIds[j] = dataStream.readZeroTerminatedString();
		}
	}
}
