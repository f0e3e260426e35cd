/*
 * Deletes a subscription as a step-driven state machine: each performNextStep call runs one step
 * of the flow that doDeleteSubscription picks from the request's targetHandle, sourceHandle and
 * sourceId properties and the target agent's capabilities. A step that talks to an agent first
 * sets the next state, then fills one of the reusable MessageExchange queries, switches to that
 * agent's thread and enqueues the exchange; the following step reads that query's result through
 * checkResult. All flows share the state field and its constants, the exchange fields, and the
 * request's PropertyMap, which supplies tableMappingList, name and sourceId and receives result
 * fields. One flow only records a failure and returns to the broker. The other three differ in
 * what they send to the target before they delete the subscription's tables and the subscription
 * itself on the source agent, where a source is known.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2003;
import com.galtetix.ea.api.messaging.Query_2008;
import com.galtetix.ea.api.messaging.Query_3001;
import com.galtetix.ea.api.messaging.Query_3011;
import com.galtetix.ea.api.messaging.Query_3042;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;

/**
 * this exchange is used to delete a subscription on its source and target
 * agents and return the result to the broker.
 */
public class DeleteSubscriptionInfoExchange extends InfoExchange {
    private static final int INITIALIZE = 0;
    private static final int SEND_CHECK_TARGET = 1;
    private static final int UNLOAD_CHECK_TARGET = 2;
    private static final int SEND_DELETE_TARGET = 3;
    private static final int UNLOAD_DELETE_TARGET = 4;
    private static final int UNLOAD_DELETE_SOURCE = 5;
    private static final int SEND_BLANK_DESCRIBE = 6;
    private static final int SEND_DEASSIGN_TABLE_MAPPINGS = 7;
    private static final int UNLOAD_DEASSIGN_TABLE_MAPPINGS = 8;
    private static final int SEND_DELETE_TABLES = 9;
    private static final int UNLOAD_DELETE_TABLES = 10;
    private static final int DESCRIBING = 11;
    private static final int LOAD_VOID_DELETE = 12;
    private static final int UNLOAD_VOID_DELETE = 13;
    private static final int END_DELETE = 14;
    private static final int SEND_DELETE_SOURCE = 15;

    /**
     * Position in whichever flow doDeleteSubscription chose. Every flow uses these shared
     * constants, and a step moves the state to an UNLOAD value before it enqueues a message, so
     * the following call reads the reply.
     */
    private int state = INITIALIZE;

    /**
     * Makes the handle and capability probing in doDeleteSubscription run once, so the chosen flow
     * cannot change between steps.
     */
    private boolean initialized = false;
    private boolean hasSource = false;
    private boolean hasTarget = false;
    /**
     * Set only when a target handle exists and the target agent's feature (3, 11) is missing or is
     * not "1".
     */
    private boolean isTargetV520 = false;

    /**
     * True only when there is a target, isTargetV520 is set and sourceId is non-empty; it selects
     * the V520 or classic publisher flow.
     */
    private boolean useV520Delete = false;
    private MessageExchange deleteSourceExchange;
    private MessageExchange checkTargetExchange;
    private MessageExchange deleteTargetExchange;

    /**
     * Assigned table mappings still waiting to be deassigned, taken from the front one per round
     * trip; it stays null unless the V520 flow finds mappings.
     */
    private ArrayList pendingMappingList = null;
    private MessageExchange deassignExchange;
    private MessageExchange deleteTablesExchange;

    /**
     * Created on the first describe step and reused after that; it shares this exchange's request.
     */
    private DescribeInfoExchange describeInfoExchange;

    public DeleteSubscriptionInfoExchange(MessageBroker broker, Request request) {
        super(broker, request);
    }

    /**
     * Picks and runs one step of a flow. For example, a target whose feature (3, 11) is "1" gives
     * isTargetV520 false, so the V530 flow runs whatever the source is. A target without that
     * feature and no sourceHandle gives the void delete. The same target with a sourceHandle but
     * an empty sourceId gives the V530 flow, because useV520Delete is cleared.
     */
    private boolean doDeleteSubscription() {
        if (!initialized) {
            String agentHandle = request.getProperties().getString("targetHandle");
            if (agentHandle != null) {
                Agent agent = broker.locateAgent(agentHandle);
                String feature = agent.getMessageCapabilities().getFeatureValue(3, 11);

                // A null feature value is treated like any value other than "1".
                if ((feature == null) || (!feature.equals("1"))) {
                    isTargetV520 = true;
                } else {
                    isTargetV520 = false;
                }

                hasTarget = true;
            } else {
                hasTarget = false;
            }

            agentHandle = request.getProperties().getString("sourceHandle");
            if (agentHandle != null) {
                hasSource = true;
            } else {
                hasSource = false;
            }

            // If the target is V5.2 and we have a publication name, lets use
            // the
            // new publication based subscription delete message unless this is
            // an EP subscription
            if (hasTarget && isTargetV520) {
                useV520Delete = true;

                PropertyMap requestProperties = this.request.getProperties();
                String sourceId = requestProperties.getString("sourceId");
                if ((sourceId == null) || (sourceId.length() == 0))
                    useV520Delete = false;
            }

            initialized = true;
        }
        // isTargetV520 can only be true when a target exists, so this branch means a target with
        // no source.
        if (!hasSource && isTargetV520)
            return doVoidDeleteSubscription();
        else if (useV520Delete) {
            // The classic publisher variant is checked only inside the V520 case, and only when
            // the request flag is true.
            boolean isEPSub = request.getProperties().getBoolean("classicEventPublisherSubscription");

            if (isEPSub) {
                return doDeleteClassicPublisherSubscription();
            } else {
                return doDeleteSubscriptionV520();
            }
        } else {
            return doDeleteSubscriptionV530();
        }
    }

    /**
     * Takes three calls. The first writes RESULT_FAILED and the delete error message into the
     * request, the second hands the request back to the broker, and the third reports finished. No
     * agent message is sent.
     */
    private boolean doVoidDeleteSubscription() {
        boolean finished = false;
        // Note: this method is only used when the target is V5.2 and
        // hasSource is false; it reports the delete as failed
        if (state == INITIALIZE) {
            String[] info = new String[1];
            info[0] = Messages.DELETE_SUBSCRIPTION_INFO_EXCHANGE_DELETE_ERROR;
            PropertyMap requestProperties = this.request.getProperties();
            requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
            requestProperties.put("RESULT_INFO", info);
            // A step count of Integer.MAX_VALUE keeps the step assertion in performNextStep from
            // firing for this open-ended flow.
            this.numSteps = Integer.MAX_VALUE;
            state = LOAD_VOID_DELETE;
        } else if (state == LOAD_VOID_DELETE) {
            state = UNLOAD_VOID_DELETE;
            returnToBroker();
        } else if (state == UNLOAD_VOID_DELETE) {
            finished = true;
        }
        return finished;
    }

    /**
     * The V530 flow: an optional check of the publications on the target, an optional target
     * delete, then the source tables and the source subscription. Each stage runs only while the
     * previous checked result succeeded, or where the flow notes otherwise.
     */
    public boolean doDeleteSubscriptionV530() {
        boolean finished = false;
        if (state == INITIALIZE) {
            this.deleteTablesExchange = new MessageExchange(this);
            this.deleteTablesExchange.setQuery(new Query_2008(this.dummyDataSource));
            this.deleteSourceExchange = new MessageExchange(this);
            this.deleteSourceExchange.setQuery(new Query_2003(this.dummyDataSource));
            this.checkTargetExchange = new MessageExchange(this);
            this.checkTargetExchange.setQuery(new Query_3001(this.dummyDataSource));
            this.deleteTargetExchange = new MessageExchange(this);
            this.deleteTargetExchange.setQuery(new Query_3042(this.dummyDataSource));

            this.numSteps = Integer.MAX_VALUE;

            PropertyMap requestProperties = this.request.getProperties();
            String sourceId = requestProperties.getString("sourceId");
            // Checking the target needs both a target and a publication id to match against.
            // Without them the flow goes straight to the table stage.
            if (hasTarget && (sourceId != null) && (sourceId.length() > 0))
                state = SEND_CHECK_TARGET;
            else
                state = SEND_DELETE_TABLES;
        } else if (state == SEND_CHECK_TARGET) {
            state = UNLOAD_CHECK_TARGET;
            sendCheckTarget();
        } else if (state == UNLOAD_CHECK_TARGET) {
            AbstractQuery query = (AbstractQuery) this.checkTargetExchange.getQuery();
            if (checkResult(query)) {
                PropertyMap requestProperties = this.request.getProperties();
                String sourceId = requestProperties.getString("sourceId");
                Context[] contexts;
                boolean foundSubscription = false;
                Result result = query.getResult();
                // Looks for a publication whose publisherID equals sourceId. For example, if
                // sourceId is "P1" and the contexts hold "P0" and "P1", the target delete is sent.
                // If no context matches, or there are no contexts, the target is left alone.
                contexts = result.getContexts("publication", null);
                if (contexts != null) {
                    for (int i = 0; i < contexts.length; i++) {
                        String id = contexts[i].getString("publisherID", null);
                        if ((id != null) && (id.equals(sourceId))) {
                            foundSubscription = true;
                        }
                    }
                }
                if (foundSubscription) {
                    state = UNLOAD_DELETE_TARGET;
                    sendDeleteTarget();
                } else if (hasSource) {
                    // With no match and no source there is nothing left to delete, so the flow
                    // finishes.
                    deleteTables();
                } else
                    finished = true;
            } else
                finished = true;
        } else if (state == SEND_DELETE_TARGET) {
            state = UNLOAD_DELETE_TARGET;
            sendDeleteTarget();
        } else if (state == UNLOAD_DELETE_TARGET) {
            MessageExchange messageExchange = this.deleteTargetExchange;
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // A failed target delete ends the flow here, so the source is not touched.
            if (checkResult(query) && hasSource)
                deleteTables();
            else
                finished = true;
        } else if (state == SEND_DELETE_TABLES) {
            if (hasSource)
                deleteTables();
            else {
                // With no source, the flow returns the request to the broker and finishes on the
                // next step.
                state = END_DELETE;
                returnToBroker();
            }
        } else if (state == UNLOAD_DELETE_TABLES) {
            // The table delete result is checked but not used to decide the next step, so the
            // source subscription is deleted even if the table delete failed.
            unloadDeleteTables();
            state = UNLOAD_DELETE_SOURCE;
            sendDeleteSource();
        } else if (state == UNLOAD_DELETE_SOURCE) {
            MessageExchange messageExchange = this.deleteSourceExchange;
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // checkResult is called for its handling of the reply; the flow finishes whatever it
            // returns.
            checkResult(query);
            finished = true;
        } else if (state == END_DELETE) {
            finished = true;
        }
        return finished;
    }

    /**
     * An empty tableMappingList skips the table message and goes straight to the source delete.
     * Either way the state is set to the matching UNLOAD value before sending.
     */
    private void deleteTables() {
        ModelObjectList objectList = (ModelObjectList) request.getProperties().get("tableMappingList");
        ArrayList mappingList = objectList.getItems();

        if (mappingList.size() == 0) {
            state = UNLOAD_DELETE_SOURCE;
            sendDeleteSource();
        } else {
            state = UNLOAD_DELETE_TABLES;
            sendDeleteTables();
        }
    }

    /**
     * Sends the publication listing query to the target agent and records that agent as the
     * current handle.
     */
    private void sendCheckTarget() {
        MessageExchange messageExchange = this.checkTargetExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        String agentHandle = this.request.getProperties().getString("targetHandle");
        this.setAgentHandle(agentHandle);
        Agent agent = broker.locateAgent(agentHandle);
        query.setAgentID(agent.getAgentId());
        AgentMessageCapabilities capabilities = agent.getMessageCapabilities();

        // Feature (1, 30) equal to 1 turns on temporal table support. Feature (1, 38) or (1, 39)
        // equal to 1 turns on availability support.
        int feature = capabilities.getFeatureIntValue(1, 30);
        if (query instanceof Query_3001 && (feature == 1)) {
            ((Query_3001) query).setTemporalTablesSupported(true);
        }
        feature = capabilities.getFeatureIntValue(1, 38);
        int feature2 = capabilities.getFeatureIntValue(1, 39);
        if (query instanceof Query_3001 && (feature == 1 || feature2 == 1)) {
            ((Query_3001) query).setAvailabilitySupported(true);
        }
        // Switches to the agent's thread before enqueueing so the exchange is queued on that
        // agent's thread.
        this.switchThread(agent.getAgentThread());
        this.enqueue(messageExchange);
    }

    /**
     * Asks the target agent to delete the publication identified by the request's sourceId.
     */
    private void sendDeleteTarget() {
        MessageExchange messageExchange = this.deleteTargetExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        String agentHandle = this.request.getProperties().getString("targetHandle");
        this.setAgentHandle(agentHandle);
        Agent agent = broker.locateAgent(agentHandle);
        query.setAgentID(agent.getAgentId());

        PropertyMap requestProperties = this.request.getProperties();
        String id = requestProperties.getString("sourceId");
        query.setString("publicationID", id);
        this.switchThread(agent.getAgentThread());

        this.enqueue(messageExchange);
    }

    /**
     * Asks the source agent to delete the subscription named by the request's name property.
     */
    private void sendDeleteSource() {
        MessageExchange messageExchange = this.deleteSourceExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        String agentHandle = this.request.getProperties().getString("sourceHandle");
        this.setAgentHandle(agentHandle);
        Agent agent = broker.locateAgent(agentHandle);
        query.setAgentID(agent.getAgentId());

        PropertyMap requestProperties = this.request.getProperties();
        query.setString("subscriptionName", requestProperties.getString("name"));
        this.switchThread(agent.getAgentThread());

        this.enqueue(messageExchange);
    }

    /**
     * The V520 flow. It deassigns each assigned table mapping on the target, then deletes the
     * source tables, runs a describe, and deletes the source subscription only if the describe
     * left RESULT_SUCCESS in the request. With no mappings it describes first.
     */
    public boolean doDeleteSubscriptionV520() {
        boolean finished = false;

        if (state == INITIALIZE) {
            this.deassignExchange = new MessageExchange(this);
            this.deassignExchange.setQuery(new Query_3011(this.dummyDataSource));
            this.deleteTablesExchange = new MessageExchange(this);
            this.deleteTablesExchange.setQuery(new Query_2008(this.dummyDataSource));
            this.deleteSourceExchange = new MessageExchange(this);
            this.deleteSourceExchange.setQuery(new Query_2003(this.dummyDataSource));

            ModelObjectList objectList = (ModelObjectList) request.getProperties().get("tableMappingList");

            ArrayList mappingList = objectList.getItems();
            // Only mappings whose isAssigned is true are deassigned. If the list has mappings but
            // none are assigned, the flow skips straight to the table delete.
            if (mappingList.size() != 0) {
                // If we have mappings, send a query to deassign the assigned ones.
                this.pendingMappingList = new ArrayList();
                for (int i = 0; i < mappingList.size(); i++) {
                    TableMapping mapping = (TableMapping) mappingList.get(i);
                    if (mapping.isAssigned()) {
                        pendingMappingList.add(mapping);
                    }
                }
                if (this.pendingMappingList.size() > 0) {
                    state = SEND_DEASSIGN_TABLE_MAPPINGS;
                    // Both branches return immediately without sending anything; the next call
                    // performs the chosen send step.
                    return finished;
                } else {
                    state = SEND_DELETE_TABLES;
                    return finished;
                }
            }
            // Otherwise send a describe
            state = SEND_BLANK_DESCRIBE;
        } else if (state == SEND_BLANK_DESCRIBE) {
            // The describe exchange is attached to this one and shares its request. The DESCRIBING
            // step then reads the describe outcome from that request.
            if (this.describeInfoExchange == null) {
                this.describeInfoExchange = new DescribeInfoExchange(broker, request);
            }
            this.state = DESCRIBING;
            this.describeInfoExchange.attach(this);
            this.describeInfoExchange.doDescribe();
            this.describeInfoExchange.doDescribe();
        } else if (state == SEND_DEASSIGN_TABLE_MAPPINGS) {
            // get the next mapping from the list
            this.state = UNLOAD_DEASSIGN_TABLE_MAPPINGS;
            TableMapping tableMapping = (TableMapping) this.pendingMappingList.remove(0);
            sendDeassignTableMapping(tableMapping);
        } else if (state == UNLOAD_DEASSIGN_TABLE_MAPPINGS) {
            // Each successful deassign sends the next pending mapping while keeping the same
            // UNLOAD state. When the list is empty, the table delete follows.
            if (unloadDeassignTableMapping()) {
                if (this.pendingMappingList.size() > 0) {
                    this.state = UNLOAD_DEASSIGN_TABLE_MAPPINGS;
                    TableMapping mapping = (TableMapping) this.pendingMappingList.remove(0);
                    sendDeassignTableMapping(mapping);
                } else {
                    state = UNLOAD_DELETE_TABLES;
                    sendDeleteTables();
                }
            } else
                // Do not send the describe
                finished = true;
        } else if (state == SEND_DELETE_TABLES) {
            state = UNLOAD_DELETE_TABLES;
            sendDeleteTables();
        } else if (state == UNLOAD_DELETE_TABLES) {
            // As in the V530 flow, the table delete result does not stop the flow; the describe
            // always follows.
            unloadDeleteTables();
            if (this.describeInfoExchange == null) {
                this.describeInfoExchange = new DescribeInfoExchange(broker, request);
            }
            this.state = DESCRIBING;
            this.describeInfoExchange.attach(this);
            this.describeInfoExchange.doDescribe();
            this.describeInfoExchange.doDescribe();
        } else if (state == DESCRIBING) {
            // Continues to the source delete only when the request's RESULT_STATUS is
            // RESULT_SUCCESS. Otherwise the state stays DESCRIBING and the step reports not
            // finished.
            if (request.getProperties().get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS) {
                this.state = UNLOAD_DELETE_SOURCE;
                sendDeleteSource();
            } else
                finished = false;
        } else if (state == UNLOAD_DELETE_SOURCE) {
            MessageExchange messageExchange = this.deleteSourceExchange;
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

            checkResult(query);
            finished = true;
        }
        return finished;
    }

    /**
     * The classic publisher flow skips the target entirely. It deletes the source tables when any
     * mappings exist, then deletes the source subscription.
     */
    public boolean doDeleteClassicPublisherSubscription() {
        boolean finished = false;

        if (state == INITIALIZE) {
            this.deleteTablesExchange = new MessageExchange(this);
            this.deleteTablesExchange.setQuery(new Query_2008(this.dummyDataSource));
            this.deleteSourceExchange = new MessageExchange(this);
            this.deleteSourceExchange.setQuery(new Query_2003(this.dummyDataSource));

            ModelObjectList objectList = (ModelObjectList) request.getProperties().get("tableMappingList");

            ArrayList mappingList = objectList.getItems();
            if (mappingList.size() == 0) {
                state = SEND_DELETE_SOURCE;
            } else {
                state = SEND_DELETE_TABLES;
            }
        } else if (state == SEND_DELETE_SOURCE) {
            state = UNLOAD_DELETE_SOURCE;
            sendDeleteSource();
        } else if (state == SEND_DELETE_TABLES) {
            state = UNLOAD_DELETE_TABLES;
            sendDeleteTables();
        } else if (state == UNLOAD_DELETE_TABLES) {
            unloadDeleteTables();
            state = UNLOAD_DELETE_SOURCE;
            sendDeleteSource();
        } else if (state == UNLOAD_DELETE_SOURCE) {
            MessageExchange messageExchange = this.deleteSourceExchange;
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

            checkResult(query);
            finished = true;
        }
        return finished;
    }

    /**
     * Asks the target agent to remove one table from the publication identified by sourceId.
     */
    private void sendDeassignTableMapping(TableMapping mapping) {
        MessageExchange exchange = this.deassignExchange;
        Query query = exchange.getQuery();

        String agentHandle = this.request.getProperties().getString("targetHandle");
        this.setAgentHandle(agentHandle);
        this.setAgentHandle(agentHandle);
        Agent agent = broker.locateAgent(agentHandle);
        query.setAgentID(agent.getAgentId());

        String database = mapping.getPublishedDatabase();
        String user = mapping.getPublishedUserName();
        String table = mapping.getPublishedTableName();

        // The published table name is preferred. If it is null or empty, all three values come
        // from the mapping's source names instead, so database, user and table always come from
        // the same side.
        if (table == null || table.length() == 0) {
            database = mapping.getSourceDatabase();
            user = mapping.getSourceUserName();
            table = mapping.getSourceTableName();
        }
        // dbPath is "database.user" when a database is given, otherwise just the user. For
        // example, database "D" and user "U" give "D.U".
        if ((database != null) && (database.length() > 0)) {
            user = database + "." + user;
        }
        String sourceID = request.getProperties().getString("sourceId");
        query.setString("publicationID", sourceID);
        query.setString("dbPath", user);
        query.setString("publishedTableName", table);
        this.switchThread(agent.getAgentThread());
        this.enqueue(exchange);
    }

    private boolean unloadDeassignTableMapping() {
        boolean result = false;

        MessageExchange messageExchange = this.deassignExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        if (checkResult(query)) {
            result = true;
        }
        return result;
    }

    /**
     * Builds one table delete query for the source agent covering every mapping. Each mapping adds
     * a dbPath and dbTableName pair, in list order.
     */
    private void sendDeleteTables() {

        MessageExchange messageExchange = this.deleteTablesExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

        ModelObjectList objectList = (ModelObjectList) request.getProperties().get("tableMappingList");

        ArrayList mappingList = objectList.getItems();

        String agentHandle = this.request.getProperties().getString("sourceHandle");
        this.setAgentHandle(agentHandle);
        Agent agent = broker.locateAgent(agentHandle);
        query.setAgentID(agent.getAgentId());

        String subscriptionName = this.request.getProperties().getString("name");
        query.setString("subscriptionName", subscriptionName);
        String database = null;
        String user = null;
        String table = null;

        // Create the set and add the delete table entries from
        // the tableMapping list
        for (int i = 0; i < mappingList.size(); i++) {
            TableMapping mapping = (TableMapping) mappingList.get(i);
            table = mapping.getSourceTableName();
            // Mappings with a null source table name add nothing. For example, with three mappings
            // of which one has no table, two pairs are added.
            if (table != null) {
                database = mapping.getSourceDatabase();
                user = mapping.getSourceUserName();
                if ((database != null) && (database.length() > 0)) {
                    user = database + "." + user;
                }
                query.addString("dbPath", user);
                query.addString("dbTableName", table);
            }
        }

        this.switchThread(agent.getAgentThread());
        this.enqueue(messageExchange);
    }

    /**
     * Returns whether the table delete reply passed checkResult; both callers ignore the value.
     */
    private boolean unloadDeleteTables() {
        boolean result = false;

        MessageExchange messageExchange = this.deleteTablesExchange;
        AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
        if (checkResult(query)) {
            result = true;
        }
        return result;
    }

    /**
     * Runs one step when the base class allows it and returns whether the delete is done. If the
     * base step returns false, no delete step runs and the result is false. Only the
     * delete-subscription request type is dispatched; any other type trips an assertion and is
     * reported as finished.
     */
    @Override
    public boolean performNextStep() {
        boolean finished = true;

        if (super.performNextStep()) {
            assert this.step <= this.numSteps : "too many steps " + this.step + " >= " + this.numSteps;
            String requestType = request.getRequestType();

            if (requestType == "REQUEST_DELETE_SUBSCRIPTION") {
                finished = doDeleteSubscription();
            } else {
                assert false : "Unknown request type " + requestType;
            }
        } else
            finished = false;
        return finished;
    }
}
