/*
 * Runs Access Server requests as a small step machine, one performNextStep call per step, choosing
 * a private do* method from the request's type string. Each do* method branches on the inherited
 * step counter. At step 0 it creates one MessageExchange holding one query and sets numSteps to 2.
 * At step 1 it copies parameters from the request's PropertyMap into that query and enqueues it.
 * At step 2 it checks the reply and, for the read requests, copies reply fields back into the
 * request's properties. Every call increments step, only the step 2 branch returns true, and steps
 * 1 and 2 read the exchanges[0] built at step 0, so the calls must run in order from step 0.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_905;
import com.galtetix.ea.api.messaging.Query_906;
import com.galtetix.ea.api.messaging.Query_907;
import com.galtetix.ea.api.messaging.Query_908;
import com.galtetix.ea.api.messaging.Query_909;
import com.galtetix.ea.api.messaging.Query_910;
import com.galtetix.ea.api.messaging.Query_911;
import com.galtetix.ea.api.messaging.Query_912;
import com.galtetix.ea.api.messaging.Query_913;
import com.galtetix.ea.api.messaging.Query_914;
import com.galtetix.ea.api.messaging.Query_917;
import com.galtetix.ea.api.messaging.Query_918;
import com.galtetix.ea.api.messaging.Query_919;
import com.galtetix.ea.api.messaging.Query_920;
import com.galtetix.ea.api.messaging.Query_921;
import com.galtetix.ea.api.messaging.Query_922;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.ArrayList;

/**
 * An AccessManagerInfoExchange retrieves and updates Access Server
 * information (datastores, users, access control, security policy and
 * the access log) using a MessageBroker, and stores the results in the
 * request's properties.
 */
public class AccessManagerInfoExchange extends InfoExchange
{
	/*** Constructors ***/

	/**
	 * Construct an AccessManagerInfoExchange.
	 * @param broker the MessageBroker that this AccessManagerInfoExchange is calling.
	 * @param request the request that the caller has made.
	 */
	public AccessManagerInfoExchange(MessageBroker broker, Request request)
	{
		super(broker, request);
	}

	/*** Do* commands ***/

	private boolean doGetAccessDatastores()
	{
		// Fills "accessDatastoresList" with one PropertyMap per datastore in the reply. The result
		// stays false through steps 0 and 1, and step 2 sets it true whether or not the reply
		// succeeded.
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			// The query is built on the inherited dummyDataSource; every do* method builds its
			// query the same way.
			Query_913 msgQuery = new Query_913(dummyDataSource);
			exchanges[0].setQuery(msgQuery);

			// find out if AS version supports new multi user configuration flag
			boolean multiUserSupport = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
			// The answer is stored on the query itself, so steps 1 and 2 read back the same
			// decision made here instead of asking DmUtilities again.
			msgQuery.setASSupportMultiUserConfig(multiUserSupport);

			// With numSteps at 2, the step values 0, 1 and 2 are the only ones that pass the
			// assertion in performNextStep.
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// The inherited hackAgentId is set on the query just before it is queued; every do*
			// method does this at step 1.
			query.setAgentID(hackAgentId);
			// After enqueue this call returns false with step moved to 2, so the next
			// performNextStep call handles the reply.
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// Cast to Query_913 because step 0 created one, and read back so that multiUserConfig
			// is copied only when step 0 found the feature enabled.
			boolean multiUserSupport = ((Query_913) query).isASSupportMultiUserConfig();

			// On failure no list is written by this method, so "accessDatastoresList" is not
			// replaced.
			boolean success = checkResult(query);
			if (success)
			{
				Result result = query.getResult();
				// A null array means the reply had no agentList; an empty ArrayList is then
				// stored, so readers see an empty list rather than no list.
				Context contextAgentList[] = result.getContexts("agentList", null);
				ArrayList agentList = new ArrayList();
				if (contextAgentList != null)
				{
					for (int i = 0; i < contextAgentList.length; i++)
					{
						PropertyMap agent = new PropertyMap();
						agent.put("accessDatastoreName", contextAgentList[i].getString("agentName", null));
						agent.put("accessDatastoreDescription", contextAgentList[i].getString("description", null));
						agent.put("accessDatastoreHostname", contextAgentList[i].getString("hostname", null));
						// The port is stored as a String; a missing port becomes "0".
						agent.put("accessDatastorePort", Integer.toString(contextAgentList[i].getInt("port", 0)));
						agent.put("accessDatastoreVersion", contextAgentList[i].getString("dmVersion", null));
						// OS type and database type are widened from byte to Integer. A missing OS
						// type becomes 0, while a missing database type becomes -1.
						agent.put("accessDatastoreOsType", new Integer(contextAgentList[i].getByte("agentType", (byte) 0)));
						agent.put("accessDatastoreDbType", new Integer(contextAgentList[i].getByte("databaseType", (byte) -1)));
						agent.put("accessDefaultDatabase", contextAgentList[i].getString("defaultDatabase", null));
						agent.put("accessDefaultDbLogin", contextAgentList[i].getString("defaultDatabaseLogin", null));
						agent.put("accessDefaultDbPassword", contextAgentList[i].getString("defaultDatabasePassword", null));
						// replication role: 0 = source, 1 = target, anything else = both
						byte roleValue = contextAgentList[i].getByte("sourceOrTarget", (byte) 2);
						if (roleValue == 0)
							agent.put("accessDatastoreReplicationRole", new Integer(0));
						else if (roleValue == 1)
							agent.put("accessDatastoreReplicationRole", new Integer(1));
						else agent.put("accessDatastoreReplicationRole", new Integer(2));

						agent.put("accessDatastoreCreatedBy", contextAgentList[i].getString("createdBy", null));
						// Timestamps default to 0 when absent and are boxed as Long.
						agent.put("accessDatastoreCreatedTime", new Long(contextAgentList[i].getLong("timeCreated", 0)));
						agent.put("accessDatastoreLastModifiedBy", contextAgentList[i].getString("lastModifiedBy", null));
						agent.put("accessDatastoreLaseModifiedTime",
								new Long(contextAgentList[i].getLong("timeLastModified", 0)));
						// When the feature was off at step 0, the multiUserConfig key is left out
						// of each map entirely rather than set to a default.
						if (multiUserSupport)
							agent.put("accessDataStoreMultiUserConfig", new Byte(contextAgentList[i].getByte("multiUserConfig", (byte) 0)));

						agentList.add(agent);
					}
				}
				PropertyMap props = request.getProperties();
				// A successful run replaces any list stored by an earlier run.
				props.put("accessDatastoresList", agentList);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Fills "accessUsersList" with one PropertyMap per user. The three-step flow matches
	 * doGetAccessDatastores, with a Query_914 and no parameters beyond the agent id.
	 */
	private boolean doGetAccessUsers()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_914(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			boolean success = checkResult(query);
			if (success)
			{
				Result result = query.getResult();
				Context contextUsersList[] = result.getContexts("userList", null);
				ArrayList usersList = new ArrayList();
				if (contextUsersList != null)
				{
					// Declared outside the loop, but each iteration either assigns it or skips the
					// entry, so a value never carries over into the next user.
					String userName = "";
					for (int i = 0; i < contextUsersList.length; i++)
					{
						PropertyMap user = new PropertyMap();
						try {
							// User names arrive encrypted and encoded. If decodeAndDecrypt fails,
							// continue drops the whole user, so the stored list can be shorter
							// than the reply's userList: with three users where the second fails,
							// only two maps are added.
							userName = Encryptor.decodeAndDecrypt(contextUsersList[i].getString("userName", null));
						} catch (EncryptedDataException ede) {
							continue;
						}
						
						user.put("accessUserName", userName);
						user.put("accessUserFullName", contextUsersList[i].getString("fullName", null));
						user.put("accessUserRole", contextUsersList[i].getString("role", null));
						user.put("accessUserDescription", contextUsersList[i].getString("description", null));
						// The password string is copied as received, without the decryption
						// applied to the name.
						user.put("accessUserPassword", contextUsersList[i].getString("password", null));

						byte flag = contextUsersList[i].getByte("accountDisabled", (byte) 0);
						// Each account flag becomes Boolean.TRUE only for the byte value 1. A
						// value of 0, a missing field, or any other value such as 2 gives FALSE.
						user.put("accessUserDisabled", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextUsersList[i].getByte("accountLocked", (byte) 0);
						user.put("accessUserLocked", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextUsersList[i].getByte("accountNew", (byte) 0);
						user.put("accessUserNew", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextUsersList[i].getByte("passwordChangeRequired", (byte) 0);
						user.put("accessUserPasswordChangeRequired", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextUsersList[i].getByte("passwordNeverExpires", (byte) 0);
						user.put("accessUserPasswordNeverExpires", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

						// The login failure count defaults to 0 when absent and is boxed as
						// Integer.
						user.put("accessUserLoginFailures", new Integer(contextUsersList[i].getInt("numberLoginFailures", 0)));

						flag = contextUsersList[i].getByte("manageAccess", (byte) 0);
						user.put("accessUserManager", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

						// The four timestamps default to 0 when absent; the same local is reused
						// for each one.
						long time = contextUsersList[i].getLong("timeCreated", 0);
						user.put("accessUserTimeCreated", new Long(time));
						time = contextUsersList[i].getLong("timeLastLogin", 0);
						user.put("accessUserTimeLastLogin", new Long(time));
						time = contextUsersList[i].getLong("timeLastModified", 0);
						user.put("accessUserTimeLastModified", new Long(time));
						time = contextUsersList[i].getLong("timeLastPasswordChange", 0);
						user.put("accessUserTimeLastPasswordChange", new Long(time));
						user.put("accessUserCreatedBy", contextUsersList[i].getString("createdBy", null));
						user.put("accessUserLastModifiedBy", contextUsersList[i].getString("lastModifiedBy", null));

						usersList.add(user);
					}
				}
				PropertyMap props = request.getProperties();
				// Stored only on success. An empty list is stored when the reply had no userList.
				props.put("accessUsersList", usersList);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Fetches access rules for one user and datastore pair into "accessControlList".
	 * performNextStep sends both the by-datastore and the by-user request types here, and both
	 * properties are sent either way.
	 */
	private boolean doGetAccessControl()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_917(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			// The user name is encrypted and encoded before sending. This mirrors the
			// decodeAndDecrypt applied to names in the reply.
			query.setString("userName", Encryptor.encryptAndEncode(request.getProperties().getString("accessUserName")));
			query.setString("agentName", request.getProperties().getString("accessDatastoreName"));
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			boolean success = checkResult(query);

			if (success)
			{
				Result result = query.getResult();
				// Each context in accessParameterList becomes one rule map. A null array stores an
				// empty list.
				Context contextParameterList[] = result.getContexts("accessParameterList", null);
				ArrayList accessControlList = new ArrayList();
				if (contextParameterList != null)
				{
					String uName = "";
					for (int i = 0; i < contextParameterList.length; i++)
					{
						PropertyMap accessRule = new PropertyMap();
						try {
							// As with users, a rule whose name fails to decrypt is skipped, so the
							// list can hold fewer rules than the reply.
							uName = Encryptor.decodeAndDecrypt(contextParameterList[i].getString("userName", null));
						} catch (EncryptedDataException ede) {
							continue;
						}
						
						
						accessRule.put("accessUserName", uName);
						accessRule.put("accessDatastoreName", contextParameterList[i].getString("agentName", null));
						accessRule.put("accessControlDatabase", contextParameterList[i].getString("database", null));
						accessRule.put("accessControlLogin", contextParameterList[i].getString("databaseLogin", null));
						// The database password is copied as received.
						accessRule.put("accessControlPassword", contextParameterList[i].getString("databasePassword", null));

						byte flag = contextParameterList[i].getByte("enterPasswordRequired", (byte) 0);
						accessRule.put("dataStoreAlwaysPrompt", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextParameterList[i].getByte("showParamsAllowed", (byte) 0);
						accessRule.put("dataStoreShowParams", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
						flag = contextParameterList[i].getByte("editParamsAllowed", (byte) 0);
						// Stored inverted: editParamsAllowed 1 gives dataStoreWriteProtectedParams
						// FALSE, and 0, a missing field, or any other value gives TRUE.
						// doModifyAccessControl, doAddDatastoreConnection and
						// doEditDatastoreConnection invert it back when sending.
						accessRule.put("dataStoreWriteProtectedParams", (flag == 1) ? Boolean.FALSE : Boolean.TRUE);
						flag = contextParameterList[i].getByte("saveParamsAllowed", (byte) 0);
						accessRule.put("dataStoreSavePassword", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

						accessControlList.add(accessRule);
					}
				}
				PropertyMap props = request.getProperties();
				props.put("accessControlList", accessControlList);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Reads the security policy into one PropertyMap stored under "accessPolicy". Unlike the list
	 * readers, the values come from the top-level Result, not from per-entry contexts.
	 */
	private boolean doGetAccessSecurityPolicy()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_918(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			boolean success = checkResult(query);
			if (success)
			{
				Result result = query.getResult();
				PropertyMap policy = new PropertyMap();
				// Each on/off switch maps byte 1 to TRUE and anything else to FALSE. Numeric
				// limits default to 0 when absent and are boxed as Integer.
				byte flag = result.getByte("accessServerComplexPasswords", (byte) 0);
				policy.put("accessPolicyComplexPassword", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
				policy.put("accessPolicyPasswordLengthMin", new Integer(result.getInt("accessServerMinPasswordLength", 0)));
				policy.put("accessPolicyPasswordMinAlpha", new Integer(result.getInt("accessServerMinPasswordAlpha", 0)));
				policy.put("accessPolicyPasswordMinNonAlpha", new Integer(result.getInt("accessServerMinPasswordNonAlpha", 0)));

				flag = result.getByte("accessServerPasswordHistory", (byte) 0);
				policy.put("accessPolicyPasswordHistory", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
				// The count is copied whether or not the history switch is on. The same holds for
				// the other switch-and-number pairs below.
				policy.put("accessPolicyPasswordHistoryNum", new Integer(result.getInt("accessServerNumPasswordHistory", 0)));

				flag = result.getByte("accessServerLockOnFailedLogins", (byte) 0);
				policy.put("accessPolicyLockOnFailedLogins", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
				policy.put("accessPolicyNumFailuresBeforeLock", new Integer(result.getInt("accessServerNumFailuresBeforeLock", 0)));

				flag = result.getByte("accessServerPasswordExpiry", (byte) 0);
				policy.put("accessPolicyPasswordExpiry", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
				policy.put("accessPolicyPasswordAgeMax", new Integer(result.getInt("accessServerMaxPasswordAge", 0)));

				flag = result.getByte("accessServerNewAccountExpiry", (byte) 0);
				policy.put("accessPolicyNewAccountExpiry", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
				policy.put("accessPolicyNewAccountAge", new Integer(result.getInt("accessServerMaxNewAccountAge", 0)));

				flag = result.getByte("accessServerShowLoginFailures", (byte) 0);
				policy.put("accessPolicyShowLoginFailures", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerShowLastLogin", (byte) 0);
				policy.put("accessPolicyShowLastLogin", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerAudit", (byte) 0);
				policy.put("accessPolicyAudit", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerAuditUserEvents", (byte) 0);
				policy.put("accessPolicyAuditUserEvents", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerAuditAgentEvents", (byte) 0);
				policy.put("accessPolicyAuditAgentEvents", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerAuditPolicyEvents", (byte) 0);
				policy.put("accessPolicyAuditPolicyEvents", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				flag = result.getByte("accessServerAuditGeneralEvents", (byte) 0);
				policy.put("accessPolicyAuditGeneralEvents", (flag == 1) ? Boolean.TRUE : Boolean.FALSE);

				PropertyMap props = request.getProperties();
				// Replaces the whole policy map on each successful read.
				props.put("accessPolicy", policy);
			}
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Deletes one or more access rules in a single Query_912 and writes no properties. The reply
	 * only goes through checkResult.
	 */
	private boolean doDeleteAccessControl()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_912(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap props = request.getProperties();
			// Here both properties must hold String arrays, or the casts fail. Elsewhere these
			// keys are read as single strings.
			String userNames[] = (String[]) props.get("accessUserName");
			String agentNames[] = (String[]) props.get("accessDatastoreName");
			// The loop runs over agentNames, so userNames must have at least as many entries.
			// Pairs are matched by index: userNames {"a","b"} with agentNames {"x","y"} add
			// userName/agentName pairs (a,x) then (b,y) through repeated addString calls.
			for (int i = 0; i < agentNames.length; i++)
			{
				// Each user name is encrypted and encoded on its own before it is added.
				query.addString("userName", Encryptor.encryptAndEncode(userNames[i]));
				query.addString("agentName", agentNames[i]);
			}
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			// The returned boolean is not used; the method finishes at step 2 either way.
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Sends one access rule's settings in a Query_911 built from the access* and dataStore*
	 * properties. doEditDatastoreConnection uses the same query type but takes the datastore and
	 * database values from different keys.
	 */
	private boolean doModifyAccessControl()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_911(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap props = request.getProperties();

			// Strings are appended with addString here, while the flags below use setByte.
			query.addString("userName", Encryptor.encryptAndEncode(props.getString("accessUserName")));
			query.addString("agentName", props.getString("accessDatastoreName"));
			query.addString("database", props.getString("accessControlDatabase"));
			query.addString("databaseLogin", props.getString("accessControlLogin"));
			query.addString("databasePassword", props.getString("accessControlPassword"));

			boolean flag = props.getBoolean("dataStoreAlwaysPrompt");
			// Each Boolean property goes out as byte 1 for true and 0 for false.
			query.setByte("enterPasswordRequired", (flag ? (byte) 1 : (byte) 0));
			flag = props.getBoolean("dataStoreShowParams");
			query.setByte("showParamsAllowed", (flag ? (byte) 1 : (byte) 0));
			flag = props.getBoolean("dataStoreWriteProtectedParams");
			// For example, a write-protected rule (true) sends editParamsAllowed 0, and an
			// editable one sends 1. This matches the inversion that doGetAccessControl applies on
			// reading.
			query.setByte("editParamsAllowed", (flag ? (byte) 0 : (byte) 1)); // This must be inverted
			flag = props.getBoolean("dataStoreSavePassword");
			query.setByte("saveParamsAllowed", (flag ? (byte) 1 : (byte) 0));

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Adds a datastore connection for a user with Query_910. It reads the dataStore* properties
	 * rather than the access* keys that doModifyAccessControl uses for the same query fields, and
	 * shares only accessUserName with it.
	 */
	private boolean doAddDatastoreConnection()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_910(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			// Encrypted and encoded like every user name sent from this class.
			String userName = Encryptor.encryptAndEncode(props.getString("accessUserName"));
			query.setString("userName", userName);
			String agentName = props.getString("dataStoreName");
			query.setString("agentName", agentName);
			String dbName = props.getString("dataStoreDbName");
			query.setString("database", dbName);
			String dbLogin = props.getString("dataStoreDbOwnerName");
			query.setString("databaseLogin", dbLogin);
			String dbPassword = props.getString("dataStoreDbOwnerPassword");
			query.setString("databasePassword", dbPassword);

			boolean alwaysPrompt = props.getBoolean("dataStoreAlwaysPrompt");
			// The four flags use the same byte encoding as doModifyAccessControl, including the
			// inverted editParamsAllowed.
			query.setByte("enterPasswordRequired", alwaysPrompt ? (byte) 1 : (byte) 0);
			boolean showParams = props.getBoolean("dataStoreShowParams");
			query.setByte("showParamsAllowed", showParams ? (byte) 1 : (byte) 0);
			boolean writeParams = props.getBoolean("dataStoreWriteProtectedParams");
			query.setByte("editParamsAllowed", writeParams ? (byte) 0 : (byte) 1); // must be inverted
			boolean savePassword = props.getBoolean("dataStoreSavePassword");
			query.setByte("saveParamsAllowed", savePassword ? (byte) 1 : (byte) 0);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Uses the same parameter mapping as doAddDatastoreConnection but sends it as a Query_911, the
	 * query type doModifyAccessControl also uses.
	 */
	private boolean doEditDatastoreConnection()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_911(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String userName = Encryptor.encryptAndEncode(props.getString("accessUserName"));
			query.setString("userName", userName);
			String agentName = props.getString("dataStoreName");
			query.setString("agentName", agentName);
			String dbName = props.getString("dataStoreDbName");
			query.setString("database", dbName);
			String dbLogin = props.getString("dataStoreDbOwnerName");
			query.setString("databaseLogin", dbLogin);
			String dbPassword = props.getString("dataStoreDbOwnerPassword");
			query.setString("databasePassword", dbPassword);

			boolean alwaysPrompt = props.getBoolean("dataStoreAlwaysPrompt");
			query.setByte("enterPasswordRequired", alwaysPrompt ? (byte) 1 : (byte) 0);
			boolean showParams = props.getBoolean("dataStoreShowParams");
			query.setByte("showParamsAllowed", showParams ? (byte) 1 : (byte) 0);
			boolean writeParams = props.getBoolean("dataStoreWriteProtectedParams");
			query.setByte("editParamsAllowed", writeParams ? (byte) 0 : (byte) 1); // must be inverted
			boolean savePassword = props.getBoolean("dataStoreSavePassword");
			query.setByte("saveParamsAllowed", savePassword ? (byte) 1 : (byte) 0);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Creates a datastore record from the access* properties with Query_905. Like
	 * doGetAccessDatastores, it decides the multi-user flag at step 0 and stores it on the query.
	 */
	private boolean doCreateAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			Query_905 msgQuery = new Query_905(dummyDataSource);
			exchanges[0].setQuery(msgQuery);

			// find out if AS version supports new multi user configuration flag
			boolean multiUserSupport = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
			msgQuery.setASSupportMultiUserConfig(multiUserSupport);

			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);

			// Read from the Query_905 created at step 0, so the decision made at step 0 controls
			// whether multiUserConfig is sent below.
			boolean multiUserSupport = ((Query_905) query).isASSupportMultiUserConfig();
			
			String agentName = props.getString("accessDatastoreName");
			query.setString("agentName", agentName);
			String agentDescription = props.getString("accessDatastoreDescription");
			query.setString("description", agentDescription);
			byte agentType = props.getByte("accessDatastoreOsType");
			query.setByte("agentType", agentType);
			// "accessDataStoreCommProtocol" is not one of the keys doGetAccessDatastores writes,
			// so this value comes from the caller's request properties.
			byte protocol = props.getByte("accessDataStoreCommProtocol");
			query.setByte("protocol", protocol);
			String host = props.getString("accessDatastoreHostname");
			// The query field is "hostName", while the datastore listing reads "hostname" from its
			// reply.
			query.setString("hostName", host);
			int port = props.getInt("accessDatastorePort");
			query.setInt("port", port);
			byte dbType = props.getByte("accessDatastoreDbType");
			query.setByte("databaseType", dbType);
			String dataStoreVersion = props.getString("accessDatastoreVersion");
			query.setString("dmVersion", dataStoreVersion);
			byte dataStoreRole = props.getByte("accessDatastoreReplicationRole");
			// The role byte is sent unchanged; doGetAccessDatastores produces 0, 1 or 2 under the
			// matching property key.
			query.setByte("sourceOrTarget", dataStoreRole);
			String databaseName = props.getString("accessDefaultDatabase");
			query.setString("defaultDatabase", databaseName);
			String dbLogin = props.getString("accessDefaultDbLogin");
			query.setString("defaultDatabaseLogin", dbLogin);
			String dbPassword = props.getString("accessDefaultDbPassword");
			query.setString("defaultDatabasePassword", dbPassword);
			
			// set multiuserconfig flag only for AS versions that support it
			if(multiUserSupport) {
				// Read only when the feature is enabled, so the property needs to be present only
				// in that case.
				byte multiUser = props.getByte("accessDataStoreMultiUserConfig");
				query.setByte("multiUserConfig", multiUser);
			}
			
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Sends the current name from accessDatastoreName and the new name from accessDatastoreNewName
	 * in a Query_909. Nothing is stored on success.
	 */
	private boolean doRenameAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_909(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String agentName = props.getString("accessDatastoreName");
			query.setString("agentName", agentName);
			String agentNewName = props.getString("accessDatastoreNewName");
			query.setString("newAgentName", agentNewName);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Takes the same two parameters as doRenameAccessDataStore but sends them as a Query_907.
	 */
	private boolean doCopyAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_907(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String agentName = props.getString("accessDatastoreName");
			query.setString("agentName", agentName);
			String agentNewName = props.getString("accessDatastoreNewName");
			query.setString("newAgentName", agentNewName);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Sends a Query_922 that carries only the agent id; the reply is only checked.
	 */
	private boolean doClearAccessLog()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_922(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Fetches access log events for a time range and report type into "accessEventsList". Each
	 * event is a PropertyMap that may also hold before-record and after-record maps.
	 */
	private boolean doGetAccessLogReport()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_921(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap props = request.getProperties();
			// The start and end times are read as longs and the report type as an int, then added
			// to the query.
			query.addLong("startTime", props.getLong("accessReportStartTime"));
			query.addLong("endTime", props.getLong("accessReportEndTime"));
			query.addInt("reportType", props.getInt("accessReportType"));

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			boolean success = checkResult(query);
			if (success)
			{
				Result result = query.getResult();
				Context contextEventList[] = result.getContexts("accessServerEvents", null);
				// Unlike the other list readers, this one stores a list only when the reply has an
				// accessServerEvents array. Otherwise "accessEventsList" keeps whatever value it
				// held before.
				if (contextEventList != null)
				{
					ArrayList accessEventsList = new ArrayList();
					for (int i = 0; i < contextEventList.length; i++)
					{
						PropertyMap event = new PropertyMap();
						event.put("accessEventId", new Integer(contextEventList[i].getInt("eventId", 0)));
						event.put("accessEventType", new Integer(contextEventList[i].getInt("eventType", 0)));
						event.put("accessEventTimestamp", new Long(contextEventList[i].getLong("timestamp", 0)));
						event.put("accessEventSource", contextEventList[i].getString("eventSource", null));
						event.put("accessEventOSUser", contextEventList[i].getString("oSUserId", null));
						event.put("accessEventMCUser", contextEventList[i].getString("accessServerUserId", null));
						event.put("accessEventText", contextEventList[i].getString("eventText", null));
						event.put("accessEventAgent", contextEventList[i].getString("agentName", null));
						event.put("accessEventComment", contextEventList[i].getString("eventComment", null));

						// Each record is a list of fieldName/fieldValue contexts flattened into
						// one PropertyMap. For example, contexts {fieldName "a", fieldValue "1"}
						// and {fieldName "b", fieldValue "2"} become a map of a to 1 and b to 2.
						// The event key is set only when the record list exists.
						Context beforeRecordFieldsList[] = contextEventList[i].getContexts("beforeRecord", null);
						if (beforeRecordFieldsList != null)
						{
							PropertyMap beforeRecordFields = new PropertyMap();
							for (int j = 0; j < beforeRecordFieldsList.length; j++)
							{
								beforeRecordFields.put(beforeRecordFieldsList[j].getString("fieldName", null), beforeRecordFieldsList[j].getString("fieldValue", null));
							}
							event.put("accessEventBeforeRecord", beforeRecordFields);
						}

						Context afterRecordFieldsList[] = contextEventList[i].getContexts("afterRecord", null);
						if (afterRecordFieldsList != null)
						{
							PropertyMap afterRecordFields = new PropertyMap();
							for (int j = 0; j < afterRecordFieldsList.length; j++)
							{
								afterRecordFields.put(afterRecordFieldsList[j].getString("fieldName", null), afterRecordFieldsList[j].getString("fieldValue", null));
							}
							event.put("accessEventAfterRecord", afterRecordFields);
						}

						accessEventsList.add(event);
					}
					PropertyMap props = request.getProperties();
					props.put("accessEventsList", accessEventsList);
				}
			}
			// finished is true even when the check failed or the reply had no events.
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Writes the security policy with Query_919. It reads flat request properties named like the
	 * entries that doGetAccessSecurityPolicy puts inside its "accessPolicy" map.
	 */
	private boolean doSetAccessSecurityPolicy()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_919(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap props = request.getProperties();
			// Switches are read with getByte and numeric limits with getInt. Each is added under
			// the Access Server field name that doGetAccessSecurityPolicy reads back.
			query.addByte("accessServerComplexPasswords", props.getByte("accessPolicyComplexPassword"));
			query.addInt("accessServerMinPasswordLength", props.getInt("accessPolicyPasswordLengthMin"));
			query.addInt("accessServerMinPasswordAlpha", props.getInt("accessPolicyPasswordMinAlpha"));
			query.addInt("accessServerMinPasswordNonAlpha", props.getInt("accessPolicyPasswordMinNonAlpha"));

			query.addByte("accessServerPasswordHistory", props.getByte("accessPolicyPasswordHistory"));
			query.addInt("accessServerNumPasswordHistory", props.getInt("accessPolicyPasswordHistoryNum"));

			query.addByte("accessServerLockOnFailedLogins", props.getByte("accessPolicyLockOnFailedLogins"));
			query.addInt("accessServerNumFailuresBeforeLock", props.getInt("accessPolicyNumFailuresBeforeLock"));

			query.addByte("accessServerPasswordExpiry", props.getByte("accessPolicyPasswordExpiry"));
			query.addInt("accessServerMaxPasswordAge", props.getInt("accessPolicyPasswordAgeMax"));

			query.addByte("accessServerNewAccountExpiry", props.getByte("accessPolicyNewAccountExpiry"));
			query.addInt("accessServerMaxNewAccountAge", props.getInt("accessPolicyNewAccountAge"));

			query.addByte("accessServerShowLoginFailures", props.getByte("accessPolicyShowLoginFailures"));
			query.addByte("accessServerShowLastLogin", props.getByte("accessPolicyShowLastLogin"));

			query.addByte("accessServerAudit", props.getByte("accessPolicyAudit"));
			query.addByte("accessServerAuditUserEvents", props.getByte("accessPolicyAuditUserEvents"));
			query.addByte("accessServerAuditAgentEvents", props.getByte("accessPolicyAuditAgentEvents"));
			query.addByte("accessServerAuditPolicyEvents", props.getByte("accessPolicyAuditPolicyEvents"));
			query.addByte("accessServerAuditGeneralEvents", props.getByte("accessPolicyAuditGeneralEvents"));

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Asks the Access Server about a datastore at a host and port with Query_920. On success it
	 * writes the reported OS type, database type, version and role into the request under
	 * dataStore* keys.
	 */
	private boolean doVerifyAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_920(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String host = props.getString("accessDatastoreHostname");
			query.setString("hostName", host);
			int port = props.getInt("accessDatastorePort");
			query.setInt("port", port);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			boolean success = checkResult(query);

			if (success)
			{
				PropertyMap props = request.getProperties();
				Result result = query.getResult();
				// Each byte defaults to -1 when the reply lacks it and is stored boxed as Byte.
				// doGetAccessDatastores, by contrast, stores the types as Integer.
				byte dataStoreType = result.getByte("agentType", (byte) -1);
				props.put("dataStoreType", new Byte(dataStoreType));
				byte databaseType = result.getByte("databaseType", (byte) -1);
				props.put("dataStoreDbType", new Byte(databaseType));
				String dataStoreVersion = result.getString("dmVersion", null);
				// Stored as returned; the default is null when the reply has no dmVersion.
				props.put("dataStoreVersion", dataStoreVersion);
				byte dataStoreRole = result.getByte("sourceOrTarget", (byte) -1);
				props.put("dataStoreReplicationRole", new Byte(dataStoreRole));
			}

			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Deletes the datastore named by accessDatastoreName with a Query_908 and stores nothing.
	 */
	private boolean doDeleteAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_908(dummyDataSource));
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String agentName = props.getString("accessDatastoreName");
			query.setString("agentName", agentName);

			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/**
	 * Uses the same parameter mapping as doCreateAccessDataStore, including the multi-user flag
	 * decided at step 0, but sends it as a Query_906.
	 */
	private boolean doModifyAccessDataStore()
	{
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			Query_906 msgQuery = new Query_906(dummyDataSource);
			exchanges[0].setQuery(msgQuery);

			// find out if AS version supports new multi user configuration flag
			boolean multiUserSupport = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
			msgQuery.setASSupportMultiUserConfig(multiUserSupport);
	
			numSteps = 2;
		} else if (step == 1)
		{
			PropertyMap props = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);

			// Read back from the Query_906 made at step 0, so the multiUserConfig byte below is
			// sent only when that step found the feature enabled.
			boolean multiUserSupport = ((Query_906) query).isASSupportMultiUserConfig();

			String agentName = props.getString("accessDatastoreName");
			query.setString("agentName", agentName);
			String agentDescription = props.getString("accessDatastoreDescription");
			query.setString("description", agentDescription);
			byte agentType = props.getByte("accessDatastoreOsType");
			query.setByte("agentType", agentType);
			byte protocol = props.getByte("accessDataStoreCommProtocol");
			query.setByte("protocol", protocol);
			String host = props.getString("accessDatastoreHostname");
			query.setString("hostName", host);
			int port = props.getInt("accessDatastorePort");
			query.setInt("port", port);
			byte dbType = props.getByte("accessDatastoreDbType");
			query.setByte("databaseType", dbType);
			String dataStoreVersion = props.getString("accessDatastoreVersion");
			query.setString("dmVersion", dataStoreVersion);
			byte dataStoreRole = props.getByte("accessDatastoreReplicationRole");
			query.setByte("sourceOrTarget", dataStoreRole);
			String databaseName = props.getString("accessDefaultDatabase");
			query.setString("defaultDatabase", databaseName);
			String dbLogin = props.getString("accessDefaultDbLogin");
			query.setString("defaultDatabaseLogin", dbLogin);
			String dbPassword = props.getString("accessDefaultDbPassword");
			query.setString("defaultDatabasePassword", dbPassword);
			
			// set multiuserconfig flag only for AS versions that support it
			if(multiUserSupport) {
				byte multiUser = props.getByte("accessDataStoreMultiUserConfig");
				query.setByte("multiUserConfig", multiUser);
			}
			enqueue(messageExchange);
		} else if (step == 2)
		{
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		step++;
		return finished;
	}

	/*** MessageExchange management ***/

	/**
	 * Perform the next step of the current request, dispatching on the
	 * request type.
	 */
	@Override
	public boolean performNextStep()
	{
		// Starts as true, so an unknown request type with assertions disabled leaves this call
		// returning true.
		boolean finished = true;

		// A do* method runs only when the inherited performNextStep returns true. Otherwise this
		// call returns false and step is not advanced here.
		if (super.performNextStep())
		{
			// Once step 0 has set numSteps to 2, steps 1 and 2 pass. A call that reaches step 3
			// fails here when assertions are enabled.
			assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;

			String requestType = request.getRequestType();
			// Exactly two request types share doGetAccessControl; every other listed type has its
			// own do* method.
			if (requestType == "REQUEST_GET_ACCESS_DATASTORES")
				finished = doGetAccessDatastores();
			else if (requestType == "REQUEST_GET_ACCESS_USERS")
				finished = doGetAccessUsers();
			else if (requestType == "REQUEST_GET_ACCESS_CONTROL_BY_DATASTORE")
				finished = doGetAccessControl();
			else if (requestType == "REQUEST_GET_ACCESS_CONTROL_BY_USER")
				finished = doGetAccessControl();
			else if (requestType == "REQUEST_DELETE_ACCESS_CONTROL")
				finished = doDeleteAccessControl();
			else if (requestType == "REQUEST_CREATE_AGENT")
				finished = doCreateAccessDataStore();
			else if (requestType == "REQUEST_MODIFY_AGENT")
				finished = doModifyAccessDataStore();
			else if (requestType == "REQUEST_DELETE_AGENT")
				finished = doDeleteAccessDataStore();
			else if (requestType == "REQUEST_RENAME_AGENT")
				finished = doRenameAccessDataStore();
			else if (requestType == "REQUEST_COPY_AGENT")
				finished = doCopyAccessDataStore();
			else if (requestType == "REQUEST_VERIFY_DATASTORE")
				finished = doVerifyAccessDataStore();
			else if (requestType == "REQUEST_MODIFY_ACCESS_CONTROL")
				finished = doModifyAccessControl();
			else if (requestType == "REQUEST_ADD_DATASTORE_CONNECTION")
				finished = doAddDatastoreConnection();
			else if (requestType == "REQUEST_EDIT_DATASTORE_CONNECTION")
				finished = doEditDatastoreConnection();
			else if (requestType == "REQUEST_GET_ACCESS_SECURITY_POLICY")
				finished = doGetAccessSecurityPolicy();
			else if (requestType == "REQUEST_SET_ACCESS_SECURITY_POLICY")
				finished = doSetAccessSecurityPolicy();
			else if (requestType == "REQUEST_GET_ACCESS_REPORT")
				finished = doGetAccessLogReport();
			else if (requestType == "REQUEST_CLEAR_ACCESS_LOG")
				finished = doClearAccessLog();
			else
				assert (false) : "Unknown request type " + requestType;
		} else
		{
			finished = false;
		}
		return finished;
	}
}
