/*
 * Collects SQL Server diagnostics for the shared support-info collector by overriding its
 * per-database hooks, and each hook writes labelled text or query dumps to the PrintWriter. Most
 * sections run a query and either print chosen columns or hand a query string to the inherited
 * printQuery. Configuration collection is the largest: server and database properties, sp_helpdb,
 * system views, DBCC output that depends on the sysadmin type, and a list of granted or denied
 * permissions. When TsMssqlEnvironment reports Always On, a further block dumps the
 * availability-group views. That block is filtered by ids read from the cached cluster info, and
 * it ends with a count of the archive-directory files.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.AlwaysOnMetadataInfo;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProvidable;
import com.galtetix.ts.scrapers.mssqlscraper.SysAdminStatementProviderFactory;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.mssql.MssqlPermission;
import com.galtetix.ts.util.mssql.MssqlPermissionChecker;
import com.galtetix.ts.util.mssql.MssqlSecurableClass;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;

class MssqlSupportInfoCollector extends DbSupportInfoCollector {

    protected MssqlSupportInfoCollector(SupportInfoCollector supportInfoCollector) {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection connection, PrintWriter writer) throws SQLException {
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();
            // @@version returns one row with one string column, so a single next() is enough to
            // read it.
            queryResultSet = statement.executeQuery("select @@version");
            queryResultSet.next();
            String versionInfo = queryResultSet.getString(1);
            writer.println("@@version command returned: " + versionInfo);
        } finally {
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    protected void collectDbEncoding(Connection connection, PrintWriter writer) throws SQLException {
        // DATABASEPROPERTYEX returns sql_variant, so the CAST turns the collation name into a
        // string for COLLATIONPROPERTY to look up its code page.
        String query = "SELECT COLLATIONPROPERTY(CAST(DATABASEPROPERTYEX(DB_NAME(), 'Collation') AS NVARCHAR(128)), 'CodePage')";
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();
            queryResultSet = statement.executeQuery(query);
            // If the query returns no row, nothing is printed for the encoding.
            if (queryResultSet.next()) {
                // JDBC getInt returns 0 for SQL NULL, so a collation with no code page prints as
                // "Codepage: 0".
                int codepage = queryResultSet.getInt(1);
                writer.println("Codepage: " + codepage);
                writer.println();
            }
        } finally {
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    protected void collectDbConfig(Connection connection, PrintWriter writer) throws SQLException {
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();

            // All five properties are columns of one row, read by position in the order of the
            // SELECT list.
            String query = "SELECT SERVERPROPERTY ('ProductLevel'), SERVERPROPERTY ('EngineEdition'), SERVERPROPERTY ('LicenseType'), SERVERPROPERTY('Collation'), DATABASEPROPERTYEX(DB_NAME() ,'Collation')";
            queryResultSet = statement.executeQuery(query);
            while (queryResultSet.next()) {
                writer.println("Product Level          : " + queryResultSet.getString(1));
                writer.println("Engine Edition         : " + queryResultSet.getString(2));
                writer.println("License Type           : " + queryResultSet.getString(3));
                writer.println("Server Collation       : " + queryResultSet.getString(4));
                writer.println("Database Collation     : " + queryResultSet.getString(5));
            }
            // Closing here frees the result before the same Statement runs the next query.
            queryResultSet.close();

            // sp_helpdb is run for the current database through a variable, and the first seven
            // result columns are printed by position under the labels below.
            query = "DECLARE @db sysname SET @db = DB_NAME() EXEC sp_helpdb @db";
            queryResultSet = statement.executeQuery(query);
            while (queryResultSet.next()) {
                writer.println("DB Name (name)         : " + queryResultSet.getString(1));
                writer.println("DB Size (db_size)      : " + queryResultSet.getString(2));
                writer.println("Owner   (owner)        : " + queryResultSet.getString(3));
                writer.println("DB ID   (dbid)         : " + queryResultSet.getString(4));
                writer.println("Date of DB Creation    : " + queryResultSet.getString(5));
                writer.println("Set DB Options         : " + queryResultSet.getString(6));
                writer.println("Compatibilty Level     : " + queryResultSet.getString(7));
            }
            queryResultSet.close();

            // The Always On flag comes from TsMssqlEnvironment, not from a query, and the same
            // flag later decides whether the availability-group block runs.
            writer.println("Always ON              : " + (TsMssqlEnvironment.isAlwaysOn() ? "Enabled" : "Disabled"));

            query = "select * from master.sys.databases where name=DB_NAME()";
            printQuery(writer, connection, query);

            query = "select * from sys.database_files";
            printQuery(writer, connection, query);

            query = "select * from sys.filegroups";
            printQuery(writer, connection, query);

            query = "select * from sys.dm_tran_current_transaction";
            printQuery(writer, connection, query);

            query = "select * from sys.dm_tran_database_transactions where database_id = db_id()";
            printQuery(writer, connection, query);

            query = "select * from sys.database_recovery_status where database_id = db_id()";
            printQuery(writer, connection, query);

            // sys.dm_os_host_info is queried only when the environment reports SQL Server 2017 or
            // later.
            if (TsMssqlEnvironment.isSql2017AndAbove()) {
                query = "select * from sys.dm_os_host_info";
                printQuery(writer, connection, query);
            }

            MssqlSysAdminType sysAdminType = TsMssqlEnvironment.getSysAdminType();
            SysAdminStatementProviderFactory sysAdminStatementFactory = new SysAdminStatementProviderFactory();
            // The provider supplies the DBCC statement text for this sysadmin type, and both DBCC
            // queries are skipped when the type reports itself as external.
            SysAdminStatementProvidable sysAdminStatementProvider = sysAdminStatementFactory.createStatementProvider(sysAdminType);
            if (!sysAdminType.isExternal()) {
                printQuery(writer, connection, sysAdminStatementProvider.getStatementDbccLoginfo());
            }

            query = "sp_helpserver";
            printQuery(writer, connection, query);

            query = "SELECT bmf.physical_device_name, bs.first_lsn, bs.last_lsn, checkpoint_lsn, database_backup_lsn, type, backup_finish_date FROM msdb.dbo.backupset AS bs INNER JOIN msdb.dbo.backupmediafamily AS bmf ON bs.media_set_id = bmf.media_set_id";
            printQuery(writer, connection, query);

            if (!sysAdminType.isExternal()) {
                printQuery(writer, connection, sysAdminStatementProvider.getStatementDbccDbtable());
            }

            query = "sp_helplogreader_agent";
            printQuery(writer, connection, query);

            // check sysadmin permissions
            printPermission(writer, connection, "sysadmin", MssqlSecurableClass.SERVER_ROLE, MssqlPermission.ANY);

            // check bulkadmin permissions
            printPermission(writer, connection, null, MssqlSecurableClass.SERVER, MssqlPermission.ADMINISTER_BULK_OPERATIONS);

            // check VIEW SERVER STATE permission
            printPermission(writer, connection, null, MssqlSecurableClass.SERVER, MssqlPermission.VIEW_SERVER_STATE);

            // check ALTER ANY LINKED SERVER permission
            printPermission(writer, connection, null, MssqlSecurableClass.SERVER, MssqlPermission.ALTER_ANY_LINKED_SERVER);

            // check db_owner permission
            printPermission(writer, connection, "db_owner", MssqlSecurableClass.ROLE, MssqlPermission.ANY);

            // check db_backupoperator permission
            printPermission(writer, connection, "db_backupoperator", MssqlSecurableClass.ROLE, MssqlPermission.ANY);

            // check iidrtrusted user permissions
            printPermission(writer, connection, "\"iidrtrusted\"",
                    MssqlSecurableClass.DATABASE, MssqlPermission.ANY);

        } finally {
            // The local Statement is released here, before the Always On block, which goes only
            // through printQuery on the connection.
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
        if (TsMssqlEnvironment.isAlwaysOn()) {
            writer.println("Monitoring Always On Availability Groups");
            String query = "DBCC SQLPERF('LOGSPACE')";
            printQuery(writer, connection, query);

            // The group id, group name, group database id, listener id and port all come from this
            // cached info and are spliced into the WHERE clauses below.
            AlwaysOnMetadataInfo alwaysOnClusterInfo = TsMssqlEnvironment.getAlwaysOnClusterInfo();
            String groupId = alwaysOnClusterInfo.getAlwaysOnDatabaseMetedataIds().getGroupId();
            String availabilityGroupName = alwaysOnClusterInfo.getAvailabilityGroup().getGroupName();
            String groupDatabaseId = alwaysOnClusterInfo.getAlwaysOnDatabaseMetedataIds().getGroupDatabaseId();
            String listenerId = alwaysOnClusterInfo.getAvailabilityGroupListener().getListenerId();
            // The port is an int, so it is appended without quotes, whereas the other ids are
            // wrapped in single quotes.
            int port = alwaysOnClusterInfo.getAvailabilityGroupListener().getPort();

            query = "SELECT * FROM sys.dm_hadr_cluster";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_cluster_members";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_cluster_networks";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_instance_node_map";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_name_id_map WHERE ag_name = '" + availabilityGroupName + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_groups WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_groups_cluster WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_availability_group_states WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_replicas WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_read_only_routing_lists";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_availability_replica_cluster_nodes WHERE group_name = '" + availabilityGroupName + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_availability_replica_cluster_states WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_availability_replica_states WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_databases_cluster WHERE group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_auto_page_repair";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_database_replica_states WHERE database_id = db_id() AND group_id = '" + groupId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_hadr_database_replica_cluster_states WHERE group_database_id = '" + groupDatabaseId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_group_listener_ip_addresses WHERE listener_id = '" + listenerId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.availability_group_listeners WHERE listener_id = '" + listenerId + "'";
            printQuery(writer, connection, query);

            query = "SELECT * FROM sys.dm_tcp_listener_states WHERE port = " + port;
            printQuery(writer, connection, query);

            // The archive directory summary is printed only inside the Always On block.
            printArchiveDirectoryInfo(writer);
        }
    }

    /**
     * A new checker is made on each call, and the permission counts as granted only when
     * checkPermission returns normally. A SQLException is passed to the inherited processException
     * and then counts as denied, and an EnvironmentUserException counts as denied with no further
     * handling. The label is the securable name when one is given, otherwise the permission's
     * toString. For example, a null securable with VIEW_SERVER_STATE prints "Permission granted: "
     * followed by that enum's string.
     */
    private void printPermission(PrintWriter writer, Connection connection, String securable, MssqlSecurableClass securableClass,
            MssqlPermission permission) {
        MssqlPermissionChecker permissionChecker = new MssqlPermissionChecker(connection);
        boolean hasPermission;
        try {
            permissionChecker.checkPermission(securable, securableClass, permission);
            hasPermission = true;
        } catch (SQLException sqlException) {
            processException(sqlException);
            hasPermission = false;
        } catch (EnvironmentUserException mssqlPermissionDeniedException) {
            hasPermission = false;
        }
        String description;
        if (securable != null) {
            description = securable;
        } else {
            description = permission.toString();
        }
        if (hasPermission) {
            writer.println("Permission granted: " + description);
        } else {
            // The extra space after "denied:" lines this label up with the "granted:" lines.
            writer.println("Permission denied:  " + description);
        }
    }

    @Override
    protected void collectDbTimeZone(Connection connection, PrintWriter writer) throws SQLException {
        Statement statement = null;
        ResultSet queryResultSet = null;
        try {
            statement = connection.createStatement();
            // Both values are read from one row of the same statement, so the UTC and local server
            // times are taken together and their difference shows the server's offset.
            queryResultSet = statement.executeQuery("SELECT GetUtcDate(), GetDate()");
            queryResultSet.next();
            Timestamp utcTZ = queryResultSet.getTimestamp(1);
            Timestamp localTZ = queryResultSet.getTimestamp(2);
            writer.println("GetUtcDate() returned: " + utcTZ);
            writer.println("GetDate() returned: " + localTZ);
            writer.println();
            statement.close();
        } finally {
            DbUtils.closeResultSet(queryResultSet);
            DbUtils.closeStatement(statement);
        }
    }

    @Override
    protected void collectDbConnections(Connection connection, PrintWriter writer) throws SQLException {
        // sp_who2 and master.dbo.sysprocesses both list server sessions, and each is dumped in
        // full.
        String query = "sp_who2";
        printQuery(writer, connection, query);

        query = "select * from master.dbo.sysprocesses";
        printQuery(writer, connection, query);

    }

    @Override
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog, PrintWriter writer,
            CustomerDatabaseParams emEnv) throws SQLException {
        // Both catalog queries share this one Statement, and under JDBC executing it again closes
        // the previous ResultSet.
        Statement statement = connection.createStatement();

        // obj.type = 'U' restricts the query to user tables, and the left join keeps columns with
        // no matching systypes row, which then carry NULL type fields.
        String query = "select schem.name as tschema, obj.name as ttable, col.*, obj.*, types.* from "
                + "dbo.syscolumns as col inner join dbo.sysobjects as obj on col.id = obj.id "
                + "inner join sys.schemas as schem on obj.uid = schem.schema_id " + "left join dbo.systypes as types on col.usertype = types.usertype "
                + "where obj.type = 'U'";
        ResultSet queryResultSet = statement.executeQuery(query);
        printQuery(tablesInCatalog, query, queryResultSet, emEnv.getName(), "tschema", "ttable", writer);

        query = "select schem.name as tschema, obj.name as ttable, ind.* from "
                + "dbo.sysindexes as ind inner join dbo.sysobjects as obj on ind.id = obj.id "
                + "inner join sys.schemas as schem on obj.uid = schem.schema_id " + "where obj.type = 'U'";
        queryResultSet = statement.executeQuery(query);
        printQuery(tablesInCatalog, query, queryResultSet, emEnv.getName(), "tschema", "ttable", writer);

        statement.close();
    }

    /**
     * Nothing is printed when no archive directory property is set. File.list returns null when
     * the path is not a directory or cannot be read, and the count is then replaced by a message.
     * For example, a readable directory holding 3 entries prints "Number of Files: 3".
     */
    private void printArchiveDirectoryInfo(PrintWriter writer) {
        String transactionLogDirectoryStr = TsProperties.getArchiveDirectory();
        if (transactionLogDirectoryStr == null) {
            return;
        }
        File transactionLogDirectory = new File(transactionLogDirectoryStr);
        String[] list = transactionLogDirectory.list();
        String fileCount = "0";
        if (list != null) {
            fileCount = String.valueOf(list.length);
        } else {
            fileCount = transactionLogDirectory.getAbsolutePath() + " is not a directory";
        }
        writer.println("The transaction log archive directory is " + transactionLogDirectoryStr + ". Number of Files: " + fileCount);
    }
}
