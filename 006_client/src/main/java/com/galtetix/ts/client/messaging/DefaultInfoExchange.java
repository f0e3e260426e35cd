/*
 * Runs a client request against an agent as a step machine driven by repeated calls to
 * performNextStep, which picks a flow by request type and returns true once that flow ends. Each
 * flow builds its message exchanges at step 0. Each later call reads the reply to what the
 * previous call enqueued and enqueues the next query, with the inherited step counter advanced
 * once per call. Results go into the request's PropertyMap and into the Agent the broker locates.
 * The flows cover connecting (a legacy path and a path chosen when the agent reports message
 * format version 2 or 3), disconnecting, loading subscriptions, collecting diagnostics and copying
 * a diagnostics file block by block. Besides the inherited exchanges, step and numSteps, calls
 * share the kept 1001 reply, the MC flag, a byte counter and an open output stream.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1001;
import com.galtetix.ea.api.messaging.Query_1002;
import com.galtetix.ea.api.messaging.Query_1003;
import com.galtetix.ea.api.messaging.Query_1004;
import com.galtetix.ea.api.messaging.Query_1005;
import com.galtetix.ea.api.messaging.Query_1010;
import com.galtetix.ea.api.messaging.Query_1013;
import com.galtetix.ea.api.messaging.Query_1039;
import com.galtetix.ea.api.messaging.Query_1043;
import com.galtetix.ea.api.messaging.Query_1044;
import com.galtetix.ea.api.messaging.Query_1045;
import com.galtetix.ea.api.messaging.Query_1046;
import com.galtetix.ea.api.messaging.Query_1049;
import com.galtetix.ea.api.messaging.Query_3001;
import com.galtetix.ea.api.messaging.Query_Agent_Handshake;
import com.galtetix.ea.api.messaging.Query_TimeOut_Action;
import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 ***************************************************************************************************
 * A message exchange to handle a sequence of high level information exchanges with an agent
 *
 */
public class DefaultInfoExchange extends InfoExchange 
{
    /**
     * Keeps the Query_1001 reply handled at connect step 3 so that a later login failure in
     * unloadLoginToAgent can report its fail reason; it is cleared when the 1001 query is
     * enqueued, and stays null when an already started agent skips that query.
     */
    private Result query1001Result = null;
    /**
     * Set when the 1001 reply reports msgFormatVersion 2 or 3; from then on performNextStep sends
     * every connect step to doConnectToAgentMCFeatures. Nothing in this class resets it.
     */
    private boolean agentSupportsMCFeatureSetting = false;

    /**
     * Count of file bytes received in doTransferFile; reset to 0 before the first block is
     * requested, then used as the startingByte of each next block.
     */
    private int bytesCollected = 0;
    /**
     * Local output stream opened at transfer step 1 and kept open across block replies until an
     * empty block or the full size closes it.
     */
    private FileOutputStream fos = null;

    /**
     * Only the connect and disconnect request types clear the inherited requiresAgentConnection
     * flag; every other type leaves it as the superclass constructor set it.
     */
    public DefaultInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);

        String requestType = request.getRequestType();
        if(requestType=="REQUEST_CONNECT_TO_DATASTORE" ||
           requestType=="REQUEST_DISCONNECT_FROM_DATASTORE")
        { requiresAgentConnection = false; }
    }

    /**
     * Sends the version-tag query with only the agent ID stamped on it; unloadGetAgentVersionTag
     * parses the reply.
     */
    private void sendGetAgentVersionTag(MessageExchange exchange) 
    {
        AbstractQuery query = (AbstractQuery)exchange.getQuery();
        query.setAgentID(hackAgentId);

        enqueue(exchange);
    }

    /**
     * Uses dot-separated tokens 1, 2 and 4 of agentVersionTag and skips token 3. For a tag
     * A.B.C.D, dataStoreOsName becomes A, dataStoreDbTypeName B and dataStoreVersion D, and the
     * agent's platform ID, database ID and version are set from them. Returns true only if the
     * reply passed checkResult and all four tokens were present.
     */
    private boolean unloadGetAgentVersionTag(MessageExchange exchange) 
    {
        boolean success = false;

        AbstractQuery query = (AbstractQuery)exchange.getQuery();
        PropertyMap requestProperties = request.getProperties();
        Result result = query.getResult();
        if(checkResult(query))
        {
            Agent agent = broker.locateAgent(request);

            String versionTag = result.getString("agentVersionTag", "");
            if(Trace.isTraceEnabled()) { Trace.traceInfo("<< "+"version: ".intern()+versionTag); }

            try 
            {
                // With fewer than four tokens NoSuchElementException is thrown partway, so
                // properties stored from earlier tokens stay set while the method returns false;
                // the assert fires only when assertions are enabled.
                StringTokenizer st = new StringTokenizer(versionTag, ".");

                String s = st.nextToken();
                requestProperties.put("dataStoreOsName", s);
                agent.setPlatformId(agent.getPlatformId(s));

                s = st.nextToken();
                requestProperties.put("dataStoreDbTypeName", s);
                agent.setDatabaseId(agent.getDatabaseId(s));

                // The third token is read and thrown away so that the fourth one becomes the
                // version.
                s = st.nextToken();
                s = st.nextToken();
                requestProperties.put("dataStoreVersion", s);
                agent.setVersion(s);

                success = true;
            }
            catch(NoSuchElementException e)
            { assert false : "versionTag "+versionTag+" format is invalid"; }
        }
        
        return success;
    }

    /**
     * Sends the client JVM's default locale as separate language, country and variant strings; a
     * null language becomes en and a null country or variant becomes an empty string.
     */
    private void sendSetLocale(MessageExchange exchange) 
    {
        AbstractQuery query = (AbstractQuery)exchange.getQuery();
        query.setAgentID(hackAgentId);

        Locale locale = Locale.getDefault();

        String value = locale.getLanguage();
        if(value==null) { value = "en"; }
        query.setString("language", value);

        value = locale.getCountry();
        if(value==null) { value = "";}
        query.setString("country", value);

        value = locale.getVariant();
        if(value==null) { value = "";}
        query.setString("variant", value);

        enqueue(exchange);
    }

    /**
     * The reply goes through checkResult, but its outcome is ignored and true is always returned,
     * so the locale reply alone does not end either connect flow.
     */
    private boolean unloadSetLocale(MessageExchange exchange) 
    {
        AbstractQuery query = (AbstractQuery)exchange.getQuery();
        checkResult(query);
        return true;
    }

    /**
     * Handle connecting to the agent for data replication
     */
    private boolean doConnectToAgent() 
    {
        // Legacy connect flow, keyed on step at entry: 0 builds six exchanges, 1 sends the
        // handshake, 2 checks it and sends Query_1001, 3 keeps the 1001 reply and either hands
        // over to the MC flow or sends the login, 4 checks the login and asks for features, 5
        // stores the features and asks for the version tag, 6 stores the tag and sends the locale
        // if supported, 7 unloads the locale. A failed check ends the flow early.
        boolean finished = false;

        Agent agent = broker.locateAgent(request);
        boolean startUp = false;
        // startUp is read again on every call. An agent that is already started skips the
        // handshake and the 1001 stages, and nothing is sent at step 3.
        if(agent!=null) { startUp = agent.isStarted(); }

        if(step==0)
        {
            // Slots as later steps use them: 0 handshake, 1 Query_1001, 2 Query_1004 login, 3
            // Query_1010 features, 4 Query_1013 version tag, 5 Query_1003 locale.
            exchanges = new MessageExchange[6];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_Agent_Handshake(dummyDataSource));

            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1001(dummyDataSource));


            exchanges[2] = new MessageExchange(this);
            Query_1004 query1004 = new Query_1004(dummyDataSource);
            // The login query is told whether the MultiUserConfig access server feature is
            // enabled, and is asked to collect monitor agent capabilities.
            boolean asMultiUser = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
            query1004.setASmultiUserConfigSupported(asMultiUser);
            query1004.setCollectMonitorAgentCapabilities(true);
            exchanges[2].setQuery(query1004);


            exchanges[3] = new MessageExchange(this);
            exchanges[3].setQuery(new Query_1010(dummyDataSource));

            exchanges[4] = new MessageExchange(this);
            exchanges[4].setQuery(new Query_1013(dummyDataSource));

            exchanges[5] = new MessageExchange(this);
            exchanges[5].setQuery(new Query_1003(dummyDataSource));


            // numSteps starts at 8 and step 6 adds one when the locale is sent. For an already
            // started agent, step gains 2 here and 1 at the end, so the next call enters step 3.
            numSteps = 8;
            if(startUp) { step += 2; }
        }
        else if (step==1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            PropertyMap requestProperties = request.getProperties();

            String string = requestProperties.getString("userName");
            // The handshake carries the user name in encrypted and encoded form, followed by the
            // password, access server host name and port from the request properties.
            query.setString("eaUser", Encryptor.encryptAndEncode(string));

            string = requestProperties.getString("password");
            query.setString("eaPassword", string);

            string = requestProperties.getString("accessServerHostname");
            query.setString("hostname", string);

            int intValue = requestProperties.getInt("accessServerPort");
            query.setInt("port", intValue);

            enqueue(messageExchange);
        }
        else if (step==2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            PropertyMap requestProperties = request.getProperties();

            // A failed handshake ends the flow here. Otherwise Query_1001 goes out carrying
            // MSG_FORMAT_VERSION, and the format version in its reply decides at step 3 which
            // connect flow continues.
            if(checkResult(query))
            {
                requestProperties = request.getProperties();

                messageExchange = exchanges[1];
                query = (AbstractQuery)messageExchange.getQuery();

                query.setAgentID(hackAgentId);

                query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

                enqueue(messageExchange);
                
                query1001Result = null;
            }
            else { finished = true; }
        }
        else if (step==3)
        {
            if(!startUp)
            {
                MessageExchange messageExchange = exchanges[1];
                AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

                // The agent is marked started as soon as the 1001 reply is handled, before any
                // login result is known.
                agent.setIsStarted(true);

                query1001Result = query.getResult();
                // A reply without msgFormatVersion reads as 0 and stays on this flow. For 2 or 3
                // the flag is set and doConnectToAgentMCFeatures runs at once with step still 3;
                // it builds its own exchanges, sends the feature settings and moves step to 4
                // itself, which is why this branch returns before the step++ below.
                int formatVersion = query.getResult().getInt("msgFormatVersion", 0);
                if(formatVersion==2 || formatVersion==3)
                {
                    agentSupportsMCFeatureSetting = true;
                    doConnectToAgentMCFeatures();
                    return false;
                }

                // In this flow the login goes out before the feature query, so sendLoginToAgent
                // takes the encryption level from features the agent already holds, or 0 if it
                // holds none.
                sendLoginToAgent(exchanges[2], agent);
            }
            
        }

        else if (step==4)
        {
            MessageExchange messageExchange = exchanges[2];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            // unloadLoginToAgent marks the agent CONNECTION_FAILED when the login fails, so ending
            // here also leads to the agent thread shutdown at the bottom of this method.
            if(unloadLoginToAgent(exchanges[2], agent))
            {
                sendGetAgentFeatures(exchanges[3]);
                // The connection counts as established after the login, before the features and
                // version are loaded.
                agent.setConnectedState(Agent.CONNECTION_ESTABLISHED);
            }
            else
            { finished = true; }
        }

        else if (step==5)
        {
            if(unloadGetAgentFeatures(exchanges[3], agent)) 
            { sendGetAgentVersionTag(exchanges[4]); }
            else
            { finished = true; }
        }

        else if (step==6)
        {
            // The parse outcome is ignored; the locale decision below reads back the OS name and
            // version that unloadGetAgentVersionTag stored in the request properties.
            unloadGetAgentVersionTag(exchanges[4]);

            PropertyMap requestProperties = request.getProperties();
            String osName = requestProperties.getString("dataStoreOsName");
            String version = requestProperties.getString("dataStoreVersion");

            if(supportsSettingLocale(osName, version)) 
            { 
                // Counts the extra locale round trip in numSteps.
                numSteps++;
                sendSetLocale(exchanges[5]);
            }
            else 
            { 
                // Without locale support, the default journal control fields are stored and the
                // connect ends successfully at step 6.
                initializeDefaultJournalControlFields();
                finished = true; 
            }
        }

        else if (step==7)
        {
            PropertyMap requestProperties = request.getProperties();
            String osName = requestProperties.getString("dataStoreOsName");
            String version = requestProperties.getString("dataStoreVersion");

            // The same OS and version test is repeated, so the locale reply is unloaded only when
            // step 6 actually sent the locale.
            if(supportsSettingLocale(osName, version)) 
            { 
                if(unloadSetLocale(exchanges[5])) 
                { 
                    initializeDefaultJournalControlFields();
                    finished = true; 
                }
                else 
                { 
                    finished = true; 
                }
            }
            else 
            { 
                finished = true; 
            }
        }
        
        else if (step==8)
        {
        	finished = true;
        }
        
        // When a flow ends with the agent in CONNECTION_FAILED, its agent thread is shut down; an
        // agent in any other state keeps its thread.
        if(finished && agent!=null && agent.getConnectedState()==Agent.CONNECTION_FAILED)
        { agent.shutdownAgentThread(); }

        // step advances after every stage, so the next call handles the reply to what this call
        // enqueued.
        step++;
        return finished;
    }
    
    /**
     * Handle connecting to the agent for data replication using the new MC features 
     */
    private boolean doConnectToAgentMCFeatures() 
    {
        // MC connect flow, entered at step 3 once the 1001 reply reports format version 2 or 3: 3
        // builds the exchanges and sends the MC feature settings, 4 checks them and sends the
        // locale, 5 sends the version-tag query, 6 sends the feature query, 7 stores the features
        // and sends the login, 8 checks the login and ends. Unlike the legacy flow, the locale is
        // sent without an OS or version test, and the login follows the feature reply.
        boolean finished = false;

        Agent agent = broker.locateAgent(request);

        if(step==3)
        {
            // Replaces the legacy exchange array with these slots: 0 Query_1039 feature settings,
            // 1 Query_1003 locale, 2 Query_1013 version tag, 3 Query_1010 features, 4 Query_1004
            // login.
            exchanges = new MessageExchange[5];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1039(dummyDataSource));


            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1003(dummyDataSource));

            exchanges[2] = new MessageExchange(this);
            exchanges[2].setQuery(new Query_1013(dummyDataSource));

            exchanges[3] = new MessageExchange(this);
            exchanges[3].setQuery(new Query_1010(dummyDataSource));

            exchanges[4] = new MessageExchange(this);
            Query_1004 query1004 = new Query_1004(dummyDataSource);
            boolean asMultiUser = DmUtilities.isAccessServerFeatureEnabled("MultiUserConfig");
            query1004.setASmultiUserConfigSupported(asMultiUser);
            query1004.setCollectMonitorAgentCapabilities(true);
            exchanges[4].setQuery(query1004);

            numSteps = 9;

            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            PropertyMap requestProperties = request.getProperties();

            // Set MC features array
            GenericFeature[] features = 
                (GenericFeature[])requestProperties.get("mcFeatures");
            // Each entry in the request's mcFeatures array becomes one featureSetID context
            // holding its group ID, feature ID and value; without an array, the query is sent with
            // no contexts.
            if(features!=null)
            { 
                for(int i=0;i<features.length;i++)
                {
                    DefaultContext context = new DefaultContext();
                    context.setInt("featureGroupID", features[i].getGroupId());
                    context.setInt("featureID", features[i].getFeatureId());
                    context.setString("featureValue", features[i].getValue());
                    query.addContext("featureSetID", context);
                }
            }

            query.setAgentID(hackAgentId);
            enqueue(messageExchange);
        }
        
        else if (step == 4)
        {
            // Set MC features 
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            PropertyMap requestProperties = request.getProperties();

            // A rejected feature setting marks the agent CONNECTION_FAILED before finishing, so
            // the check at the end of this method shuts down its thread.
            if(checkResult(query))
            { sendSetLocale(exchanges[1]); }
            else 
            { 
                agent.setConnectedState(Agent.CONNECTION_FAILED);
                finished = true; 
            }
        }
        
        else if (step==5)
        {
            // The locale reply and the version-tag reply at the next step are unloaded without
            // testing their outcome, and the next query is sent anyway.
            unloadSetLocale(exchanges[1]);
            sendGetAgentVersionTag(exchanges[2]);
        }

        else if (step==6)
        {
            unloadGetAgentVersionTag(exchanges[2]);
            sendGetAgentFeatures(exchanges[3]);
        }

        
        else if (step==7)
        {
            // Because the features are stored first, sendLoginToAgent reads the encryption level
            // from the feature reply that was just received. A failed feature reply ends the flow
            // without changing the connection state.
            if(unloadGetAgentFeatures(exchanges[3], agent)) 
            { sendLoginToAgent(exchanges[4], agent); }
            else
            { finished = true; }
        }

        else if (step==8)
        {
            // On success the agent is marked established and the default journal control fields
            // are stored; the flow ends here either way.
            if(unloadLoginToAgent(exchanges[4], agent))
            {
                agent.setConnectedState(Agent.CONNECTION_ESTABLISHED);
                initializeDefaultJournalControlFields();
                finished = true;
            }
            else
            { finished = true; }
        }
        
        else if (step==8)
        {
            finished = true;
        }
        
        if(finished && agent!=null && agent.getConnectedState()==Agent.CONNECTION_FAILED)
        { agent.shutdownAgentThread(); }

        step++;
        return finished;
    }


    // Only MVS agents from 6.2 and Java VM agents from 6.3 accept the locale
    private boolean supportsSettingLocale(String osName, String version)
    {
        boolean result = false;

        // A null OS name or a null version gives false, and any OS name other than the two tested
        // gives false whatever the version.
        if(osName!=null &&  version!=null)
        {
            if(osName.equals("MVS") &&
               Utilities.isAtLeastVersion(version, 6, 2, 0))
            { result = true; }
            else if(osName.equals("Java VM") &&
                    Utilities.isAtLeastVersion(version, 6, 3, 0))
            { result = true; }
        }

        return result;
    }

    /**
     * Issue the Query_1004 message
     */
    private void sendLoginToAgent(MessageExchange messageExchange, 
                                  Agent agent) 
    {
        // Fills the login with the database user, connect string and password from the request,
        // the save-password choice, an empty mutation key with number 0, an encryption level and
        // the client host name.
        PropertyMap requestProperties = request.getProperties();
        AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

        query.setAgentID(hackAgentId);

        String userName = requestProperties.getString("dataStoreUsername");
        query.setString("dbUserName", userName);

        String connectionInfo = requestProperties.getString("dataStoreConnectionInfo");
        query.setString("dbConnectStr", connectionInfo);

        query.setString("dbUserPwd", requestProperties.getString("dataStorePassword"));

        // dataStoreSaveInfo is read as an int and narrowed to a byte, so only its low eight bits
        // are sent.
        byte saveInfo = (byte)requestProperties.getInt("dataStoreSaveInfo");
        query.setByte("saveDBPwd", saveInfo);


        query.setString("mutationKey", "");
        query.setInt("mutationNum", 0);

        // The encryption level is the integer value of feature group 1, ID 15 when the agent has
        // any features, and 0 otherwise.
        if(agent.getMessageCapabilities().hasFeatures())
        {
            int encryptionLevel = 
                agent.getMessageCapabilities().getFeatureIntValue(1, 15);
            query.setInt("encryptionLevel", encryptionLevel);
        }
        else
        { query.setInt("encryptionLevel", 0); }

        String hostName;
        // If the local host name cannot be resolved, the literal localhost is sent, so the lookup
        // error does not stop the login.
        try { hostName = InetAddress.getLocalHost().getHostName(); }
        catch(UnknownHostException e) { hostName = "localhost"; }
        query.setString("mcHostName", hostName);

        enqueue(messageExchange);
    }

    /**
     * Unload the Query_1004 message
     */
    private boolean unloadLoginToAgent(MessageExchange messageExchange, 
                                       Agent agent) 
    {
        // On success, agentCapabilities is copied to dataStoreISCapabilities and multiUserConfig
        // (0 if absent) to dataStoreMultiUserConfig, and true is returned. A DataNotFoundException
        // from the capabilities read skips the remaining copy but still counts as success.
        AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
        PropertyMap requestProperties = request.getProperties();

        if(checkResult(query))
        {
            try
            {
                String capabilities = query.getResult().getString("agentCapabilities");
                requestProperties.put("dataStoreISCapabilities", capabilities);
                
                byte multiUserConfig = query.getResult().getByte("multiUserConfig", (byte)0);
                requestProperties.put("dataStoreMultiUserConfig", new Byte(multiUserConfig));
            }
            catch(DataNotFoundException e)
            { }
        }
        else
        {
            // On failure, a kept 1001 reply with a non-empty fail reason becomes a
            // RESULT_DATASTORE_UNAVAILABLE status whose single info entry is that reason, with
            // [MSG 1001] appended when debug tracing is on.
            if(query1001Result!=null)
            {
                String reason = query1001Result.getFailReason();
                if(reason!=null && reason.length()>0)
                {
                    String[] info = new String[1];
                    
                    info[0] = reason;
                    
                    if(Trace.isDebugEnabled()) { info[0] += " [MSG 1001]";}

                    requestProperties = request.getProperties();
                    requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_DATASTORE_UNAVAILABLE);
                    requestProperties.put("RESULT_INFO", info);
                }
            }
            
            // Any login failure marks the agent CONNECTION_FAILED, which both connect flows check
            // at their end to shut its thread down.
            if(agent!=null) { agent.setConnectedState(Agent.CONNECTION_FAILED); }
            return false;
        }
        
        return true;
    }

    private void sendGetAgentFeatures(MessageExchange messageExchange)
    {
        // Asks for the feature whose group and ID come from featureGroupId and featureFeatureId in
        // the request properties, with an empty subscription name and an empty value.
        AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
        PropertyMap requestProperties = request.getProperties();
        query.setAgentID(hackAgentId);

        query.setString("subscriptionName", "");
        query.setInt("featureGroupID", requestProperties.getInt("featureGroupId"));
        query.setInt("featureID", requestProperties.getInt("featureFeatureId"));
        query.setString("featureValue", "");

        enqueue(messageExchange);
    }

    private boolean unloadGetAgentFeatures(MessageExchange messageExchange, Agent agent)
    {
        // Rebuilds the agent's feature list from three parallel reply arrays: groups [1,7], IDs
        // [15,1] and values [2,X] give AgentFeature(1,15,2) and AgentFeature(7,1,X). The list
        // replaces the agent's features, and the derived name map is stored as
        // dataStoreFeatureList.
        AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

        boolean status = false;
        if(checkResult(query))
        {
            status = true;

            Result result = query.getResult();

            // If an array is missing from the reply the exception is swallowed; the agent's
            // features and dataStoreFeatureList stay as they were, yet the method still returns
            // true.
            try
            {
                // Fetch AS features
                int[] groups = result.getInts("featureGroupID");
                int[] features = result.getInts("featureID");
                String[] values = result.getStrings("featureValue");

                // The group array sets the count, and the ID and value arrays are read at the same
                // indexes, so they must be at least as long.
                AgentFeature[] featureList = new AgentFeature[groups.length];
                for(int i=0;i<groups.length; i++)
                {
                    int groupId = groups[i];
                    int featureId = features[i];
                    String value = values[i];

                    featureList[i] = new AgentFeature(groupId, featureId, value);
                }

                agent.getMessageCapabilities().setFeatures(featureList);

                // Write features back into the request properties
                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("dataStoreFeatureList",
                                      buildAgentFeatureMap(agent));
            }
            catch(DataNotFoundException e) {}
        }

        return status;
    }

    /**
     * Handle disconnecting from the agent
     */
    private boolean doDisconnectFromAgent() 
    {
        // Disconnect flow: 0 flags the agent for shutdown and builds Query_1005 and Query_1002, 1
        // sends 1005, 2 sends 1002 only if 1005 got a passing reply, 3 ends. Each time the flow
        // finishes, the agent is force-disconnected whatever the replies said.
        boolean finished = false;

        if(step==0)
        {
            Agent agent = broker.locateAgent(request);
            // The shutdown flag is set before any message goes out, and only if the broker finds
            // the agent.
            if(agent!=null) { agent.setShutdownRequested(true); }

            exchanges = new MessageExchange[2];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1005(dummyDataSource));


            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1002(dummyDataSource));

            numSteps = 3;
        }
        else if (step==1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            query.setAgentID(hackAgentId);

            enqueue(messageExchange);
        }
        else if (step==2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            // The exchange may now hold a Query_TimeOut_Action in place of the 1005 query. That, a
            // missing result or a failed check each end the flow without sending 1002, and the
            // null test runs before checkResult.
            if(query instanceof Query_TimeOut_Action || query.getResult()==null || !checkResult(query))
            { finished = true; }
            else
            {
                messageExchange = exchanges[1];
                query = (AbstractQuery)messageExchange.getQuery();
                query.setAgentID(hackAgentId);

                enqueue(messageExchange);
            }
        }
        else if (step==3)
        {
            MessageExchange messageExchange = exchanges[1];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            // The 1002 reply is not examined; reaching this step always finishes the flow.
            finished = true;
        }

        if(finished)
        {
            // The agent is looked up again at finish time, so the forced disconnect applies to
            // whatever the broker holds for this request at that moment.
            Agent agent = broker.locateAgent(request);
            forceAgentDisconnection(agent);
        }

        step++;

        return finished;
    }

    /**
     * Load the source and target subscriptions of the agent
     */
    private boolean doGetAgentSubscriptions() 
    {
        // Subscription flow: 0 builds the exchanges, 1 asks for the subscription list, 2 unloads
        // it and then sends the Query_3001 system list for non-classic agents or skips to the lock
        // lists, 3 stores the system list, and 4 and 5 fetch the source and target lock lists when
        // multi-user locking applies. Every finish calls broker.notifyIncompleteSubscriptions.
        boolean finished = false;

        if(step==0)
        {
            // At step 0 the agent is found through the dataStoreHandle property; later steps look
            // it up from the request instead.
            String agentHandle = request.getProperties().getString("dataStoreHandle");
            Agent agent = broker.locateAgent(agentHandle);

            exchanges = new MessageExchange[4];

            // Slot 0 is an ExchangeGetSubscriptionInfo, which is driven through its own
            // sendMessage and unloadMessage rather than through enqueue.
            exchanges[0] = new ExchangeGetSubscriptionInfo(this, broker);

            exchanges[1] = new MessageExchange(this);
            Query_3001 query3001 = new Query_3001(dummyDataSource);
            AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
            // Availability is requested when feature (1,38) or (1,39) equals 1; step 3 then reads
            // two availability fields for each publication.
            int feature = capabilities.getFeatureIntValue(1, 38);
            int feature2 = capabilities.getFeatureIntValue(1, 39);
            if(feature==1 || feature2==1) 
            { query3001.setAvailabilitySupported(true); }
            exchanges[1].setQuery(query3001);

            // The lock lists are fetched only when login stored dataStoreMultiUserConfig as 1 and
            // feature (1,18) is non-zero. Then slots 2 and 3 hold Query_1046 for the source and
            // target roles and numSteps is 5; otherwise those slots stay null and numSteps is 3.
            byte multi = request.getProperties().getByte("dataStoreMultiUserConfig");
            if(multi==1 && 
               agent.getMessageCapabilities().getFeatureIntValue(1, 18)!=0)
            {            
                exchanges[2] = new MessageExchange(this);
                exchanges[2].setQuery(new Query_1046(dummyDataSource));

                exchanges[3] = new MessageExchange(this);
                exchanges[3].setQuery(new Query_1046(dummyDataSource));

                numSteps = 5;
            }
            else { numSteps = 3; }
        }
        else if (step==1)
        {
            // subscription list
            exchanges[0].sendMessage();
        }
        else if (step==2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            if(checkResult(query))
            {
                Agent agent = broker.locateAgent(request);
                // The flow ends here, with no status set, if the agent is no longer found or
                // unloadMessage reports failure.
                if(agent!=null && exchanges[0].unloadMessage())
                {
                    agent.setSourceSubscriptionsLoaded(true);

                    // Classic agents get no system list. step is advanced an extra time so that,
                    // after the step++ at the end, the lock reply is unloaded at step 4.
                    boolean isClassic = agent.getDatabaseId()==Agent.DB_CLASSIC_ID;
                    if(!isClassic)
                    {
                        // system list
                        messageExchange = exchanges[1];
                        query = (AbstractQuery)messageExchange.getQuery();
                        query.setAgentID(hackAgentId);

                        AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
                        // Temporal-table fields are requested only when feature (1,30) equals 1.
                        int feature = capabilities.getFeatureIntValue(1, 30);
                        if(query instanceof Query_3001 && feature==1)
                        { ((Query_3001)query).setTemporalTablesSupported(true); }

                        enqueue(messageExchange);
                    }
                    else
                    { 
                        step++;
                        if(numSteps==3)
                        { finished = true; }
                        else
                        {
                            // subscription lock list
                            messageExchange = exchanges[2];
                            query = (AbstractQuery)messageExchange.getQuery();
                            query.setAgentID(hackAgentId);
                            query.setByte("repRoleType", (byte)0);

                            enqueue(messageExchange);
                        }
                    }
                }
                else
                { finished = true; }
            }
            else
            {
                String[] info = new String[1];
                
                // A failed subscription list reply becomes RESULT_FAILED, with the reply's fail
                // reason as the only info entry.
                info[0] = query.getResult().getFailReason();

                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                requestProperties.put("RESULT_INFO", info);

                finished = true;
            }
        }

        else if (step==3)
        {
            // publication list ...

            MessageExchange messageExchange = exchanges[1];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            if(checkResult(query))
            {
                Result result = query.getResult();

                Agent agent = broker.locateAgent(request);

                // Missing publication contexts give an empty list, so RESULT_SUCCESS is still set
                // with a zero-length dataStoreSystemIdList.
                Context[] contexts = null;
                try { contexts = result.getContexts("publication"); }
                catch(DataNotFoundException e) { /* do nothing */ }

                int listSize = 0;
                if(contexts!=null) { listSize = contexts.length; }

                PropertyMap[] subList = new PropertyMap[listSize];

                // A missing field stops the loop. Earlier entries are complete, the current one is
                // partly filled and later slots stay null, and the whole array is still stored and
                // handed to the broker.
                try
                {
                    for(int i=0; i<listSize; i++)
                    {
                        subList[i] = new PropertyMap();

                        subList[i].put("sourceId", contexts[i].getString("publisherID"));
                        subList[i].put("targetSourceDescription", contexts[i].getString("publisherDesc"));
                        subList[i].put("targetRefErrTermFlag", new Byte(contexts[i].getByte("refErrTermFlag")));
                        subList[i].put("targetSerialNum", contexts[i].getString("serialNum"));
                        subList[i].put("targetOsPlatformName", contexts[i].getString("osPlatformName"));
                        
                        // These casts rely on slot 1 holding the Query_3001 built at step 0; the
                        // flags set on it there decide which extra fields each entry gets.
                        if( ((Query_3001)query).isTemporalTablesSupported() )
                        { subList[i].put("temporalTablesHandleType", new Byte(contexts[i].getByte("subscriptionTempotralType"))); }
                        
                        if( ((Query_3001)query).isAvailabilitySupported() )
                        {
                            subList[i].put("availabilityFlag",
                                           new Byte(contexts[i].getByte("SubscriptionAvailability")));
                            subList[i].put("availabilitySourceIdentifier",
                                           contexts[i].getString("SubscriptionSourceIdentifier"));
                        }
                    }
                }
                catch(DataNotFoundException e) {}
                

                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
                requestProperties.put("dataStoreSystemIdList", subList);

                broker.addSubscriptions(agent, subList, false );
                agent.setTargetSubscriptionsLoaded(true);
            }

            // A failed system list reply skips the storing above but still moves on to the lock
            // lists when numSteps is 5.
            if(numSteps==3)
            { finished = true; }
            else
            {
                // subscription lock list

                messageExchange = exchanges[2];
                query = (AbstractQuery)messageExchange.getQuery();
                query.setAgentID(hackAgentId);
                query.setByte("repRoleType", (byte)0);

                enqueue(messageExchange);
            }

        }

        else if (step==4)
        {
            // subscription lock list

            MessageExchange messageExchange = exchanges[2];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            if(checkResult(query))
            {
                Result result = query.getResult();

                // With no lock contexts, a null list is stored rather than an empty array.
                Context[] contexts = result.getContexts("lock", null);

                PropertyMap[] map = null;
                if(contexts!=null)
                {
                    map = new PropertyMap[contexts.length];
                    for(int i=0; i<contexts.length; i++)
                    {
                        map[i] = new PropertyMap();

                        // Source lock entries hold the subscription under the key name, while the
                        // target entries at step 5 use sourceId.
                        map[i].put("name", contexts[i].getString("subscription", null));
                        map[i].put("dataStoreUsername", contexts[i].getString("userName", null));
                    }
                }

                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("subscriptionLockSourceList", map);

                // The same query type is sent again with repRoleType 1 for the target-side locks;
                // a failed source reply ends the flow before this send.
                messageExchange = exchanges[3];
                query = (AbstractQuery)messageExchange.getQuery();
                query.setAgentID(hackAgentId);
                query.setByte("repRoleType", (byte)1);

                enqueue(messageExchange);
            }
            else { finished = true; }
        }
        else if (step==5)
        {
            // subscription lock list

            MessageExchange messageExchange = exchanges[3];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            // The flow ends after the target lock reply whether or not that reply passed the
            // check.
            if(checkResult(query))
            {
                Result result = query.getResult();

                Context[] contexts = result.getContexts("lock", null);

                PropertyMap[] map = null;
                if(contexts!=null)
                {
                    map = new PropertyMap[contexts.length];
                    for(int i=0; i<contexts.length; i++)
                    {
                        map[i] = new PropertyMap();

                        map[i].put("sourceId", contexts[i].getString("subscription", null));
                        map[i].put("dataStoreUsername", contexts[i].getString("userName", null));
                    }
                }

                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("subscriptionLockTargetList", map);
            }

            // done
            finished = true;
        }

        // notifyIncompleteSubscriptions runs on every finish, including the failures at step 2.
        if(finished) { broker.notifyIncompleteSubscriptions(); }

        step++;
        return finished;
    }

    private HashMap buildAgentFeatureMap(Agent agent)
    {
        // Turns the agent's feature values, addressed by group and feature ID, into a map of named
        // keys; each entry holds the value string exactly as the capabilities return it. This map
        // becomes dataStoreFeatureList.
        HashMap map = new HashMap();
        String value = null;
        
        AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

        value = capabilities.getFeatureValue(7, 1);
        map.put("dataStoreObjectLevel", value);
        
        value = capabilities.getFeatureValue(1, 17);
        map.put("dataStoreDiagnosticsLevel", value);

        value = capabilities.getFeatureValue(7, 2);
        map.put("dataStoreTableOwner", value);

        value = capabilities.getFeatureValue(1, 5);
        map.put("dataStoreSystemParameters", value);

        value = capabilities.getFeatureValue(7, 5);
        map.put("dataStoreTableSpaceSupported", value);

        value = capabilities.getFeatureValue(3, 5);
        map.put("dataStoreTableIndexLibrarySupported", value);

        value = capabilities.getFeatureValue(1, 6);
        map.put("dataStoreTableUniqueIndexRequired", value);

        value = capabilities.getFeatureValue(3, 4);
        map.put("dataStoreTableCreateSqlDisabled", value);

        value = capabilities.getFeatureValue(3, 11);
        map.put("deleteSystemIdSupported", value);

        value = capabilities.getFeatureValue(3, 13);
        map.put("conflictResolutionSupported", value);

        value = capabilities.getFeatureValue(3, 14);
        map.put("specifyKeyColumnsSupported", value);

        value = capabilities.getFeatureValue(3, 16);
        map.put("memberIdsNotSupported", value);

        value = capabilities.getFeatureValue(3, 9);
        map.put("tableAssignIndexSupported", value);

        value = capabilities.getFeatureValue(3, 15);
        map.put("assignedTableIndexSupported", value);

        value = capabilities.getFeatureValue(1, 7);
        map.put("extendedTypeInfoSupported", value);

        value = capabilities.getFeatureValue(1, 18);
        map.put("subscriptionLockSupported", value);

        value = capabilities.getFeatureValue(1, 8);
        map.put("staticSQLSupported", value);

        value = capabilities.getFeatureValue(3, 19);
        map.put("subscriptionUserExitSupported", value);

        value = capabilities.getFeatureValue(2, 35);
        map.put("subscriptionNameMaxLength", value);

        value = capabilities.getFeatureValue(3, 27);
        map.put("subscriptionIdMaxLength", value);

        value = capabilities.getFeatureValue(3, 22);
        map.put("tableMappingSummarizationSupported", value);

        value = capabilities.getFeatureValue(3, 23);
        map.put("tableMappingConsolidationOneToOneSupported", value);

        value = capabilities.getFeatureValue(3, 24);
        map.put("tableMappingConsolidationOneToManySupported", value);

        value = capabilities.getFeatureValue(10, 1);
        map.put("subscriptionUserExitFunctionTypeSupported", value);

        value = capabilities.getFeatureValue(3, 2);
        map.put("mapDatabaseDefaultSupported", value);

        value = capabilities.getFeatureValue(3, 20);
        map.put("mapReadonlyColumnSupported", value);

        value = capabilities.getFeatureValue(1, 16);
        map.put("enhancedEventSupport", value);

        value = capabilities.getFeatureValue(1, 20);
        map.put("eventLogObjects", value);

        value = capabilities.getFeatureValue(1, 23);
        map.put("monitoringLevel", value);

        value = capabilities.getFeatureValue(8, 2);
        map.put("userExitUseTargetImage", value);

        value = capabilities.getFeatureValue(8, 3);
        map.put("userExitUpdateAllColumns", value);

        value = capabilities.getFeatureValue(8, 1);
        map.put("userExitFunctionTypeSupported", value);

        value = capabilities.getFeatureValue(8, 4);
        map.put("userExitOptionalExitPoint", value);

        value = capabilities.getFeatureValue(2, 7);
        map.put("dataStoreRecursivePrevention", value);

        value = capabilities.getFeatureValue(2, 3);
        map.put("dataStoreChangeJournalSupported", value);

        value = capabilities.getFeatureValue(3, 12);
        map.put("dataStoreLatencyAlertsSupported", value);

        value = capabilities.getFeatureValue(2, 8);
        map.put("renameSubscriptionSupported", value);

        value = capabilities.getFeatureValue(7, 4);
        map.put("dataStoreObjectCase", value);

        value = capabilities.getFeatureValue(1, 10);
        map.put("dataStoreProductShortName", value);

        value = capabilities.getFeatureValue(1, 11);
        map.put("dataStoreFileSeparator", value);

        value = capabilities.getFeatureValue(1, 12);
        map.put("dataStoreInstallDirectory", value);

        value = capabilities.getFeatureValue(1, 13);
        map.put("dataStoreTemporaryInstanceDirectory", value);

        value = capabilities.getFeatureValue(2, 21);
        map.put("columnMBCSHandlingSupported", value);

        value = capabilities.getFeatureValue(2, 20);
        map.put("columnUnicodeHandlingSupported", value);

        value = capabilities.getFeatureValue(1, 9);
        map.put("autoCreateTablesSupported", value);

        value = capabilities.getFeatureValue(2, 16);
        map.put("refreshOrderSupported", value);

        value = capabilities.getFeatureValue(1, 25);
        map.put("dynamicSubscriptionSupported", value);

        value = capabilities.getFeatureValue(1, 35);
        map.put("dynamicSubscriptionNoMixTablesAndRules", value);

        value = capabilities.getFeatureValue(1, 36);
        map.put("createTableNotSupported", value);

        value = capabilities.getFeatureValue(1, 26);
        map.put("bottleneckLatencyThreshold", value);

        value = capabilities.getFeatureValue(1, 29);
        map.put("dataStoreTemporalTablesSupportedSource", value);

        value = capabilities.getFeatureValue(1, 30);
        map.put("dataStoreTemporalTablesSupportedTarget", value);

        value = capabilities.getFeatureValue(1, 34);
        map.put("dataStoreDbTemporalTablesSupported", value);
        
        value = capabilities.getFeatureValue(1, 31);
        map.put("dataStoreJMSSupported", value);

        value = capabilities.getFeatureValue(1, 32);
        map.put("createTableSchema", value);

        value = capabilities.getFeatureValue(2, 29);
        map.put("dataStoreDatabaseHostSystem", value);

        value = capabilities.getFeatureValue(2, 30);
        map.put("dataStoreDatabaseType", value);

        value = capabilities.getFeatureValue(2, 31);
        map.put("dataStoreDatabaseName", value);

        value = capabilities.getFeatureValue(2, 32);
        map.put("blockingDescribeSupported", value);

        value = capabilities.getFeatureValue(2, 22);
        map.put("mirrorToCommitBoundarySupported", value);


                    
        value = capabilities.getFeatureValue(2, 23);
        map.put("setBookmarkSupported", value);

        value = capabilities.getFeatureValue(2, 24);
        map.put("propagateMultipleSubscriptionsSupported", value);

        value = capabilities.getFeatureValue(2, 36);
        map.put("confluentPlatformSupported", value);
        
        value = capabilities.getFeatureValue(3, 17);
        map.put("getBookmarkSupported", value);
        
        value = capabilities.getFeatureValue(3, 18);
        map.put("dataStoreDatastageFlatfileSupported", value);
        
        value = capabilities.getFeatureValue(3, 21);
        map.put("dataStoreDatastageMessagingSupport", value);
        
        value = capabilities.getFeatureValue(2, 25);
        map.put("shutdownAbortSupported", value);
        
        value = capabilities.getFeatureValue(1, 14);
        map.put("fixupRefreshSupported", value);
        
        value = capabilities.getFeatureValue(2, 26);
        map.put("subscriptionPersistency", value);
        
        value = capabilities.getFeatureValue(2, 33);
        map.put("classicEventPublishingSupported", value);
        
        value = capabilities.getFeatureValue(2, 27);
        map.put("subscriptionContinueOnError", value);
        
        value = capabilities.getFeatureValue(1, 19);
        map.put("partitionRefreshSupported", value);
        
        value = capabilities.getFeatureValue(1, 21);
        map.put("mbcsAutoMappingSupported", value);
        
        value = capabilities.getFeatureValue(1, 37);
        map.put("minimizeNetworkLoadSupported", value);
        
        // Group 8
        value = capabilities.getFeatureValue(8, 6);
        map.put("userExitInsertNoAction", value);
        
        value = capabilities.getFeatureValue(8, 7);
        map.put("userExitDeleteNoAction", value);

        value = capabilities.getFeatureValue(8, 11);
        map.put("userExitAuditDeleteNoAction", value);
        
        value = capabilities.getFeatureValue(8, 10);
        map.put("userExitEventActivation", value);
        
        value = capabilities.getFeatureValue(8, 8);
        map.put("userExitUpdateNoAction", value);
        
        value = capabilities.getFeatureValue(8, 9);
        map.put("userExitShowLogChange", value);
        
        value = capabilities.getFeatureValue(1, 22);
        map.put("timezone", value);
        
        value = capabilities.getFeatureValue(2, 28);
        map.put("scheduledEndLogPositionLabel", value);


        value = capabilities.getFeatureValue(1, 38);
        map.put("availabilityDMLSupported", value);

        value = capabilities.getFeatureValue(1, 39);
        map.put("availabilityDDLSupported", value);
        
        // Unlike the other entries, these three keys hold arrays of function names rather than
        // single feature values.
        String[] functionNames = capabilities.getRowSelectionFunctions();
        map.put("dataStoreRowSelectionFunctions", functionNames);

        functionNames = capabilities.getSourceDerivedFunctions();
        map.put("dataStoreSourceDerivedFunctions", functionNames);
        
        functionNames = capabilities.getTargetExpressionFunctions();
        map.put("dataStoreTargetExpressionFunctions", functionNames);


        value = capabilities.getFeatureValue(1, 33);
        map.put("commandLineProcessorSupported", value);

        value = capabilities.getFeatureValue(1, 40);
        map.put("dataStorePrerelease", value);


        value = capabilities.getFeatureValue(1, 42);
        map.put("dataStoreTls", value);

        // For agents with database ID DB_DB2_MVS_ID, createTableUpperCase is set to the string 1;
        // for other databases the key is absent.
        if(agent.getDatabaseId()==Agent.DB_DB2_MVS_ID)
        { 
            map.put("createTableUpperCase", "1");
        }

        // For classic agents, classicHomogeneousReplication is set to 1 if any of four tests holds
        // and is otherwise absent. For example, (13,1) equal to 1 with (13,3) equal to 0 sets
        // isIMS2IMSSrc, but with (13,3) also 1 it does not, leaving (13,2), (13,4) with (13,6), or
        // (13,5) to decide.
        if( agent.getDatabaseId() == Agent.DB_CLASSIC_ID ) 
        {
        	String featureISRC = capabilities.getFeatureValue(13, 1);
        	String featureITGT = capabilities.getFeatureValue(13, 2);
        	String featureCDCISRC = capabilities.getFeatureValue(13, 3);
        	String featureVSRC = capabilities.getFeatureValue(13, 4);
        	String featureVTGT = capabilities.getFeatureValue(13, 5);
        	String featureCDCVSRC = capabilities.getFeatureValue(13, 6);

        	boolean isIMS2IMSSrc = false;
            if(featureISRC != null && featureISRC.equals("1") && featureCDCISRC != null && featureCDCISRC.equals("0")) {isIMS2IMSSrc = true;}
      
            boolean isVSAM2VSAMSrc = false;
            if(featureVSRC != null && featureVSRC.equals("1") && featureCDCVSRC != null && featureCDCVSRC.equals("0")) {isVSAM2VSAMSrc = true;}
            
            boolean isIMS2IMSTgt = false;
            if(featureITGT != null && featureITGT.equals("1")) {isIMS2IMSTgt = true;}
            
            boolean isVSAM2VSAMTgt = false;
            if(featureVTGT != null && featureVTGT.equals("1")) {isVSAM2VSAMTgt = true;}
            
            if(isIMS2IMSSrc || isIMS2IMSTgt || isVSAM2VSAMSrc || isVSAM2VSAMTgt) 
            {  map.put("classicHomogeneousReplication", "1"); }
        }

        return map;
    }

    /**
     * Ask the agent to collect diagnostics into a file
     */
    private boolean doCollectDiagnostics(boolean standardCollection) 
    {
        // Diagnostics flow in three calls: 0 builds Query_1043 for the standard collection or
        // Query_1049 for the full one, 1 sends it, and 2 stores the reply and ends.
        boolean finished = false;

        if(step==0)
        {
            exchanges = new MessageExchange[1];

            if(standardCollection)
            {
                exchanges[0] = new MessageExchange(this);
                exchanges[0].setQuery(new Query_1043(dummyDataSource));
            }
            else
            {
                exchanges[0] = new MessageExchange(this);
                exchanges[0].setQuery(new Query_1049(dummyDataSource));
            }

            numSteps = 2;
        }
        else if (step==1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            // Only the full collection carries a range, taken from diagnosticsDateFrom and
            // diagnosticsDateTo.
            if(!standardCollection)
            {
                PropertyMap requestProperties = request.getProperties();
                String fromDate = requestProperties.getString("diagnosticsDateFrom");
                String toDate = requestProperties.getString("diagnosticsDateTo");

                query.setString("startDate", fromDate);
                query.setString("endDate", toDate);
            }

            query.setAgentID(hackAgentId);

            enqueue(messageExchange);
        }

        else if (step==2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            if(checkResult(query)) 
            {
                PropertyMap requestProperties = request.getProperties();

                Result result = query.getResult();

                // On success the agent-side file name (empty if missing) goes to
                // diagnosticsFileName. Only the standard collection also records
                // diagnosticsFileSize (0 if missing), which doTransferFile reads to size its
                // blocks.
                String filename = result.getString("fileName", "");
                requestProperties.put("diagnosticsFileName", filename);
                    
                if(standardCollection)
                {
                    int filesize = result.getInt("fileSize", 0);
                    requestProperties.put("diagnosticsFileSize", new Integer(filesize));
                }
            }

            // A failed reply stores nothing here but still ends the flow, without a result status.
            finished = true;
        }

        step++;
        return finished;
    }

    /**
     * Transfer the diagnostics file from the agent in blocks into a local file
     */
    private boolean doTransferFile() 
    {
    	// Block size is 250k. (1000*256)
        int blockSize = 256000;
        // Transfer flow: 0 builds Query_1044 for reading blocks and Query_1045 for the closing
        // request, 1 opens the local file and asks for the first block, 2 writes each block and
        // then either asks for the next one or closes the file and sends 1045, 3 ends.
        boolean finished = false;

        if(step==0)
        {
            exchanges = new MessageExchange[2];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1044(dummyDataSource));

            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_1045(dummyDataSource));

            numSteps = 3;
        } 
        else if (step==1)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            PropertyMap requestProperties = request.getProperties();
            String filename = requestProperties.getString("diagnosticsFileName");
            String folder = requestProperties.getString("diagnosticsFolder");
            String prefix = requestProperties.getString("diagnosticsPrefix");

            int fileSize = requestProperties.getInt("diagnosticsFileSize");
            // The first request asks for at most one block: a 600000-byte file gets 256000 here,
            // and a 1000-byte file gets all 1000.
            int numberBytes = Math.min(blockSize, fileSize);
            
            // Only the last path element of the agent's file name is kept; the local path is the
            // folder, the separator, the prefix, an underscore and that name.
            File fullFile = new File(filename);
            String actualFilename = fullFile.getName();

            bytesCollected = 0;

            query.setString("fileName", filename);
            query.setInt("startingByte", bytesCollected);
            query.setInt("numberOfBytes", numberBytes);

            query.setAgentID(hackAgentId);
            // If the file cannot be opened, the request fails with the exception message as its
            // info, and no query is sent.
            try
            {
                fos = new FileOutputStream(folder + File.separator + prefix + "_" + actualFilename);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                String[] info = new String[1];
                info[0] = e.getMessage();
                requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                requestProperties.put("RESULT_INFO", info);
                finished = true;
            }

            if(!finished) { enqueue(messageExchange); }
        }

        else  if (step==2)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

            int length = 0;
            if(checkResult(query))
            {
                Result result = query.getResult();

                length = result.getInt("fileContentLength", 0);
                byte[] content = result.getByteArray("fileContent", null);

                // A zero length writes nothing and then ends the block loop below.
                if(length>0) 
                { 
                    // bytesCollected grows by the reported length before the write, so a block
                    // whose write fails, with the error only printed, still counts toward the
                    // total.
                    bytesCollected += length;

                    try
                    { fos.write(content, 0, length); }
                    catch(IOException e) { e.printStackTrace(); }
                    finally
                    { 
                        try
                        { fos.flush(); }
                        catch(IOException e) {}
                    }
                }

                PropertyMap requestProperties = request.getProperties();
                int fileSize = requestProperties.getInt("diagnosticsFileSize");

                // The loop ends on an empty block or once the byte count reaches the expected
                // size. The file is then closed, and Query_1045 is sent with the file name and the
                // diagnosticsClearContent byte.
                if(length==0 || bytesCollected>=fileSize)
                {
                    try
                    { fos.close(); }
                    catch(IOException e) {}

                    messageExchange = exchanges[1];
                    query = (AbstractQuery)messageExchange.getQuery();

                    String filename = requestProperties.getString("diagnosticsFileName");
                    byte clearContent = requestProperties.getByte("diagnosticsClearContent");

                    query.setString("fileName", filename);
                    query.setByte("clearContent", clearContent);
                    query.setAgentID(hackAgentId);
                    enqueue(messageExchange);
                }
                else
                {
                    String filename = requestProperties.getString("diagnosticsFileName");
                    query.setString("fileName", filename);

                    query.setInt("startingByte", bytesCollected);
                    // Each later block asks for the remaining bytes, capped at one block: for
                    // 600000 bytes the requests are 256000, 256000 and 88000, after which
                    // bytesCollected equals the file size.
                    int numberBytes = Math.min(blockSize, fileSize-bytesCollected);
                    query.setInt("numberOfBytes", numberBytes);
                    
                    query.setAgentID(hackAgentId);

                    enqueue(messageExchange);

                    // Setting step back to 1 makes the step++ below return it to 2, so the next
                    // reply to this same exchange is handled in this branch again.
                    step = 1;
                }
            }
            else
            {
                String[] info = new String[1];
                
                // A failed block reply fails the request, with the reply's fail reason as its
                // info, and ends the flow.
                info[0] = query.getResult().getFailReason();

                PropertyMap requestProperties = request.getProperties();
                requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                requestProperties.put("RESULT_INFO", info);

                finished = true;
            }
        }

        else if (step==3)
        {
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            // Reaching step 3 ends the transfer whatever the result check returns.
            checkResult(query);
            finished = true;
        }

        step++;
        return finished;
    }
    
    private void initializeDefaultJournalControlFields()
    {
        // Stores the default journal control field list from DmUtilities as dataStoreJCFList; both
        // connect flows call this only on their successful endings.
        PropertyMap requestProperties = request.getProperties();
        requestProperties.put("dataStoreJCFList", DmUtilities.createDefaultJournalControlFields());
    }

    /**
     * Perform the next processing step for the message exchange
     *
     * @return true if message exchange is finished (either ok or unrecoverable error)
     */
    @Override
    public boolean performNextStep() 
    {
        // Returns false without doing anything when the superclass step returns false. Otherwise
        // it dispatches on the request type, and a connect request switches to
        // doConnectToAgentMCFeatures once the flag is set, since that method continues the step
        // count where doConnectToAgent stopped.
        boolean finished = true;

        if(super.performNextStep())
        {
            // Each flow sets numSteps at step 0, so this bound applies from the following call
            // onward.
            assert step<=numSteps : 
                "too many steps "+step+" >= "+numSteps;

            String requestType = request.getRequestType();
            if(requestType == "REQUEST_CONNECT_TO_DATASTORE")
            {
                if(!agentSupportsMCFeatureSetting)
                { finished = doConnectToAgent(); }
                else
                { finished = doConnectToAgentMCFeatures(); }
            }
            else if(requestType == "REQUEST_DISCONNECT_FROM_DATASTORE")
            {
                finished = doDisconnectFromAgent();
            }
            else if(requestType == "HANDLE_GET_AGENT_SUBSCRIPTIONS")
            {
                finished = doGetAgentSubscriptions();
            }
            else if(requestType == "REQUEST_COLLECT_DIAGNOSTICS")
            {
                finished = doCollectDiagnostics(true);
            }
            else if(requestType == "REQUEST_COLLECT_DIAGNOSTICS_FULL")
            {
                finished = doCollectDiagnostics(false);
            }
            else if(requestType == "REQUEST_TRANSFER_FILE")
            {
                finished = doTransferFile();
            }
            else
            { assert false : "Unknown request type "+requestType; }
        }
        else { finished = false; }

        // An unknown request type only trips the assert and is then reported as finished, because
        // finished starts as true.
        return finished;
    }

    
}
