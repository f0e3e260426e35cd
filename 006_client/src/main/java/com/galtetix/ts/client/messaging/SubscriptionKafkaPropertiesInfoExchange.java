/*
 * Reads or writes the Kafka and schema-registry connection settings of a subscription source,
 * depending on the request type. performNextStep is called repeatedly, and each call runs one step
 * of the chosen method, then advances the shared step counter. Step 0 builds a single message
 * exchange. Step 1 fills the query from the request's PropertyMap and enqueues it. Step 2 checks
 * the reply. The get path copies the reply into the PropertyMap, and the set path builds its query
 * from the same property keys, so the two stay symmetric.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3065;
import com.galtetix.ea.api.messaging.Query_3066;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

public class SubscriptionKafkaPropertiesInfoExchange extends InfoExchange {

	public SubscriptionKafkaPropertiesInfoExchange(MessageBroker broker,
            Request request) {
        super(broker, request);
    }
	
	/**
	 * Returns true only on step 2, after the Query_3065 reply has been unpacked into request
	 * properties; steps 0 and 1 return false so the exchange is called again.
	 */
	private boolean doGetKafkaTargetConfluentProperties()
	{
		boolean finished = false;

		if (step == 0)
        {
            exchanges = new MessageExchange[1];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3065(this.dummyDataSource));

            // Steps run 0, 1, 2; the assert in performNextStep checks step against this count.
            numSteps = 2;           
        }
        else if (step == 1)
        {
            MessageExchange msgExchange = exchanges[0];
            Request request = this.request;
            PropertyMap properties = request.getProperties();
            AbstractQuery query = (AbstractQuery) msgExchange.getQuery();

            // Specify the hardcoded agent id for this particular query.
            query.setAgentID(hackAgentId);
            String sourceId = properties.getString("sourceId");
            query.setString("publicationID", sourceId);

            // The reply is consumed on the next call, when step has become 2.
            enqueue(msgExchange);
        }
        else if (step == 2) {
            MessageExchange msgExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) msgExchange.getQuery();
            checkResult(query);

            PropertyMap properties = request.getProperties();
            Result result = query.getResult();
            // These defaults are written out when no matching service is found: empty strings,
            // port 0, and encryption -1, which later becomes false.
            String host = ""; //$NON-NLS-1$
            int port = 0;
            byte encrypted = (byte) -1;
            String schemaRegistryHost = ""; //$NON-NLS-1$
            int schemaRegistryPort = 0;
            byte schemaRegistryEncrypted = (byte) -1;
            String topicPrefix = ""; //$NON-NLS-1$
            String commitStream = ""; //$NON-NLS-1$
            boolean useZooKeeper = false;
            if (result.hasData("restServices")) { //$NON-NLS-1$
                try {
                    Context[] restServices = result.getContexts("restServices"); //$NON-NLS-1$
                    // Each entry is classified by restServiceType, and a later entry of the same
                    // type overwrites fields set by an earlier one.
                    for (int i = 0; i < restServices.length; i++) {
                        int restServiceType = restServices[i].getInt("restServiceType"); //$NON-NLS-1$
                        // Types 1 and 4 both carry the Kafka broker fields; type 4 additionally
                        // sets useZooKeeper, mirroring how the set path chooses 4 when
                        // useZooKeeper is true.
                        if (restServiceType == 1) {
                            host = restServices[i].getString("hostname"); //$NON-NLS-1$
                            port = restServices[i].getInt("port"); //$NON-NLS-1$
                            encrypted = restServices[i].getByte("encrypted"); //$NON-NLS-1$
                            if (restServices[i].hasData("options")) { //$NON-NLS-1$
                                Context[] options = restServices[i].getContexts("options"); //$NON-NLS-1$
                                for (int j = 0; j < options.length; j++) {
                                    String propertyKey = options[j].getString("propertyKey"); //$NON-NLS-1$
                                    // Option keys match case-insensitively, so "TOPICPREFIX" also
                                    // fills topicPrefix; option keys other than these two are
                                    // ignored.
                                    if (propertyKey.equalsIgnoreCase("topicPrefix")) {
                                        topicPrefix = options[j].getString("propertyValue");
                                    }
                                    if (propertyKey.equalsIgnoreCase("commitStreamTopicName")) {
                                        commitStream = options[j].getString("propertyValue");
                                    }
                                }
                            }
                        } else if (restServiceType == 4) {
                            useZooKeeper = true;
                            host = restServices[i].getString("hostname");
                            port = restServices[i].getInt("port");
                            encrypted = restServices[i].getByte("encrypted");
                            if (restServices[i].hasData("options")) { //$NON-NLS-1$
                                Context[] options = restServices[i].getContexts("options"); //$NON-NLS-1$
                                for (int j = 0; j < options.length; j++) {
                                    String propertyKey = options[j].getString("propertyKey"); //$NON-NLS-1$
                                    if (propertyKey.equalsIgnoreCase("topicPrefix")) {
                                        topicPrefix = options[j].getString("propertyValue");
                                    }
                                    if (propertyKey.equalsIgnoreCase("commitStreamTopicName")) {
                                        commitStream = options[j].getString("propertyValue");
                                    }
                                }
                            }
                        } else if (restServiceType == 2) {
                            schemaRegistryHost = restServices[i].getString("hostname"); //$NON-NLS-1$
                            schemaRegistryPort = restServices[i].getInt("port"); //$NON-NLS-1$
                            schemaRegistryEncrypted = restServices[i].getByte("encrypted"); //$NON-NLS-1$
                        }
                    }
                }
                catch(DataNotFoundException ex) {
                    // Kafka properties are missing.
                }
            }
            properties.put("useZooKeeper", useZooKeeper);
            properties.put("confluentKafkaHost", host); //$NON-NLS-1$
            properties.put("confluentKafkaPort", port); //$NON-NLS-1$
            // The byte becomes a boolean: 1 gives true, while 0 or the default -1 gives false.
            properties.put("confluentEncrypted", (encrypted == 1)); //$NON-NLS-1$
            properties.put("confluentTopicPrefix", topicPrefix); //$NON-NLS-1$
            // The set path reads this exact key, so both spellings must change together.
            properties.put("confluentCommistreamTopic", commitStream); //$NON-NLS-1$
            
            properties.put("confluentSchemaRegistryHost", schemaRegistryHost); //$NON-NLS-1$
            properties.put("confluentSchemaRegistryPort", schemaRegistryPort); //$NON-NLS-1$
            properties.put("confluentSchemaRegistryEncrypted", (schemaRegistryEncrypted == 1)); //$NON-NLS-1$

            finished = true;
        }
        
        step++;

        return finished;
	};

	/**
	 * Sends Query_3066 carrying two restServices contexts built from request properties, and
	 * finishes on step 2 once the reply is checked; nothing from the reply is copied back.
	 */
	private boolean doSetKafkaTargetConfluentProperties()
	{
		boolean finished = false;

		if (step == 0)
        {
            exchanges = new MessageExchange[1];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3066(this.dummyDataSource));

            numSteps = 2;           
        }
        else if (step == 1)
        {
            MessageExchange msgExchange = exchanges[0];
            Request request = this.request;
            PropertyMap properties = request.getProperties();
            AbstractQuery query = (AbstractQuery) msgExchange.getQuery();

            // Specify the hardcoded agent id for this particular query.
            query.setAgentID(hackAgentId);
            String sourceId = properties.getString("sourceId");
            query.setString("publicationID", sourceId);

            Context confluentContext = new DefaultContext();
            String confluentHost = properties.getString("confluentKafkaHost"); //$NON-NLS-1$
            confluentContext.setString("hostname", confluentHost); //$NON-NLS-1$
            // The port is read from request properties and wrapped as an Integer before being set
            // on the context.
            confluentContext.setInt("port", Integer.valueOf(properties.getInt("confluentKafkaPort"))); //$NON-NLS-1$ //$NON-NLS-2$
            // The boolean becomes a byte, true to 1 and false to 0, which the get path turns back
            // into the same boolean.
            Byte encrypted = new Byte((byte) (properties.getBoolean("confluentEncrypted") ? 1 : 0)); //$NON-NLS-1$
            confluentContext.setByte("encrypted", encrypted); //$NON-NLS-1$
            
            boolean useZooKeeper = properties.getBoolean("useZooKeeper"); //$NON-NLS-1$
            // Service type 1 or 4 is chosen here, which the get path reads back as useZooKeeper
            // false or true.
            if (!useZooKeeper)
            {
	            confluentContext.setInt("restServiceType", Integer.valueOf(1));
            }
            else
            {
            	confluentContext.setInt("restServiceType", Integer.valueOf(4)); //$NON-NLS-1$
            }
            // The Kafka context is sent with restServiceProtocol 1, as is the schema-registry
            // context below.
            Byte kafkaProtocol = Byte.valueOf((byte) 1);
            confluentContext.setByte("restServiceProtocol", kafkaProtocol); //$NON-NLS-1$
            
            Context confluentOptionTopic = new DefaultContext();
            confluentOptionTopic.setString("propertyKey", "topicPrefix");
            confluentOptionTopic.setString("propertyValue", properties.getString("confluentTopicPrefix"));
            // Both options go under the repeated "options" key as propertyKey/propertyValue pairs,
            // the form the get path scans.
            confluentContext.addContext("options", confluentOptionTopic);

            Context commitStreamTopicOption = new DefaultContext();
            commitStreamTopicOption.setString("propertyKey", "commitStreamTopicName"); //$NON-NLS-1$
            commitStreamTopicOption.setString("propertyValue", properties.getString("confluentCommistreamTopic"));
            confluentContext.addContext("options", commitStreamTopicOption);

            // The Kafka context is added first and the schema-registry context (type 2) second,
            // both under "restServices".
            query.addContext("restServices", confluentContext); //$NON-NLS-1$

            String schemaRegistryHost = properties.getString("confluentSchemaRegistryHost"); //$NON-NLS-1$
            Context schemaRegistryContext = new DefaultContext();
            schemaRegistryContext.setString("hostname", schemaRegistryHost); //$NON-NLS-1$
            schemaRegistryContext.setInt("port", Integer.valueOf(properties.getInt("confluentSchemaRegistryPort"))); //$NON-NLS-1$ //$NON-NLS-2$
            byte schemaregistryencrypted = (byte) (properties.getBoolean("confluentSchemaRegistryEncrypted") ? 1 : 0); //$NON-NLS-1$
            schemaRegistryContext.setByte("encrypted", schemaregistryencrypted); //$NON-NLS-1$
            schemaRegistryContext.setInt("restServiceType", Integer.valueOf(2)); //$NON-NLS-1$
            Byte kafkaProtocol2 = Byte.valueOf((byte) 1);
            schemaRegistryContext.setByte("restServiceProtocol", kafkaProtocol2); //$NON-NLS-1$
            query.addContext("restServices", schemaRegistryContext); //$NON-NLS-1$
             
            enqueue(msgExchange);
        }
        else if (step == 2) {
            MessageExchange msgExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) msgExchange.getQuery();
            checkResult(query);

            finished = true;
        }
        
        // The counter advances on every call, even on the finishing step.
        step++;

        return finished;
	};


	/**
	 * Returns true when the exchange is done. A delayed step returns false without running a step,
	 * so step does not advance.
	 */
	@Override
	public boolean performNextStep() {
        boolean finished = true;

        // When the base class reports the step was delayed, neither method runs and the same step
        // is retried on a later call.
        if (super.performNextStep())
        {
            assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps; //$NON-NLS-1$ //$NON-NLS-2$ 

            String requestType = request.getRequestType();

            // The request type picks which of the two step methods runs; any other type trips the
            // assertion and returns true.
            if (requestType == "REQUEST_GET_KAFKA_TARGET_PROPERTIES")
            {
                finished = doGetKafkaTargetConfluentProperties();
            }
            else if (requestType == "REQUEST_SET_KAFKA_TARGET_PROPERTIES")
            {
                finished = doSetKafkaTargetConfluentProperties();
            }
            else
            {
                assert false : "Unknown request type " + requestType; //$NON-NLS-1$
            }
        }
        else
        {
            // This step was delayed.
            finished = false; 
        }

        return finished;
    }

}
