/*
 * Answers subscription-status requests for a Netezza DR replication node by reading
 * replication-set metadata through a model built on a Netezza connection and an Informix
 * connection. The constructor opens the model. The source and target status methods derive one
 * subscription for each set row that belongs to another node, work out its state, and write a
 * count and a list into fields 3 and 4 of the response. The model and its connections are shared
 * state: a null model is rebuilt on the next request, and a failed query asks the existing model
 * to reconnect.
 */
package com.galtetix.ts.monitoragent.messaging.netezzadr;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationMyNodeModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNode;
import com.galtetix.ts.metadata.netezzadr.ReplicationSetNodeModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.messaging.MADynamicMessageIF;
import com.galtetix.ts.monitoragent.messaging.MAGetSubscriptionStatusRsp;
import com.galtetix.ts.monitoragent.messaging.MAMessageHandler;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.SubscriptionSummaryCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MAMessageHandlerForNetezzaDR extends MAMessageHandler {
  private Connection netezzaConnection;
  private Connection informixConnection;
  private MetadataModelForNetezzaDR metadataModel;

  /**
   * Open failures are only traced, which leaves metadataModel null, so the first status request
   * retries the open instead of querying.
   */
  public MAMessageHandlerForNetezzaDR(ISSessionsMonitor p_Owner) {
    super(p_Owner);

    try {
      this.openMetadataModel();
    } catch (EnvironmentUserException e) {
      Trace.traceAlways(e);
    } catch (SQLException e) {
      Trace.traceAlways(e);
    }

  }

  /**
   * Builds updates for subscriptions in which this node receives. Each name is set, remote node,
   * this node; for example, set S1, remote B and local A give S1_B_A. With allSubscriptions false,
   * only the name equal to subscriptionName is reported. If this node is not a replication node,
   * the list stays empty.
   */
  protected void processTargetSubscriptionStatus(MADynamicMessageIF rsp, Origin agtType, String subscriptionName, boolean allSubscriptions) throws SQLException {
    List<MAGetSubscriptionStatusRsp.Update> updates = new ArrayList<MAGetSubscriptionStatusRsp.Update>();

    try {
      if (this.metadataModel != null) {
        ReplicationMyNodeModel myNodeModel = this.metadataModel.getReplicationMyNodeModel();
        ReplicationMyNode myNode = myNodeModel.query();
        if (myNode.isReplicationNode()) {
          ReplicationSetNodeModel setNodeModel = this.metadataModel.getReplicationSetNodeModel();
          ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
          for (ReplicationSetNode setNode : setNodes) {
            // Skips this node's own rows; myNode.nodeId is boxed, so its short value is compared.
            if (myNode.nodeId.shortValue() == setNode.nodeId) {
              continue;
            }
            String subName = setNode.setName + "_" + setNode.nodeName + "_" + myNode.nodeName;
            if (!allSubscriptions && !subscriptionName.equals(subName)) {
              continue;
            }
            // Both stay undetermined when this node has no row in the remote node's set.
            ReplicationState state = ReplicationState.STATE_UNDETERM;
            ReplicationStatus status = ReplicationStatus.STATUS_UNDETERM;
            // Find this node's entry in the same replication set
            for (ReplicationSetNode otherSetNode : setNodes) {
              if (otherSetNode.setId != setNode.setId || otherSetNode.nodeId != myNode.nodeId.shortValue()) {
                continue;
              }
              ReplicationSetNode mySetNode = otherSetNode;
              // The subscription is active only when the remote row is active master and this
              // node's row in the same set is active subordinate. Any other pairing reports
              // inactive and normal.
              if (setNode.isActiveMaster() && mySetNode.isActiveSubordinate()) {
                state = ReplicationState.STATE_ACTIVE;
                status = ReplicationStatus.STATUS_MIRROR_C;
              } else {
                state = ReplicationState.STATE_INACTIVE;
                status = ReplicationStatus.STATUS_NORMAL;
              }
              break;
            }
            SubscriptionSummaryCollectorForNetezzaDR summaryCollector = new SubscriptionSummaryCollectorForNetezzaDR(subName, agtType, state, status);
            MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, true);
            updates.add(update);
          }
        }
      } else {
        // A null model means an earlier open failed, so the open is retried now and this request
        // is answered with zero updates.
        this.openMetadataModel();
      }
    } catch (SQLException e) {
      // Errors are traced, not thrown; updates added before the failure remain and are still
      // reported below.
      Trace.traceAlways(e);
      this.reconnectToDatabaseIfClosed();
    } catch (EnvironmentUserException e) {
      Trace.traceAlways(e);
      this.reconnectToDatabaseIfClosed();
    }

    // Field 3 carries the update count and field 4 the list, and both are written on every path,
    // including failures.
    rsp.putField(3, updates.size());
    rsp.putField(4, updates);
  }

  /**
   * Mirrors the target case with the roles swapped. The name is set, this node, remote node, which
   * gives S1_A_B for the earlier example. The state is active only when this node's row is active
   * master and the remote row is active subordinate.
   */
  protected void processSourceSubscriptionStatus(MADynamicMessageIF rsp, Origin agtType, String subscriptionName, boolean allSubscriptions) throws SQLException {
    List<MAGetSubscriptionStatusRsp.Update> updates = new ArrayList<MAGetSubscriptionStatusRsp.Update>();

    try {
      if (this.metadataModel != null) {
        ReplicationMyNodeModel myNodeModel = this.metadataModel.getReplicationMyNodeModel();
        ReplicationMyNode myNode = myNodeModel.query();
        if (myNode.isReplicationNode()) {
          ReplicationSetNodeModel setNodeModel = this.metadataModel.getReplicationSetNodeModel();
          ArrayList<ReplicationSetNode> setNodes = setNodeModel.queryAll();
          for (ReplicationSetNode setNode : setNodes) {
            if (myNode.nodeId.shortValue() == setNode.nodeId) {
              continue;
            }
            String subName = setNode.setName + "_" + myNode.nodeName + "_" + setNode.nodeName;
            if (!allSubscriptions && !subscriptionName.equals(subName)) {
              continue;
            }
            ReplicationState state = ReplicationState.STATE_UNDETERM;
            ReplicationStatus status = ReplicationStatus.STATUS_UNDETERM;
            // Find this node's entry in the same replication set
            for (ReplicationSetNode otherSetNode : setNodes) {
              if (otherSetNode.setId != setNode.setId || otherSetNode.nodeId != myNode.nodeId.shortValue()) {
                continue;
              }
              ReplicationSetNode mySetNode = otherSetNode;
              if (mySetNode.isActiveMaster() && setNode.isActiveSubordinate()) {
                state = ReplicationState.STATE_ACTIVE;
                status = ReplicationStatus.STATUS_MIRROR_C;
              } else {
                state = ReplicationState.STATE_INACTIVE;
                status = ReplicationStatus.STATUS_NORMAL;
              }
              break;
            }
            SubscriptionSummaryCollectorForNetezzaDR summaryCollector = new SubscriptionSummaryCollectorForNetezzaDR(subName, agtType, state, status);
            MAGetSubscriptionStatusRsp.Update update = new MAGetSubscriptionStatusRsp.Update(summaryCollector, true);
            updates.add(update);
          }
        }
      } else {
        this.openMetadataModel();
      }
    } catch (SQLException e) {
      Trace.traceAlways(e);
      this.reconnectToDatabaseIfClosed();
    } catch (EnvironmentUserException e) {
      Trace.traceAlways(e);
      this.reconnectToDatabaseIfClosed();
    }

    rsp.putField(3, updates.size());
    rsp.putField(4, updates);
  }

  /**
   * Builds the model on new connections, first closing any Netezza connection left open by an
   * earlier attempt.
   */
  private void openMetadataModel() throws SQLException, EnvironmentUserException {
    // The field is cleared before close so that, if close throws, a later call does not close the
    // same connection again.
    if (this.netezzaConnection != null) {
      Connection oldConnection = this.netezzaConnection;
      this.netezzaConnection = null;
      oldConnection.close();
    }
    CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    this.netezzaConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(params, "MANetezzaDR");
    this.informixConnection = NetezzaDRInformixEnvironment.openDatabaseConnection();
    // The model is replaced only after both connections open; if the Informix open throws, the
    // previous model stays.
    this.metadataModel = new MetadataModelForNetezzaDR(this.netezzaConnection, this.informixConnection);
  }

  /**
   * Asks an existing model to reconnect when it reports itself disconnected, using the same
   * customer database parameters and connection label as the initial open. A null model is left
   * for the next request to rebuild, and failures are traced.
   */
  private void reconnectToDatabaseIfClosed() {
    try {
      if (this.metadataModel != null && !this.metadataModel.isConnected()) {
        CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        this.metadataModel.connect(params, "MANetezzaDR");
      }
    } catch (EnvironmentUserException e) {
      Trace.traceAlways(e);
    } catch (SQLException e) {
      Trace.traceAlways(e);
    }

  }
}
