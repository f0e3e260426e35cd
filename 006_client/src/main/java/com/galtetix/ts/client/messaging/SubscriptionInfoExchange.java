/*
 * Runs subscription requests as small step machines over agent messages. The public
 * performNextStep is called repeatedly. When the inherited performNextStep allows it, the request
 * type picks one private do-method. Each do-method works off the inherited step counter: on step 0
 * it creates the exchanges array and sets numSteps to 2, on step 1 it fills the query from the
 * request's property map and enqueues it, and on step 2 it checks the reply, copies result fields
 * back into that map and returns true. Step is incremented on every call, so calls must come in
 * order, and results are only in the request properties after the call that returns true.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1046;
import com.galtetix.ea.api.messaging.Query_1047;
import com.galtetix.ea.api.messaging.Query_1048;
import com.galtetix.ea.api.messaging.Query_2002;
import com.galtetix.ea.api.messaging.Query_2004;
import com.galtetix.ea.api.messaging.Query_2041;
import com.galtetix.ea.api.messaging.Query_2042;
import com.galtetix.ea.api.messaging.Query_2068;
import com.galtetix.ea.api.messaging.Query_2069;
import com.galtetix.ea.api.messaging.Query_2211;
import com.galtetix.ea.api.messaging.Query_2212;
import com.galtetix.ea.api.messaging.Query_2213;
import com.galtetix.ea.api.messaging.Query_2214;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * InfoExchange for getting subscription information
 *
 */
public class SubscriptionInfoExchange extends InfoExchange
{

  public SubscriptionInfoExchange(MessageBroker broker, Request request)
  {
    super(broker, request);
    String requestType = request.getRequestType();

    // Only forced access-parameter requests clear the inherited requiresAgentConnection flag;
    // every other request type keeps whatever the superclass constructor set.
    if(requestType == "REQUEST_GET_ACCESS_PARAMETERS_FORCED")
      requiresAgentConnection = false;
  }

  /**
   * @return true if finished
   */
  @SuppressWarnings("java:S3776")
  private boolean doGetAccessParameters()
  {
    boolean finished = false;

    // Step 0 only prepares: one exchange holding a Query0014 built on dummyDataSource, with
    // numSteps set to 2 so the counter runs through 0, 1 and 2.
    if (step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      // The exchange and its query survive between calls only through the exchanges field, which
      // is replaced each time a step 0 runs.
      exchanges[0].setQuery(new Query0014(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)  // setup and send get access parameters query
    {
      // Step 1 reuses the query created in step 0, so step 0 must already have run on this
      // instance; every field has to be set before enqueue hands the exchange on.
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
      // fill agent
      query.setAgentID(hackAgentId);
      // fill msg format version
      query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

      // fill datastore name
      PropertyMap requestProperties = request.getProperties();
      // The request's dataStoreName entry is sent in the agentName field of the query.
      String agentName = (String)requestProperties.get("dataStoreName");
      query.setString("agentName", agentName);

      enqueue(messageExchange);
    }
    else if (step == 2) // evaluate replies of get access parameters query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      // Properties are only written when checkResult accepts the reply; on a rejected reply the
      // request keeps its old access values, but the method still reports completion.
      if (checkResult(query))
      {
        Result result = query.getResult();
        // save access parameters of data store
        PropertyMap requestProperties = request.getProperties();

        // String fields default to the empty string when absent from the result, so after an
        // accepted reply the three database entries are always set.
        requestProperties.put("dataStoreDbName", result.getString("databaseID", ""));
        requestProperties.put("dataStoreDbOwnerName", result.getString("dbUserName", ""));
        requestProperties.put("dataStoreDbOwnerPassword", result.getString("dbUserPwd", ""));
        // Each flag is true only for a byte value of exactly 1: a missing field falls back to 0
        // and gives false, and a value such as 2 also gives false.
        boolean flag = result.getByte(Query0008.reserved, (byte) 0) == 1;
        requestProperties.put("dataStoreAlwaysPrompt", flag);
        flag = result.getByte(Query0008.showParams, (byte) 0) == 1;
        requestProperties.put("dataStoreShowParams", flag);
        flag = result.getByte(Query0008.writeProtectedParams, (byte) 0) == 1;
        requestProperties.put("dataStoreWriteProtectedParams", flag);
        flag = result.getByte("saveDBPwd", (byte) 0) == 1;
        requestProperties.put("dataStoreSavePassword", flag);
      }
      finished = true;
    }
    // Incremented on every call, including the final one, so a further call would arrive with step
    // 3, match no branch and return false; the assertion in performNextStep catches that case when
    // assertions are enabled.
    step++; // do next step if necessary
    return finished;
  }

  /**
   * @return true if finished
   */
  @SuppressWarnings("java:S3776")
  private boolean doAddNewSubscription(boolean newSub)
  {
    // newSub picks the query type: true builds a Query_2002 for a new subscription and false a
    // Query_2004 for modifying one; both get the same capability flags here and the same fields in
    // step 1.
    boolean finished = false;

    if (step == 0)
    {
      exchanges = new MessageExchange[2];
      exchanges[0] = new MessageExchange(this);
      // The agent is looked up from the dataStoreHandle property and used at once, so the handle
      // must resolve to a located agent or the capability reads below fail.
      String agentHandle = request.getProperties().getString("dataStoreHandle");
      Agent agent = broker.locateAgent(agentHandle);
      boolean supportPersistency = false;
      boolean supportErrorHandling = false;
      boolean supportTransferableWork = false;
      boolean supportMinimizeNetworkLoad = false;

      // check if the subscriptionPersistency, errorhandling, transferablework are supported by the data store
      int feature = agent.getMessageCapabilities().getFeatureIntValue(2, 26);
      // A capability counts as supported only when the feature value is exactly 1, so a value of 0
      // or 2 for feature (2, 26) leaves persistency unsupported. Features (2, 26), (2, 27), (1,
      // 21) and (1, 37) feed the persistency, error-handling, transferable-work and
      // minimize-network-load flags, in that order.
      if (feature == 1)
        supportPersistency = true;
      feature = agent.getMessageCapabilities().getFeatureIntValue(2, 27);
      if (feature == 1)
        supportErrorHandling = true;
      feature = agent.getMessageCapabilities().getFeatureIntValue(1, 21);
      if(feature == 1)
        supportTransferableWork = true;
      feature = agent.getMessageCapabilities().getFeatureIntValue(1, 37);
      if(feature == 1)
        supportMinimizeNetworkLoad = true;
      if(newSub)
      {
        Query_2002 query2002 = new Query_2002(dummyDataSource);

        query2002.setPersistencyCapabilities(supportPersistency);
        query2002.setContinueOnErrorCapabilities(supportErrorHandling);
        query2002.setTransferableWorkCapabilities(supportTransferableWork);
        query2002.setMinimizeNetworkLoadCapabilities(supportMinimizeNetworkLoad);
        // The chosen query is stored in the exchange so that steps 1 and 2 can fetch it back
        // through getQuery and cast it to AbstractQuery.
        exchanges[0].setQuery(query2002);
      }
      else
      {
        Query_2004 query2004 = new Query_2004(dummyDataSource);

        query2004.setPersistencyCapabilities(supportPersistency);
        query2004.setContinueOnErrorCapabilities(supportErrorHandling);
        query2004.setTransferableWorkCapabilities(supportTransferableWork);
        query2004.setMinimizeNetworkLoadCapabilities(supportMinimizeNetworkLoad);
        exchanges[0].setQuery(query2004);
      }

      numSteps = 2;
    }
    else if (step == 1)
    {
      // Every value is read again from the request properties at send time, so the values sent are
      // those in the map when step 1 runs, not when step 0 ran.
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      query.setAgentID(hackAgentId);
      query.setInt("msgFormatVersion", MSG_FORMAT_VERSION); // version
      PropertyMap requestProperties = request.getProperties();
      String subscriptionName = (String) requestProperties.get("name");
      String subscriptionDesc = (String) requestProperties.get("description");
      String srcId = (String) requestProperties.get("sourceId");
      String srcDesc = (String) requestProperties.get("sourceDescription");
      String srcPendingId = (String) requestProperties.get("pendingSourceId");
      String srcPendingDesc = (String) requestProperties.get("pendingSourceDescription");
      String os = (String) requestProperties.get("osPlatformName");
      String protocol = (String) requestProperties.get("commProtocol");
      String dbType = (String) requestProperties.get("dbPlatformName");
      String version = (String) requestProperties.get("version");
      // An empty or missing version is replaced by AUTO before it is sent as subscriptionVersion.
      if (version == null || version.length() == 0)
        version = "AUTO";
      Integer codepage = (Integer) requestProperties.get("codePage");
      String group = (String) requestProperties.get("groupName");
      String dbName = (String) requestProperties.get("dbId");
      String dbUser = (String) requestProperties.get("dbUsername");
      String tgtHost = (String) requestProperties.get("location");
      String tgtDevice = (String) requestProperties.get("device");
      String tgtNetId = (String) requestProperties.get("netId");
      String tgtDBLib = (String) requestProperties.get("dbPath");
      Integer tgtPort = (Integer) requestProperties.get("port");
      String srcHost = (String) requestProperties.get("sourceLocation");
      Integer srcPort = (Integer) requestProperties.get("sourcePort");
      String propagation = (String) requestProperties.get("relatedSubscription");
      // A missing related subscription is sent as an empty string instead of null.
      if (propagation == null)
        propagation = "";
      String dbPass = (String)requestProperties.get("dbPassword");
      String agentHandle = request.getProperties().getString("dataStoreHandle");
      // The agent is located a second time because step 0 keeps only the query, not the agent or
      // its capabilities.
      Agent agent = broker.locateAgent(agentHandle);
      AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

      // agents without this feature get the credentials in plain form
      int feature = capabilities.getFeatureIntValue(1, 15);
      // When feature (1, 15) is 0, the stored password is decoded and decrypted here, and a value
      // that cannot be decrypted is replaced by the empty string. Any other feature value sends
      // the stored value unchanged.
      if(feature == 0)
      {
        try
        {
          dbPass = Encryptor.decodeAndDecrypt(dbPass);
        }
        catch (EncryptedDataException e)
        {
          dbPass = "";
        }
      }

      query.setString("subscriptionName", subscriptionName);
      query.setString("subscriptionDesc", subscriptionDesc);
      query.setString("publisherID", srcId);
      query.setString("publisherDesc", srcDesc);
      query.setString("publisherPendingID", srcPendingId);
      query.setString("publisherPendingDesc", srcPendingDesc);
      query.setString("osPlatformName", os);
      query.setString("commProtocol", protocol);
      query.setString("dbPlatformName", dbType);
      query.setString("subscriptionVersion", version);
      query.setInt("codePage", codepage);
      query.setString("subscriptionGroupName", group);
      // dbType must be non-null here because equals is called on it. For the two DB2 platform
      // names, a null database id, user or password becomes an empty string; for any other
      // platform they may stay null.
      if (dbType.equals("DB2/400") || dbType.equals("DB2/MVS"))
      {
        if (dbName == null)
        {
          dbName = "";
        }
        if (dbUser == null)
        {
          dbUser = "";
        }
        if (dbPass == null)
        {
          dbPass = "";
        }
      }
      query.setString("databaseID", dbName);

      // The user name is decrypted under the same feature test as the password, but only after the
      // DB2 defaulting. For DB2 platforms a null user is therefore first turned into an empty
      // string and then passed to decodeAndDecrypt.
      if(feature == 0)
      {
        try
        {
          dbUser = Encryptor.decodeAndDecrypt(dbUser);
        }
        catch (EncryptedDataException e)
        {
          dbUser = "";
        }
      }
      query.setString("dbUserName", dbUser);
      query.setString("dbUserPwd", dbPass);
      query.setString("subscriptionLoc", tgtHost);
      query.setString("subscriptionDevice", tgtDevice);
      query.setString("subscriptionNetID", tgtNetId);
      query.setString("dbPath", tgtDBLib);
      query.setInt("subscriptionPort", tgtPort);
      query.setString("PublisherLoc", srcHost);
      query.setInt("publisherPort", srcPort);
      query.setString("relatedSubscription", propagation);

      // Persistency comes from a boolean property and is sent as byte 1 or 0. The error-handling,
      // transferable-work and network-load settings pass through as the bytes stored in the
      // properties.
      boolean isPersistent = requestProperties.getBoolean("subscriptionPersistency");
      query.setByte("SubscriptionPersistency", isPersistent?(byte)1:(byte)0);
      query.setByte("SubscriptionMirrorContinueOnError", requestProperties.getByte("errorHandlingForMirror"));
      query.setByte("SubscriptionRefreshContinueOnError", requestProperties.getByte("errorHandlingForRefresh"));
      query.setByte("SubscriptionTransferableWork", requestProperties.getByte("transferableWork"));
      // MBCSState is only sent for new subscriptions, and only when the Query_2002 reports MBCS
      // auto-mapping support; modify requests never carry it.
      if(query instanceof Query_2002 && ((Query_2002)query).isMBCSAutoMappingSupported())
        query.setByte("MBCSState", requestProperties.getByte("mbcsState"));
      query.setByte("SubscriptionMinimizeNetworkLoad", requestProperties.getByte("minimizeNetworkLoad"));

      enqueue(messageExchange);
    }
    else if (step == 2) 
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      // The outcome of checkResult is not used here: the add or modify request finishes either
      // way, and no properties are written back.
      checkResult(query);
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doGetRelatedSourceSystemNames()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      // Uses a single Query_2042 exchange. Step 1 only sets the agent id before enqueueing,
      // because this query takes no request properties.
      exchanges[0].setQuery(new Query_2042(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

      if(checkResult(query))
      {
        Result result = query.getResult();
        PropertyMap requestProperties = request.getProperties();
        // When the reply holds no relatedSubscription values, an empty array is stored, so after
        // an accepted reply readers of dataStoreRelatedSubscriptionNames get an array, not null.
        requestProperties.put("dataStoreRelatedSubscriptionNames",  result.getStrings("relatedSubscription", new String[0]));
      }
      finished = true;
    }
    step++;
    return finished;
  }


  /**
   * @return true if finished
   */
  private boolean doSetSubscriptionLock()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1047(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      // User, lock type and comment come straight from the request properties; these three keys
      // are the ones doGetSubscriptionLockHistory writes into each history entry.
      query.setString("userName", requestProperties.getString("subscriptionLockUser"));
      query.setByte("flag", requestProperties.getByte("subscriptionLockType"));
      query.setString("comment", requestProperties.getString("subscriptionLockComment"));
      // dataStoreType is sent as repRoleType and also decides which identifier goes into the
      // subscription list: 0 sends the subscription name and any other value sends sourceId, so
      // type 1 adds the sourceId string.
      byte type = requestProperties.getByte("dataStoreType");
      query.setByte("repRoleType", type);
      // role type 0: source data store
      if(type == 0)
        query.addString("subscription", requestProperties.getString("name"));
      else
        query.addString("subscription", requestProperties.getString("sourceId"));
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

      // The reply is checked but nothing is copied back; the lock change finishes either way.
      checkResult(query);
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doSetTemporalTablesHandlingType()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2211(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      // The temporalTablesHandleType byte is sent under the field name subscriptionTempotralType,
      // the same name doGetTemporalTablesHandligType reads back into that property.
      query.setString("subscriptionName", requestProperties.getString("name"));
      query.setByte("subscriptionTempotralType", requestProperties.getByte("temporalTablesHandleType"));
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();

      checkResult(query);
      finished = true;
    }
    step++;
    return finished;
  }


  /**
   * @return true if finished
   */
  private boolean doGetClassicEventPublisherProperties()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2068(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      query.setString("subscriptionName", requestProperties.getString("name"));
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // The result is read whatever checkResult returns. Every field is fetched with a default, so
      // absent values become 0 or the empty string before being stored.
      checkResult(query);
      PropertyMap requestProperties = request.getProperties();
      // get info from result and put into property map
      Result result = query.getResult();
      byte publishingFormat = result.getByte("PublishingFormat", (byte)0);
      byte messageContent = result.getByte("MessageContent", (byte)0);
      int maxMessageSize = result.getInt("MaxMessageSize", 0);
      String queue = result.getString("TargetQueue", "");
      String topic = result.getString("Topic", "");
      // The five publisher keys written here are the ones doSetClassicEventPublisherProperties
      // reads, so a get followed by a set sends the values back under the same query fields.
      requestProperties.put("publisherPublishingFormat", publishingFormat);
      requestProperties.put("publisherMessageContent", messageContent);
      requestProperties.put("publisherMaxMessageSize", maxMessageSize);
      requestProperties.put("publisherTargetQueue", queue);
      requestProperties.put("publisherTopic", topic);
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doSetClassicEventPublisherProperties()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2069(dummyDataSource));
      numSteps = 2;
    }  
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      query.setAgentID(hackAgentId);
      query.setString("subscriptionName", requestProperties.getString("name"));
      // Each property is copied into the query field that the get reply uses, for example
      // publisherMaxMessageSize into MaxMessageSize.
      byte publishingFormat = requestProperties.getByte("publisherPublishingFormat");
      query.setByte("PublishingFormat", publishingFormat);
      byte messageContent = requestProperties.getByte("publisherMessageContent");
      query.setByte("MessageContent", messageContent);
      int maxMessageSize = requestProperties.getInt("publisherMaxMessageSize");
      query.setInt("MaxMessageSize", maxMessageSize);
      String queue = requestProperties.getString("publisherTargetQueue");
      query.setString("TargetQueue", queue);
      String topic = requestProperties.getString("publisherTopic");
      query.setString("Topic", topic);
      enqueue(messageExchange);
    }
    else if(step == 2) // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      checkResult(query);
      finished  = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doGetConfluentProperties()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2214(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      query.setString("subscriptionName", requestProperties.getString("name"));
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      checkResult(query);
      PropertyMap requestProperties = request.getProperties();
      // get info from result and put into property map
      Result result = query.getResult();
      // get Confluent service
      String confluentHost = "";
      int confluentPort = 0;
      // The encrypted flags start at -1, so they end up false unless a matching service reports
      // exactly 1. When no service of a type is present, its host and port are stored as the empty
      // string and 0.
      byte confluentEncrypted = -1;
      String topicPrefix = "";
      // get Schema Registry
      String schemaRegHost = "";
      int schemaRegPort = 0;
      byte schemaRegEncrypted = -1;
      // Without a restServices entry all defaults are stored. Each service is classified by
      // restServiceType, and types other than 1 and 2 are ignored. If two services share a type,
      // the later one overwrites the earlier values.
      if(result.hasData("restServices"))
      {
        try
        {
          Context[] services = result.getContexts("restServices");
          for(int i=0; i < services.length; i++)
          {
            int type = services[i].getInt("restServiceType");
            // rest service type 1: Confluent Kafka, 2: schema registry
            if(type == 1)
            {
              confluentHost = services[i].getString("hostname");
              confluentPort = services[i].getInt("port");
              confluentEncrypted = services[i].getByte("encrypted");
              // get option
              if(services[i].hasData("options"))
              {
                Context[] options = services[i].getContexts("options");
                for(int m=0; m < options.length; m++)
                {
                  String key = options[m].getString("propertyKey");
                  // The option key is matched ignoring case, and the loop stops at the first
                  // match, so with options topicPrefix=a and TOPICPREFIX=b the prefix becomes a.
                  if(key.equalsIgnoreCase("topicPrefix"))
                  {
                    topicPrefix = options[m].getString("propertyValue");
                    break;
                  }
                }
              }
            }
            else if(type == 2)
            {
              schemaRegHost = services[i].getString("hostname");
              schemaRegPort = services[i].getInt("port");
              schemaRegEncrypted = services[i].getByte("encrypted");
            }
          }
        }
        catch(DataNotFoundException e)
        {
          // do nothing
        }
      }
      // A DataNotFoundException from any getter ends the scan: values already assigned keep them
      // and the rest stay at their defaults. If the hostname read of a type 1 service throws, its
      // port and encrypted byte are never read, so an empty host, port 0 and encrypted false are
      // stored.
      requestProperties.put("confluentKafkaHost", confluentHost);
      requestProperties.put("confluentKafkaPort", confluentPort);
      // Only a byte of exactly 1 becomes true; both the -1 default and 0 store false.
      requestProperties.put("confluentEncrypted", (confluentEncrypted == 1));
      requestProperties.put("confluentTopicPrefix", topicPrefix);
      requestProperties.put("confluentSchemaRegistryHost", schemaRegHost);
      requestProperties.put("confluentSchemaRegistryPort", schemaRegPort);
      requestProperties.put("confluentSchemaRegistryEncrypted", (schemaRegEncrypted == 1));
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doSetConfluentProperties()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2213(dummyDataSource));
      numSteps = 2;
    }  
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      PropertyMap requestProperties = request.getProperties();
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      query.setAgentID(hackAgentId);
      query.setString("subscriptionName", requestProperties.getString("name"));
      // set confluent service
      Context confluentContext = new DefaultContext();
      confluentContext.setString("hostname", requestProperties.getString("confluentKafkaHost"));
      confluentContext.setInt("port", requestProperties.getInt("confluentKafkaPort"));
      // Booleans from the properties are sent as byte 1 for true and 0 for false, the inverse of
      // the exactly-1 test on the read side.
      confluentContext.setByte("encrypted", (requestProperties.getBoolean("confluentEncrypted") ? new Byte((byte)1) : new Byte((byte)0)));
      confluentContext.setInt("restServiceType", 1);
      confluentContext.setByte("restServiceProtocol", (byte) 1);
      // options
      Context optionContext = new DefaultContext();
      // The topicPrefix option is attached unconditionally, using the same key that
      // doGetConfluentProperties looks for when reading options back.
      optionContext.setString("propertyKey", "topicPrefix");
      optionContext.setString("propertyValue", requestProperties.getString("confluentTopicPrefix"));
      confluentContext.addContext("options", optionContext);
      query.addContext("restServices", confluentContext);
      // set schema registry service
      Context schemaRegContext = new DefaultContext();
      schemaRegContext.setString("hostname", requestProperties.getString("confluentSchemaRegistryHost"));
      schemaRegContext.setInt("port", requestProperties.getInt("confluentSchemaRegistryPort"));
      schemaRegContext.setByte("encrypted", (requestProperties.getBoolean("confluentSchemaRegistryEncrypted") ? (byte)1 : (byte)0));
      schemaRegContext.setInt("restServiceType", 2);
      schemaRegContext.setByte("restServiceProtocol", (byte) 1);
      query.addContext("restServices", schemaRegContext);

      enqueue(messageExchange);
    }
    else if(step == 2) // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      checkResult(query);
      finished  = true;
    }
    step++;
    return finished;
  }

  @Override
  @SuppressWarnings("java:S3776")
  public boolean performNextStep()
  {
    // finished starts true, so with assertions disabled an unrecognised request type ends the
    // exchange on the first permitted call.
    boolean finished = true;
    // The request-specific work only runs when the inherited performNextStep returns true;
    // otherwise this call reports not finished and no do-method runs, so this class does not
    // advance step.
    if(super.performNextStep())
    {
      // Guards against calls after a do-method has finished: each do-method leaves step at 3 after
      // its final call, which exceeds numSteps of 2.
      assert step <= numSteps : "too many steps " + step + " >= " +   numSteps;

      String requestType = request.getRequestType();

      // Each request type maps to one do-method; add and modify share doAddNewSubscription and
      // differ only in the newSub argument.
      if(requestType == "REQUEST_ADD_NEW_SUBSCRIPTION")
        finished = doAddNewSubscription(true);
      else if(requestType == "REQUEST_MODIFY_SUBSCRIPTION")
        finished = doAddNewSubscription(false);
      else if(requestType == "REQUEST_GET_ACCESS_PARAMETERS_FORCED")
        finished = doGetAccessParameters();
      else if(requestType == "REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES")
        finished = doGetRelatedSourceSystemNames();
      else if(requestType == "REQUEST_RENAME_SUBSCRIPTION")
        finished = doRenameSubscription();
      else if(requestType == "REQUEST_SUBSCRIPTION_INFO")
        finished = doGetSubscriptionInfo();
      else if(requestType == "REQUEST_SUBSCRIPTION_LOCK_HISTORY")
        finished = doGetSubscriptionLockHistory();
      else if(requestType == "REQUEST_MODIFY_SUBSCRIPTION_LOCK")
        finished = doSetSubscriptionLock();
      else if(requestType == "REQUEST_GET_SUBSCRIPTION_LOCKS")
        finished = doGetSubscriptionLocks();
      else if(requestType == "REQUEST_GET_TEMPORAL_HANDLING_TYPE")
        finished = doGetTemporalTablesHandligType();
      else if(requestType == "REQUEST_SET_TEMPORAL_HANDLING_TYPE")
        finished = doSetTemporalTablesHandlingType();
      else if(requestType == "REQUEST_GET_CLASSIC_EVENT_PUBLISHER_PROPERTIES")
        finished = doGetClassicEventPublisherProperties();
      else if(requestType == "REQUEST_SET_CLASSIC_EVENT_PUBLISHER_PROPERTIES")
        finished = doSetClassicEventPublisherProperties();
      else if(requestType == "REQUEST_GET_CONFLUENT_PROPERTIES")
        finished = doGetConfluentProperties();
      else if(requestType == "REQUEST_SET_CONFLUENT_PROPERTIES")
        finished = doSetConfluentProperties();
      else
        assert false:"Unknown request type " + requestType;
    }
    else finished = false;
    // True only after the selected do-method completes its evaluation step, or at once for an
    // unrecognised type with assertions off.
    return finished;
  }

    /**
   * @return true if finished
   */
  private boolean doRenameSubscription()
  {
    boolean finished = false;

    if(step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2041(dummyDataSource));
      numSteps = 2;
    }
    else if(step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      query.setAgentID(hackAgentId);
      PropertyMap requestProperties = request.getProperties();
      // The current and new names come from the name and newName properties. The reply is only
      // checked, and nothing is copied back.
      String subscriptionName = requestProperties.getString("name");
      String newSubscriptionName = requestProperties.getString("newName");

      query.setString("subscriptionName", subscriptionName);
      query.setString("newSubscriptionName", newSubscriptionName);
      enqueue(messageExchange);
    }
    else if(step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
      checkResult(query);
      finished = true;
    }
    step++;
    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doGetSubscriptionLocks()
  {
    boolean finished = false;

    if (step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1046(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      PropertyMap requestProperties = request.getProperties();
      // dataStoreISAsSource picks repRoleType 0 for a source data store and 1 otherwise. The same
      // property later decides which list the reply is stored in, so it must not change between
      // step 1 and step 2.
      if (requestProperties.getBoolean("dataStoreISAsSource"))
      {
        query.setByte("repRoleType", (byte) 0);
      }
      else
      {
        query.setByte("repRoleType", (byte) 1);
      }
      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);
      enqueue(messageExchange);
    }
    else if (step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      if (checkResult(query))
      {
        Result result = query.getResult();
        // get all locks
        Context[] contexts =  result.getContexts("lock", null);
        PropertyMap[] map = null;
        // convert to property maps
        if(contexts != null)
        {
          map = new PropertyMap[contexts.length];
          for(int i=0; i < contexts.length; i++)
          {
            map[i] = new PropertyMap();
            map[i].put("name", contexts[i].getString("subscription", null));
            map[i].put("dataStoreUsername", contexts[i].getString("userName", null));
          }
        }
        // put result into target/source type specific list
        PropertyMap requestProperties = request.getProperties();
        if (requestProperties.getBoolean("dataStoreISAsSource"))
          requestProperties.put("subscriptionLockSourceList", map);
        else
          requestProperties.put("subscriptionLockTargetList", map);

      }
      finished = true;
    }

    step++; // do next step if necessary

    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doGetSubscriptionInfo()
  {
    boolean finished = false;

    if (step == 0)
    {
      exchanges = new MessageExchange[1];
      // This request delegates to ExchangeGetSubscriptionInfo, built with the broker. No query or
      // checkResult call appears here, so reply handling lies entirely in that exchange.
      exchanges[0] = new ExchangeGetSubscriptionInfo(this, broker);
      numSteps = 2;
    }
    else if (step == 1)  // setup and send query
    {
      // sendMessage is called on the exchange directly instead of going through enqueue as the
      // other requests do.
      exchanges[0].sendMessage();
    }
    else if (step == 2)  // evaluate reply
    {
      exchanges[0].unloadMessage();
      finished = true;
    }

    step++; // do next step if necessary

    return finished;
  }


  /**
   * @return true if finished
   */
  private boolean doGetTemporalTablesHandligType()
  {
    boolean finished = false;

    if (step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_2212(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
      query.setAgentID(hackAgentId);
      PropertyMap properties = request.getProperties();
      String subscriptionName = properties.getString("name");
      query.setString("subscriptionName", subscriptionName);
      enqueue(messageExchange);
    }
    else if (step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
      if(checkResult(query))
      {
        PropertyMap properties = request.getProperties();
        Result result = query.getResult();
        // An accepted reply without the field stores 0; a rejected reply leaves
        // temporalTablesHandleType as it was.
        byte type = result.getByte("subscriptionTempotralType", (byte) 0);
        properties.put("temporalTablesHandleType", type);
      }
      finished = true;
    }

    step++; // do next step if necessary

    return finished;
  }

  /**
   * @return true if finished
   */
  private boolean doGetSubscriptionLockHistory()
  {
    boolean finished = false;

    if (step == 0)
    {
      exchanges = new MessageExchange[1];
      exchanges[0] = new MessageExchange(this);
      exchanges[0].setQuery(new Query_1048(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)  // setup and send query
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      // hack: set hackAgentID first
      query.setAgentID(hackAgentId);

      PropertyMap requestProperties = request.getProperties();

      // The agent type is sent as repRoleType, and the maximum record count travels in the flag
      // field, so a count of 5 sets flag to 5.
      byte agentType = requestProperties.getByte("subscriptionLockHistoryAgentType");
      String subscriptionName = requestProperties.getString("name");
      int num = requestProperties.getInt("subscriptionLockHistoryMaxNumRecords");

      query.setByte("repRoleType", agentType);
      query.setString("subscription", subscriptionName);
      query.setInt("flag", num);

      enqueue(messageExchange);
    }
    else if (step == 2)  // evaluate reply
    {
      MessageExchange messageExchange = exchanges[0];
      AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

      if (checkResult(query))
      {
        Result result = query.getResult();
        // get_lock_history
        PropertyMap[] list =null;
        PropertyMap properties = request.getProperties();

        // Each lock context becomes one map, with a missing timestamp, user, flag or comment
        // defaulting to 0, the empty string, 0 or the empty string. Unlike doGetSubscriptionLocks,
        // an absent lock list stores an empty array rather than null.
        Context[] contexts =  result.getContexts("lock", null);
        if(contexts != null)
        {
          list = new PropertyMap[contexts.length];
          for(int i=0; i < contexts.length; i++)
          {
            list[i] = new PropertyMap();
            long timestamp = contexts[i].getLong("timestamp", 0L);
            String user = contexts[i].getString("userName", "");
            byte lockFlag = contexts[i].getByte("flag", (byte)0);
            String comment = contexts[i].getString("comment", "");
            list[i].put("subscriptionLockTimestamp", new Long(timestamp));
            list[i].put("subscriptionLockUser", user);
            list[i].put("subscriptionLockType", new Byte(lockFlag));
            list[i].put("subscriptionLockComment", comment);
          }
        }
        else
          list = new PropertyMap[0];
        // put result into request properties
        properties.put("subscriptionLockHistoryList", list);

      }
      finished = true;
    }

    step++; // do next step if necessary

    return finished;
  }

}
