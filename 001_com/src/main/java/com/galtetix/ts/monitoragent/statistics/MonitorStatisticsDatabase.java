/*
 * Keeps per-subscription monitoring statistics in an embedded PointBase database and answers
 * queries for the latest, maximum and time-ranged values. All of this goes through one shared JDBC
 * connection. The constructor loads the driver and opens that connection, creating the database,
 * its user and the table-statistics configuration table when specific SQL states show they are
 * missing. Every public method is synchronized on the instance, so work on the connection is
 * serialized. Table layouts and SQL text come from MAStatisticSchema objects in the
 * MAStatisticRegistry singleton; this class orders the calls, commits each unit of work and rolls
 * back on failure. Query methods encode results into a stat-id stream and a value stream and place
 * both in numbered fields of the response message.
 */
package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataConstants;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.messaging.MADynamicMessageIF;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceTableCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableCollectEnabledCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetTableCollector;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MonitorStatisticsDatabase is responsible for creation and deletion, on a
 * subscription basis, of various types of statistics in the 'statistics'
 * PointBase database. The statistics collected are listed in the
 * MAStatisticRegistry. MonitorStatisticsDatabase also responds to subscription
 * name changes, deletions and clearing of in-memory (database not affected) statistics.
 * MonitorStatisticsDatabase is also responsible for generating queries to retrieve
 * statistics and collecting statistics in the database.
 *
 * The class also manages connections.
 */

public class MonitorStatisticsDatabase implements MetadataConstants, StatisticsDatabase
{
    /**
     * DDL for the configuration table that records which tables have table statistics enabled.
     * There is one row per subscription, owner, table and agent type, and agentType holds
     * Origin.byteValue(). The four-column primary key rejects a second identical row, which is why
     * setTableStatisticsRunning filters out rows that already exist before it inserts. The
     * statement is executed verbatim by openConnection.
     */
    private static final String SQL_CREATE_TABLE_STATISTICS_TABLE = "create table \"subscription_table_statistics\" (\n" +
                                                                    " subscriptionName varchar(130) not null,\n" +
                                                                    " tableOwner varchar(128) not null,\n" +
                                                                    " tableName varchar(128) not null,\n" +
                                                                    " agentType integer not null,\n" +
                                                                    " constraint \"{0}_pk\" primary key (subscriptionName,tableOwner,tableName,agentType) \n" + 
                                                                    ") ORGANIZATION INDEX";
    
    /** Size of the PointBase cache. */
    private final int DB_MAX_CACHE_SIZE;
    
    /**
     * Database users that createUser drops before it creates the current V02 user. A failed drop
     * is ignored, so the list can name users that were never created.
     */
    private static final String obsoleteUsers[] = new String[] {"V01"};
    
    /**
     * Maximum rows allowed for an individual stat collection subscription.
     * When reached, the oldest rows are updated instead of inserting new ones.
     */
    private final int maxRowsPerSubscription;

    /** Get the connection to historical database
     *  @return connection
     */
    @Override
    public synchronized Connection getConnection() {
        // Returns the shared connection itself rather than a new one, so callers work inside this
        // object's transaction. It is null after close() until openConnection runs again.
        return monitorStatsConnection;
    }
    
    /*
     *  Historical stats database connection.
     */
    protected Connection monitorStatsConnection = null;

    /**
     * Schema id of the V02 schema, read from sysschemata in openConnection and bound as the first
     * parameter of tablesExistStmt.
     */
    protected int userId;
    
    /**
     * Prepared once in openConnection from SQLP_TEST_TABLES_EXIST and reused by every tableExists
     * call; reuse is only correct because tableExists is synchronized.
     */
    protected PreparedStatement tablesExistStmt;
    
    /**
     * System property name for changing PointBase connection url
     */
    private static final String DEV_PB_STATISTICS_URL = "com.galtetix.ts.monitoragent.statistics.pburl";

    /** Maximum length of a subscription name. */
    private static final int LEN_SUBSCRIPTION = 30;

    /**
     * Query to test existance of tables within a schema.
     */
    private static final String SQLP_TEST_TABLES_EXIST = 
        "SELECT tableID FROM POINTBASE.SYSTABLES where schemaID = ? and tableName = ?";

    
    /**
     * Constructs the database manager and opens the connection.
     * @param db_max_cache_size Database cache size
     */
   protected MonitorStatisticsDatabase(final int db_max_cache_size) {
        // The cache size must be set before openConnection, because the default connection URL
        // embeds it as cache.size.
        DB_MAX_CACHE_SIZE = db_max_cache_size;
        maxRowsPerSubscription = 80640;
        // The driver class is loaded before the first DriverManager.getConnection call so the
        // PointBase JDBC driver can be found by URL.
        loadDriver();
        openConnection();
    }

    /**
     * A missing driver class is rethrown unchecked, so construction fails instead of producing an
     * object without a connection.
     */
    private void loadDriver() {
        try {
            Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
        } catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe);
        }
    }

    /**
     * Close the connection.
     */
    public synchronized void close() {
        // Closing when no connection is open does nothing. Otherwise any uncommitted work is
        // rolled back, SHUTDOWN stops the embedded engine, and the connection is closed.
        if (monitorStatsConnection != null) {
            Statement stmt = null;
            try {
                monitorStatsConnection.rollback();
                stmt = monitorStatsConnection.createStatement();
                stmt.execute("SHUTDOWN");
                monitorStatsConnection.close();
            } catch (SQLException e) {
                Trace.traceAlways(e);
            } finally {
                DbUtils.closeStatement(stmt);
                // The field is cleared even when one of the steps failed, so a later
                // openConnection, or a method that checks for null, opens a fresh connection.
                monitorStatsConnection = null;
            }
        }
    }
    
    /**
     * Rejects null, empty and over-long names before any database work starts. With
     * LEN_SUBSCRIPTION at 30, a 30-character name passes and a 31-character name throws, with the
     * limit included in the message.
     */
    private String validateSubscriptionName(String subscriptionName) throws AgentException {
        if (subscriptionName == null || "".equals(subscriptionName)) {
            throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameNotSpecified);
        } else if (subscriptionName.length() > LEN_SUBSCRIPTION) {
            throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameTooLong, subscriptionName, Integer.toString(LEN_SUBSCRIPTION));
        }
        return subscriptionName;
    }
    
    /**
     * Rolls back the current transaction after a SQLException that the caller is already handling;
     * the exception argument itself is not used. A failed rollback is only traced.
     */
    private void handleThrowable(SQLException e) {
        if (monitorStatsConnection != null) {
            try {
                monitorStatsConnection.rollback();
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }
    }
    
    /**
     * Called from finally blocks when rollbackRequired is still true. That happens when something
     * other than a SQLException left the try block before the commit, so the rollback is traced as
     * an unchecked failure.
     */
    private void handleThrowable() {
        if (monitorStatsConnection != null) {
            try {
                monitorStatsConnection.rollback();
                Trace.traceAlways("Unchecked exception occurred updating statistics. The changes are rolled back.");
            } catch (SQLException e1) {
                Trace.traceAlways(e1);
            }
        }
    }
    
    /**
     * Recreates the tables owned by the statistic schema after the stored
     * structures no longer match the runtime ones, then commits.
     * 
     * @param historicalTableName name of the historical table
     * @param role role of the subscription
     * @param statisticSchema schema owning the tables
     * @param tableName table the statistics belong to, or null for subscription statistics;
     *                  only used for the trace message
     * @throws SQLException
     */
    void recreateTables(String historicalTableName, SubscriptionRole role, MAStatisticSchema statisticSchema, DbTableName tableName) throws SQLException {
        // The table name only changes the trace text; the same tables are dropped and rebuilt
        // either way.
        if (tableName != null) {
            Trace.traceAlways("Statistics tables for table "+tableName.getFullTableNameEscaped()+
                    " in " + statisticSchema.getClass().toString()+ " have been recreated due to schema changes.");
        } else {
            Trace.traceAlways("Statistics tables in " + statisticSchema.getClass().toString()+ " have been recreated due to schema changes.");
        }
        
        // Drops first, then creates, so createTables builds fresh structures instead of finding
        // the old ones still in place.
        statisticSchema.deleteTables(this, historicalTableName, role, true);
        //finally recreate tables
        statisticSchema.createTables(this, historicalTableName);
        // Commits itself because the drop and create run inside the connection's manual
        // transaction.
        monitorStatsConnection.commit();
    }
    
    /**
     * Writes one collector's sample to its historical table as a single transaction. Collectors
     * without a historical table name (null or empty) are skipped without touching the database.
     */
    synchronized void updateStatistics(MonitorCollector collector) throws IllegalArgumentException, IllegalAccessException {
        
        String historicalTableName = collector.getHistoricalTableName();
        
        if (historicalTableName == null || historicalTableName.equals(""))
            return;
        
        // Stays true until the commit succeeds or the SQLException branch takes over, so the
        // finally block rolls back only when another kind of exception escaped.
        boolean rollbackRequired = true;
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        Statement statement = null;
        MAStatisticSchema statisticSchema = registry.getStatisticSchema(collector.getClass());
        DbTableName tableName = collector.getTableName();
        try {
            boolean monitorHistoryRetain;
            // If reading the retain property fails its assertion, history is retained by default.
            try {
                monitorHistoryRetain = TsProperties.getMonitorHistoryRetain();
            } catch (AssertionError e) {
                monitorHistoryRetain = true;
            }

            // Asks the schema to create the historical tables before any row is counted or
            // written.
            statisticSchema.createTables(this, historicalTableName);

            // Counted before this sample is written, so the cap check below sees the current table
            // size.
            final int rowCount = statisticSchema.countTableRows(monitorStatsConnection, collector.getHistoricalTableName());
            // Historical maximums are processed for every sample, including samples that are not
            // inserted because retention is off.
            statisticSchema.processHistoricalMaximums(this, collector);                        
                
            // Below the cap a new row is added, but only when history is retained. At the cap the
            // row with the smallest collection time is overwritten instead, even with retention
            // off. Example: at 80639 rows the sample is inserted, giving 80640; the next sample
            // finds 80640, which is not below the cap, so it replaces the oldest row and the count
            // stays at 80640.
            if (rowCount < maxRowsPerSubscription) {                
                if (monitorHistoryRetain) {
                    String insertSql = statisticSchema.generateInsertStatement(historicalTableName);
                    collector.doInsertDatabase(this, insertSql,tableName);
                }                    
            } else {
                String updateSql = statisticSchema.generateUpdateStatement(historicalTableName);                    
                long minCollectTime = statisticSchema.getMinCollectionTime(this, historicalTableName);
                collector.doUpdateDatabase(this, updateSql, minCollectTime, tableName);
            }
            // One commit covers the table creation, the maximum processing and the insert or
            // update.
            monitorStatsConnection.commit();
            rollbackRequired = false;
        } catch (SQLException e) {
            /*
             * For these SQL states the tables are rebuilt to match
             * the current statistic structures.
             */
            if ("ZD002".equals(e.getSQLState()) || "ZZF16".equals(e.getSQLState())) {
                // In these two states the tables are rebuilt and the SQL error is traced rather
                // than rethrown. This sample is not written.
                try {
                    // The role is derived from the collector's agent type so deleteTables can
                    // target the source or target side.
                    SubscriptionRole role = SubscriptionRole.forEventAgentType(collector.getEventAgentType());                    
                    recreateTables(historicalTableName, role, statisticSchema, tableName);
                } catch (SQLException e1) {
                    Trace.traceAlways(e1);
                }
            } else { // unexpected error
                // Cleared before handleThrowable(e) rolls back, so the finally block does not roll
                // back a second time.
                rollbackRequired = false;
                handleThrowable(e);
                throw new MonitorStatisticsPbException(e);
            }        
        } finally {
            DbUtils.closeStatement(statement);
            if (rollbackRequired) {
                handleThrowable();
            }            
        }
    }
     
    /**
     * Clear's in-memory SUBSCRIPTION statisitic values for the
     * specified subscription name.
     * 
     * @param role role of the subscription
     * @param subscriptionName Name of the subscription.
     */
    public synchronized void removeInMemoryStatistics(SubscriptionRole role, final String subscriptionName) {
        // Only TARGET maps to Origin.TARGET; every other role, null included, selects the
        // source-side schema.
        Origin origin = role == SubscriptionRole.TARGET? Origin.TARGET : Origin.SOURCE;
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, origin);
        // Only the subscription-level schema is cleared. Table-level in-memory statistics and
        // database rows stay as they are.
        subscriptionSchema.removeMostRecentStatisticsForSub(subscriptionName);
    }
    
    /**
     * Removes the statistics of the specified subscription name.
     * this method is thread safe.
     * 
     * @param role role of the subscription
     * @param subscriptionName Name of the subscription
     */
    public synchronized void subscriptionDeleted(SubscriptionRole role, String subscriptionName) {
      
        // Follows the same rollback pattern as updateStatistics: cleared after the commit or in
        // the SQLException branch, and the finally block rolls back otherwise.
        boolean rollbackRequired = true;
        Origin origin = role == SubscriptionRole.TARGET? Origin.TARGET : Origin.SOURCE;
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        PreparedStatement statement = null;
        MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, origin);
        MAStatisticSchema tableSchema = registry.getStatisticSchema(ContextObjectType.TABLE, origin);
        try {
            // Reopens the connection if close() has run, because a subscription can be deleted
            // after shutdown has started.
            if (monitorStatsConnection == null) {
                openConnection();
            }            
            // Subscription and table statistics of the matching origin are removed, and then the
            // table-statistics configuration rows. All of it runs in one transaction, committed
            // once below.
            subscriptionSchema.deleteSubscription(this, subscriptionName, role, false);
            tableSchema.deleteSubscription(this, subscriptionName, role, false);
            // Matches on agentType too, so deleting the source subscription leaves the
            // configuration of a same-named target subscription in place.
            String sql = "delete from \"subscription_table_statistics\" where subscriptionName = ? AND agentType = ?" ;
            statement = monitorStatsConnection.prepareStatement(sql);
            statement.setString(1, subscriptionName);
            statement.setInt(2, origin.byteValue());
            statement.execute();
            monitorStatsConnection.commit();
            rollbackRequired = false;
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new MonitorStatisticsPbException(e);
        } finally {
            DbUtils.closeStatement(statement);
            if (rollbackRequired) {
                handleThrowable();
            }            
        } 
    }

    /**
     * Test for table or view existance.
     * @param tableName
     * @return true if the table exists
     * @throws SQLException
     */
    @Override
    public synchronized boolean tableExists(String tableName) throws SQLException {
        ResultSet rs = null; 
        try {
            // The schema id restricts the lookup to tables in the V02 schema, so same-named tables
            // in other schemas are not counted.
            tablesExistStmt.setInt(1, userId);
            tablesExistStmt.setString(2, tableName);
            rs = tablesExistStmt.executeQuery();
            // Any returned row means the table exists; how many rows there are does not matter.
            if (rs.next()) {
                return true;
            }
            return false;
        } finally {
            // The result set is closed on every path, but the shared prepared statement stays open
            // for the next call.
            if (rs != null) {
                rs.close();
            }
        }
    }
    
    /**
     * This method handles a name change of the specified subscription name.
     * This method is thread safe.
     * 
     * @param isSource  True if this is a source subscription name change.
     * 
     * @param oldSubscriptionName old subscription name.
     * 
     * @param newSubscriptionName new subscription name.
     * @throws AgentException 
     */
    public synchronized void subscriptionNameChanged(boolean isSource, String oldSubscriptionName, String newSubscriptionName) throws AgentException {

        // Both names are validated before any database work. An invalid name throws AgentException
        // and nothing is changed.
        oldSubscriptionName = validateSubscriptionName(oldSubscriptionName);
        newSubscriptionName = validateSubscriptionName(newSubscriptionName);
        
        boolean rollbackRequired = true;
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        try {
            if (monitorStatsConnection == null) {
                openConnection();
            }
            
            // Only the schemas of the origin being renamed are touched. A schema the registry does
            // not return is skipped.
            if (!isSource) {
                MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, Origin.TARGET);
                if (subscriptionSchema != null)
                    subscriptionSchema.renameSubscriptionInDatabase(this, oldSubscriptionName, newSubscriptionName);
                MAStatisticSchema tableSchema = registry.getStatisticSchema(ContextObjectType.TABLE, Origin.TARGET);
                if (tableSchema != null)
                    tableSchema.renameSubscriptionInDatabase(this, oldSubscriptionName, newSubscriptionName);
            } else {
                MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, Origin.SOURCE);
                if (subscriptionSchema != null)
                    subscriptionSchema.renameSubscriptionInDatabase(this, oldSubscriptionName, newSubscriptionName);
                MAStatisticSchema tableSchema = registry.getStatisticSchema(ContextObjectType.TABLE, Origin.SOURCE);
                if (tableSchema != null)
                    tableSchema.renameSubscriptionInDatabase(this, oldSubscriptionName, newSubscriptionName);            
            }
            // The database rename is committed before the in-memory state changes. If a
            // SQLException occurs, memory keeps the old name, matching the rolled-back database.
            monitorStatsConnection.commit();
            rollbackRequired = false;
            
            // The in-memory rename repeats the same schema lookups as the database rename, so the
            // two stay in step.
            if (!isSource) {
                MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, Origin.TARGET);
                if (subscriptionSchema != null)
                    subscriptionSchema.renameSubscriptionInMemory(oldSubscriptionName, newSubscriptionName);
                MAStatisticSchema tableSchema = registry.getStatisticSchema(ContextObjectType.TABLE, Origin.TARGET);
                if (tableSchema != null)
                    tableSchema.renameSubscriptionInMemory(oldSubscriptionName, newSubscriptionName);
            } else {
                MAStatisticSchema subscriptionSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, Origin.SOURCE);
                if (subscriptionSchema != null)
                    subscriptionSchema.renameSubscriptionInMemory(oldSubscriptionName, newSubscriptionName);
                MAStatisticSchema tableSchema = registry.getStatisticSchema(ContextObjectType.TABLE, Origin.SOURCE);
                if (tableSchema != null)
                    tableSchema.renameSubscriptionInMemory(oldSubscriptionName, newSubscriptionName);            
            }
        } catch (SQLException e) {
            rollbackRequired = false;
            handleThrowable(e);
            throw new MonitorStatisticsPbException(e);
        } finally {
            if (rollbackRequired)
                handleThrowable();
        }        
    }
    
    
    /**
     * Opens the connection to statistics database
     */    
    synchronized void openConnection() {
        // Does nothing when a connection is already open, so callers can invoke it defensively.
        if (monitorStatsConnection != null)
            return;
        
        //determine which URL to use
        String dbUrl = System.getProperty(
                DEV_PB_STATISTICS_URL, "jdbc:pointbase:embedded:statistics"
                        + ",database.home=" + TSUtils.getInstanceDir() + File.separator + "statistics" // put in instance
                        + ",pbembedded.lic=conf/pbembedded.lic"
                        + ",cache.size=" + DB_MAX_CACHE_SIZE);
        try {
            // Connects as the application user V02. SQLException states below decide whether the
            // user or the whole database must be created first.
            monitorStatsConnection = createConnection(dbUrl, "V02", "V02_PASSWORD_PLACEHOLDER");
        } catch (SQLException se) {
            /*
             *  ZD020: the user does not exist yet, ZN006: the database does not exist yet.
             */
            if ("ZD020".equals(se.getSQLState())) {
                // createUser finds no current connection, opens one as the administrator and
                // leaves it in the field. The V02 connection replaces it once that user exists.
                createUser(dbUrl);
                try {
                    Connection userConn = createConnection(dbUrl, "V02", "V02_PASSWORD_PLACEHOLDER");
                    monitorStatsConnection.close();
                    monitorStatsConnection = userConn;
                } catch (SQLException e1) {
                    // The original exception is rethrown, so the reported cause is the first
                    // connect failure, not the retry failure.
                    throw new MonitorStatisticsPbException(se);
                }
            } else if ("ZN006".equals(se.getSQLState())) {
                // The database is created before the user, because createUser grants the MDMANAGER
                // role that createDatabase creates. The administrator connection left by
                // createDatabase is reused by createUser.
                createDatabase(dbUrl);
                createUser(dbUrl);
                try {
                    Connection userConn = createConnection(dbUrl, "V02", "V02_PASSWORD_PLACEHOLDER");
                    monitorStatsConnection.close();
                    monitorStatsConnection = userConn;
                } catch (SQLException e1) {
                    throw new MonitorStatisticsPbException(se);
                }
            } else {
                throw new MonitorStatisticsPbException(se);
            }
        }
        
        try {
            // Whatever path led here, the field must now hold an open, writable connection; each
            // condition is reported through a NecessityException.
            if (this.monitorStatsConnection == null) {
                throw new NecessityException("monitorStatsConnection must be allocated.");
            } else if (monitorStatsConnection.isClosed()) {
                throw new NecessityException("monitorStatsConnection must be open.");
            } else if (monitorStatsConnection.isReadOnly()) {
                throw new NecessityException("monitorStatsConnection must be writable.");
            }
        } catch (SQLException e1) {
            throw new MonitorStatisticsPbException(e1);
        }
        
        
        // Load the schema id used by tableExists and create the
        // table statistics configuration table if missing.
        try {
            Statement getUser =  monitorStatsConnection.createStatement();
            ResultSet rs = null;
            Statement s = null;
            try {
                // The schema id is looked up by name, and the statement used by tableExists is
                // prepared only when the V02 schema is found.
                rs = getUser.executeQuery("select schemaID from sysschemata where schemaName = 'V02'");
                if (rs.next()) {
                    userId = rs.getInt(1);
                    tablesExistStmt
                    = monitorStatsConnection.prepareStatement(SQLP_TEST_TABLES_EXIST);
                }
                
                // Creates the configuration table on first use. It is committed at once because
                // auto-commit is off.
                if (!tableExists("subscription_table_statistics")) {
                    s = monitorStatsConnection.createStatement();
                    s.execute(SQL_CREATE_TABLE_STATISTICS_TABLE);

                    monitorStatsConnection.commit();
                }
            } finally {
                // Closes the result set and both statements even when the query or the DDL fails.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(s);
                DbUtils.closeStatement(getUser);
            }
                                
        } catch (SQLException e1) {
            throw new MonitorStatisticsPbException(e1);
        }            
    }

    /**
     * Creates a new database through the ",new" URL suffix, connected as the default
     * administrator. It then sets passwords, adds a read-only support user and creates the role
     * that createUser grants.
     */
    private void createDatabase(String dbUrl) {
        Statement s = null;
        try {
            // Runs only when no connection is held. The administrator connection it opens stays in
            // the field for createUser to use.
            if (monitorStatsConnection == null) {
                //create new connection
                monitorStatsConnection = createConnection(dbUrl + ",new", "PBSYSADMIN", "PBSYSADMIN");
                s = monitorStatsConnection.createStatement(); 
                s.execute("ALTER USER PBPUBLIC PASSWORD PBPUBLIC_PASSWORD_PLACEHOLDER");
                s.execute("CREATE USER SUPPORT PASSWORD SUPPORT DEFAULT ROLE READALL");
                s.execute("GRANT READALL TO SUPPORT");

                s.execute("CREATE ROLE MDMANAGER");

                // The user and role setup is committed before the administrator password changes,
                // and the password change is committed on its own.
                monitorStatsConnection.commit();

                s.execute("ALTER USER PBSYSADMIN PASSWORD PBSYSADMIN_PASSWORD_PLACEHOLDER");
                monitorStatsConnection.commit();
            } else {
                Trace.traceAlways("Cannot create database when monitorStatsConnection != null");
            }
        } catch (SQLException se) {
            // On failure the connection is closed and the error is wrapped in the unchecked
            // MonitorStatisticsPbException.
            if (this.monitorStatsConnection != null) {
                DbUtils.closeConnection(this.monitorStatsConnection);
            }
            throw new MonitorStatisticsPbException(se);
        } finally {
            DbUtils.closeStatement(s);
        }
    }

    private void createUser(String dbUrl) {
        Statement s = null;
        try {
            // Reuses a connection left by createDatabase. Otherwise it logs in as the
            // administrator with the changed password.
            if (monitorStatsConnection == null) {
                monitorStatsConnection = createConnection(dbUrl, "PBSYSADMIN", "PBSYSADMIN_PASSWORD_PLACEHOLDER");
            }
            s = monitorStatsConnection.createStatement();

            int result = 0;
            for (String obsoleteUser : obsoleteUsers) {
                try {
                    // Each drop runs on its own. A failure, for example because that user does not
                    // exist, is ignored so the loop continues and V02 is still created.
                    result = s.executeUpdate("DROP USER " + obsoleteUser + " CASCADE");
                } catch (SQLException ignore) {
                    // If "object does not exist" exception, then we already dropped the user or the user did not exist.
                }
            }
            // V02 gets the MDMANAGER role and an eponymous schema, which is the schema
            // openConnection later looks up in sysschemata.
            s.execute("CREATE USER V02 PASSWORD V02_PASSWORD_PLACEHOLDER DEFAULT ROLE MDMANAGER");
            s.execute("GRANT MDMANAGER TO V02");

            s.execute("CREATE SCHEMA V02 AUTHORIZATION V02");
            monitorStatsConnection.commit();                    
        } catch (SQLException se) {
            throw new MonitorStatisticsPbException(se);
        } finally {
            DbUtils.closeStatement(s);
        }
    }
    
    /**
     * Every connection has auto-commit turned off, so each change in this class must be committed
     * explicitly and can be rolled back as a unit.
     */
    private Connection createConnection(String dburl, String user, String password) throws SQLException {
        Connection conn = DriverManager.getConnection(dburl, user, password);
        conn.setAutoCommit(false);
        return conn;
    }

    /**
     * Gets the most recent collected statistics from the in-memory collectors
     * and writes them to the response message.
     * 
     * @param rsp 
     * 
     * @param subscriptionName Name of the subscription.
     * 
     * @param dbTableName table name, used for table statistics
     * 
     * @param statIds Array of stat id's
     * 
     * @throws SQLException
     * @throws IOException
     * @throws CdcException
     * 
     * @throws NotReadyException 
     */
    public synchronized void queryLatestStatistics(MADynamicMessageIF rsp,
                                                   final String subscriptionName, 
                                                   DbTableName dbTableName, 
                                                   final String[] statIds) throws SQLException, IOException, CdcException, 
                                                                       IllegalArgumentException, IllegalAccessException, NotReadyException {
        
        // Stat ids and values are encoded into separate streams and sent as separate message
        // fields.
        ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
        MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
        
        // The helper also writes the collection timestamp at the start of the value stream when it
        // finds data.
        int statIdsCount = writeCurrentCollectorsToMA58004(rsp, statIds, subscriptionName, dbTableName, statsIdDataStream, dataStream);
        
        // At most one sample is reported. A zero stat count, for example when none of the
        // requested collectors have data, sends zero samples.
        int samplesToSend = (statIdsCount > 0) ? 1 : 0;
        
        // offset 0 - statusCode
        // offset 1 - connectionID
        // offset 2 - reason
        // offset 3 - statIdsCount
        rsp.putField(0, (int) Status.SUCCESS.byteValue());
        // Fields 0 to 3 carry the status, connection id, reason and stat count; fields 4 and 6
        // carry the encoded streams, and field 5 the sample count.
        rsp.putField(1, 1);        
        rsp.putField(2, "");
        rsp.putField(3, statIdsCount);
        rsp.putField(4, statsIdByteStream.toByteArray());
        rsp.putField(5, samplesToSend);
        rsp.putField(6, byteStream.toByteArray());
        
    }
    
    /**
     * Utility method to generate the TableCollectEnabledCollector.
     * @param subscriptionName Name of the subscription.
     * @return The initialized collector.
     */
    private TableCollectEnabledCollector collectTableCollectEnabledCollector(String subscriptionName) {        
        // Generate in-memory current collector
        int interval = TsProperties.getMonitorInterval();
        // A fresh collector is built on every call, stamped with the current time and the
        // configured monitor interval, instead of being read from stored collectors.
        long currentTimeMillis = System.currentTimeMillis();
        return new TableCollectEnabledCollector(currentTimeMillis, interval, subscriptionName);
    }
    
    /**
     * Implementation that returns the most recent values for statistics.
     * The implementation looks up the most recent values for each statistic
     * that needs to be collected. It uses the in-memory collectors to get
     * the latests values collected at the run-time.
     * @param rsp
     * @param statIds
     * @param subscriptionName
     * @param dbTableName 
     * @param statsIdStream
     * @param dataStream
     * @return number of stat ids written
     * @throws CdcException 
     * @throws IllegalAccessException 
     * @throws IOException 
     * @throws IllegalArgumentException 
     * @throws NotReadyException 
     */
    private int writeCurrentCollectorsToMA58004(MADynamicMessageIF rsp, final String[] statIds, 
            final String subscriptionName, DbTableName dbTableName,
            MABinaryOutputStream statsIdStream, MABinaryOutputStream dataStream) throws CdcException, IllegalArgumentException, IOException, IllegalAccessException, NotReadyException {              
        // The registry maps the requested ids to the set of schemas that own them. The size of
        // that set decides which path below runs.
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        Set<MAStatisticSchema> statisticSchemas4statIds = registry.getStatisticSchema(statIds);
        // all requested statistics belong to a single statistic schema
        if (statisticSchemas4statIds.size() == 1) {
            MAStatisticSchema statisticSchema = statisticSchemas4statIds.iterator().next();
            String historicalTableName = statisticSchema.getHistoricalTableName(subscriptionName);
            Class<? extends MonitorCollector> collectorClass = statisticSchema.getCollectorClass();
            String uniqueName = historicalTableName;
            // In-memory table collectors are keyed per table. Example: historical table H with
            // table OWNER.T gives the key "H/OWNER/T". For these collector classes dbTableName
            // must be non-null.
            if (collectorClass == SourceTableCollector.class || collectorClass == TargetTableCollector.class) {
                uniqueName = uniqueName + "/" + dbTableName.getSchemaName() + "/" + dbTableName.getTableName();
            }
            final MonitorCollector mostRecentCollector; 
            // Two collector classes are not looked up by key: the table-collect-enabled collector
            // is built fresh, and the table-refresh collector is looked up by subscription name.
            if (collectorClass == TableCollectEnabledCollector.class) {
                mostRecentCollector = collectTableCollectEnabledCollector(subscriptionName);
            } else if (collectorClass == TableRefreshCollector.class) {
                mostRecentCollector = TableRefreshCollector.getCollector(subscriptionName);
            } else {
                mostRecentCollector = statisticSchema.getMostRecentCollector(uniqueName);
            }
            // No collector means nothing has been collected yet. NotReadyException reports that
            // instead of sending an empty sample.
            if (mostRecentCollector == null) {
                throw new NotReadyException();
            }        
            mostRecentCollector.validateStatIds(statIds);
            long timestamp = mostRecentCollector.getCollectionTime();
            // The value stream starts with the collector's timestamp; the collector then appends
            // the ids and values it writes.
            dataStream.writeLong(timestamp);
            List<String> statsIds_list = Arrays.asList(statIds);
            return mostRecentCollector.writeMessageMA58004(statsIds_list, statsIdStream, dataStream);                    
        } 
        // The requested statistics span several statistic schemas; the
        // timestamp of the first collector found is written.
        else if (statisticSchemas4statIds.size() > 1) {
            long timestamp = 0;
            int statIdsWrittenToStream = 0;
            // Each id is resolved to its own schema, and its collector is looked up by historical
            // table name only, without the per-table suffix. Ids whose collector is missing are
            // skipped silently.
            for (String statId : statIds) {
                MAStatisticSchema statisticSchema = registry.getStatisticSchema(statId);
                String historicalTableName = statisticSchema.getHistoricalTableName(subscriptionName);
                MonitorCollector mostRecentCollector = statisticSchema.getMostRecentCollector(historicalTableName);
                if (mostRecentCollector != null) {
                    mostRecentCollector.validateStatIds(statIds);
                    // Only the first collector found supplies the timestamp, so the value stream
                    // has a single leading timestamp. If no collector is found, nothing at all is
                    // written.
                    if (timestamp == 0) {
                        timestamp = mostRecentCollector.getCollectionTime();
                        dataStream.writeLong(timestamp);
                    }
                    statIdsWrittenToStream += mostRecentCollector.writeStatistic(statId, statsIdStream, dataStream);
                }
            }      
            return statIdsWrittenToStream;
        } 
        // An empty schema set, such as an empty stat id array, writes nothing and reports zero
        // ids.
        return 0;
    }
    
    /**
     * Returns latest timestamp in all statistics database collection data.
     * Uses the specified statistic schemas to find the latest 
     * row for each schema and then updates the result to the greatest value.
     * @param subscriptionName Name of the subscription.
     * @param statisticSchemas The statistic schemas to look at.
     * @throws SQLException
     */
    public synchronized long getLatestTimestamp(final String subscriptionName, 
                                               final Set<MAStatisticSchema> statisticSchemas)
    throws SQLException {
        // Starts at 0, so the result is 0 when no schema is given or every query returns no rows.
        long result = 0;
        // One statement is reused for all schema queries, and each result set is closed before the
        // next query runs.
        Statement statement = monitorStatsConnection.createStatement();
        try {
            // For each schema in the input set...
            for(MAStatisticSchema statisticSchema : statisticSchemas) {
                String historicalTableName = statisticSchema.getHistoricalTableName(subscriptionName);
                // generate the query
                String getLatestTimestampeSql = 
                    statisticSchema.generateMaxCollectionTimeQuery(historicalTableName);

                // execute the query and extract the result time
                ResultSet rs = null;
                try {
                    rs = statement.executeQuery(getLatestTimestampeSql);
                    // Every returned row is checked, so the result is the largest time across all
                    // rows of all schemas.
                    while(rs.next()) { 
                        long schemaLatestTime = rs.getLong(1);
                        if (schemaLatestTime > result) {
                            result = schemaLatestTime;
                        }
                    }
                } finally {
                    DbUtils.closeResultSet(rs);
                }
            }
        } finally {
            DbUtils.closeStatement(statement);
        }
        return result;
    }

    /**
     * Executes the query to get the maximum table statistics value of the specified's table name 
     * @param rsp
     * @param origin
     * @param subscriptionName
     * @param statIds
     * @param tableOwner
     * @param tableName
     * @throws SQLException
     * @throws IOException
     */
    public synchronized void queryHistoricalMaxTableStatistics(MADynamicMessageIF rsp, Origin origin, final String subscriptionName, String[] statIds,
            String tableOwner, String tableName) throws SQLException, IOException {        
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        
        ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
        MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
        
        MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.TABLE, origin);
        int statIdCount = 0;
        int sampleCount = 0;
        // If the maximums table does not exist yet, the response reports zero ids and zero samples
        // with empty streams.
        if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
            // The table name is built with the subscription's target database name so the schema
            // can form its selection criteria.
            String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
            DbTableName tName = DbTableName.getDbTableName(dbName, tableOwner, tableName);
            String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, tName);

            Statement statement = monitorStatsConnection.createStatement();
            ResultSet rs = null;    
            try {
                rs = statement.executeQuery(sql);
                if (rs.next()) {
                    sampleCount = 1;
                    // A maximums row has no collection time column. The values start at column 1,
                    // and -1 is written in place of a timestamp.
                    statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1, 1, rs);
                } else { // historical max table exists but no data
                    sampleCount = 0;                
                }
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(statement);
            }
        } else { // historical max table does not exist
            sampleCount = 0;
        }
        // Only fields 3 to 6 are set here; the status fields are left to the caller.
        rsp.putField(3, statIdCount);
        rsp.putField(4, statIdsByteStream.toByteArray());
        rsp.putField(5, sampleCount);
        rsp.putField(6, byteStream.toByteArray());        
    }

    /**
     * Executes the query to get the maximum subscription statistics value of the subscription's name 
     * and writes it to the response message.
     * @param subscriptionName
     * @throws SQLException
     */
    public synchronized void queryHistoricalMaxSubscriptionStatistics(
            MADynamicMessageIF rsp, Origin origin, String subscriptionName, DbTableName dbTableName, 
            String[] statIds
            ) throws SQLException, IOException {
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        
        ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
        MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
        
        MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, origin);
        int statIdCount = 0;
        int sampleCount = 0;
        // Same flow as the table variant, but the caller's table name is passed through unchanged.
        if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
            String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, dbTableName);

            Statement statement = monitorStatsConnection.createStatement();
            ResultSet rs = null;    
            try {
                rs = statement.executeQuery(sql);
                if (rs.next()) {
                    sampleCount = 1;
                    // Only the first row is read, so at most one sample is sent, with -1 as its
                    // timestamp.
                    statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1, 1, rs);
                } else { // historical max table exists but no data
                    sampleCount = 0;                
                }
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(statement);
            }
        } else { // historical max table does not exist
            sampleCount = 0;
        }
        rsp.putField(3, statIdCount);
        rsp.putField(4, statIdsByteStream.toByteArray());
        rsp.putField(5, sampleCount);
        rsp.putField(6, byteStream.toByteArray());
    }

    /**
     * Confirms that all stats have historical data.
     * @param statIds
     * @return  Null when all provided stats have historical data. Otherwise a comma separated
     * list of Ids without historical data.
     */
    private String checkHistoricalSupportedByStat(String[] statIds) {
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();        
        StringBuilder b = new StringBuilder();
        
        for (int i = 0; i < statIds.length; i++) {
            // Every id must be known to the registry, because its definition is read without a
            // null check.
            MAStatisticDefinition statDef = registry.getStatisticDefinition(statIds[i]);
            if (statDef.getHistoricalData() == HistoricalData.NOT_AVAILABLE) {
                b.append(statIds[i]).append(", ");
            }
        }
        // The trailing ", " is cut off. Example: ids A and B without history give "A, B".
        if (b.length() > 0) {
            b.setLength(b.length()-2);
            return b.toString();
        } 
        
        return null;
    }

    /**
     * Executes the query to get the statistics values in the time range and
     * send the results to RSP response message.
     * 
     * @param rsp the message response handler
     * @param agentType source or target agent
     * @param subscriptionName Name of the subscription.
     * @param dbTableName table name, used for table statistics
     * @param statIds Array of stat id's.
     * @param beginTime
     * @param endTime
     * @param sampleCount
     * @throws SQLException
     * @throws IOException
     * @throws CdcException
     */
    public synchronized void queryStatisticsRange(
            MADynamicMessageIF rsp, 
            Origin agentType,
            final String subscriptionName, 
            DbTableName dbTableName,
            final String[] statIds, 
            long beginTime, 
            long endTime, int sampleCount) throws SQLException, IOException, CdcException {
        
        // check historical data is available for all stats.
        String nonHistoricalStats = checkHistoricalSupportedByStat(statIds);
        // If any requested statistic has no history, the whole request is refused and names every
        // offending id.
        if (nonHistoricalStats != null) {
            throw new IllegalArgumentException(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.MonitorStatisticsDatabase_HistoricalDataNotSupported), nonHistoricalStats));
        }

        // A non-positive begin time is passed to Necessity.necessity as a failed condition.
        if (beginTime <= 0) {
            Necessity.necessity(beginTime > 0);
        }
        ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
        MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);

        Set<MAStatisticSchema> schemas4statIds = MAStatisticRegistry.getInstance().getStatisticSchema(statIds);
        int samplesToSend = 0;
        //Adjust for existance of collected data.
        long minCollectionTime = Math.max(getMinCollectionTime(schemas4statIds, subscriptionName, dbTableName), beginTime);
        long maxCollectionTime = Math.min(Clock.currentTimeMillis(), endTime);
        // The spacing comes from the requested range, not the narrowed one. sampleCount must be
        // nonzero, since this long division throws ArithmeticException on zero. Example: range
        // 1000 to 2000 with 4 samples gives 250.
        long requestedInterval = (endTime - beginTime) / sampleCount; 
        
        
        //----------------------------------------------
        // use a SQL query to retrieve data
        //----------------------------------------------
        String sql = this.generateSelectStatement(statIds,
                schemas4statIds,
                minCollectionTime,
                maxCollectionTime, subscriptionName, dbTableName);
        
        // The stat count, field 3, is set inside the helper and only when at least one row is
        // sent.
        samplesToSend = writeResultSetToMA58004(rsp, minCollectionTime, maxCollectionTime, statIds, 
                dbTableName, statsIdDataStream, dataStream, sql, requestedInterval);
        
        rsp.putField(4, statsIdByteStream.toByteArray());
        rsp.putField(5, samplesToSend);
        rsp.putField(6, byteStream.toByteArray());
    }

    private String generateSelectStatement(String[] statIds,
            Set<MAStatisticSchema> schemas4statIds, long minCollectionTime,
            long maxCollectionTime, String subscriptionName, DbTableName dbTableName) {
        // With a single schema, the schema builds the whole query itself. The code below handles
        // ids spread over several historical tables by joining them on collectTime.
        if (schemas4statIds.size() == 1) {
            MAStatisticSchema statisticSchema = schemas4statIds.iterator().next();
            return statisticSchema.generateSelectStatement(statIds, minCollectionTime, maxCollectionTime, subscriptionName, dbTableName);
        } 
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

        // at least two statistics contexts: generate 3 clauses: select, from, where.
        StringBuilder selectSql = new StringBuilder();
        StringBuilder selectWhere = new StringBuilder("\nWHERE ");

        // Select clause generation.
        if (statIds != null && statIds.length > 0) {            
            for(String statId : statIds) {
                MAStatisticSchema statSchema = registry.getStatisticSchema(statId);
                String statHistoricalTableName = statSchema.getHistoricalTableName(subscriptionName);                
                if (selectSql.length() == 0) {
                    // The collectTime column comes from the table of the first stat id. Because
                    // every table is later required to match it, any table would give the same
                    // value.
                    selectSql.append("SELECT \"").append(statHistoricalTableName).append("\".collectTime");
                }
                // Each stat column is aliased to its own id, so result columns follow the order of
                // statIds, as writeRowToOutputStream expects.
                selectSql.append(",\n \"").append(statHistoricalTableName).
                append("\".\"").append(statId).
                append("\" as \"").
                append(statId).
                append("\"");
            }
        } else {
            // Without stat ids every column of the joined tables is selected.
            selectSql.append("SELECT *");
        }

        // Generate the from clause, along with the where clause (which is joined by the from
        // clause when using parameters).
        selectSql.append("\nFROM ");
        boolean first = true;
        StringBuilder collectTime = new StringBuilder();
        String previousCollectTable = null;
        for(MAStatisticSchema statSchema : schemas4statIds) {
            String historicalTableName = statSchema.getHistoricalTableName(subscriptionName);
            // Each table after the first is chained to the one before by equal collectTime.
            // Example: tables H1 and H2 give the join condition "H1".collectTime =
            // "H2".collectTime.
            if (previousCollectTable != null) {
                collectTime.append(" AND\n \"").
                append(previousCollectTable).
                append("\".collectTime = \"").
                append(historicalTableName).
                append("\".collectTime ");
            }

            previousCollectTable = historicalTableName; 
            selectSql.append("\"").append(historicalTableName).append("\",");
            if (!first) 
                selectWhere.append(" AND\n ");
            
            // Every table gets its own time window, so rows outside the window are excluded before
            // the join.
            selectWhere
            .append("\"").append(historicalTableName).append("\".collectTime >= ")
            .append(minCollectionTime)
            .append(" AND \"").append(historicalTableName).append("\".collectTime <= ")
            .append(maxCollectionTime);
            
            // Table-context schemas also have to be filtered to the one owner and table. For
            // these, dbTableName must be non-null.
            if (statSchema.contextType == ContextObjectType.TABLE) {
                // quotes in the names are doubled to keep them inside the SQL literals
                selectWhere.append(" AND \"").append(historicalTableName).append("\".tableOwner = '")
                .append(String.valueOf(dbTableName.getSchemaName()).replace("'", "''")).append("' AND \"")
                .append(historicalTableName).append("\".tableName = '")
                .append(String.valueOf(dbTableName.getTableName()).replace("'", "''")).append("'");
            }
            
            first = false;
        }

        // Remove trailing comma.
        selectSql.setLength(selectSql.length()-1);
        // The join conditions follow the WHERE filters, and each one begins with its own AND.
        // Example with H1 and H2: SELECT ... FROM "H1","H2" WHERE the H1 window AND the H2 window
        // AND "H1".collectTime = "H2".collectTime.
        selectSql.append(selectWhere.toString()).append(collectTime.toString());
        return selectSql.toString();

    }     
    
    private long getMinCollectionTime(Set<MAStatisticSchema> schemas4statIds, String subscriptionName, DbTableName tableName) throws SQLException {
        // Starts at Long.MAX_VALUE, so an empty schema set yields a minimum above any real time,
        // and the range query then finds no rows.
        long result = Long.MAX_VALUE;
        for(MAStatisticSchema statisticSchema : schemas4statIds) {
            // The earliest collection time across all involved schemas is kept.
            long schemaMinTime = statisticSchema.getMinCollectionTime(this, subscriptionName, tableName);
            if (schemaMinTime < result) {
                result = schemaMinTime;
            }
        }
        return result;
    }

    private int writeResultSetToMA58004(MADynamicMessageIF rsp, long minCollectionTime, long endTime, 
            final String[] statIds, DbTableName dbTableName,
            MABinaryOutputStream statsIdStream, MABinaryOutputStream dataStream, String sql,
            final long requestedInterval) throws SQLException, IOException {
        Statement statement = monitorStatsConnection.createStatement();
        int samplesToSend = 0, statsIdCount = 0;
        ResultSet rs = null;
        try {
            rs = statement.executeQuery(sql);
            // Rows are thinned to about one per requested interval, counted from the window start.
            // Example: start 1000, interval 250, rows at 1000, 1100, 1260, 1300 and 1510 send
            // 1000, 1260 and 1510, while 1100 and 1300 fall before the next due time.
            long nextTimestamp = minCollectionTime;
            while (rs.next()) {
                long collectionTime = rs.getLong(1);
                if (collectionTime >= nextTimestamp) {
                    samplesToSend++;
                    nextTimestamp += requestedInterval;
                    // Clamping the next due time to the window end means that, once the spacing
                    // passes the end, every remaining row up to the end is sent.
                    if (nextTimestamp > endTime) {
                        nextTimestamp = endTime;
                    }
                    // Ids are written once, with the first row. Later rows add only values to the
                    // data stream, so the id list stays in step with each row's value order.
                    if (statsIdCount == 0) {
                        statsIdCount = writeRowToOutputStream(statsIdStream, dataStream, statIds, collectionTime, 2, rs);
                        rsp.putField(3, statsIdCount);
                    } else {
                      writeRowToOutputStream(null, dataStream, statIds, collectionTime, 2, rs);
                    }
                }
            }            
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
        return samplesToSend;
    }    

    /**
     * Writes one row: the timestamp, then one value per stat id in order, reading columns from
     * columnIndex upward. Callers pass 2 when column 1 holds collectTime and 1 for maximums rows
     * that have none. A null id stream skips the ids, but they are still counted.
     */
    private int writeRowToOutputStream(MABinaryOutputStream statIdstream, MABinaryOutputStream dataStream, String[] statIds, 
                                       long timestamp, int columnIndex, ResultSet rs) throws
            IOException, SQLException {
        dataStream.writeLong(timestamp);
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
        int statIdCount = 0;
        for(String statId : statIds) {
            MAStatisticDefinition definition = registry.getStatisticDefinition(statId);
            int intID = definition.getIntID();
            switch (definition.getDataType()) {
            case BYTE:
                if (statIdstream != null) {
                    statIdstream.writeInt(intID);
                }
                statIdCount++;
                // BYTE values go through the single-value write call, while the other types use
                // their typed writers.
                dataStream.write(rs.getInt(columnIndex));
                break;
            case INTEGER:
                if (statIdstream != null) {
                    statIdstream.writeInt(intID);
                }
                statIdCount++;
                dataStream.writeInt(rs.getInt(columnIndex));
                break;
            case LONG:
                if (statIdstream != null) {
                    statIdstream.writeInt(intID);
                }
                statIdCount++;
                dataStream.writeLong(rs.getLong(columnIndex));
                break;
            case STRING:
                if (statIdstream != null) {
                    statIdstream.writeInt(intID);
                }
                statIdCount++;
                dataStream.writeZeroTerminatedString(rs.getString(columnIndex));
                break;
            // Any other data type stops the whole row with a NecessityException rather than
            // leaving the value stream misaligned.
            default:
                throw new NecessityException("Unsupported MAStatisticDefinition data type: " +  definition.getDataType().toString());
            }
            // Columns advance once per id, so the result set must hold exactly one column per
            // stat, in the same order.
            columnIndex++;
        }
        return statIdCount;
    }
    /**
     * Determines if we are collecting table statistics in the given subscription.
     * 
     * @param subscriptionName Name of the subscription.
     * @param origin source or target agent
     * @return 1 if collecting table statistics for this subscription, otherwise 0.
     */
    public synchronized byte getTableStatisticsRunning(final String subscriptionName, Origin origin) {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            String sql = "select count(*) from \"subscription_table_statistics\" where subscriptionName = ? AND agentType = ?";

            statement = monitorStatsConnection.prepareStatement(sql);
            statement.setString(1, subscriptionName);
            statement.setInt(2, origin.byteValue());
            rs = statement.executeQuery();

            // Any configuration row for this subscription and agent type returns 1. No rows, or a
            // SQL error that is only traced, returns 0.
            if (rs.next() && rs.getInt(1) > 0)
                return 1;
        } catch (SQLException e) {
            Trace.traceAlways(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
        return 0;
    }
    
    /**
     * Retrieves the list of table for which collecting statistics.
     *
     * @param subscriptionName Name of the subscription.
     * @return Table names for retrieved collected statistics.
     */
    public synchronized List<DbTableName> getTableStatistics(final String subscriptionName, Origin origin) {
        List<DbTableName> result = new ArrayList<DbTableName>();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            // The stored rows hold only owner and table, so the subscription's target database
            // name completes each table name.
            String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
            statement = monitorStatsConnection.prepareStatement("select tableOwner, tableName from \"subscription_table_statistics\" where subscriptionName = ? and agentType = ?");
            statement.setString(1, subscriptionName);
            statement.setInt(2, origin.byteValue());
            rs = statement.executeQuery();
            while(rs.next()) {
                String owner = rs.getString(1);
                String name = rs.getString(2);
                DbTableName tn = DbTableName.getDbTableName(dbName, owner, name);
                result.add(tn);
            }
        } catch (SQLException e) {
            // On a SQL error the transaction is rolled back and the tables read so far are
            // returned, which may be an empty list.
            handleThrowable(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(statement);
        }
        return result;
    }
    
    /**
     * Sets running table statistics. This methods ensures that there is a row in the
     * subscription table statistics table for all tables specified by free of duplicates.
     * 
     * @param running If true, collect table statistics.
     * @param subscriptionName Name of the subscription.
     * @param tableNames Array of DbTableName that collection must execute over.
     * @param agentType source or target agent
     * @throws SQLException 
     */
    public synchronized void setTableStatisticsRunning(boolean running, final String subscriptionName, 
                                       DbTableName[] tableNames, Origin agentType) throws SQLException {              
        if (running) {
            // Duplicate names in the input collapse here. Example: input A, A, B with B already
            // stored inserts only A, once.
            Set<DbTableName> nonDuplicates = new HashSet<DbTableName>();
            nonDuplicates.addAll(Arrays.asList(tableNames));
            String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
            String selectSql = "select tableOwner, tableName from \"subscription_table_statistics\" where subscriptionName = ? and agentType = ?";
            String insertSql = "insert into \"subscription_table_statistics\" values (?,?,?,?)";
            boolean rollback = true;
            PreparedStatement statement = null;
            ResultSet rs = null;
            int rowsAffected;
            try  {
                statement = monitorStatsConnection.prepareStatement(selectSql);
                statement.setString(1, subscriptionName);
                statement.setInt(2, agentType.byteValue());
                rs = statement.executeQuery();
                while(rs.next()) {
                    String owner = rs.getString(1);
                    String table = rs.getString(2);
                    DbTableName existingTableName = DbTableName.getDbTableName(dbName, owner, table);
                    // Stored rows are rebuilt with the same database name so that equality with
                    // the requested names can match and remove them.
                    nonDuplicates.remove(existingTableName);
                }
                // The select statement is closed before the insert statement is prepared into the
                // same variable, so the finally block closes only the last one.
                DbUtils.closeStatement(statement);
                statement = monitorStatsConnection.prepareStatement(insertSql);
                statement.setString(1, subscriptionName);
                for(DbTableName tblName : nonDuplicates) {
                    statement.setString(2, tblName.getSchemaName());
                    statement.setString(3, tblName.getTableName());
                    statement.setInt(4,agentType.byteValue());
                    rowsAffected = statement.executeUpdate();
                    if (Trace.isOn()) {
                        Trace.trace("Added " + rowsAffected
                                + " table statistic collection configurations for subscription \"" + subscriptionName
                                + "\" and table \"" + tblName.getFullTableName() + "\".");
                    }
                }
                // All inserts commit together. A SQL error rolls them back and is not rethrown,
                // despite the throws clause.
                monitorStatsConnection.commit();
                rollback = false;
            } catch (SQLException e) {
                rollback = false;
                handleThrowable(e);
            } finally {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(statement);
                if (rollback) {
                    handleThrowable();
                }         
            }            
        } else {
            String sql = "delete from \"subscription_table_statistics\" where subscriptionName = ? and tableOwner = ? and tableName = ? and agentType = ?";
            boolean rollback = true;
            PreparedStatement statement = null;
            int rowsAffected;
            try {
                statement = monitorStatsConnection.prepareStatement(sql);
                statement.setString(1, subscriptionName);
                // Each listed table is deleted one by one. A table that is not configured just
                // reports 0 rows affected.
                for(DbTableName tblName : tableNames) {
                    statement.setString(2, tblName.getSchemaName());
                    statement.setString(3, tblName.getTableName());
                    statement.setInt(4,agentType.byteValue());
                    rowsAffected = statement.executeUpdate();
                    if (Trace.isOn()) {
                        Trace.trace("Removed " + rowsAffected
                                + " table statistic collection configurations for subscription \"" + subscriptionName
                                + "\" and table \"" + tblName.getFullTableName() + "\".");
                    }
                }
                monitorStatsConnection.commit();
                rollback = false;
            } catch (SQLException e) {
                rollback = false;
                handleThrowable(e);
            } finally {
                DbUtils.closeStatement(statement);
                if (rollback) {
                    handleThrowable();
                }                 
            }
        }
        // Notify the monitor agent of the changed table statistics setting.
        ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
        if (MA != null) {
            MA.sendTableStatisticsEnabled(agentType, subscriptionName,running);
        }
    }
    
    /**
     * Resets the subscription's historical max values of the given statistics,
     * if the historical max table exists.
     *  
     * @param agtType 
     * @param subscriptionName subscription name
     * @param tableName Db table name
     * @param statIds statistics
     * @throws SQLException
     * @throws IllegalAccessException 
     * @throws IllegalArgumentException 
     */
    public synchronized void resetMaxValues(Origin agtType, String subscriptionName, DbTableName tableName, String[] statIds) throws SQLException, IllegalArgumentException, IllegalAccessException {
        
        MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

        // Only the subscription-level schema of the given origin is reset. If its maximums table
        // does not exist yet, nothing happens.
        MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, agtType);
        if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
            statisticSchema.resetHistoricalMaxValues(monitorStatsConnection, subscriptionName, statIds);
        }
    }
    
    /**
     * Returns all subscriptions names possessing historical data.
     */
    public synchronized String[] getAllSubscriptionNames(boolean inclusive) throws SQLException {
       Set<String> resultSet = new HashSet<String>();
       MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
       Collection<MAStatisticSchema> allStatisticSchemas = registry.getAllStatisticSchemas();
       Statement selectStatement = null;
       try {
           selectStatement = monitorStatsConnection.createStatement();
           for (MAStatisticSchema statisticSchema : allStatisticSchemas) {
               String historicalMaxTableName = statisticSchema.getHistoricalMaxTableName();
               // Schemas without a maximums table name, or whose table does not exist yet, are
               // skipped.
               if (historicalMaxTableName != null && !"".equals(historicalMaxTableName) && tableExists(historicalMaxTableName)) { //table exists
                   String sql = "SELECT historicalTableName FROM \"" + historicalMaxTableName + "\"";
                   // Each row's historical table name is mapped back to a subscription name by the
                   // schema that owns it.
                   ResultSet rs = selectStatement.executeQuery(sql);
                   while (rs.next()) {
                       String historicalTableName = rs.getString(1); //get historical table name
                       String subName = statisticSchema.extractSubscriptionName(historicalTableName);
                       // A set collects the names, so a subscription found in several schemas
                       // appears once. The returned array has no defined order.
                       resultSet.add(subName);
                   }
               }
           }  
       } finally {
           DbUtils.closeStatement(selectStatement);
       }
       return resultSet.toArray(new String[resultSet.size()]);
    }

    
}
