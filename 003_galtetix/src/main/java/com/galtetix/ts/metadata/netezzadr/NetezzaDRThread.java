/*
 * Runs a monitoring loop that wakes once per monitor interval. Until a first pass succeeds, it
 * opens both connections into one MetadataModelForNetezzaDR, picks the commit log version from the
 * host version and writes the local host info. After that, each pass on a replication node pushes
 * changed subscription state to the monitor agent, creates and runs one CommitFileTracker per
 * replication set, and logs event files. SQL and environment errors are traced and followed by a
 * reconnect attempt, and the loop goes on.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetezzaDRThread extends TsThread {
    /**
     * Read once when the object is built, so later property changes do not reach a running loop.
     */
    private int monitorIntervalSeconds = TsProperties.getMonitorInterval();
    private CustomerDatabaseParams customerDatabaseParams;
    /**
     * Synchronized because the static getTracker reads it from outside this thread while
     * createCommitFileTrackers adds to it here. Each set id gets one tracker, and none are
     * removed.
     */
    private Map<Short, CommitFileTracker> trackersByReplSetId = Collections.synchronizedMap(new HashMap<Short, CommitFileTracker>());
    /**
     * Holds the last state and status sent per subscription name, so sendUnsolicitedUpdates sends
     * a pair only when it differs. Only the runThread loop touches it.
     */
    private HashMap<String, StateAndStatus> stateAndStatusBySubscription = new HashMap<String, StateAndStatus>();
    private int minorLogVersion = 5;
    /**
     * Keyed by subscription name, not set id, with one EventFilesLogger created per name on first
     * use.
     */
    private Map<String, EventFilesLogger> eventTrackersByReplSetId = new HashMap<String, EventFilesLogger>();
    private static NetezzaDRThread thread;

    private class StateAndStatus {
        com.galtetix.ts.monitoragent.epds.ReplicationState state;
        ReplicationStatus status;
    }

    public NetezzaDRThread(CustomerDatabaseParams customerDatabaseParams) {
        super("Netezza DR Thread");
        this.customerDatabaseParams = customerDatabaseParams;
        // Overwrites the static reference, so getTracker reads the most recently constructed
        // instance.
        thread = this;
    }

    @Override
    public void runThread() {

        long monitorIntervalMillis = monitorIntervalSeconds * 1000;
        MetadataModelForNetezzaDR metadataModel = null;
        boolean hostInfoCaptured = false;

        while (true) {
            try {

                // Second phase: the node role is re-read on each pass, so a node that is not a
                // replication node skips all work but keeps polling.
                if (hostInfoCaptured) {
                    ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
                    ReplicationMyNode myNode = myNodeModel.query();

                    if (myNode.isReplicationNode()) {
                        ISSessionsMonitor monitor = ReplicationExecutive.getInstance().getMonitorAgent();
                        if (monitor != null) {
                            sendUnsolicitedUpdates(metadataModel, myNode, monitor);
                        }
                        createCommitFileTrackers(metadataModel, myNode);
                        trackCounts();
                        logReplicationEvents(metadataModel, myNode);
                    }
                } else {
                    if (metadataModel == null) {
                        // Built only once; later passes reuse this model, whose connections
                        // reconnectToDatabaseIfClosed reopens in place.
                        Connection netezzaConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "NetezzaDRThread");
                        Connection informixConnection = null;
                        try {
                            informixConnection = NetezzaDRInformixEnvironment.openDatabaseConnection();
                        } finally {
                            // If opening informixConnection throws, the already open
                            // netezzaConnection is closed before the exception leaves.
                            // metadataModel then stays null, and the next pass opens both again.
                            if (informixConnection == null) {
                                netezzaConnection.close();
                            }
                        }
                        metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
                    }

                    HostVersionModel hostVersionModel = metadataModel.getHostVersionModel();
                    HostVersion hostVersion = hostVersionModel.query();
                    // Version 7.2 or higher selects log version 5, and anything older selects 3.
                    // This is set only until the first pass that succeeds, and trackers keep the
                    // value they were created with.
                    if (hostVersion.is72OrHigher()) {
                        minorLogVersion = 5;
                    } else {
                        minorLogVersion = 3;
                    }

                    // hostInfoCaptured turns true only after both the version query and
                    // captureSourceHostInfo finish without an exception. A failure repeats this
                    // whole phase on the next pass.
                    captureSourceHostInfo(metadataModel);
                    hostInfoCaptured = true;
                }

            } catch (SQLException e) {
                Trace.traceAlways(e);
                // A null model is skipped, so a failure while building the model just waits one
                // interval before the next full attempt.
                reconnectToDatabaseIfClosed(metadataModel);
            } catch (EnvironmentUserException e) {
                Trace.traceAlways(e);
                reconnectToDatabaseIfClosed(metadataModel);
            }

            try {
                // The sleep follows every pass, successful or not, so a failing database is
                // retried once per interval.
                Thread.sleep(monitorIntervalMillis);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Writes the node id, the engine port and the name of the first host that is both local and
     * active through HostInfo. Nothing is written when this node is not a replication node or no
     * host qualifies, yet runThread still marks the phase done.
     */
    private void captureSourceHostInfo(MetadataModelForNetezzaDR metadataModel) throws SQLException {
        short sourceNodeId = 0;
        String sourceHostName = new String();

        ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
        ReplicationMyNode myNode = myNodeModel.query();
        if (myNode.isReplicationNode()) {
            PtsHostModel hostModel = metadataModel.getPtsHostModel();
            ArrayList<PtsHost> hosts = hostModel.queryAll();
            sourceNodeId = myNode.nodeId;
            for (PtsHost host: hosts) {
                // the local, active host should be used
                if (host.isLocalAndActive()) {
                    sourceHostName = host.hostName;
                    break;
                }
            }
            // if no such host was found, dont write host info
            if (!sourceHostName.isEmpty()) {
                HostInfo hostInfo = new HostInfo();
                hostInfo.writeHostInfo(sourceNodeId, sourceHostName, TsProperties.getEnginePort());
            }
            return;
        }
    }

    // Send updates for subscription state and status
    private void sendUnsolicitedUpdates(MetadataModelForNetezzaDR metadataModel, ReplicationMyNode myNode,
                                        ISSessionsMonitor monitor) throws SQLException {
        ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
        ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
        for (ReplicationSetNode setNode: setNodes) {
            if (myNode.nodeId.shortValue() == setNode.nodeId)
                continue;

            // Builds the subscription name as set_localNode_otherNode for each set node of another
            // node. For example, set S1 with local node A and remote node B gives S1_A_B.
            String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
            com.galtetix.ts.monitoragent.epds.ReplicationState state = com.galtetix.ts.monitoragent.epds.ReplicationState.STATE_UNDETERM;
            ReplicationStatus status = ReplicationStatus.STATUS_UNDETERM;
            // Finds this node's row in the same set. Active master here with an active subordinate
            // there gives STATE_ACTIVE and STATUS_MIRROR_C, and any other role pair gives
            // STATE_INACTIVE and STATUS_NORMAL. With no row for this node, both stay undetermined.
            for (ReplicationSetNode otherSetNode: setNodes) {
                if (otherSetNode.setId == setNode.setId &&
                        otherSetNode.nodeId == myNode.nodeId.shortValue()) {
                    ReplicationSetNode mySetNode = otherSetNode;
                    if (mySetNode.isActiveMaster() && setNode.isActiveSubordinate()) {
                        state = com.galtetix.ts.monitoragent.epds.ReplicationState.STATE_ACTIVE;
                        status = ReplicationStatus.STATUS_MIRROR_C;
                    } else {
                        state = com.galtetix.ts.monitoragent.epds.ReplicationState.STATE_INACTIVE;
                        status = ReplicationStatus.STATUS_NORMAL;
                    }
                    break;
                }
            }
            boolean stateAndStatusChanged = false;
            if (stateAndStatusBySubscription.containsKey(subName)) {
                StateAndStatus stateAndStatus = stateAndStatusBySubscription.get(subName);
                if (stateAndStatus.state != state || stateAndStatus.status != status)
                    stateAndStatusChanged = true;
            } else {
                stateAndStatusChanged = true;
            }
            // The pair is stored before sending. If sendUnsolicitedUpdate throws IOException, it
            // is only traced, and that pair is not sent again until it changes.
            if (stateAndStatusChanged) {
                StateAndStatus stateAndStatus = new StateAndStatus();
                stateAndStatus.state = state;
                stateAndStatus.status = status;
                stateAndStatusBySubscription.put(subName, stateAndStatus);
                String tableOwner = "";
                String tableName = "";
                // Stat ids and values match by position: id 1 carries the state byte and id 2 the
                // status byte.
                String statIds[] = {"1", "2"};
                Long timeStamp = Clock.currentTimeMillis();
                Object statValues[] = {
                        new Byte(state.byteValue()),
                        new Byte(status.byteValue())
                };
                try {
                    monitor.sendUnsolicitedUpdate(Origin.SOURCE, ContextObjectType.SUBSCRIPTION,
                            subName, tableOwner, tableName, statIds, timeStamp, statValues);
                } catch (IOException e) {
                    Trace.traceAlways(e);
                }
            }
        }
    }

    private void createCommitFileTrackers(MetadataModelForNetezzaDR metadataModel, ReplicationMyNode myNode)
            throws SQLException {
        ReplicationSetModel setModel = metadataModel.getReplicationSetModel();
        ArrayList<ReplicationSet> sets = setModel.queryAll();
        for (ReplicationSet set: sets) {
            // Starts from the state row with the highest csn above 1 for this set and node, with a
            // default of source 0 and csn 1. Example: rows with csn 1, 7 and 4 give csn 7 and that
            // row's source id. On a tie, the first row read wins because the test is strict.
            if (!trackersByReplSetId.containsKey(set.setId)) {
                ReplicationStateModel stateModel = metadataModel.getReplicationStateModel();
                ArrayList<ReplicationState> states = stateModel.queryAll();
                short previousSourceId = 0;
                long previousCsn = 1;
                for (ReplicationState state: states) {
                    if (state.setId == set.setId && state.nodeId == myNode.nodeId.shortValue() &&
                            state.csn > previousCsn) {
                        previousSourceId = state.sourceId;
                        previousCsn = state.csn;
                    }
                }
                CommitFileTracker tracker = new CommitFileTracker("/var/nzrepl", minorLogVersion, set.setId, previousSourceId, previousCsn);
                trackersByReplSetId.put(set.setId, tracker);
            }
        }
    }

    /**
     * Runs every tracker created so far, including those for sets the set query no longer returns.
     */
    private void trackCounts() {
        for (CommitFileTracker tracker: trackersByReplSetId.values()) {
            tracker.trackCommitFiles();
        }
    }

    /**
     * Returns null when no thread has been constructed or no tracker exists yet for the set id.
     */
    public static CommitFileTracker getTracker(short replSetId) {
        CommitFileTracker tracker = null;
        NetezzaDRThread thread = NetezzaDRThread.thread;
        if (thread != null) {
            tracker = thread.trackersByReplSetId.get(replSetId);
        }
        return tracker;
    }

    /**
     * Errors are only traced so runThread can go on to its sleep, and a null model is left for
     * runThread to rebuild.
     */
    private void reconnectToDatabaseIfClosed(MetadataModelForNetezzaDR metadataModel) {
        try {
            if (metadataModel != null) {
                if (!metadataModel.isConnected())
                    metadataModel.connect(customerDatabaseParams, "NetezzaDRThread");
            }
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);
        } catch (SQLException e) {
            Trace.traceAlways(e);
        }
    }

    private void logReplicationEvents(MetadataModelForNetezzaDR metadataModel, ReplicationMyNode myNode)
        throws SQLException {
        ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
        ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();

        boolean isMaster = false;
        String subName = "";
        short setId = 0;
        ReplicationSetNode remoteNode = null;
        // This node's row supplies isMaster, and every other node's row replaces remoteNode, so
        // with several remote rows the last one read is used.
        for (ReplicationSetNode setNode: setNodes) {
            if (myNode.nodeId.shortValue() == setNode.nodeId) {
                isMaster = setNode.isMaster();
                setId = setNode.setId;
            } else {
                remoteNode = setNode;
            }
        }

        if (remoteNode != null) {
            // the subscription name puts the master node first
            if (isMaster) {
                subName = remoteNode.setName  + "_" + myNode.nodeName + "_" + remoteNode.nodeName;
            } else {
                subName = remoteNode.setName  + "_" + remoteNode.nodeName + "_" + myNode.nodeName;
            }
            EventFilesLogger eventFileLogger = null;
            if (!eventTrackersByReplSetId.containsKey(subName)) {
                eventFileLogger = new EventFilesLogger("/var/nzrepl", subName, isMaster);
                eventTrackersByReplSetId.put(subName, eventFileLogger);
            } else {
                eventFileLogger = eventTrackersByReplSetId.get(subName);
            }
            eventFileLogger.logEventFiles();
        }
    }
}
