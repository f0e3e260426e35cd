/*
 * Gathers SQL Server diagnostics for a support bundle. Each override of a DbSupportInfoCollector
 * hook either reads one row through its own Statement and writes labelled values to the
 * PrintWriter, or passes SQL text to the inherited printQuery. collectDbConfig adds an
 * availability-group section only when PrereleaseInfo.isAlwaysOnEnabled and
 * TsMssqlEnvironment.isAlwaysOn are both true. That section filters the catalog views by ids and
 * names taken from TsMssqlEnvironment.getAlwaysOnClusterInfo, and it ends with a file count for
 * the configured archive directory.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataInfo;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;

/**
 * The constructor only hands the shared SupportInfoCollector to the superclass, which keeps it for
 * all the hooks.
 */
class MssqlSupportInfoCollector extends DbSupportInfoCollector
{
    protected MssqlSupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(
        Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        Statement stmt = dbConnection.createStatement();
        ResultSet rs = stmt.executeQuery("select @@version");
        // @@version always yields one row, so the result of next() is not checked before getString
        // reads column 1.
        rs.next();
        String version = rs.getString(1);
        pw.println("@@version command returned: " + version);
        // Closing the Statement also closes its ResultSet under JDBC rules, so rs is not closed on
        // its own.
        stmt.close();
    }

    @Override
    protected void collectDbEncoding(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        // DATABASEPROPERTYEX returns sql_variant, so the collation name is cast to NVARCHAR(128)
        // before COLLATIONPROPERTY looks up its 'CodePage'.
        String sql = "SELECT COLLATIONPROPERTY(CAST(DATABASEPROPERTYEX(DB_NAME(), 'Collation') AS NVARCHAR(128)), 'CodePage')";
        Statement stmt = dbConnection.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        // When no row comes back, nothing is printed. getInt turns SQL NULL into 0, so an
        // unresolvable collation prints "Codepage: 0".
        if (rs.next()) {
            int codePage = rs.getInt(1);
            pw.println("Codepage: " + codePage);
            pw.println();
        }
        stmt.close();
    }

    @Override
    protected void collectDbConfig(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        Statement stmt = dbConnection.createStatement();
        // The query returns one row of five values. SERVERPROPERTY and DATABASEPROPERTYEX yield
        // sql_variant, and getString reads each value as text.
        String sqlCheckProductLevel = 
            "SELECT SERVERPROPERTY ('ProductLevel'), " +
            "SERVERPROPERTY ('EngineEdition'), " + 
            "SERVERPROPERTY ('LicenseType'), " +
            "SERVERPROPERTY('Collation'), " +
            "DATABASEPROPERTYEX(DB_NAME() ,'Collation')";
        ResultSet rs = stmt.executeQuery(sqlCheckProductLevel);
        while (rs.next()) {
            String productLevel = rs.getString(1);
            pw.println("Product Level          : " + productLevel);
            String engineEdition = rs.getString(2);
            pw.println("Engine Edition         : " + engineEdition);
            String licenseType = rs.getString(3);
            pw.println("License Type           : " + licenseType);
            String serverCollation = rs.getString(4);
            pw.println("Server Collation       : " + serverCollation);
            String dbCollation = rs.getString(5);
            pw.println("Database Collation     : " + dbCollation);
        }
        // The ResultSet is closed before the same Statement runs the next query.
        rs.close();
        
        // Passing DB_NAME() through a variable limits sp_helpdb to the current database. Only the
        // first result set is read, and its columns 1 to 7 are printed in order.
        String sqlDbConfig = "DECLARE @db sysname SET @db = DB_NAME() EXEC sp_helpdb @db";
        rs = stmt.executeQuery(sqlDbConfig);
        while (rs.next()) {
            String dbName = rs.getString(1);
            pw.println("DB Name (name)         : " + dbName);
            String dbSize = rs.getString(2);
            pw.println("DB Size (db_size)      : " + dbSize);
            String dbOwner = rs.getString(3);
            pw.println("Owner   (owner)        : " + dbOwner);
            String dbId = rs.getString(4);
            pw.println("DB ID   (dbid)         : " + dbId);
            String dateOfCreation = rs.getString(5);
            pw.println("Date of DB Creation    : " + dateOfCreation);
            String dbOptions = rs.getString(6);
            pw.println("Set DB Options         : " + dbOptions);
            String dbCompatiblityLevel = rs.getString(7);
            pw.println("Compatibilty Level     : " + dbCompatiblityLevel);
        }
        rs.close();

        // This line appears only when the prerelease flag allows Always On. It then reports
        // whether the environment detected it.
        if (PrereleaseInfo.isAlwaysOnEnabled()) {
            pw.println("Always ON              : " + ((TsMssqlEnvironment.isAlwaysOn()) ? "Enabled" : "Disabled"));
        }
        // These queries go through the inherited printQuery with the connection rather than
        // through stmt, which stays open until the end of the section.
        printQuery(pw, dbConnection, "select * from master.sys.databases where name=DB_NAME()");
        printQuery(pw, dbConnection, "select * from dbo.sysfiles");
        printQuery(pw, dbConnection, "DBCC LOGINFO");
        printQuery(pw, dbConnection, "sp_helpserver");
        // The backup history join has no WHERE clause, so it lists backups for every database
        // recorded in msdb, not only the current one.
        printQuery(pw, dbConnection, "SELECT bmf.physical_device_name, bs.first_lsn, bs.last_lsn, checkpoint_lsn, database_backup_lsn, type, backup_finish_date FROM msdb.dbo.backupset AS bs INNER JOIN msdb.dbo.backupmediafamily AS bmf ON bs.media_set_id = bmf.media_set_id");
        printQuery(pw, dbConnection, "DECLARE @db sysname SET @db = DB_NAME() DBCC DBTABLE (@db) WITH FAST, TABLERESULTS, NO_INFOMSGS");
        pw.println();
        stmt.close();

        // This is the same pair of conditions as the status line above. The detailed section runs
        // only when both are true.
        if (PrereleaseInfo.isAlwaysOnEnabled() && TsMssqlEnvironment.isAlwaysOn()) {
            pw.println("Monitoring Always On Availability Groups");
            printQuery(pw, dbConnection, "DBCC SQLPERF('LOGSPACE')");
            // The group id, group name, group-database id, listener id and port all come from one
            // metadata object. The nested getters are chained directly.
            AlwaysOnMetadataInfo metadata = TsMssqlEnvironment.getAlwaysOnClusterInfo();
            String groupId = metadata.getAlwaysOnDatabaseMetedataIds().getGroupId();
            String agName = metadata.getAvailabilityGroup().getGroupName();
            String groupdatabaseId = metadata.getAlwaysOnDatabaseMetedataIds().getGroupDatabaseId();
            String listenerId = metadata.getAvailabilityGroupListener().getListenerId();
            int port = metadata.getAvailabilityGroupListener().getPort();
        
            // The cluster, member, network and instance-node-map views are printed without a
            // filter, because they describe the whole cluster.
            String sqlClustersInfo = "SELECT * FROM sys.dm_hadr_cluster";
            printQuery(pw, dbConnection, sqlClustersInfo);

            String sqlClusterMembersInfo = "SELECT * FROM sys.dm_hadr_cluster_members";
            printQuery(pw, dbConnection, sqlClusterMembersInfo);
        
            String sqlClusterNetworkInfo = "SELECT * FROM sys.dm_hadr_cluster_networks";
            printQuery(pw, dbConnection, sqlClusterNetworkInfo);

            String sqlInstanceNodeMapInfo = "SELECT * FROM sys.dm_hadr_instance_node_map";
            printQuery(pw, dbConnection, sqlInstanceNodeMapInfo);

            // From here on, each view is narrowed by a value spliced into the SQL as a quoted
            // literal: the group name here, the group id in most of the queries below.
            String sqlAlwaysOnServerMapInfo = "SELECT * FROM sys.dm_hadr_name_id_map WHERE ag_name = '" + agName + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnServerMapInfo);

            String sqlAvailabilityGroupsInfo = "SELECT * FROM sys.availability_groups WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAvailabilityGroupsInfo);

            String sqlClusterAvailabilityGroupsInfo = "SELECT * FROM sys.availability_groups_cluster WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlClusterAvailabilityGroupsInfo);

            String sqlAvailabilityGroupStateInfo = "SELECT * FROM sys.dm_hadr_availability_group_states WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAvailabilityGroupStateInfo);

            String sqlAlwaysOnServerInfo = "SELECT * FROM sys.availability_replicas WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnServerInfo);

            // Read-only routing lists are printed in full, without the group filter used by the
            // neighbouring replica queries.
            String sqlAlwaysOnReadOnlyRoutingListsInfo = "SELECT * FROM sys.availability_read_only_routing_lists";
            printQuery(pw, dbConnection, sqlAlwaysOnReadOnlyRoutingListsInfo);

            String sqlAlwaysOnServerNodeInfo = "SELECT * FROM sys.dm_hadr_availability_replica_cluster_nodes WHERE group_name = '" + agName + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnServerNodeInfo);

            String sqlAlwaysOnServerStateInfo = "SELECT * FROM sys.dm_hadr_availability_replica_cluster_states WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnServerStateInfo);

            String sqlAlwaysOnServerStatesInfo = "SELECT * FROM sys.dm_hadr_availability_replica_states WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnServerStatesInfo);

            String sqlAvailabilityDatabasesClusterInfo = "SELECT * FROM sys.availability_databases_cluster WHERE group_id = '" + groupId + "'";
            printQuery(pw, dbConnection, sqlAvailabilityDatabasesClusterInfo);

            // Automatic page repair history is printed for all databases on the server.
            String sqlAutomaticPageRepairStatus = "SELECT * FROM sys.dm_hadr_auto_page_repair";
            printQuery(pw, dbConnection, sqlAutomaticPageRepairStatus);

            // db_id() keeps only the current database's replica rows within the group.
            String sqlAlwaysOnDatabaseReplicaStatesInfo = "SELECT * FROM sys.dm_hadr_database_replica_states WHERE database_id = db_id() AND group_id = '" + groupId + "'"; 
            printQuery(pw, dbConnection, sqlAlwaysOnDatabaseReplicaStatesInfo);

            // Cluster-wide replica state is keyed by group_database_id rather than by group_id.
            String sqlAlwaysOnDatabaseReplicaClusterStatesInfo = "SELECT * FROM sys.dm_hadr_database_replica_cluster_states WHERE group_database_id = '" + groupdatabaseId + "'";
            printQuery(pw, dbConnection, sqlAlwaysOnDatabaseReplicaClusterStatesInfo);

            String sqlAvailabilityGroupListenerIpAddressesInfo = "SELECT * FROM sys.availability_group_listener_ip_addresses WHERE listener_id = '" + listenerId + "'";
            printQuery(pw, dbConnection, sqlAvailabilityGroupListenerIpAddressesInfo);

            String sqlAvailabilityGroupListenerInfo = "SELECT * FROM sys.availability_group_listeners WHERE listener_id = '" + listenerId + "'";
            printQuery(pw, dbConnection, sqlAvailabilityGroupListenerInfo);

            // The port is numeric and is appended without quotes. For example, port 1433 gives
            // "WHERE port = 1433".
            String sqlTcpListenerStateInfo = "SELECT * FROM sys.dm_tcp_listener_states WHERE port = " + port;
            printQuery(pw, dbConnection, sqlTcpListenerStateInfo);
            
            // The archive directory count is reported only inside this Always On branch.
            printArchiveDirectoryInfo(pw);
        }        
    }
    
    @Override
    protected void collectDbTimeZone(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {       
        Statement stmt = dbConnection.createStatement();
        // Both clocks are read in a single row, so their difference is the server's local offset.
        // For example, UTC 10:00 and local 12:00 mean the server runs two hours ahead.
        ResultSet rs = stmt.executeQuery("SELECT GetUtcDate(), GetDate()");
        rs.next();
        Timestamp utc = rs.getTimestamp(1);
        Timestamp localtime = rs.getTimestamp(2);
        pw.println("GetUtcDate() returned: " + utc);
        pw.println("GetDate() returned: " + localtime);
        pw.println();
        stmt.close();
    }

    @Override
    protected void collectDbConnections(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {       
        // sp_who2 and sysprocesses both list every session on the instance, not only those of the
        // current database.
        printQuery(pw, dbConnection, "sp_who2");
        printQuery(pw, dbConnection, "select * from master.dbo.sysprocesses");
    }

    @Override
    protected void collectNativeTableInfo(Connection dbConnection, HashSet<DbTableName> tablesInCatalog, PrintWriter pw, CustomerDatabaseParams cdp)
        throws SQLException
    {
        Statement stmt = dbConnection.createStatement();
        // obj.type = 'U' keeps user tables only. The schema and table names are aliased tschema
        // and ttable so the printQuery overload can find them by those labels. The left join keeps
        // columns whose usertype has no systypes row.
        String sql = "select schem.name as tschema, obj.name as ttable, col.*, obj.*, types.* from dbo.syscolumns as col inner join dbo.sysobjects as obj on col.id = obj.id inner join sys.schemas as schem on obj.uid = schem.schema_id left join dbo.systypes as types on col.usertype = types.usertype where obj.type = 'U'";
        ResultSet rs = stmt.executeQuery(sql);
        // The ResultSet goes to printQuery together with the catalog table set, the database name
        // from cdp and the two column labels.
        printQuery(tablesInCatalog, sql, rs, cdp.getName(), "tschema", "ttable", pw);

        sql = "select schem.name as tschema, obj.name as ttable, ind.* from dbo.sysindexes as ind inner join dbo.sysobjects as obj on ind.id = obj.id inner join sys.schemas as schem on obj.uid = schem.schema_id where obj.type = 'U'";
        // Running a new query on the same Statement closes the previous ResultSet under JDBC
        // rules.
        rs = stmt.executeQuery(sql);
        printQuery(tablesInCatalog, sql, rs, cdp.getName(), "tschema", "ttable", pw);

        stmt.close();
    }
    
    /**
     * Prints how many entries the archive directory from TsProperties holds. It returns silently,
     * printing nothing, when that property is null.
     */
    private void printArchiveDirectoryInfo(PrintWriter pw)
    {
        String transactionLogDirectoryStr = TsProperties.getArchiveDirectory();
        
        if (null == transactionLogDirectoryStr) {
            return;
        }
        
        File transactionLogDirectory = new File(transactionLogDirectoryStr);
        // File.list returns null when the path is not a readable directory, and that case prints
        // "unavailable". The count includes subdirectories as well as files.
        String[] entries = transactionLogDirectory.list();
        pw.println("The transaction log archive directory is " + transactionLogDirectoryStr + ". Number of Files: " + ((entries == null) ? "unavailable" : String.valueOf(entries.length)));
    }
}
