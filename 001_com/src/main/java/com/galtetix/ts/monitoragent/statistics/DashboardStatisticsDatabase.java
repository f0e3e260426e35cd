package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.monitoragent.messaging.MADynamicMessageIF;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.SourceTableCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableCollectEnabledCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TableRefreshCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetSubscriptionDetailCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.TargetTableCollector;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.Status;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.statistics.database.StatisticsDBException;
import com.galtetix.ts.statistics.database.StatsDatabaseManager;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Performs all operations on the database supporting the TS Dashboard's 
 * Historical Summary pane.
 */
public class DashboardStatisticsDatabase implements DashboardConstants, StatisticsDatabase
{
	/**
	 * This is the name of the performance summary table for Dashboard support. 
	 */
	private static final String APPLYMON_TABLE_NAME = "IBMREPL_APPLYMON" ;
	
	/**
	 * This is a table to store the monitor parms that the Dashboard front-end needs
	 */
	private static final String APPLYPARMS_TABLE_NAME = "IBMREPL_APPLYPARMS" ;
	
	/**
	 * This is a table to store Mapping Group and Capture_Alias information for the Dashboard front-end
	 */
	private static final String MGS_TABLE_NAME = "IBMREPL_MAPPING_GROUPS" ;
	
	/**
	 * This is a table to store Mapping and Target Table information for the Dashboard front-end
	 */
	private static final String MAPPINGS_TABLE_NAME = "IBMREPL_MAPPINGS" ;

	/**
	 * Must match the varchar sizes of CAPTURE_ALIAS, CAPTURE_SERVER and NAME in the mapping groups
	 * table.
	 */
	private static final int MGS_CAPALIAS_MAX_LEN = 8 ;
	private static final int MGS_CAPSERVER_MAX_LEN = 18 ;
	private static final int MGS_MGNAME_MAX_LEN = 128 ;
	
	private static final int MAPPING_NAME_MAX_LEN = 128 ;
	
	/**
	 * Create table statement for apply monitor table. Note that the Monitor db has multiple rows per subscription in this table.
	 */
	private static final String SQL_CREATE_TABLE_APPLYMON_TABLE =
		  "create table DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" (\n" +
		  " MONITOR_TIME     timestamp   DEFAULT CURRENT_TIMESTAMP not null,\n" +
		  " COLLECTION_TIME  bigint      not null,\n" +
		  " TIMEZONE_OFFSET  bigint      not null,\n" +
		  " MGNAME           varchar(128) not null,\n" +
		  " END2END_LATENCY  integer     not null,\n" +
		  " THROUGHPUT       bigint      not null,\n" +
		  " NUM_INSERTS      bigint      not null,\n" +
		  " NUM_UPDATES      bigint      not null,\n" +
		  " NUM_DELETES      bigint      not null,\n" +
		  " SRC_COMMIT_TRANS bigint      not null,\n" +
		  " SPILLEDROWS      bigint      not null,\n" +
		  " SPILLEDROWS_APPLIED bigint   not null,\n" +
		  " constraint \"" + APPLYMON_TABLE_NAME + "_pk\" primary key (MGNAME,COLLECTION_TIME) \n"   	   +
		  ")" ;
	
	/**
	 * Create table statement for apply parms table. Note that the Monitor db has one row in this table.
	 */
	private static final String SQL_CREATE_TABLE_APPLYPARMS_TABLE =
		  "create table DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\" (\n" +
		  " MONITOR_INTERVAL integer  DEFAULT 30     not null,\n"  +
		  " MONITOR_LIMIT    integer  DEFAULT 10080  not null,\n"  +
		  " ARCH_LEVEL       char(4)  DEFAULT '1101' not null,\n"  +
		  " constraint \"" + APPLYPARMS_TABLE_NAME + "_pk\" primary key (ARCH_LEVEL) \n"   	   +
		  ")" ;
	
	/**
	 * Create table statement for mapping groups table. Note that the Monitor db has one row per MG in this table.
	 */
	private static final String SQL_CREATE_TABLE_MGS_TABLE =
		  "create table DASHBOARD.\"" + MGS_TABLE_NAME + "\" (\n"  +
		  " NAME           varchar(128) not null,\n"  +
		  " CAPTURE_ALIAS  varchar(8)  not null,\n"  +
		  " CAPTURE_SERVER varchar(18) not null,\n"  +
		  " STATE          char(1)     DEFAULT 'A' not null,\n"  +
		  " constraint \"" + MGS_TABLE_NAME + "_pk\" primary key (NAME) \n"   	   +
		  ")" ;
	
	/**
	 * Create table statement for mappings table. Note that the Monitor db has one row per mapping in this table.
	 */
	private static final String SQL_CREATE_TABLE_MAPPINGS_TABLE =
		  "create table DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" (\n"  +
		  " MGNAME         varchar(128)  not null,\n"  +
		  " SOURCE_OWNER   varchar(128) not null,\n"  +
		  " SOURCE_TABLE   varchar(128) not null,\n"  +
		  " TARGET_OWNER   varchar(128) not null,\n"  +
		  " TARGET_TABLE   varchar(128) not null,\n"  +
		  " constraint \"" + MAPPINGS_TABLE_NAME + "_pk\" primary key (MGNAME,SOURCE_OWNER,SOURCE_TABLE) \n"   	   +
		  ")" ;
	
	
	/**
	 * INSERT statement for the apply monitor table.
	 */
	private static final String SQL_INSERT_APPLYMON_TABLE =
		 "insert into DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" (\n" +
		 " COLLECTION_TIME,\n"  +
		 " TIMEZONE_OFFSET,\n"  +
		 " MGNAME,\n"  +
		 " END2END_LATENCY,\n"  +
		 " THROUGHPUT,\n"  +
		 " NUM_INSERTS,\n"  +
		 " NUM_UPDATES,\n"  +
		 " NUM_DELETES,\n"  +
		 " SRC_COMMIT_TRANS,\n"  +
		 " SPILLEDROWS,\n"  +
		 " SPILLEDROWS_APPLIED )\n" +
		 " values(?,?,?,?,?,?,?,?,?,?,?) \n" ;
	 
	/**
	 * Statement to prune old rows from the apply monitor table.
	 */
	private static final String SQL_PRUNE_APPLYMON_TABLE =
		"delete from DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" where " +
		" COLLECTION_TIME < ?" ;

	/**
	 * Statement to delete rows related to a subscription in mapping groups.
	 */
	private static final String SQL_DELETE_MGS_TABLE = 
		  "delete from DASHBOARD.\"" + MGS_TABLE_NAME + "\" where NAME = ?\n" ;

	/**
	 * Statement to insert rows in mapping groups table.
	 */
	private static final String SQL_INSERT_MGS_TABLE =
		 "insert into DASHBOARD.\"" + MGS_TABLE_NAME + "\" (\n" +
		 " NAME,\n"  +
		 " CAPTURE_ALIAS,\n"  +
		 " CAPTURE_SERVER )\n" +
		 " values(?,?,?) \n" ;
	 
	/**
	 * Statement to delete rows related to a subscription in mappings table.
	 */
	private static final String SQL_DELETE_MAPPINGS_TABLE = 
		  "delete from DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" where MGNAME = ?\n" ;

	/**
	 * Statement to insert rows in mappings table.
	 */
	private static final String SQL_INSERT_MAPPINGS_TABLE =
		 "insert into DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" (\n" +
		 " MGNAME,\n"  +
		 " SOURCE_OWNER,\n"  +
		 " SOURCE_TABLE,\n"  +
		 " TARGET_OWNER,\n"  +
		 " TARGET_TABLE )\n" +
		 " values(?,?,?,?,?) \n" ;
	 
	/**
	 * Statement to delete the parms row from the apply parms table.
	 */
	private static final String SQL_DELETE_APPLYPARMS_TABLE = 
		  "delete from DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\" where ARCH_LEVEL = '1101'\n" ;

	/**
	 * Statement to insert the parms row in the apply parms table.
	 */
	private static final String SQL_INSERT_APPLYPARMS_TABLE =
		 "insert into DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\" (\n" +
		 " MONITOR_INTERVAL,\n"  +
		 " MONITOR_LIMIT )\n" +
		 " values(?,?) \n" ;
	 
	/**
	 * Statement to read the parms from the apply parms table.
	 */
	private static final String SQL_GET_APPLYPARMS =
		 "select MONITOR_INTERVAL, MONITOR_LIMIT from DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\"" ;
	 
	private static final String SQL_GRANT_SELECT_ON_TABLE = "GRANT SELECT ON DASHBOARD.\"" ;
	
	private static final String SQL_GRANT_SELECT_ON_APPLYMON_TABLE   		= SQL_GRANT_SELECT_ON_TABLE + APPLYMON_TABLE_NAME + "\" TO " ;

	private static final String SQL_GRANT_SELECT_ON_APPLYPARMS_TABLE_NAME	= SQL_GRANT_SELECT_ON_TABLE + APPLYPARMS_TABLE_NAME + "\" TO " ;
	
	private static final String SQL_GRANT_SELECT_ON_MGS_TABLE_NAME	 		= SQL_GRANT_SELECT_ON_TABLE + MGS_TABLE_NAME + "\" TO " ;

	private static final String SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME	 	= SQL_GRANT_SELECT_ON_TABLE + MAPPINGS_TABLE_NAME + "\" TO " ;
	
	private static final String SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME	    = "GRANT SELECT, INSERT, UPDATE, DELETE ON DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\" TO " ;

	/**
	 * Static, so shared by all instances and changed by the property listener. 0 means not yet
	 * set, which setDefaultParms fills in.
	 */
	private static  int monInterval = 0 ;
	/**
	 * Set when the interval changed through the property and the parms table still needs the new
	 * value.
	 */
	private static boolean monIntervalModified = false ;
	
	/**
	 * In seconds, as pruneStatistics multiplies by 1000 to get milliseconds: 1296000 s is 15 days.
	 */
	private static final int defaultMonLimit = 1296000 ;
	private static int monLimit = 0 ;
	
	private static final class PropertyListener implements TsPropertyChangeListener
	{
		public void propertyChanged(TsPropertyDef pdef,
				String altagtname, DbTableName dbtablename, Object oldvalue,
				Object newvalue) throws TsPropertyChangeVetoedException 
		{
			if ( pdef == TsProperties.MONITOR_INTERVAL )
			{
				// The new MONITOR_INTERVAL value arrives as a Long. Only a different value marks
				// the parms for writing.
				int i = ((Long) newvalue).intValue() ;
				if ( i != monInterval )
				{
					monInterval = i ;
					monIntervalModified = true ;
				}
			}
		}
	}
	
	private PropertyListener propertyListener ;
	
	private String dbUrl = null ; 
	
	/**
	 * A returned row means the table exists in that schema.
	 */
	private static final String SQLP_TEST_TABLES_EXIST = "SELECT tableID FROM SYS.SYSTABLES where SCHEMAID = ? and TABLENAME = ?" ;
	
	private final int maxRowsPerSubscription;
	protected Connection statsConnection = null;
	protected String userId;
	protected PreparedStatement tablesExistStmt;
	
	@Override
	public synchronized Connection getConnection() {
	    return statsConnection;
	}
	
	/**
	 * The connection is opened and the tables checked before the listener is registered.
	 */
	protected DashboardStatisticsDatabase(int db_max_cache_size)
	{
		maxRowsPerSubscription = 80640 ;
		loadDriver();
		openConnection();
		propertyListener = new PropertyListener() ;
		TsProperties.addChangeListener(propertyListener) ;
	}

	private void loadDriver()
	{
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	public synchronized void close()
	{
		// The listener is removed first so no interval change arrives during or after closing.
		TsProperties.removeChangeListener(propertyListener) ;
		// Rolling back first ends any open transaction, since Derby refuses to close a connection
		// that still has one.
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
				statsConnection.close();
				StatsDatabaseManager.getDatabaseManager().closeDatabase(dbUrl);
			} catch (SQLException ex) {
				// If the Statistics Database (TS Dashboard database) was shutdown while TS is still running, 
				// ignore the subsequent exceptions because we wont be writing anything to the database anymore 
				if( !"08006".equals( ex.getSQLState()))
				{
					Trace.traceAlways("Statistics database close failed ", ex);
				}
			} finally {
				// Cleared even on failure so that openConnection can build a new connection.
				statsConnection = null;
			}
		}
	}

	private String validateSubscriptionName(String subscriptionName) throws AgentException {
		// A name must have 1 to 128 characters, the size of the name columns.
		if(subscriptionName == null || "".equals(subscriptionName)) {
			throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameNotSpecified);
		}
		if(subscriptionName.length() > 128) {
			throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameTooLong,
					subscriptionName, Integer.toString(128));
		}
		return subscriptionName;
	}

	/**
	 * Rolls back the current transaction. A failing rollback is traced, not rethrown.
	 */
	private void handleThrowable(SQLException ex) {
		if (statsConnection != null) {
			try {
				/**
				 * This throwable was an error on an SQL operation. The transaction is rolled back.
				 */
				statsConnection.rollback();
			} catch (SQLException ex1) {
				Trace.traceAlways(ex1);
			}
		}
	}

	private void handleThrowable(Exception ex) {
		if (statsConnection != null) {
			try {
				/**
				 * This throwable was an error. The transaction is rolled back.
				 */
				statsConnection.rollback();
			} catch (SQLException ex1) {
				Trace.traceAlways(ex1);
			}
		}
	}

	/**
	 * Also traces that an unchecked exception caused the rollback.
	 */
	private void handleThrowable() {
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
				Trace.traceAlways("Unchecked exception occurred updating dashboard statistics. The changes are rolled back.") ;
			} catch (SQLException ex1) {
				Trace.traceAlways(ex1);
			}
		}
	}
	
	/**
	 * -- Called from: updateStatisticsOrig
	 * Drops and recreates all dashboard tables and restores the parms row. 
	 */
	void recreateTables( String historicalTableName,
						 SubscriptionRole eventAgentType,
						 MAStatisticSchema statisticSchema,
						 DbTableName historicalCollectionTable ) throws SQLException {
		// Order matters: the parms table is recreated and its row written before the mapping
		// tables. Every table is dropped, so all stored rows are lost.
		recreateTable(APPLYMON_TABLE_NAME,SQL_CREATE_TABLE_APPLYMON_TABLE) ;
		recreateTable(APPLYPARMS_TABLE_NAME,SQL_CREATE_TABLE_APPLYPARMS_TABLE) ;
		setDefaultParms() ;
		updateApplyParmsTable() ;
		recreateTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE) ;
		recreateTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE) ;
	}

	/**
	 * Creates a table. 
	 * @param tableName the name of the table.
	 * @param sqlCode the SQL string required to create the table.
	 * @throws SQLException
	 */
	void createTable( String tableName,
					  String sqlCode) throws SQLException {
		Statement statement = null;
		try
		{
			Trace.traceAlways("Dashboard stats: create table[" + tableName + "] with SQL[" + sqlCode + "]");
			statement = statsConnection.createStatement();
			statement.execute(sqlCode);
			// Commits at once, outside any transaction of the caller.
			statsConnection.commit();
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * Drops a table if it exists. 
	 * @param tableName the name of the table.
	 * @throws SQLException
	 */
	void dropTable(String tableName) throws SQLException
	{
		Statement statement = null;
		try
		{
			// tableExists relies on the statement prepared in openConnection.
			if ( tableExists(tableName) )
			{
				statement = statsConnection.createStatement();
				Trace.traceAlways("Dashboard stats: dropping table[DASHBOARD." + tableName + "]");
				statement.execute("drop table DASHBOARD.\""+ tableName + "\"");
				statsConnection.commit();
			}
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
	}
	
	/**
	 * Recreate a table.
	 * @param tableName the name of the table.
	 * @param sqlCode the SQL string required to create the table.
	 * @throws SQLException
	 */
	void recreateTable( String tableName, String sqlCode) throws SQLException
	{
		// Each DDL step commits on its own, so this also commits whatever the connection had
		// pending.
		dropTable( tableName ) ;
		createTable( tableName,sqlCode) ;
		// The parms table is writable by the dashboard role, the other tables are read-only
		if (tableName.equals(APPLYPARMS_TABLE_NAME))
		{
			grantTableAccess(APPLYPARMS_TABLE_NAME,SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME  + "DASHBOARD") ;
		}
		else
		{
			String grantSql = SQL_GRANT_SELECT_ON_TABLE + tableName + "\" TO " + "DASHBOARD" ;
			grantTableAccess(tableName,grantSql) ;
		}
		if (StatsDatabaseManager.getDatabaseManager().isStatsUserCreated())
		{
			grantTableAccess(tableName, SQL_GRANT_SELECT_ON_TABLE + tableName + "\" TO " + StatsDatabaseManager.getStatsDBUser()) ;
		}
	}

	/**
	 * Grants access to a table.
	 * @param tableName the name of the table.
	 * @throws SQLException
	 */
	void grantTableAccess(String tableName,String sqlCode) throws SQLException
	{
		Statement statement = null;
		try
		{
			Trace.traceAlways("Dashboard stats: grant table access for[" + tableName + "] with SQL[" + sqlCode + "]");
			statement = statsConnection.createStatement();
			statement.execute(sqlCode);
			statsConnection.commit();
		}
		finally
		{
			DbUtils.closeStatement(statement);
		}
	}

	
    /**
     * Inserts the metric deltas into the apply monitor table, prunes old rows
     * and synchronizes the monitor parms. If the table structure does not
     * match, the table is recreated and the insert retried once.
     * 
     * @param coll the statistic collector for the subscription.
     * @param retryUpdate a flag set to true the first time the database update
     *            is tried. Should not be set to true otherwise.
     */
    synchronized void updateStatistics(MonitorCollector coll, boolean retryUpdate)
    {
	    // Starts true so the finally block rolls back if an unchecked throwable escapes before a
	    // path clears it. Every catch clears it after doing its own handling.
	    boolean rollbackRequired = true;
	    PreparedStatement statement = null;
	    
	    try
	    {
	    	TargetSubscriptionDetailCollector collector = (TargetSubscriptionDetailCollector )coll ;
	    	if ( collector.isFirstCollection() )
	    	{
	    		boolean updatedMGS = updateMGS( collector, true ) ;
	    		boolean updatedMaps = updateMappings( collector, true ) ;
	    		// The first-collection flag is cleared only when both the mapping group row and
	    		// the mapping rows were written, so a failure is tried again on the next
	    		// collection.
	    		if ( updatedMGS && updatedMaps ) {
	    		    collector.isFirstCollection(false) ;
	    		}
	    	}

	    	//FIRST: Insert a statistics row in the database
			TargetPublisherProxy tpp = collector.getTargetPublisherProxy();
			if ( tpp != null )
			{
				long spillRowsApplied = collector.spillQueueDrainPipelineInserts +
										collector.spillQueueDrainPipelineUpdates +
										collector.spillQueueDrainPipelineDeletes ;
				
				/*
				 * Metric deltas are computed by subtracting the
				 * corresponding value in the lastStatsSnapshot from the latest
				 * retrieved value.
				 */
				DashboardStatisticsSnapshot lastStatsSnapshot = (DashboardStatisticsSnapshot ) tpp.getLastStatsSnapshot() ;
				// With no saved snapshot, a fresh one is the baseline for the deltas.
				if ( lastStatsSnapshot == null ) lastStatsSnapshot = new DashboardStatisticsSnapshot() ;
				statement = statsConnection.prepareStatement(SQL_INSERT_APPLYMON_TABLE);
				statement.setLong(1, collector.getCollectionTime() );
				// getOffset(0) is the default zone's offset at epoch time 0, so the stored value
				// does not follow daylight saving changes at the collection time.
				statement.setLong(2, TimeZone.getDefault().getOffset(0) );
				statement.setString(3, collector.getSubscriptionName());
				statement.setInt(4,collector.latencyInMillis) ;
				statement.setLong(5,deltaMetric(collector.targetEngineBytesProcessed, lastStatsSnapshot.bytesProcessed)) ;
				statement.setLong(6,deltaMetric(collector.targetAppliedInserts, lastStatsSnapshot.appliedInserts)) ;
				statement.setLong(7,deltaMetric(collector.targetAppliedUpdates, lastStatsSnapshot.appliedUpdates)) ;
				statement.setLong(8,deltaMetric(collector.targetAppliedDeletes, lastStatsSnapshot.appliedDeletes)) ;
				statement.setLong(9,deltaMetric(collector.applyCommits, lastStatsSnapshot.appliedCommits)) ;
				statement.setLong(10,deltaMetric(collector.SpilledRowsCount, lastStatsSnapshot.spills)) ;
				statement.setLong(11,deltaMetric(spillRowsApplied, lastStatsSnapshot.appliedSpills)) ;
				statement.execute(); 
				// The row is committed before the snapshot is saved. If the insert fails, the old
				// snapshot stays, and the next row's deltas span both intervals.
				statsConnection.commit();
				rollbackRequired = false;		

				// the updated snapshot is saved so the next delta is computed from it
				lastStatsSnapshot.set(collector.latencyInMillis, collector.targetEngineBytesProcessed, 
						collector.targetAppliedInserts, collector.targetAppliedUpdates, collector.targetAppliedDeletes, 
						collector.applyCommits, collector.SpilledRowsCount, spillRowsApplied) ;
				tpp.saveLastStatsSnapshot(lastStatsSnapshot) ;
			}
			else rollbackRequired = false ;

			// SECOND: Prune old rows from the table (every iteration).
			pruneStatistics(collector.getCollectionTime()) ;
			
			// THIRD: Update the parms if necessary - the monInterval and monLimit parms. Errors writing them are ignored. 
			if ( monIntervalModified )
			{
				try
				{
					updateApplyParmsTable() ;
					monIntervalModified = false ;
				}
				catch ( Exception e ){}
			}
			else
			{
				getApplyParms() ;
				checkApplyParms() ;
			}
	    }
	    catch ( SQLException e ) {
	        Trace.traceAlways("Dashboard stats: update got exception - state["
	                          + e.getSQLState() + "] m[" + e.getLocalizedMessage()
	                     + "]", e);
	        // If the column sizes are wrong or we have a column count mismatch	
	        // re-create the table.
	        if ( !("42X14".equals(e.getSQLState())) && 
	        	 !("22001".equals(e.getSQLState())) )
	        {
	            rollbackRequired = false;
	            handleThrowable(e) ;
	            return;
	        }
	        else
	        {
		        try {
		            Trace.traceAlways("Dashboard stats: recreating table[" + APPLYMON_TABLE_NAME + "] due to structural changes");
		            recreateTable(APPLYMON_TABLE_NAME, SQL_CREATE_TABLE_APPLYMON_TABLE) ;
		            // Insert the metrics again if the table has been re-created
		            if ( retryUpdate ) {
		            	updateStatistics(coll, false);
		                // Don't roll back the TS Dashboard database update for the failed first attempt.
		                rollbackRequired = false;
		            }
		        } catch (SQLException ex) {
		            Trace.traceAlways(ex);
		        }
		        return;
	        }
	    }
	    catch ( Exception e )
	    {
	        Trace.traceAlways("Dashboard stats: update got exception - e["
	                          + e + "]", e);
	        rollbackRequired = false;
	        handleThrowable(e) ;
	    }
	    finally {
	        DbUtils.closeStatement(statement);
	        if (rollbackRequired) handleThrowable();
	    }
	    return;
    }
	
	/**
	 * Removes performance history records from table IBMREPL_APPLYMON that are older than the 
	 * Dashboard database's defined limit.
	 * @param asOfTime is the latest time collected for the subscription.
	 * @throws IllegalArgumentException
	 *             Never thrown
	 */
	synchronized void pruneStatistics(long asOfTime) throws IllegalArgumentException, IllegalAccessException {
	    boolean rollbackRequired = true;
	    PreparedStatement statement = null;
	    try {
			// monLimit is in seconds and collection times are in milliseconds. With the default
			// 1296000 (15 days) and asOfTime 2000000000000, the cutoff is 1998704000000. If
			// monLimit is still 0, the cutoff is asOfTime itself and every row collected before it
			// is deleted.
			asOfTime -= (monLimit * 1000L) ;

	        Trace.trace("Dashboard stats: pruning rows older than[" + asOfTime + "]");
	        statement = statsConnection.prepareStatement(SQL_PRUNE_APPLYMON_TABLE) ;
	    	statement.setLong(1, asOfTime ) ;
	        statement.execute() ;
	        statsConnection.commit();
	        rollbackRequired = false;
	    } catch (SQLException ex) {
	        Trace.traceAlways("Dashboard stats: got exception - state["
	                          + ex.getSQLState() + "] m[" + ex.getLocalizedMessage()
	                     + "]", ex);
	        rollbackRequired = false;
	        handleThrowable(ex) ;
	        throw new StatisticsDBException(ex);
	    } finally {
	        DbUtils.closeStatement(statement);
	        if (rollbackRequired) handleThrowable();
	    }
	}
	
	static int deltaMetric(int curr, int last)
	{
		// A current value below the last one is taken as the counter having wrapped past
		// Integer.MAX_VALUE, so the delta is the distance left to MAX_VALUE plus the new value.
		// For example, last = MAX_VALUE - 5 and curr = 3 give 8. Equal values give 0.
		if ( curr < last ) return Integer.MAX_VALUE - last + curr ;
		else return curr - last ;
	}
	
	static long deltaMetric(long curr, long last)
	{
		// Same wrap rule for longs: last = Long.MAX_VALUE - 10 and curr = 4 give 14. With both
		// values non-negative the sum stays within range.
		if ( curr < last ) return Long.MAX_VALUE - last + curr ;
		else return curr - last ;
	}

	/**
	 * Replaces the parms row with the current monInterval and monLimit.
	 * @throws IllegalArgumentException
	 *             Never thrown
	 */
	synchronized void updateApplyParmsTable() throws IllegalArgumentException
	{
	    boolean rollbackRequired = true;
	    PreparedStatement st1 = null;
	    Statement st = null;
		try
		{

			//FIRST: Delete old parms from parms table
			Trace.traceAlways("Dashboard stats: clearing parms table");
			st = statsConnection.createStatement();
			st.execute( SQL_DELETE_APPLYPARMS_TABLE ) ;
			
			Trace.traceAlways("Dashboard stats: adding a row to parms table with monInterval[" + 
					monInterval + "], monLimit[" + monLimit + "]");
			// The insert leaves ARCH_LEVEL to its column default of '1101', the value the delete
			// matches, so delete then insert keeps exactly one row. Both run in one transaction.
			st1 = statsConnection.prepareStatement(SQL_INSERT_APPLYPARMS_TABLE) ;
			st1.setInt(1, monInterval ) ;
			st1.setInt(2, monLimit ) ;
			st1.execute() ;
			statsConnection.commit();
			rollbackRequired = false;
		}
	    catch ( SQLException e )
	    {
	        Trace.traceAlways("Dashboard stats: got exception - state["
	                          + e.getSQLState() + "] m[" + e.getLocalizedMessage()
	                     + "]", e);
	        rollbackRequired = false;
	        handleThrowable(e) ;
	        throw new StatisticsDBException(e);
	    }
	    finally {
	        DbUtils.closeStatement(st1);
	        DbUtils.closeStatement(st);
	        if (rollbackRequired) handleThrowable();
	    }
	}
	
	/**
	 * Replaces the mapping group row of a subscription.
	 * @param collector the collector object with all the statistic data.
	 * @param retryUpdate a flag set to true the first time the database update
	 *            is tried. Should not be set to true otherwise.
	 * @return true if the row was written.
	 */
	synchronized boolean updateMGS( TargetSubscriptionDetailCollector collector, boolean retryUpdate )
	{
	    boolean rollbackRequired = true;
	    boolean updated = false ;
	    PreparedStatement st1 = null;
	    PreparedStatement st2 = null;
	    
		try
		{

			//FIRST: Delete old MG 
			Trace.trace("Dashboard stats: deleting MG[" + collector.getSubscriptionName() + "] from dashboard MGS table");
			// The delete and the insert are committed together, so a subscription keeps exactly
			// one row, NAME being the key.
			st1 = statsConnection.prepareStatement(SQL_DELETE_MGS_TABLE) ;
			st1.setString(1, collector.getSubscriptionName());
			st1.execute(); 

			//SECOND: Insert a row with MG, Cap_Svr, Cap_Alias
			Trace.trace("Dashboard stats: adding MG[" + collector.getSubscriptionName() + "] to dashboard MGS table");
			st2 = statsConnection.prepareStatement(SQL_INSERT_MGS_TABLE);
			st2.setString(1, collector.getSubscriptionName());
			String capServer, capAlias ;
			TargetPublisherProxy tpp = collector.getTargetPublisherProxy();
			if ( tpp != null )
			{
				capServer = tpp.getSourceSystemName() ;
				capAlias = tpp.getSrcName() ;
			}
			else
			{
				// Without a publisher proxy the row is still written, with an empty capture server
				// and alias.
				capServer = "" ;
				capAlias = "" ;
			}
			// truncate capServer and capAlias if the corresponding actual string is too long to fit in the db field
			if ( capServer.length() > MGS_CAPSERVER_MAX_LEN )
				capServer = capServer.substring(0, MGS_CAPSERVER_MAX_LEN) ;
			if ( capAlias.length() > MGS_CAPALIAS_MAX_LEN)
				capAlias = capAlias.substring(0, MGS_CAPALIAS_MAX_LEN) ;
			st2.setString(2, capAlias ) ;
			st2.setString(3, capServer ) ;
			st2.execute() ;
			statsConnection.commit();
			rollbackRequired = false;
			updated = true ;
		}
	    catch ( SQLException e )
	    {
	        Trace.traceAlways("Dashboard stats: got exception - state["
	                          + e.getSQLState() + "] m[" + e.getLocalizedMessage()
	                     + "]", e);
	        // If the column sizes are wrong or we have a column count mismatch	
	        // re-create the table.
	        if ( !("42X14".equals(e.getSQLState())) && 
	        	 !("22001".equals(e.getSQLState())) )
	        {
	            rollbackRequired = false;
	            handleThrowable(e) ;
	            return updated;
	        }
	        else
	        {
		        try {
		            Trace.traceAlways("Dashboard stats: recreating table[" + MGS_TABLE_NAME + "] due to structural changes");
		            recreateTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE) ;
		            // Insert the row again if the table has been re-created
		            if ( retryUpdate ) {
		            	updated = updateMGS(collector, false);
		            }
		        } catch (SQLException ex) {
		            Trace.traceAlways(ex);
		        }
		        return updated;
	        }
	    }
	    finally {
	        DbUtils.closeStatement(st1);
	        DbUtils.closeStatement(st2);
	        if (rollbackRequired) handleThrowable();
	    }
	    return updated;
	}

	/**
	 * Replaces the mapping rows of a subscription.
	 * @param collector the collector object with all the statistic data.
	 * @param retryUpdate a flag set to true the first time the database update
	 *            is tried. Should not be set to true otherwise.
	 * @return true if the rows were written.
	 */
	synchronized boolean updateMappings( TargetSubscriptionDetailCollector collector, boolean retryUpdate )
	{
	    boolean rollbackRequired = true;
	    boolean updated = false ;
	    PreparedStatement st1 = null;
	    PreparedStatement st2 = null;
	    
		try
		{

			//FIRST: Delete old mappings for this MG 
			Trace.trace("Dashboard stats: deleting Mapingps for MG[" + collector.getSubscriptionName() + "] from Mappings table");
			st1 = statsConnection.prepareStatement(SQL_DELETE_MAPPINGS_TABLE) ;
			st1.setString(1, collector.getSubscriptionName());
			st1.execute(); 

			//SECOND: Insert a row for each mapping in this MG
			Trace.trace("Dashboard stats: adding mappings for MG[" + collector.getSubscriptionName() + "] to Mappings table");
			st2 = statsConnection.prepareStatement(SQL_INSERT_MAPPINGS_TABLE);
			HashMap<String,TargetMappingContext> mappingContexts = null ;
			TargetPublisherProxy tpp = collector.getTargetPublisherProxy();
			if ( tpp != null )
			{
				try
				{
					mappingContexts = tpp.getAllSubMappingContextsView(true) ;
				} catch ( Exception e ) {
					Trace.traceAlways("Dashboard stats: allMappings has no tables at this time for MG[" + collector.getSubscriptionName() + "]",e);
				}
			}
			// When the mapping contexts cannot be read, the old rows are still deleted and the
			// commit leaves the group with no mappings. This still counts as updated.
			if ( mappingContexts != null )
			{
				Trace.trace("Dashboard stats: found[" + mappingContexts.size() + "] mappings for MG[" + collector.getSubscriptionName() + "]");
				for ( Map.Entry<String, TargetMappingContext> entry : mappingContexts.entrySet() )
				{
					SourceTable srcTable = entry.getValue().getSourceTable();
					Table tgtTable = entry.getValue().getTargetTable();
					// Do not add a mapping whose target is a history table.
					if ( tgtTable.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE )
						continue;
					st2.setString(1, collector.getSubscriptionName());
					st2.setString(2, srcTable.getSchemaName());
					st2.setString(3, srcTable.getTableName());

					// For DataStage, the target owner and table are fixed labels, chosen by
					// whether the target table is TS_FLATFILE, instead of the target table's own
					// names.
					if (TransformationServerProduct.isDataStage())
	                 {
						st2.setString(4, "InfoSphere DataStage");
	         			
	         			if (tgtTable.getDbTableName().getTableName().equals("TS_FLATFILE"))
	         			{
	         				st2.setString(5, "Flatfile");
	         			}
	         			else
	         			{
	         				st2.setString(5, "Direct Connect");
	         			}
	         		 }
	         		 else
	         		 {
	         			st2.setString(4, tgtTable.getDbTableName().getSchemaName() );
	         			st2.setString(5, tgtTable.getDbTableName().getTableName() );
	         		 }
	         		 
					// The key is MGNAME, SOURCE_OWNER and SOURCE_TABLE, so two mappings from one
					// source table fail with a duplicate key. That state does not recreate the
					// table, so the whole group is rolled back and false is returned.
					st2.execute(); 
				}
			}
			statsConnection.commit();
			rollbackRequired = false;
			updated = true ;
		}
	    catch ( SQLException e )
	    {
	        Trace.traceAlways("Dashboard stats: got exception - state["
	                          + e.getSQLState() + "] m[" + e.getLocalizedMessage()
	                     + "]");
	        // If the column sizes are wrong or we have a column count mismatch	
	        // re-create the table.
	        if ( !("42X14".equals(e.getSQLState())) && 
	        	 !("22001".equals(e.getSQLState())) )
	        {
	            rollbackRequired = false;
	            handleThrowable(e) ;
	            return updated;
	        }
	        else
	        {
		        try {
		            Trace.traceAlways("Dashboard stats: recreating table[" + MAPPINGS_TABLE_NAME + "] due to structural changes");
		            recreateTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE) ;
		            // Insert the rows again if the table has been re-created
		            if ( retryUpdate ) {
		            	updated = updateMappings(collector, false);
		            }
		        } catch (SQLException ex) {
		            Trace.traceAlways(ex);
		        }
		        return updated;
	        }
	    }
	    finally {
	        DbUtils.closeStatement(st1);
	        DbUtils.closeStatement(st2);
	        if (rollbackRequired) handleThrowable();
	    }
	    return updated;
	}

	/**
	 * Reads the parms from the parms table; writes the defaults if the table has no row. 
	 */
	synchronized void getApplyParms()
	{
	    Statement st = null ;
	    ResultSet rs = null ;
		try
		{

			Trace.trace("Dashboard stats: retrieving apply-parms");
			st = statsConnection.createStatement();
			rs = st.executeQuery(SQL_GET_APPLYPARMS) ;
			// Only the first row is read. The ARCH_LEVEL key and the delete-then-insert writer
			// keep the table to one row.
			if ( rs.next() )
			{
				monInterval = (rs.getInt("MONITOR_INTERVAL") ) ;
				monLimit = (rs.getInt("MONITOR_LIMIT") ) ;
				Trace.trace("Dashboard stats: DB has monInterval[" + monInterval + "], monLimit[" + monLimit + "]");
			}
			else
			{
				// An empty table gets the defaults written back.
				setDefaultParms() ;
				updateApplyParmsTable() ;
			}
		}
		catch ( SQLException e )
		{
	        Trace.traceAlways("Dashboard stats: got exception - state["
	                          + e.getSQLState() + "] m[" + e.getLocalizedMessage()
	                     + "]");
	        // On a read error the defaults are applied in memory only, and the table is left as it
	        // is.
	        setDefaultParms() ;
	    }
		finally {
	        DbUtils.closeResultSet(rs);
	        DbUtils.closeStatement(st);
	    }
	}

	/**
	 * Synchronize the monitor_interval parm with its corresponding property value.
	 */
	synchronized void checkApplyParms()
	{
		// The table value wins over the property. If the property rejects it, the property value
		// is taken and flagged so the next update writes it to the table.
		if ( monInterval != TsProperties.getMonitorInterval() )
		{
			try
			{
				TsProperties.setMonitorInterval( Integer.toString(monInterval) ) ;
			}
			catch( TsPropertyException tsex )
			{
				monInterval = TsProperties.getMonitorInterval() ;
				monIntervalModified = true ;
			}
		}
	}
	
	/**
	 * Set default values for monInterval and monLimit
	 */
	synchronized void setDefaultParms()
	{
		// Only unset (zero) values are replaced, so values already loaded from the table survive a
		// table recreation.
		if ( monInterval == 0 ) monInterval = TsProperties.getMonitorInterval() ;
		if ( monLimit == 0 ) monLimit = defaultMonLimit ;
	}

	/**
	 * Inserts the metrics into the historical table, or updates the oldest
	 * row once the table has reached its row limit.
	 * 
	 * @param collector the statistic collector for the subscription.
	 * @throws IllegalArgumentException
	 *             Never thrown
	 */
	synchronized void updateStatisticsOrig(MonitorCollector collector) throws IllegalArgumentException, IllegalAccessException {
		String historicalTableName = collector.getHistoricalTableName();
		// A collector with no historical table name stores nothing.
		if (historicalTableName == null || historicalTableName.equals("")) 
		{
			return;
		}
		boolean rollbackRequired = true;
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		MAStatisticSchema statisticSchema = registry.getStatisticSchema(collector.getClass());
		DbTableName tableName = collector.getTableName();
		Statement statement = null;
		try {
			boolean monitorHistoryRetain;
			try {
				monitorHistoryRetain = TsProperties.getMonitorHistoryRetain();
			}
			catch(AssertionError e) {
				// Testing hack to map necessity exception here and bypass it.
				monitorHistoryRetain = true;
			}

			statisticSchema.createTables(this, historicalTableName);
			int rowCount = statisticSchema.countTableRows(statsConnection, collector.getHistoricalTableName());
			statisticSchema.processHistoricalMaximums(this, collector);
			// Under the row cap, a row is inserted only when history retention is on. At the cap,
			// the row with the oldest collection time is overwritten whatever the retention
			// setting.
			if (rowCount < maxRowsPerSubscription) {
				if (monitorHistoryRetain) {
					String insertSql = statisticSchema.generateInsertStatement(historicalTableName); 
					collector.doInsertDatabase(this, insertSql, tableName);
				}
			} else {
				String updateSql = statisticSchema.generateUpdateStatement(historicalTableName); 
				long minCollectTime = statisticSchema.getMinCollectionTime(this, historicalTableName);
				collector.doUpdateDatabase(this, updateSql, minCollectTime, tableName);
			}
			statsConnection.commit();
			rollbackRequired = false;
		} catch (SQLException ex) {
			// re-create the tables on this SQL state.
			if ( "ZD002".equals(ex.getSQLState()) )
			{
				try {
					SubscriptionRole role = SubscriptionRole.forEventAgentType(collector.getEventAgentType());
					// recreateTables drops every dashboard table, so all stored history is lost.
					// This collection is not written, and no exception reaches the caller.
					recreateTables(historicalTableName, role, statisticSchema, tableName);
				} catch (SQLException ex1) {
					Trace.traceAlways(ex1);
				}
				return;
			}
			rollbackRequired = false;
			handleThrowable(ex);
			throw new StatisticsDBException(ex);
		} finally {
			DbUtils.closeStatement(statement);
			if (rollbackRequired) handleThrowable();
		}
		return;
	}

	public synchronized void subscriptionDeleted(
			SubscriptionRole eventAgentType,
			String subscriptionName) {
		boolean rollbackRequired = true;
		PreparedStatement st1 = null;
		PreparedStatement st2 = null;
		PreparedStatement st3 = null;
		try {
			// A closed connection is reopened first, which also creates any missing table.
			if (statsConnection == null) openConnection();

			{
				String sql = "delete from DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" where MGNAME = ?" ;
				st1 = statsConnection.prepareStatement(sql);
				st1.setString(1, subscriptionName);
				st1.execute();
				
				sql = "delete from DASHBOARD.\"" + MGS_TABLE_NAME + "\" where NAME = ?" ;
				st2 = statsConnection.prepareStatement(sql);
				st2.setString(1, subscriptionName);
				st2.execute();

				sql = "delete from DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" where MGNAME = ?" ;
				st3 = statsConnection.prepareStatement(sql);
				st3.setString(1, subscriptionName);
				st3.execute();
			}

			statsConnection.commit();
			rollbackRequired = false;
		} catch (Exception ex) {
			rollbackRequired = false;
			handleThrowable(ex);
		} finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			DbUtils.closeStatement(st3);
			if (rollbackRequired) handleThrowable();
		}
	}
	
	@Override
	public synchronized boolean tableExists(String tableName) throws SQLException {
		ResultSet rs = null;
		try {
			// userId holds the DASHBOARD schema id, since SYSTABLES is filtered by SCHEMAID. The
			// table name is compared exactly, so it must be given in its stored case.
			tablesExistStmt.setString(1, userId);
			tablesExistStmt.setString(2, tableName);
			rs = tablesExistStmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} finally {
			if (rs != null)
				rs.close();
		}
	}

	public synchronized void subscriptionNameChanged(boolean isSource, String oldName, String newName) 
	throws AgentException {
		// Equal names return before validation and without touching the database.
		if(oldName.equals(newName)) {
			return;
		}
		oldName = validateSubscriptionName(oldName);
		newName = validateSubscriptionName(newName);
		boolean rollbackRequired = true;
	
		PreparedStatement st1 = null;
		PreparedStatement st2 = null;
		PreparedStatement st3 = null;
		try {
			if (statsConnection == null) openConnection();

			{
				// All three renames are one transaction. A new name already present in the mapping
				// groups table breaks its key, and then everything is rolled back and rethrown.
				String sql = "update DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" set MGNAME = ? where MGNAME = ?" ;
				st1 = statsConnection.prepareStatement(sql);
				st1.setString(1, newName);
				st1.setString(2, oldName);
				st1.execute();
				
				sql = "update DASHBOARD.\"" + MGS_TABLE_NAME + "\" set NAME = ? where NAME = ?" ;
				st2 = statsConnection.prepareStatement(sql);
				st2.setString(1, newName);
				st2.setString(2, oldName);
				st2.execute();

				sql = "update DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" set MGNAME = ? where MGNAME = ?" ;
				st3 = statsConnection.prepareStatement(sql);
				st3.setString(1, newName);
				st3.setString(2, oldName);
				st3.execute();
			}
			statsConnection.commit();
			rollbackRequired = false;
		} catch (SQLException ex) {
			rollbackRequired = false;
			handleThrowable(ex);
			throw new StatisticsDBException(ex);
		} finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			DbUtils.closeStatement(st3);
			if (rollbackRequired) handleThrowable();
		}
	}
	
	synchronized void openConnection() {
		// Does nothing if a connection already exists.
		if (statsConnection != null) return;

		dbUrl = "jdbc:derby:" + TSUtils.getInstanceDir() + File.separator + StatsDatabaseManager.getDBPathRelativeName() +
				File.separator + StatsDatabaseManager.getDBName();

		try {
			statsConnection = StatsDatabaseManager.createConnection(dbUrl, "DERBYSYSADMIN", "<password>");
			// A null connection is handled as a missing database.
			if(statsConnection == null ) createDatabase(dbUrl);
		}
		catch(SQLException ex) {
			if( "28502".equals( ex.getSQLState() )) {
				//database authentication is on
				try {
					// On 28502 a second attempt is made, and the stats users are created on that
					// connection. If it fails, the first exception is the one wrapped.
					statsConnection = StatsDatabaseManager.createConnection(dbUrl, "DERBYSYSADMIN", "<password>");
					StatsDatabaseManager.getDatabaseManager().setDBConnection(statsConnection);
					StatsDatabaseManager.getDatabaseManager().createUsers();
				} catch(SQLException ex1) {
					throw new StatisticsDBException(ex);
				}
			} else if("XJ004".equals(ex.getSQLState())) {
				//Need to create the database
				createDatabase( dbUrl );
			} else throw new StatisticsDBException(ex);
		}
		
		try
		{
			// Whichever path ran above, the connection must exist, be open and be writable.
			// Otherwise a NecessityException ends the opening.
			if (statsConnection == null) {
				throw new NecessityException("dashboardStatsConnection must be allocated.");
			}
			if (statsConnection.isClosed()) {
				throw new NecessityException("dashboardStatsConnection must be open.");
			}
			if (statsConnection.isReadOnly()) {
				throw new NecessityException("dashboardStatsConnection must be writable.");
			}
		}
		catch(SQLException ex)
		{
			throw new StatisticsDBException(ex);
		}

		try {
			Statement getUser = statsConnection.createStatement();
			ResultSet rs = null;
			// Set when any table is created, so that access is granted again to the stats user.
			boolean grantAccessReqd = false;
			try {
		    	// Get the id of the DASHBOARD schema
				rs = getUser.executeQuery("select schemaID from sys.sysschemas where schemaName = 'DASHBOARD'");
				// tablesExistStmt is prepared only when the DASHBOARD schema exists, and every
				// tableExists call below relies on it.
				if (rs.next()) {
					userId = rs.getString(1);
					tablesExistStmt = statsConnection.prepareStatement(SQLP_TEST_TABLES_EXIST);
				}
			
				if ( !tableExists( APPLYMON_TABLE_NAME ) )
				{
					createTable(APPLYMON_TABLE_NAME,SQL_CREATE_TABLE_APPLYMON_TABLE) ;
					grantTableAccess(APPLYMON_TABLE_NAME,SQL_GRANT_SELECT_ON_APPLYMON_TABLE + "DASHBOARD") ;
					grantAccessReqd = true ;
				}

				// A new parms table gets the defaults written, and an existing one is loaded into
				// monInterval and monLimit.
				if ( !tableExists( APPLYPARMS_TABLE_NAME ) )
				{
					createTable(APPLYPARMS_TABLE_NAME,SQL_CREATE_TABLE_APPLYPARMS_TABLE) ;
					grantTableAccess(APPLYPARMS_TABLE_NAME,SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME + "DASHBOARD") ;
					grantAccessReqd = true ;
					setDefaultParms() ;
					updateApplyParmsTable() ;
				}
				else
				{
					getApplyParms() ;
				}

				if ( !tableExists( MGS_TABLE_NAME ) )
				{
					createTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE) ;
					grantTableAccess(MGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MGS_TABLE_NAME + "DASHBOARD") ;
					grantAccessReqd = true ;
				}

				if ( !tableExists( MAPPINGS_TABLE_NAME ) )
				{
					createTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE) ;
					grantTableAccess(MAPPINGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME + "DASHBOARD") ;
					grantAccessReqd = true ;
				}

				boolean userCreated = StatsDatabaseManager.getDatabaseManager().isStatsUserCreated();
				if(userCreated){
					String statsUser = StatsDatabaseManager.getStatsDBUser();
					boolean userExistsInDB = this.statsUserExists(statsUser);
					// Grants to the stats user are repeated when statsUserExists had to create the
					// user or any table was just created. recreateTable grants to both itself.
					if( !userExistsInDB || grantAccessReqd) {
						//grant select access on all dashboard tables to the stats DB user (monitor user)
						grantTableAccess(APPLYMON_TABLE_NAME, SQL_GRANT_SELECT_ON_APPLYMON_TABLE+ statsUser);
						grantTableAccess(APPLYPARMS_TABLE_NAME,SQL_GRANT_SELECT_ON_APPLYPARMS_TABLE_NAME+ statsUser) ;
						grantTableAccess(MGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MGS_TABLE_NAME+ statsUser) ;
						grantTableAccess(MAPPINGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME+ statsUser) ;
					}
				}
			}
			finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(getUser);
			}
		} catch (SQLException ex) {
			throw new StatisticsDBException(ex);
		};
	}

	private void createDatabase(String dbUrl) {
		try {
			// With a connection already present, nothing is created.
			if(statsConnection != null) {
				Trace.trace("Dashboard stats: Cannot create database, a connection already exists to current database") ;
				return;
			}
			// create=true makes Derby create the database when it does not exist.
			statsConnection = StatsDatabaseManager.createConnection(dbUrl + ";create=true", "DERBYSYSADMIN", "<password>");
			StatsDatabaseManager databaseManager = StatsDatabaseManager.getDatabaseManager();

			databaseManager.setDBConnection( statsConnection ) ;
			databaseManager.turnOnAuthentication();
			databaseManager.createUsers();
			databaseManager.createSchema(dbUrl);

			// After authentication, users and schema are set up, the database is shut down and
			// reopened so the connection kept afterwards is opened under these settings. Derby
			// reports a successful shutdown with 08006, which is not traced.
			try{
				databaseManager.closeDatabase(dbUrl);
			}catch (SQLException ex)
			{
				if( !"08006".equals( ex.getSQLState())){
					Trace.traceAlways("Error shutting down Statistics Database", ex);
				}
			}
			statsConnection = StatsDatabaseManager.createConnection(dbUrl, "DERBYSYSADMIN", "<password>");
			StatsDatabaseManager.getDatabaseManager().setDBConnection( statsConnection ) ;
		} catch (SQLException ex) {
			// On failure the partly set up connection is closed before the exception is wrapped.
			if (statsConnection != null) {
				DbUtils.closeConnection(statsConnection);
			}
			throw new StatisticsDBException(ex);
		}
	}

	public synchronized void queryLatestStatistics(MADynamicMessageIF rsp,
			String subscriptionName, DbTableName dbTableName,
			String[] statIds) throws SQLException, IOException, CdcException,
			IllegalArgumentException, IllegalAccessException, NotReadyException {
		ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
		int statIdsCount = writeCurrentCollectorsToMA58004(rsp, statIds, subscriptionName, dbTableName,
				statsIdDataStream, dataStream);
		// One sample is reported when at least one statistic was written, otherwise none.
		int samplesToSend = statIdsCount > 0 ? 1 : 0;
		// Fields 0 to 6 hold the status, 1, an empty text, the id count, the id bytes, the sample
		// count and the value bytes.
		rsp.putField(0, (int) Status.SUCCESS.byteValue());
		rsp.putField(1, 1);
		rsp.putField(2, "");
		rsp.putField(3, statIdsCount);
		rsp.putField(4, statsIdByteStream.toByteArray());
		rsp.putField(5, samplesToSend);
		rsp.putField(6, byteStream.toByteArray());
	}

	private TableCollectEnabledCollector collectTableCollectEnabledCollector(
			String subscriptionName) {
		// The collector is built for the current time, not taken from stored collections.
		int interval = TsProperties.getMonitorInterval();
		long currentTimeMillis = System.currentTimeMillis();
		return new TableCollectEnabledCollector(currentTimeMillis, interval, subscriptionName);
	}
	
	/**
	 * The name a schema's most recent collector is cached under. Table level collectors are kept
	 * per table, so their name adds the schema and table names to the historical table name.
	 */
	private static String mostRecentCollectorKey(MAStatisticSchema statisticSchema, String subscriptionName,
			DbTableName dbTableName) {
		String uniqueName = statisticSchema.getHistoricalTableName(subscriptionName);
		Class<? extends MonitorCollector> collectorClass = statisticSchema.getCollectorClass();
		if (collectorClass == SourceTableCollector.class ||
				collectorClass == TargetTableCollector.class) {
			uniqueName += "/" + dbTableName.getSchemaName() + "/" + dbTableName.getTableName();
		}
		return uniqueName;
	}

	private int writeCurrentCollectorsToMA58004(
			MADynamicMessageIF rsp, // not used?
			String[] statIds, 
			String subscriptionName, 
			DbTableName dbTableName, 
			MABinaryOutputStream statsIdStream, 
			MABinaryOutputStream dataStream)
			throws CdcException, IllegalArgumentException, IOException, IllegalAccessException, NotReadyException {
		// Get data from the most-recent collectors.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		Set<MAStatisticSchema> statisticSchemas4statIds = registry.getStatisticSchema(statIds);
		// With one schema, all ids come from a single most recent collector. With several, each id
		// is read from its own schema's collector, and the timestamp of the first one is written
		// once.
		if (statisticSchemas4statIds.size() == 1) {
			MAStatisticSchema statisticSchema = statisticSchemas4statIds.iterator().next();
			Class<? extends MonitorCollector> collectorClass = statisticSchema.getCollectorClass();
			MonitorCollector mostRecentCollector = null;
			if (collectorClass == TableCollectEnabledCollector.class) {
				mostRecentCollector = collectTableCollectEnabledCollector(subscriptionName);
			} else if (collectorClass == TableRefreshCollector.class) {
				mostRecentCollector = TableRefreshCollector.getCollector(subscriptionName);
			} else {
				mostRecentCollector = statisticSchema.getMostRecentCollector(
						mostRecentCollectorKey(statisticSchema, subscriptionName, dbTableName));
			}
			if (mostRecentCollector == null) {
				// Nothing gathered yet
				throw new NotReadyException();
			}
			// Check for statIds that are disabled or otherwise not usable because
			// of the collections this collector is doing.
			mostRecentCollector.validateStatIds(statIds);
			long timestamp = mostRecentCollector.getCollectionTime(); // possibly wrong because possibly wrong collector
			// The data stream always starts with the collection time, before any statistic value.
			dataStream.writeLong(timestamp);
			List<String> statsIds_list = Arrays.asList(statIds);
			return mostRecentCollector.writeMessageMA58004(statsIds_list, statsIdStream, dataStream);
		} else if ( statisticSchemas4statIds.size() > 1) {
			// Collect values from all.
			long timestamp = 0;
			int statIdsWrittenToStream = 0;
			for (String statId: statIds) {
				MAStatisticSchema statisticSchema = registry.getStatisticSchema(statId);
				MonitorCollector mostRecentCollector = statisticSchema.getMostRecentCollector(
						mostRecentCollectorKey(statisticSchema, subscriptionName, dbTableName));
				if (mostRecentCollector == null) {
					// Nothing gathered yet
					throw new NotReadyException();
				}
				mostRecentCollector.validateStatIds(statIds);
				if (timestamp == 0) {
					timestamp = mostRecentCollector.getCollectionTime(); // possibly wrong because possibly wrong collector
					dataStream.writeLong(timestamp);
				}
				statIdsWrittenToStream += mostRecentCollector.writeStatistic(statId, statsIdStream, dataStream);
			}
			return statIdsWrittenToStream;
		} else {
			return 0;
		}
	}

	public synchronized long getLatestTimestamp(String subscriptionName,
			Set<MAStatisticSchema> statisticSchemas) throws SQLException {
		// Stays 0 when no schema table has a row.
		long result = 0;
		Connection connection = this.getConnection();
		for (MAStatisticSchema statisticSchema: statisticSchemas) {
			String historicalTableName = statisticSchema.getHistoricalTableName(subscriptionName);
			String getLatestTimestampeSql = statisticSchema.generateMaxCollectionTimeQuery(historicalTableName);
			Statement statement = connection.createStatement();
			ResultSet rs = null;
			try {
				rs = statement.executeQuery(getLatestTimestampeSql);
				while (rs.next()) {
					long schemaLatestTime = rs.getLong(1);
					if (schemaLatestTime > result) {
						result = schemaLatestTime;
					}
				}
		  	} finally {
		  		DbUtils.closeStatement(statement);
		  	}
		}
		return result;
	}

	public synchronized void queryHistoricalMaxTableStatistics(
			MADynamicMessageIF rsp, Origin origin, String subscriptionName,
			String[] statIds, String tableOwner, String tableName) throws SQLException, IOException
					 {
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.TABLE, origin);
		int statIdCount = 0;
		int sampleCount = 0;
		// Check for existence of the table, in case nothing is there yet.
		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
			DbTableName tName = DbTableName.getDbTableName(dbName, tableOwner, tableName);
			String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, tName);
			// Do we need to worry about the column count varying if a different statistic is selected?
			Connection connection = this.getConnection();
			Statement statement = connection.createStatement();
			ResultSet rs = null;
			try {
				rs = statement.executeQuery(sql);
				if (rs.next()) {
					sampleCount = 1;
					// Timestamp -1 is written for this row, and the values are read from column 1
					// on.
					statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1, 1, rs);
				} else {
					// no rows found - make sampleCount & statIdCount 0
					sampleCount = 0;
				}
	      	} finally {
	      		DbUtils.closeResultSet(rs);
	      		DbUtils.closeStatement(statement);
	  		}
		} else {
			// If table doesn't exist, make sampleCount 0.
			sampleCount = 0;
		}
		
		// All are binary, but sampleCount goes into a field while the two
		// arrays are what get put into the streams.
		rsp.putField(3, statIdCount);
		rsp.putField(4, statIdsByteStream.toByteArray());
		rsp.putField(5, sampleCount);
		rsp.putField(6, byteStream.toByteArray());
	}

	public synchronized void queryHistoricalMaxSubscriptionStatistics(
			MADynamicMessageIF rsp, Origin origin, String subscriptionName,
			DbTableName dbTableName, String[] statIds) throws SQLException, IOException
					 {
		// Works similar to subscription-based queryStatisticsRange
		// but without the time range.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, origin);
		int statIdCount = 0;
		int sampleCount = 0;
		// Check for existence of the table, in case nothing is there yet.
		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, dbTableName);
			// Do we need to worry about the column count varying if a different statistic is selected?
			Connection connection = this.getConnection();
			Statement statement = connection.createStatement();
			ResultSet rs = null;
			try {
				rs = statement.executeQuery(sql);
				if (rs.next()) {
					sampleCount = 1;
					statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1, 1, rs);
				} else {
					// no rows found - make sampleCount & statIdCount 0
					sampleCount = 0;
				}
	      	} finally {
	      		DbUtils.closeResultSet(rs);
	      		DbUtils.closeStatement(statement);
	  		}
		} else {
			sampleCount = 0;
		}

		// All are binary, but sampleCount goes into a field while the two
		// arrays are what get put into the streams.
		rsp.putField(3, statIdCount);
		rsp.putField(4, statIdsByteStream.toByteArray());
		rsp.putField(5, sampleCount);
		rsp.putField(6, byteStream.toByteArray());
	}

	private String checkHistoricalSupportedByStat(String[] statIds) {
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < statIds.length; ++i) {
			MAStatisticDefinition statDef = registry.getStatisticDefinition(statIds[i]);
			if (statDef.getHistoricalData() == HistoricalData.NOT_AVAILABLE) {
				b.append(statIds[i]).append(", ");
			}
		}
		// Removes the trailing ", ". null means every statistic has historical data.
		if (b.length() > 0) {
			// get rid of final comma & space.
			b.setLength(b.length() - 2);
			return b.toString();
		} else {
			return null;
		}
	}

	public synchronized void queryStatisticsRange(
			MADynamicMessageIF rsp,
			Origin origin,
			String subscriptionName,
			DbTableName dbTableName,
			String[] statIds,
			long beginTime,
			long endTime,
			int sampleCount)
			throws SQLException, IOException, CdcException {
		String nonHistoricalStats = checkHistoricalSupportedByStat(statIds);
		if (nonHistoricalStats != null) {
			throw new IllegalArgumentException(MessageFormat.format(
					TSUtils.getLocalizedString(ResourceKey.MonitorStatisticsDatabase_HistoricalDataNotSupported),
					nonHistoricalStats));
		}
		// A non-positive beginTime fails the necessity check.
		if (beginTime <= 0) {
			Necessity.necessity(beginTime > 0);
		}
		ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
		Set<MAStatisticSchema> schemas4statIds = MAStatisticRegistry.getInstance().getStatisticSchema(statIds);
		int samplesToSend = 0;
		// The range is narrowed to the oldest stored collection time and to the current time, so
		// sampling starts at the first stored row.
		long minCollectionTime = Math.max(getMinCollectionTime(schemas4statIds, subscriptionName, dbTableName), beginTime);
		long maxCollectionTime = Math.min(Clock.currentTimeMillis(), endTime);
		// sampleCount must not be 0, since long division by zero throws ArithmeticException.
		// Example: beginTime 1000, endTime 601000 and sampleCount 10 give 60000 ms between
		// samples. The interval uses the requested range, not the narrowed one.
		long requestedInterval = (endTime - beginTime)/sampleCount;
		
		String sql = generateSelectStatement(statIds, schemas4statIds, minCollectionTime, maxCollectionTime, subscriptionName, dbTableName);
		samplesToSend = writeResultSetToMA58004(rsp, minCollectionTime, maxCollectionTime, statIds, dbTableName, 
				statsIdDataStream, dataStream, sql, requestedInterval);
	    	
		rsp.putField(4, statsIdByteStream.toByteArray());
		rsp.putField(5, samplesToSend);
		rsp.putField(6, byteStream.toByteArray());
	}

	private String generateSelectStatement(
			String[] statIds, Set<MAStatisticSchema> schemas4statIds, long minCollectionTime,
			long maxCollectionTime, String subscriptionName, DbTableName dbTableName) {
		if (schemas4statIds.size() == 1) {
			MAStatisticSchema statisticSchema = schemas4statIds.iterator().next();
			return statisticSchema.generateSelectStatement(
					statIds, minCollectionTime, maxCollectionTime, subscriptionName, dbTableName);
		}
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		StringBuilder selectSql = new StringBuilder();
		StringBuilder selectWhere = new StringBuilder("\nWHERE ");
		// Each statistic is taken from its own schema's table, aliased by its id. The first
		// table's collectTime is column 1.
		if (statIds != null && statIds.length > 0) {
			for (String statId: statIds) {
				MAStatisticSchema statSchema = registry.getStatisticSchema(statId);
				String statHistoricalTableName = statSchema.getHistoricalTableName(subscriptionName);
				if (selectSql.length() == 0) {
					// First name is appended after SELECT with no comma - no need for an initial comma in other cases.
					selectSql.append("SELECT \"").append(statHistoricalTableName).append("\".collectTime");
				}
				selectSql	.append(",\n \"").append(statHistoricalTableName).append("\".\"").append(statId)
							.append("\" as \"").append(statId).append("\"");
			}
		} else {
			selectSql.append("SELECT *");
		}
		selectSql.append("\nFROM ");
		boolean first = true;
		StringBuilder collectTime = new StringBuilder();
		String previousCollectTable = null;
		// Each table gets its own time range and, for table statistics, owner and name filters,
		// and consecutive tables are joined on collectTime. With tables A and B, the query ends
		// with A's range AND B's range AND "A".collectTime = "B".collectTime.
		for (MAStatisticSchema statSchema: schemas4statIds) {
			String historicalTableName = statSchema.getHistoricalTableName(subscriptionName);
			if (previousCollectTable != null) {
				collectTime	.append(" AND\n \"").append(previousCollectTable).append("\".collectTime = \"")
							.append(historicalTableName).append("\".collectTime ");
			}
			previousCollectTable = historicalTableName;
			selectSql.append("\"").append(historicalTableName).append("\",");
			if (! first) {
				selectWhere.append(" AND\n ");
			}
			selectWhere		.append("\"").append(historicalTableName).append("\".collectTime >= ")
							.append(minCollectionTime)
						 	.append(" AND \"").append(historicalTableName).append("\".collectTime <= ")
						 	.append(maxCollectionTime);
			if (statSchema.contextType == ContextObjectType.TABLE) {
				// single quotes in the names are doubled for the SQL string literals
				selectWhere.append(" AND \"").append(historicalTableName).append("\".tableOwner = '")
					.append(String.valueOf(dbTableName.getSchemaName()).replace("'", "''")).append("'")
					.append(" AND \"").append(historicalTableName).append("\".tableName = '")
					.append(String.valueOf(dbTableName.getTableName()).replace("'", "''")).append("'");
			}
			first = false;
		}
		// Remove trailing comma
		selectSql.setLength(selectSql.length() - 1);
		selectSql.append(selectWhere.toString()).append(collectTime.toString());
		return selectSql.toString();
	}

	private long getMinCollectionTime(Set<MAStatisticSchema> schemas4statIds, String subscriptionName, DbTableName tableName) throws SQLException {
		// Long.MAX_VALUE when the set is empty.
		long result = Long.MAX_VALUE;
		for (MAStatisticSchema statisticSchema: schemas4statIds) {
			long schemaMinTime = statisticSchema.getMinCollectionTime(this, subscriptionName, tableName);
			if (schemaMinTime < result) {
				result = schemaMinTime;
			}
		}
		return result;
	}
	
	/**
	 * Writes the sampled rows of the query to the streams.
	 * @param sql the query returning the rows.
	 * @param requestedInterval is in milliseconds.
	 * @return the number of samples written to the stream.
	 * @throws SQLException
	 * @throws IOException
	 */
	private int writeResultSetToMA58004(MADynamicMessageIF rsp, long minCollectionTime, long endTime, 
			String[] statIds, DbTableName dbTableName,
			MABinaryOutputStream statsIdStream, MABinaryOutputStream dataStream, String sql, long requestedInterval) throws SQLException, IOException {
		Connection connection = this.getConnection();
     	Statement statement = connection.createStatement();
     	int samplesToSend = 0;
     	int statsIdCount = 0;
     	ResultSet rs = null;
     	try {
     		rs = statement.executeQuery(sql);
     		long nextTimestamp = minCollectionTime;
     		while (rs.next()) {
     			long collectionTime = rs.getLong(1);
     			// Down-sampling. A row is sent only once its collection time reaches
     			// nextTimestamp. The target then moves on by requestedInterval from the previous
     			// target, not from the row's time. With min 0, interval 60000 and rows at 0,
     			// 30000, 61000, 90000 and 125000, the rows at 0, 61000 and 125000 are sent. An
     			// interval of 0 sends every row.
     			if (collectionTime >= nextTimestamp) {
     				++samplesToSend;
     				nextTimestamp += requestedInterval;
     				// The target never passes endTime. Once it is capped, only a row collected
     				// exactly at endTime can still be sent, since the query stops there.
     				if (nextTimestamp > endTime) {
     					nextTimestamp = endTime;
     				}
     				// Statistic ids go into the id stream once, with the first row sent, and field
     				// 3 carries their count. Later rows only add values to the data stream.
     				if (statsIdCount == 0) {
     					// Statistic values start at column 2 because column 1 of the query is
     					// collectTime.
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

	private int writeRowToOutputStream(MABinaryOutputStream statIdstream, MABinaryOutputStream dataStream,
			String[] statIds, long timestamp, int columnIndex, ResultSet rs) throws IOException, SQLException {
		dataStream.writeLong(timestamp);
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		int statIdCount = 0;
		for (String statId: statIds) {
			MAStatisticDefinition definition = registry.getStatisticDefinition(statId);
			int intID = definition.getIntID();
			// Each statistic id takes one column, in the order of statIds. The count returned does
			// not depend on whether an id stream was given.
			switch (definition.getDataType()) {
			// Statistic ids are only written when a stream is given, but every value
			// gets stored in the data stream.
			case BYTE:
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.write(rs.getInt(columnIndex));
				break;
			case INTEGER:
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeInt(rs.getInt(columnIndex));
				break;
			case LONG:
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeLong(rs.getLong(columnIndex));
				break;
			case STRING:
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeZeroTerminatedString(rs.getString(columnIndex));
				break;
			default:
				throw new NecessityException("Unsupported MAStatisticDefinition data type: " + definition.getDataType().toString());
			}
			columnIndex++;
		}
		return statIdCount;
	}
	
	public synchronized byte getTableStatisticsRunning(String subscriptionName, Origin origin) {
		// check the database for mapping group
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = this.statsConnection.prepareStatement("select count(*) from DASHBOARD.\"" + MGS_TABLE_NAME + "\" where NAME = ?");
			statement.setString(1, subscriptionName);
			rs = statement.executeQuery();
			// 1 when the subscription has a mapping group row. 0 otherwise, and also on any SQL
			// error.
			if (rs.next() && rs.getInt(1) > 0) {
				return 1; 
			} else {
				return 0;
			}
		} catch (SQLException e1) {
			Trace.traceAlways(e1);
			return 0;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(statement);
		}
	}
	
	public synchronized List<DbTableName> getTableStatistics(String subscriptionName, Origin origin) {
		// Always an empty list for the dashboard database.
		return new ArrayList<DbTableName>();
	}

	// Does nothing for the dashboard database.
	public synchronized void setTableStatisticsRunning(boolean running, String subscriptionName, DbTableName[] tableNames, Origin agentType) throws SQLException {
	}

	public synchronized void resetMaxValues(Origin agtType, String subscriptionName,
			DbTableName tableName, String[] statIds) throws SQLException, IllegalArgumentException, IllegalAccessException 
			{
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, agtType);
		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			statisticSchema.resetHistoricalMaxValues(this.statsConnection, subscriptionName, statIds);
		}
	}

	public synchronized String[] getAllSubscriptionNames(boolean inclusive) throws SQLException {
		// A set drops duplicate names. Without a mapping groups table the result is an empty
		// array.
		Set<String> namesSet = new HashSet<String>();
		if (tableExists(MGS_TABLE_NAME)) {
			Statement st = null ;
			ResultSet rs = null ;
			try {
				st = statsConnection.createStatement();
				String sql = "select NAME from DASHBOARD.\"" + MGS_TABLE_NAME + "\"";
				rs = st.executeQuery(sql);
				while (rs.next()) {
					namesSet.add(rs.getString(1));
				}
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(st);
			}
		}
		return namesSet.toArray(new String[namesSet.size()]);
	}
	
	/**
	 * Verify given user exists, if not, create the user
	 * @param statsUser the stats DB user name
	 * @return true if the user already existed
	 * @throws SQLException
	 */
	private boolean statsUserExists(String statsUser) throws SQLException {
		ResultSet rs = null;
		PreparedStatement stmtUser = null;
		PreparedStatement stmtCreateUsr =null;
		try {
			stmtUser = statsConnection.prepareStatement("select username from sys.sysusers where username=?");
			// The lookup uses the upper-case name, while the user is created with the name as
			// given.
			stmtUser.setString(1, statsUser.toUpperCase());
			boolean userExists = false;
			rs = stmtUser.executeQuery();
			if (rs.next()) {
				userExists = true;
			}
			if(!userExists) {
				//create the user
				String statsPasswd = StatsDatabaseManager.getStatsDBPassword();
				stmtCreateUsr = statsConnection.prepareCall("call syscs_util.syscs_create_user(?, ?)");
				stmtCreateUsr.setString(1, statsUser);
				stmtCreateUsr.setString(2, statsPasswd);
				stmtCreateUsr.execute();
			}
			// false means the user was just created, which makes the caller grant table access.
			return userExists;
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(stmtUser);
			DbUtils.closeStatement(stmtCreateUsr);
		}
	}

}
