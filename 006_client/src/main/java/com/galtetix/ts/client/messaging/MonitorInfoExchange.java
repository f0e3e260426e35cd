/*
 * Carries out the monitor and statistics requests as a stepped state machine on top of
 * InfoExchange. performNextStep first calls the inherited step logic and, when that returns true,
 * dispatches on the request type to one handler. Each handler builds a single MessageExchange with
 * its query at step 0, fills the query from the request's property map and enqueues it at step 1,
 * and checks the reply at step 2, returning true only then. The fields step, numSteps and
 * exchanges are shared with the base class, and each handler advances step once per call, so calls
 * must come in order.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.ApiException;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.StatisticCategory;
import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.StatisticDefinition;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1052;
import com.galtetix.ea.api.messaging.Query_4001;
import com.galtetix.ea.api.messaging.Query_4002;
import com.galtetix.ea.api.messaging.Query_4003;
import com.galtetix.ea.api.messaging.Query_4004;
import com.galtetix.ea.api.messaging.Query_4005;
import com.galtetix.ea.api.messaging.Query_4006;
import com.galtetix.ea.api.messaging.Query_4007;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

public class MonitorInfoExchange extends InfoExchange {
	/**
	 * Agent type codes sent as strings by the performance, debug, statistics-snapshot and reset
	 * queries. The statistics queries instead send a byte: 0 for source and 1 for target.
	 */
	public static final String PUBLISHER = "P"; //$NON-NLS-1$
	public static final String SUBSCRIBER = "S"; //$NON-NLS-1$
	
	/**
	 * Stores this exchange in the request's own property map under "monitorAgentInfoExchange", so
	 * anything holding the request can reach it.
	 */
	public MonitorInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
		PropertyMap requestProperties = request.getProperties();
		requestProperties.put("monitorAgentInfoExchange", this); //$NON-NLS-1$
	}

	/**
	 * Fetches performance data for one subscription with Query_4001 over three calls. Step 0 only
	 * creates the exchange. Step 1 resolves the agent named by "dataStoreName" and fills the
	 * query. Step 2 runs checkResult and reports that the handler is finished.
	 */
	private boolean doGetPerformanceData63() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4001(dummyDataSource));
			// numSteps is read by the step assertion in performNextStep.
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			// The agent found here supplies both the ID the query is addressed to and the thread
			// the exchange switches to before it is enqueued.
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			String name = requestProperties.getString("name"); //$NON-NLS-1$
			query.setString("subscriptionName", name); //$NON-NLS-1$
			// A true flag selects PUBLISHER ("P") and a false flag selects SUBSCRIBER ("S").
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			String agentType = PUBLISHER;
			if (!isSource) {
				agentType = SUBSCRIBER;
			}
			query.setString("agentType", agentType); //$NON-NLS-1$
			
			// Every query field is set before these two calls hand the exchange off, so any new
			// field belongs above them.
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// The result of checkResult is not used here, and the handler finishes whether the
			// check passes or fails.
			checkResult(query);
			finished = true;
		}
		
		step++;
		return finished;
	}

	/**
	 * Follows the same three-step pattern as doGetPerformanceData63, but uses Query_4003 for a
	 * debug snapshot. The query carries the same subscription name and agent type fields.
	 */
	private boolean doGetDebugSnapshot63() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4003(dummyDataSource));
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			String name = requestProperties.getString("name"); //$NON-NLS-1$
			query.setString("subscriptionName", name); //$NON-NLS-1$
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			String agentType = PUBLISHER;
			if (!isSource) {
				agentType = SUBSCRIBER;
			}
			query.setString("agentType", agentType); //$NON-NLS-1$
			
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}

		step++;
		return finished;
	}
	
	/**
	 * Matches the other snapshot handlers but uses Query_4002 and adds one more field: the
	 * request's "logName" goes into "latencyLogFileName".
	 */
	private boolean doGetStatisticsSnapshot63() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4002(dummyDataSource));
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			String name = requestProperties.getString("name"); //$NON-NLS-1$
			query.setString("subscriptionName", name); //$NON-NLS-1$
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			String agentType = PUBLISHER;
			if (!isSource) {
				agentType = SUBSCRIBER;
			}
			query.setString("agentType", agentType); //$NON-NLS-1$
			// Reuses the local variable name, which held the subscription name, for the log name.
			// The subscription name is already in the query by this point.
			name = requestProperties.getString("logName"); //$NON-NLS-1$
			query.setString("latencyLogFileName", name); //$NON-NLS-1$
			
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}

		step++;
		return finished;
	}
	
	/**
	 * Resets event statistics with Query_4004. The request fields and the step layout are the same
	 * as in doGetDebugSnapshot63.
	 */
	private boolean doResetEventStatistics() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4004(dummyDataSource));
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			String name = requestProperties.getString("name"); //$NON-NLS-1$
			query.setString("subscriptionName", name); //$NON-NLS-1$
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			String agentType = PUBLISHER;
			if (!isSource) {
				agentType = SUBSCRIBER;
			}
			query.setString("agentType", agentType); //$NON-NLS-1$
			
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}

		step++;
		return finished;
	}
	
	/**
	 * Loads statistic category definitions with Query_1052. Unlike the other handlers, it
	 * addresses hackAgentId instead of locating an agent from the request, and it enqueues without
	 * switching threads.
	 */
	private boolean doGetStatisticDefinitions() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1052(dummyDataSource));
			// numSteps is 2 here, yet step 2 still runs, because the assertion in performNextStep
			// allows step to equal numSteps.
			numSteps = 2;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// Only a passing check stores anything. On failure, "dataStoreStatisticCategories" is
			// left as it was, but the handler still finishes.
			if (checkResult(query)) {
				Result result = query.getResult();
				PropertyMap requestProperties = request.getProperties();
				StatisticCategory[] statCategories;
				Context[] categories = result.getContexts("StatisticCategories", //$NON-NLS-1$
						new DefaultContext[0]);
				try {
					statCategories = Utilities.loadStatisticDefinitions(categories);

					// Give the source and target performance categories their localized names
					for (int i = 0; i < statCategories.length; i++) {
						// Categories with ids 100 and 200 get the localized source and target
						// performance names. For example, a category with id 200 is renamed to
						// Messages.PERFORMANCE_TARGET, and any other id keeps the name from the
						// reply.
						int id = statCategories[i].getId();
						if (id == 100) {
							statCategories[i].setName(Messages.PERFORMANCE_SOURCE);
						} else if (id == 200) {
							statCategories[i].setName(Messages.PERFORMANCE_TARGET);
						}
					}

					requestProperties.put("dataStoreStatisticCategories", statCategories); //$NON-NLS-1$
				} catch (ApiException e) {
					// A loading failure stores null under the key, so readers must handle null as
					// well as an array.
					requestProperties.put("dataStoreStatisticCategories", null); //$NON-NLS-1$
				}
			}
			finished = true;
		}
		
		step++;
		return finished;
	}
	
	
	/**
	 * Switches table statistics collection with Query_4007 for the tables listed in the request.
	 * The action byte is copied unchanged from "statisticTableCollectionAction".
	 */
	private boolean doToggleTableStatisticsCollection() {
		boolean finished = false;
		
		if (step == 0) {
			
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4007(dummyDataSource));
			
			numSteps = 3;
			
		} else if (step == 1) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());
			
			query = (AbstractQuery) messageExchange.getQuery();
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			// Source maps to byte 0 and target to 1, unlike the "P" and "S" strings used by the
			// snapshot handlers.
			byte agentType = isSource ? (byte) 0 : (byte) 1;
			query.setByte("agentType", agentType); //$NON-NLS-1$
			
			query.setString("subscriptionName", requestProperties.getString("statisticSubscriptionName")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setByte("tableStatisticsCollectionAction", requestProperties.getByte("statisticTableCollectionAction")); //$NON-NLS-1$ //$NON-NLS-2$
			// The "statisticTables" list must be present; an empty list sends the action with no
			// tables. Owner and name are added in the same iteration, so the two repeated fields
			// line up by index. For example, tables (A,T1) and (B,T2) give tableOwner [A,B] and
			// tableName [T1,T2].
			ArrayList<PropertyMap> tablesList = (ArrayList<PropertyMap>) requestProperties.get("statisticTables"); //$NON-NLS-1$
			for (PropertyMap map : tablesList) {
				query.addString("tableOwner", map.getString("statisticTableOwner")); //$NON-NLS-1$ //$NON-NLS-2$
				query.addString("tableName", map.getString("statisticTableName")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
			
		} else if (step == 2) {
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
			
		}
		
		step++;
		return finished;
	}
	
	/**
	 * Requests summary values with Query_4006. The statistics are identified by the correlator ID
	 * of the StatisticData stored under "statisticData", together with the agent type and
	 * subscription name.
	 */
	private boolean doGetStatisticSummaryValues() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4006(dummyDataSource));
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			
			StatisticData statisticData = (StatisticData) requestProperties.get("statisticData"); //$NON-NLS-1$
			query.setInt("correlator", statisticData.getCorrelatorId()); //$NON-NLS-1$
			
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			byte agentType = 0;
			if (!isSource) {
				agentType = 1;
			}
			query.setByte("agentType", agentType); //$NON-NLS-1$
			query.setString("subscriptionName", requestProperties.getString("statisticSubscriptionName")); //$NON-NLS-1$ //$NON-NLS-2$
			
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}

		step++;
		return finished;
	}
	
	
	/**
	 * Requests statistic values with Query_4005 for a subscription and table. It uses the
	 * request's begin time, end time and sample count, and the context object type taken from
	 * "statisticContextObjectType".
	 */
	private boolean doGetStatisticValues() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_4005(dummyDataSource));
			numSteps = 3;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			
			Agent agent = broker.locateAgent(requestProperties.getString("dataStoreName")); //$NON-NLS-1$
			query.setAgentID(agent.getAgentId());

			query = (AbstractQuery) messageExchange.getQuery();
			
			StatisticData statisticData = (StatisticData) requestProperties.get("statisticData"); //$NON-NLS-1$
			ArrayList<StatisticDefinition> statisticDefinitions = statisticData.getDefinitions();
			int numStats = statisticDefinitions.size();
			
			query.setInt("correlator", statisticData.getCorrelatorId()); //$NON-NLS-1$
			
			boolean isSource = requestProperties.getBoolean("dataStoreISAsSource"); //$NON-NLS-1$
			byte agentType = 0;
			if (!isSource) {
				agentType = 1;
			}
			query.setByte("agentType", agentType); //$NON-NLS-1$
			query.setByte("contextObjectType", requestProperties.getByte("statisticContextObjectType")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("subscriptionName", requestProperties.getString("statisticSubscriptionName")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("tableOwner", requestProperties.getString("statisticTableOwner")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("tableName", requestProperties.getString("statisticTableName")); //$NON-NLS-1$ //$NON-NLS-2$

			// Group definitions are skipped, so only non-group IDs are sent. For example,
			// definitions [group 10, stat 11, stat 12] produce statIds 11 and 12, and a list with
			// only groups sends none.
			for (int i = 0; i < numStats; i++) {
				StatisticDefinition definition = statisticDefinitions.get(i);
				if (!definition.isGroupDefinition()) {
					query.addInt("statIds", definition.getId()); //$NON-NLS-1$
				}
			}
			
			query.setLong("beginTime", requestProperties.getLong("statisticBeginTime")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setLong("endTime", requestProperties.getLong("statisticEndTime")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setInt("sampleCount", requestProperties.getInt("statisticSampleCount")); //$NON-NLS-1$ //$NON-NLS-2$
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}

		step++;
		return finished;
	}
	
	/**
	 * Returns true only when the selected handler has finished. It returns false while steps
	 * remain, and also when the inherited performNextStep returns false; in that case no handler
	 * runs and step is not advanced here.
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;
		if (super.performNextStep()) {
			assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String requestType = request.getRequestType();
			// Each request type string selects exactly one handler, and that handler advances step
			// itself.
			if (requestType == "REQUEST_GET_PERFORMANCE_DATA_63") { //$NON-NLS-1$
				finished = doGetPerformanceData63();
			} else if (requestType == "REQUEST_GET_DEBUG_SNAPSHOT_63") { //$NON-NLS-1$
				finished = doGetDebugSnapshot63();
			} else if (requestType == "REQUEST_GET_STATISTICS_SNAPSHOT_63") { //$NON-NLS-1$
				finished = doGetStatisticsSnapshot63();
			} else if (requestType == "REQUEST_RESET_EVENT_STATISTICS") { //$NON-NLS-1$
				finished = doResetEventStatistics();
			} else if (requestType == "REQUEST_GET_STATISTIC_DEFINITIONS") { //$NON-NLS-1$
				finished = doGetStatisticDefinitions();
			} else if (requestType == "REQUEST_GET_STATISTIC_SUMMARY_VALUES") { //$NON-NLS-1$
				finished = doGetStatisticSummaryValues();
			} else if (requestType == "REQUEST_GET_STATISTIC_VALUES") { //$NON-NLS-1$
				finished = doGetStatisticValues();
			} else if (requestType == "REQUEST_SET_TOGGLE_TABLE_STATISTICS") { //$NON-NLS-1$
				finished = doToggleTableStatisticsCollection();
			} else {
				// With assertions disabled, an unknown type leaves finished true, so the exchange
				// ends without sending a query.
				assert false : "Unknown request type " + requestType; //$NON-NLS-1$
			}
		}
		else {
			finished = false;
		}
		return finished;
	}
	
}
