/*
 * Runs a get-table-refresh-order request as a step machine, one step per performNextStep call that
 * passes the base check. Step 0 builds a single 2043 query. Step 1 fills the query from the
 * request properties and enqueues it on the source agent's thread. Step 2 turns the returned
 * RefreshOrder contexts into an array of property maps, stores it on the request as
 * tableRefreshOrderList, and ends the exchange.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2043;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * The TableRefreshOrderInfoExchange class is responsible for performing the
 * processing of Get Table Refresh Order request.
 */
public class TableRefreshOrderInfoExchange extends InfoExchange implements ModelConstants
{
	public TableRefreshOrderInfoExchange(MessageBroker conversation, Request request)
	{
		super(conversation, request);
	}
	
	private boolean doGetTableRefreshOrder()
	{
		boolean done = false;
		// Format GetRefreshTableOrder message:
		// GetRefreshTableOrder (2043)
		//  (Subscription Name)
		if( step == 0 )
		{
			// Step 0, create the 2043 query
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2043(dummyDataSource));
			// Steps 0, 1 and 2 each run once; numSteps bounds the assertion in performNextStep.
			numSteps = 2;
		}
		else if( step == 1 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			q.setAgentID(hackAgentId);

			PropertyMap requestProperties = request.getProperties();
			String subscriptionName = requestProperties.getString("sourceHandle");
			// The sourceHandle value both names the agent handle and locates the agent, while the
			// request's name property supplies the message's subscription name.
			setAgentHandle(subscriptionName);

			// Grab subscription name for message
			q.setString("subscriptionName",requestProperties.getString("name"));
			
			Agent sourceAgent = broker.locateAgent(subscriptionName);
			
			// Set the agent id and change our current thread to the
			// sourceAgent thread
			q.setAgentID(sourceAgent.getAgentId());
			// The thread switch comes before enqueue so that the query is queued on the source
			// agent's thread.
			switchThread(sourceAgent.getAgentThread());
			enqueue(e);
		}
		else if( step == 2 )
		{
			MessageExchange e = exchanges[0];
			AbstractQuery q = (AbstractQuery)e.getQuery();
			PropertyMap requestProperties = request.getProperties();

			if( this.checkResult(q))
			{
				Result r = q.getResult();
				PropertyMap[] oList = null;
				String tableName=null;
				String userName=null;
				String dbName=null;
				String journalPath=null;
				Context[] contexts = r.getContexts("RefreshOrder", null);
				String subscriptionName = request.getProperties().getString("sourceHandle");		
				Agent agent = broker.locateAgent(subscriptionName);
				
				//Check whether source supports 3 level naming
				AgentMessageCapabilities info = agent.getMessageCapabilities();
				// Feature 7 defaults to 1 when the agent reports none; only the value 3 makes
				// journalPath split into database and schema.
				int journalingFormat = info.getFeatureIntValue(7, 1);
				
				// With null contexts or a failed result check, no list is stored, yet step 2 still
				// returns done.
				if(contexts != null){
					oList = new PropertyMap[contexts.length];

					for(int x = 0; x < oList.length; x++)
					{				
						journalPath = contexts[x].getString("journalPath", "");
						tableName = contexts[x].getString("dbTableName", "");
						//Derive user and dbName separately if the source supports 3 level naming
						if(journalPath != null){
							if(journalingFormat == 3)
							{
								// For example, "SALES.ADMIN" gives dbName "SALES" and userName
								// "ADMIN", while "ADMIN" gives a null dbName and userName "ADMIN".
								// Because dbName is reassigned on every format-3 pass, no value
								// carries over from the previous context.
								int idx = journalPath.indexOf(".");
								if(idx >= 0)
								{
									dbName = journalPath.substring(0, idx);
									userName = journalPath.substring(idx + 1);
								}
								else
								{
									dbName = null;
									userName = journalPath;
								}
							}
							else{
								userName = journalPath;
							}
						}
																		
						//Get TableGroupOrder and TableSequence from the context
						Integer tableGroupOrder = new Integer(contexts[x].getInt("GroupOrder", 0));
						Integer tableSeq = new Integer(contexts[x].getInt("Sequence", 0));
												
						//Set this information into the response
						oList[x] = new PropertyMap();
						// The ruleDatabase key is present only when a database part was derived.
						if(dbName != null)
						{
							oList[x].put("ruleDatabase",dbName );
						}
					
						oList[x].put("ruleSchemaName", userName);
						oList[x].put("ruleTableName", tableName);
						oList[x].put("ruleTableRefreshGroupOrder", tableGroupOrder);
						oList[x].put("ruleTableRefreshSequence", tableSeq);
					}
					
						requestProperties.put("tableRefreshOrderList", oList);
				}						
			}
			done = true;
		}
	
		step++;
		return done;
	}

	@Override
	public boolean performNextStep()
	{
		boolean done = true;
		
		if( super.performNextStep() )
		{
			assert step <= numSteps : "too many steps " + step + " >= " + numSteps;
			
			String s = request.getRequestType();
			if( s == "REQUEST_GET_TABLE_REFRESH_ORDER" )
			{
				done = doGetTableRefreshOrder();	
			}
			else
			{
        		assert false : "Unknown request type " + s;					
			}
		}
		else
		{
			// Returning false while the base class is not ready keeps the exchange from being
			// treated as finished.
			done = false;
		}
		return done;
	}
}
