/*
 * Parses the table statistics collection request with ID 58007. It reads the header shorts, then
 * six zero-terminated strings, then a decimal table count followed by one owner and name pair per
 * table. The resulting DbTableName array goes in the last field slot.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryInputStream;
import com.galtetix.ts.util.DbTableName;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Monitor Agent Table Statistics Collection Message
 */
public class MATableStatsCollect extends MADynamicMessage {

	
//	Identifier for this message. All messages have an ID. The MonitorAgent must be able to identify the message type it has received in order to process it 
	public static final int MSG_ID = 58007;

	//  parameters...

	public static final int 
	DB_SESSION_ID = 0,
	USER_SESSION_ID = 1,
	LOCALE=2,
	AGT_TYPE=3,
	SUBSCRIPTION_NAME=4,
	ACTION=5,
	TABLE_NAMES=6,
	NUM_OF_FIELDS = 7;

	public MATableStatsCollect(){
		super();
		m_NumOfFields = NUM_OF_FIELDS;
		super.putHdrField(0, MSG_ID);
		m_Bounded = true;	
	}

	@Override
	public MADynamicMessageIF newInstance(){
		return new MATableStatsCollect();
	}

	@Override
	public boolean dispatch(MAMessageHandler p_Handler){
		return p_Handler.handleTableStatsCollect(this);
	}
	
	@Override
	public int getID() {
    	return MSG_ID;
    }	
	@Override
	public void setBody(final byte p_Body[]) throws IOException{
		int i = 0; 
		ByteArrayInputStream bytesStream = new ByteArrayInputStream(p_Body);
		MABinaryInputStream dataStream = new MABinaryInputStream(bytesStream);


		for (i = 0; i < m_NumOfHdrFields; i++){
			m_HdrFields[i] = dataStream.readShort();
		}
		// A fresh array is allocated, so any fields set before parsing are discarded.
		m_MsgFields = new Object[m_NumOfFields];
		i = 0;
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	// db_session
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//sessionid
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//locale
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	//agt_type
		String subscriptionName = dataStream.readZeroTerminatedString();	//sub name
		// The lookup has to come before the table loop, because every DbTableName needs the
		// database name.
		final String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
		m_MsgFields[i++] = subscriptionName;
		m_MsgFields[i++] = dataStream.readZeroTerminatedString();	// action
		
		String stringCount = dataStream.readZeroTerminatedString();
		int intCount = Integer.parseInt(stringCount);      
		// Checking the count against the body length rejects negative or oversized values before
		// any array is allocated. A non-numeric count throws NumberFormatException instead.
		if (intCount < 0 || intCount > p_Body.length) {
			throw new IOException("Invalid table count: " + intCount);
		}
		final DbTableName[] tableNames = new DbTableName[intCount];
		// A count of "2" reads four more strings here: owner, name, owner, name.
		for (int j = 0; j < intCount; j++) {
			final String owner = dataStream.readZeroTerminatedString();
			final String name = dataStream.readZeroTerminatedString();
			tableNames[j] = DbTableName.getDbTableName(dbName, owner, name);
		}
		// At this point i is 6, which equals TABLE_NAMES.
		m_MsgFields[i++] = tableNames;
	}
}
