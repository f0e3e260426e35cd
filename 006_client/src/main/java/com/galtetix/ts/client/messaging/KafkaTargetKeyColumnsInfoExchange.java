/*
 * Sends one query that records which columns form the Kafka key for a published table, identified
 * by publication id, database path and table name. performNextStep dispatches only
 * REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS. Across successive calls, doSetKafkaKeyColumns builds the
 * query, fills and enqueues it, and then checks the result, advancing the shared step counter each
 * time.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3068;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * 
 * Abstracts the logic involved in implementing the message exchange
 * necessary to set the Kafka key columns for a given mapping.
 *
 */
public class KafkaTargetKeyColumnsInfoExchange extends InfoExchange {
    /**
     * Constructor.
     * @param broker the message broker used to communicate with the TS Server.
     * @param request the Request object that prompted this InfoExchange.
     */
public KafkaTargetKeyColumnsInfoExchange(MessageBroker broker, Request request) {
    super(broker, request);
}

private boolean doSetKafkaKeyColumns(){
	boolean done = false;
	// numSteps is set on every call, not only on step 0, so the bound that performNextStep asserts
	// is always in place.
	numSteps = 2;
	if (step == 0) {
		exchanges = new MessageExchange[1];
		exchanges[0] = new MessageExchange(this);
		exchanges[0].setQuery(new Query_3068(dummyDataSource));
	}
	else if (step == 1) {
		MessageExchange messageExchange = exchanges[0];
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		query.setAgentID(hackAgentId); 
		PropertyMap pm	 = request.getProperties();
		String sourceId	 = pm.getString("sourceId");
		query.setString("publicationID", sourceId);

		String database = pm.getString( "publishedDatabase" );
		String user = pm.getString( "publishedUser" );
		// A non-empty database is prefixed to the user to form dbPath, e.g. database sales and
		// user scott give sales.scott; a null or empty database sends the user alone.
		if ( null != database && database.length() > 0 )
		{
			user = database + "." + user;
		}
		
		String table   = pm.getString("publishedTableName");
		query.setString("dbPath", user);
		query.setString("publishedTableName", table);
		

		// key columns
		PropertyMap[] columns = (PropertyMap[]) pm.get("kafkaKeyColumnList");
		// A missing key column list adds no keyColumns values; otherwise each entry's columnName
		// is appended in array order.
		if (columns != null) {
			for (PropertyMap column : columns) {
				query.addString("keyColumns", column.getString("columnName"));
			}
		}	
		enqueue(messageExchange);
	}
	else if (step == 2) {
		MessageExchange messageExchange = exchanges[0];
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		// The check's outcome is not used, and done is true either way.
		checkResult(query);
		done=true;
	}
	step++;
	return done;		
}

/* (non-Javadoc)
 * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
 */
@Override
public boolean performNextStep(){
	boolean done = true;
	if(super.performNextStep()) {
		assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
		String requestType = request.getRequestType();
		if(requestType == "REQUEST_SET_MAPPING_KAFKA_KEY_COLUMNS"){
			done = doSetKafkaKeyColumns();
		}
		else {
			// An unrecognised type leaves done true, so with assertions off the exchange ends
			// after one call.
			assert(false) : "Unknown request type " + requestType; 
		}
	}
	else {
		done = false;
	}
	return done;
}
}
