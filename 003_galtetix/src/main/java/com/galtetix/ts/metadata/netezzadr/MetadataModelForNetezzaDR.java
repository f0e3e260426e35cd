/*
 * Holds the two JDBC connections, netezzaConnection and informixConnection, that the metadata
 * models query, and hands out a new model built around this instance on each getter call.
 * isConnected reports whether both connections are open, and connect reopens closed ones. The
 * static reconnectToDatabaseIfClosed combines the two so a caller can recover after a failed
 * query.
 */
package com.galtetix.ts.metadata.netezzadr;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

public class MetadataModelForNetezzaDR {

    private Connection netezzaConnection;
    private Connection informixConnection;

    /**
     * Either connection may be null. connect never opens a null one, so isConnected stays false
     * for such a model.
     */
    public MetadataModelForNetezzaDR(Connection netezzaConnection, Connection informixConnection) {
        this.netezzaConnection = netezzaConnection;
        this.informixConnection = informixConnection;
    }

    // Factory Methods

    public Connection getNetezzaConnection() {
        return netezzaConnection;
    }

    public Connection getInformixConnection() {
        return informixConnection;
    }

    /**
     * Each getter from here down constructs a new model on every call; nothing is reused between
     * calls.
     */
    public ReplicationMyNodeModel getReplicationMyNodeModel() {
        return new ReplicationMyNodeModel(this);
    }

    public ReplicationSetModel getReplicationSetModel() {
        return new ReplicationSetModel(this);
    }

    public ReplicationNodeModel getReplicationNodeModel() {
        return new ReplicationNodeModel(this);
    }

    public ReplicationSetNodeModel getReplicationSetNodeModel() {
        return new ReplicationSetNodeModel(this);
    }

    public ReplicatedDatabaseModel getReplicatedDatabaseModel() {
        return new ReplicatedDatabaseModel(this);
    }

    public ReplicationStateModel getReplicationStateModel() {
        return new ReplicationStateModel(this);
    }

    /**
     * HostVersionModel keeps its cache per object, so the cached host version lasts only while the
     * caller reuses the instance returned here.
     */
    public HostVersionModel getHostVersionModel() {
        return new HostVersionModel(this);
    }

    public ReplicationApplyLogModel getReplicationApplyLogModel() {
        return new ReplicationApplyLogModel(this);
    }

    public ReplicationCommitLogModel getReplicationCommitLogModel() {
        return new ReplicationCommitLogModel(this);
    }

    public PtsHostModel getPtsHostModel() {
        return new PtsHostModel(this);
    }

    public PtsParamModel getPtsParamModel() {
        return new PtsParamModel(this);
    }

    public PtsSourceDirModel getPtsSourceDirModel() {
        return new PtsSourceDirModel(this);
    }

    public PtsomExecutiveModel getPtsomExecutiveModel() {
        return new PtsomExecutiveModel(this);
    }

    public PtsomListenerModel getPtsomListenerModel() {
        return new PtsomListenerModel(this);
    }

    public PtsomMonitorModel getPtsomMonitorModel() {
        return new PtsomMonitorModel(this);
    }

    public PtsomCleanupModel getPtsomCleanupModel() {
        return new PtsomCleanupModel(this);
    }

    public PtsomSenderModel getPtsomSenderModel() {
        return new PtsomSenderModel(this);
    }

    public PtsomReceiverModel getPtsomReceiverModel() {
        return new PtsomReceiverModel(this);
    }

    public PtsomBacklogModel getPtsomBacklogModel() {
        return new PtsomBacklogModel(this);
    }

    public PtsomDiskStatsModel getPtsomDiskStatsModel() {
        return new PtsomDiskStatsModel(this);
    }

    /**
     * True only when both connections are non-null and open. For example, an open
     * netezzaConnection with a closed informixConnection yields false. An SQLException from
     * isClosed passes to the caller.
     */
    public boolean isConnected() throws SQLException {
        boolean isConnected = false;
        if (netezzaConnection != null && informixConnection != null) {
            isConnected = !netezzaConnection.isClosed() && !informixConnection.isClosed();
        }
        return isConnected;
    }

    /**
     * Replaces only connections that exist and are closed, each checked on its own. The
     * netezzaConnection is reopened through TsEnvironment with the given params and name, and the
     * informixConnection through NetezzaDRInformixEnvironment. If the first reopen throws, the
     * second is not attempted.
     */
    public void connect(CustomerDatabaseParams customerDatabaseParams, String connectionName)
        throws EnvironmentUserException, SQLException  {
        if (netezzaConnection != null && netezzaConnection.isClosed()) {
            netezzaConnection =
                TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, connectionName);
        }
        if (informixConnection != null && informixConnection.isClosed()) {
            informixConnection = NetezzaDRInformixEnvironment.openDatabaseConnection();
        }
    }

    // state changes

    public static void reconnectToDatabaseIfClosed(MetadataModelForNetezzaDR metadataModel,
            CustomerDatabaseParams customerDatabaseParams, String connectionName)
        throws EnvironmentUserException, SQLException {
        // A null model is ignored, and connect runs only when isConnected is false, so a fully
        // open model is left untouched.
        if (metadataModel != null) {
            if (!metadataModel.isConnected())
                metadataModel.connect(customerDatabaseParams, connectionName);
        }
    }


}
