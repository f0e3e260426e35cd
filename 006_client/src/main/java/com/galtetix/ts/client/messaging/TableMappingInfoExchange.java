/*
 * Reads and writes the table mappings of a subscription by sending queries to the source and
 * target agents, one message per call, and stores what comes back in the request's PropertyMap.
 * performNextStep picks a do* method by request type. Each call to a do* method either sends a
 * query (switchThread to the agent's thread, then enqueue) or unloads the reply to the query sent
 * on the previous call. The fields state, step, numSteps, tableIndex and the exchange fields carry
 * progress between calls, so a send and its unload always happen in consecutive calls. The
 * "tableMappingList" array is built from the source reply, then enriched, matched against target
 * rows and merged by later steps.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2017;
import com.galtetix.ea.api.messaging.Query_2018;
import com.galtetix.ea.api.messaging.Query_2019;
import com.galtetix.ea.api.messaging.Query_2043;
import com.galtetix.ea.api.messaging.Query_2044;
import com.galtetix.ea.api.messaging.Query_2071;
import com.galtetix.ea.api.messaging.Query_2072;
import com.galtetix.ea.api.messaging.Query_2119;
import com.galtetix.ea.api.messaging.Query_2201;
import com.galtetix.ea.api.messaging.Query_2202;
import com.galtetix.ea.api.messaging.Query_2203;
import com.galtetix.ea.api.messaging.Query_2204;
import com.galtetix.ea.api.messaging.Query_2209;
import com.galtetix.ea.api.messaging.Query_3004;
import com.galtetix.ea.api.messaging.Query_3033;
import com.galtetix.ea.api.messaging.Query_3035;
import com.galtetix.ea.api.messaging.Query_3036;
import com.galtetix.ea.api.messaging.Query_3051;
import com.galtetix.ea.api.messaging.Query_3052;
import com.galtetix.ea.api.messaging.Query_3053;
import com.galtetix.ea.api.messaging.Query_3056;
import com.galtetix.ea.api.messaging.Query_3057;
import com.galtetix.ea.api.messaging.Query_3127;
import com.galtetix.ea.api.messaging.Query_3201;
import com.galtetix.ea.api.messaging.Query_3202;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One instance serves one Request. state and step get their starting values only at construction
 * and nothing here resets them, so every step machine assumes a fresh instance that starts from
 * INITIALIZE or step 0.
 */
public class TableMappingInfoExchange extends InfoExchange implements ModelConstants {
	/**
	 * States of the doGetTableMappings machine. A SEND_* state sends the next query on the
	 * following call. An UNLOAD_* state means a reply is pending and the next call reads it.
	 */
	private static final int INITIALIZE = 0;
	private static final int SEND_SOURCE = 1;
	private static final int UNLOAD_SOURCE = 2;
	private static final int UNLOAD_MEMBERS = 3;
	private static final int UNLOAD_REFRESH = 4;
	private static final int UNLOAD_CATALOG_USER = 5;
	private static final int UNLOAD_CATALOG_TABLE = 6;
	private static final int SEND_TARGET = 7;
	private static final int UNLOAD_TARGET = 8;
	private static final int UNLOAD_TARGET_DESTINATION_TABLE = 9;
	private static final int UNLOAD_TARGET_SC_KEY_COLUMNS = 10;
	private static final int UNLOAD_XML_MAPPINGS = 11;
	private static final int UNLOAD_DATASTAGE_ASSIGNMENT_TABLES = 12;
	private static final int UNLOAD_PARTITION_SQL = 13;
	/**
	 * Only the state-driven methods read this: both doGetTableMappings overloads,
	 * doGetReplicationMethodStatus and doGetSourceTableMapping. The other do* methods switch on
	 * step instead.
	 */
	private int state = INITIALIZE;

	/**
	 * Selectors for the int overload of doGetTableMappings. In the INITIALIZE state, any other
	 * value falls through both branches and leaves state unchanged.
	 */
	private static final int SOURCE_ONLY = 0;
	private static final int SOURCE_AND_TARGET_ONLY = 2;

	/**
	 * Each is null when its agent handle is missing or the agent is not in CONNECTION_ESTABLISHED.
	 * The state machine tests these for null to decide whether the source or target half runs at
	 * all.
	 */
	private MessageExchange sourceExchange = null;
	private MessageExchange targetExchange = null;

	/**
	 * Optional follow-up exchanges. Most are created only when the agent reports the matching
	 * capability, and a null value makes the state machine skip that step. The destination, SC
	 * key, user, XML and dataStage exchanges are created fresh by their send methods.
	 */
	private MessageExchange memberExchange = null;
	private MessageExchange refreshOrderExchange = null;
	private MessageExchange destinationTableExchange = null;
	private MessageExchange scKeyColumnExchange = null;
	private MessageExchange userExchange = null;
	private MessageExchange xmlMappingExchange = null;
	private MessageExchange dataStageAssignmentTablesExchange = null;
	private MessageExchange dataStageParametersExchange = null;
	private MessageExchange partitionSQLExchange = null;
	private MessageExchange classicEventPublisherExchange = null;

	/**
	 * userExchanges queues the catalog-table exchanges in the order they were sent. The unload
	 * step removes from index 0, so replies are read in send order. tableList collects one
	 * UserTable per catalog row and is used later for alias matching.
	 */
	private ArrayList userExchanges;
	private ArrayList tableList;

	/**
	 * Read from the source agent's capabilities each time a catalog-table reply is unloaded. An
	 * empty value becomes null, so UserTable.matchesUserAlias then compares only whole aliases.
	 */
	private String tableListAliasSeparator = null;

	/**
	 * Tables found to need a member request while the source reply is unloaded. These are the same
	 * PropertyMap objects stored in tableMappingList, so member data written into them appears in
	 * that list without copying.
	 */
	private ArrayList multiMemberList = null;

	/**
	 * Index in tableMappingList of the table whose SC key or destination-table request is in
	 * flight. The send and unload methods both index with it, so it must not change between a send
	 * and its unload.
	 */
	private int tableIndex = -1;

	/**
	 * Set only when the target agent's platform is OS_AS400_ID. It enables the per-table
	 * destination-table requests after the target reply.
	 */
	private boolean destinationTableSupported = false;

	/**
	 * Set when the target agent reports capability (3,18) above zero. It adds the dataStage
	 * assignment-table request at the end of the mapping machine.
	 */
	private boolean dataStageSupported = false;

	public TableMappingInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	}

	/**
	 * Entry point for the source-only and source-plus-target request types. Only the INITIALIZE
	 * state differs from the boolean overload: it builds the exchanges itself instead of calling
	 * initializeExchanges, so no member or refresh-order exchange is created and
	 * dataStageSupported stays false. Every later state is handled by doGetTableMappings(false).
	 */
	private boolean doGetTableMappings(int type) {
		boolean finished = false;

		if (state == INITIALIZE) {
			// Source only: targetExchange stays null, so after the source reply (and partition
			// SQL, if that exchange exists) the machine finishes without catalog or target steps.
			if (type == SOURCE_ONLY) {
				initializeSourceExchange();

				numSteps = Integer.MAX_VALUE;

				step++;

				state = SEND_SOURCE;
			} else if (type == SOURCE_AND_TARGET_ONLY) {
				initializeSourceExchange();
				initializeTargetExchange();

				// The boolean overload creates these lists when either exchange exists. Here the
				// source alone never reaches the catalog states, which need targetExchange.
				if (targetExchange != null) {
					userExchanges = new ArrayList();
					tableList = new ArrayList();
				}

				numSteps = Integer.MAX_VALUE;

				step++;

				if (sourceExchange != null) {
					state = SEND_SOURCE;
				} else {
					state = SEND_TARGET;
				}
			}
		} else {
			// Delegating here keeps the step counting and the numSteps cap in one place. The
			// INITIALIZE branch above increments step itself because it does not delegate.
			finished = doGetTableMappings(false);
		}

		return finished;
	}

	/**
	 * Main mapping machine. The full order is: source list, partition SQL, one member request per
	 * multi-member table, refresh order, catalog users, catalog tables, target list, SC key
	 * suggestions per consolidation or summarization table, destination tables, XML mappings, then
	 * dataStage tables. Any step whose exchange is null is skipped. It returns true when the chain
	 * ends or when an unload fails; the SC key and destination replies are the exceptions, and a
	 * failure there moves on to the tail.
	 */
	private boolean doGetTableMappings(boolean doGetXmlMappings) {
		boolean finished = false;

		if (state == INITIALIZE) {
			// initializeExchanges also sets numSteps to Integer.MAX_VALUE. The cap check at the
			// bottom then ends a run only after that many calls.
			initializeExchanges(true, true);

			if (sourceExchange != null) {
				state = SEND_SOURCE;
			} else {
				state = SEND_TARGET;
			}
		} else if (state == SEND_SOURCE) {
			if (sourceExchange != null) {
				// State is set before the send so that the next call, which arrives once the reply
				// is in, goes to the matching unload branch.
				state = UNLOAD_SOURCE;

				sendSourceRequest();
			}
		} else if (state == SEND_TARGET) {
			if (targetExchange != null) {
				state = UNLOAD_TARGET;

				sendTargetRequest();
			}
		} else if (state == UNLOAD_SOURCE) {
			// After the source reply, each follow-up is tried in a fixed order. Every later
			// UNLOAD_* branch repeats the tail of this same chain, so a change in order must be
			// made in each branch.
			if (unloadSourceRequest()) {
				if (partitionSQLExchange != null) {
					state = UNLOAD_PARTITION_SQL;
					sendPartitionRefreshSQLRequest();
				} else if (memberExchange != null && multiMemberList != null && multiMemberList.size() > 0) {
					state = UNLOAD_MEMBERS;

					// The head table is read but not removed. Removal waits until its reply has
					// been unloaded into that same table.
					PropertyMap table = (PropertyMap) multiMemberList.get(0);

					sendMembersRequest(table);
				} else if (refreshOrderExchange != null) {
					state = UNLOAD_REFRESH;

					sendRefreshOrderRequest();
				} else if (targetExchange != null) {
					state = UNLOAD_CATALOG_USER;

					sendSourceCatalogUserRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == UNLOAD_MEMBERS) {
			boolean membersSent = false;

			// The reply is written into the head table, which is then dropped. If tables remain,
			// the next member request goes out and state stays UNLOAD_MEMBERS. For example, three
			// multi-member tables take three calls in this state.
			if (unloadMembersRequest((PropertyMap) multiMemberList.get(0))) {
				multiMemberList.remove(0);

				if (multiMemberList.size() > 0) {
					state = UNLOAD_MEMBERS;

					PropertyMap table = (PropertyMap) multiMemberList.get(0);

					sendMembersRequest(table);

					membersSent = true;
				}
			} else {
				finished = true;
			}

			// Reached once the member list is used up. The chain continues exactly as it would
			// after the source or partition SQL reply.
			if (!finished && !membersSent) {
				if (refreshOrderExchange != null) {
					state = UNLOAD_REFRESH;

					sendRefreshOrderRequest();
				} else if (targetExchange != null) {
					state = UNLOAD_CATALOG_USER;

					sendSourceCatalogUserRequest();
				} else {
					finished = true;
				}
			}
		} else if (state == UNLOAD_REFRESH) {
			if (unloadRefreshOrderRequest()) {
				if (targetExchange != null) {
					state = UNLOAD_CATALOG_USER;

					sendSourceCatalogUserRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == UNLOAD_PARTITION_SQL) {
			if (unloadPartitionRefreshSQLRequest()) {
				if (memberExchange != null && multiMemberList != null && multiMemberList.size() > 0) {
					state = UNLOAD_MEMBERS;

					PropertyMap table = (PropertyMap) multiMemberList.get(0);

					sendMembersRequest(table);
				} else if (refreshOrderExchange != null) {
					state = UNLOAD_REFRESH;

					sendRefreshOrderRequest();
				} else if (targetExchange != null) {
					state = UNLOAD_CATALOG_USER;

					sendSourceCatalogUserRequest();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == UNLOAD_CATALOG_USER) {
			// here we are searching for the possibility that the layout names used within the subscription may not be
			// a real Data Store name
			state = UNLOAD_CATALOG_TABLE;

			// State was moved to UNLOAD_CATALOG_TABLE before this call because the unload may
			// reset it to UNLOAD_TARGET when no users come back. Assigning state afterwards would
			// overwrite that. A false return means the reply failed, or there were no users and no
			// target to ask.
			if (!unloadSourceCatalogUserRequest()) {
				finished = true;
			}
		} else if (state == UNLOAD_CATALOG_TABLE) {
			// here we are searching for the possibility that the layout names used within the subscription may not be a
			// real Data Store name
			if (unloadSourceCatalogTableRequest()) {
				// Each call reads one pending catalog reply. The target request waits until
				// userExchanges is empty, so every catalog row is in tableList before
				// unloadTargetRequest matches aliases. For example, with three users the first two
				// calls only unload, and the third also sends the target request.
				if (userExchanges == null || userExchanges.size() == 0) {
					// reached the end of all source exchanges
					if (targetExchange != null) {
						state = UNLOAD_TARGET;

						sendTargetRequest();
					} else {
						finished = true;
					}
				}
			} else {
				// we may have depleted all our targets already
				finished = true;
			}
		} else if (state == UNLOAD_TARGET) {
			boolean sentSCKeyColumnRequest = false;
			boolean sentDestinationTableRequest = false;

			// After a successful target merge, tableMappingList holds the merged tables. The first
			// scan looks for a table with a target name and a consolidation or summarization
			// assignType and asks for its suggested SC keys. If there is none, the destination
			// scan runs. If that sends nothing too, the tail (XML or dataStage, or finish) runs.
			if (unloadTargetRequest()) {
				boolean scKeyColumnsSupported = false;

				// go to the SC Key columns if we need to
				tableIndex = 0;

				// The list is read again because unloadTargetRequest has just replaced it with the
				// merged array. tableIndex was reset to 0 just above so the scan starts at the
				// first merged table.
				PropertyMap requestProperties = request.getProperties();
				PropertyMap[] tables = (PropertyMap[]) requestProperties.get("tableMappingList");

				if (tables != null && tables.length > 0) {
					if (tableIndex < tables.length) {
						while (tableIndex < tables.length) {
							if (tables[tableIndex] != null) {
								String tableName = tables[tableIndex].getString("targetTableName");

								if (tableName != null) {
									byte assignType = tables[tableIndex].getByte("assignType");

									// Reset per table, so after the loop the flag is true only
									// when the break fired, and tableIndex then points at that
									// table.
									scKeyColumnsSupported = false;

									if (assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY || assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE || assignType == ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION) {
										scKeyColumnsSupported = true;
										break;
									}
								}
							}

							tableIndex++;
						}

						// When the scan runs off the end, tableIndex equals tables.length and no
						// SC key request is made for this reply.
						if (scKeyColumnsSupported && (tableIndex < tables.length)) {
							state = UNLOAD_TARGET_SC_KEY_COLUMNS;
							sendTargetSuggestedSCKeyColumnsRequest();

							sentSCKeyColumnRequest = true;
						}
					}
				}

				// Destination requests start only when no SC key request is pending. tableIndex
				// restarts at 0 because the SC scan may have left it at the end of the array.
				if (tables != null && !sentSCKeyColumnRequest && destinationTableSupported) {
					tableIndex = 0;

					while (tableIndex < tables.length) {
						String tableName = tables[tableIndex].getString("sourceTableName");
						byte assignType = tables[tableIndex].getByte("assignType");
						// A table counts as assigned when its assignType is neither UNKNOWN nor
						// UNASSIGNED. Only such tables with a source name get a destination-table
						// request.
						boolean assigned = (assignType != ModelConstants.ASSIGNMENT_TYPE_UNKNOWN && assignType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED);

						if (tableName != null && assigned) {
							state = UNLOAD_TARGET_DESTINATION_TABLE;
							sendTargetDestinationTableRequest();

							sentDestinationTableRequest = true;
							break;
						}

						tableIndex++;
					}
				}

				// When a request went out, state already names its unload branch and the method
				// returns false so the caller waits for the reply.
				if (sentSCKeyColumnRequest || sentDestinationTableRequest) {
					// wait
				} else {
					// The tail: XML mappings only for REQUEST_GET_TABLE_MAPPINGS_WITH_XML, then
					// the dataStage assignment tables when the target supports them, otherwise
					// done.
					if (doGetXmlMappings) {
						state = UNLOAD_XML_MAPPINGS;
						sendGetXmlMappingsRequest();
					} else {
						if (dataStageSupported) {
							sendDataStageAssignmentTablesRequest();
							state = UNLOAD_DATASTAGE_ASSIGNMENT_TABLES;
						} else {
							// we are now complete
							finished = true;
						}
					}
				}
			} else {
				finished = true;
			}
		} else if (state == UNLOAD_TARGET_SC_KEY_COLUMNS) {
			// Each SC key reply resumes the scan at the next table. When no candidates remain, the
			// destination scan starts again from index 0, so both kinds of per-table request can
			// run in one pass.
			if (unloadTargetSuggestedSCKeyColumnsRequest()) {
				boolean sentSCKeyColumnRequest = false;
				boolean sentDestinationTableRequest = false;

				// find the next available SC Key columns request
				tableIndex += 1;

				boolean scKeyColumnsSupported = false;

				// tableIndex was advanced past the table just answered, so that table is not asked
				// for again. The list is read fresh because the reply was stored into it.
				PropertyMap requestProperties = request.getProperties();
				PropertyMap[] tables = (PropertyMap[]) requestProperties.get("tableMappingList");

				while (tableIndex < tables.length) {
					String tableName = tables[tableIndex].getString("targetTableName");

					if (tableName != null) {
						byte assignType = tables[tableIndex].getByte("assignType");

						scKeyColumnsSupported = false;

						if (assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_MANY || assignType == ModelConstants.ASSIGNMENT_TYPE_CONSOLIDATION_ONE_TO_ONE
									|| assignType == ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION) {
							scKeyColumnsSupported = true;
							break;
						}
					}

					tableIndex++;
				}

				if (scKeyColumnsSupported && (tableIndex < tables.length)) {
					state = UNLOAD_TARGET_SC_KEY_COLUMNS;
					sendTargetSuggestedSCKeyColumnsRequest();

					sentSCKeyColumnRequest = true;
				}

				// This destination scan does not depend on where the SC scan stopped. It always
				// restarts at index 0.
				if (tables != null && !sentSCKeyColumnRequest && destinationTableSupported) {
					tableIndex = 0;

					while (tableIndex < tables.length) {
						String tableName = tables[tableIndex].getString("sourceTableName");
						byte assignType = tables[tableIndex].getByte("assignType");
						boolean assigned = (assignType != ModelConstants.ASSIGNMENT_TYPE_UNKNOWN && assignType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED);

						if (tableName != null && assigned) {
							state = UNLOAD_TARGET_DESTINATION_TABLE;
							sendTargetDestinationTableRequest();

							sentDestinationTableRequest = true;
							break;
						}

						tableIndex++;
					}
				}

				if (sentSCKeyColumnRequest || sentDestinationTableRequest) {
					// wait
				} else {
					if (doGetXmlMappings) {
						state = UNLOAD_XML_MAPPINGS;
						sendGetXmlMappingsRequest();
					} else {
						if (dataStageSupported) {
							sendDataStageAssignmentTablesRequest();
							state = UNLOAD_DATASTAGE_ASSIGNMENT_TABLES;
						} else {
							// we are now complete
							finished = true;
						}
					}
				}
			} else {
				// Unlike most states, a failed SC key reply does not end the run. It skips the
				// remaining SC and destination requests and goes straight to the tail.
				if (doGetXmlMappings) {
					state = UNLOAD_XML_MAPPINGS;
					sendGetXmlMappingsRequest();
				} else {
					if (dataStageSupported) {
						sendDataStageAssignmentTablesRequest();
						state = UNLOAD_DATASTAGE_ASSIGNMENT_TABLES;
					} else {
						// we are now complete
						finished = true;
					}
				}
			}
		} else if (state == UNLOAD_TARGET_DESTINATION_TABLE) {
			// Stays false when the unload fails, so a failed destination reply also moves on to
			// the tail rather than ending the run.
			boolean sentTargetDestinationTableRequest = false;

			// After a reply, the scan continues from the next table and uses the same
			// assigned-with-source-name test as the first scan.
			if (unloadTargetDestinationTableRequest()) {
				tableIndex += 1;

				PropertyMap requestProperties = request.getProperties();
				PropertyMap[] tables = (PropertyMap[]) requestProperties.get("tableMappingList");

				if (tables.length > 0) {
					if (tableIndex < tables.length) {
						while (tableIndex < tables.length) {
							String tableName = tables[tableIndex].getString("sourceTableName");
							byte assignType = tables[tableIndex].getByte("assignType");
							boolean assigned = (assignType != ModelConstants.ASSIGNMENT_TYPE_UNKNOWN && assignType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED);

							if (tableName != null && assigned) {
								state = UNLOAD_TARGET_DESTINATION_TABLE;
								sendTargetDestinationTableRequest();

								sentTargetDestinationTableRequest = true;
								break;
							}

							tableIndex++;
						}
					}
				}
			}

			// Either a further destination request is pending, or every table has been handled and
			// the tail runs.
			if (sentTargetDestinationTableRequest) {
				// wait
			} else {
				if (doGetXmlMappings) {
					state = UNLOAD_XML_MAPPINGS;
					sendGetXmlMappingsRequest();
				} else {
					if (dataStageSupported) {
						sendDataStageAssignmentTablesRequest();
						state = UNLOAD_DATASTAGE_ASSIGNMENT_TABLES;
					} else {
						// we are now complete
						finished = true;
					}
				}
			}
		} else if (state == UNLOAD_XML_MAPPINGS) {
			// A failed XML reply ends the run without the dataStage step.
			if (unloadGetXmlMappingsRequest()) {
				if (dataStageSupported) {
					sendDataStageAssignmentTablesRequest();
					state = UNLOAD_DATASTAGE_ASSIGNMENT_TABLES;
				} else {
					// we are now complete
					finished = true;
				}
			} else {
				finished = true;
			}
		} else if (state == UNLOAD_DATASTAGE_ASSIGNMENT_TABLES) {
			// The boolean result is ignored. The run finishes whether or not the dataStage tables
			// could be read.
			unloadDataStageAssignmentTables();

			// we are now complete
			finished = true;
		}

		// Safety cap shared by every state. Because numSteps is Integer.MAX_VALUE after
		// initialization, it only triggers after that many calls.
		if (step == numSteps) {
			finished = true;
		}

		// step counts calls to this machine. Here it is read only by the cap check above.
		step++;

		return finished;
	}

	/**
	 * Source-only, three calls: initialize, send the source query, unload it. The unload fills
	 * tableMappingList through unloadSourceRequest, and the run ends whether or not the reply
	 * succeeded.
	 */
	private boolean doGetReplicationMethodStatus() {
		boolean finished = false;

		if (state == INITIALIZE) {
			initializeExchanges(true, false);

			state = SEND_SOURCE;
		} else if (state == SEND_SOURCE) {
			if (sourceExchange != null) {
				state = UNLOAD_SOURCE;

				sendSourceRequest();
			}
		} else if (state == UNLOAD_SOURCE) {
			// The return value is ignored. A failed reply still ends the run, with checkResult
			// handling the failed query.
			unloadSourceRequest();

			finished = true;
		}

		if (step == numSteps) {
			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Step-driven, three calls: step 0 creates the member exchange, step 1 sends a request for the
	 * single table named in the request, and step 2 copies memberList and memberSelection from the
	 * reply into the request properties.
	 */
	private boolean doGetMemberSelectionReplicationStatus() {
		boolean finished = false;

		// step counts from 0 on a fresh instance. numSteps = 2 matches the last branch, step 2.
		if (step == 0) {
			// get the replication member details
			memberExchange = new MessageExchange(this);
			memberExchange.setQuery(new Query_2202(dummyDataSource));

			numSteps = 2;
		} else if (step == 1) {
			// sendMembersRequest reads only sourceUser and sourceTableName from its map argument,
			// so a throwaway map carries the request's own values.
			PropertyMap tableMap = new PropertyMap();

			tableMap.put("sourceUser", request.getProperties().getString("sourceUser"));
			tableMap.put("sourceTableName", request.getProperties().getString("sourceTableName"));

			sendMembersRequest(tableMap);
		} else if (step == 2) {
			PropertyMap tableMap = new PropertyMap();

			// unloadMembersRequest writes into the map it is given, so an empty map serves as a
			// receiver for the two keys copied next.
			unloadMembersRequest(tableMap);

			// If the reply has no memberStatus contexts, memberList is an empty array rather than
			// missing.
			request.getProperties().put("memberList", tableMap.get("memberList"));
			request.getProperties().put("memberSelection", tableMap.get("memberSelection"));

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Reads the dataStage settings of a target. Step 0 picks the query form, step 1 sends it to
	 * the agent named by dataStoreHandle with sourceId as SourceSystemID, and step 2 writes 18
	 * request properties or a failure status.
	 */
	private boolean doGetDataStageParameters() {
		boolean finished = false;

		// A fresh exchange per run. doSetDataStageParameters uses the same field, so the two must
		// not run on one instance.
		if (step == 0) {
			dataStageParametersExchange = new MessageExchange(this);
			PropertyMap requestProperties = request.getProperties();

			// A missing flag counts as false and selects the older fixed-field query, Query_3052.
			Boolean supportsExtendableMessage = (Boolean) requestProperties.get("dataStageSupportsExtendableMessage");

			if (supportsExtendableMessage != null && supportsExtendableMessage.booleanValue()) {
				// extendable message: properties are sent as key/value contexts
				dataStageParametersExchange.setQuery(new Query_3056(dummyDataSource));
			} else {
				dataStageParametersExchange.setQuery(new Query_3052(dummyDataSource));
			}

			numSteps = 2;
		} else if (step == 1) {
			AbstractQuery query = (AbstractQuery) dataStageParametersExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			String agentHandle = requestProperties.getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("SourceSystemID", requestProperties.getString("sourceId"));

			switchThread(agent.getAgentThread());

			enqueue(dataStageParametersExchange);
		} else if (step == 2) {
			// The query's class was fixed in step 0, and this branch must read the reply in the
			// same form.
			AbstractQuery query = (AbstractQuery) dataStageParametersExchange.getQuery();

			if (checkResult(query)) {
				PropertyMap requestProperties = request.getProperties();
				Result result = query.getResult();

				// Defaults stand for values the agent did not report and are written to the
				// request anyway. For example, with the fixed-field reply only the first four
				// change, so recordCountInFileName stays 0 and every name stays empty.
				int maxRows = -1;
				int maxTime = -1;
				int clobTruncateNum = -1;
				int blobTruncateNum = -1;
				int recordCountInFileName = 0;

				String projName = "";
				String jobName = "";
				String connKey = "";
				int autoStart = -1;

				int connMethod = -1;
				String cloudantHost = "";
				String cloudantUser = "";
				String cloudantPassword = "";

				int webHDFSAuthType = -1;
				String webHDFSUrl = "";
				String webHDFSUser = "";
				String webHDFSUserPassword = "";
				String webHDFSKeytab = "";

				Boolean supportsExtendableMessage = (Boolean) requestProperties.get("dataStageSupportsExtendableMessage");

				if (supportsExtendableMessage != null && supportsExtendableMessage.booleanValue()) {
					// If the reply has no properties contexts, getContexts throws
					// DataNotFoundException and every variable keeps its default value.
					try {
						// with the extendable message, we retrieve the needed properties via Contexts
						Context[] properties = result.getContexts("properties");

						// Each context is one key/value pair. Unknown keys are ignored, and a key
						// that appears twice keeps the value from the last one.
						for (int i = 0; i < properties.length; ++i) {

							String key = properties[i].getString("propertyKey");
							String value = properties[i].getString("propertyValue");

							if (key.equalsIgnoreCase("THRESHOLD_ROWS")) {
								maxRows = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("THRESHOLD_SECONDS")) {
								maxTime = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("TRUNC_CLOB_CHARS")) {
								clobTruncateNum = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("TRUNC_BLOB_BYTES")) {
								blobTruncateNum = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("FILENAME_RECORD_COUNT")) {
								recordCountInFileName = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("DIRECT_CONNECT_PROJECT_NAME")) {
								projName = value;
							} else if (key.equalsIgnoreCase("DIRECT_CONNECT_JOB_NAME")) {
								jobName = value;
							} else if (key.equalsIgnoreCase("DIRECT_CONNECT_CONNECTION_KEY")) {
								connKey = value;
							} else if (key.equalsIgnoreCase("DIRECT_CONNECT_AUTO_START_DS_JOB")) {
								autoStart = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("CONNECTION_METHOD")) {
								connMethod = Integer.parseInt(value);
							} else if (key.equalsIgnoreCase("CLOUDANT_HOST")) {
								cloudantHost = value;
							} else if (key.equalsIgnoreCase("CLOUDANT_USERNAME")) {
								cloudantUser = value;
							} else if (key.equalsIgnoreCase("CLOUDANT_PASSWORD")) {
								cloudantPassword = value;
							} else if (key.equalsIgnoreCase("WEB_HDFS_AUTH_TYPE")) {
								// An empty or null auth type becomes 1 instead of being parsed, so
								// the editor always gets a value for this key once it is present.
								if (value == null || value.length() == 0) {
									webHDFSAuthType = 1; // default when not set
								} else {
									webHDFSAuthType = Integer.parseInt(value);
								}
							} else if (key.equals("WEB_HDFS_URL")) {
								// The last four keys are compared with equals, which is
								// case-sensitive. All the others use equalsIgnoreCase.
								webHDFSUrl = value;
							} else if (key.equals("WEB_HDFS_USER")) {
								webHDFSUser = value;
							} else if (key.equals("WEB_HDFS_USER_PWD")) {
								webHDFSUserPassword = value;
							} else if (key.equals("WEB_HDFS_KEYTAB")) {
								webHDFSKeytab = value;
							}
						}
					} catch (DataNotFoundException eOne) {
						// do nothing here and just let it use default values as stated above
					}
				} else {
					// otherwise, we retrieve the needed properties via Result getInt method
					maxRows = result.getInt("maxRowNumber", -1);
					// The fixed-field reply carries only these four limits. getInt returns -1 for
					// any that are absent.
					maxTime = result.getInt("maxTime", -1);
					clobTruncateNum = result.getInt("clobTruncateNum", -1);
					blobTruncateNum = result.getInt("blobTruncateNum", -1);
				}

				// fill the stuff out for the editor
				requestProperties.put("dataStageMaxRows", maxRows);
				// Every value is written whether or not the agent sent it, so the editor always
				// finds all keys. doSetDataStageParameters reads these same key names back.
				requestProperties.put("dataStageMaxTime", maxTime);
				requestProperties.put("dataStageClobTruncate", clobTruncateNum);
				requestProperties.put("dataStageBlobTruncate", blobTruncateNum);
				requestProperties.put("dataStageRecordCountFileName", recordCountInFileName);

				// DS Direct Connect
				requestProperties.put("dataStageDirectConnProjectName", projName);
				requestProperties.put("dataStageDirectConnJobName", jobName);
				requestProperties.put("dataStageDirectConnKey", connKey);
				// The key spelling here must match the one read by doSetDataStageParameters, or
				// the auto-start value will not be sent back.
				requestProperties.put("dataStagetDirectConnAutoStart", autoStart);

				// DM Direct Connect
				requestProperties.put("dataStageConnectionMethod", connMethod);
				requestProperties.put("dataStageCloudantHost", cloudantHost);
				requestProperties.put("dataStageCloudantUsername", cloudantUser);
				requestProperties.put("dataStageCloudantPassword", cloudantPassword);
				requestProperties.put("dataStageWebHDFSAuthType", webHDFSAuthType);
				requestProperties.put("dataStageWebHDFSUrl", webHDFSUrl);
				requestProperties.put("dataStageWebHDFSUser", webHDFSUser);
				requestProperties.put("dataStageWebHDFSUserPassword", webHDFSUserPassword);
				requestProperties.put("dataStageWebHDFSKeytabPath", webHDFSKeytab);

			} else {
				PropertyMap requestProperties = request.getProperties();

				// On failure, the request gets RESULT_FAILED and a two-element info array: the
				// message constant, then the agent's fail reason.
				requestProperties.put("RESULT_STATUS", RESULT_FAILED);
				requestProperties.put("RESULT_INFO", new String[] {Messages.DATASTAGE_PROPERTIES_NOT_ALLOWED, query.getResult().getFailReason()});
			}

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Writes the dataStage settings back. It mirrors doGetDataStageParameters: step 0 picks
	 * Query_3057 or Query_3053 by the same flag, step 1 fills and sends, and step 2 checks the
	 * reply and ends.
	 */
	private boolean doSetDataStageParameters() {
		boolean finished = false;

		if (step == 0) {
			dataStageParametersExchange = new MessageExchange(this);
			PropertyMap requestProperties = request.getProperties();

			Boolean supportsExtendableMessage = (Boolean) requestProperties.get("dataStageSupportsExtendableMessage");

			// The query form must match the one used when the values were read, because the two
			// forms carry different sets of fields.
			if (supportsExtendableMessage != null && supportsExtendableMessage.booleanValue()) {
				dataStageParametersExchange.setQuery(new Query_3057(dummyDataSource));
			} else {
				dataStageParametersExchange.setQuery(new Query_3053(dummyDataSource));
			}
			numSteps = 2;
		} else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			AbstractQuery query = (AbstractQuery) dataStageParametersExchange.getQuery();

			String agentHandle = requestProperties.getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("SourceSystemID", requestProperties.getString("sourceId"));

			Boolean supportsExtendableMessage = (Boolean) requestProperties.get("dataStageSupportsExtendableMessage");

			// The key/value form sends each setting as its own context under the same name
			// "properties". This is the layout the get side reads.
			if (supportsExtendableMessage != null && supportsExtendableMessage.booleanValue()) {
				// Numeric values go out as decimal strings. A -1 default read earlier returns to
				// the agent as "-1".
				Context rowsContext = new DefaultContext();
				rowsContext.setString("propertyKey", "THRESHOLD_ROWS");
				// getInt reads values the get side stored as ints, so a request that never ran the
				// get side has to supply these keys itself.
				rowsContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageMaxRows")));
				query.addContext("properties", rowsContext);

				Context secondsContext = new DefaultContext();
				secondsContext.setString("propertyKey", "THRESHOLD_SECONDS");
				secondsContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageMaxTime")));
				query.addContext("properties", secondsContext);

				Context clobContext = new DefaultContext();
				clobContext.setString("propertyKey", "TRUNC_CLOB_CHARS");
				clobContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageClobTruncate")));
				query.addContext("properties", clobContext);

				Context blobContext = new DefaultContext();
				blobContext.setString("propertyKey", "TRUNC_BLOB_BYTES");
				blobContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageBlobTruncate")));
				query.addContext("properties", blobContext);

				Context filenameRecordCountContext = new DefaultContext();
				filenameRecordCountContext.setString("propertyKey", "FILENAME_RECORD_COUNT");
				filenameRecordCountContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageRecordCountFileName")));
				query.addContext("properties", filenameRecordCountContext);

				Context projNameContext = new DefaultContext();
				projNameContext.setString("propertyKey", "DIRECT_CONNECT_PROJECT_NAME");
				projNameContext.setString("propertyValue", requestProperties.getString("dataStageDirectConnProjectName"));
				query.addContext("properties", projNameContext);

				Context jobNameContext = new DefaultContext();
				jobNameContext.setString("propertyKey", "DIRECT_CONNECT_JOB_NAME");
				jobNameContext.setString("propertyValue", requestProperties.getString("dataStageDirectConnJobName"));
				query.addContext("properties", jobNameContext);

				Context connKeyContext = new DefaultContext();
				connKeyContext.setString("propertyKey", "DIRECT_CONNECT_CONNECTION_KEY");
				connKeyContext.setString("propertyValue", requestProperties.getString("dataStageDirectConnKey"));
				query.addContext("properties", connKeyContext);

				Context autoStartContext = new DefaultContext();
				autoStartContext.setString("propertyKey", "DIRECT_CONNECT_AUTO_START_DS_JOB");
				autoStartContext.setString("propertyValue", requestProperties.getString("dataStagetDirectConnAutoStart"));
				query.addContext("properties", autoStartContext);

				// only send the Cloudant keys if they are there
				if (requestProperties.containsKey("dataStageCloudantHost") &&
						requestProperties.containsKey("dataStageCloudantUsername") &&
						requestProperties.containsKey("dataStageCloudantPassword")) {

					// The host, user and password contexts are sent only when all three keys are
					// present. If any one is missing, none of them is sent.
					Context hostContext = new DefaultContext();
					hostContext.setString("propertyKey", "CLOUDANT_HOST");
					hostContext.setString("propertyValue", requestProperties.getString("dataStageCloudantHost"));
					query.addContext("properties", hostContext);

					Context userContext = new DefaultContext();
					userContext.setString("propertyKey", "CLOUDANT_USERNAME");
					userContext.setString("propertyValue", requestProperties.getString("dataStageCloudantUsername"));
					query.addContext("properties", userContext);

					Context passwordContext = new DefaultContext();
					passwordContext.setString("propertyKey", "CLOUDANT_PASSWORD");
					passwordContext.setString("propertyValue", requestProperties.getString("dataStageCloudantPassword"));
					query.addContext("properties", passwordContext);
				}

				// only send the web hdfs keys if they are there
				if (requestProperties.containsKey("dataStageWebHDFSAuthType") &&
						requestProperties.containsKey("dataStageWebHDFSUrl") &&
						requestProperties.containsKey("dataStageWebHDFSUser")) {

					// Auth type, URL and user must all be present for this group to be sent.
					// Within it, the password and keytab path are each added only if their own key
					// exists.
					Context authTypeContext = new DefaultContext();
					authTypeContext.setString("propertyKey", "WEB_HDFS_AUTH_TYPE");
					authTypeContext.setString("propertyValue", Integer.toString(requestProperties.getInt("dataStageWebHDFSAuthType")));
					query.addContext("properties", authTypeContext);

					Context urlContext = new DefaultContext();
					urlContext.setString("propertyKey", "WEB_HDFS_URL");
					urlContext.setString("propertyValue", requestProperties.getString("dataStageWebHDFSUrl"));
					query.addContext("properties", urlContext);

					Context userContext = new DefaultContext();
					userContext.setString("propertyKey", "WEB_HDFS_USER");
					userContext.setString("propertyValue", requestProperties.getString("dataStageWebHDFSUser"));
					query.addContext("properties", userContext);

					// An optional member of the group: absent means no WEB_HDFS_USER_PWD context
					// is sent.
					if (requestProperties.containsKey("dataStageWebHDFSUserPassword")) {
						Context userPwdContext = new DefaultContext();
						userPwdContext.setString("propertyKey", "WEB_HDFS_USER_PWD");
						userPwdContext.setString("propertyValue", requestProperties.getString("dataStageWebHDFSUserPassword"));
						query.addContext("properties", userPwdContext);
					}

					// An optional member of the group: absent means no WEB_HDFS_KEYTAB context is
					// sent.
					if (requestProperties.containsKey("dataStageWebHDFSKeytabPath")) {
						Context pathContext = new DefaultContext();
						pathContext.setString("propertyKey", "WEB_HDFS_KEYTAB");
						pathContext.setString("propertyValue", requestProperties.getString("dataStageWebHDFSKeytabPath"));
						query.addContext("properties", pathContext);
					}
				}

			} else {
				// The fixed-field form carries only the four numeric limits. Every other editor
				// value is left out of this message.
				query.setInt("maxRowNumber", requestProperties.getInt("dataStageMaxRows"));
				query.setInt("maxTime", requestProperties.getInt("dataStageMaxTime"));
				query.setInt("clobTruncateNum", requestProperties.getInt("dataStageClobTruncate"));
				query.setInt("blobTruncateNum", requestProperties.getInt("dataStageBlobTruncate"));
			}

			switchThread(agent.getAgentThread());

			enqueue(dataStageParametersExchange);
		} else if (step == 2) {
			// The reply is only passed to checkResult. Its outcome is not stored here, and the run
			// ends either way.
			AbstractQuery query = (AbstractQuery) dataStageParametersExchange.getQuery();

			// don't save the error, we have enough to handle errors
			checkResult(query);

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Sends per-member replication statuses for one table in three steps. It uses slot 0 of the
	 * inherited exchanges array and addresses the agent named by mappingSourceHandle.
	 */
	private boolean doSetMemberReplicationStatus() {
		boolean finished = false;

		if (step == 0) {
			// A one-slot array, because only one query is exchanged in this run.
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2204(dummyDataSource));

			numSteps = 2;
		} else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// get the source for this publication
			String agentHandle = requestProperties.getString("mappingSourceHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("subscriptionName", requestProperties.getString("name"));
			query.setString("publishedUserName", requestProperties.getString("sourceUser"));
			query.setString("publishedTableName", requestProperties.getString("sourceTableName"));

			// Each entry gives a memberName and a memberReplicationStatus. The status is narrowed
			// to a byte, so values above 127 wrap to negative bytes.
			PropertyMap[] map = (PropertyMap[]) requestProperties.get("replicationStatus");

			// Names and statuses are appended in pairs, so the i-th name and the i-th status line
			// up in the two lists.
			for (int i = 0; i < map.length; ++i) {
				query.addString("memberName", map[i].getString("memberName"));

				// the replication status are only BYTE's (even though it may be a flag)
				query.addByte("replicationStatus", (byte) map[i].getInt("memberReplicationStatus"));
			}

			switchThread(agent.getAgentThread());

			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			PropertyMap requestProperties = request.getProperties();

			// don't save the error, we have enough to handle errors
			checkResult(query);

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Sends member selection flags for one table in three steps, with the same layout as
	 * doSetMemberReplicationStatus but using Query_2203 and a "flag" list.
	 */
	private boolean doSetMemberSelection() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2203(dummyDataSource));

			numSteps = 2;
		} else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// get the source for this publication
			String agentHandle = requestProperties.getString("mappingSourceHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("subscriptionName", requestProperties.getString("name"));
			query.setString("publishedUserName", requestProperties.getString("sourceUser"));
			query.setString("publishedTableName", requestProperties.getString("sourceTableName"));

			PropertyMap[] map = (PropertyMap[]) requestProperties.get("memberSelectionList");

			for (int i = 0; i < map.length; ++i) {
				query.addString("memberName", map[i].getString("memberName"));

				// Each selection is sent as byte 1 for selected and 0 otherwise, paired with the
				// member name at the same position.
				boolean isSelected = map[i].getBoolean("memberSelected");

				int selected = isSelected ? 1 : 0;

				query.addByte("flag", (byte) selected);
			}

			switchThread(agent.getAgentThread());

			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			PropertyMap requestProperties = request.getProperties();

			// don't save the error, we have enough to handle errors
			checkResult(query);

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Sends the refresh order of every table in tableMappingList as a list of "RefreshOrder"
	 * contexts, in three steps.
	 */
	private boolean doSetTableRefreshOrder() {
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2044(dummyDataSource));

			numSteps = 2;
		} else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// The agent id comes from the inherited hackAgentId field, not from a broker lookup,
			// and no switchThread is done before the enqueue below.
			query.setAgentID(hackAgentId);

			String subscriptionName = requestProperties.getString("name");
			PropertyMap[] map = (PropertyMap[]) requestProperties.get("tableMappingList");

			query.addString("subscriptionName", subscriptionName);

			// One context per table, in list order. Each carries the table's group order and
			// sequence.
			for (int i = 0; i < map.length; ++i) {
				DefaultContext context = new DefaultContext();
				String database = map[i].getString("sourceDatabase");
				String user = map[i].getString("sourceUser");

				// journalPath is "database.user" when a database is set, else only the user. For
				// example, sourceDatabase "DB1" with sourceUser "APP" gives "DB1.APP".
				if (database != null && database.length() > 0) {
					user = database + "." + user;
				}

				context.setString("journalPath", user);
				context.setString("dbTableName", map[i].getString("sourceTableName"));
				// getInt reads the refreshGroupOrder and refreshSequence that
				// unloadRefreshOrderRequest stored, or that the editor set.
				context.setInt("GroupOrder", map[i].getInt("refreshGroupOrder"));
				context.setInt("Sequence", map[i].getInt("refreshSequence"));

				query.addContext("RefreshOrder", context);
			}

			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			PropertyMap requestProperties = request.getProperties();

			// don't save the error, we have enough to handle errors
			checkResult(query);

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Prepares the exchanges of the boolean mapping machine. A connected source gets its source
	 * query, a member exchange and, if supported, a refresh-order exchange. A connected target
	 * gets its target query and may set dataStageSupported. Agents that are absent or not
	 * connected leave their exchanges null.
	 */
	private void initializeExchanges(boolean source, boolean target) {
		if (source) {
			// this may be null, but if its non-null the exchanges may be null
			String agentHandle = request.getProperties().getString("mappingSourceHandle");

			// A missing handle leaves the whole source half out, and the machine then starts at
			// SEND_TARGET.
			if (agentHandle != null) {
				Agent agent = broker.locateAgent(agentHandle);

				// Only an agent in CONNECTION_ESTABLISHED gets exchanges. Any other state counts
				// the same as a missing agent.
				if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
					AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

					initializeSourceExchange();

					// get the replication members
					memberExchange = new MessageExchange(this);
					memberExchange.setQuery(new Query_2202(dummyDataSource));

					// get the refresh order, if supported
					int feature = capabilities.getFeatureIntValue(2, 16);

					// The refresh-order exchange exists only when capability (2,16) is 1. Even
					// then it is skipped for a classic event publisher subscription when the agent
					// reports (1,33) as 1.
					if (feature == 1) {
						boolean skip = false;

						// skip it for classic event publisher subscriptions on agents that support them
						feature = capabilities.getFeatureIntValue(1, 33);

						// containsKey is checked first, so an absent flag means no skip and
						// getBoolean is never called on a missing key.
						if (feature == 1 && request.getProperties().containsKey("classicEventPublisherSubscription")) {
							boolean isEPSub = request.getProperties().getBoolean("classicEventPublisherSubscription");

							if (isEPSub) {
								skip = true;
							}
						}

						if (!skip) {
							refreshOrderExchange = new MessageExchange(this);
							refreshOrderExchange.setQuery(new Query_2043(dummyDataSource));
						}
					}
				}
			}
		}

		// The target half runs independently of the source half. A mapping can have either side,
		// both, or neither.
		if (target) {
			// this may be null, but if its non-null the exchanges may be null
			String agentHandle = request.getProperties().getString("mappingTargetHandle");

			if (agentHandle != null) {
				Agent agent = broker.locateAgent(agentHandle);

				if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
					initializeTargetExchange();

					AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

					// Any positive value of capability (3,18) enables the dataStage step at the
					// end of the machine.
					int feature = capabilities.getFeatureIntValue(3, 18);

					if (feature > 0) {
						dataStageSupported = true;
					}
				}
			}
		}

		// The catalog lists are needed only in the source-to-target path. They are created when
		// either side exists.
		if (sourceExchange != null || targetExchange != null) {
			userExchanges = new ArrayList();
			tableList = new ArrayList();
		}

		numSteps = Integer.MAX_VALUE;
	}

	/**
	 * Chooses the source query by capability and platform. If (2,9) is 1 it uses Query_2119, with
	 * MBCS and temporal options turned on by their own capabilities. Otherwise it uses Query_2201
	 * on OS_AS400_ID, or Query_2019 anywhere else. The query id chosen here later decides which
	 * fields unloadSourceRequest reads.
	 */
	private void initializeSourceExchange() {
		// this may be null, but if its non-null the exchanges may be null
		String agentHandle = request.getProperties().getString("mappingSourceHandle");

		if (agentHandle != null) {
			Agent agent = broker.locateAgent(agentHandle);

			if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
				AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

				sourceExchange = new MessageExchange(this);

				// The first test wins: an OS_AS400_ID agent that reports (2,9) as 1 still gets
				// Query_2119.
				int feature = capabilities.getFeatureIntValue(2, 9);

				if (feature == 1) {
					Query_2119 query2119 = new Query_2119(dummyDataSource);
					sourceExchange.setQuery(query2119);

					feature = capabilities.getFeatureIntValue(1, 21);

					if (feature == 1) {
						query2119.setSupportMBCSAutoMapping(true);
					}

					// temporal tables
					feature = capabilities.getFeatureIntValue(1, 29);

					if (feature == 1) {
						query2119.setTemporalTablesSupported(true);
					}
				} else if (agent.getPlatformId() == Agent.OS_AS400_ID) {
					Query_2201 query2201 = new Query_2201(dummyDataSource);

					feature = capabilities.getFeatureIntValue(1, 21);

					if (feature == 1) {
						query2201.setSupportMBCSAutoMapping(true);
					}

					sourceExchange.setQuery(query2201);
				} else {
					Query_2019 query2019 = new Query_2019(dummyDataSource);

					sourceExchange.setQuery(query2019);
				}

				// The partition SQL exchange follows the same skip rule for classic event
				// publisher subscriptions as the refresh-order exchange.
				feature = capabilities.getFeatureIntValue(1, 19);

				if (feature == 1) {
					boolean skip = false;

					// skip it for classic event publisher subscriptions on agents that support them
					feature = capabilities.getFeatureIntValue(1, 33);

					if (feature == 1 && request.getProperties().containsKey("classicEventPublisherSubscription")) {
						boolean isEPSub = request.getProperties().getBoolean("classicEventPublisherSubscription");

						if (isEPSub) {
							skip = true;
						}
					}

					if (!skip) {
						partitionSQLExchange = new MessageExchange(this);
						partitionSQLExchange.setQuery(new Query_2209(dummyDataSource));
					}
				}
			}
		}
	}

	/**
	 * Chooses the target query: Query_3202 or Query_3036 when (3,10) is 1, otherwise Query_3201 or
	 * Query_3004, with the OS_AS400_ID platform picking the first of each pair.
	 * unloadTargetRequest tells them apart by query id and class.
	 */
	private void initializeTargetExchange() {
		// this may be null, but if its non-null the exchanges may be null
		String agentHandle = request.getProperties().getString("mappingTargetHandle");

		if (agentHandle != null) {
			Agent agent = broker.locateAgent(agentHandle);

			if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
				// Destination-table support depends only on the platform, not on any capability
				// value.
				if (agent.getPlatformId() == Agent.OS_AS400_ID) {
					destinationTableSupported = true;
				}

				AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

				targetExchange = new MessageExchange(this);

				// Only Query_3036 can carry the temporal-table option, and it reads that from
				// capability (1,30). The source side reads it from (1,29).
				int feature = capabilities.getFeatureIntValue(3, 10);

				if (feature == 1) {
					if (agent.getPlatformId() == Agent.OS_AS400_ID) {
						Query_3202 query3202 = new Query_3202(dummyDataSource);
						targetExchange.setQuery(query3202);

						feature = capabilities.getFeatureIntValue(1, 21);

						if (feature == 1) {
							query3202.setSupportMBCSAutoMapping(true);
						}
					} else {
						Query_3036 query3036 = new Query_3036(dummyDataSource);
						targetExchange.setQuery(query3036);

						feature = capabilities.getFeatureIntValue(1, 21);

						if (feature == 1) {
							query3036.setSupportMBCSAutoMapping(true);
						}

						// temporal tables
						feature = capabilities.getFeatureIntValue(1, 30);

						if (feature == 1) {
							query3036.setTemporalTablesSupported(true);
						}
					}
				} else {
					if (agent.getPlatformId() == Agent.OS_AS400_ID) {
						targetExchange.setQuery(new Query_3201(dummyDataSource));
					} else {
						targetExchange.setQuery(new Query_3004(dummyDataSource));
					}
				}
			}
		}
	}

	/**
	 * Sends the source query for the subscription named by "name". The agent is looked up again by
	 * handle on every send rather than kept from initialization.
	 */
	private void sendSourceRequest() {
		MessageExchange messageExchange = sourceExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		// get the source for this publication
		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		// The agent id goes into the query so the broker routes it. switchThread then moves
		// processing to that agent's thread before the exchange is queued.
		query.setAgentID(agent.getAgentId());
		query.setString("subscriptionName", requestProperties.getString("name"));
		query.setString("publishedUserName", "");

		// send the message
		switchThread(agent.getAgentThread());

		// The reply is read by unloadSourceRequest or unloadSourceTableMappingRequest on the next
		// call, depending on the request type.
		enqueue(messageExchange);
	}

	/**
	 * Builds the partition SQL query in the same way as the source query.
	 */
	private void sendPartitionRefreshSQLRequest() {
		MessageExchange messageExchange = partitionSQLExchange;

		// Returns without sending when no exchange was created, so doGetPartitionRefreshSQL can
		// call it at step 1 whether or not the feature was found.
		if (messageExchange == null) {
			return;
		}

		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		// get the source for this publication
		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());
		query.setString("subscriptionName", requestProperties.getString("name"));
		query.setString("publishedUserName", "");

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(messageExchange);
	}

	/**
	 * Asks for the members of one table, taking its user and table name from the map given. The
	 * map can be a tableMappingList entry or a temporary one.
	 */
	private void sendMembersRequest(PropertyMap table) {
		MessageExchange messageExchange = memberExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		// get the source for this publication
		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());
		query.setString("subscriptionName", requestProperties.getString("name"));
		query.setString("publishedUserName", table.getString("sourceUser"));
		query.setString("publishedTableName", table.getString("sourceTableName"));
		// An empty member name is sent with every request.
		query.setString("memberName", "");

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(messageExchange);
	}

	/**
	 * Only the subscription name is needed. The reply covers every table of the subscription.
	 */
	private void sendRefreshOrderRequest() {
		MessageExchange messageExchange = refreshOrderExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		// get the source for this publication
		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());
		query.setString("subscriptionName", requestProperties.getString("name"));

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(messageExchange);
	}

	/**
	 * Sends the target query for the target named by targetId, with an empty dbPath.
	 */
	private void sendTargetRequest() {
		MessageExchange messageExchange = targetExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		// get the target for this subscription
		String agentHandle = request.getProperties().getString("mappingTargetHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());
		// targetId is sent as publicationID here and as SourceSystemID in
		// sendGetXmlMappingsRequest.
		query.setString("publicationID", requestProperties.getString("targetId"));
		query.setString("dbPath", "");

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(messageExchange);
	}

	/**
	 * Creates a new exchange each call and replaces userExchange. Query_2017 carries only the
	 * agent id.
	 */
	private void sendSourceCatalogUserRequest() {
		userExchange = new MessageExchange(this);
		Query query = new Query_2017(dummyDataSource);

		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());

		userExchange.setQuery(query);

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(userExchange);
	}

	/**
	 * Sends one catalog-table query per user. The exchange is queued in userExchanges before it is
	 * sent, so unloadSourceCatalogTableRequest reads replies in the same order.
	 */
	private void sendSourceCatalogTableRequest(String username) {
		MessageExchange exchange = new MessageExchange(this);
		Query query = new Query_2018(dummyDataSource);

		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());

		query.setString("publishedUserName", username);

		exchange.setQuery(query);

		// userExchanges must already exist. initializeExchanges, or the source-and-target
		// INITIALIZE branch, creates it.
		userExchanges.add(exchange);

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(exchange);
	}

	/**
	 * Asks the target agent about the table at tableIndex, using the published database, user and
	 * table name that the target merge stored on it.
	 */
	private void sendTargetDestinationTableRequest() {
		destinationTableExchange = new MessageExchange(this);
		AbstractQuery query = new Query_3033(dummyDataSource);

		destinationTableExchange.setQuery(query);

		String agentHandle = request.getProperties().getString("mappingTargetHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());

		// send the message
		switchThread(agent.getAgentThread());

		// tableMappingList here is the merged array written by unloadTargetRequest.
		PropertyMap properties = request.getProperties();

		PropertyMap[] tables = (PropertyMap[]) properties.get("tableMappingList");

		query.setString("publicationID", properties.getString("targetId"));

		String database = tables[tableIndex].getString("publishedDatabase");
		String user = tables[tableIndex].getString("publishedUser");
		String table = tables[tableIndex].getString("publishedTableName");

		// dbPath is "database.user" when a published database exists, else the user alone. For
		// example, publishedDatabase null with publishedUser "APP" gives "APP".
		if (database != null && database.length() != 0) {
			query.setString("dbPath", database + "." + user);
		} else {
			query.setString("dbPath", user);
		}

		query.setString("publishedTableName", table);

		enqueue(destinationTableExchange);
	}

	/**
	 * Asks the target agent for suggested SC key columns of the table at tableIndex, using that
	 * table's target database, user and name.
	 */
	private void sendTargetSuggestedSCKeyColumnsRequest() {
		scKeyColumnExchange = new MessageExchange(this);
		AbstractQuery query = new Query_3035(dummyDataSource);

		scKeyColumnExchange.setQuery(query);

		String agentHandle = request.getProperties().getString("mappingTargetHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());

		// send the message
		switchThread(agent.getAgentThread());

		PropertyMap properties = request.getProperties();

		PropertyMap[] tables = (PropertyMap[]) properties.get("tableMappingList");

		// The target keys are set by unloadTargetRequest only when the reply gave non-empty
		// values, so the database or user may be null here.
		String database = tables[tableIndex].getString("targetDatabase");
		String user = tables[tableIndex].getString("targetUser");
		String table = tables[tableIndex].getString("targetTableName");

		if (database != null && database.length() != 0) {
			query.setString("dbPath", database + "." + user);
		} else {
			query.setString("dbPath", user);
		}

		query.setString("dbTableName", table);

		enqueue(scKeyColumnExchange);
	}

	/**
	 * Asks the target agent for its XML mappings, sending targetId as SourceSystemID.
	 */
	private void sendGetXmlMappingsRequest() {
		xmlMappingExchange = new MessageExchange(this);
		xmlMappingExchange.setQuery(new Query_3127(dummyDataSource));

		PropertyMap requestProperties = request.getProperties();
		AbstractQuery query = (AbstractQuery) xmlMappingExchange.getQuery();

		// get the target for this subscription
		String agentHandle = requestProperties.getString("mappingTargetHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());
		query.setString("SourceSystemID", requestProperties.getString("targetId"));

		switchThread(agent.getAgentThread());

		enqueue(xmlMappingExchange);
	}

	/**
	 * Asks the target agent for its dataStage assignment tables. Only the agent id is sent.
	 */
	private void sendDataStageAssignmentTablesRequest() {
		dataStageAssignmentTablesExchange = new MessageExchange(this);
		AbstractQuery query = new Query_3051(dummyDataSource);

		dataStageAssignmentTablesExchange.setQuery(query);

		String agentHandle = request.getProperties().getString("mappingTargetHandle");
		Agent agent = broker.locateAgent(agentHandle);

		query.setAgentID(agent.getAgentId());

		// send the message
		switchThread(agent.getAgentThread());

		enqueue(dataStageAssignmentTablesExchange);
	}

	/**
	 * Copies each "dataStageTables" context into a PropertyMap under "dataStoreDataStageTables". A
	 * missing field gets -1 for the type or "" for a name. When the reply has no contexts, the key
	 * is left as it was.
	 */
	private boolean unloadDataStageAssignmentTables() {
		boolean success = false;

		AbstractQuery query = (AbstractQuery) dataStageAssignmentTablesExchange.getQuery();

		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap requestProperties = request.getProperties();

			// The null default avoids an exception when the list is absent, and that case skips
			// the copy.
			Context[] contexts = result.getContexts("dataStageTables", null);

			if (contexts != null) {
				PropertyMap[] map = new PropertyMap[contexts.length];

				for (int i = 0; i < contexts.length; ++i) {
					byte assignamentType = contexts[i].getByte("assignType", (byte) -1);
					String databaseName = contexts[i].getString("destinedDBName", "");
					String userName = contexts[i].getString("destinedUserName", "");
					String tableName = contexts[i].getString("destinedTableName", "");

					map[i] = new PropertyMap();

					// The byte is widened to an Integer, so the -1 default stays -1.
					map[i].put("dataStageAssignType", new Integer(assignamentType));
					map[i].put("dataStageDbName", databaseName);
					map[i].put("dataStageUserName", userName);
					map[i].put("dataStageTableName", tableName);
				}

				requestProperties.put("dataStoreDataStageTables", map);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Turns each "xmlMappings" context into a PropertyMap under "xmlMappingList". Missing strings
	 * become "" and missing numbers 0.
	 */
	private boolean unloadGetXmlMappingsRequest() {
		boolean success = false;
		AbstractQuery query = (AbstractQuery) xmlMappingExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		if (checkResult(query)) {
			Result result = query.getResult();

			Context[] mappingContexts = result.getContexts("xmlMappings", null);

			if (mappingContexts != null) {
				PropertyMap[] xmlMappings = new PropertyMap[mappingContexts.length];

				// The array is stored before it is filled. It is the same object, so the entries
				// filled below show up in the request.
				requestProperties.put("xmlMappingList", xmlMappings);

				for (int i = 0; i < xmlMappings.length; ++i) {
					String srcPath = mappingContexts[i].getString("dbPath", "");
					String srcTable = mappingContexts[i].getString("dbTable", "");
					String mapFileName = mappingContexts[i].getString("mapFileName", "");
					String queueConnName = mappingContexts[i].getString("connName", "");
					String msgQueueName = mappingContexts[i].getString("queueName", "");
					int retry = mappingContexts[i].getInt("retry", 0);
					int waitTime = mappingContexts[i].getInt("waitTime", 0);

					xmlMappings[i] = new PropertyMap();
					// When a database part is found, the user is taken from the same delimited
					// path. Otherwise the whole path is stored as the user and no
					// publishedDatabase key is set.
					String publishedDatabase = DmUtilities.getDatabaseFromDelimited(srcPath);

					if (publishedDatabase.length() > 0) {
						xmlMappings[i].put("publishedDatabase", publishedDatabase);

						srcPath = DmUtilities.getUserFromDelimited(srcPath);
					}

					xmlMappings[i].put("publishedUser", srcPath);
					xmlMappings[i].put("publishedTableName", srcTable);
					xmlMappings[i].put("xmlMessageName", mapFileName);
					xmlMappings[i].put("jmsConnectionName", queueConnName);
					xmlMappings[i].put("messageDestinationName", msgQueueName);
					xmlMappings[i].put("jmsConnectionRetry", new Integer(retry));
					xmlMappings[i].put("jmsConnectionWaitTime", new Integer(waitTime));
				}
			}

			success = true;
		}

		return success;
	}

	/**
	 * Rebuilds tableMappingList from the "subscribedTable" contexts of the source reply, replacing
	 * any list already present. Common fields are read for every query form. Query_2119 and
	 * Query_2201 add their own fields and may queue tables in multiMemberList.
	 */
	private boolean unloadSourceRequest() {
		boolean success = false;
		MessageExchange messageExchange = sourceExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap[] tables = null;

			// The query id tells which of the three source query forms made this reply, and so
			// which extra fields exist.
			int queryId = query.getQueryID();

			Context[] contexts = result.getContexts("subscribedTable", null);

			if (contexts != null) {
				tables = new PropertyMap[contexts.length];

				for (int i = 0; i < contexts.length; ++i) {
					tables[i] = new PropertyMap();

					String value = contexts[i].getString("publishedUserName", "");

					// The capability is looked up again for every row. With (7,1) equal to 3, user
					// names carry a database prefix.
					String agentHandle = requestProperties.getString("mappingSourceHandle");
					int levels = 0;

					if (agentHandle != null) {
						Agent agent = broker.locateAgent(agentHandle);

						AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

						levels = capabilities.getFeatureIntValue(7, 1);
					}

					if (value != null) {
						// With three levels, the name is split at its first dot. For example,
						// "DB1.APP" gives sourceDatabase "DB1" and sourceUser "APP". Otherwise the
						// whole value is the user.
						if (levels == 3) {
							int index = value.indexOf(".");

							tables[i].put("sourceDatabase", value.substring(0, index));
							tables[i].put("sourceUser", value.substring(index + 1));
						} else {
							tables[i].put("sourceUser", value);
						}
					}

					value = contexts[i].getString("publishedTableName", "");
					tables[i].put("sourceTableName", value);

					// Bit 1 of replicationMethod picks method 1, otherwise 2. Bits 4, 8 and 0x10
					// each add a TRUE key only when set, and a clear bit leaves the key absent.
					byte flag = contexts[i].getByte("replicationMethod", (byte) 0);

					// For example, flag 0x15 (1+4+0x10) gives replicationMethod 1,
					// primaryKeyUpdate and recursivePrevention, with no rrnUpdate.
					if ((flag & 1) != 0) {
						tables[i].put("replicationMethod", new Integer(1));
					} else {
						tables[i].put("replicationMethod", new Integer(2));
					}

					if ((flag & 4) != 0) {
						tables[i].put("primaryKeyUpdate", Boolean.TRUE);
					}

					if ((flag & 8) != 0) {
						tables[i].put("rrnUpdate", Boolean.TRUE);
					}

					if ((flag & 0x10) != 0) {
						tables[i].put("recursivePrevention", Boolean.TRUE);
					}

					flag = contexts[i].getByte("rowSelection", (byte) 0);

					// rowSelection is stored as read, so 0 stays 0 here.
					// unloadSourceTableMappingRequest turns 0 into 1.
					tables[i].put("rowSelectionType", new Integer(flag));

					value = contexts[i].getString("expression", "");
					tables[i].put("rowSelectionExpression", value);

					flag = contexts[i].getByte("replicationStatus", (byte) 0);

					tables[i].put("replicationStatus", new Integer(flag));

					value = contexts[i].getString("journalPath", "");
					tables[i].put("journalPath", value);

					value = contexts[i].getString("journalName", "");
					tables[i].put("journalName", value);

					if (queryId == 2119) {
						String date;
						String time;

						Calendar calendar;

						date = contexts[i].getString("refreshDate", "");
						time = contexts[i].getString("refreshTime", "");

						// createCalendarInstance returns null for a short or non-numeric date or
						// time, so lastRefresh and lastTransaction may be null.
						calendar = createCalendarInstance(date, time);

						tables[i].put("lastRefresh", calendar);

						date = contexts[i].getString("transDate", "");
						time = contexts[i].getString("transTime", "");

						calendar = createCalendarInstance(date, time);

						tables[i].put("lastTransaction", calendar);

						flag = contexts[i].getByte("flag", (byte) 0);

						if ((flag & 1) != 0) {
							tables[i].put("redescribe", Boolean.TRUE);
						}

						// Bit 2 marks a multi-member table. The map itself is queued, so the
						// member reply later lands in this tableMappingList entry.
						if ((flag & 2) != 0) {
							tables[i].put("multiMember", Boolean.TRUE);

							if (multiMemberList == null) {
								multiMemberList = new ArrayList();
							}

							multiMemberList.add(tables[i]);
						}

						// MBCS auto mapping
						if (((Query_2119) query).isMBCSAutoMappingSupported()) {
							// Stored as a Boolean from bit 0x01 of the MBCSFlag byte.
							byte mbcsFlag = contexts[i].getByte("MBCSFlag", (byte) 0);
							tables[i].put("sourceEncodingMBCS65", ((mbcsFlag & 0x01) == 1));
						}

						// temporal tables
						if (((Query_2119) query).isTemporalTablesSupported()) {
							byte tableType = contexts[i].getByte("publishedTableType", (byte) 0);
							tables[i].put("sourceTableType", tableType);
						}
					} else if (queryId == 2201) {
						String date;
						String time;

						Calendar calendar;
						date = contexts[i].getString("refreshDate", "");
						time = contexts[i].getString("refreshTime", "");

						calendar = createCalendarInstance(date, time);

						tables[i].put("lastRefresh", calendar);

						flag = contexts[i].getByte("memberSelection", (byte) 0);

						tables[i].put("memberSelection", new Byte(flag));

						// For Query_2201, any nonzero memberSelection byte queues the table for a
						// member request, and no multiMember key is set.
						if ((flag | 0) != 0) {
							if (multiMemberList == null) {
								multiMemberList = new ArrayList();
							}

							multiMemberList.add(tables[i]);
						}

						// The default when the byte is absent is 0x4e. redescribe is set only when
						// the byte equals 0x59, so a missing byte never sets it.
						flag = contexts[i].getByte("flag", (byte) 0x4e);

						if (flag == 0x59) {
							tables[i].put("redescribe", Boolean.TRUE);
						}

						// MBCS auto mapping
						if (((Query_2201) query).isMBCSAutoMappingSupported()) {
							byte mbcsFlag = contexts[i].getByte("MBCSFlag", (byte) 0);
							tables[i].put("sourceEncodingMBCS65", ((mbcsFlag & 0x01) == 1));
						}
					}
				}
			} else {
				// No contexts gives an empty array, never null, so later steps can read its length
				// safely.
				tables = new PropertyMap[0];
			}

			// This replaces any earlier list object. Maps queued in multiMemberList belong to this
			// new array.
			requestProperties.put("tableMappingList", tables);

			success = true;
		}

		return success;
	}

	/**
	 * Adds partition refresh SQL to tables already in tableMappingList, matching each
	 * "subscribedTablePartitionSQL" context by database, user and table name. Every table first
	 * gets empty defaults, so tables with no matching context still have all three keys.
	 */
	private boolean unloadPartitionRefreshSQLRequest() {
		boolean success = false;
		MessageExchange messageExchange = partitionSQLExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap[] tables = null;

			// The list must already be present, set by unloadSourceRequest in the mapping machine
			// or supplied by the caller for REQUEST_GET_PARTITION_REFRESH_SQL.
			tables = (PropertyMap[]) requestProperties.get("tableMappingList");

			// we have the tables.  Default the refresh SQLs
			for (int i = 0; i < tables.length; ++i) {
				// Defaults: empty source and target SQL and an enable byte of 0.
				tables[i].put("partitionRefreshSourceSQL", "");
				tables[i].put("partitionRefreshTargetSQL", "");
				tables[i].put("partitionRefreshEnableSQL", new Byte((byte) 0));
			}

			// Contexts that match no table are ignored. Tables with no context keep the defaults
			// set above.
			Context[] contexts = result.getContexts("subscribedTablePartitionSQL", null);

			if (contexts != null) {
				String tableName = "";
				String dbName = "";
				String userName = "";
				String contextTable = "";
				String contextDb = "";
				String contextUser = "";

				// Names are split by the same levels rule as in unloadSourceRequest, so that they
				// compare equal with the stored source keys.
				for (int i = 0; i < contexts.length; ++i) {
					String value = contexts[i].getString("publishedUserName", "");

					String agentHandle = requestProperties.getString("mappingSourceHandle");
					int levels = 0;

					if (agentHandle != null) {
						Agent agent = broker.locateAgent(agentHandle);

						AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

						levels = capabilities.getFeatureIntValue(7, 1);
					}

					if (value != null) {
						if (levels == 3) {
							int index = value.indexOf(".");

							contextDb = value.substring(0, index);
							contextUser = value.substring(index + 1);
						} else {
							contextUser = value;
						}
					}

					value = contexts[i].getString("publishedTableName", "");

					contextTable = value;

					PropertyMap map = null;

					// The first table with equal names wins. With three levels the database must
					// match too, otherwise only user and table are compared.
					for (int k = 0; k < tables.length; k++) {
						dbName = tables[k].getString("sourceDatabase");
						userName = tables[k].getString("sourceUser");
						tableName = tables[k].getString("sourceTableName");

						// The comparison is case-sensitive here, unlike the refresh-order
						// matching, which ignores case.
						if (levels == 3) {
							if (dbName.equals(contextDb) && userName.equals(contextUser) && tableName.equals(contextTable)) {
								map = tables[k];
								break;
							}
						} else {
							if (userName.equals(contextUser) && tableName.equals(contextTable)) {
								map = tables[k];
								break;
							}
						}
					}

					// The name keys are written back with the values they were matched on, and
					// then the three SQL values from the context replace the defaults.
					if (map != null) {
						if (levels == 3) {
							map.put("sourceDatabase", contextDb);
							map.put("sourceUser", contextUser);
						} else {
							map.put("sourceUser", contextUser);
						}

						map.put("sourceTableName", contextTable);

						// now put in the partition refresh SQLs
						value = contexts[i].getString("partitionRefreshSrcSQL", "");
						map.put("partitionRefreshSourceSQL", value);

						value = contexts[i].getString("partitionRefreshTgtSQL", "");
						map.put("partitionRefreshTargetSQL", value);

						byte enableSQL = contexts[i].getByte("usePartitionSQL", (byte) 0);
						map.put("partitionRefreshEnableSQL", new Byte(enableSQL));
					}
				}
			}

			success = true;
		}

		return success;
	}

	/**
	 * Looks for the one table named by the request's sourceDatabase, sourceUser and
	 * sourceTableName in the source reply, and stores a one-element tableMappingList. Its only
	 * entry stays an empty map when nothing matches. Field parsing follows unloadSourceRequest,
	 * apart from the rowSelection default.
	 */
	private boolean unloadSourceTableMappingRequest() {
		boolean success = false;

		MessageExchange messageExchange = sourceExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		String requestedDatabaseName = requestProperties.getString("sourceDatabase");
		String requestedUserName = requestProperties.getString("sourceUser");
		String requestedTableName = requestProperties.getString("sourceTableName");

		// Without contexts, tableMappingList is not written at all, although true is still
		// returned.
		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap[] tables = null;

			int queryId = query.getQueryID();

			Context[] contexts = result.getContexts("subscribedTable", null);

			// first find this table that we are looking for within the list of all tables
			if (contexts != null) {
				// The single entry is created before the search, so an unmatched request still
				// gets one, empty, map.
				tables = new PropertyMap[1];
				tables[0] = new PropertyMap();

				for (int i = 0; i < contexts.length; ++i) {
					String value = contexts[i].getString("publishedUserName", "");

					// got the table, now see if it is from the correct db/owner
					if (value != null) {
						String databaseName;
						String userName;

						// The published user is split at its first dot only when the request names
						// a non-empty database. Otherwise the whole value is compared as the user.
						if (requestedDatabaseName != null && requestedDatabaseName.length() > 0) {
							int index = value.indexOf(".");

							databaseName = value.substring(0, index);
							userName = value.substring(index + 1);
						} else {
							databaseName = null;
							userName = value;
						}

						String tableName = contexts[i].getString("publishedTableName", "");

						// A null requested database matches any database. Both the user and the
						// table name must be present and equal, with case respected.
						if ((requestedDatabaseName == null || requestedDatabaseName.equals(databaseName)) && (requestedUserName != null)
								&& requestedUserName.equals(userName) && (requestedTableName != null) && requestedTableName.equals(tableName)) {

							if (requestedDatabaseName != null) {
								tables[0].put("sourceDatabase", databaseName);
							}

							tables[0].put("sourceUser", userName);
							tables[0].put("sourceTableName", tableName);

							byte flag = contexts[i].getByte("replicationMethod", (byte) 0);

							if ((flag & 1) != 0) {
								tables[0].put("replicationMethod", new Integer(1));
							} else {
								tables[0].put("replicationMethod", new Integer(2));
							}

							if ((flag & 4) != 0) {
								tables[0].put("primaryKeyUpdate", Boolean.TRUE);
							}

							if ((flag & 8) != 0) {
								tables[0].put("rrnUpdate", Boolean.TRUE);
							}

							if ((flag & 0x10) != 0) {
								tables[0].put("recursivePrevention", Boolean.TRUE);
							}

							// A missing rowSelection defaults to 1, and 0 is also stored as 1, so
							// this list never holds 0.
							flag = contexts[i].getByte("rowSelection", (byte) 1);

							if (flag == 0) {
								flag = 1;
							}

							tables[0].put("rowSelectionType", new Integer(flag));

							value = contexts[i].getString("expression", "");
							tables[0].put("rowSelectionExpression", value);

							flag = contexts[i].getByte("replicationStatus", (byte) 0);

							tables[0].put("replicationStatus", new Integer(flag));

							value = contexts[i].getString("journalPath", "");
							tables[0].put("journalPath", value);

							value = contexts[i].getString("journalName", "");
							tables[0].put("journalName", value);

							// The query-specific fields are read as in unloadSourceRequest, for
							// the matched row only.
							if (queryId == 2119) {
								String date;
								String refreshTime;

								Calendar calendar;

								date = contexts[i].getString("refreshDate", "");
								refreshTime = contexts[i].getString("refreshTime", "");

								calendar = createCalendarInstance(date, refreshTime);

								tables[0].put("lastRefresh", calendar);

								date = contexts[i].getString("transDate", "");
								refreshTime = contexts[i].getString("transTime", "");

								calendar = createCalendarInstance(date, refreshTime);

								tables[0].put("lastTransaction", calendar);

								flag = contexts[i].getByte("flag", (byte) 0);

								if ((flag & 0x01) != 0) {
									tables[0].put("redescribe", Boolean.TRUE);
								}

								if ((flag & 0x02) != 0) {
									tables[0].put("multiMember", Boolean.TRUE);

									if (multiMemberList == null) {
										multiMemberList = new ArrayList();
									}

									multiMemberList.add(tables[0]);
								}

								// MBCS auto mapping
								if (((Query_2119) query).isMBCSAutoMappingSupported()) {
									byte mbcsFlag = contexts[i].getByte("MBCSFlag", (byte) 0);
									tables[0].put("sourceEncodingMBCS65", ((mbcsFlag & 0x01) == 1));
								}

								// temporal tables
								if (((Query_2119) query).isTemporalTablesSupported()) {
									byte tableType = contexts[i].getByte("publishedTableType", (byte) 0);
									tables[0].put("sourceTableType", tableType);
								}

							} else if (queryId == 2201) {
								String date;
								String refreshTime;

								Calendar calendar;

								date = contexts[i].getString("refreshDate", "");
								refreshTime = contexts[i].getString("refreshTime", "");

								calendar = createCalendarInstance(date, refreshTime);
								tables[0].put("lastRefresh", calendar);

								flag = contexts[i].getByte("memberSelection", (byte) 0);
								tables[0].put("memberSelection", new Byte(flag));

								if ((flag | 0) != 0) {
									if (multiMemberList == null) {
										multiMemberList = new ArrayList();
									}

									multiMemberList.add(tables[0]);
								}

								flag = contexts[i].getByte("flag", (byte) 0x4e);

								if (flag == 0x59) {
									tables[0].put("redescribe", Boolean.TRUE);
								}

								// MBCS auto mapping
								if (((Query_2201) query).isMBCSAutoMappingSupported()) {
									byte mbcsFlag = contexts[i].getByte("MBCSFlag", (byte) 0);
									tables[0].put("sourceEncodingMBCS65", ((mbcsFlag & 0x01) == 1));
								}

							}

							// found the match, no need to go through other tables
							break;
						}
					}
				}

				// The stored array always has length 1 when contexts exist.
				requestProperties.put("tableMappingList", tables);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Writes memberSelection and memberList into the given table from the member reply. The method
	 * fills the table and returns true on every path. checkResult is called for its own handling
	 * of the reply.
	 */
	private boolean unloadMembersRequest(PropertyMap table) {
		boolean success = false;

		MessageExchange messageExchange = memberExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		// The result is read before checkResult, and what follows reads it no matter what
		// checkResult returned.
		Result result = query.getResult();

		checkResult(query);

		// The default -1 means the reply had no memberSelection value.
		int membersSelection = result.getInt("memberSelection", -1);

		table.put("memberSelection", new Integer(membersSelection));

		Context[] contexts = result.getContexts("memberStatus", null);

		if (contexts != null) {
			PropertyMap[] members = new PropertyMap[contexts.length];

			for (int i = 0; i < contexts.length; ++i) {
				members[i] = new PropertyMap();

				String name = contexts[i].getString("memberName", "");
				String description = contexts[i].getString("memberDesc", "");
				byte selected = contexts[i].getByte("memberSelection", (byte) 0);
				byte status = contexts[i].getByte("replicationStatus", (byte) 0);

				String date = contexts[i].getString("refreshDate", "");
				String time = contexts[i].getString("refreshTime", "");

				Calendar calendar = createCalendarInstance(date, time);

				members[i].put("memberName", name);
				members[i].put("memberDescription", description);

				// memberSelected is added only when the byte equals 1. Any other value leaves the
				// key absent.
				if (selected == 1) {
					members[i].put("memberSelected", Boolean.TRUE);
				}

				members[i].put("memberReplicationStatus", new Byte(status));
				members[i].put("memberLastRefresh", calendar);
			}

			table.put("memberList", members);
		} else {
			// No contexts gives an empty member array, so callers can always read memberList.
			table.put("memberList", new PropertyMap[0]);
		}

		success = true;

		return success;
	}

	/**
	 * Applies the "RefreshOrder" contexts to tableMappingList. A context whose table is in the
	 * list sets that table's refreshGroupOrder and refreshSequence. The others become rule tables
	 * under "tableRefreshOrderList".
	 */
	private boolean unloadRefreshOrderRequest() {
		boolean success = false;
		MessageExchange messageExchange = refreshOrderExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap[] tables = (PropertyMap[]) requestProperties.get("tableMappingList");
			String path = null;
			String tableName = null;
			String user = null;
			String database = null;

			String tableMappingSourceDatabase = null;
			String tableMappingSourceUser = null;
			String tableMappingTableName = null;

			Context[] contexts = result.getContexts("RefreshOrder", null);
			String agentHandle = request.getProperties().getString("mappingSourceHandle");
			Agent agent = broker.locateAgent(agentHandle);
			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
			// With three levels, journalPath is "database.user" and is split at the first dot.
			// Otherwise it is the user alone.
			int levels = capabilities.getFeatureIntValue(7, 1);

			ArrayList ruleTablesList = new ArrayList();

			// go through all the refresh order tables and match to static table default
			if (contexts != null) {
				for (int i = 0; i < contexts.length; ++i) {
					// may be db/schema name or just schema name
					path = contexts[i].getString("journalPath", "");

					// just table name - no path
					tableName = contexts[i].getString("dbTableName", "");

					// For example, journalPath "DB1.APP" with dbTableName "ORDERS" at three levels
					// gives database DB1, user APP and table ORDERS.
					if (path != null) {
						if (levels == 3) {
							int index = path.indexOf(".");

							database = path.substring(0, index);
							user = path.substring(index + 1);
						} else {
							user = path;
						}
					}

					Integer groupOrder = new Integer(contexts[i].getInt("GroupOrder", 0));
					Integer sequence = new Integer(contexts[i].getInt("Sequence", 0));

					// set to true if we find it in the static table list
					boolean inStatic = false;

					// Matching ignores case. A table with a database needs the database, user and
					// table to match. A table without one needs only user and table.
					for (int j = 0; j < tables.length; ++j) {
						tableMappingSourceDatabase = tables[j].getString("sourceDatabase");
						tableMappingSourceUser = tables[j].getString("sourceUser");
						tableMappingTableName = tables[j].getString("sourceTableName");

						// tableMappingList entries must have sourceUser and sourceTableName set,
						// as unloadSourceRequest does, for these comparisons to run.
						if (tableMappingSourceDatabase != null && tableMappingSourceDatabase.equalsIgnoreCase(database) && tableMappingSourceUser.equalsIgnoreCase(user)) {
							if (tableMappingTableName.equalsIgnoreCase(tableName)) {
								tables[j].put("refreshGroupOrder", groupOrder);
								tables[j].put("refreshSequence", sequence);

								inStatic = true;
								break;
							}
						} else if (tableMappingSourceDatabase == null && tableMappingSourceUser.equalsIgnoreCase(user)) {
							if (tableMappingTableName.equalsIgnoreCase(tableName)) {
								tables[j].put("refreshGroupOrder", groupOrder);
								tables[j].put("refreshSequence", sequence);

								inStatic = true;
								break;
							}
						}
					}

					// not found in static table list, add to rule tables list
					if (!inStatic) {
						// ruleDatabase is added only when a database was parsed. The group order
						// and sequence are kept as Integer objects.
						PropertyMap map = new PropertyMap();

						if (database != null) {
							map.put("ruleDatabase", database);
						}

						map.put("ruleSchemaName", user);
						map.put("ruleTableName", tableName);
						map.put("ruleTableRefreshGroupOrder", groupOrder);
						map.put("ruleTableRefreshSequence", sequence);

						ruleTablesList.add(map);
					}
				}

				// The list is copied into an array and stored only when at least one context found
				// no table. Otherwise "tableRefreshOrderList" keeps whatever value it had before.
				int cnt = ruleTablesList.size();

				if (cnt > 0) {
					PropertyMap[] ruleTablesMap = new PropertyMap[cnt];
					for (int i = 0; i < cnt; i++) {
						ruleTablesMap[i] = (PropertyMap) ruleTablesList.get(i);
					}
					ruleTablesList.clear();
					ruleTablesList = null;

					requestProperties.put("tableRefreshOrderList", ruleTablesMap);
				}
			}

			success = true;
		}

		return success;
	}

	/**
	 * Merges the target reply's "publishedTable" rows with the source tables. Each target row
	 * takes its matching source map, or a new one, and gets target fields. Source tables left
	 * unmatched are appended after all target rows. The merged array becomes the new
	 * tableMappingList.
	 */
	private boolean unloadTargetRequest() {
		boolean success = false;

		MessageExchange messageExchange = targetExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
		PropertyMap requestProperties = request.getProperties();

		if (checkResult(query)) {
			Result result = query.getResult();
			PropertyMap[] sourceTables = (PropertyMap[]) requestProperties.get("tableMappingList");
			PropertyMap[] mergedTables;
			int mergeIndex = -1;

			// The source list is absent when the source half did not run, and then each target row
			// becomes a new map.
			boolean hasSource = ((sourceTables != null) ? true : false);

			Context[] targetContexts = result.getContexts("publishedTable", null);

			if (targetContexts != null) {
				if (!hasSource) {
					mergedTables = new PropertyMap[targetContexts.length];
				} else {
					// Sized for the larger side. For example, 3 source tables and 2 target rows
					// that both match give length 3: the rows fill slots 0 and 1, and the one
					// leftover source table goes into slot 2.
					mergedTables = new PropertyMap[Math.max(sourceTables.length, targetContexts.length)];
				}

				requestProperties.put("tableMappingList", mergedTables);

				for (int i = 0; i < targetContexts.length; ++i) {
					String publishedUser = targetContexts[i].getString("publishedUserName", "");
					String publishedTable = targetContexts[i].getString("publishedTableName", "");

					PropertyMap map;

					if (hasSource) {
						// if there are source tables, find this as a match
						map = getMatchingSourceTableIndex(sourceTables, publishedUser, publishedTable);
					} else {
						// create a table for it
						map = new PropertyMap();

						// Without source tables, the published user is split at its first dot. For
						// example, "DB1.APP" gives publishedDatabase DB1 and publishedUser APP,
						// and a name with no dot leaves the database null.
						String publishedDatabase = null;
						int pos = publishedUser.indexOf('.');

						if (pos != -1) {
							publishedDatabase = publishedUser.substring(0, pos);
							publishedUser = publishedUser.substring(pos + 1);
						}

						map.put("publishedDatabase", publishedDatabase);
						map.put("publishedUser", publishedUser);
						map.put("publishedTableName", publishedTable);
					}

					// temporal tables
					if (query instanceof Query_3036 && ((Query_3036) query).isTemporalTablesSupported()) {
						// The temporal type is read only when the query is a Query_3036 with that
						// option on. The instanceof test guards the cast.
						byte tableType = targetContexts[i].getByte("publishedTableType", (byte) 0);
						map.put("sourceTableType", tableType);
					}

					// Target names are written only for a non-empty destinedTableName. The
					// database and user then each need a non-empty value of their own.
					String value = targetContexts[i].getString("destinedTableName", null);

					if (value != null && value.length() > 0) {
						map.put("targetTableName", value);

						value = targetContexts[i].getString("destinedDBName", null);

						if (value != null && value.length() > 0) {
							map.put("targetDatabase", value);
						}

						value = targetContexts[i].getString("destinedUserName", null);

						if (value != null && value.length() > 0) {
							map.put("targetUser", value);
						}

						// temporal tables
						if (query instanceof Query_3036 && ((Query_3036) query).isTemporalTablesSupported()) {
							byte tableType = targetContexts[i].getByte("destinedTableType", (byte) 0);
							map.put("targetTableType", tableType);
						}
					}

					value = targetContexts[i].getString("publishedFileFormat", "");
					map.put("publishedFileFormat", value);

					value = targetContexts[i].getString("publishedFileTexT", "");
					map.put("publishedFileText", value);

					value = targetContexts[i].getString("publishedFileList", "");
					map.put("publishedFileList", value);

					value = targetContexts[i].getString("rowIdentifier", "");
					map.put("rowIdentifier", value);

					// Only Query_3202 has updateMethod. A value of 4 sets rrnUpdate, 5 sets
					// primaryKeyUpdate, and any other value sets neither.
					if (query.getQueryID() == 3202) {
						byte updateMethod = targetContexts[i].getByte("updateMethod", (byte) 0);

						if (updateMethod == 4) {
							map.put("rrnUpdate", Boolean.TRUE);
						} else if (updateMethod == 5) {
							map.put("primaryKeyUpdate", Boolean.TRUE);
						}

						// MBCS auto mapping
						if (((Query_3202) query).isMBCSAutoMappingSupported()) {
							byte flag = targetContexts[i].getByte("MBCSFlag", (byte) 0);
							map.put("targetEncodingMBCS65", ((flag & 0x01) == 1));
						}
					}

					// assignType is stored as an Integer built from the byte. A missing value
					// becomes 0.
					byte assignType = targetContexts[i].getByte("assignType", (byte) 0);
					map.put("assignType", new Integer(assignType));

					// MBCS for Query_3036 is read here by query id. The cast matches because
					// initializeTargetExchange builds Query_3036 only under that id.
					if (query.getQueryID() == 3036 && ((Query_3036) query).isMBCSAutoMappingSupported()) {
						byte flag = targetContexts[i].getByte("MBCSFlag", (byte) 0);
						map.put("targetEncodingMBCS65", ((flag & 0x01) == 1));
					}

					// Target rows fill the array from slot 0 in reply order. mergeIndex ends at
					// the count of target rows minus one.
					mergeIndex++;
					mergedTables[mergeIndex] = map;
				}

				// source tables without a matching target table are appended at the end
				int remainingTableCount = 0;

				// getMatchingSourceTableIndex nulls each source entry it matches, so the entries
				// still set are exactly the unmatched source tables.
				if (hasSource) {
					for (int i = 0; i < sourceTables.length; i++) {
						if (sourceTables[i] != null) {
							remainingTableCount++;
						}
					}
				}

				if (remainingTableCount > 0) {
					// The array is enlarged when the target rows plus the leftovers exceed its
					// length. For example, 2 rows and 2 leftovers need 4 slots.
					if (mergeIndex + remainingTableCount + 1 > mergedTables.length) {
						int count = mergeIndex + remainingTableCount + 1;

						PropertyMap[] expandedTables = new PropertyMap[count];
						System.arraycopy(mergedTables, 0, expandedTables, 0, mergedTables.length);

						mergedTables = expandedTables;
					}

					// Leftovers keep their original source order after the target rows.
					for (int i = 0; i < sourceTables.length; i++) {
						if (sourceTables[i] != null) {
							mergeIndex++;
							mergedTables[mergeIndex] = sourceTables[i];
						}
					}
				}

				// Checks that no slot is left empty. It runs only with Java assertions enabled.
				for (int i = 0; i < mergedTables.length; i++) {
					assert mergedTables[i] != null : "Source/target merge failed to fill all positions";
				}
			}

			success = true;
		}

		return success;
	}

	/**
	 * Sends one catalog-table request per returned user, or the target request when no user is
	 * returned, and returns true only when a request was sent. The user name and alias arrays are
	 * removed from the result once read.
	 */
	private boolean unloadSourceCatalogUserRequest() {
		boolean success = false;

		MessageExchange messageExchange = userExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		if (checkResult(query)) {
			Result result = query.getResult();

			String[] users = result.getStrings("publishedUserName", null);

			// don't need these
			result.remove("publishedUserName");
			result.remove("publishedUserAlias");

			// A null array and an empty array both fall through to the target request below.
			if (users != null) {
				if (users.length > 0) {
					for (int i = 0; i < users.length; ++i) {
						sendSourceCatalogTableRequest(users[i]);
					}

					success = true;

					return success;
				}
			}

			// no reason to continue source table searches now
			if (targetExchange != null) {
				// This overrides the UNLOAD_CATALOG_TABLE state the caller set just before the
				// call, so the next call unloads the target reply instead of a catalog table.
				state = UNLOAD_TARGET;

				sendTargetRequest();

				success = true;
			} else {
				success = false;
			}
		}

		return success;
	}

	/**
	 * Reads the oldest pending catalog-table reply and adds one UserTable per returned row to
	 * tableList. The caller must make sure userExchanges is not empty, because remove(0) on an
	 * empty list throws.
	 */
	private boolean unloadSourceCatalogTableRequest() {
		boolean success = false;

		// Removing from the front matches the order in which sendSourceCatalogTableRequest queued
		// the exchanges.
		MessageExchange messageExchange = (MessageExchange) userExchanges.remove(0);

		String agentHandle = request.getProperties().getString("mappingSourceHandle");
		Agent agent = broker.locateAgent(agentHandle);

		AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

		// The levels value is stored on every UserTable so that getMatchingSourceTableIndex knows
		// whether to split user names at a dot.
		int levels = capabilities.getFeatureIntValue(7, 1);

		// The separator is refreshed on every reply. An empty string is treated as no separator.
		tableListAliasSeparator = capabilities.getFeatureValue(7, 7);

		if (tableListAliasSeparator != null && tableListAliasSeparator.length() == 0) {
			tableListAliasSeparator = null;
		}

		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		// The four arrays are removed from the result once read. A failed reply adds nothing but
		// still uses up its queued exchange.
		if (checkResult(query)) {
			Result result = query.getResult();

			String[] users = result.getStrings("publishedUserName", null);
			String[] userAliases = result.getStrings("publishedUserAlias", null);

			String[] tables = result.getStrings("publishedTableName", null);
			String[] tableAliases = result.getStrings("publishedTableAlias", null);

			// don't need these
			result.remove("publishedUserName");
			result.remove("publishedUserAlias");
			result.remove("publishedTableName");
			result.remove("publishedTableAlias");

			// The alias and table arrays are indexed with the same i, so they must be at least as
			// long as the user array.
			if (users != null) {
				for (int i = 0; i < users.length; ++i) {
					UserTable userTable = new UserTable(users[i], userAliases[i], tables[i], tableAliases[i], levels);
					tableList.add(userTable);
				}
			}

			success = true;
		}

		return success;
	}

	/**
	 * Stores the target member, index name and index library on the table at tableIndex.
	 */
	private boolean unloadTargetDestinationTableRequest() {
		boolean success = false;

		MessageExchange messageExchange = destinationTableExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		if (checkResult(query)) {
			PropertyMap properties = request.getProperties();
			PropertyMap[] tables = (PropertyMap[]) properties.get("tableMappingList");

			Result result = query.getResult();

			String member = result.getString("destinedMember", "");
			tables[tableIndex].put("targetMember", member);

			String indexName = result.getString("indexName", "");
			tables[tableIndex].put("indexName", indexName);

			String indexLibrary = result.getString("indexLibrary", "");

			// The library is blanked when there is no index name. For example, indexName "" with
			// indexLibrary "LIB" stores an empty library.
			if (indexName.length() == 0) {
				indexLibrary = "";
			}

			tables[tableIndex].put("indexLibrary", indexLibrary);

			success = true;
		}

		return success;
	}

	/**
	 * Stores the suggested SC key columns on the table at tableIndex as "suggestedKeyList". A
	 * reply with no contexts adds no key.
	 */
	private boolean unloadTargetSuggestedSCKeyColumnsRequest() {
		boolean success = false;

		MessageExchange messageExchange = scKeyColumnExchange;
		AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

		if (checkResult(query)) {
			PropertyMap properties = request.getProperties();
			PropertyMap[] tables = (PropertyMap[]) properties.get("tableMappingList");

			Result result = query.getResult();

			Context[] contexts = result.getContexts("suggestedSCKey", null);

			if (contexts != null) {
				PropertyMap[] keys = new PropertyMap[contexts.length];

				for (int i = 0; i < contexts.length; ++i) {
					keys[i] = new PropertyMap();

					String columnName = contexts[i].getString("dbColumnName", "");
					// The isSCKeyColumn value is kept as an Integer under suggestedKeyIndex. A
					// missing value becomes 0.
					int index = contexts[i].getInt("isSCKeyColumn", 0);

					keys[i].put("suggestedKeyColumnName", columnName);
					keys[i].put("suggestedKeyIndex", new Integer(index));
				}

				tables[tableIndex].put("suggestedKeyList", keys);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Returns the source table map that matches a target row, or a new map, and records the
	 * published database, user and table on it. A match first goes through catalog aliases in
	 * tableList, then falls back to direct name comparison. Each matched entry is nulled in the
	 * array, so a source table is used at most once and the leftovers can be found.
	 */
	private PropertyMap getMatchingSourceTableIndex(PropertyMap[] tables, String publishedUser, String publishedTable) {
		PropertyMap map = null;

		// only set when the published user carries a database prefix
		String publishedDatabase = null;

		// An alias match gives the real user and table names, which are then compared with the
		// source keys.
		UserTable userTable = getMatchingAlias(publishedUser, publishedTable);

		if (userTable != null) {
			String lookupDatabase = null;
			String lookupUser = userTable.userName;
			String lookupTable = userTable.tableName;

			// At three levels, both the catalog user and the published user are split at their
			// first dot. For example, userName "DB1.APP" gives lookupDatabase DB1 and lookupUser
			// APP.
			if (userTable.datastoreLevels == 3) {
				int pos = userTable.userName.indexOf('.');

				if (pos != -1) {
					lookupDatabase = userTable.userName.substring(0, pos);
					lookupUser = userTable.userName.substring(pos + 1);
				}

				pos = publishedUser.indexOf('.');

				if (pos != -1) {
					publishedDatabase = publishedUser.substring(0, pos);
					publishedUser = publishedUser.substring(pos + 1);
				}
			}

			// find the matching source table
			for (int i = 0; i < tables.length; ++i) {
				if (tables[i] != null) {
					String sourceDatabase = tables[i].getString("sourceDatabase");
					String sourceUser = tables[i].getString("sourceUser");
					String sourceTable = tables[i].getString("sourceTableName");

					// A null lookup database skips the database comparison, so only user and table
					// must match.
					if (lookupDatabase == null || lookupDatabase.equals(sourceDatabase)) {
						if (lookupUser.equals(sourceUser) && lookupTable.equals(sourceTable)) {
							map = tables[i];
							tables[i] = null;
							break;
						}
					}
				}
			}
		}

		// The fallback compares the published names directly with each remaining source table.
		if (map == null) {
			// find the matching source table
			for (int i = 0; i < tables.length; ++i) {
				if (tables[i] != null) {
					String sourceDatabase = tables[i].getString("sourceDatabase");
					String sourceUser = tables[i].getString("sourceUser");
					String sourceTable = tables[i].getString("sourceTableName");

					// The published user is split only when reaching a source table with a
					// non-empty database. From then on publishedUser holds the part after the dot
					// for the rest of the loop.
					if ((sourceDatabase != null) && (sourceDatabase.length() > 0)) {
						int pos = publishedUser.indexOf('.');

						if (pos > -1) {
							publishedDatabase = publishedUser.substring(0, pos);
							publishedUser = publishedUser.substring(pos + 1);
						}
					}

					if (publishedDatabase == null || publishedDatabase.equals(sourceDatabase)) {
						if (publishedUser.equals(sourceUser) && publishedTable.equals(sourceTable)) {
							map = tables[i];
							tables[i] = null;
							break;
						}
					}
				}
			}
		}

		// Target rows with no source match still get a map, so every target row fills one slot of
		// the merged array.
		if (map == null) {
			map = new PropertyMap();
		}

		// publishedDatabase stays null when no dot prefix was split off.
		// sendTargetDestinationTableRequest then sends only the user as dbPath.
		map.put("publishedDatabase", publishedDatabase);
		map.put("publishedUser", publishedUser);
		map.put("publishedTableName", publishedTable);

		return map;
	}

	/**
	 * Picks the catalog entry that best matches a published user and table. A match on both
	 * aliases returns at once. Otherwise the user alias with the real table name is preferred over
	 * the real user with the table alias. Returns null when nothing matches or tableList is empty.
	 */
	private UserTable getMatchingAlias(String userName, String tableName) {
		UserTable userTable = null;
		UserTable aliasNameTable = null;
		UserTable nameAliasTable = null;

		// tableList must exist. It is created with userExchanges when either exchange exists.
		int cnt = tableList.size();

		for (int i = 0; i < cnt; ++i) {
			userTable = (UserTable) tableList.get(i);

			// A full alias match ends the search at the first such entry. For the two lower ranks,
			// the last matching entry in the list is kept.
			if (userTable.matchesUserAlias(userName) && userTable.tableAlias.equals(tableName)) {
				// nothing better than both alias'
				return userTable;
			} else if (userTable.matchesUserAlias(userName) && userTable.tableName.equals(tableName)) {
				aliasNameTable = userTable;
			} else if (userTable.userName.equals(userName) && userTable.tableAlias.equals(tableName)) {
				nameAliasTable = userTable;
			}
		}

		// Rank order decides the result, not list position: an alias-user and real-table match
		// beats a real-user and alias-table match found earlier.
		if (aliasNameTable != null) {
			return aliasNameTable;
		}

		if (nameAliasTable != null) {
			return nameAliasTable;
		}

		return null;
	}

	/**
	 * Source-only, three calls: initialize, send the source query, then unload only the table
	 * named in the request. Unlike the other state-driven methods, it has no numSteps cap check.
	 */
	private boolean doGetSourceTableMapping() {
		boolean finished = false;

		// initializeExchanges also builds the member and refresh-order exchanges, although this
		// request never sends them.
		if (state == INITIALIZE) {
			initializeExchanges(true, false);

			state = SEND_SOURCE;

		} else if (state == SEND_SOURCE) {
			state = UNLOAD_SOURCE;
			sendSourceRequest();

		} else if (state == UNLOAD_SOURCE) {
			unloadSourceTableMappingRequest();

			// now we are complete
			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Step-driven, three calls: step 0 creates the partition SQL exchange if capability (1,19) is
	 * 1, step 1 sends it, and step 2 merges the reply into the tableMappingList already in the
	 * request.
	 */
	private boolean doGetPartitionRefreshSQL() {
		boolean finished = false;

		// No exchange is created when the handle is missing, the agent is not connected, or the
		// capability is absent.
		if (step == 0) {
			// this may be null, but if its non-null the exchanges may be null
			String agentHandle = request.getProperties().getString("mappingSourceHandle");

			if (agentHandle != null) {
				Agent agent = broker.locateAgent(agentHandle);

				if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
					AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

					// get the partition refresh SQL, if supported
					int feature = capabilities.getFeatureIntValue(1, 19);

					if (feature == 1) {
						partitionSQLExchange = new MessageExchange(this);
						partitionSQLExchange.setQuery(new Query_2209(dummyDataSource));
					}
				}
			}

			numSteps = 2;

		} else if (step == 1) {
			// The send returns quietly when no exchange was created.
			sendPartitionRefreshSQLRequest();

		} else if (step == 2) {
			unloadPartitionRefreshSQLRequest();

			// we are now complete
			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Builds a Calendar from an eight-character YYYYMMDD date and a six-character HHMMSS time.
	 * Characters past those positions are ignored. A string that is too short or not a number
	 * gives null.
	 */
	private Calendar createCalendarInstance(String date, String time) {
		try {
			// YYYYMMDD and HHMMSS; a short or non-numeric value means we should not use the date/time.
			int year = Integer.parseInt(date.substring(0, 4));
			int mth = Integer.parseInt(date.substring(4, 6));
			int day = Integer.parseInt(date.substring(6, 8));

			int hour = Integer.parseInt(time.substring(0, 2));
			int min = Integer.parseInt(time.substring(2, 4));
			int sec = Integer.parseInt(time.substring(4, 6));

			// Calendar.getInstance already uses the default time zone. Setting it again changes
			// nothing about the fields set next.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			// Months are zero-based in Calendar, hence mth - 1. The default Calendar is lenient,
			// so out-of-range values such as month 13 roll over instead of failing.
			calendar.set(year, mth - 1, day, hour, min, sec);

			return calendar;
		} catch (IndexOutOfBoundsException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Reads the send-before-image flag of one table in three calls, using the agent named by
	 * dataStoreHandle. The query exists only for a classic event publisher subscription on an
	 * agent reporting (1,33) as 1.
	 */
	private boolean doGetClassicEventPublisherSendBeforeImageFlag() {
		boolean finished = false;
		String agentHandle;
		// step 0 decides whether the exchange exists. Steps 1 and 2 then use it without creating
		// it again.
		if (step == 0) {
			// this may be null, but if its non-null the exchanges may be null
			agentHandle = request.getProperties().getString("dataStoreHandle");

			if (agentHandle != null) {
				Agent agent = broker.locateAgent(agentHandle);

				if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
					AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

					// get the send before image flag for the subscription if EP, if supported
					int feature = capabilities.getFeatureIntValue(1, 33);

					// Same rule as in initializeExchanges: the flag key must exist and be true,
					// and the capability must be 1.
					if (feature == 1 && request.getProperties().containsKey("classicEventPublisherSubscription")) {
						boolean isEPSub = request.getProperties().getBoolean("classicEventPublisherSubscription");

						if (isEPSub) {
							classicEventPublisherExchange = new MessageExchange(this);
							classicEventPublisherExchange.setQuery(new Query_2071(dummyDataSource));
						}
					}
				}
			}
			numSteps = 2;

		} else if (step == 1) {
			MessageExchange messageExchange = classicEventPublisherExchange;
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			// get the agent
			agentHandle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("subscriptionName", requestProperties.getString("name"));

			// dbPath is "database.user" when a database is set. For example, "DB1" and "APP" give
			// "DB1.APP".
			String database = (String) requestProperties.get("sourceDatabase");
			String user = (String) requestProperties.get("sourceUser");
			if (database != null && database.length() > 0) {
				user = database + "." + user;
			}
			String table = (String) requestProperties.get("sourceTableName");

			query.setString("dbPath", user);
			query.setString("dbTableName", table);

			// send the message
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = classicEventPublisherExchange;
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			if (checkResult(query)) {
				Result result = query.getResult();
				PropertyMap requestProperties = request.getProperties();

				// Only a byte equal to 1 gives TRUE, and any other value, including a missing one,
				// gives FALSE. On a failed reply the property is left unchanged.
				byte flag = result.getByte("SendBeforeImage", (byte) 0);
				requestProperties.put("sendBeforeImage", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
			}

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Writes the send-before-image flag of one table. It mirrors the read variant but uses
	 * Query_2072 and adds the flag to the query.
	 */
	private boolean doSetClassicEventPublisherSendBeforeImageFlag() {
		boolean finished = false;
		String agentHandle;
		if (step == 0) {
			// this may be null, but if its non-null the exchanges may be null
			agentHandle = request.getProperties().getString("dataStoreHandle");

			if (agentHandle != null) {
				Agent agent = broker.locateAgent(agentHandle);

				if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
					AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

					// set the send before image flag for the subscription if EP, if supported
					int feature = capabilities.getFeatureIntValue(1, 33);

					if (feature == 1 && request.getProperties().containsKey("classicEventPublisherSubscription")) {
						boolean isEPSub = request.getProperties().getBoolean("classicEventPublisherSubscription");

						if (isEPSub) {
							classicEventPublisherExchange = new MessageExchange(this);
							classicEventPublisherExchange.setQuery(new Query_2072(dummyDataSource));
						}
					}
				}
			}
			numSteps = 2;

		} else if (step == 1) {
			MessageExchange messageExchange = classicEventPublisherExchange;
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			// get the agent
			agentHandle = request.getProperties().getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);

			query.setAgentID(agent.getAgentId());
			query.setString("subscriptionName", requestProperties.getString("name"));

			String database = (String) requestProperties.get("sourceDatabase");
			String user = (String) requestProperties.get("sourceUser");
			if (database != null && database.length() > 0) {
				user = database + "." + user;
			}
			String table = (String) requestProperties.get("sourceTableName");

			query.setString("dbPath", user);
			query.setString("dbTableName", table);

			// The Boolean is sent as byte 1 for true and 0 for false.
			boolean flag = requestProperties.getBoolean("sendBeforeImage");

			query.setByte("SendBeforeImage", (flag) ? (byte) 1 : (byte) 0);

			// send the message
			switchThread(agent.getAgentThread());
			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = classicEventPublisherExchange;
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// don't save the error, we have enough to handle errors
			checkResult(query);

			finished = true;
		}

		step++;

		return finished;
	}

	/**
	 * Called repeatedly until it returns true. Each call runs one step of the machine chosen by
	 * request type. A false from super.performNextStep returns not-finished without running any
	 * step.
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;

		// step and numSteps are inherited, so the do* methods share their counting with the base
		// class.
		if (super.performNextStep()) {
			assert step <= numSteps : "too many steps " + step + " >= " + numSteps;

			String requestType = request.getRequestType();

			// Both plain mapping types run the boolean machine without XML. The _WITH_XML type
			// passes true to the same method.
			if (requestType == "REQUEST_GET_TABLE_MAPPINGS" || requestType == "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT") {
				finished = doGetTableMappings(false);
			} else if (requestType == "REQUEST_SET_TABLE_REFRESH_ORDER") {
				finished = doSetTableRefreshOrder();
			} else if (requestType == "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO") {
				finished = doGetReplicationMethodStatus();
			} else if (requestType == "REQUEST_GET_SOURCE_TABLE_MAPPING") {
				finished = doGetSourceTableMapping();
			} else if (requestType == "REQUEST_GET_SOURCE_TABLE_MAPPINGS") {
				// Java overload resolution picks the int overload for SOURCE_ONLY and
				// SOURCE_AND_TARGET_ONLY and the boolean one for false or true. Changing a
				// literal's type therefore switches machines.
				finished = doGetTableMappings(SOURCE_ONLY);
			} else if (requestType == "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS") {
				finished = doGetTableMappings(SOURCE_AND_TARGET_ONLY);
			} else if (requestType == "REQUEST_SET_MEMBER_SELECTION") {
				finished = doSetMemberSelection();
			} else if (requestType == "REQUEST_SET_MEMBER_REPLICATION_STATUS") {
				finished = doSetMemberReplicationStatus();
			} else if (requestType == "REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS") {
				finished = doGetMemberSelectionReplicationStatus();
			} else if (requestType == "REQUEST_GET_TABLE_MAPPINGS_WITH_XML") {
				finished = doGetTableMappings(true);
			} else if (requestType == "REQUEST_GET_DATASTAGE_PROPERTIES") {
				finished = doGetDataStageParameters();
			} else if (requestType == "REQUEST_SET_DATASTAGE_PROPERTIES") {
				finished = doSetDataStageParameters();
			} else if (requestType == "REQUEST_GET_PARTITION_REFRESH_SQL") {
				finished = doGetPartitionRefreshSQL();
			} else if (requestType == "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG") {
				finished = doGetClassicEventPublisherSendBeforeImageFlag();
			} else if (requestType == "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG") {
				finished = doSetClassicEventPublisherSendBeforeImageFlag();
			} else {
				// With assertions disabled, an unknown type leaves finished true and the exchange
				// ends at once.
				assert false : "Unknown request type " + requestType;
			}
		} else {
			finished = false;
		}

		return finished;
	}

	/**
	 * One catalog row: a user and a table, each with its alias, and the levels value of the source
	 * agent. It is a non-static inner class, so matchesUserAlias can read the outer
	 * tableListAliasSeparator.
	 */
	class UserTable {
		// user that it was declared within
		public String userName;
		// alias used to describe as a user
		public String userAlias;

		// table as referenced by source declaration
		public String tableName;
		// table as actual source name
		public String tableAlias;

		// use 2 or use 3 levels
		public int datastoreLevels;

		public UserTable(String userName, String userAlias, String tableName, String tableAlias, int levels) {
			this.userName = userName;
			this.userAlias = userAlias;

			this.tableName = tableName;
			this.tableAlias = tableAlias;

			this.datastoreLevels = levels;
		}

		/**
		 * Matches the user alias as a whole or either part around the alias separator
		 */
		public boolean matchesUserAlias(String name) {
			boolean result = false;

			if (userAlias.equals(name)) {
				result = true;
			} else if (tableListAliasSeparator != null) {
				// Only the first separator counts, and the text on either side of it must equal
				// the name. For example, if the separator were "|", the alias "A|B" would match
				// "A", "B" or "A|B".
				int pos = userAlias.indexOf(tableListAliasSeparator);

				if (pos != -1) {
					if (userAlias.substring(0, pos).equals(name)) {
						return true;
					} else if (userAlias.substring(pos + 1).equals(name)) {
						return true;
					}
				}
			}

			return result;
		}
	}
}
