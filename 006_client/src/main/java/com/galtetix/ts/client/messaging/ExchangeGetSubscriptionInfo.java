package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2021;
import com.galtetix.ea.api.messaging.Query_2121;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * Executes a GetSubscriptionInfo request. This class executes a GetSubscriptionInfo request. It prepares message
 * 2021 or 2121, sends it to the agent, receives the response and unpacks the collected
 * data. The unpacked subscriptions are added to the broker and stored in the request properties.
 */
public class ExchangeGetSubscriptionInfo extends MessageExchange {

  /**
   * The constructor sets these flags from the agent's feature values. They decide which extra
   * fields unloadMessage reads from each subscription context.
   */
  private boolean recursivePreventionSupported = false;
  private boolean persistencySupported = false;
  private boolean continueOnErrorSupported = false;
  private boolean transferableWork = false;
  private boolean minimizeNetworkLoad = false;
  private Agent agent;
  private MessageBroker broker;
  private boolean agentLoad = false;
  
  /**
   * Creates a new instance of <code>ExchangeGetSubscriptionInfo</code>.
   * 
   * @param exchange
   *          the exchange
   * @param broker 
   *          the broker
   */
  public ExchangeGetSubscriptionInfo(InfoExchange exchange, MessageBroker broker) {
    super(exchange);
    this.broker = broker;
    Request request = getExchange().getRequest();
    PropertyMap requestProperties = request.getProperties();
    String agentHandle = requestProperties.getString("sourceHandle");
    if (agentHandle != null) {
      // if the request contains an agent handle, the agent is identified via this handle
      agent = broker.locateAgent(agentHandle);
    }
    else {
      // Without a sourceHandle the agent is located from the whole request.
      agent = broker.locateAgent(request);
    }
    // If no agent is found, or its connected state is not 1, the constructor returns before any
    // query is set and all capability flags stay false.
    if (agent != null) {
      if (agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
        agent.setMetadataDatabaseName(requestProperties.getString("dataStoreDbName"));
      }
      else {
        return;
      }
    }
    else {
      return;
    }
    AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
    // Features are read as (group, feature) pairs. Only an exact value of 1 counts as supported
    // below.
    int featureRecursive = capabilities.getFeatureIntValue(2, 7);
    int featurePersistency = capabilities.getFeatureIntValue(2, 26);
    int featureContinueOnError = capabilities.getFeatureIntValue(2, 27);
    int featureTransferableWork = capabilities.getFeatureIntValue(1, 21);
    int featureMinimizeNetworkLoad = capabilities.getFeatureIntValue(1, 37);
    // Any one of the five features selects Query_2121. recursivePreventionSupported is then set
    // even when featureRecursive itself is not 1, so relatedSubscription is read for every such
    // agent.
    if ((featureRecursive == 1) || (featurePersistency == 1) || (featureContinueOnError == 1) || (featureTransferableWork == 1) || (featureMinimizeNetworkLoad == 1)) {
      recursivePreventionSupported = true;
      Query_2121 query = new Query_2121(exchange.getDataSource());
      if (featurePersistency == 1) {
        persistencySupported = true;
        query.setPersistencyCapabilities(persistencySupported);
      }
      if (featureContinueOnError == 1) {
        continueOnErrorSupported = true;
        query.setContinueOnErrorCapabilities(continueOnErrorSupported);
      }
      if (featureTransferableWork == 1) {
        transferableWork = true;
        query.setTransferableWorkCapabilities(transferableWork);
      }
      if (featureMinimizeNetworkLoad == 1) {
        minimizeNetworkLoad = true;
        query.setMinimizeNetworkLoadCapabilities(minimizeNetworkLoad);
      }
      setQuery(query);
    }
    else {
      // Agents with none of these features get Query_2021, and unloadMessage then reads only the
      // base fields.
      Query query = new Query_2021(exchange.getDataSource());
      setQuery(query);
    }
  }
  
  /**
   * Sends the subscription info message to the agent. This message is requesting
   * information about one subscription or, if no name is given, all subscriptions.
   */
  @Override
  public void sendMessage() {
    InfoExchange infoExchange = getExchange();
    PropertyMap properties = infoExchange.getRequest().getProperties();
    Query query = getQuery();
    // agent is used directly here, so this relies on the constructor having located one.
    query.setAgentID(agent.getAgentId());
    
    // Get properties from request
    String subscription = properties.getString("name");
    // Clearing happens now, at send time. The agent's node holds none of the affected
    // subscriptions until the response is unloaded, and they stay cleared if the result check
    // fails.
    if (subscription == null) {
      subscription = "";  // don't use null when a String is expected
      // all subscriptions are being retrieved --> now remove existing subscriptions from the agent node and reinsert the list of retrieved subscriptions 
      broker.clearSubscriptions(agent, null);
      // agentLoad marks a full reload, so unloadMessage can flag the agent's subscriptions as
      // loaded.
      agentLoad = true;
    }
    else {
      // only one subscription is being retrieved --> now remove THIS one (if existing) from the agent node and reinsert the one retrieved subscriptions 
      broker.clearSubscriptions(agent, subscription);
    }
    
    // Prepare Query object
    query.setString("subscriptionName", subscription);
    
    setState(UNLOAD);
    infoExchange.enqueue(this);
  }
  
  /**
   * Unloads the response message and saves the information to the object
   * instance.
   * 
   * @return boolean value <b>true</b>, if the unload of the message was successful
   */
  @Override
  public boolean unloadMessage() {
    AbstractQuery query = (AbstractQuery) getQuery();
    InfoExchange exchange = getExchange();
    boolean unloaded = false;
    if (exchange.checkResult(query)) {
      Request request = exchange.getRequest();
      Result result = query.getResult();
      // A DataNotFoundException raised anywhere in this block skips adding subscriptions to the
      // broker and storing subscriptionList. unloaded still becomes true afterwards.
      try {
        Context[] context = result.getContexts("subscription");
        PropertyMap[] subscriptions = new PropertyMap[context.length];
        for (int i=0; i<context.length; i++) {
          subscriptions[i] = new PropertyMap();
          String subscrName = context[i].getString("subscriptionName");
          subscriptions[i].put("name", subscrName);  // Name
          subscriptions[i].put("description", context[i].getString("subscriptionDesc"));  // Description
          String sourceId = context[i].getString("publisherID");  // Source ID
          String sourceDesc = context[i].getString("publisherDesc");  // Source Description
          String pendingSourceId = context[i].getString("publisherPendingID");  // Pending Source ID
          String pendingSourceDesc = context[i].getString("publisherPendingDesc");  // Pending Source Description
          subscriptions[i].put("sourceId", sourceId);  // Source ID
          subscriptions[i].put("sourceDescription", sourceDesc);  // Source Description
          subscriptions[i].put("pendingSourceId", pendingSourceId);  // Pending Source ID
          subscriptions[i].put("pendingSourceDescription", pendingSourceDesc);  // Pending Source Description
          subscriptions[i].put("osPlatformName", context[i].getString("osPlatformName"));  // OS Platform name
          subscriptions[i].put("commProtocol", context[i].getString("commProtocol"));  // Communication Protocol
          subscriptions[i].put("dbPlatformName", context[i].getString("dbPlatformName"));  // Database Platform
          subscriptions[i].put("version", context[i].getString("subscriptionVersion"));  // Version
          subscriptions[i].put("codePage", new Integer(context[i].getInt("codePage")));  // Code Page
          subscriptions[i].put("groupName", context[i].getString("subscriptionGroupName"));  // Subscription Group Name
          String dbId = context[i].getString("databaseID");
          subscriptions[i].put("dbId", dbId);
          String dbUsername = context[i].getString("dbUserName");
          AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
          // With feature (1, 15) at 0, the username and password are stored after
          // Encryptor.encryptAndEncode. Any other value stores them as received.
          int featureCertificate = capabilities.getFeatureIntValue(1, 15);
          if (featureCertificate == 0) {
            // agent without this feature: username/password need to be encrypted
            dbUsername = Encryptor.encryptAndEncode(dbUsername);
          }
          subscriptions[i].put("dbUsername", dbUsername);  // Database Username
          String dbPassword = context[i].getString("dbUserPwd");
          if (featureCertificate == 0) {
            // agent without this feature: username/password need to be encrypted
            dbPassword = Encryptor.encryptAndEncode(dbPassword);
          }
          subscriptions[i].put("dbPassword", dbPassword);  // Database Password
          subscriptions[i].put("location", context[i].getString("subscriptionLoc"));
          subscriptions[i].put("device", context[i].getString("subscriptionDevice"));  // Target Device
          subscriptions[i].put("netId", context[i].getString("subscriptionNetID"));  // Target Network-ID  
          subscriptions[i].put("dbPath", context[i].getString("dbPath"));  // instance path
          subscriptions[i].put("port", new Integer(context[i].getInt("subscriptionPort")));  // Target port
          subscriptions[i].put("sourceLocation", context[i].getString("PublisherLoc"));  // Source Location
          subscriptions[i].put("sourcePort", new Integer(context[i].getInt("publisherPort")));  // Source port
          if (recursivePreventionSupported) {
            subscriptions[i].put("relatedSubscription", context[i].getString("relatedSubscription"));  // Related Subscription Name
          }
          if (persistencySupported) {
            byte persistency = context[i].getByte("SubscriptionPersistency");  // Persistency
            boolean persist = false;
            // Any positive byte means persistent, while 0 and negative values give false, e.g. 1
            // gives true and -1 gives false.
            if (persistency > 0) {
              persist = true;
            }
            subscriptions[i].put("subscriptionPersistency", persist);
          }
          if (continueOnErrorSupported) {
            // These byte values are stored as read, without conversion.
            subscriptions[i].put("errorHandlingForMirror", context[i].getByte("SubscriptionMirrorContinueOnError"));
            subscriptions[i].put("errorHandlingForRefresh", context[i].getByte("SubscriptionRefreshContinueOnError"));
          }
          if (transferableWork) {
            subscriptions[i].put("transferableWork", context[i].getByte("SubscriptionTransferableWork"));
            subscriptions[i].put("mbcsState", context[i].getByte("MBCSState"));
          }
          if (minimizeNetworkLoad) {
            subscriptions[i].put("minimizeNetworkLoad", context[i].getByte("SubscriptionMinimizeNetworkLoad"));
          }
          if (agent.isOracleV52()) {
            // Oracle 5.2 agents: hide group name, device and network ID
            if ((pendingSourceId != null) && (pendingSourceId.length() > 0)) {
              // Source info is blanked only when both IDs are non-empty and differ, e.g. source
              // "A" with pending "B". An empty source ID or a matching pending ID keeps it.
              if ((sourceId != null) && (sourceId.length() > 0) && !sourceId.equals(pendingSourceId)) {
                // pending source differs from the current one -> remove source info 
                subscriptions[i].put("sourceId", "");
                subscriptions[i].put("sourceDescription", "");
              }
            }
            subscriptions[i].put("groupName", "");  // Subscription Group Name
            subscriptions[i].put("device", "");  // Target Device
            subscriptions[i].put("netId", "");  // Target Network-ID  
          }
        }
        // Subscriptions reach the broker only after every context was converted, so a failure part
        // way through adds none of them.
        broker.addSubscriptions(agent, subscriptions, true);
        if (agentLoad) {
          // Set only on a full reload, when no subscription name was requested.
          agent.setSourceSubscriptionsLoaded(true);
        }
        PropertyMap requestProperties = request.getProperties();
        // The same array given to the broker is also stored in the request as subscriptionList.
        requestProperties.put("subscriptionList", subscriptions);
      }
      catch (DataNotFoundException e) {
        // no subscriptions returned
      }
      unloaded = true;
    }
    return unloaded;
  }
}
