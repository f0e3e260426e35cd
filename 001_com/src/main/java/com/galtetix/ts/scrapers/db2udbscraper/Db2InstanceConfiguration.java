package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class provides
 * static information about a database instance.
 * 
 * The primary state here is a map from partition number to 
 * the configuration of that partition (node), which includes
 * its host, switch name and port.
 * 
 * This class is a singleton that does the DB2 query the
 * first time it is requested and then stores its state 
 * in a mapping. The instance is partitioned (DPF) when
 * the map holds more than one node.
 */
public class Db2InstanceConfiguration {
    
    /**
     * Created eagerly. All configuration state lives in static fields, so this instance only gives
     * access to it.
     */
    private static final Db2InstanceConfiguration db2InstanceCfg = new Db2InstanceConfiguration();
    
    /**
     * The stored query to use.  This query should not change.
     */
    private static String GET_DB_PARTITION_INFO = "SELECT * FROM TABLE(DB_PARTITIONS()) AS T";
    
    /**
     * The columns of the query result that are retrieved.
     */
    private enum DbPartitionInfoView {
        /**
         * Column positions are 1-based, as JDBC column indexes are.
         */
        PARTITION_NUMBER(1), HOST_NAME(2), PORT_NUMBER(3), SWITCH_NAME(4);
        private int columnId;
        
        /**
         * @param columnId is the 1-based column id index for the result column.
         */
        DbPartitionInfoView(int columnId) {
            this.columnId = columnId;
        }
        int getColumnId() { return columnId; }
        
    }
    
    
    /**
     * A map of the partition numbers of the DB2 LUW instance to the configuration of those nodes.
     */
    private static HashMap<Integer, Db2NodeConfiguration> nodesConfiguration = new HashMap<Integer, Db2NodeConfiguration>();
    
    /** Set once the configuration map has been loaded. */
    private static boolean isLoaded = false;

    private Db2InstanceConfiguration() {
    }
    
    /**
     * Returns the singleton, loading the instance configuration first if it has not been loaded yet.
     * 
     * @param dbParam the database parameters to connect with, or null to use the customer database parameters
     */
    public static Db2InstanceConfiguration getDb2InstanceCfg(CustomerDatabaseParams dbParam) throws EnvironmentUserException {
        // check singleton initialization & load if needed
        if (!isLoaded()) {
            // The load runs only while isLoaded is false. Later calls ignore dbParam and return
            // the configuration already loaded.
            Db2InstanceConfiguration.loadInstanceConfig(dbParam);
        }
        
        return db2InstanceCfg;
    }
    
    
    /**
     * Queries the partitions of the instance and fills the configuration map.
     * @param dbParam 
     * @throws EnvironmentUserException 
     */
    private static void loadInstanceConfig(CustomerDatabaseParams dbParam) throws EnvironmentUserException {
        Connection dBConnection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        try {
            // get the DB2 connected  
            if ( dbParam == null) {
                // A null dbParam falls back to the customer database parameters. The catch block
                // below also uses this value.
                dbParam = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            }
            dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(dbParam, "GetDbPartitionCfg");
            
            // one row per partition of this instance
            pstmt = dBConnection.prepareStatement(GET_DB_PARTITION_INFO);
            rs= pstmt.executeQuery();

            // Counts the rows accepted, so only a partition 0 after the first row is treated as
            // repeating.
            int counter = 0;
            while ( rs.next()) {
                int partitionNumber = rs.getShort(DbPartitionInfoView.PARTITION_NUMBER.getColumnId());
                /*
                 * If this is a pure scale db2 system with multiple active members, the dpf min
                 * node will be zero and will repeat. This is technically not a dpf system. We'll set a flag
                 * so we can bail.
                 */
                if (counter != 0 && partitionNumber == 0) {
                        isMultiMemberPureScale = true;
                        break;
                }
                
                Db2NodeConfiguration nodeCfg = new Db2NodeConfiguration(
                                                                    rs.getShort(DbPartitionInfoView.PARTITION_NUMBER.getColumnId()),
                                                                    rs.getString(DbPartitionInfoView.HOST_NAME.getColumnId()),
                                                                    rs.getString(DbPartitionInfoView.SWITCH_NAME.getColumnId()),     
                                                                    rs.getShort(DbPartitionInfoView.PORT_NUMBER.getColumnId()));            
                // Keyed by node number. A repeated number replaces the earlier entry.
                nodesConfiguration.put(Integer.valueOf(nodeCfg.getNodeNumber()), nodeCfg);
                Trace.traceAlways("DB Partition: "+ nodeCfg.toString() );
                counter++;
            }
    
            // Set only after every row has been read. Any SQLException goes to the fallback
            // instead.
            isLoaded =true;
        } catch (SQLException e) {
            
            /*
             * The partition query failed: treat the instance as not partitioned,
             * with a single node 0 on the configured host.
             */
            String switchname = dbParam.getHost();
            String hostname;
            try {
                // The canonical name becomes the host name, while the configured host is kept as
                // the switch name.
                hostname = InetAddress.getByName(switchname).getCanonicalHostName();
            } catch (UnknownHostException e1) {
                // The host name cannot be canonicalized, so use it as given.
                hostname = switchname;
            }
                Db2NodeConfiguration nodeCfg = new Db2NodeConfiguration((short)0, hostname, switchname, (short)0);
                // Clearing drops any rows added before the failure, so the map holds exactly node
                // 0 and isDpfInstance returns false.
                nodesConfiguration.clear();
                nodesConfiguration.put(Integer.valueOf(nodeCfg.getNodeNumber()), nodeCfg);
                isLoaded =true;
                Trace.traceAlways("DB2 instance is not partitioned - DPF support disabled.");
        } finally {
            // Result set, statement and connection are closed in that order on both success and
            // failure.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            DbUtils.closeConnection(dBConnection);
        }
    }

    private static boolean isLoaded() { return isLoaded; }

    /**
     * Set only during loading, when partition 0 repeats.
     */
    private static boolean isMultiMemberPureScale = false;
    
    
    
    /**
     * This instance is not thread safe to call since it stores static references.
     * 
     * @return the nodesConfiguration, which is a HashMap of the node ids to their configuration. 
     * This includes network address.
     */
    public HashMap<Integer, Db2NodeConfiguration> getNodesConfiguration() {
        // Returns the live static map itself. Changes made by a caller are seen by every user of
        // the singleton.
        return nodesConfiguration;
    }

    /**
     * @return true if and only if there is more than one unique node in
     * the instance configuration
     */
    public boolean isDpfInstance() {
        // Example: a single partition row, or the fallback node 0, gives size 1 and therefore
        // false.
        return nodesConfiguration.size() > 1;
    }
    
    /**
     * @return true if and only if this is a pure scale system with multiple
     * members, detected by partition number 0 repeating
     */
    public boolean isMultiMemberPureScale() {
        return isMultiMemberPureScale;
    }
}
