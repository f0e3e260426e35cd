/*
 * Drives a three-call state machine that turns a client Request about dynamic rule sets into one
 * agent query and writes the answer back into the request's properties. performNextStep picks a
 * handler by the request type string. Each handler works the same way. Step 0 builds one
 * MessageExchange with its query and sets numSteps to 2. Step 1 fills the query from the request
 * properties, finds the agent by mappingSourceHandle, switches to that agent's thread and
 * enqueues. Step 2 checks the result. The shared step counter advances on every call, so callers
 * must keep calling until true comes back.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2060;
import com.galtetix.ea.api.messaging.Query_2061;
import com.galtetix.ea.api.messaging.Query_2062;
import com.galtetix.ea.api.messaging.Query_2063;
import com.galtetix.ea.api.messaging.Query_2064;
import com.galtetix.ea.api.messaging.Query_2065;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Handles the dynamic mapping rule set requests.
 */
public class RuleMappingsInfoExchange extends InfoExchange {

	public RuleMappingsInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	}

	/**
	 * Returns true only when the chosen handler has finished its last step. If the base step check
	 * fails, it returns false without running any handler. For a new request the handlers return
	 * false, false, true on three calls (step 0, 1, 2).
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;
		if (super.performNextStep()) {
			// step may equal numSteps, because the final call runs with step 2 and numSteps 2.
			// Only values above that are rejected, and only when assertions are enabled.
			assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();
			if ("REQUEST_GET_RULESETS".equals(requestType)) {
				finished = doGetDDLRulesets();
			}
			else if ("REQUEST_GET_SCHEMAS".equals(requestType)) {
				finished = doGetDDLSchemas();
			}
			else if ("REQUEST_GET_TABLES".equals(requestType)) {
				finished = doGetDDLTables();
			}
			else if ("REQUEST_ADD_RULESET".equals(requestType)) {
				finished = doAddDDLRules();
			}
			else if ("REQUEST_DELETE_RULESET".equals(requestType)) {
				finished = doDeleteDDLRuleset();
			}
			else if ("REQUEST_MODIFY_RULESET".equals(requestType)) {
				finished = doModifyDDLRules();
			}
			else {
				// With assertions disabled, an unrecognised type falls through with finished still
				// true, so the exchange reports completion without sending anything.
				assert(false) : "Unknown request type " + requestType;
			}
		}
		else {
			finished = false;
		}
		return finished;
	}


	/**
	 * Sends every rule set in ruleSetList as a repeated DynamicRuleSet context under the
	 * subscription name, each converted by getRuleContext. Returns true only on the step-2 call;
	 * the checkResult outcome is not used here, unlike in the get handlers.
	 */
	private boolean doAddDDLRules() {
		boolean finished = false;
		// numSteps is set only at step 0, so the bound asserted in performNextStep depends on this
		// call coming first.
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2061(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			// get the name of the agent handle that this subscription is for.
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			// The handle is recorded before the lookup. The located agent supplies both the ID
			// stamped on the query and the thread that enqueue must run on.
			setAgentHandle(agentHandle);
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			String subscriptionName = requestProperties.getString("name");
			query.setString("subscriptionName", subscriptionName);
			
			// add rulesets to this subscription
			PropertyMap ruleSetsList[] = (PropertyMap[])requestProperties.get("ruleSetList");
			// Every element is sent. An empty array gives a query with no DynamicRuleSet contexts.
			for (int i = 0; i < ruleSetsList.length; i++) {
				PropertyMap map = ruleSetsList[i];
				DefaultContext context = getRuleContext(map);
				query.addContext("DynamicRuleSet", context);
			}


			// The thread switch comes before enqueue so the message is queued on the agent's own
			// thread.
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		}
		else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		// step advances on every call, including the final one, so a fourth call matches no branch
		// and returns false.
		step++;
		return finished;
	}
	
	/**
	 * Same flow as doAddDDLRules but with a different query type.
	 */
	private boolean doModifyDDLRules() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2063(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			// get the name of the agent handle that this subscription is for.
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			setAgentHandle(agentHandle);
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			String subscriptionName = requestProperties.getString("name");
			query.setString("subscriptionName", subscriptionName);
			
			// add rulesets to this subscription
			PropertyMap ruleSetsList[] = (PropertyMap[])requestProperties.get("ruleSetList");
			for (int i = 0; i < ruleSetsList.length; i++) {
				PropertyMap map = ruleSetsList[i];
				DefaultContext context = getRuleContext(map);
				// Modification also sends the previous name. A map with ruleSetOldName "A" and
				// ruleSetName "B" produces a context holding OldRuleSetName "A" and RuleSetName
				// "B".
				context.setString("OldRuleSetName", map.getString("ruleSetOldName"));
				query.addContext("DynamicRuleSet", context);
			}


			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		}
		else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}


	/**
	 * Deletion sends only names. Each string in the ruleSetName array becomes a repeated
	 * RuleSetName entry, and no rule contexts are built. Resolving the agent after the query
	 * fields are filled has the same effect, since nothing is sent until enqueue.
	 */
	private boolean doDeleteDDLRuleset() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2062(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

			String subscriptionName = requestProperties.getString("name");
			query.setString("subscriptionName", subscriptionName);
			String[] ruleSetNames = (String[])requestProperties.get("ruleSetName");
			for (int i = 0; i < ruleSetNames.length; i++) {
				query.addString("RuleSetName", ruleSetNames[i]);
			}

			// get the name of the agent handle that this subscription is for.
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			setAgentHandle(agentHandle);
			Agent agent = broker.locateAgent(agentHandle);


			query.setAgentID(agent.getAgentId());
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		}
		else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Asks for the schemas of the subscription, passing ruleTablesRequestType through as the
	 * RequestType byte. After a successful check, the returned Schema strings are stored under
	 * rulesSchemasList.
	 */
	private boolean doGetDDLSchemas() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2064(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {

			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();


			String subscriptionName = requestProperties.getString("name");
			query.setString("subscriptionName", subscriptionName);
			byte requestType = requestProperties.getByte("ruleTablesRequestType");
			query.setByte("RequestType", requestType);
			
			// get the name of the agent handle that this subscription is for.
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			setAgentHandle(agentHandle);
			Agent agent = broker.locateAgent(agentHandle);
			

	
			query.setAgentID(agent.getAgentId());
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		}
		else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			// On a failed check the request properties stay untouched, but the exchange still
			// finishes. If the reply has no Schema entries, the null default is stored.
			if (checkResult(query)) {
				Result result = query.getResult();
				String[] schemas = result.getStrings("Schema", null);
			
				
				PropertyMap requestProperties = request.getProperties();
				requestProperties.put("rulesSchemasList", schemas);
			}

			finished = true;
		}
		step++;
		return finished;
	}


	/**
	 * Same as the schema query but also sends the chosen schema as Schema. The reply's
	 * DynamicTableSet contexts become one PropertyMap per table under ruleTablesList.
	 */
	private boolean doGetDDLTables() {
		boolean finished = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2065(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {

			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();


			String subscriptionName = requestProperties.getString("name");
			query.setString("subscriptionName", subscriptionName);
			byte requestType = requestProperties.getByte("ruleTablesRequestType");
			query.setByte("RequestType", requestType);
			String schemaName = requestProperties.getString("ruleSchemaName");
			query.setString("Schema", schemaName);
						
			// get the name of the agent handle that this subscription is for.
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			setAgentHandle(agentHandle);
			Agent agent = broker.locateAgent(agentHandle);
			

	
			query.setAgentID(agent.getAgentId());
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		}
		else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			if (checkResult(query)) {
				Result result = query.getResult();
				Context[] contexts = result.getContexts("DynamicTableSet", null);
				// When no contexts come back, ruleTablesList is not written, so any earlier value
				// remains.
				if (contexts != null) {
					PropertyMap map[] = new PropertyMap[contexts.length];
					for (int i = 0; i < contexts.length; i++) {
						PropertyMap tableProperties = new PropertyMap();
						tableProperties.put("ruleSchemaName", contexts[i].getString("Schema", null));
						tableProperties.put("ruleTableName", contexts[i].getString("Table", null));
						// A missing DDLOnly or replicationStatus reads as 0. replicationStatus is
						// read as a byte but stored as an Integer, so a reply byte of 3 is put as
						// Integer 3.
						tableProperties.put("ruleSetDDLOnly", new Byte(contexts[i].getByte("DDLOnly", (byte)0)));
						tableProperties.put("ruleTableReplicationStatus", new Integer(contexts[i].getByte("replicationStatus", (byte)0)));
						map[i] = tableProperties;
					}

					PropertyMap requestProperties = request.getProperties();
					requestProperties.put("ruleTablesList", map);
				}
			}

			finished = true;
		}
		step++;
		return finished;
	}


	/**
	 * Fetches the subscription's rule sets and decodes each DynamicRuleSet context into maps. The
	 * maps use the same key names that getRuleContext reads: ruleSetName, ruleSchemaName, the
	 * include and exclude pattern lists, and ruleSetDDLOnly.
	 */
	private boolean doGetDDLRulesets() {
			boolean finished = false;
			if (step == 0) {
				exchanges = new MessageExchange[1];
				exchanges[0] = new MessageExchange(this);
				exchanges[0].setQuery(new Query_2060(dummyDataSource));
				numSteps = 2;
			}
			else if (step == 1) {
	
				PropertyMap requestProperties = request.getProperties();

				MessageExchange messageExchange = exchanges[0];
				AbstractQuery query = (AbstractQuery)messageExchange.getQuery();


				String subscriptionName = requestProperties.getString("name");
				query.setString("subscriptionName", subscriptionName);
				
				// get the name of the agent handle that this subscription is for.
				String agentHandle = request.getProperties().getString("mappingSourceHandle");
				setAgentHandle(agentHandle);
				Agent agent = broker.locateAgent(agentHandle);
		

		
				query.setAgentID(agent.getAgentId());
				switchThread(agent.getAgentThread());
				enqueue(messageExchange);
			}
			else if (step == 2) {
				
				MessageExchange messageExchange = exchanges[0];
				AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
				if (checkResult(query)) {
					Result result = query.getResult();
					Context[] ruleSetContexts = result.getContexts("DynamicRuleSet", null);
					PropertyMap map[] = null;
					// Unlike the tables query, ruleSetList is written after every successful
					// check. It is set to null when the reply holds no rule sets.
					if (ruleSetContexts != null) {
						map = new PropertyMap[ruleSetContexts.length];
						for (int i = 0; i < ruleSetContexts.length; i++) {
							map[i] = new PropertyMap();
							map[i].put("ruleSetName", ruleSetContexts[i].getString("RuleSetName", null));
							map[i].put("ruleSchemaName", ruleSetContexts[i].getString("Schema", null));
							Context includeContext[] = ruleSetContexts[i].getContexts("IncludeTables", null);
							// Include and exclude lists are added only when present, so readers
							// must treat a missing key as no patterns. A missing IncludeMatch
							// reads as 0.
							if (includeContext != null) {
								PropertyMap includes[] = new PropertyMap[includeContext.length];
								for (int j = 0; j < includeContext.length; j++) {
									DefaultContext nextInclude = (DefaultContext)includeContext[j];
									String pattern = nextInclude.getString("IncludePattern", null);
									int patternMatch = nextInclude.getInt("IncludeMatch", 0);
									PropertyMap nextIncludeMap = new PropertyMap();
									nextIncludeMap.put("ruleSetPatternName", pattern);
									nextIncludeMap.put("ruleSetPatternMatchType", patternMatch);
									includes[j] = nextIncludeMap;
									
								}
								map[i].put("ruleSetIncludeTablesList", includes);
							}
							Context excludeContext[] = ruleSetContexts[i].getContexts("ExcludeTables", null);
							if (excludeContext != null) {
								PropertyMap excludes[] = new PropertyMap[excludeContext.length];
								for (int j = 0; j < excludeContext.length; j++) {
									DefaultContext nextExclude = (DefaultContext)excludeContext[j];
									String pattern = nextExclude.getString("ExcludePattern", null);
									int patternMatch = nextExclude.getInt("ExcludeMatch", 0);
									PropertyMap nextIncludeMap = new PropertyMap();
									nextIncludeMap.put("ruleSetPatternName", pattern);
									nextIncludeMap.put("ruleSetPatternMatchType", patternMatch);
									excludes[j] = nextIncludeMap;
								}
								map[i].put("ruleSetExcludeTablesList", excludes);
							}
							// A missing DDLOnly reads as 0 and is stored boxed as a Byte under
							// ruleSetDDLOnly, the key getRuleContext reads.
							byte ddlOnly = ruleSetContexts[i].getByte("DDLOnly", (byte)0);
							map[i].put("ruleSetDDLOnly", new Byte(ddlOnly));
						}
					}
					PropertyMap requestProperties = request.getProperties();
					requestProperties.put("ruleSetList", map);
				}
				finished = true;
			}
			step++;
			return finished;
		}


	/**
	 * Helper function to translate a rule set PropertyMap to a Context
	 */
	private DefaultContext getRuleContext(PropertyMap map) {
		// Renames client keys to the agent's names: ruleSetName becomes RuleSetName and
		// ruleSchemaName becomes Schema. Each include or exclude pattern map becomes one
		// IncludeTables or ExcludeTables child holding its pattern and match type.
		DefaultContext context = new DefaultContext();
		String ruleSetName = map.getString("ruleSetName");
		context.setString("RuleSetName", ruleSetName);
		String ruleSchema = map.getString("ruleSchemaName");
		context.setString("Schema", ruleSchema);

		// include and exclude table patterns
		PropertyMap includeTablesMaps[] = (PropertyMap[])map.get("ruleSetIncludeTablesList");
		// A null pattern list adds no child contexts. The rule set is still sent with its name,
		// schema and DDLOnly.
		if (includeTablesMaps != null) {
			for (int i = 0; i < includeTablesMaps.length; i++) {
				Context c = new DefaultContext();
				c.setString("IncludePattern", includeTablesMaps[i].getString("ruleSetPatternName"));
				c.setInt("IncludeMatch", includeTablesMaps[i].getInt("ruleSetPatternMatchType"));
				context.addContext("IncludeTables", c);
			}
		}

		PropertyMap excludeTablesMaps[] = (PropertyMap[])map.get("ruleSetExcludeTablesList");
		if (excludeTablesMaps != null) {
			for (int j = 0; j < excludeTablesMaps.length; j++) {
				Context c = new DefaultContext();
				c.setString("ExcludePattern", excludeTablesMaps[j].getString("ruleSetPatternName"));
				c.setInt("ExcludeMatch", excludeTablesMaps[j].getInt("ruleSetPatternMatchType"));
				context.addContext("ExcludeTables", c);
			}
		}

		context.setByte("DDLOnly", map.getByte("ruleSetDDLOnly"));
		return context;
	}

	
}
