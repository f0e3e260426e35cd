package com.galtetix.ts.monitoragent.statistics;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.eventlog.EventAgentType;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Many methods are synchronized on this instance so that work on the shared connection does not
 * interleave. The monitor-interval and limit fields are static, so every instance and the property
 * listener share them.
 */
public class DashboardStatisticsDatabase implements DashboardConstants,StatisticsDatabase {
	
	/**
	 * Every SQL statement wraps these names in double quotes, so they are matched
	 * case-sensitively, both in the DDL and when tableExists looks them up in SYS.SYSTABLES.
	 */
	private static final String APPLYMON_TABLE_NAME  = "IBMREPL_APPLYMON";
	private static final String APPLYPARMS_TABLE_NAME = "IBMREPL_APPLYPARMS"; 
	private static final String MGS_TABLE_NAME = "IBMREPL_MAPPING_GROUPS";
	private static final String MAPPINGS_TABLE_NAME = "IBMREPL_MAPPINGS";

	/**
	 * Column widths shared by the CREATE TABLE text and the Java-side checks: updateMGS cuts the
	 * capture alias and server to these widths, and validateSubscriptionName rejects names longer
	 * than MGS_MGNAME_MAX_LEN.
	 */
	private static final int MGS_CAPALIAS_MAX_LEN  = 8;
	private static final int MGS_CAPSERVER_MAX_LEN = 18;
	private static final int MGS_MGNAME_MAX_LEN = 128;
	private static final int MAPPING_NAME_MAX_LEN = 128;
	/**
	 * Fallback retention that setDefaultParms applies while monLimit is still zero: 15*24*60*60 =
	 * 1,296,000 seconds.
	 */
	private static final int defaultMonLimit =  15*24*60*60;		// 15 days in seconds
	
	/**
	 * The constructor registers this listener with TsProperties and close removes it. It copies a
	 * changed monitor interval into the static monInterval and raises monIntervalModified, so the
	 * next updateStatistics writes the new value into the parameters table.
	 */
	private final class PropertyListener implements TsPropertyChangeListener
	{
		@Override
		public void propertyChanged(TsPropertyDef propertyDef, String dataBaseOrMGName,
			DbTableName tableName, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
		{
			if (propertyDef == TsProperties.MONITOR_INTERVAL)
			{
				// The property value arrives as a Long and is narrowed to int. The flag is raised
				// only on a real change, so a notification carrying the value monInterval already
				// holds leaves it clear; checkApplyParms relies on this by setting monInterval
				// before it updates the property.
				int newMonInterval = (int)((Long)newValue).longValue();
				if(newMonInterval != monInterval) {
					monInterval = newMonInterval;
					monIntervalModified = true;
				}
			}
		}
	}

	/**
	 * monInterval and monLimit mirror the single row of the parameters table, and zero means not
	 * loaded yet (setDefaultParms fills only zeros). monIntervalModified marks a property-side
	 * change that still has to be written to that table.
	 */
	private static int monInterval=0;
	private static boolean monIntervalModified=false;
	private static int monLimit=0; 		// in seconds

	private PropertyListener propertyListener;
	private String dbUrl = null;		// used during close

	// Note that we have relative column number for metric columns
	private static final String SQL_CREATE_TABLE_APPLYMON_TABLE = "create table DASHBOARD.\""
			+ APPLYMON_TABLE_NAME + "\" (\n"
			+ " MONITOR_TIME     timestamp   DEFAULT CURRENT_TIMESTAMP not null,\n"
			+ " COLLECTION_TIME  bigint      not null,\n"
			+ " TIMEZONE_OFFSET  bigint      not null,\n"
			+ " MGNAME           varchar("+MGS_MGNAME_MAX_LEN+") not null,\n"
			+ " END2END_LATENCY  integer     not null,\n"
			+ " THROUGHPUT       bigint      not null,\n"
			+ " NUM_INSERTS      bigint      not null,\n"
			+ " NUM_UPDATES      bigint      not null,\n"
			+ " NUM_DELETES      bigint      not null,\n"
			+ " SRC_COMMIT_TRANS bigint      not null,\n"
			+ " SPILLEDROWS      bigint      not null,\n"
			+ " SPILLEDROWS_APPLIED bigint   not null,\n"
			+ " constraint \"" + "IBMREPL_APPLYMON_pk" + "\" primary key (MGNAME,COLLECTION_TIME) \n" + ")";


	/**
	 * The parameters row is keyed on ARCH_LEVEL, and its column default supplies that value on
	 * insert. updateApplyParmsTable depends on this: it deletes the row with that level and
	 * inserts only MONITOR_INTERVAL and MONITOR_LIMIT.
	 */
	private static final String SQL_CREATE_TABLE_APPLYPARMS_TABLE = "create table DASHBOARD.\""+ APPLYPARMS_TABLE_NAME + "\" (\n" 
		+ " MONITOR_INTERVAL integer  DEFAULT 30     not null,\n"
		+ " MONITOR_LIMIT    integer  DEFAULT 10080  not null,\n"
		+ " ARCH_LEVEL       char(4)  DEFAULT '1101' not null,\n"
		+ " constraint \"" + "IBMREPL_APPLYPARMS_pk" + "\" primary key (ARCH_LEVEL) \n" + ")";

	/**
	 * Holds one row per subscription (NAME), with the capture alias and server cut to 8 and 18
	 * characters by updateMGS. STATE is left to its column default on insert.
	 */
	private static final String SQL_CREATE_TABLE_MGS_TABLE = "create table DASHBOARD.\""
		+ MGS_TABLE_NAME + "\" (\n"
		+ " NAME           varchar(" + MGS_MGNAME_MAX_LEN +") not null,\n"
		+ " CAPTURE_ALIAS  varchar(" + MGS_CAPALIAS_MAX_LEN + ")  not null,\n"
		+ " CAPTURE_SERVER varchar(" + MGS_CAPSERVER_MAX_LEN + ") not null,\n"
		+ " STATE          char(1)     DEFAULT 'A' not null,\n"	
		+ " constraint \"IBMREPL_MAPPING_GROUPS_pk\" primary key (NAME) \n)";
	
	/**
	 * Holds one row per source table of a subscription. Because the key ends at the source owner
	 * and table, two mappings from the same source table within one subscription cannot both be
	 * stored.
	 */
	private static final String SQL_CREATE_TABLE_MAPPINGS_TABLE = "create table DASHBOARD.\""
		+ MAPPINGS_TABLE_NAME + "\" (\n"
		+ " MGNAME         varchar(" + MAPPING_NAME_MAX_LEN +")  not null,\n"
		+ " SOURCE_OWNER   varchar(" + MAPPING_NAME_MAX_LEN + ") not null,\n"
		+ " SOURCE_TABLE   varchar(" + MAPPING_NAME_MAX_LEN + ") not null,\n"
		+ " TARGET_OWNER   varchar(" + MAPPING_NAME_MAX_LEN + ") not null,\n"
		+ " TARGET_TABLE   varchar(" + MAPPING_NAME_MAX_LEN + ") not null,\n"	
		+ " constraint \"IBMREPL_MAPPINGS_pk\" primary key (MGNAME,SOURCE_OWNER,SOURCE_TABLE) \n)";
	
	/**
	 * updateStatistics binds these eleven placeholders by position, from COLLECTION_TIME at 1 to
	 * SPILLEDROWS_APPLIED at 11, so the order here and there must match. MONITOR_TIME takes its
	 * column default.
	 */
	private static final String SQL_INSERT_APPLYMON_TABLE = "insert into DASHBOARD.\""+ APPLYMON_TABLE_NAME + "\" (\n"
		+ " COLLECTION_TIME,\n" + " TIMEZONE_OFFSET,\n" + " MGNAME,\n" 
		+ " END2END_LATENCY,\n" + " THROUGHPUT,\n" 
		+ " NUM_INSERTS,\n" +" NUM_UPDATES,\n" +" NUM_DELETES,\n" +" SRC_COMMIT_TRANS,\n"
		+ " SPILLEDROWS,\n" +" SPILLEDROWS_APPLIED )\n values(?,?,?,?,?,?,?,?,?,?,?) \n";

	/**
	 * Deletes every row older than the cutoff computed by pruneStatistics, for all subscriptions
	 * at once, not only the one that triggered the prune.
	 */
	private static final String SQL_PRUNE_APPLYMON_TABLE = 
		"delete from DASHBOARD.\"" + APPLYMON_TABLE_NAME + "\" where  COLLECTION_TIME < ?";
	
	private static final String SQL_DELETE_MGS_TABLE = 
		"delete from DASHBOARD.\"" + MGS_TABLE_NAME + "\" where NAME = ?\n"; 
	
	private static final String SQL_INSERT_MGS_TABLE = "insert into DASHBOARD.\""
		+ MGS_TABLE_NAME + "\" (\n"
		+ " NAME,\n" + " CAPTURE_ALIAS,\n"	+ " CAPTURE_SERVER )\n"
		+ " values(?,?,?) \n";
	
	private static final String SQL_DELETE_MAPPINGS_TABLE = 
		"delete from DASHBOARD.\"" + MAPPINGS_TABLE_NAME + "\" where MGNAME = ?\n";
	
	private static final String SQL_INSERT_MAPPINGS_TABLE = "insert into DASHBOARD.\""
		+ MAPPINGS_TABLE_NAME + "\" (\n"
		+ " MGNAME,\n" + " SOURCE_OWNER,\n" + " SOURCE_TABLE,\n" 
		+ " TARGET_OWNER,\n"+ " TARGET_TABLE )\n"
		+ " values(?,?,?,?,?) \n";

	/**
	 * Deletes the single parameters row by its key value; updateApplyParmsTable then inserts a
	 * fresh one in the same transaction.
	 */
	private static final String SQL_DELETE_APPLYPARMS_TABLE = 
		"delete from DASHBOARD.\"" + APPLYPARMS_TABLE_NAME + "\" where ARCH_LEVEL = '1101'\n"; 
	
	private static final String SQL_INSERT_APPLYPARMS_TABLE = "insert into DASHBOARD.\""
		+ APPLYPARMS_TABLE_NAME + "\" (\n"
		+ " MONITOR_INTERVAL,\n" + " MONITOR_LIMIT )\n"
		+ " values(?,?) \n";

	private static final String SQL_GET_APPLYPARMS = "select MONITOR_INTERVAL, MONITOR_LIMIT from DASHBOARD.\""
		+ APPLYPARMS_TABLE_NAME + "\"";

	/**
	 * Each grant prefix stops just before the grantee; callers append either DASHBOARD or the
	 * statistics user's name.
	 */
	private static final String SQL_GRANT_SELECT_ON_TABLE = "GRANT SELECT ON DASHBOARD.\"";
	private static final String SQL_GRANT_SELECT_ON_APPLYMON_TABLE = SQL_GRANT_SELECT_ON_TABLE + APPLYMON_TABLE_NAME + "\" TO ";
	private static final String SQL_GRANT_SELECT_ON_APPLYPARMS_TABLE_NAME = SQL_GRANT_SELECT_ON_TABLE + APPLYPARMS_TABLE_NAME + "\" TO ";
	private static final String SQL_GRANT_SELECT_ON_MGS_TABLE_NAME = SQL_GRANT_SELECT_ON_TABLE + MGS_TABLE_NAME + "\" TO ";
	private static final String SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME = SQL_GRANT_SELECT_ON_TABLE + MAPPINGS_TABLE_NAME + "\" TO ";

	/**
	 * The parameters table is the only one on which DASHBOARD gets write privileges; every other
	 * table is granted SELECT only.
	 */
	private static final String SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME = "GRANT SELECT, INSERT, UPDATE, DELETE ON DASHBOARD.\""
		+ APPLYPARMS_TABLE_NAME + "\" TO ";

	/**
	 * Row ceiling for one historical table, used by updateStatisticsOrig. Below it new rows are
	 * inserted; at or above it the collector updates existing rows instead, so the table stops
	 * growing.
	 */
	private final int maxRowsPerSubscription = 80640;
	

	/**
	 * The one connection every method uses. It stays null until openConnection or createDatabase
	 * assigns it, and close sets it back to null. Writers commit explicitly and roll back through
	 * handleThrowable when they fail.
	 */
	protected Connection statsConnection = null;
	@Override
	public Connection getConnection(){
		return statsConnection;
	}
	/**
	 * Holds the schemaID of the DASHBOARD schema, not a user name; tableExists binds it against
	 * SYS.SYSTABLES.SCHEMAID.
	 */
	protected String userId;
	/**
	 * openConnection prepares this once the DASHBOARD schema is found, and tableExists reuses it.
	 * If the schema row was missing, it stays null.
	 */
	protected PreparedStatement tablesExistStmt;
	
	private static final String SQLP_TEST_TABLES_EXIST = "SELECT tableID FROM SYS.SYSTABLES where SCHEMAID = ? and TABLENAME = ?";

	/**
	 * Opening the connection also creates the database and any missing tables, so construction can
	 * throw StatisticsDBException. The listener is registered only after the connection is open.
	 */
	protected DashboardStatisticsDatabase(int db_max_cache_size) {
		
		loadDriver();
		openConnection();

		propertyListener = new PropertyListener();
		TsProperties.addChangeListener(propertyListener);
	}

	/**
	 * Registers the embedded Derby JDBC driver by loading its class. A missing class is rethrown
	 * unchecked, so construction fails at once.
	 */
	private void loadDriver() {
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unregisters the listener, rolls back uncommitted work, closes the connection and then closes
	 * the database at dbUrl. Errors are traced except state 08006. statsConnection is nulled in
	 * every case, so subscriptionDeleted and subscriptionNameChanged reopen the connection on
	 * their next call.
	 */
	public synchronized void close() {
		TsProperties.removeChangeListener(propertyListener);
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
				statsConnection.close();
				
				StatsDatabaseManager.closeDatabase(dbUrl);

			} catch (SQLException e) {
				if(!"08006".equals(e.getSQLState()))		// ignore successful close.
				{
					Trace.traceAlways("Statistics database close failed ", e);
				}
			} finally {
				statsConnection = null;
			}
		}
	}

	/**
	 * Returns the name unchanged when it is non-empty and at most 128 characters long. A null or
	 * empty name raises the not-specified error; a 129-character name raises the too-long error,
	 * which carries the limit.
	 */
	private String validateSubscriptionName(String subscriptionName) throws AgentException {
		if (subscriptionName == null || "".equals(subscriptionName)) { 
			throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameNotSpecified); 
		}
		else if (subscriptionName.length() > MGS_MGNAME_MAX_LEN) { 
			throw new AgentException(ResourceKey.SubscriptionHistory_subscriptionNameTooLong, subscriptionName, Integer.toString(MGS_MGNAME_MAX_LEN)); 
		}
		return subscriptionName;
	}

	/**
	 * Each of the three overloads rolls back the current transaction and traces only a failure of
	 * the rollback itself. Java chooses this overload for SQLException arguments and the next one
	 * for any other Exception.
	 */
	private void handleThrowable(SQLException e) {
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
			} catch (SQLException e1) {
				Trace.traceAlways(e1);
			}
		}
	}

	private void handleThrowable(Exception e) {
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
			} catch (SQLException e1) {
				Trace.traceAlways(e1);
			}
		}
	}
	/**
	 * Called from finally blocks while rollbackRequired is still true, meaning the try neither
	 * committed nor reached a catch that already rolled back. Unlike the other two overloads, it
	 * also traces that the changes were rolled back.
	 */
	private void handleThrowable() {
		if (statsConnection != null) {
			try {
				statsConnection.rollback();
				Trace.traceAlways("Unchecked exception occurred updating dashboard statistics. The changes are rolled back.");
			} catch (SQLException e1) {
				Trace.traceAlways(e1);
			}
		}
	}

	/**
	 * Drops and recreates all four dashboard tables, so all their rows are lost. setDefaultParms
	 * fills any zero monInterval or monLimit before updateApplyParmsTable writes the single
	 * parameters row, so the new table never stores an unloaded zero.
	 */
	void recreateTables(String historicalTableName, SubscriptionRole role, MAStatisticSchema statisticSchema, DbTableName tableName) throws SQLException {

		recreateTable(APPLYMON_TABLE_NAME,SQL_CREATE_TABLE_APPLYMON_TABLE);
		recreateTable(APPLYPARMS_TABLE_NAME,SQL_CREATE_TABLE_APPLYPARMS_TABLE);
		setDefaultParms();	// needed at creation
		updateApplyParmsTable();
		recreateTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE);
		recreateTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE);
		
	}

	/**
	 * Runs one DDL statement and commits it at once; any failure reaches the caller as
	 * SQLException.
	 */
	void createTable(String tableName, String sqlCode) throws SQLException {

		Trace.traceAlways("Dashboard stats: create table["+tableName+"] with SQL["+sqlCode+"]");
		Statement statement = statsConnection.createStatement();
		statement.execute(sqlCode);
		statsConnection.commit();
	}
	
	/**
	 * Drops the table only when tableExists finds it, so dropping a missing table does nothing
	 * instead of failing. The drop is committed at once.
	 */
	void dropTable(String tableName) throws SQLException {
		if(tableExists(tableName)) {
			Statement statement = statsConnection.createStatement();
			Trace.traceAlways("Dashboard stats: dropping table[DASHBOARD." + tableName + "]");
			statement.execute("drop table DASHBOARD.\"" + tableName + "\"");
			statsConnection.commit();
		}
	}
	
	/**
	 * The steps run in a fixed order: drop, create, then grant, because GRANT needs the new table
	 * to exist. The parameters table gets SELECT, INSERT, UPDATE and DELETE for DASHBOARD and
	 * every other table gets SELECT only. When StatsDatabaseManager reports that the statistics
	 * user exists, that user also gets SELECT.
	 */
	void recreateTable(String tableName, String sqlCode) throws SQLException {
		dropTable(tableName);
		createTable(tableName,sqlCode);
		if(tableName.equals(APPLYPARMS_TABLE_NAME))
			grantTableAccess(APPLYPARMS_TABLE_NAME,SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME + "DASHBOARD");
		else {
			String grantSql = SQL_GRANT_SELECT_ON_TABLE + tableName + "\" TO " + "DASHBOARD";
			grantTableAccess(tableName,grantSql);
		}
		if (StatsDatabaseManager.isStatsUserCreated())
			grantTableAccess(tableName, SQL_GRANT_SELECT_ON_TABLE + tableName + "\" TO " + StatsDatabaseManager.getStatsDBUser());
	}
	
	/**
	 * Runs the caller's complete GRANT text and commits it; tableName appears only in the trace
	 * line.
	 */
	void grantTableAccess(String tableName, String sqlCode) throws SQLException {

		Trace.traceAlways("Dashboard stats: grant table access for["+tableName+"] with SQL["+sqlCode+"]");
		Statement statement = statsConnection.createStatement();
		statement.execute(sqlCode);
		statsConnection.commit();
	}

	/**
	 * Write path for one collection. The collector must be a TargetSubscriptionDetailCollector;
	 * any other type fails the cast and the generic catch rolls back. rollbackRequired is cleared
	 * only after a commit or inside a catch that rolls back itself, so the finally block rolls
	 * back in the remaining cases, such as a failed table recreation or a structural error when no
	 * retry is allowed.
	 */
	synchronized void updateStatistics(MonitorCollector collector, boolean retryUpdate) {
		boolean rollbackRequired = true;
		PreparedStatement statement = null;
		
		try {
			TargetSubscriptionDetailCollector coll = (TargetSubscriptionDetailCollector) collector;
			// The group and mapping rows are written only while the collector reports a first
			// collection. The flag is cleared only when both writes succeed, so a failed write is
			// tried again on the next collection.
			if(coll.isFirstCollection()) {
				boolean updatedMGS   = this.updateMGS(coll,true);
				boolean updatedMaps  = this.updateMappings(coll,true);
				if(updatedMGS && updatedMaps)
					coll.isFirstCollection(false);
			}

			TargetPublisherProxy tpp = coll.getTargetPublisherProxy();
			// Without a publisher proxy there is no snapshot to diff against, so no APPLYMON row
			// is written. Pruning and the parameter sync below still run.
			if(tpp != null) {
				// Spill-queue rows drained through the pipeline, summed over inserts, updates and
				// deletes. For example 4 + 2 + 1 gives 7, which is then diffed like the other
				// counters.
				long spillRowsApplied = 
					coll.spillQueueDrainPipelineInserts + coll.spillQueueDrainPipelineUpdates + coll.spillQueueDrainPipelineDeletes;

				DashboardStatisticsSnapshot lastStatsSnapshot = 
					(DashboardStatisticsSnapshot) tpp.getLastStatsSnapshot();
				// On the first collection for this proxy a fresh snapshot serves as the baseline,
				// so the first deltas are measured from its initial values.
				if(lastStatsSnapshot == null) {		// first time
					lastStatsSnapshot = new DashboardStatisticsSnapshot();
				}
				statement = statsConnection.prepareStatement(SQL_INSERT_APPLYMON_TABLE);

				statement.setLong(1, coll.getCollectionTime());
				// Offset of the JVM default time zone at epoch instant 0, in milliseconds; for
				// example 3,600,000 for a zone one hour ahead of UTC at that instant.
				statement.setLong(2, TimeZone.getDefault().getOffset(0L));  
				statement.setString(3,coll.getSubscriptionName());
				// Latency is stored as the current value, not as a delta. Columns 5 to 11 each
				// hold a counter's increase since the saved snapshot, computed by deltaMetric:
				// 1,500 applied inserts now against 1,200 last time stores 300.
				statement.setInt(4,coll.latencyInMillis);
				statement.setLong(5, deltaMetric(coll.targetEngineBytesProcessed,lastStatsSnapshot.bytesProcessed)); 
				statement.setLong(6, deltaMetric(coll.targetAppliedInserts,lastStatsSnapshot.appliedInserts)); 
				statement.setLong(7, deltaMetric(coll.targetAppliedUpdates,lastStatsSnapshot.appliedUpdates)); 
				statement.setLong(8, deltaMetric(coll.targetAppliedDeletes,lastStatsSnapshot.appliedDeletes)); 
				statement.setLong(9, deltaMetric(coll.applyCommits,lastStatsSnapshot.appliedCommits));
				statement.setLong(10, deltaMetric(coll.SpilledRowsCount,lastStatsSnapshot.spills)); 
				statement.setLong(11, deltaMetric(spillRowsApplied,lastStatsSnapshot.appliedSpills)); 

				statement.execute();
				
				statsConnection.commit();
				rollbackRequired = false;

				// no exception, update snaphot
				lastStatsSnapshot.set(coll.latencyInMillis,coll.targetEngineBytesProcessed,coll.targetAppliedInserts,
					coll.targetAppliedUpdates, coll.targetAppliedDeletes,
					coll.applyCommits,coll.SpilledRowsCount,spillRowsApplied );
				// Saving the snapshot back on the proxy makes it the baseline for the next
				// collection. Because this happens only after the commit, a failed insert keeps
				// the older baseline and the next delta covers both intervals.
				tpp.saveLastStatsSnapshot(lastStatsSnapshot);
			}
			else {
				rollbackRequired = false;
			}
			// pruneStatistics reports failure as StatisticsDBException, which is unchecked, so a
			// pruning error skips the parameter sync and lands in the generic catch below.
			pruneStatistics(coll.getCollectionTime()); // do this every time
			if(monIntervalModified) {		// find if slider changed, usually a no-op 
				try {
					updateApplyParmsTable();
					monIntervalModified = false;				}
				catch(Exception e) {
					// flag stays set, so the update is retried on the next collection
				}
			}
			else {
				// With no pending local change the table decides the values: getApplyParms reloads
				// monInterval and monLimit, then checkApplyParms pushes the interval into
				// TsProperties when the property differs.
				getApplyParms();
				checkApplyParms();
			}
		} catch (SQLException e) {
			// Only states 42X14 and 22001 are taken to mean the APPLYMON layout is broken. Any
			// other SQL error is rolled back and this collection's row is dropped.
			Trace.traceAlways("Dashboard stats: update got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]",e);

			// check for table errors allowing autocreate
			if(!"42X14".equals(e.getSQLState()) &&			// table does not exist
					!"22001".equals(e.getSQLState())) 	 {		// cols add
				rollbackRequired = false;
				handleThrowable(e);
			} else 
				try {
					Trace.traceAlways("Dashboard stats: recreating table["+APPLYMON_TABLE_NAME+"] due to structural changes");
					// Recreating the table discards every stored APPLYMON row. The retry passes
					// false, so a second structural error cannot recurse again. When no retry is
					// allowed, rollbackRequired stays true and the finally block rolls back.
					recreateTable(APPLYMON_TABLE_NAME,SQL_CREATE_TABLE_APPLYMON_TABLE);
					if(retryUpdate) {
						updateStatistics (collector, false); // try again one-time only
						rollbackRequired = false;
					}
				}
			catch	(SQLException e1)	{
				Trace.traceAlways(e1);
			}

		} catch (Exception e) {
			// Catches the failed cast, StatisticsDBException from pruning or from writing the
			// parameters, and any other runtime error. The work is rolled back and the error is
			// not rethrown.
			Trace.traceAlways("Dashboard stats: update got exception - e[" +e +"]",e);
			rollbackRequired = false;
			handleThrowable(e);
		} finally { 
			DbUtils.closeStatement(statement);
			if(rollbackRequired) {
				handleThrowable();
			}
		}
	}

	/**
	 * Deletes APPLYMON rows of every subscription that are older than the retention limit, taking
	 * the triggering collector's collection time as now. Failures are rolled back and rethrown
	 * wrapped in StatisticsDBException.
	 */
	synchronized void pruneStatistics(long asOfTime) throws IllegalArgumentException, IllegalAccessException {

		boolean rollbackRequired = true;
		PreparedStatement statement = null;

		try {
			// monLimit is in seconds, so it is scaled to milliseconds before the subtraction. With
			// the default 1,296,000 s and an asOfTime of 2,000,000,000,000, the cutoff is
			// 1,998,704,000,000. The long cast keeps limits above 2,147,483 s from overflowing
			// int.
			asOfTime -= (long)monLimit*1000;		// subtract immunity interval: nowEpochTime - monlimit
			
			Trace.trace("Dashboard stats: pruning rows older than[" +asOfTime +"]");
			statement = statsConnection.prepareStatement(SQL_PRUNE_APPLYMON_TABLE);
			statement.setLong(1,asOfTime);
			statement.execute();
			statsConnection.commit();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			Trace.traceAlways("Dashboard stats: got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]",e);
			rollbackRequired = false;
			handleThrowable(e);
			throw new StatisticsDBException(e);
		}
		finally {
			DbUtils.closeStatement(statement);
			if(rollbackRequired) {
				handleThrowable();
			}
		}

	}
	// handle wraparound
	static int deltaMetric(int curr, int last) {
		// A current value below the last one is taken as a counter that wrapped. With last =
		// Integer.MAX_VALUE - 2 and curr = 5 the result is 2 + 5 = 7; equal values give 0.
		if(curr < last){
			return ( Integer.MAX_VALUE - last + curr);
		} else {
			return (curr - last);
		}
	}
	/**
	 * Same rule for long counters. last = 4 and curr = 10 give 6; last = Long.MAX_VALUE - 10 and
	 * curr = 3 give 13.
	 */
	static long deltaMetric(long curr, long last) {
		if(curr < last){
			return ( Long.MAX_VALUE - last + curr);
		} else {
			return (curr - last);
		}
	}

	/**
	 * Replaces the parameters row with the current static monInterval and monLimit. The delete and
	 * the insert are committed together, so a failure leaves the previous row in place. Errors are
	 * rolled back and rethrown as StatisticsDBException; updateStatistics catches it and leaves
	 * monIntervalModified set.
	 */
	synchronized void updateApplyParmsTable() throws IllegalArgumentException {
		PreparedStatement st1 = null;
		boolean rollbackRequired = true;

		try {
			Trace.traceAlways("Dashboard stats: clearing parms table");
			Statement st = statsConnection.createStatement();
			st.execute(SQL_DELETE_APPLYPARMS_TABLE);
			Trace.traceAlways("Dashboard stats: adding a row to parms table with monInterval["+monInterval+"], monLimit["+(monLimit )+"]");
			st1 = statsConnection.prepareStatement(SQL_INSERT_APPLYPARMS_TABLE);
			st1.setInt(1,monInterval);
			st1.setInt(2,monLimit );
			st1.execute();
			statsConnection.commit();
			rollbackRequired = false;
		}
		catch (SQLException e) {
			Trace.traceAlways("Dashboard stats: got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]",e);
			rollbackRequired = false;
			handleThrowable(e);
			throw new StatisticsDBException(e);
		}
		finally {
			DbUtils.closeStatement(st1);
			if (rollbackRequired) {
				handleThrowable();
			}
		}

	}
	
	/**
	 * Replaces the subscription's mapping-group row with a delete and an insert in one
	 * transaction, and returns true only after the commit. A structural error recreates the table,
	 * erasing every subscription's group row, and retries once when retryUpdate is true; the
	 * retry's result becomes the return value.
	 */
	synchronized boolean  updateMGS(TargetSubscriptionDetailCollector collector, boolean retryUpdate) {
		PreparedStatement st1 = null;
		PreparedStatement st2 = null;
		boolean rollbackRequired = true;
		boolean updated = false;

		try {
			Trace.trace("Dashboard stats: deleting MG["+collector.getSubscriptionName()+"] from dashboard MGS table");
			st1 = statsConnection.prepareStatement(SQL_DELETE_MGS_TABLE);
			st1.setString(1,collector.getSubscriptionName());
			st1.execute();
			Trace.trace("Dashboard stats: adding MG["+collector.getSubscriptionName()+"] to dashboard MGS table");
			st2 = statsConnection.prepareStatement(SQL_INSERT_MGS_TABLE);
			st2.setString(1,collector.getSubscriptionName());

			String capServer;
			String capAlias;
			TargetPublisherProxy tpp = collector.getTargetPublisherProxy();
			// Without a publisher proxy the row is still written, with an empty capture alias and
			// server.
			if(tpp != null) {
				capServer = tpp.getSourceSystemName(); 
				capAlias =  tpp.getSrcName();
			} else {
				capServer = "";
				capAlias = "";
			}
			// Over-long values are cut to the column widths instead of being rejected; a
			// ten-character alias keeps its first eight characters.
			if(capServer.length() > MGS_CAPSERVER_MAX_LEN) capServer = capServer.substring(0,MGS_CAPSERVER_MAX_LEN);
			if(capAlias.length() > MGS_CAPALIAS_MAX_LEN) capAlias = capAlias.substring(0,MGS_CAPALIAS_MAX_LEN);
			st2.setString(2,capAlias);
			st2.setString(3,capServer);
			st2.execute();
			statsConnection.commit();
			rollbackRequired = false;
			updated = true;
		} catch (SQLException e) {

			Trace.traceAlways("Dashboard stats: got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]",e);
			if(!"42X14".equals(e.getSQLState()) &&			// table does not exist
					!"22001".equals(e.getSQLState())) 	 {		// cols add
				rollbackRequired = false;
				handleThrowable(e);
			} else 
				try {
					Trace.traceAlways("Dashboard stats: recreating table["+MGS_TABLE_NAME+"] due to structural changes");
					recreateTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE);
					if(retryUpdate) {
						updated = updateMGS (collector, false); // try again one-time only
					}
				}
			catch	(SQLException e1)	{
				Trace.traceAlways(e1);
			}
		}
		finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			if (rollbackRequired) {
				handleThrowable();
			}
		}
		return updated;
	}

	/**
	 * Replaces all mapping rows of the subscription in one transaction, inserting one row per
	 * qualifying mapping context, and returns true after the commit. When the proxy is missing or
	 * fetching its contexts throws, the old rows are still deleted and nothing is inserted, yet
	 * the call reports success.
	 */
	synchronized boolean updateMappings(TargetSubscriptionDetailCollector collector, boolean retryUpdate) {
		PreparedStatement st1 = null;
		PreparedStatement st2 = null;
		boolean rollbackRequired = true;
		boolean updated = false;

		try {
			Trace.trace("Dashboard stats: deleting Mapingps for MG["+collector.getSubscriptionName()+"] from Mappings table");
			st1 = statsConnection.prepareStatement(SQL_DELETE_MAPPINGS_TABLE);
			st1.setString(1,collector.getSubscriptionName());
			st1.execute();
			Trace.trace("Dashboard stats: adding mappings for MG["+collector.getSubscriptionName()+"] to Mappings table");
			st2 = statsConnection.prepareStatement(SQL_INSERT_MAPPINGS_TABLE);

			// get table mappings from publisher proxy
			HashMap<String,TargetMappingContext> mappingContexts = null;
			TargetPublisherProxy tpp = collector.getTargetPublisherProxy();
			if(tpp != null) {
				try {
					// The proxy is asked for its mapping contexts with the argument true. An
					// exception here is traced and the method carries on with no mappings, not as
					// a failure.
					mappingContexts =  tpp.getAllSubMappingContextsView(true);
				}
				catch (Exception e) {
					Trace.traceAlways("Dashboard stats: allMappings has no tables at this time for MG["+collector.getSubscriptionName()+"]",e);
				}
			}
			if(mappingContexts != null) {				
				Trace.trace("Dashboard stats: found["+mappingContexts.size()+"] mappings for MG["+collector.getSubscriptionName()+"]");
				for(Iterator<Map.Entry<String, TargetMappingContext>> it = mappingContexts.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, TargetMappingContext> entry = it.next();

					SourceTable srcTable = entry.getValue().getSourceTable();
					Table targetTable = entry.getValue().getTargetTable();
					// A mapping whose target is a temporal history table gets no row. Every other
					// mapping inserts one; a second row for the same source table in one
					// subscription breaks the key, and the whole replacement is rolled back.
					if (targetTable.getTemporalTableType() != TsTables.Temporaltabletype.HISTORY_TABLE) {
						st2.setString(1,collector.getSubscriptionName());
						st2.setString(2,srcTable.getSchemaName());
						st2.setString(3,srcTable.getTableName());
						// When TransformationServerProduct.isDataStage() is true, fixed labels
						// replace the real target owner and table. The table label depends on
						// whether the target table is named TS_FLATFILE.
						if (TransformationServerProduct.isDataStage()){
							st2.setString(4, "InfoSphere DataStage");
							if (targetTable.getDbTableName().getTableName().equals("TS_FLATFILE")) {
								st2.setString(5, "Flatfile");
							} else {
								st2.setString(5, "Direct Connect");
							}
						} else {
							st2.setString(4,targetTable.getDbTableName().getSchemaName());
							st2.setString(5,targetTable.getDbTableName().getTableName());
						}
						st2.execute();
					}
				}
			}
			statsConnection.commit();
			rollbackRequired = false;
			updated = true;
		} catch (SQLException e) {
			// Recovery works as in updateMGS. Any state other than the two structural ones is
			// rolled back and false is returned; otherwise the mappings table is recreated,
			// dropping every subscription's rows, and the update is retried once.
			Trace.traceAlways("Dashboard stats: got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]");

			if(!"42X14".equals(e.getSQLState()) &&			// table does not exist
					!"22001".equals(e.getSQLState())) {		// cols add
				rollbackRequired = false;
				handleThrowable(e);
			} else 
				try {
					Trace.traceAlways("Dashboard stats: recreating table["+MAPPINGS_TABLE_NAME+"] due to structural changes");
					recreateTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE);
					if(retryUpdate) {
						updated = updateMappings (collector, false); // try again one-time only
					}
				}
			catch	(SQLException e1)	{
				Trace.traceAlways(e1);
			}
		}
		finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			if (rollbackRequired) {
				handleThrowable();
			}
		}
		return updated;
	}
	
	/**
	 * Loads monInterval and monLimit from the first row of the parameters table. An empty table is
	 * seeded from setDefaultParms. A query error leaves the table untouched and only fills zero
	 * fields with defaults, so values that were already loaded survive.
	 */
	synchronized void getApplyParms() {
		Statement st = null;
		try {
			Trace.trace("Dashboard stats: retrieving apply-parms");
			st = statsConnection.createStatement();
			ResultSet rs = st.executeQuery(SQL_GET_APPLYPARMS);
			if(rs.next()) {
				monInterval = rs.getInt("MONITOR_INTERVAL");
				monLimit = rs.getInt("MONITOR_LIMIT");
				Trace.trace("Dashboard stats: DB has monInterval["+monInterval+"], monLimit["+monLimit+"]");
			} else {
				setDefaultParms();
				updateApplyParmsTable();
			}

		} catch (SQLException e) {
			Trace.traceAlways("Dashboard stats: got exception - state[" +e.getSQLState() +"] m[" +e.getLocalizedMessage() +"]");
			setDefaultParms();
		}
		finally {
			DbUtils.closeStatement(st);
		}

	}
	/**
	 * Pushes the stored interval into TsProperties when they differ. If the property rejects it,
	 * the property's value wins: monInterval takes that value and monIntervalModified is raised,
	 * so the next updateStatistics writes it into the table.
	 */
	synchronized void checkApplyParms() {
		if(monInterval != TsProperties.getMonitorInterval()) {
			try {
				TsProperties.setMonitorInterval(Integer.toString(monInterval));
			}
			catch (TsPropertyException e) {
				monInterval = TsProperties.getMonitorInterval();
				monIntervalModified = true;
			}
		}
	}
	
	/**
	 * Fills only fields that are still zero: the interval from TsProperties and the limit from
	 * defaultMonLimit. A monLimit of 0 becomes 1,296,000, while a loaded 5,000 is kept.
	 */
	synchronized void setDefaultParms() {
		if(monInterval == 0)
			monInterval = TsProperties.getMonitorInterval();
		if(monLimit == 0)
			monLimit = defaultMonLimit;
	}

	/**
	 * Writes one collector's values into its schema-specific historical table, or does nothing
	 * when the collector has no historical table name. The schema is looked up by collector class.
	 * Its tables are created first and historical maximums are processed before the row count
	 * chooses between insert and update.
	 */
	synchronized void updateStatisticsOrig(MonitorCollector collector) throws IllegalArgumentException, IllegalAccessException {
		String historicalTableName = collector.getHistoricalTableName();
		if ((historicalTableName != null) && !(historicalTableName.equals(""))) {
			boolean rollbackRequired = true;

			MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
			MAStatisticSchema statisticSchema = registry.getStatisticSchema(collector.getClass()); 
			DbTableName tableName = collector.getTableName();
			
			Statement statement = null;

			try
			{
				boolean monitorHistoryRetain;
				try {
					// If reading the retain property fails with an AssertionError, retention is
					// treated as switched on.
					monitorHistoryRetain = TsProperties.getMonitorHistoryRetain();
				} catch (AssertionError assertkedError) {
					monitorHistoryRetain = true;
				}
				statisticSchema.createTables(this, historicalTableName);

				int rowCount = statisticSchema.countTableRows(statsConnection, collector.getHistoricalTableName()); 
				statisticSchema.processHistoricalMaximums(this, collector);
				// Below maxRowsPerSubscription a row is inserted only when retention is on. At the
				// ceiling the collector updates instead, given the earliest stored collection
				// time, whatever the retain setting.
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

			} catch (SQLException e) {
				// State ZD002 triggers recreation of the dashboard tables without rethrowing;
				// rollbackRequired stays true, so the finally block rolls back the failed work.
				// Any other SQL error is rolled back and rethrown as StatisticsDBException.
				if ("ZD002".equals(e.getSQLState())) {
					try {
						SubscriptionRole role = SubscriptionRole.forEventAgentType(collector.getEventAgentType()); 
						recreateTables(historicalTableName, role, statisticSchema, tableName);
					} catch (SQLException e1) {Trace.traceAlways(e1); } 
				} else {
					rollbackRequired = false;
					handleThrowable(e);
					throw new StatisticsDBException(e);				
				}
			} finally {
				DbUtils.closeStatement(statement);
				if (rollbackRequired) {
					handleThrowable();
				}
			}
		}
	}	

	//	=========================================================================
	/**
	 * Called when a subscription is deleted. This removes all collection for the given subscription.
	 *
	 * @param subscriptionName Name of the subscription to remove.
	 */
	public synchronized void subscriptionDeleted(SubscriptionRole role, String subscriptionName) {
		// The three deletes share one transaction, so the subscription leaves APPLYMON, the group
		// table and the mappings table together or not at all. Any exception is rolled back and
		// swallowed. The shared parameters table is left alone.
		boolean rollbackRequired = true;

		PreparedStatement st1 = null;
		PreparedStatement st2 = null;

		PreparedStatement st3 = null;

		try {
			// Reopens the connection if close has nulled it, so a deletion after close still
			// reaches the database.
			if (statsConnection == null) {
				openConnection();
			}
			String sql = "delete from DASHBOARD.\"IBMREPL_APPLYMON\" where MGNAME = ?";
			st1 = statsConnection.prepareStatement(sql);
			st1.setString(1, subscriptionName);
			st1.execute();

			sql = "delete from DASHBOARD.\"IBMREPL_MAPPING_GROUPS\" where NAME = ?";
			st2 = statsConnection.prepareStatement(sql);
			st2.setString(1, subscriptionName);
			st2.execute();

			sql = "delete from DASHBOARD.\"IBMREPL_MAPPINGS\" where MGNAME = ?";
			st3 = statsConnection.prepareStatement(sql);
			st3.setString(1, subscriptionName);
			st3.execute();

			statsConnection.commit();
			rollbackRequired = false;
		} catch (Exception e) {
			rollbackRequired = false;
			handleThrowable(e);
		} finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			DbUtils.closeStatement(st3);
			if (rollbackRequired) {
				handleThrowable();
			}

		}
	}

	//	=====================================================================
	@Override
	public boolean tableExists(String tableName) throws SQLException {
		// Returns true when SYS.SYSTABLES has a row with exactly this name in the DASHBOARD
		// schema; the comparison is case-sensitive. It depends on openConnection having set userId
		// and tablesExistStmt.
		ResultSet rs = null;
		try {
			tablesExistStmt.setString(1, this.userId);
			tablesExistStmt.setString(2, tableName);
			rs = tablesExistStmt.executeQuery();
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		}
		finally {
			if(rs != null) { rs.close();}
		}
	}
	//	========================================================================
	/**
	 * Called when a subscription is renamed. This moves all collection from the old name to the new name.
	 *
	 * @param oldName Current name of the subscription.
	 * @param newName New name of the subscription.
	 */
	public synchronized void subscriptionNameChanged(boolean isSource, String oldName, String newName) throws AgentException {
		// Renaming to the same name returns before validation, so even an identical over-long name
		// is accepted.
		if (oldName.equals(newName)) {
			return;
		}
		// Both names must be non-empty and at most 128 characters. A failure throws AgentException
		// before any SQL runs.
		oldName = validateSubscriptionName(oldName);
		newName = validateSubscriptionName(newName);
		boolean rollbackRequired = true;

		PreparedStatement st1 = null;
		PreparedStatement st2 = null;

		PreparedStatement st3 = null;

		// The three updates share one transaction, and SQL errors are rolled back and rethrown
		// wrapped. An existing group row under the new name breaks the MAPPING_GROUPS key, which
		// undoes all three updates.
		try {
			if (statsConnection == null) {
				openConnection();
			}
			String sql = "update DASHBOARD.\"IBMREPL_APPLYMON\" set MGNAME = ? where MGNAME = ?";
			st1 = statsConnection.prepareStatement(sql);
			st1.setString(1, newName);
			st1.setString(2, oldName);
			st1.execute();

			sql = "update DASHBOARD.\"IBMREPL_MAPPING_GROUPS\" set NAME = ? where NAME = ?";
			st2 = statsConnection.prepareStatement(sql);
			st2.setString(1, newName);
			st2.setString(2, oldName);
			st2.execute();

			sql = "update DASHBOARD.\"IBMREPL_MAPPINGS\" set MGNAME = ? where MGNAME = ?";
			st3 = statsConnection.prepareStatement(sql);
			st3.setString(1, newName);
			st3.setString(2, oldName);
			st3.execute();

			statsConnection.commit();
			rollbackRequired = false;

		} catch (SQLException e) {
			rollbackRequired = false;
			handleThrowable(e);
			throw new StatisticsDBException(e);
		} finally {
			DbUtils.closeStatement(st1);
			DbUtils.closeStatement(st2);
			DbUtils.closeStatement(st3);
			if (rollbackRequired) {
				handleThrowable();
			}
		}
	}
	//	========================================================================
	/**
	 * Opens the connection to the dashboard statistics database. This will create the database if it does not
	 * already exist.
	 */
	synchronized void openConnection() {
		// Returns at once when a connection is already open. Otherwise it connects, creating the
		// database when the connect returns null or reports that the database does not exist. It
		// then checks that the connection is usable and creates any missing table and grant.
		if (statsConnection != null) {
			return;
		}

		// Builds the URL from the instance directory, the relative statistics path and the
		// database name, joined with the platform file separator.
		dbUrl = "jdbc:derby:" + TSUtils.getInstanceDir() + File.separator +
				StatsDatabaseManager.getDBPathRelativeName() + File.separator +
				StatsDatabaseManager.getDBName();

		try {
			statsConnection = StatsDatabaseManager.createConnection(dbUrl, "DERBYSYSADMIN",
					"<stats-db-password>");

			if (statsConnection == null) {
				createDatabase(dbUrl);
			}

		} catch (SQLException e) {
			// On 28502 a second connect is made with the same credentials. If it succeeds, it
			// replaces any earlier connection, is registered with StatsDatabaseManager, and the
			// statistics users are created. If it fails, the first error is thrown, not the
			// second.
			if("28502".equals(e.getSQLState())) {		// auth failed, create user and retry.				
				try {
					Connection userConn = StatsDatabaseManager.createConnection(dbUrl, "DERBYSYSADMIN",
							"<stats-db-password>");
					if(statsConnection != null)		// close before assignment
						statsConnection.close(); 	// will close last connection that succeeded
					statsConnection = userConn;
					StatsDatabaseManager.setDBConnection (statsConnection);
					StatsDatabaseManager.createUsers();

				} catch (SQLException e1) {
					throw new StatisticsDBException(e);	// throw first error
				}
			}
			else if("XJ004".equals(e.getSQLState())) { 	// database does not exist yet
				createDatabase(dbUrl);
			} else {
				throw new StatisticsDBException(e);
			}

		}


		// Whichever path produced the connection, a missing, closed or read-only connection ends
		// in NecessityException. SQL errors during these checks become StatisticsDBException.
		try {
			if (statsConnection == null) {
				throw new NecessityException("dashboardStatsConnection must be allocated.");
			}
			if (statsConnection.isClosed()) {
				throw new NecessityException("dashboardStatsConnection must be open.");
			}
			if (statsConnection.isReadOnly()) {
				throw new NecessityException("dashboardStatsConnection must be writable.");
			}
		} catch (SQLException e) {
			throw new StatisticsDBException(e);
		}

		try {
			Statement getUser = statsConnection.createStatement();
			ResultSet rs = null;
			boolean grantAccessReqd = false;
			try {
				rs = getUser.executeQuery("select schemaID from sys.sysschemas " +
				"where schemaName = 'DASHBOARD'");
				// tableExists needs the DASHBOARD schema id; when the schema row is missing,
				// neither userId nor tablesExistStmt is set.
				if (rs.next()) {
					this.userId = rs.getString(1);
					tablesExistStmt = statsConnection.prepareStatement(SQLP_TEST_TABLES_EXIST);
				}
				// Each missing table is created and granted to DASHBOARD. Creating any one of them
				// sets grantAccessReqd, so the statistics user, if there is one, is granted all
				// four tables below.
				if (!tableExists(APPLYMON_TABLE_NAME)) {
					createTable(APPLYMON_TABLE_NAME,SQL_CREATE_TABLE_APPLYMON_TABLE);
					grantTableAccess(APPLYMON_TABLE_NAME,SQL_GRANT_SELECT_ON_APPLYMON_TABLE + "DASHBOARD");
					grantAccessReqd = true;
				}
				
				// A new parameters table is seeded from the current or default values. An existing
				// one is read instead, and its stored values replace the static fields.
				if (!tableExists(APPLYPARMS_TABLE_NAME)) {
					createTable(APPLYPARMS_TABLE_NAME,SQL_CREATE_TABLE_APPLYPARMS_TABLE);
					grantTableAccess(APPLYPARMS_TABLE_NAME,SQL_GRANT_ALL_ON_APPLYPARMS_TABLE_NAME + "DASHBOARD");
					grantAccessReqd = true;
					setDefaultParms();		// if its not there, then check property, 
					updateApplyParmsTable();
				}
				else {
					getApplyParms();  // ok if exists, but changed to match changed property
				}

				if (!tableExists(MGS_TABLE_NAME)) {
					createTable(MGS_TABLE_NAME,SQL_CREATE_TABLE_MGS_TABLE);
					grantTableAccess(MGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MGS_TABLE_NAME + "DASHBOARD");
					grantAccessReqd = true;
				}
				
				if (!tableExists(MAPPINGS_TABLE_NAME)) {
					createTable(MAPPINGS_TABLE_NAME,SQL_CREATE_TABLE_MAPPINGS_TABLE);
					grantTableAccess(MAPPINGS_TABLE_NAME,SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME + "DASHBOARD");
					grantAccessReqd = true;
				}

				// If the statistics user is created in the database after the table is already created
				// then we have to grant accesses to the created table (SELECT only)
				// otherwise the grants are done based on grantAccessReqd.

				boolean userCreated = StatsDatabaseManager.isStatsUserCreated();
				if (userCreated) {
					String statsUser = StatsDatabaseManager.getStatsDBUser();
					// statsUserExists creates the user when it is absent and then returns false,
					// so a newly created user also triggers the four SELECT grants.
					boolean userExistsInDB = statsUserExists(statsUser);

					if (!userExistsInDB || grantAccessReqd) {

						grantTableAccess(APPLYMON_TABLE_NAME,
							SQL_GRANT_SELECT_ON_APPLYMON_TABLE + statsUser);
						grantTableAccess(APPLYPARMS_TABLE_NAME,
							SQL_GRANT_SELECT_ON_APPLYPARMS_TABLE_NAME + statsUser);
						grantTableAccess(MGS_TABLE_NAME,
							SQL_GRANT_SELECT_ON_MGS_TABLE_NAME + statsUser);
						grantTableAccess(MAPPINGS_TABLE_NAME,
							SQL_GRANT_SELECT_ON_MAPPINGS_TABLE_NAME +  statsUser);
					}
				}
			}
			finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(getUser);
			}
		}
		catch (SQLException e)
		{
			throw new StatisticsDBException(e);
		}
	}
	
	/**
	 * Creates the Statistics database, this involves creating the actual database and creating the users and
	 * schema. Any exceptions are wrapped in a StatisticsDBException exception.
	 */
	private void createDatabase(String dbUrl) {
		// Does nothing when a connection already exists. Otherwise it connects with create=true,
		// sets up authentication, users and schema through StatsDatabaseManager, shuts the
		// database down and connects again without the create flag, registering the new
		// connection. On an SQL error any connection is closed and the error is rethrown wrapped.
		try
		{
			if(statsConnection != null) {
				Trace.trace("Dashboard stats: Cannot create database, a connection already exists to current database");
				return;
			}
			statsConnection = StatsDatabaseManager.createConnection(dbUrl + ";create=true",
					"DERBYSYSADMIN",
					"<stats-db-password>");

			StatsDatabaseManager.setDBConnection(statsConnection);
			StatsDatabaseManager.turnOnAuthentication();
			StatsDatabaseManager.createUsers();
			StatsDatabaseManager.createSchema(dbUrl);

			try {
				StatsDatabaseManager.closeDatabase(dbUrl);
			}
			catch (SQLException e) {
				if(!"08006".equals(e.getSQLState())) // ignore successful shutdown msg
				{
					Trace.traceAlways("Error shutting down Statistics Database", e);
				}
			}
			// The reconnect uses the plain URL, so it opens the database just created rather than
			// asking to create it again.
			statsConnection = StatsDatabaseManager.createConnection(dbUrl,
					"DERBYSYSADMIN",
					"<stats-db-password>");

			StatsDatabaseManager.setDBConnection(statsConnection);
		}
		catch (SQLException e)
		{
			if (statsConnection != null) {
				DbUtils.closeConnection(statsConnection);
			}
			throw new StatisticsDBException(e);
		}
	}

	//	=====================================================================================================
	/**
	 * Collects the latest data point for the specified statistics.
	 */
	public synchronized void queryLatestStatistics(MADynamicMessageIF rsp, String subscriptionName, DbTableName dbTableName, String[] statIds) 
			throws SQLException, IOException, CdcException, IllegalArgumentException, IllegalAccessException, NotReadyException {

		// Ids and values go to separate in-memory streams that become fields 4 and 6. Field 3
		// counts the ids written, field 5 is 1 when at least one id was written and 0 otherwise,
		// and fields 1 and 2 are fixed at 1 and an empty string. When no recent collector exists,
		// NotReadyException escapes before any field is set.
		ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);

		int statIdsCount = writeCurrentCollectorsToMA58004(rsp, statIds, subscriptionName, dbTableName, statsIdDataStream, dataStream);
		
	    int samplesToSend = (statIdsCount > 0) ? 1 : 0;
	    
	    rsp.putField(0, Integer.valueOf(Status.SUCCESS.byteValue()));
	    rsp.putField(1, Integer.valueOf(1));
	    rsp.putField(2, "");
	    rsp.putField(3, statIdsCount);
	    rsp.putField(4, statsIdByteStream.toByteArray());
	    rsp.putField(5, samplesToSend);
	    rsp.putField(6, byteStream.toByteArray());
	}

	/**
	 * Builds a fresh collector stamped with the current wall-clock time and monitor interval
	 * instead of reading a cached one, so this statistic is never reported as not ready.
	 */
	private TableCollectEnabledCollector collectTableCollectEnabledCollector(String subscriptionName) {
		// Collect a boolean for "enabled"
		int interval = TsProperties.getMonitorInterval();
		long currentTimeMillis = System.currentTimeMillis();
		return new TableCollectEnabledCollector(currentTimeMillis, interval, subscriptionName);
	}

	/**
	 * The name a schema's most recent collector is cached under. Table-level collectors are kept
	 * per table, so their key adds the owner and table name to the historical table name.
	 */
	private static String mostRecentCollectorKey(MAStatisticSchema statisticSchema, String subscriptionName,
			DbTableName dbTableName) {
		// For source and target table collectors, historical name H with owner O and table T gives
		// the key H/O/T; every other collector uses H alone. dbTableName is read only in the table
		// case.
		String uniqueName = statisticSchema.getHistoricalTableName(subscriptionName);
		Class<? extends MonitorCollector> collectorClass = statisticSchema.getCollectorClass();
		if (collectorClass == SourceTableCollector.class || collectorClass == TargetTableCollector.class) {
			uniqueName = uniqueName + "/" + dbTableName.getSchemaName() + "/" + dbTableName.getTableName();
		}
		return uniqueName;
	}

	private int writeCurrentCollectorsToMA58004(MADynamicMessageIF rsp,
			String[] statIds, String subscriptionName, DbTableName dbTableName, MABinaryOutputStream statsIdStream, MABinaryOutputStream dataStream)
			throws CdcException, IllegalArgumentException, IOException, IllegalAccessException, NotReadyException {

		// The number of distinct schemas behind the requested ids picks the path. With one schema
		// its collector writes all ids at once; with several, each id is handled on its own; with
		// none, nothing is written and 0 is returned.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		Set<MAStatisticSchema> statisticSchemas4statIds = registry.getStatisticSchema(statIds);
		if (statisticSchemas4statIds.size() == 1) {
			MAStatisticSchema statisticSchema = statisticSchemas4statIds.iterator().next();
			Class<? extends MonitorCollector> collectorClass = statisticSchema.getCollectorClass();
			MonitorCollector mostRecentCollector;
			// Two collector types are not taken from the schema cache: the enabled flag is built
			// on demand, and refresh collectors come from TableRefreshCollector by subscription.
			if (collectorClass == TableCollectEnabledCollector.class) {
				mostRecentCollector = collectTableCollectEnabledCollector(subscriptionName);
			} else if (collectorClass == TableRefreshCollector.class) {
				mostRecentCollector = TableRefreshCollector.getCollector(subscriptionName);
			} else {
				mostRecentCollector = statisticSchema.getMostRecentCollector(
						mostRecentCollectorKey(statisticSchema, subscriptionName, dbTableName));
			}
			// A missing collector means nothing has been collected yet. NotReadyException is
			// thrown before anything reaches either stream.
			if (mostRecentCollector == null) {
				NotReadyException cause = new NotReadyException();
				throw cause;
			} else {
				mostRecentCollector.validateStatIds(statIds);
				long timestamp = mostRecentCollector.getCollectionTime();
				// The data stream starts with the collector's timestamp, followed by whatever the
				// collector writes for the ids. The count it returns becomes the id count.
				dataStream.writeLong(timestamp);
				List<String> statsIds_list = Arrays.asList(statIds);
				return mostRecentCollector.writeMessageMA58004(statsIds_list, statsIdStream, dataStream);
			}
		} else if (statisticSchemas4statIds.size() > 1) {
			// With several schemas, only the first collector's timestamp is written, once, and it
			// covers all values. Each id is read from its own schema's cached collector, and each
			// collector still validates the full id list.
			long timestamp = 0L;
			int statIdsWrittenToStream = 0;
			for (String statId : statIds) {
				MAStatisticSchema statisticSchema = registry.getStatisticSchema(statId);
				MonitorCollector mostRecentCollector = statisticSchema.getMostRecentCollector(
						mostRecentCollectorKey(statisticSchema, subscriptionName, dbTableName));
				if (mostRecentCollector == null) {
					throw new NotReadyException();
				}
				mostRecentCollector.validateStatIds(statIds);
				if (timestamp == 0L) {
					timestamp = mostRecentCollector.getCollectionTime();
					dataStream.writeLong(timestamp);
				}
				statIdsWrittenToStream += mostRecentCollector.writeStatistic(statId, statsIdStream, dataStream);
			}
			return statIdsWrittenToStream;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the largest collection time across the subscription's historical tables for the
	 * given schemas. It returns 0 when the set is empty or no query returns rows. Every row's
	 * first column is compared, and one statement is reused for all the queries.
	 */
	public long getLatestTimestamp( String subscriptionName, Set<MAStatisticSchema> statisticSchemas) throws SQLException {
		long result = 0;
		Statement statement = statsConnection.createStatement();
		try {
			for (MAStatisticSchema statisticSchema : statisticSchemas) {
				String historicalTableName = statisticSchema.getHistoricalTableName(subscriptionName);
				String getLatestTimestampeSql = statisticSchema.generateMaxCollectionTimeQuery(historicalTableName);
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
					DbUtils.closeResultSet(rs);
				}
			}
		} finally {
			DbUtils.closeStatement(statement);
		}
		return result;
	}
	
	/**
	 * Gets the highest values of the specified statistics from the historical data since service
       start or since the most recent reset.
	 */
	public synchronized void queryHistoricalMaxTableStatistics(MADynamicMessageIF rsp, Origin origin, String subscriptionName, String[] statIds, String tableOwner, String tableName) throws SQLException, IOException {
		
		// Reads at most one row of stored maximums for one table. A missing maximums table and an
		// empty result both give zero samples and zero ids. Only fields 3 to 6 are set here.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

		ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);

		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.TABLE, origin);		

		int statIdCount = 0;
		int sampleCount = 0;
		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			// The table is located through the target database name the metadata manager returns
			// for the subscription, combined with the given owner and table name.
			String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
			DbTableName tName = DbTableName.getDbTableName(dbName, tableOwner, tableName);
			
			String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, tName);	
			Statement statement = statsConnection.createStatement();
			ResultSet rs = null;
			try {
				rs = statement.executeQuery(sql);
				if (rs.next()) {
					sampleCount = 1;
					// Values are read from column 1 onward, and the timestamp written before them
					// is the constant -1.
					statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1L, 1, rs);
				} else {
					sampleCount = 0;
				}
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(statement);
			}
		} else {
			sampleCount = 0;
		} 
		
	    rsp.putField(3, statIdCount);
	    rsp.putField(4, statIdsByteStream.toByteArray());
	    rsp.putField(5, sampleCount);
	    rsp.putField(6, byteStream.toByteArray());
		
    }
	/**
	 * Gets the highest values of the specified statistics from the historical data since service
       start or since the most recent reset.
	 */
	public synchronized void queryHistoricalMaxSubscriptionStatistics(MADynamicMessageIF rsp, Origin origin, String subscriptionName, DbTableName dbTableName, String[] statIds) throws SQLException, IOException {
		
		// Works like the table form, but uses the SUBSCRIPTION schema for the origin and passes
		// dbTableName unchanged to the statement generator.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

		ByteArrayOutputStream statIdsByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statIdsDataStream = new MABinaryOutputStream(statIdsByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);

		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, origin);
		
		int statIdCount = 0;
		int sampleCount = 0;
		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			String sql = statisticSchema.generateHistoricalMaxSelectStatement(statIds, subscriptionName, dbTableName);	
			
			Statement statement = statsConnection.createStatement();
			ResultSet rs = null;
			try {
				rs = statement.executeQuery(sql);
				if (rs.next()) {
					sampleCount = 1;
					statIdCount = writeRowToOutputStream(statIdsDataStream, dataStream, statIds, -1L, 1, rs);
				} else {
					sampleCount = 0;
				}
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(statement);
			}
		} else {
			sampleCount = 0;
		} 
		
	    rsp.putField(3, statIdCount);
	    rsp.putField(4, statIdsByteStream.toByteArray());
	    rsp.putField(5, sampleCount);
	    rsp.putField(6, byteStream.toByteArray());
		
    }
	
	/**
	 * Joins, with commas, the ids whose definition reports no historical data, and cuts off the
	 * trailing separator: ids A and B give "A, B". Returns null when every id supports history.
	 */
	private String checkHistoricalSupportedByStat(String[] statIds) {
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
	    StringBuilder b = new StringBuilder();
	    for (int i = 0; i < statIds.length; ++i) {
	        MAStatisticDefinition statDef = registry.getStatisticDefinition(statIds[i]);
	    	if (statDef.getHistoricalData() == HistoricalData.NOT_AVAILABLE) {
	    		b.append(statIds[i]).append(", ");
	    	}
	    }
	    if (b.length() > 0) {
	    	b.setLength(b.length() - 2);
	    	return b.toString();
	    } else {
	    	return null;
	    }
	    
	}
	
    /**
     * Returns a range of historical statistics data for a particular mapping group
     * or a particular mapping-group table. To limit the returned historical data
     * to the data since a previous requester last made a request, indicate the
     * timestamp at which that requester made the previous
     * request.
     */
	public synchronized void queryStatisticsRange(MADynamicMessageIF rsp, Origin origin, String subscriptionName, DbTableName dbTableName, String[] statIds, long beginTime, long endTime, int sampleCount ) throws SQLException, IOException, CdcException {
		// Rejects the whole request when any id lacks historical data, naming the offending ids in
		// the message.
		String nonHistoricalStats = checkHistoricalSupportedByStat(statIds);
		if (nonHistoricalStats != null) {
			throw new IllegalArgumentException(MessageFormat.format(TSUtils.getLocalizedString(ResourceKey.MonitorStatisticsDatabase_HistoricalDataNotSupported), nonHistoricalStats));
		}
		// A non-positive begin time is passed to Necessity.necessity as a failed condition,
		// together with the agent type derived from origin.
		if (beginTime <= 0L) {
			EventAgentType evtAgtType = origin == Origin.SOURCE ? EventAgentType.SOURCE : EventAgentType.TARGET;
			Necessity.necessity(beginTime > 0L, evtAgtType);
		}
		
		ByteArrayOutputStream statsIdByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statsIdDataStream = new MABinaryOutputStream(statsIdByteStream);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);
		
		Set<MAStatisticSchema> schemas4statIds = MAStatisticRegistry.getInstance().getStatisticSchema(statIds);

	    int samplesToSend = 0;

	    // The window is clipped to the stored data and to the present: it starts at the later of
	    // the earliest stored collection time and beginTime, and ends at the earlier of the clock
	    // and endTime.
	    long minCollectionTime = Math.max(getMinCollectionTime(schemas4statIds, subscriptionName, dbTableName), beginTime);
	    long maxCollectionTime = Math.min(Clock.currentTimeMillis(), endTime) ;
	    // The spacing between returned samples comes from the requested span, not the clipped one;
	    // 1,000 to 61,000 with sampleCount 6 gives 10,000. A sampleCount of zero makes this long
	    // division throw ArithmeticException.
	    long requestedInterval = (endTime - beginTime) / sampleCount; 
	    String sql = generateSelectStatement(statIds, schemas4statIds, minCollectionTime, maxCollectionTime, subscriptionName, dbTableName);
	    samplesToSend = writeResultSetToMA58004(rsp, minCollectionTime, maxCollectionTime, statIds, dbTableName, statsIdDataStream, dataStream, sql, requestedInterval);
	    
	    // Field 3, the id count, is set inside writeResultSetToMA58004 only when a row is written,
	    // so this method does not set it for an empty result.
	    rsp.putField(4, statsIdByteStream.toByteArray());
	    rsp.putField(5, samplesToSend);
	    rsp.putField(6, byteStream.toByteArray());
	    
    }
	
	/**
	 * A single schema builds its own statement. For several schemas a join is built by hand: one
	 * SELECT column per id, aliased to the id. Each table is limited to the collection window,
	 * table-context tables also to the owner and table name, and consecutive tables are tied by
	 * equal collectTime.
	 */
	private String generateSelectStatement(String[] statIds, Set<MAStatisticSchema> schemas4statIds, long minCollectionTime, long maxCollectionTime, String subscriptionName, DbTableName dbTableName) {
		
		if (schemas4statIds.size() == 1) {
			MAStatisticSchema statisticSchema = schemas4statIds.iterator().next();
			return statisticSchema.generateSelectStatement(statIds, minCollectionTime, maxCollectionTime, subscriptionName, dbTableName);
		} else {			
			MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
			
		    StringBuilder selectSql = new StringBuilder();
		    StringBuilder selectWhere = new StringBuilder("\nWHERE ");
		    if (statIds != null && statIds.length > 0) {
		    	// Generate a select column for each statistic
		        for (String statId : statIds) {
		            MAStatisticSchema statSchema = registry.getStatisticSchema(statId);
			        String statHistoricalTableName = statSchema.getHistoricalTableName(subscriptionName);
					
					// The first column is collectTime from the first id's table, so
					// writeRowToOutputStream reads the values from column 2 onward, in statIds
					// order.
					if (selectSql.length() == 0) {
				    	selectSql.append("SELECT ");
				    	selectSql.append("\"").append(statHistoricalTableName).append("\".collectTime");
					}
			    	selectSql.append(",\n ");
			    	selectSql.append("\"").append(statHistoricalTableName).append("\".\"").append(statId).append("\" as \"").append(statId).append("\"");
			    }
		    } else {
		    	// With an empty id list every column is selected, and the row writer, which loops
		    	// over the ids, then writes only timestamps.
		    	selectSql.append("SELECT *");
		    }
		    
		    selectSql.append("\nFROM ");
		    
		    boolean first = true;
		    StringBuilder collectTime = new StringBuilder();
		    String previousCollectTable = null;
		    // For tables A then B the statement reads SELECT ... FROM "A","B" WHERE
		    // "A".collectTime >= min AND "A".collectTime <= max AND "B".collectTime >= min AND
		    // "B".collectTime <= max AND "A".collectTime = "B".collectTime. The table order
		    // follows the set's iteration order.
		    for (MAStatisticSchema statSchema : schemas4statIds) {
	            String historicalTableName = statSchema.getHistoricalTableName(subscriptionName);
		    
				if (previousCollectTable != null) {
					collectTime.append(" AND\n ").append("\"").append(previousCollectTable).append("\".collectTime = \"").append(historicalTableName).append("\".collectTime ");
				}
				previousCollectTable = historicalTableName;
				
				selectSql.append("\"").append(historicalTableName).append("\",");
		    	if (!first) {
		    		selectWhere.append(" AND\n ");
		    	}
			    selectWhere.append("\"").append(historicalTableName).append("\".collectTime >= ").append(minCollectionTime).append(" AND \"")
			            .append(historicalTableName).append("\".collectTime <= ").append(maxCollectionTime);
			    if (statSchema.contextType == ContextObjectType.TABLE) {
			    	// quotes in the names are doubled so they stay inside the SQL literals
			    	selectWhere.append(" AND \"").append(historicalTableName).append("\".tableOwner = '").append(String.valueOf(dbTableName.getSchemaName()).replace("'", "''")).append("' AND \"").append(historicalTableName)
			    		.append("\".tableName = '").append(String.valueOf(dbTableName.getTableName()).replace("'", "''")).append("'");
			    }
			    first = false;
		    }

		    // Drops the comma after the last FROM table before the WHERE and join conditions are
		    // appended.
		    selectSql.setLength(selectSql.length() - 1);
		    selectSql.append(selectWhere.toString()).append(collectTime.toString());
		    
		    return selectSql.toString();
		}
	}

	/**
	 * Earliest collection time over the schemas. An empty set gives Long.MAX_VALUE, and after the
	 * Math.max in queryStatisticsRange the window then starts after it ends.
	 */
	private long getMinCollectionTime(Set<MAStatisticSchema> schemas4statIds, String subscriptionName, DbTableName tableName) throws SQLException {
		
		long result = Long.MAX_VALUE;
		for (MAStatisticSchema statisticSchema : schemas4statIds) {
			long schemaMinTime = statisticSchema.getMinCollectionTime(this, subscriptionName, tableName);
			if (schemaMinTime < result) {
				result = schemaMinTime;
			}
		}
		return result;
	}
	
	
    /**
     * Thins the rows to about one per requestedInterval. A row is kept when its time reaches
     * nextTimestamp, which then advances by the interval from its own previous value, not from the
     * row's time, and is capped at endTime.
     */
    private int writeResultSetToMA58004(MADynamicMessageIF rsp, long minCollectionTime, long endTime, String[] statIds, DbTableName dbTableName, MABinaryOutputStream statsIdStream, MABinaryOutputStream dataStream, String sql, long requestedInterval) throws SQLException, IOException {
    	
    	Statement statement = statsConnection.createStatement();
    	int samplesToSend = 0;
    	int statsIdCount = 0;
		ResultSet rs = null;
		
    	try {
			rs = statement.executeQuery(sql);
			// With minCollectionTime 1,000, an interval of 10,000 and rows at 1,000, 5,000,
			// 11,000, 12,000 and 21,500, the rows at 1,000, 11,000 and 21,500 are kept. The
			// thinning only gives this spacing when rows arrive in ascending collection time.
			long nextTimestamp = minCollectionTime;
			while (rs.next()) {
				long collectionTime = rs.getLong(1);
				if (collectionTime >= nextTimestamp) {
					samplesToSend++;
					nextTimestamp += requestedInterval;
					if (nextTimestamp > endTime) {
						nextTimestamp = endTime;
					}
					
					// Ids are written once, with the first kept row, and field 3 is set from that
					// count; later rows add only their values.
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
	 * Writes the timestamp, then one value per id in statIds order, reading consecutive columns
	 * from columnIndex onward. When the id stream is not null, it gets each id's integer id in the
	 * same order. The ids are counted and returned even when the id stream is null.
	 */
	private int writeRowToOutputStream(MABinaryOutputStream statIdstream, MABinaryOutputStream dataStream, String[] statIds, long timestamp, int columnIndex, ResultSet rs) throws IOException, SQLException {
		dataStream.writeLong(timestamp);

		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

		int statIdCount = 0;
		
		for (String statId : statIds) {
			MAStatisticDefinition definition = registry.getStatisticDefinition(statId);
			int intID = definition.getIntID();
			switch (definition.getDataType()) {
			case BYTE :
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.write(rs.getInt(columnIndex));
				break;
			case INTEGER :
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeInt(rs.getInt(columnIndex));
				break;
			case LONG :
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeLong(rs.getLong(columnIndex));
				break;
			case STRING :
				if (statIdstream != null) statIdstream.writeInt(intID);
				statIdCount++;
				dataStream.writeZeroTerminatedString(rs.getString(columnIndex));
				break;
			// Any other data type stops the write with NecessityException, leaving both streams
			// partly written.
			default :
				throw new NecessityException("Unsupported MAStatisticDefinition data type: " + definition.getDataType().toString());
			}
			columnIndex++;
		}
		return statIdCount;
	}
	
	/**
	 * Returns 1 if the given subscription has an entry in the mapping groups table, 0 otherwise.
	 */
	public synchronized byte getTableStatisticsRunning(String subscriptionName, Origin origin) {
		// SQL errors are traced and reported as 0, the same answer as no group row.
		PreparedStatement statement = null;

		try {
			statement = statsConnection.prepareStatement("select count(*) from DASHBOARD.\"IBMREPL_MAPPING_GROUPS\" where NAME = ?");
			statement.setString(1, subscriptionName);
	    	ResultSet rs = statement.executeQuery();
	    	if (rs.next() && rs.getInt(1) > 0) {
	    		return 1;
	    	} else {
	    		return 0;
	    	}
		} catch (SQLException e) {
			Trace.traceAlways(e);
		} finally { 
			DbUtils.closeStatement(statement);
		}
		return 0;
	}

	/**
	 * Always returns an empty list.
	 */
	public synchronized List<DbTableName> getTableStatistics(String subscriptionName, Origin origin) {
		return new ArrayList<DbTableName>();
	}
	
	/**
	 * Does nothing.
	 */
	public synchronized void setTableStatisticsRunning (boolean running, String subscriptionName, DbTableName[] tableNames, Origin agentType) throws SQLException {
		
	} 
	
	/**
	 * Resets the highest metric values for the specified statistics.
	 */
	public synchronized void resetMaxValues(Origin agtType, String subscriptionName, DbTableName tableName, String[] statIds) throws SQLException, IllegalArgumentException, IllegalAccessException {
		
		// Resolves the SUBSCRIPTION schema for the origin and does nothing when its maximums table
		// does not exist. Otherwise the schema resets the stored maximums for the ids over the
		// shared connection.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();

		MAStatisticSchema statisticSchema = registry.getStatisticSchema(ContextObjectType.SUBSCRIPTION, agtType);		

		if (tableExists(statisticSchema.getHistoricalMaxTableName())) {
			
			statisticSchema.resetHistoricalMaxValues(statsConnection, subscriptionName, statIds);
			
			
		}
	}

    /**
     * Returns a list of names of all subscriptions for which statistics have been collected.
     *
     * @throws SQLException 
     */
	public synchronized String[] getAllSubscriptionNames(boolean inclusive) throws SQLException {
		
		// Names come only from the mapping-group table and are deduplicated through a set, so
		// their order is undefined. A missing table gives an empty array.
		Set<String> namesSet = new HashSet<String>();
		if (tableExists(MGS_TABLE_NAME)) {
			Statement st = statsConnection.createStatement();
			String sql = "select NAME from DASHBOARD.\"" + MGS_TABLE_NAME + "\"";
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				namesSet.add(rs.getString(1));
			}
		}
		return namesSet.toArray(new String[namesSet.size()]);
	}
	/**
	 * Looks up the upper-cased name in SYS.SYSUSERS. When it is absent, the method creates the
	 * user with the name as given and the password from StatsDatabaseManager. The return value
	 * says whether the user existed before the call.
	 */
	private boolean statsUserExists( String statsUser) throws SQLException {

		PreparedStatement stmtUser = statsConnection.prepareStatement("select username from sys.sysusers where username=?");
		boolean userExists = false;
		ResultSet rs = null;
		stmtUser.setString(1, statsUser.toUpperCase());
		rs = stmtUser.executeQuery();
		if (rs.next()) {
			userExists = true;
		}
		rs.close();
		stmtUser.close();

		if (!userExists) {

			String statsPasswd = StatsDatabaseManager.getStatsDBPassword();
			PreparedStatement stmtCreateUsr = statsConnection.prepareStatement("call syscs_util.syscs_create_user(?, ?)");
			stmtCreateUsr.setString(1, statsUser);
			stmtCreateUsr.setString(2, statsPasswd);

			stmtCreateUsr.execute();
			stmtCreateUsr.close();
		}
		return userExists;
	}
}
