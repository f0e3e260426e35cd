/*
 * Runs the client's requests to an Access Server: connecting and logging in, reading the user's
 * details, changing the password, getting and setting debug flags, fetching the agent (data store)
 * list, disconnecting, and timing out an agent. Each request is a small state machine driven by
 * repeated calls to performNextStep. That method checks the base class first, then hands control
 * to one do* method chosen by the request type. The shared fields step, numSteps and exchanges
 * carry state between calls. Step 0 builds the queries, step 1 fills in and enqueues a query, and
 * later steps read the reply and write results into the request's PropertyMap.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_0001;
import com.galtetix.ea.api.messaging.Query_48;
import com.galtetix.ea.api.messaging.Query_49;
import com.galtetix.ea.api.messaging.Query_Connect_Handshake_Extended;
import com.galtetix.ea.api.messaging.Query_Server_AgentList;
import com.galtetix.ea.api.messaging.Query_Server_ChangePassword;
import com.galtetix.ea.api.messaging.Query_Server_GetUserInfo;
import com.galtetix.ea.api.messaging.Query_TimeOut_Action;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.LocaleComparator;
import com.galtetix.ts.client.messaging.common.LocaleUtilities;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelUtilities;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every do* method follows the same pattern: it looks at step, does one stage of work, adds one to
 * step, and returns true only once the request is complete. A caller must therefore keep calling
 * performNextStep until it returns true.
 */
public class AccessServerInfoExchange extends InfoExchange {

	/**
	 * The four request types listed here talk only to the Access Server, so they clear
	 * requiresAgentConnection. Every other type keeps the value InfoExchange gave it.
	 */
	public AccessServerInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
		String requestType = request.getRequestType();
		if (requestType == "REQUEST_CONNECT_TO_ACCESS_SERVER"
				|| requestType == "REQUEST_GET_USER_INFO"
				|| requestType == "REQUEST_GET_DATASTORES"
				|| requestType == "REQUEST_DISCONNECT_FROM_ACCESS_SERVER") {
			requiresAgentConnection = false;
		}

	}

	// connect to Access Server & get Access Server information
	private boolean doConnectToAccessServer() {
		// Step 0 builds the queries. Step 1 sends the handshake with the user's credentials and
		// locale. Step 2 checks the handshake's version and result, then sends the user-info
		// query. Step 3 stores the user's role and manager flag. Steps 2 and 3 may each end the
		// request early.
		boolean finished = false;

		if (step == 0) {
			// Slot 0 holds the handshake and slot 1 the user-info query, which is sent only after
			// the handshake succeeds. numSteps is 3 because each of the two replies is read in a
			// step after the send step.
			exchanges = new MessageExchange[3];

			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_Connect_Handshake_Extended(dummyDataSource));

			exchanges[1] = new MessageExchange(this);
			exchanges[1].setQuery(new Query_Server_GetUserInfo(dummyDataSource));

			numSteps = 3;

		} else if (step == 1) {

			// Host/Port
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			String text;
			int port;

			PropertyMap requestProperties = request.getProperties();
			// Only the user name is passed through Encryptor before sending. The password goes out
			// exactly as it is stored in the request properties.
			text = Encryptor.encryptAndEncode(requestProperties.getString("userName"));
			query.setString("eaUser", text);
			text = requestProperties.getString("password");
			query.setString("eaPassword", text);
			text = requestProperties.getString("accessServerHostname");
			query.setString("hostname", text);
			port = requestProperties.getInt("accessServerPort");
			query.setInt("port", port);

			// locale
			text = requestProperties.getString("accessServerLanguage");
			query.setString("language", text);
			text = requestProperties.getString("accessServerCountry");
			query.setString("country", text);
			text = requestProperties.getString("accessServerVariant");
			query.setString("variant", text);

			// Nothing is read in this call; the reply is examined on the next call, when step is
			// 2.
			enqueue(messageExchange);

		} else if (step == 2) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			// version check
			int responseId = ((Query_Connect_Handshake_Extended) query).getResponseId();
			// A lower response id means the Access Server is older than this client. A higher one
			// means this client is older. Either way the request fails here with RESULT_INFO
			// set. Without a reply (id 0, e.g. the connection failed) the result check below runs.
			if (responseId != 0 && responseId != Query_Connect_Handshake_Extended.CURRENT_RESPONSE_ID) {
				// old version
				String[] info = new String[1];
				if (responseId < Query_Connect_Handshake_Extended.CURRENT_RESPONSE_ID) {
					info[0] = Messages.ERROR_AS_OLDER_VERSION;
				} else {
					info[0] = Messages.ERROR_MC_OLDER_VERSION;
				}
				requestProperties.put("RESULT_INFO", info);
				requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
				finished = true;
			} else if (checkResult(query)) {
				Result result = query.getResult();

				// A last-login time of 0 or less (0 is also the default when the field is missing)
				// leaves accessServerLastLogin unset. The failure count, however, is always
				// stored, with 0 when it is absent.
				long lastLoginTime = result.getLong("eaUserLastLoginTime", 0);
				if (lastLoginTime > 0) {
					requestProperties.put("accessServerLastLogin", new Date(lastLoginTime));
				}
				int loginFailures = result.getInt("eaUserNumLoginFailures", 0);
				requestProperties.put("accessServerLoginFailureCount", new Integer(loginFailures));

				String accessServerVersion = result.getString("accessServerVersion", "");
				requestProperties.put("accessServerVersion", accessServerVersion);

				// A reply without accessServerProperties is handled as an older Access Server. It
				// ends with the same failure as a lower response id, so the user-info query is
				// never sent.
				if (result.hasData("accessServerProperties")) {
					Context[] contexts = result.getContexts("accessServerProperties", null);
					if (contexts != null) {
						// Each returned context becomes its own PropertyMap holding one key and
						// one value. For example, three property contexts produce an array of
						// three maps, stored together under accessServerProperties.
						PropertyMap[] map = new PropertyMap[contexts.length];
						for (int i = 0; i < contexts.length; i++) {
							String key = contexts[i].getString("propertyKey", "");
							String value = contexts[i].getString("propertyValue", "");
							map[i] = new PropertyMap();
							map[i].put("accessServerPropertyKey", key);
							map[i].put("accessServerPropertyValue", value);
						}
						requestProperties.put("accessServerProperties", map);
					}
				} else {
					// old version
					String[] info = new String[1];
					info[0] = Messages.ERROR_AS_OLDER_VERSION;
					requestProperties.put("RESULT_INFO", info);
					requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
					finished = true;
				}

				// The user-info query in slot 1 is sent only when the handshake passed both the
				// version check and the properties check. Its reply is read at step 3.
				if (!finished) {
					messageExchange = exchanges[1];
					enqueue(messageExchange);
				}

			} else {
				// Get the failure reason and report a connection problem to the user
				Result result = query.getResult();
				String reason = result.getFailReason();
				// Only a connection refusal gets a host and port message. Other failures end the
				// request with RESULT_INFO left as it was. MessageIO.connectSocket words a socket
				// that could not be opened (no local port preference) as the firewall message.
				if (reason.indexOf("java.net.ConnectException") != -1
						|| reason.equals(Messages.ERROR_AS_FAILED_TO_CONNECT_FIREWALL_IF_APPLICABLE)) {
					String[] info = new String[1];
					info[0] = MessageFormat.format(Messages.ERROR_AS_FAILED_TO_CONNECT_HOST_PORT,
							requestProperties.getString("accessServerHostname"),
							Integer.toString(requestProperties.getInt("accessServerPort")));
					requestProperties.put("RESULT_INFO", info);
				}
				finished = true;
			}

		} else if (step == 3) {
			MessageExchange messageExchange = exchanges[1];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			// A failed user-info reply still finishes the request but leaves the role and manager
			// keys unset. A manager byte of 1 gives TRUE; any other value, including the
			// missing-field default 0, gives FALSE.
			if (checkResult(query)) {
				Result result = query.getResult();
				String roleText = result.getString("eaUserRole", null);
				int role = ModelUtilities.getRoleToNumericValue(roleText);
				requestProperties.put("accessServerUserRole", new Integer(role));
				byte flag = result.getByte("accessManager", (byte) 0);
				requestProperties.put("accessServerManager", flag == 1 ? Boolean.TRUE : Boolean.FALSE);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	// get the current user's information from Access Server
	private boolean doGetUserInfo() {
		// A single query with no fields set: step 1 sends it and step 2 copies back the user name
		// and password.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];

			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_Server_GetUserInfo(dummyDataSource));

			numSteps = 2;

		} else if (step == 1) {

			MessageExchange messageExchange = exchanges[0];
			enqueue(messageExchange);

		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)) {
				String value;
				Result result = query.getResult();
				value = result.getString("eaUser", "");
				// Only a non-empty name is decrypted. If decryption throws EncryptedDataException,
				// the still-encoded text is what gets stored as userName. The password is stored
				// exactly as returned.
				if (!value.equals("")) {
					try {
						value = Encryptor.decodeAndDecrypt(value);
					} catch (EncryptedDataException eae) {
					}
				}
				requestProperties.put("userName", value);
				value = result.getString("eaPassword", "");
				requestProperties.put("password", value);
			}

			finished = true;
		}
		step++;
		return finished;
	}

	// change the user's Access Server password
	private boolean doChangePassword() {
		// Sends the encrypted user name, the current password and the new password in one query.
		// Only the success check is done on the reply.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];

			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_Server_ChangePassword(dummyDataSource));

			numSteps = 2;

		} else if (step == 1) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			PropertyMap requestProperties = request.getProperties();
			String value;
			value = Encryptor.encryptAndEncode(requestProperties.getString("userName"));
			query.setString("eaUser", value);
			// Both passwords go under the same eaPassword key, current first and new second.
			// Swapping these two addString calls would change which value is sent as which.
			value = requestProperties.getString("password");
			query.addString("eaPassword", value);
			value = requestProperties.getString("newPassword");
			query.addString("eaPassword", value);

			enqueue(messageExchange);

		} else if (step == 2) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// Whatever checkResult records is the request's only outcome; no fields are copied
			// back from this reply.
			checkResult(query);

			finished = true;

		}
		step++;
		return finished;
	}

	// set the Access Server debug options
	private boolean doSetAccessServerDebugOptions() {
		// Packs three boolean properties into one flag byte: messaging is bit 0x01, logging is
		// 0x02 and comms is 0x04. For example, messaging plus comms gives 0x05.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];

			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_48(dummyDataSource));

			numSteps = 2;

		} else if (step == 1) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			PropertyMap requestProperties = request.getProperties();
			boolean value;

			byte flag = 0;
			value = requestProperties.getBoolean("accessServerMessaging");
			if (value) {
				flag = (byte) (flag | (byte) 0x01);
			}
			value = requestProperties.getBoolean("accessServerLogging");
			if (value) {
				flag = (byte) (flag | (byte) 0x02);
			}
			value = requestProperties.getBoolean("accessServerComms");
			if (value) {
				flag = (byte) (flag | (byte) 0x04);
			}

			query.setByte("flag", flag);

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

	// Get the Access Server Debug Options
	private boolean doGetAccessServerDebugOptions() {
		// Reverses the bit packing used when setting the options. A failed reply leaves all three
		// properties unset instead of setting them to FALSE.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_49(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			if (checkResult(query)) {
				PropertyMap requestProperties = request.getProperties();
				Result result = query.getResult();
				byte flag = result.getByte("flag", (byte) 0);

				// flag contains various property values
				if ((flag & (byte) 0x01) == 1) {
					requestProperties.put("accessServerMessaging", Boolean.TRUE);
				} else {
					requestProperties.put("accessServerMessaging", Boolean.FALSE);
				}
				if ((flag & (byte) 0x02) == 2) {
					requestProperties.put("accessServerLogging", Boolean.TRUE);
				} else {
					requestProperties.put("accessServerLogging", Boolean.FALSE);
				}
				if ((flag & (byte) 0x04) == 4) {
					requestProperties.put("accessServerComms", Boolean.TRUE);
				} else {
					requestProperties.put("accessServerComms", Boolean.FALSE);
				}

			}
			finished = true;
		}
		step++;
		return finished;
	}

	// disconnect from an access server connection
	private boolean doDisconnectFromAccessServer() {
		// Sends a single disconnect query. The request finishes once its reply has been passed to
		// checkResult.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_0001(dummyDataSource));
			numSteps = 2;
		} else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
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

	// server exchanges to action a get agent list
	private boolean doGetAgentList() {
		// Step 1 sends the credentials and the Access Server address. Step 2 turns the reply into
		// one PropertyMap per agent name. It drops V4 agents and duplicate host/port pairs, hands
		// the result to the broker, and stores it as dataStoreList.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];

			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_Server_AgentList(dummyDataSource));

			numSteps = 2;

		} else if (step == 1) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			Query_Server_AgentList agentListQuery = (Query_Server_AgentList) query;
			// The multi-user feature check is recorded on the query when it is sent. Step 2 reads
			// it back from the same query, so both steps see the same answer.
			boolean asMultiUser = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
			agentListQuery.setASSupportMultiUserConfig(asMultiUser);

			PropertyMap requestProperties = request.getProperties();
			String text;

			text = Encryptor.encryptAndEncode((String) requestProperties.get("userName"));
			query.setString("eaUser", text);
			text = (String) requestProperties.get("password");
			query.setString("eaPassword", text);
			text = (String) requestProperties.get("accessServerHostname");
			query.setString("hostname", text);

			Integer integer = (Integer) requestProperties.get("accessServerPort");
			query.setInt("port", integer);

			enqueue(messageExchange);

		} else if (step == 2) {

			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();

			Query_Server_AgentList agentListQuery = (Query_Server_AgentList) query;
			boolean asSupportMultiUser = agentListQuery.isASSupportMultiUserConfig();

			if (checkResult(query)) {
				Result result = query.getResult();
				String agentName;
				HashMap agentMap = new HashMap();
				PropertyMap agentProperties;

				// The first context for an agent name fills in every field. Any later context with
				// the same name only changes the replication role to 2. For example, two "repRole"
				// contexts for one agent with roles 0 and 1 give a single entry with role 2.
				Context[] contexts = result.getContexts("repRole", null);
				if (contexts != null) {
					for (int i = 0; i < contexts.length; i++) {
						agentName = contexts[i].getString("agentName", "");
						if (agentMap.containsKey(agentName)) {
							agentProperties = (PropertyMap) agentMap.get(agentName);
							agentProperties.put("dataStoreReplicationRole", new Integer(2));
						} else {
							agentProperties = new PropertyMap();

							agentProperties.put("dataStoreName", agentName);
							String agentDescription = contexts[i].getString("description", "");
							agentProperties.put("dataStoreDescription", agentDescription);

							String hostName = contexts[i].getString("hostname", "");
							agentProperties.put("dataStoreHostname", hostName);
							int port = contexts[i].getInt("port", 0);
							agentProperties.put("dataStorePort", new Integer(port));

							int agentId = contexts[i].getInt("agentID", 0);
							agentProperties.put("agentId", new Integer(agentId));

							String versionTag = contexts[i].getString("agentVersionTag", "");
							// Tags beginning with V4, in any letter case, are marked here so the
							// loop below can drop them. The tag itself is still stored as
							// dataStoreVersion.
							if (versionTag.toUpperCase().startsWith("V4")) {
								agentProperties.put("v4Agent", Boolean.TRUE);
							}
							agentProperties.put("dataStoreVersion", versionTag);

							// The defaults used when a field is missing are a replication role of
							// -1 and an event direction of 1.
							int replicationRole = contexts[i].getByte("repRoleType", (byte) -1);
							agentProperties
									.put("dataStoreReplicationRole", new Integer(replicationRole));
							int numEvents = contexts[i].getInt("numOfEvents", 0);
							agentProperties.put("dataStoreEventCount", new Integer(numEvents));
							int eventDirection = contexts[i].getByte("dirFlag", (byte) 1);
							agentProperties.put("dataStoreEventDirection", new Integer(eventDirection));

							String dbType = contexts[i].getString("dbPlatformName", "");
							agentProperties.put("dataStoreDbTypeName", dbType);

							String osPlatform = contexts[i].getString("osPlatformName", "");
							agentProperties.put("dataStoreOsName", osPlatform);

							// Entries from an Access Server without multi-user support always get
							// a configuration byte of 0, whatever the context holds.
							if (asSupportMultiUser) {
								byte multiUserConfig = contexts[i].getByte("multiUserConfig",
										(byte) 0);
								agentProperties.put("dataStoreMultiUserConfig",
										new Byte(multiUserConfig));
							} else {
								agentProperties.put("dataStoreMultiUserConfig", (byte) 0);
							}

							agentMap.put(agentName, agentProperties);
						}
					}
				}

				// remove v4agents
				Collection c = agentMap.values();
				Iterator it = c.iterator();
				while (it.hasNext()) {
					agentProperties = (PropertyMap) it.next();
					if (agentProperties.containsKey("v4Agent")) {
						it.remove();
					} else {
						agentProperties.remove("v4Agent");
					}
				}

				// remove duplicates - same port and same hostname
				removeDuplicateAgents(agentMap);

				// store the returned agent list
				if (requestProperties.getBoolean("dataStoreListUpdate")) {
					broker.updateAgents(agentMap);
				} else {
					broker.addAgents(agentMap);
				}
				// The list follows HashMap iteration order, not the sort order used for
				// de-duplication.
				ArrayList agentList = new ArrayList();
				agentList.addAll(agentMap.values());
				requestProperties.put("dataStoreList", agentList);

				finished = true;
			} else {
				// The server's failure reason is placed into the ERROR_LOADING_DATASTORE_LIST
				// message and stored as the single RESULT_INFO entry, with status failed.
				finished = true;
				Result result = query.getResult();
				String reason = result.getFailReason();
				String errorMessage = MessageFormat.format(Messages.ERROR_LOADING_DATASTORE_LIST, reason);
				requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
				requestProperties.put("RESULT_INFO", new String[] { errorMessage });
			}
		}
		step++;
		return finished;
	}

	// server exchange to disconnect an agent on timeout
	private boolean doTimeoutDisconnect() {
		// The agent id is read from the request when the query is built at step 0. numSteps is 1
		// because step 1 enqueues the query and finishes in the same call, so no step ever reads
		// the reply.
		boolean finished = false;

		if (step == 0) {
			exchanges = new MessageExchange[1];

			exchanges[0] = new MessageExchange(this);

			PropertyMap requestProperties = request.getProperties();
			int agentId = requestProperties.getInt("agentId");

			exchanges[0].setQuery(new Query_TimeOut_Action(dummyDataSource, 7002,
					agentId));

			numSteps = 1;

		} else if (step == 1) {

			MessageExchange messageExchange = exchanges[0];
			enqueue(messageExchange);
			finished = true;

		}
		step++;
		return finished;
	}

	@Override
	public boolean performNextStep() {
		// When super.performNextStep returns false, this call returns false and no do* method runs
		// or advances step. An unrecognised type trips the assertion; with assertions disabled,
		// finished stays true and the request ends without sending anything.
		boolean finished = true;
		if (super.performNextStep()) {

			// Each do* method adds one to step per call, so this assertion catches calls made
			// after a request has already returned finished.
			assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;

			String requestType = request.getRequestType();

			if (requestType == "REQUEST_CONNECT_TO_ACCESS_SERVER") {
				finished = doConnectToAccessServer();
			} else if (requestType == "REQUEST_GET_USER_INFO") {
				finished = doGetUserInfo();
			} else if (requestType == "REQUEST_CHANGE_PASSWORD") {
				finished = doChangePassword();
			} else if (requestType == "REQUEST_DISCONNECT_FROM_ACCESS_SERVER") {
				finished = doDisconnectFromAccessServer();
			} else if (requestType == "REQUEST_GET_DATASTORES") {
				finished = doGetAgentList();
			} else if (requestType == "REQUEST_SET_ACCESS_SERVER_DEBUG_OPTIONS") {
				finished = doSetAccessServerDebugOptions();
			} else if (requestType == "REQUEST_GET_ACCESS_SERVER_DEBUG_OPTIONS") {
				finished = doGetAccessServerDebugOptions();
			} else if (requestType == "REQUEST_TIMEOUT_DISCONNECT") {
				finished = doTimeoutDisconnect();
			} else {
				assert (false) : "Unknown request type " + requestType;
			}
		} else {
			finished = false;
		}

		return finished;
	}

	// remove duplicates (same port and hostname) from the list
	private void removeDuplicateAgents(HashMap agentMap) {
		// Works on an array copy of the values but removes through the live values view, so
		// removals reach agentMap directly. An empty map returns at once.
		Collection c = agentMap.values();
		Object[] values = c.toArray();

		if (values == null || values.length == 0) {
			return;
		}

		// need to sort this first to ensure that duplicates are adjacent
		LocaleUtilities.sort(values, new AgentComparator());

		PropertyMap map = (PropertyMap) values[0];
		int currentPort = map.getInt("dataStorePort");
		String currentHost = map.getString("dataStoreHostname");
		int port;
		String host;

		for (int i = 1; i < values.length; i++) {
			map = (PropertyMap) values[i];
			port = map.getInt("dataStorePort");
			host = map.getString("dataStoreHostname");
			// Each entry is compared with the last entry kept, not with the one just before it.
			// For example, three entries on port 1521 with hosts "hostA", "HOSTA" and "hosta" keep
			// only the first in sort order, and the other two are removed.
			if (port == currentPort && host.equalsIgnoreCase(currentHost)) {
				// remove
				c.remove(map);
			} else {
				currentPort = port;
				currentHost = host;
			}
		}
	}

	// port, host, name
	private class AgentComparator implements LocaleComparator {
		@Override
		public int compare(Object o1, Object o2) {
			PropertyMap map1 = (PropertyMap) o1;
			PropertyMap map2 = (PropertyMap) o2;
			int result = (map1.getInt("dataStorePort") - map2.getInt("dataStorePort"));
			if (result == 0) {
				String host1 = map1.getString("dataStoreHostname");
				String host2 = map2.getString("dataStoreHostname");
				result = LocaleUtilities.compareToIgnoreCase(host1, host2);
				if (result == 0) {
					String name1 = map1.getString("dataStoreName");
					String name2 = map2.getString("dataStoreName");
					result = LocaleUtilities.compare(name1, name2);
				}
			}
			return result;
		}
	}

}
