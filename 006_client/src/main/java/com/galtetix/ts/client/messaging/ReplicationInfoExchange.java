package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1050;
import com.galtetix.ea.api.messaging.Query_2022;
import com.galtetix.ea.api.messaging.Query_2023;
import com.galtetix.ea.api.messaging.Query_2025;
import com.galtetix.ea.api.messaging.Query_2026;
import com.galtetix.ea.api.messaging.Query_2032;
import com.galtetix.ea.api.messaging.Query_2054;
import com.galtetix.ea.api.messaging.Query_2055;
import com.galtetix.ea.api.messaging.Query_2208;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

/**
 * Implements the exchange involved in starting, stopping, and
 * creating replications.
 */
public class ReplicationInfoExchange
        extends InfoExchange implements IStatusChangeListener {
    // replication states
    private static final int INITIALIZE = 0;
    private static final int SEND_START_REPLICATION = 1;
    private static final int UNLOAD_START_REPLICATION = 2;
    private static final int WAITING_FOR_START_REPLICATION = 3;
    private int state = INITIALIZE;
    // delay requests that are set up when executing the request
    // they need to be canceled when the exchange is canceled
    private DelayRequest stepRequest;
    private DelayRequest timeoutRequest;

    // replication status
    private static final int REPLICATION_PENDING = 0;
    private static final int REPLICATION_STARTED = 1;
    private static final int REPLICATION_ERROR = 3;

    private int replicationState = REPLICATION_PENDING;
    // subscription to listen to for replication status updates
    private AgentSubscription replicationSubscription = null;
    // field to store the expected replication status so that the
    // constant does not have to be hardcoded at every reference
    private int expectedReplicationStatus;

    /**
     * Constructor.
     *
     * @param broker message broker that initiated the request
     * @param req   request that initiated this reference.
     */
    public ReplicationInfoExchange(MessageBroker broker, Request req) {
        super(broker, req);
    }

    /**
     * Handles starting replication (unload start or delta start)
     *
     * @return true if the exchange is done, false if more processing is needed
     */
    private boolean doStartDataReplication() {
        boolean fCompleted = false;
        if (state == INITIALIZE) {
            if (Trace.isTraceEnabled())
                traceReplication("initializeStartReplication");
            // A single exchange is used, and every later state reads it from index 0.
            exchanges = new MessageExchange[1];
            // start the query exchange
            exchanges[0] = new MessageExchange(this);

            // see if the source agent supports specified end replications.  If so, need to use Query_2054 instead of Query_2025.

            PropertyMap propertyMap = request.getProperties();
            Boolean specifiableEnd = (Boolean) propertyMap.get("replicationSupportsSpecifiedEnd");

            // The property must be present. Unboxing a missing Boolean throws
            // NullPointerException. The same rule applies wherever replicationSupportsSpecifiedEnd
            // is read below.
            if (specifiableEnd) {
                exchanges[0].setQuery(new Query_2054(dummyDataSource));
            } else {
                exchanges[0].setQuery(new Query_2025(dummyDataSource));
            }

            state = SEND_START_REPLICATION;
            // Progress here is driven by state, not by step, so numSteps is raised to the maximum
            // to keep the step <= numSteps assertion in performNextStep from firing while step
            // keeps counting up.
            numSteps = Integer.MAX_VALUE;
        } else if (state == SEND_START_REPLICATION) {
            if (Trace.isTraceEnabled())
                traceReplication("startStartReplication...");
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);
            // Every outgoing query carries the message format version alongside the agent id.
            q.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

            // Save information from the property map that is needed for when the query completes

            PropertyMap propertyMap = request.getProperties();
            String agentHandle = propertyMap.getString("dataStoreHandle");
            String subName = propertyMap.getString("name");

            Byte operation = (Byte) propertyMap.get("replicationFlag");

            Byte endReplicationTag = (Byte) propertyMap.get("replicationTag");

            // The following check is needed to determine if we need to include the specialized end replication information.

            Boolean specifiableEnd = (Boolean) propertyMap.get("replicationSupportsSpecifiedEnd");

            if (specifiableEnd) {
                byte endType = propertyMap.getByte("scheduledEndType");

                String endValue = "";
                // An end value is sent only for operation 5. End type 1 sends the log position and
                // 2 sends the time. Any other type, or any other operation, sends an empty string
                // alongside the type byte.
                if (operation.byteValue() == 5) {
                    if (endType == 1)
                        endValue = propertyMap.getString("replicationLogPosition");
                    else if (endType == 2)
                        endValue = propertyMap.getString("replicationTime");
                }
                q.setByte("scheduledEndValueType", endType);
                q.setString("scheduledEndValue", endValue);
            }
            // Get the source agent

            Agent sourceAgent = broker.locateAgent(agentHandle);

            // This check only runs with assertions enabled. Without them, a null agent fails at
            // getName on the next call.
            assert (sourceAgent != null) : "Source agent cannot be null otherwise the describe would not have been issued.";

            // Use the describe agent information to find the subscription object that represents the replication
            // we are are trying to issue.

            replicationSubscription = broker.findSubscription(sourceAgent.getName(), subName);

            // If there is a subscription for this, add the listener so we get notified when there is a status change
            // to target table described by the subscription.

            if (replicationSubscription != null) {
                // The listener is registered, and the expected status is stored below, before the
                // query is enqueued. Status changes that arrive once the agent acts on the query
                // are then compared against the right value.
                replicationSubscription.addStatusChangeListener(this);
            }
            // Save off the expected replication status.

            expectedReplicationStatus = getExpectedReplicationStatus(operation);

            if (Trace.isTraceEnabled()) {
                traceReplication("waiting for status: " + expectedReplicationStatus);
            }
            q.setString("subscriptionName", subName);
            q.setByte("flag", operation);
            q.setByte("replicationTag", endReplicationTag);

            // The state is advanced before the exchange is enqueued. The call that runs after the
            // reply therefore lands in the result-handling branch, not back here.
            state = UNLOAD_START_REPLICATION;

            enqueue(exchange);
        } else if (state == UNLOAD_START_REPLICATION) {
            if (Trace.isTraceEnabled())
                traceReplication("unloadStartReplication...");
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();

            // On success, fDelay selects between waiting for a status change and finishing at
            // once. As set here, success completes immediately.
            if (checkResult(q)) {
                boolean fDelay = false;
                if (fDelay) {
                    state = WAITING_FOR_START_REPLICATION;
                    stepRequest = new DelayRequest(this, 1000);
                    broker.delay(stepRequest);
                    timeoutRequest = new DelayRequest(this, 60000);
                    broker.delay(timeoutRequest);
                } else {
                    // This also removes the status listener and drops the subscription reference,
                    // so a completed exchange stops receiving status events.
                    cancelDelayRequests();
                    fCompleted = true;
                }
            } else {
                fCompleted = true;
            }
        } else if (state == WAITING_FOR_START_REPLICATION) {
            if (timeoutRequest.getDelay() == 0) {
                if (Trace.isTraceEnabled())
                    traceReplication("timed out waiting for start");

                // Cancel our watch on the subscription

                cancelDelayRequests();

                // Now we can kick off an error

                PropertyMap propertyMap = request.getProperties();
                propertyMap.put("RESULT_STATUS",
                        ModelConstants.RESULT_FAILED);
                propertyMap.put("RESULT_INFO",
                        new String[]{Messages.ERROR_REPLICATION_TIMED_OUT});
                fCompleted = true;
            } else if (replicationState == REPLICATION_STARTED) {
                if (Trace.isTraceEnabled())
                    traceReplication("replication started");

                // Cancel our watch on the subscription

                cancelDelayRequests();

                fCompleted = true;
            } else if (replicationState == REPLICATION_ERROR) {
                if (Trace.isTraceEnabled())
                    traceReplication("replication error");

                // Cancel our watch on the subscription

                cancelDelayRequests();

                PropertyMap propertyMap = request.getProperties();
                propertyMap.put("RESULT_STATUS",
                        ModelConstants.RESULT_FAILED);
                propertyMap.put("RESULT_INFO",
                        new String[]{Messages.ERROR_REPLICATION_ERROR_OCCURRED});
                fCompleted = true;
            } else {
                // requeue the delay request
                broker.delay(stepRequest);
            }
        }
        // The step counter still increments on every call, even though this request branches on
        // state instead.
        step++;
        return fCompleted;
    }

    /**
     * This method is called when a replication exchange is canceled.
     */
    public void cancelDelayRequests() {
        if (Trace.isTraceEnabled())
            traceReplication("canceling replication delay requests");

        // Each field is nulled after use, so calling this again is a no-op. That makes it usable
        // both on completion and on cancel.
        if (stepRequest != null) {
            stepRequest.cancel();
            stepRequest = null;
        }
        if (timeoutRequest != null) {
            timeoutRequest.cancel();
            timeoutRequest = null;
        }
        if (replicationSubscription != null) {
            replicationSubscription.removeStatusChangeListener(this);
            replicationSubscription = null;
        }
    }

    /**
     * Returns the replication status that we are expecting to see after
     * the replication starts
     *
     * @param operation type of replication that is being started.
     * @return expected replication status.
     */
    private int getExpectedReplicationStatus(Byte operation) {
        // Operation 1 maps to 8, 2 to 32 and 3 to 64. Any other operation, including 5, yields -1.
        int expectedStatus = -1;

        int operationType = operation.intValue();

        switch (operationType) {
            case 1:
                expectedStatus = 8;
                break;
            case 2:
                expectedStatus = 32;
                break;
            case 3:
                expectedStatus = 64;
                break;
            default:
                break;
        }
        return expectedStatus;
    }

    /**
     * Handles ending of data replication (for unload end and delta end).
     *
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doEndDataReplication() {
        boolean fCompleted = false;
        // There are three calls. Step 0 builds the query, step 1 fills it and enqueues it, and
        // step 2 reads the reply. numSteps is therefore 2.
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);

            // see if the source agent supports specified end replications.  If so, need to use Query_2055 instead of Query_2026.

            PropertyMap propertyMap = request.getProperties();
            Boolean specifiableEnd =
                    (Boolean) propertyMap.get("replicationSupportsSpecifiedEnd");

            if (specifiableEnd) {
                exchanges[0].setQuery(new Query_2055(dummyDataSource));
            } else {
                exchanges[0].setQuery(new Query_2026(dummyDataSource));
            }
            // specifiableEnd chooses between Query_2055 and Query_2026. Both are filled with the
            // same base fields in step 1.
            numSteps = 2;
        } else if (step == 1) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);
            q.setInt("msgFormatVersion", MSG_FORMAT_VERSION);

            PropertyMap propertyMap = request.getProperties();
            String subName = (String) propertyMap.get("name");

            // now set the arguments in
            Byte operation = (Byte) propertyMap.get("replicationFlag");

            Byte endReplicationTag = (Byte) propertyMap.get("replicationTag");
            Boolean specifiableEnd =
                    (Boolean) propertyMap.get("replicationSupportsSpecifiedEnd");

            q.setString("subscriptionName", subName);
            q.setByte("flag", operation);
            q.setByte("replicationTag", endReplicationTag);

            if (specifiableEnd) {
                byte endType = propertyMap.getByte("scheduledEndType");

                String endValue = "";
                // Here the end value depends on the replication tag, not on the flag. A tag of 5
                // with end type 1 or 2 sends the position or the time, and otherwise an empty
                // string is sent.
                if (endReplicationTag.byteValue() == 5) {
                    if (endType == 1)
                        endValue = propertyMap.getString("replicationLogPosition");
                    else if (endType == 2)
                        endValue = propertyMap.getString("replicationTime");
                }
                q.setByte("scheduledEndValueType", endType);
                q.setString("scheduledEndValue", endValue);
            }
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();

            if (!checkResult(q)) {
                PropertyMap propertyMap = request.getProperties();
                propertyMap.put("RESULT_STATUS",
                        ModelConstants.RESULT_FAILED);
                // If the agent supplied no reasons, a generic stop-replication message is reported
                // so that RESULT_INFO is never left null on failure.
                String[] failReasons = q.getResult().getFailReasons();
                if (failReasons == null) {
                    failReasons = new String[]{Messages.ERROR_STOP_REPLICATION};
                }
                propertyMap.put("RESULT_INFO", failReasons);
            }
            // The exchange completes after the reply whether it failed or succeeded. The failure
            // is recorded only in the request properties.
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

    /**
     * Handles setting of a replication method.
     *
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doSetReplicationMethod() {
        boolean fCompleted = false;
        // The same three-call sequence: build, then fill and send, then read the reply.
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2022(dummyDataSource));
            numSteps = 2;
        } else if (step == 1) {
            PropertyMap propertyMap = request.getProperties();
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);

            String field = propertyMap.getString("name");
            q.setString("subscriptionName", field);

            String sourceDatabase = propertyMap.getString("sourceDatabase");
            String sourceUser = propertyMap.getString("sourceUser");
            String sourceTable = propertyMap.getString("sourceTableName");

            // With a database, the published user becomes "database.user", for example "SALES" and
            // "ADMIN" give "SALES.ADMIN". A null or empty database sends the user alone.
            if (sourceDatabase == null || sourceDatabase.length() == 0)
                q.setString("publishedUserName", sourceUser);
            else
                q.setString("publishedUserName", sourceDatabase + "." + sourceUser);

            q.setString("publishedTableName", sourceTable);
            field = propertyMap.getString("journalPath");
            // A missing journal path or name is sent as an empty string, never as null.
            if (field == null)
                field = "";
            q.setString("journalPath", field);
            field = propertyMap.getString("journalName");
            if (field == null)
                field = "";
            q.setString("journalName", field);
            byte selection = propertyMap.getByte("memberSelection");
            q.setByte("memberSelection", selection);
            byte method = propertyMap.getByte("replicationMethod");
            boolean isRecursive =
                    propertyMap.getBoolean("recursivePrevention");
            if (isRecursive)
                method |= 0x10;

            // agents on platform 0 also need the add command mode flag

            String agentHandle = request.getProperties().getString("dataStoreHandle");
            if (agentHandle != null) {
                Agent agent = broker.locateAgent(agentHandle);
                // The handle must resolve to an agent. A handle that finds none throws
                // NullPointerException here. Exactly one of 0x08 and 0x04 is added, and only for
                // platform 0.
                if (agent.getPlatformId() == Agent.OS_AS400_ID) {
                    boolean useRRNOnAddCommand =
                            propertyMap.getBoolean("rrnUpdate");
                    if (useRRNOnAddCommand)
                        method |= 0x08;
                    else
                        method |= 0x04;
                }
            }

            q.setByte("replicationMethod", method);
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            request.getProperties();
            // The request finishes after the reply regardless of outcome. Anything checkResult
            // records is the only trace of a failure.
            checkResult(q);
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

    /**
     * Handles setting of a replication status
     *
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doSetReplicationStatus() {
        boolean fCompleted = false;
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2023(dummyDataSource));
            numSteps = 2;
        } else if (step == 1) {
            PropertyMap propertyMap = request.getProperties();
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);

            String field = propertyMap.getString("name");
            q.setString("subscriptionName", field);

            String sourceDatabase = propertyMap.getString("sourceDatabase");
            String sourceUser = propertyMap.getString("sourceUser");
            String sourceTable = propertyMap.getString("sourceTableName");

            if (sourceDatabase == null || sourceDatabase.length() == 0)
                q.setString("publishedUserName", sourceUser);
            else
                q.setString("publishedUserName", sourceDatabase + "." + sourceUser);

            q.setString("publishedTableName", sourceTable);
            byte selection = propertyMap.getByte("replicationStatus");
            q.setByte("replicationStatus", selection);
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            request.getProperties();
            checkResult(q);
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

    /**
     * Handles shutting down an executive.
     *
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doShutdownExecutive() {
        boolean fCompleted = false;
        // Only the agent id is set on this query. There are no further arguments to fill before
        // sending.
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2032(dummyDataSource));
            numSteps = 2;
        } else if (step == 1) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            checkResult(q);
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

    /**
     * This method gets called when the status of a replication changes.
     * The new status is used to record whether the replication started
     * or ran into an error.
     *
     * @param event Event that contains the new status of the subscription.
     */
    public void statusChanged(StatusChangeEvent event) {
        // This local state hides the exchange's state field. This method changes only
        // replicationState, and never moves the state machine itself.
        int state = event.getState();
        int status = event.getStatus();

        traceReplication("state: " + state + " status: " + status);
        // The expected status is checked before the error code. An operation that mapped to -1 can
        // therefore only ever record an error here.
        if (status == expectedReplicationStatus)
            replicationState = REPLICATION_STARTED;
        else if (status == ModelConstants.SUBSCRIPTION_STATUS_ERROR)
            replicationState = REPLICATION_ERROR;
    }

    private void traceReplication(String str) {
        Trace.traceInfo("** REPLICATION: " + str);
    }

    /**
     * Performs the next unit of work for the request. This is the standard
     * interface to make progress for this class.
     *
     * @return true if the request is complete, false if more processing is
     * needed.
     */
    public boolean performNextStep() {
        boolean fCompleted = true;
        if (super.performNextStep()) {
            assert (step <= numSteps) :
                    "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            if (requestType == "REQUEST_START_REPLICATION") {
                fCompleted = doStartDataReplication();
            } else if (requestType == "REQUEST_END_REPLICATION") {
                fCompleted = doEndDataReplication();
            } else if (requestType == "REQUEST_SET_REPLICATION_METHOD") {
                fCompleted = doSetReplicationMethod();
            } else if (requestType == "REQUEST_SET_REPLICATION_STATUS") {
                fCompleted = doSetReplicationStatus();
            } else if (requestType == "REQUEST_SHUTDOWN_EXECUTIVE") {
                fCompleted = doShutdownExecutive();
            } else if (requestType == "REQUEST_SET_PARTITION_REFRESH_SQL") {
                fCompleted = doSetPartitionRefreshSQL();
            } else if (requestType == "REQUEST_VERIFY_PARTITION_REFRESH_SQL") {
                fCompleted = doVerifyPartitionRefreshSQL();
            } else {
                // With assertions disabled, an unknown type leaves fCompleted at its initial true,
                // so the exchange ends without sending anything.
                assert (false) : "Unknown request type " + requestType;
            }
        } else {
            // The base class reported it could not proceed, so this request is not finished yet
            // and will be stepped again.
            fCompleted = false;
        }
        return fCompleted;
    }

    /*
     * Handles setting of the partition refresh SQL
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doSetPartitionRefreshSQL() {
        boolean fCompleted = false;
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2208(dummyDataSource));
            numSteps = 2;
        } else if (step == 1) {
            PropertyMap propertyMap = request.getProperties();
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);

            String field = propertyMap.getString("name");
            q.setString("subscriptionName", field);

            String sourceDatabase = propertyMap.getString("sourceDatabase");
            String sourceUser = propertyMap.getString("sourceUser");
            String sourceTable = propertyMap.getString("sourceTableName");

            // The same rule as for replication method and status: "database.user" when a database
            // is given, otherwise the user alone.
            if (sourceDatabase == null || sourceDatabase.length() == 0)
                q.setString("publishedUserName", sourceUser);
            else
                q.setString("publishedUserName", sourceDatabase + "." + sourceUser);

            q.setString("publishedTableName", sourceTable);

            String pSql = propertyMap.getString("partitionRefreshSourceSQL");
            q.setString("partitionRefreshSrcSQL", pSql);
            pSql = propertyMap.getString("partitionRefreshTargetSQL");
            q.setString("partitionRefreshTgtSQL", pSql);
            byte usePartSql = propertyMap.getByte("partitionRefreshEnableSQL");
            q.setByte("usePartitionSQL", usePartSql);
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            request.getProperties();
            checkResult(q);
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

    /*
     * Handles verifying of the partition refresh SQL
     * @return true if the request is complete, false if more processing
     * is needed.
     */
    private boolean doVerifyPartitionRefreshSQL() {
        boolean fCompleted = false;
        if (step == 0) {
            // start the query exchange
            exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_1050(dummyDataSource));
            numSteps = 2;
        } else if (step == 1) {
            PropertyMap propertyMap = request.getProperties();
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            q.setAgentID(hackAgentId);

            String field = propertyMap.getString("name");
            q.setString("subscriptionName", field);

            String sourceDatabase = propertyMap.getString("sourceDatabase");
            String sourceUser = propertyMap.getString("sourceUser");
            String sourceTable = propertyMap.getString("sourceTableName");

            // The same name rule as the other requests, but the result is sent as dbPath and the
            // table as dbTableName.
            if (sourceDatabase == null || sourceDatabase.length() == 0)
                q.setString("dbPath", sourceUser);
            else
                q.setString("dbPath", sourceDatabase + "." + sourceUser);

            q.setString("dbTableName", sourceTable);
            String pSql = propertyMap.getString("partitionRefreshSQL");
            q.setString("partitionRefreshSQL", pSql);

            // The data store type from the request is sent as the replication role type.
            byte agenttype = propertyMap.getByte("dataStoreType");
            q.setByte("repRoleType", agenttype);
            enqueue(exchange);
        } else if (step == 2) {
            MessageExchange exchange = exchanges[0];
            AbstractQuery q = (AbstractQuery) exchange.getQuery();
            request.getProperties();
            checkResult(q);
            fCompleted = true;
        }
        step++;
        return fCompleted;
    }

}
