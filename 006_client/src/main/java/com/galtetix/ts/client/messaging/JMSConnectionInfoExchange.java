/*
 * Handles three JMS connection requests, each with one query round trip: saving a connection's
 * settings, listing a data store's connections, and deleting a connection by name. performNextStep
 * chooses the handler from the request type. Each handler walks the shared step counter from 0 to
 * 2: it builds the query, fills it from the request properties plus the agent id and message
 * format version and enqueues it, and then checks the reply. Only the listing handler copies reply
 * data back, into dataStoreJMSConnectionList. The set handler reads the same property keys that
 * the listing handler writes, so a listed entry can be sent back unchanged.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3107;
import com.galtetix.ea.api.messaging.Query_3108;
import com.galtetix.ea.api.messaging.Query_3109;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * This class abstracts the logic involved in implementing the message exchanges necessary support JMS connections.
 */
public class JMSConnectionInfoExchange extends InfoExchange {
	
	public JMSConnectionInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	}

	/**
	 * Sends only the connection name; the reply is checked, but nothing from it is stored in the
	 * request.
	 */
	private boolean doDeleteJMSConnection(){
		boolean done = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3109(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION); // current message version
			PropertyMap pm = request.getProperties();
			String connectionName = (String)pm.get("jmsConnectionName");

			query.setString("connName", connectionName);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// The boolean from checkResult is ignored, so done becomes true whether or not the
			// delete was accepted.
			checkResult(query);
			done = true;
		}
		step++;
		return done;
	}
	
	private boolean doGetJMSConnectionInfo(){
		boolean done = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3107(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION); // current message version
			PropertyMap pm = request.getProperties();
			String connectionName = (String)pm.get("jmsConnectionName");
			// The name goes under connName, as in the delete query.
			query.setString("connName", connectionName);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap pm = request.getProperties();

			if (checkResult(query)) {
				Result result = query.getResult();
				try {
					// Unlike the JDBC handlers, these reads pass no default value, and the catch
					// below takes a DataNotFoundException from any of them, so one missing field
					// replaces the whole list with an empty one.
					Context[] contexts = result.getContexts("qConn");
					// Property keys differ from the reply field names, e.g. jmsFactoryName is
					// stored as jmsRemoteFactoryName and jndiUserID as jndiPrincipalUserName;
					// doSetJMSConnection maps them back the other way.
					PropertyMap[] jmsConnectionList = new PropertyMap[contexts.length];
					for(int i=0; i<contexts.length; i++){
						jmsConnectionList[i] = new PropertyMap();
						jmsConnectionList[i].put("jmsConnectionName", contexts[i].getString("connName"));
						jmsConnectionList[i].put("jmsConnectionDescription", contexts[i].getString("connDescription"));
						jmsConnectionList[i].put("jmsDestinationType", contexts[i].getString("destinationType"));
						jmsConnectionList[i].put("jmsUserId", contexts[i].getString("jmsUserID"));
						jmsConnectionList[i].put("jmsPassword", contexts[i].getString("jmsPassword"));
						jmsConnectionList[i].put("jmsRemoteFactoryName", contexts[i].getString("jmsFactoryName"));
						jmsConnectionList[i].put("jmsLocalFactoryClass", contexts[i].getString("jmsFactoryClass"));
						jmsConnectionList[i].put("jndiInitialContext", contexts[i].getString("jndiInitialContext"));
						jmsConnectionList[i].put("jndiUrl", contexts[i].getString("jndiURL"));
						jmsConnectionList[i].put("jndiPrincipalUserName", contexts[i].getString("jndiUserID"));
						jmsConnectionList[i].put("jndiCredentials", contexts[i].getString("jndiPassword"));
					}
					pm.put("dataStoreJMSConnectionList", jmsConnectionList);
				}
				catch (DataNotFoundException dnfe){
					// no connections defined on this datastore
					pm.put("dataStoreJMSConnectionList", new PropertyMap[0]);
				}
			}
			done = true;
		}
		step++;
		return done;
	}

	/**
	 * Sends one connection built from eleven request properties; as with delete, only checkResult
	 * looks at the reply.
	 */
	private boolean doSetJMSConnection(){
		boolean done = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3108(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			query.setInt("msgFormatVersion", MSG_FORMAT_VERSION); // current message version
			// All fields go into a single context added under qConn, the same name the listing
			// reply uses for each connection.
			DefaultContext context = new DefaultContext();
			
			PropertyMap pm = request.getProperties();
			String connName = (String)pm.get("jmsConnectionName");
			String connDescription = (String)pm.get("jmsConnectionDescription");
			String destinationType = (String)pm.get("jmsDestinationType");
			String jmsUserID = (String)pm.get("jmsUserId");
			String jmsPassword = (String)pm.get("jmsPassword");
			String jmsFactoryName = (String)pm.get("jmsRemoteFactoryName");
			String jmsFactoryClass = (String)pm.get("jmsLocalFactoryClass");
			String jndiInitialContext = (String)pm.get("jndiInitialContext");
			String jndiURL = (String)pm.get("jndiUrl");
			String jndiUserID = (String)pm.get("jndiPrincipalUserName");
			String jndiPassword = (String)pm.get("jndiCredentials");
			
			context.setString("connName", connName);
			context.setString("connDescription", connDescription);
			context.setString("destinationType", destinationType);
			context.setString("jmsUserID", jmsUserID);
			context.setString("jmsPassword", jmsPassword);
			context.setString("jmsFactoryName", jmsFactoryName);
			context.setString("jmsFactoryClass", jmsFactoryClass);
			context.setString("jndiInitialContext", jndiInitialContext);
			context.setString("jndiURL", jndiURL);
			context.setString("jndiUserID", jndiUserID);
			context.setString("jndiPassword", jndiPassword);
			query.addContext("qConn", context);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// As in delete, the check's result does not change done.
			checkResult(query);
			done = true;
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
		// Handlers run only when the base class's performNextStep returns true; otherwise this
		// call returns false.
		if(super.performNextStep()) {
			assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();
			if(requestType == "REQUEST_SET_JMS_CONNECTION"){
				done = doSetJMSConnection();
			}
			else if(requestType == "REQUEST_GET_DATASTORE_JMS_CONNECTIONS"){
				done = doGetJMSConnectionInfo();
			}
			else if(requestType == "REQUEST_DELETE_JMS_CONNECTION"){
				done = doDeleteJMSConnection();
			}
			else {
				// An unrecognised type leaves done true, so with assertions off the exchange ends
				// at once without sending anything.
				assert(false) : "Unknown request type " + requestType; 
			}
		}
		else {
			done = false;
		}
		return done;
	}
}
