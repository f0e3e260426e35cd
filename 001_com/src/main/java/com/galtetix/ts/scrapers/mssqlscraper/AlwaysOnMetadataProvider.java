/*
 * Reads SQL Server Always On availability group metadata for the database behind a JDBC
 * connection. loadAlwaysOnClusterInfo gets the group database id from SysDatabasesDao and resolves
 * the availability group id from sys.availability_databases_cluster. It then passes that cluster
 * record to five loaders, each of which runs one parameterized query against catalog or dynamic
 * management views. Every loader closes its result set and statement in finally, wraps
 * SQLException in EnvironmentUserException, and leaves the connection open for the caller. The
 * cluster lookup returns null when it finds no row; the other loaders throw instead. Group info
 * comes from one of two nested strategies, chosen by server version.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnAvailabilityReplica.AvailabilityMode;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrAvailabilityReplicaStatus.ConnectedState;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrAvailabilityReplicaStatus.OperationalState;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrAvailabilityReplicaStatus.RecoveryHealth;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrAvailabilityReplicaStatus.ReplicaRole;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrAvailabilityReplicaStatus.SynchronizationHealth;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrDatabaseReplicaStatus.DatabaseState;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnDmHadrDatabaseReplicaStatus.SynchronizationState;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabases;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabasesDao;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class AlwaysOnMetadataProvider {

    /**
     * Maps this database's group_database_id to its availability group id; the loader reads only
     * the first row.
     */
    private static final String GET_AVAILABILITY_DATABAE_CLUSTER_QUERY   = " SELECT group_id "
                                                                           + " FROM sys.availability_databases_cluster "
                                                                           + " WHERE group_database_id = ? ";

    /**
     * Lists every replica of the group; the loader reads availability_mode as a short and passes
     * it through AvailabilityMode.fromInt.
     */
    private static final String GET_AVAILABILITY_REPLICAS_QUERY          = " SELECT replica_id, replica_server_name, availability_mode"
                                                                           + " FROM sys.availability_replicas "
                                                                           + " WHERE group_id = ? ";

    /**
     * Gives live state per replica of the group; operational_state and recovery_health can be
     * NULL, and the loader handles them with wasNull.
     */
    private static final String GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY
                                                                         = " SELECT replica_id, is_local, role, operational_state, connected_state, recovery_health, "
                                                                           + "synchronization_health "
                                                                           + " FROM sys.dm_hadr_availability_replica_states "
                                                                           + " WHERE group_id = ? ";

    /**
     * Filters on both the group id and the group database id, so the rows are per-replica states
     * of this one database only; the last three LSN columns are turned into CurrentPosition
     * values.
     */
    private static final String GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY
                                                                         = " SELECT replica_id, synchronization_state, is_commit_participant, "
                                                                                + "        database_state, is_suspended, recovery_lsn, truncation_lsn, last_sent_lsn, "
                                                                                + "last_received_lsn, last_hardened_lsn, last_redone_lsn, end_of_log_lsn, last_commit_lsn "
                                                                           + " FROM sys.dm_hadr_database_replica_states drs "
                                                                           + " WHERE group_id = ? and group_database_id = ? ";

    /**
     * Because of the inner join, a listener with no IP address row yields no rows at all. The
     * loader reads only the first row, so when a listener has several addresses, only one is kept.
     * The query has no ORDER BY, so which one is kept is not fixed.
     */
    private static final String GET_AVAILABILITY_GROUP_LISTENER_QUERY    = " SELECT listeners.listener_id, listeners.dns_name, listeners.port, ips.ip_address "
                                                                           + " FROM sys.availability_group_listeners listeners INNER JOIN sys.availability_group_listener_ip_addresses ips on listeners.listener_id = ips.listener_id "
			
                                                                           + " WHERE group_id = ?";
    
    /**
     * Used for servers before the 2017 minimum version; it has no cluster_type column, so the 2012
     * strategy supplies the cluster type itself.
     */
    private static final String GET_AVAILABILITY_GROUP_QUERY             = " SELECT name FROM sys.availability_groups WHERE group_id = ?";

    /**
     * Same lookup plus cluster_type, used from the 2017 minimum version on.
     */
    private static final String GET_AVAILABILITY_GROUP_QUERY_2017        = " SELECT name, cluster_type FROM sys.availability_groups WHERE group_id = ?";

    


    /**
     * Loads ALWAYS ON cluster information.  Returns null if database is not part of an ALWAYS ON cluster 
     * @param customerDatabaseConnection
     * @param databaseVersion The Database Version
     * @return loadAlwaysOnMetadataInfo MetadataInfo object. Returns null if database is not part of a ALWAYS ON cluster and does not support being in a ALWAYS ON cluster
     * @throws EnvironmentUserException 
     */
    public AlwaysOnMetadataInfo loadAlwaysOnClusterInfo(Connection customerDatabaseConnection, MsSqlServerDatabaseVersion databaseVersion) throws EnvironmentUserException {
        // Assertions run only when enabled with -ea; otherwise a null connection fails later,
        // inside the DAO call.
        assert customerDatabaseConnection != null;
        
        SysDatabasesDao sysDatabasesDao = new SysDatabasesDao();
        // Only the group database id of this record is used here; a null id ends the method with
        // null before any Always On query runs.
        SysDatabases sysDatabases = sysDatabasesDao.extractSysDatabase(customerDatabaseConnection);
        
        if (sysDatabases.getGroupDatabaseId() != null) {
            // get Availability Database Cluster info
            AlwaysOnAvailabilityDatabaseCluster alwaysOnAvailabilityMetadataIds = loadAlwaysOnAvailabilityDatabaseCluster(customerDatabaseConnection, sysDatabases);
           
            // A non-null group database id with no matching cluster row also yields null, so
            // callers see the same null for both "not in a group" cases.
            if (alwaysOnAvailabilityMetadataIds != null) {
                
                // get Availability Group info
                AlwaysOnAvailabilityGroup alwaysonGroup = loadAlwaysOnAvailabilityGroupInfo(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds, databaseVersion);
                
                // get Availability Group Listener info
                AlwaysOnAvailabilityGroupListener alwaysOnListener = loadAlwaysOnAvailabilityGroupListenerInfo(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
                
                // get Replica info
                AlwaysOnAvailabilityReplicaSet alwaysOnAvailabilityReplicaSet = loadAlwaysOnAvailabilityReplicaSet(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
                
                // get Replica Status
                AlwaysOnDmHadrAvailabilityReplicaStatusSet dmHadrAvailabilityReplicaStatesSet = loadDmHadrAvailabilityReplicaStatesSet(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
                
                // get Database Replica Status
                AlwaysOnDmHadrDatabaseReplicaStatusSet dmHadrDatabaseReplicaStates = loadDmHadrDatabaseReplicaStates(customerDatabaseConnection, alwaysOnAvailabilityMetadataIds);
                
                // The five loads run one after another on the same connection. All of them throw
                // EnvironmentUserException when their query returns no rows, so one empty view
                // aborts the whole call rather than returning a partly filled result.
                return new AlwaysOnMetadataInfo(alwaysOnAvailabilityMetadataIds, alwaysonGroup, alwaysOnListener, alwaysOnAvailabilityReplicaSet, dmHadrAvailabilityReplicaStatesSet, dmHadrDatabaseReplicaStates);
                
            } else {
                // Database is Not part of an ALWAYS ON cluster
                return null;
            }
           
        } else {
            // Database Not Part of an ALWAYS ON cluster and Does Not Support Being on an ALWAYS ON cluster
            return null;     
        }      
    }

    /**
     * Query {@link AlwaysOnAvailabilityDatabaseCluster} data
     */
    public AlwaysOnAvailabilityDatabaseCluster loadAlwaysOnAvailabilityDatabaseCluster(Connection customerDatabaseConnection, SysDatabases sysDatabases) throws EnvironmentUserException {
        // Assertion only; with assertions off, a null connection fails on prepareStatement and
        // surfaces as a NullPointerException, not as EnvironmentUserException.
        assert customerDatabaseConnection != null;
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_DATABAE_CLUSTER_QUERY);
            // Binds the group database id as a string, taken from the same sys.databases record
            // that the caller already checked for null.
            pstmt.setString(1, sysDatabases.getGroupDatabaseId());
            rs = pstmt.executeQuery();
            // Here, no row is not an error: returning null is how loadAlwaysOnClusterInfo learns
            // that the database is not part of a group.
            if (!rs.next()) {
                // No records to process
                return null;
            }
            
            String groupId = rs.getString("group_id");
            // Only the first row is read, and the group database id is copied from sysDatabases
            // rather than read back from the result.
            return new AlwaysOnAvailabilityDatabaseCluster(groupId, sysDatabases.getGroupDatabaseId());
            
        } catch (SQLException e) {
            // Wrapping keeps the method's single checked exception type, so callers handle one
            // kind of failure for every query step.
            throw new EnvironmentUserException(e);
        } finally {
            // The finally block runs on every exit, including the early null return and thrown
            // exceptions, so the statement and result set are released each time.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        } 
    }

    /**
     * Query {@link AlwaysOnAvailabilityGroup} data
     */
    public AlwaysOnAvailabilityGroup loadAlwaysOnAvailabilityGroupInfo(Connection customerDatabaseConnection,
            AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds, MsSqlServerDatabaseVersion databaseVersion) throws EnvironmentUserException {
        
        AlwaysOnMetadataProviderGroupInfo groupProvider;
        
        // Chooses the query shape by version: for a server before
        // MINIMUM_SQL2017_SUPPORTED_VERSION, the 2012 strategy queries without cluster_type and
        // reports WSFC; otherwise the 2017 strategy reads cluster_type from the view.
        if (databaseVersion.isBefore(MsSqlServerDatabaseVersion.MINIMUM_SQL2017_SUPPORTED_VERSION)) {
            groupProvider = new AlwaysOnMetadataProviderGroupInfo2012(); 
        } else {
            groupProvider = new AlwaysOnMetadataProviderGroupInfo2017();
        }
        
        // Both strategies hold no state, so a fresh instance per call shares nothing between
        // calls.
        return groupProvider.loadAlwaysOnAvailabilityGroupInfo(customerDatabaseConnection, alwaysOnDatabaseMetedataIds);
    }

    /**
     * Query {@link AlwaysOnAvailabilityGroupListener}
     */
    public AlwaysOnAvailabilityGroupListener loadAlwaysOnAvailabilityGroupListenerInfo(Connection customerDatabaseConnection,
            AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection !=null;
        assert alwaysOnDatabaseMetedataIds !=null;
        
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            
            // The statement is prepared before the group id is fetched, so a failure in
            // prepareStatement is still wrapped and the finally block still runs.
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_GROUP_LISTENER_QUERY);
            
            String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            
            pstmt.setString(1, groupId);
            
            rs = pstmt.executeQuery();

            
            // A group with no listener, or whose listener has no IP address row, makes the whole
            // metadata load fail with a localized message carrying the query text and the group
            // id.
            if(!rs.next()){
                // raise error : expecting at least 1 row for the query
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_AVAILABILITY_GROUP_LISTENER_QUERY, groupId}));
            }
            
            // populate AlwaysOnAvailabilityGroupListener from output of prepared statement
            String listenerId = rs.getString("listener_id");
            String dnsName = rs.getString("dns_name");
            // getInt returns 0 for a SQL NULL port, so a missing port cannot be told apart from
            // port 0 in the result.
            int port = rs.getInt("port");
            String ipAddress = rs.getString("ip_address");
            
            
            // Combines the group id passed in with the first joined listener/IP row.
            return new AlwaysOnAvailabilityGroupListener(listenerId, groupId, dnsName, port, ipAddress);
            
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        } 
    }

    
    /**
     * Query {@link AlwaysOnAvailabilityReplicaSet}
     */
    public AlwaysOnAvailabilityReplicaSet loadAlwaysOnAvailabilityReplicaSet(Connection customerDatabaseConnection,
            AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection !=null;
        assert alwaysOnDatabaseMetedataIds !=null;
       
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            
            pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_REPLICAS_QUERY);
            
            String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            pstmt.setString(1, groupId);
            rs = pstmt.executeQuery();
                        
            // Duplicates are collapsed according to AlwaysOnAvailabilityReplica equality, while
            // rows counts every row read, so the set can hold fewer entries than rows.
            Set<AlwaysOnAvailabilityReplica> replicas = new HashSet<>();
            
            int rows = 0;
            while (rs.next()) {
                String replicaId = rs.getString("replica_id");
                String replicaServerName = rs.getString("replica_server_name");
                // getShort returns 0 for NULL, so a NULL availability_mode reaches
                // AvailabilityMode.fromInt as 0.
                short availabilityMode = rs.getShort("availability_mode");
                
                AlwaysOnAvailabilityReplica replica = new AlwaysOnAvailabilityReplica(replicaId, replicaServerName,  AvailabilityMode.fromInt(availabilityMode));
                replicas.add(replica);
                rows++;
            }
            // At least one replica row is required; an empty result is reported with the query
            // text and group id, not as an empty set.
            if(rows == 0){
                // raise error : expecting at least 1 row for the query
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_AVAILABILITY_REPLICAS_QUERY, groupId}));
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
     * Query {@link AlwaysOnDmHadrAvailabilityReplicaStatusSet}
     */
    public AlwaysOnDmHadrAvailabilityReplicaStatusSet loadDmHadrAvailabilityReplicaStatesSet(
            Connection customerDatabaseConnection, AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection !=null;
        assert alwaysOnDatabaseMetedataIds !=null;
        
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            
            // Unlike the database-level query, this one is filtered by group only, so it yields
            // one row per replica of the group.
            pstmt = customerDatabaseConnection.prepareStatement(GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY);
            
            String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            
            pstmt.setString(1, groupId);
            
            rs = pstmt.executeQuery();
            
            Set<AlwaysOnDmHadrAvailabilityReplicaStatus> replicaStatusSet  = new HashSet<>();
            
            int rows = 0;
            while (rs.next()) {
            // populate AlwaysOnDmHadrAvailabilityReplicaStates from output of prepared statement
                String replicaId = rs.getString("replica_id");
                // is_local is kept as the raw short value instead of being converted to boolean.
                short isLocal = rs.getShort("is_local");
                ReplicaRole role = ReplicaRole.fromInt(rs.getShort("role"));
                // wasNull reports only on the most recently read column, so it has to be checked
                // directly after this getShort; reading another column in between would test the
                // wrong value.
                int operationStateInt = rs.getShort("operational_state");
                // For a NULL operational_state, getShort returns 0, but wasNull is true, so the
                // row gets REPLICA_NOT_LOCAL instead of fromInt(0).
                OperationalState operationalState = rs.wasNull() ? OperationalState.REPLICA_NOT_LOCAL : OperationalState.fromInt(operationStateInt);
                // connected_state and synchronization_health get no NULL check; a NULL would reach
                // fromInt as 0.
                ConnectedState connectedState = ConnectedState.fromInt(rs.getShort("connected_state"));
                int recoveryHealthInt = rs.getShort("recovery_health");
                // Same pattern as above: a NULL recovery_health maps to RecoveryHealth.NULL, and
                // only non-null values go through fromInt.
                RecoveryHealth recoveryHealth = rs.wasNull() ? RecoveryHealth.NULL : RecoveryHealth.fromInt(recoveryHealthInt);
                SynchronizationHealth synchronizationHealth = SynchronizationHealth.fromInt(rs.getShort("synchronization_health"));
                
                AlwaysOnDmHadrAvailabilityReplicaStatus row = new AlwaysOnDmHadrAvailabilityReplicaStatus(replicaId, isLocal, role, operationalState, connectedState, recoveryHealth, synchronizationHealth);
                
                replicaStatusSet.add(row);
                rows++;
            }
            
            // An empty state view for the group aborts the load, matching the replica-list rule.
            if(rows == 0){
                // raise error : expecting at least 1 row for the query
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_DM_HADR_AVAILABILITY_REPLICA_STATES_QUERY, groupId}));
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
     * Query {@link AlwaysOnDmHadrDatabaseReplicaStatusSet}
     */
    public AlwaysOnDmHadrDatabaseReplicaStatusSet loadDmHadrDatabaseReplicaStates(Connection customerDatabaseConnection,
            AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
        assert customerDatabaseConnection !=null;
        assert alwaysOnDatabaseMetedataIds !=null;
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            
            pstmt = customerDatabaseConnection.prepareStatement(GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY);
            
            String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
            
            pstmt.setString(1, groupId);
            // The second parameter narrows the result to this database's rows within the group.
            pstmt.setString(2, alwaysOnDatabaseMetedataIds.getGroupDatabaseId());
            
            rs = pstmt.executeQuery();
            
            Set<AlwaysOnDmHadrDatabaseReplicaStatus> dbReplicaStatusSet  = new HashSet<>();
            
            int rows = 0;
            while (rs.next()) {
                String replica_id = rs.getString("replica_id");
                // synchronization_state and database_state go straight to fromInt; a NULL would
                // arrive as 0.
                SynchronizationState synchronization_state = SynchronizationState.fromInt(rs.getShort("synchronization_state"));
                short is_commit_participant = rs.getShort("is_commit_participant");
                DatabaseState database_state = DatabaseState.fromInt(rs.getShort("database_state"));
                short is_suspended = rs.getShort("is_suspended");
                
                
                // These LSN columns are kept as their string form, with no conversion.
                String recovery_lsn = rs.getString("recovery_lsn");
                String truncation_lsn = rs.getString("truncation_lsn");
                String last_sent_lsn = rs.getString("last_sent_lsn");
                String last_received_lsn = rs.getString("last_received_lsn");
                String last_hardened_lsn = rs.getString("last_hardened_lsn");
                
                // The wasNull check has to follow this getBigDecimal directly. A NULL
                // last_redone_lsn becomes a null CurrentPosition, and constructCurrentPosition is
                // never called with null.
                BigDecimal lastRedoneLsnBD = rs.getBigDecimal("last_redone_lsn");
                CurrentPosition last_redone_lsn = rs.wasNull() ? null :  MssqlBookmarkBuilder.constructCurrentPosition(lastRedoneLsnBD);
                
                BigDecimal endOfLogLsnBD = rs.getBigDecimal("end_of_log_lsn");
                // Same pattern: a NULL end_of_log_lsn gives a null position instead of a converted
                // one.
                CurrentPosition end_of_log_lsn = rs.wasNull() ? null : MssqlBookmarkBuilder.constructCurrentPosition(endOfLogLsnBD);
                
                BigDecimal lastCommitLsn = rs.getBigDecimal("last_commit_lsn");
                // Same pattern for last_commit_lsn.
                CurrentPosition last_commit_lsn = rs.wasNull() ? null : MssqlBookmarkBuilder.constructCurrentPosition(lastCommitLsn);
                
                
                AlwaysOnDmHadrDatabaseReplicaStatus row = new AlwaysOnDmHadrDatabaseReplicaStatus(replica_id, synchronization_state, is_commit_participant,
                                                                                                  database_state, is_suspended, recovery_lsn, truncation_lsn, last_sent_lsn, last_received_lsn, last_hardened_lsn, 
                                                                                                  last_redone_lsn, end_of_log_lsn, last_commit_lsn);
                
                dbReplicaStatusSet.add(row);
                rows++;
            }
            
            // At least one database replica row is required; zero rows is reported with the query
            // text and group id.
            if(rows == 0){
                // raise error : expecting at least 1 row for the query
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_DM_HADR_DATABASE_REPLICA_STATES_QUERY, groupId}));
            }
            
            return new AlwaysOnDmHadrDatabaseReplicaStatusSet(dbReplicaStatusSet);
        
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
        }
          
    }
    

    /**
     * Group-info strategy for servers before the 2017 minimum version. It reads only the group
     * name and fixes the cluster type to WSFC, because the query it uses has no cluster_type
     * column.
     */
    static class AlwaysOnMetadataProviderGroupInfo2012 implements AlwaysOnMetadataProviderGroupInfo {

        @Override
        public AlwaysOnAvailabilityGroup loadAlwaysOnAvailabilityGroupInfo(Connection customerDatabaseConnection,
        AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
            assert customerDatabaseConnection !=null;
            assert alwaysOnDatabaseMetedataIds !=null;
            
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                
                pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_GROUP_QUERY);
                
                String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
                pstmt.setString(1, groupId);
                rs = pstmt.executeQuery();
                
                
                // No group row for an id that the cluster lookup just returned is treated as an
                // error, not as "not in a group".
                if (!rs.next()) {
                    // raise error : expecting at least 1 row for the query
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_AVAILABILITY_GROUP_QUERY, groupId}));
                }
                
                String groupName = rs.getString("name");
                
                
                // The cluster type is fixed here, not read from the server.
                return new AlwaysOnAvailabilityGroup(groupId, groupName, AlwaysOnAvailabilityGroupClusterType.WSFC);
             
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            }
        
        }
    }
    
    /**
     * Group-info strategy for the 2017 minimum version and later; it reads cluster_type and maps
     * it through AlwaysOnAvailabilityGroupClusterType.fromType.
     */
    static class AlwaysOnMetadataProviderGroupInfo2017 implements AlwaysOnMetadataProviderGroupInfo {

        @Override
        public AlwaysOnAvailabilityGroup loadAlwaysOnAvailabilityGroupInfo(Connection customerDatabaseConnection,
        AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException {
            assert customerDatabaseConnection !=null;
            assert alwaysOnDatabaseMetedataIds !=null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                
                pstmt = customerDatabaseConnection.prepareStatement(GET_AVAILABILITY_GROUP_QUERY_2017);
                String groupId = alwaysOnDatabaseMetedataIds.getGroupId();
                pstmt.setString(1, groupId);
                rs = pstmt.executeQuery();
                
                if(!rs.next()){
                    // raise error : expecting at least 1 row for the query
                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult_AlwaysOnQuery, new String[] {GET_AVAILABILITY_GROUP_QUERY_2017, groupId}));
                }
                
                // populate AlwaysOnAvailabilityGroup from output of prepared statement
                String groupName = rs.getString("name");
                // getInt returns 0 for a NULL cluster_type, and that 0 is what fromType then
                // receives.
                int clusterType = rs.getInt("cluster_type");
                
                return new AlwaysOnAvailabilityGroup(groupId, groupName, AlwaysOnAvailabilityGroupClusterType.fromType(clusterType));
              
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
            } 
        }
    }
    
    /**
     * Seam between the two version-specific group loaders; loadAlwaysOnAvailabilityGroupInfo picks
     * the implementation on each call, and both read the enclosing class's private query
     * constants.
     */
    interface AlwaysOnMetadataProviderGroupInfo  {
        public AlwaysOnAvailabilityGroup loadAlwaysOnAvailabilityGroupInfo(Connection customerDatabaseConnection,
                AlwaysOnAvailabilityDatabaseCluster alwaysOnDatabaseMetedataIds) throws EnvironmentUserException;
    }

}
