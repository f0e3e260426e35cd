/*
 * Loads the database's partition layout once into static state and exposes it through one shared
 * instance. The first getDb2InstanceCfg call queries DB_PARTITIONS() over a customer connection
 * and records one Db2NodeConfiguration per partition. If that query throws SQLException, the
 * instance is treated as unpartitioned, with a single node 0 built from the connection host. Once
 * loading has succeeded, later calls return the cached data whatever parameters they pass.
 */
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

public class Db2InstanceConfiguration
{

    private static final Db2InstanceConfiguration db2InstanceCfg = new Db2InstanceConfiguration();
    /**
     * Columns of this result are read by position, matching DbPartitionInfoView.
     */
    private static String GET_DB_PARTITION_INFO = "SELECT * FROM TABLE(DB_PARTITIONS()) AS T";
    /**
     * Keyed by partition number; a repeated number overwrites the earlier entry.
     */
    private static HashMap<Integer, Db2NodeConfiguration> nodesConfiguration = new HashMap<Integer, Db2NodeConfiguration>();
    /**
     * Set by both the query path and the SQLException fallback, and never cleared.
     */
    private static boolean isLoaded = false;
    private static boolean isMultiMemberPureScale = false;

    private Db2InstanceConfiguration()
    {

    }

    private enum DbPartitionInfoView
    {
        /**
         * 1-based JDBC column positions in the DB_PARTITIONS() result.
         */
        PARTITION_NUMBER(1), HOST_NAME(2), PORT_NUMBER(3), SWITCH_NAME(4);
        private int columnId;

        DbPartitionInfoView(int columnId)
        {
            this.columnId = columnId;
        }

        int getColumnId()
        {
            return columnId;
        }
    }

    public static Db2InstanceConfiguration getDb2InstanceCfg(CustomerDatabaseParams dbParam)
        throws EnvironmentUserException
    {
        // dbParam matters only on the call that actually loads.
        if (!isLoaded())
        {
            loadInstanceConfig(dbParam);
        }
        return db2InstanceCfg;
    }

    private static void loadInstanceConfig(CustomerDatabaseParams dbParam) throws EnvironmentUserException
    {
        Connection dBConnection = null;
        try
        {
            // A null argument falls back to the metadata manager's customer database settings.
            if (dbParam == null)
                dbParam = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
            dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(dbParam, "GetDbPartitionCfg");
            PreparedStatement pstmt = dBConnection.prepareStatement(GET_DB_PARTITION_INFO);
            ResultSet rs = pstmt.executeQuery();
            int counter = 0;
            while (rs.next())
            {
                int partitionNumber = rs.getShort(DbPartitionInfoView.PARTITION_NUMBER.getColumnId());
                // A partition number 0 after the first row marks multi-member pureScale; loading
                // stops there and keeps only the rows already read. For example, rows 0,0 keep one
                // node and set the flag, while rows 0,1,2 keep three nodes.
                if (counter != 0  && partitionNumber == 0)
                {
                    isMultiMemberPureScale = true;
                    break;
                }
                    
                // Arguments are passed as partition, host, switch, port to match the constructor's
                // order, not the column order.
                Db2NodeConfiguration nodeCfg = new Db2NodeConfiguration(rs.getShort(DbPartitionInfoView.PARTITION_NUMBER.getColumnId()), rs.getString(DbPartitionInfoView.HOST_NAME.getColumnId()), rs.getString(DbPartitionInfoView.SWITCH_NAME.getColumnId()), rs.getShort(DbPartitionInfoView.PORT_NUMBER.getColumnId()));
                nodesConfiguration.put(nodeCfg.getNodeNumber(), nodeCfg);
                Trace.traceAlways("DB Partition: " + nodeCfg.toString());
                counter++;
            }
            isLoaded = true;
        }
        catch (SQLException e)
        {
            // Fallback: a failed partition query means no DPF. The configured host becomes the
            // switch name, and its canonical name becomes the host name when it resolves.
            String switchname = dbParam.getHost();
            String hostname;
            try
            {
                hostname = InetAddress.getByName(switchname).getCanonicalHostName();
            }
            catch (UnknownHostException e1)
            {
                hostname = switchname; //assume host the same as switch in non-dpf
            }
            
            Db2NodeConfiguration nodeCfg = new Db2NodeConfiguration((short)0,hostname,switchname,(short) 0);
            // Drops any partitions added before the failure, so only node 0 remains.
            nodesConfiguration.clear();
            nodesConfiguration.put(nodeCfg.getNodeNumber(), nodeCfg);
            isLoaded = true;
            Trace.traceAlways("DB2 instance is not partitioned - DPF support disabled.");
        }
        finally
        {
            // Runs on both the success path and the fallback path.
            DbUtils.closeConnection(dBConnection);
        }

    }

    private static boolean isLoaded()
    {
        return isLoaded;
    }

    public HashMap<Integer, Db2NodeConfiguration> getNodesConfiguration()
    {
        return nodesConfiguration;
    }
    
    public boolean isDpfInstance()
    {
        // More than one partition means DPF; the fallback path always leaves exactly one.
        return (nodesConfiguration.size() > 1);
    }
    
    public boolean isMultiMemberPureScale()
    {
        return isMultiMemberPureScale;
    }
}
