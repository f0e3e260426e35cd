/*
 * Builds per-subscription statistics collectors for a replication node and hands them to the
 * output queue inherited from CollectorThread. Each collect call reads this node's row and all
 * replication set nodes through a metadata model that wraps one Netezza and one Informix
 * connection. It then queues one collector for every other node in each set. The target pass names
 * a subscription set_remote_local and the source pass set_local_remote, and both look up their
 * counter object in one shared map so counts persist across cycles. While the model is null a call
 * only tries to open it, and database errors lead to a reconnect attempt.
 */
package com.galtetix.ts.monitoragent.statistics.netezzadr;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNodeModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNodeModel;
import com.galtetix.ts.monitoragent.statistics.CollectorThread;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.SourceSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.TargetSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

public class CollectorThreadForNetezzaDR extends CollectorThread {
	private Connection netezzaConnection;	
	private Connection informixConnection;
	private MetadataModelForNetezzaDR metadataModel;
    
    /**
     * Keyed by the subscription name built in the collect methods. Entries are created on first
     * sight and never removed, so the same stats object is passed to every later collector for
     * that name.
     */
    private HashMap<String, NetezzaDRSubscriptionStats> subscriptionStatsMap = new HashMap<String, NetezzaDRSubscriptionStats>();

	public CollectorThreadForNetezzaDR(ReplicationExecutive repExec, BlockingQueue<MonitorCollector> outQueue) {
	    super(repExec, outQueue);
	    // A failure here is only traced. metadataModel then stays null, and the next collect call
	    // opens the Informix connection again, and the Netezza one only if it is not open.
	    try {
	    	openMetadataModel();
		} catch (EnvironmentUserException | SQLException e) {
			Trace.traceAlways(e);
		}
	}

	@Override
	protected void collectAllTargetStatistics(long collectTime) {
		try {
			// With no model, this cycle queues nothing and only retries opening it, and collecting
			// resumes on the next call.
			if (metadataModel != null){
				ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
				ReplicationMyNode myNode = myNodeModel.query();
				// A node that is not a replication node yields no collectors.
				if (myNode.isReplicationNode()) {
					ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
					ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
					
					for (ReplicationSetNode setNode : setNodes){
						// myNode.nodeId is a boxed number and is compared as a short with the set
						// node's id. The node's own entry is skipped, so no subscription is built
						// from the node to itself.
						if (myNode.nodeId.shortValue() == setNode.nodeId){
							continue;
						}else {
							// The remote node comes first and the local node last, so for set S1,
							// remote node B and local node A the key is S1_B_A.
							String targetSetNodeName = setNode.setName+"_"+setNode.nodeName+"_"+myNode.nodeName;
							if (!subscriptionStatsMap.containsKey(targetSetNodeName)){
								subscriptionStatsMap.put(targetSetNodeName, new NetezzaDRSubscriptionStats());
							}
							NetezzaDRSubscriptionStats subStats = subscriptionStatsMap.get(targetSetNodeName);
							// Node ids are passed remote then local, the reverse of the source
							// pass.
							TargetSubscriptionDetailCollectorForNetezzaDR collector = new TargetSubscriptionDetailCollectorForNetezzaDR(collectTime, getInterval(), targetSetNodeName, metadataModel, setNode.setId, setNode.nodeId, myNode.nodeId, subStats);
							addToOutputQueue(collector);	
						}
					}
				}
			} else {
				openMetadataModel();
			}
		} catch (SQLException se){
			Trace.traceAlways(se);
			this.reconnectToDatabaseIfClosed();
		} catch (EnvironmentUserException eue){
			Trace.traceAlways(eue);
			this.reconnectToDatabaseIfClosed();
		}
	}

	@Override
	protected void collectAllSourceStatistics(long collectTime) {
		try {
			if (metadataModel != null){
				ReplicationMyNodeModel myNodeModel = metadataModel.getReplicationMyNodeModel();
				ReplicationMyNode myNode = myNodeModel.query();
				if (myNode.isReplicationNode()) {
					ReplicationSetNodeModel setNodeModel = metadataModel.getReplicationSetNodeModel();
					ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
					
					for (ReplicationSetNode setNode : setNodes){
						if (myNode.nodeId.shortValue() == setNode.nodeId){
							continue;
						}else {
							// The local node comes first, so with the same S1, A and B the key is
							// S1_A_B, distinct from the target key S1_B_A and backed by its own
							// stats object.
							String sourceSetNodeName = setNode.setName+"_"+myNode.nodeName+"_"+setNode.nodeName;
							if (!subscriptionStatsMap.containsKey(sourceSetNodeName)){
								subscriptionStatsMap.put(sourceSetNodeName, new NetezzaDRSubscriptionStats());
							}
							NetezzaDRSubscriptionStats subStats = subscriptionStatsMap.get(sourceSetNodeName);
							SourceSubscriptionDetailCollectorForNetezzaDR collector = new SourceSubscriptionDetailCollectorForNetezzaDR(collectTime, getInterval(), sourceSetNodeName, metadataModel, setNode.setId, myNode.nodeId, setNode.nodeId, subStats);
							addToOutputQueue(collector);	
						}
					}
				}
			} else {
				openMetadataModel();
			}
		} catch (SQLException se){
			Trace.traceAlways(se);
			this.reconnectToDatabaseIfClosed();
		} catch (EnvironmentUserException eue){
			Trace.traceAlways(eue);
			this.reconnectToDatabaseIfClosed();
		}
	}

	/**
	 * Builds the model, opening the Informix connection and, unless it is still open from an
	 * earlier attempt, the Netezza one.
	 */
	private void openMetadataModel() throws EnvironmentUserException, SQLException {
		CustomerDatabaseParams customerDB = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		if (netezzaConnection == null || netezzaConnection.isClosed()) {
			netezzaConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDB, "CollectorThreadNetezzaDR");
		}
		informixConnection = NetezzaDRInformixEnvironment.openDatabaseConnection();
		metadataModel = new MetadataModelForNetezzaDR(netezzaConnection, informixConnection);
	}

	/**
	 * Does nothing when no model exists, since the next collect call opens one in that case.
	 * Otherwise it reconnects the model with the customer database parameters, and any failure is
	 * traced and swallowed.
	 */
	private void reconnectToDatabaseIfClosed() {
		try {
		    if (metadataModel != null && !metadataModel.isConnected()) {
			    CustomerDatabaseParams customerDB = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
			    metadataModel.connect(customerDB, "CollectorThreadNetezzaDR");
			}
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
		}
	}	
}
