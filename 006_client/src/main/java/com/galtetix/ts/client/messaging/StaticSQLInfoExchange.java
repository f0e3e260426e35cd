/*
 * Runs one of two agent queries, chosen by request type, that carry a subscription name and a data
 * store type. It follows the three-call step sequence: build the exchange, fill and enqueue the
 * query, then check the result. No agent is looked up and no thread switch is made; each query is
 * stamped with hackAgentId.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1034;
import com.galtetix.ea.api.messaging.Query_1035;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class StaticSQLInfoExchange extends InfoExchange {

	/**
	 * Constructor.
	 */
	public StaticSQLInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	}
	


	/**
	 * Sends the data store type in the agentID field and the subscription name as publicationID.
	 * numSteps is reset to 2 on every call, so the bound holds whichever step runs. Returns true
	 * on the third call, after a checkResult whose outcome is ignored.
	 */
	private boolean doGenerateStaticSQL() {
		boolean finished = false;
		numSteps = 2;

		if (step==0) {
			exchanges = new MessageExchange[1];
			MessageExchange exchange = exchanges[0] = new MessageExchange(this);
			exchange.setQuery(new Query_1034(dummyDataSource));
		}
		else if (step==1) {
			MessageExchange exchange = exchanges[0];

			AbstractQuery query = (AbstractQuery)exchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap requestProperties = request.getProperties();

			byte agentType = requestProperties.getByte("dataStoreType");
			String subscriptionName = requestProperties.getString("name");
			query.setByte("agentID", agentType);
			query.setString("publicationID", subscriptionName);
			enqueue(exchange);
		}
		else if (step==2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)exchange.getQuery();
			checkResult(query);
			finished=true;
		}

		step++;
		return finished;
	}
	
	
	/**
	 * Identical to doGenerateStaticSQL except for the query type created at step 0.
	 */
	private boolean doVerifyStaticSQL() {
		boolean finished = false;
		numSteps = 2;

		if (step==0) {
			exchanges = new MessageExchange[1];
			MessageExchange exchange = exchanges[0] = new MessageExchange(this);
			exchange.setQuery(new Query_1035(dummyDataSource));
		}
		else if (step==1) {
			MessageExchange exchange = exchanges[0];

			AbstractQuery query = (AbstractQuery)exchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap requestProperties = request.getProperties();

			byte agentType = requestProperties.getByte("dataStoreType");
			String subscriptionName = requestProperties.getString("name");
			query.setByte("agentID", agentType);
			query.setString("publicationID", subscriptionName);
			enqueue(exchange);
		}
		else if (step==2) {
			MessageExchange exchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)exchange.getQuery();
			checkResult(query);
			finished=true;
		}

		step++;
		return finished;
	}


	/**
	 * Returns false when the base check fails. Otherwise it returns the handler's result, or true
	 * for an unknown type when assertions are disabled.
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;
		if (super.performNextStep()) {
			assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();
			if ("REQUEST_GENERATE_STATIC_SQL".equals(requestType)) {
				finished = doGenerateStaticSQL();
			}

			else if ("REQUEST_VERIFY_STATIC_SQL".equals(requestType)) {
				finished = doVerifyStaticSQL();
			}
			else {
				assert(false) : "Unknown request type " + requestType;
			}
		}
		else {
			finished = false;
		}
		return finished;
	}
	


}
