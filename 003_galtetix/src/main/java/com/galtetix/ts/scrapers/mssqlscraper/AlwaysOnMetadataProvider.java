/*
 * Reads SQL Server Always On availability-group metadata for whichever database the given
 * connection currently has selected. loadAlwaysOnClusterInfo first looks up the group id and group
 * database id for db_name(). If no row matches, it returns null. Otherwise it hands that id pair
 * to five further loaders. Each loader runs one parameterized query against the catalog or dynamic
 * management views and builds a value object or set from the rows, and the results are bundled
 * into one AlwaysOnMetadataInfo. Every loader prepares and closes its own statement and result set
 * on the caller's connection, and wraps SQLException in EnvironmentUserException. Every loader
 * except the first also throws EnvironmentUserException when its query returns no rows. The
 * loaders that take the id pair can be called on their own, but they need the object returned by
 * loadAlwaysOnAvailabilityDatabaseCluster first.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no instance state, only query text constants, so each call depends solely on the
 * connection and ids passed in.
 */
public class AlwaysOnMetadataProvider {

    /**
     * Filtered on db_name() rather than a bound parameter, so the answer follows the database the
     * connection has selected at the time of the call.
     */
    private static final String GET_AVAILABILITY_DATABAE_CLUSTER_QUERY = " SELECT group_id, group_database_id " +
            "  FROM sys.availability_databases_cluster " +
            " WHERE database_name = db_name() ";

    private static final String GET_AVAILABILITY_REPLICAS_QUERY = " SELECT replica_id, replica_server_name, availability_mode FROM sys.availability_replicas " +
            " WHERE group_id = ? ";

    /**
     * operational_state and recovery_health are the two columns the loader below checks for SQL
     * NULL with wasNull.
     */
    private static final String GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY = " SELECT replica_id, is_local, role, operational_state, connected_state, recovery_health, synchronization_health " +
            " FROM sys.dm_hadr_availability_replica_states " +
            " WHERE group_id = ? ";

    /**
     * Bound with both the group id and the group database id, so rows describe this one database
     * on each replica rather than every database in the group.
     */
    private static final String GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY = " SELECT replica_id, synchronization_state, is_commit_participant, " +
        "        database_state, is_suspended, recovery_lsn, truncation_lsn, last_sent_lsn, last_received_lsn, last_hardened_lsn, last_redone_lsn, end_of_log_lsn, last_commit_lsn " +
            " FROM sys.dm_hadr_database_replica_states drs " +
            " WHERE group_id = ? and group_database_id = ? ";

    /**
     * The inner join yields one row per listener IP address, but the loader below reads only the
     * first row it is given.
     */
    private static final String GET_AVAILABILITY_GROUP_LISTENER_QUERY = " SELECT listeners.listener_id, listeners.dns_name, listeners.port, ips.ip_address " +
            " FROM sys.availability_group_listeners listeners INNER JOIN sys.availability_group_listener_ip_addresses ips on listeners.listener_id = ips.listener_id " +
            " WHERE group_id = ?";

    private static final String GET_AVAILABILITY_GROUP_QUERY = " SELECT name FROM sys.availability_groups WHERE group_id = ?";

    public AlwaysOnMetadataProvider() {
    }

    /**
     * The five dependent loads run in sequence on the same connection. Any exception from one of
     * them stops the rest and propagates, so no partial AlwaysOnMetadataInfo is ever returned.
     */
    public AlwaysOnMetadataInfo loadAlwaysOnClusterInfo(Connection customerDatabaseConnection) throws EnvironmentUserException {
        // Java asserts run only when the JVM is started with -ea, so without that flag a null
        // connection fails later at prepareStatement instead.
        assert customerDatabaseConnection != null;
        final AlwaysOnAvailabilityDatabaseCluster alwaysOnAvailabilityMetadataIds = loadAlwaysOnAvailabilityDatabaseCluster(customerDatabaseConnection);
        if (alwaysOnAvailabilityMetadataIds != null) {
            final AlwaysOnAvailabilityGroup alwaysonGroup = loadAlwaysOnAvailabilityGroupInfo(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
            final AlwaysOnAvailabilityGroupListener alwaysOnListener = loadAlwaysOnAvailabilityGroupListenerInfo(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
            final AlwaysOnAvailabilityReplicaSet alwaysOnAvailabilityReplicaSet = loadAlwaysOnAvailabilityReplicaSet(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
            final AlwaysOnDmHadrAvailabilityReplicaStatusSet dmHadrAvailabilityReplicaStatesSet = loadDmHadrAvailabilityReplicaStatesSet(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
            final AlwaysOnDmHadrDatabaseReplicaStatusSet dmHadrDatabaseReplicaStates = loadDmHadrDatabaseReplicaStates(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);

            return new AlwaysOnMetadataInfo(alwaysOnAvailabilityMetadataIds, alwaysonGroup, alwaysOnListener, alwaysOnAvailabilityReplicaSet, dmHadrAvailabilityReplicaStatesSet, dmHadrDatabaseReplicaStates);
        }

        return null;
    }

    /**
     * Reads at most one row; any further rows are ignored. Both ids are kept as strings and later
     * bound back with setString, so no numeric conversion happens between queries.
     */
    public AlwaysOnAvailabilityDatabaseCluster loadAlwaysOnAvailabilityDatabaseCluster(Connection customerDatabaseConnection) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_DATABAE_CLUSTER_QUERY);
            rs = pstmt.executeQuery();
            // An empty result is not an error here: returning null is how loadAlwaysOnClusterInfo
            // learns to return null itself.
            if (!rs.next()) {
                return null;
            }
            final String groupId = rs.getString("group_id");
            final String groupDatabaseId = rs.getString("group_database_id");
            return new AlwaysOnAvailabilityDatabaseCluster(groupId, groupDatabaseId);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            // The finally block runs on the normal return, on the early null return and on an
            // exception. The result set is closed before the statement that produced it.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }

    /**
     * Resolves the group's name from its id. Exactly one row is expected, and only the first row
     * is read.
     */
    public  AlwaysOnAvailabilityGroup loadAlwaysOnAvailabilityGroupInfo(Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        assert alwaysOnDatabaseMetedataIds != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_GROUP_QUERY);
            final String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
            // Unlike the cluster lookup, no row here is an error. The message carries the query
            // text and the group id so the failing lookup can be identified.
            if (!rs.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery,
                        new String[]{GET_AVAILABILITY_GROUP_QUERY, groupId}));
            }
            final String groupName = rs.getString("name");

            return new AlwaysOnAvailabilityGroup(groupId, groupName);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }


    /**
     * Builds one listener object from the first joined row. The group id comes from the id pair
     * rather than from the result set.
     */
    public AlwaysOnAvailabilityGroupListener loadAlwaysOnAvailabilityGroupListenerInfo(Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        assert alwaysOnDatabaseMetedataIds != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_GROUP_LISTENER_QUERY);
            final String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
            // A group with no listener, or a listener with no IP address row, makes the inner join
            // empty and ends up here.
            if (!rs.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery,
                        new String[]{GET_AVAILABILITY_GROUP_LISTENER_QUERY, groupId}));
            }

            final String listenerId = rs.getString("listener_id");
            final String dnsName = rs.getString("dns_name");
            // getInt returns 0 when port is SQL NULL, and that 0 is passed on unchanged because no
            // wasNull check follows.
            final int port = rs.getInt("port");
            final String ipAddress = rs.getString("ip_address");

            return new AlwaysOnAvailabilityGroupListener(listenerId, groupId, dnsName, port, ipAddress);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }

    /**
     * Collects every replica of the group, mapping the numeric availability_mode through
     * AvailabilityMode.fromInt.
     */
    public AlwaysOnAvailabilityReplicaSet loadAlwaysOnAvailabilityReplicaSet(Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        assert alwaysOnDatabaseMetedataIds != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_REPLICAS_QUERY);
            final String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
            final Set<AlwaysOnAvailabilityReplica> replicas = new HashSet<>();
            // Counts rows read rather than testing replicas.isEmpty(), so the empty check does not
            // depend on how the set compares replica objects.
            int rows = 0;
            while (rs.next()) {
                final String replicaId = rs.getString("replica_id");
                final String replicaServerName = rs.getString("replica_server_name");
                final short availabilityMode = rs.getShort("availability_mode");

                final AlwaysOnAvailabilityReplica replica = new AlwaysOnAvailabilityReplica(replicaId, replicaServerName, AlwaysOnAvailabilityReplica.AvailabilityMode.fromInt(availabilityMode));
                replicas.add(replica);
                rows++;
            }
            // Zero rows means the group id matched no replicas. This is reported as an environment
            // error instead of returning an empty set.
            if (rows == 0){
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery,
                        new String[]{GET_AVAILABILITY_REPLICAS_QUERY, groupId}));
            }
            return new AlwaysOnAvailabilityReplicaSet(replicas);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }

    /**
     * Builds one status object per row of the replica-state view for the group. Two nullable
     * columns are mapped to dedicated enum values rather than passed to fromInt.
     */
    public AlwaysOnDmHadrAvailabilityReplicaStatusSet loadDmHadrAvailabilityReplicaStatesSet(Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        assert alwaysOnDatabaseMetedataIds != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY);
            final String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
            final Set<AlwaysOnDmHadrAvailabilityReplicaStatus> replicaStatusSet = new HashSet<>();
            int rows = 0;
            while (rs.next()) {
                final String replicaId = rs.getString("replica_id");
                // is_local is kept as the raw short, so callers receive 0 or 1 rather than a
                // boolean.
                final short isLocal = rs.getShort("is_local");

                // No wasNull check follows, so a NULL role reaches fromInt as 0, since getShort
                // returns 0 for SQL NULL.
                final AlwaysOnDmHadrAvailabilityReplicaStatus.ReplicaRole role = AlwaysOnDmHadrAvailabilityReplicaStatus.ReplicaRole.fromInt(rs.getShort("role"));

                // wasNull reports only on the most recent getter, so it must come right after this
                // getShort. For example, a NULL operational_state reads as 0, wasNull is true, and
                // REPLICA_NOT_LOCAL is chosen instead of fromInt(0).
                final int operationStateInt = rs.getShort("operational_state");
                final AlwaysOnDmHadrAvailabilityReplicaStatus.OperationalState operationalState = rs.wasNull()
                        ? AlwaysOnDmHadrAvailabilityReplicaStatus.OperationalState.REPLICA_NOT_LOCAL
                        : AlwaysOnDmHadrAvailabilityReplicaStatus.OperationalState.fromInt(operationStateInt);

                // As with role, a NULL connected_state would be passed to fromInt as 0.
                final AlwaysOnDmHadrAvailabilityReplicaStatus.ConnectedState connectedState = AlwaysOnDmHadrAvailabilityReplicaStatus.ConnectedState.fromInt(rs.getShort("connected_state"));

                // Same pattern as operational_state: a NULL value reads as 0, wasNull is true, and
                // RecoveryHealth.NULL is used.
                final int recoveryHealthInt = rs.getShort("recovery_health");
                final AlwaysOnDmHadrAvailabilityReplicaStatus.RecoveryHealth recoveryHealth = rs.wasNull() ? AlwaysOnDmHadrAvailabilityReplicaStatus.RecoveryHealth.NULL
                        : AlwaysOnDmHadrAvailabilityReplicaStatus.RecoveryHealth.fromInt(recoveryHealthInt);

                // synchronization_health has no wasNull check, so SQL NULL would reach fromInt as
                // 0.
                final AlwaysOnDmHadrAvailabilityReplicaStatus.SynchronizationHealth synchronizationHealth = AlwaysOnDmHadrAvailabilityReplicaStatus.SynchronizationHealth.fromInt(rs.getShort("synchronization_health"));

                final AlwaysOnDmHadrAvailabilityReplicaStatus row = new AlwaysOnDmHadrAvailabilityReplicaStatus(replicaId, isLocal, role, operationalState, connectedState, recoveryHealth, synchronizationHealth);
                replicaStatusSet.add(row);
                rows++;
            }
            // Zero rows for a group already found in the cluster view is reported with the query
            // text and group id.
            if (rows == 0) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery,
                        new String[]{GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY, groupId}));
            }
            return new AlwaysOnDmHadrAvailabilityReplicaStatusSet(replicaStatusSet);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }

    /**
     * Builds one row object per replica for this database. It keeps five LSN columns as strings
     * and converts the last three into CurrentPosition values.
     */
    public AlwaysOnDmHadrDatabaseReplicaStatusSet loadDmHadrDatabaseReplicaStates(Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection != null;
        assert alwaysOnDatabaseMetedataIds != null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = customerDatabaseConnection.prepareStatement(GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY);
            final String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            // The second parameter narrows the rows from all databases in the group to the one
            // resolved from db_name().
            pstmt.setString(2, alwaysOnDatabaseMetedataIds.getGroupDatabaseId());
            rs = pstmt.executeQuery();
            final Set<AlwaysOnDmHadrDatabaseReplicaStatus> dbReplicaStatusSet = new HashSet<>();
            int rows = 0;
            while (rs.next()) {
                final String replica_id = rs.getString("replica_id");
                final AlwaysOnDmHadrDatabaseReplicaStatus.SynchronizationState synchronization_state = AlwaysOnDmHadrDatabaseReplicaStatus.SynchronizationState.fromInt(rs.getShort("synchronization_state"));
                final short is_commit_participant = rs.getShort("is_commit_participant");
                final AlwaysOnDmHadrDatabaseReplicaStatus.DatabaseState database_state = AlwaysOnDmHadrDatabaseReplicaStatus.DatabaseState.fromInt(rs.getShort("database_state"));
                final short is_suspended = rs.getShort("is_suspended");
                // These five LSN columns are kept as the driver's string rendering and are not
                // converted into positions.
                final String recovery_lsn = rs.getString("recovery_lsn");
                final String truncation_lsn = rs.getString("truncation_lsn");
                final String last_sent_lsn = rs.getString("last_sent_lsn");
                final String last_received_lsn = rs.getString("last_received_lsn");
                final String last_hardened_lsn = rs.getString("last_hardened_lsn");
                // getBigDecimal returns null for SQL NULL. The wasNull check that follows leaves
                // the position null instead of calling constructCurrentPosition with a null value.
                final BigDecimal lastRedoneLsnBD = rs.getBigDecimal("last_redone_lsn");
                final CurrentPosition last_redone_lsn = rs.wasNull() ? null : MssqlBookmarkBuilder.constructCurrentPosition(lastRedoneLsnBD);
                // Each BigDecimal read is checked by the wasNull that directly follows it, so
                // reordering these lines would test the wrong column.
                final BigDecimal endOfLogLsnBD = rs.getBigDecimal("end_of_log_lsn");
                final CurrentPosition end_of_log_lsn = rs.wasNull() ? null : MssqlBookmarkBuilder.constructCurrentPosition(endOfLogLsnBD);
                final BigDecimal lastCommitLsn = rs.getBigDecimal("last_commit_lsn");
                final CurrentPosition last_commit_lsn = rs.wasNull() ? null : MssqlBookmarkBuilder.constructCurrentPosition(lastCommitLsn);

                final AlwaysOnDmHadrDatabaseReplicaStatus row = new AlwaysOnDmHadrDatabaseReplicaStatus(replica_id, synchronization_state, is_commit_participant,
                        database_state, is_suspended, recovery_lsn, truncation_lsn, last_sent_lsn, last_received_lsn, last_hardened_lsn, last_redone_lsn, end_of_log_lsn, last_commit_lsn);
                dbReplicaStatusSet.add(row);
                rows++;
            }

            // Zero rows here means neither id filter matched, and this is treated like the other
            // empty lookups.
            if (rows == 0) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery,
                        new String[]{GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY, groupId}));
            }
            return new AlwaysOnDmHadrDatabaseReplicaStatusSet(dbReplicaStatusSet);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
    }
}
