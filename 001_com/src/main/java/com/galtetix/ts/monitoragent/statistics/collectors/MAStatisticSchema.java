package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.statistics.MAStatisticDefinition;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.SourceSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.collectors.netezzadr.TargetSubscriptionDetailCollectorForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.DataType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.ValueFormat;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Meta data about statistic collectors and corresponding database tables and columns of historical information.
 * 
 */
public class MAStatisticSchema {
	/**
	 * Width of the historicalTableName key column in the history max table. Historical table names
	 * must fit within it.
	 */
	public static final int LEN_SUBSCRIPTION = 130;

	private static final String SQL_RENAME_TABLE = "ALTER TABLE \"{0}\" RENAME TO \"{1}\"";

	private static final String SQL_DROP_TABLE = "DROP TABLE \"{0}\"";

	public final ContextObjectType contextType;

	private final SubscriptionRole role;

	private final Class<? extends MonitorCollector> collectorClass;

	// derived from constructor parameters
	private final String historicalTableNameFormat;

	// map of historical table name to MA collector data for the maximum of
	// discrete values and cumulative rates.
	public final Map<String, MonitorCollector> historicalTableName2historicalMax;

	// map of historical table name to MA collector data for the latest sample
	// of discrete values and
	// the cumulative rate calculated from the previous sample within the
	// execution of the Monitor
	// Agent
	public final Map<String, MonitorCollector> historicalTableName2mostRecent;

	/**
	 * Constructor for an MAStatisticSchema
	 * 
	 * @param collectorClass
	 * @param contextType
	 * @param role
	 */
	public MAStatisticSchema(Class<? extends MonitorCollector> collectorClass, ContextObjectType contextType, SubscriptionRole role) {
		this.historicalTableName2historicalMax = new HashMap<String, MonitorCollector>();
		this.historicalTableName2mostRecent = new HashMap<String, MonitorCollector>();
		this.collectorClass = collectorClass;
		this.contextType = contextType;
		this.role = role;
		String format = null;
		// The format gets the subscription name via MessageFormat, for example "{0}/source/table"
		// with SUB1 gives "SUB1/source/table". "datastore" has no placeholder, so every entry maps
		// to the same table. Collector classes not listed leave the format null and have no
		// historical table. The NetezzaDR collectors share the table names of the plain
		// subscription collectors.
		if (collectorClass == DataStoreCollector.class) {
			format = "datastore";
		} else if ((collectorClass == SourceSubscriptionDetailCollector.class)
				|| (collectorClass == SourceSubscriptionDetailCollectorForNetezzaDR.class)) {
			format = "{0}/source";
		} else if ((collectorClass == TargetSubscriptionDetailCollector.class)
				|| (collectorClass == TargetSubscriptionDetailCollectorForNetezzaDR.class)) {
			format = "{0}/target";
		} else if (collectorClass == SourceTableCollector.class) {
			format = "{0}/source/table";
		} else if (collectorClass == TargetTableCollector.class) {
			format = "{0}/target/table";
		}
		this.historicalTableNameFormat = format;
	}

	/**
	 * Ordered by StringIdComparator. Every generated column list and every parameter binding walks
	 * the statistics in this order, so they line up.
	 */
	private final SortedMap<String, MAStatisticDefinition> statistics = new TreeMap<String, MAStatisticDefinition>(new StringIdComparator());

	public void addStatistic(MAStatisticDefinition definition) {
		String id = definition.getNameID();
		statistics.put(id, definition);
		// The definition is also registered globally under its id. A second definition with the
		// same id replaces the first one in this schema.
		MAStatisticRegistry.addId2Schema(id, this);
	}

	public SortedMap<String, MAStatisticDefinition> getAllStatistics() {
		// This is a read-only view that still reflects statistics added later.
		return Collections.unmodifiableSortedMap(this.statistics);
	}

	public Set<MAStatisticDefinition> getHistoricalStatistics() {
		// Keeps the id order of the sorted map.
		Set<MAStatisticDefinition> historicalStatistics = new LinkedHashSet<MAStatisticDefinition>();
		for (Map.Entry<String, MAStatisticDefinition> entry : statistics.entrySet()) {
			MAStatisticDefinition definition = entry.getValue();
			if (definition.getHistoricalData() == HistoricalData.AVAILABLE) {
				historicalStatistics.add(definition);
			}
		}
		return historicalStatistics;
	}

	/**
	 * Generate "create table" SQL for a historical table
	 * 
	 * @param historicalTableName
	 * @return
	 */
	public String generateCreateStatement(String historicalTableName) {
		StringBuilder createTemplate = new StringBuilder("create table \"").append(historicalTableName).append("\" ( \n")
				.append(" collectTime bigint not null, \n").append(" interval integer not null");

		// Table rows are keyed by owner and name as well, so several tables can share one
		// collectTime.
		if (contextType == ContextObjectType.TABLE) {
			createTemplate.append(", \n tableOwner varchar(").append(128)
					.append(") not null,\n").append(" tableName varchar(").append(128)
					.append(") not null");
		}

		// The historical table holds every value format. The max table only holds CUMULATIVE and
		// DISCRETE.
		EnumSet<ValueFormat> allFormats = EnumSet.allOf(ValueFormat.class);
		iterateStatsForCreateStatement(createTemplate, allFormats);

		// create primary key
		if (contextType == ContextObjectType.TABLE) {
			createTemplate.append(",\n constraint \"").append(historicalTableName).append("_pk\" primary key (collectTime, tableOwner, tableName) \n")
					.append(") ORGANIZATION INDEX");
		} else {
			createTemplate.append(",\n constraint \"").append(historicalTableName).append("_pk\" primary key (collectTime) \n").append(") ORGANIZATION INDEX");
		}
		return createTemplate.toString();
	}

	/**
	 * Generate "update" SQL for a historical table. The table name is left as the placeholder {0}.
	 * 
	 * @param historicalTableName
	 * @return
	 */
	public String generateUpdateStatement(String historicalTableName) {
		// The placeholders bind collectTime, interval, each historical statistic in id order, and
		// finally collectTime again for the where clause. With two statistics that is five
		// parameters.
		StringBuilder updateTemplate = new StringBuilder("update \"{0}\" set (collectTime,interval");

		StringBuilder valuesTemplate = new StringBuilder("\n = values(?,?");

		for (MAStatisticDefinition definition : getAllStatistics().values()) {
			if (definition.getHistoricalData() == HistoricalData.AVAILABLE) {
				String statNameId = definition.getNameID();
				updateTemplate.append(",\"").append(statNameId).append('"');
				valuesTemplate.append(",?");
			}
		}
		updateTemplate.append(")").append(valuesTemplate.toString()).append(") where collectTime = ?");
		return updateTemplate.toString();
	}

	/**
	 * Generate "insert into table" SQL for a historical table
	 * 
	 * @param historicalTableName
	 * @return
	 */
	public String generateInsertStatement(String historicalTableName) {
		// There is no column list, so placeholders bind positionally in creation order:
		// collectTime, interval, then tableOwner and tableName for tables, then historical
		// statistics in id order.
		StringBuilder insertTemplate = new StringBuilder("insert into \"").append(historicalTableName).append("\" values (?,?");
		if (contextType == ContextObjectType.TABLE) {
			insertTemplate.append(",?,?");
		}

		for (MAStatisticDefinition definition : getAllStatistics().values()) {
			if (definition.getHistoricalData() == HistoricalData.AVAILABLE) {
				insertTemplate.append(",?");
			}
		}
		insertTemplate.append(")");
		return insertTemplate.toString();
	}

	/**
	 * Generate a select statement for a history table.
	 * 
	 * @param statsIds
	 *            ids of the statistics columns to select after collectTime; all columns are selected if null or empty
	 * @param beginTime
	 * @param endTime
	 * @param subscriptionName
	 * @param dbTableName
	 *            restricts the rows to this table if not null
	 * @return
	 */
	public String generateSelectStatement(String[] statsIds, long beginTime, long endTime, String subscriptionName, DbTableName dbTableName) {
		StringBuilder buf = new StringBuilder();
		if ((statsIds != null) && statsIds.length > 0) {
			// select only the requested statistics
			buf.append("SELECT collectTime");
			// collectTime is always the first selected column, ahead of the requested statistics.
			for (String statId : statsIds) {
				buf.append(",\"").append(statId).append('"');
			}
		} else {
			// get all statistics
			buf.append("SELECT *");
		}
		String historicalTableName = getHistoricalTableName(subscriptionName);
		// Both bounds are inclusive.
		buf.append(" from \"").append(historicalTableName).append("\" where collectTime >= ").append(beginTime).append(" and collectTime <= ").append(endTime);
		if (dbTableName != null) {
			// Owner and name are embedded as literals with single quotes doubled.
			buf.append(" and  tableOwner ='").append(escapeLiteral(dbTableName.getSchemaName())).append("'").append(" and  tableName ='")
					.append(escapeLiteral(dbTableName.getTableName())).append("'");
		}
		buf.append(" order by collectTime");
		return buf.toString();
	}

	/**
	 * Get the historical table name for a subscription. The format is derived from the collector class, for example "{0}/source" or
	 * "{0}/target/table", and "datastore" for DataStore statistics.
	 * 
	 * @param entryName
	 * @return the table name, or null if this schema has no historical table
	 */
	public String getHistoricalTableName(String entryName) {
		if (historicalTableNameFormat != null) {
			return MessageFormat.format(historicalTableNameFormat, entryName);
		} else {
			return null;
		}
	}

	public String getHistoricalMaxTableName() {
		// One max table per collector class, named by its simple class name. All subscriptions of
		// this schema share it and are told apart by historicalTableName.
		return getCollectorClass().getSimpleName();
	}

	/**
	 * Adds one column per historical statistic whose value format is in validValueFormat. A
	 * maxOccurs of 1 gives a scalar column of the definition's SQL type, or no column if that type
	 * is null. A maxOccurs above 1 gives a binary column. Anything below 1 throws.
	 */
	protected void iterateStatsForCreateStatement(StringBuilder template, EnumSet<ValueFormat> validValueFormat) {
		for (MAStatisticDefinition definition : getAllStatistics().values()) {
			ValueFormat valueFormat = definition.getValueFormat();
			if (definition.getHistoricalData() != HistoricalData.AVAILABLE || !validValueFormat.contains(valueFormat)) {
				continue;
			}
			String statNameId = definition.getNameID();
			String sqlTypeName = definition.getSQLType();
			int maxOccurs = definition.getMaxOccurs();

			if (maxOccurs == 1) { // single value
				if (sqlTypeName == null) {
					// no SQL type, no column
				} else {
					template.append(",\n ");
					template.append('"').append(statNameId).append("\" ");
					template.append(sqlTypeName);
					template.append(" not null");
				}
			} else if (maxOccurs > 1) {
				// For example, 8 binary bytes per element and maxOccurs 4 give binary(32).
				int bytesNeeded = definition.getDataType().getBinaryBytes() * maxOccurs;
				template.append(",\n \"").append(statNameId).append("\" ").append("binary(").append(bytesNeeded).append(") not null");
			} else {
				throw new NecessityException(
						"Unsupported value of maxOccurs=\"" + maxOccurs + "\" for historical statistic " + definition.getStatPrettyName());
			}
		}
	}

	/**
	 * Generate "Create Table" statement for data from the MaxHistoricalCollector.
	 * 
	 * @return
	 */
	public String generateHistoricalMaxCreateStatement() {
		String historicalMaxTableName = getHistoricalMaxTableName();
		StringBuilder createTemplate = new StringBuilder().append("create table \"").append(historicalMaxTableName).append("\" ( \n");
		createTemplate.append(" historicalTableName varchar(").append(LEN_SUBSCRIPTION).append(") not null,\n").append(" latestTimestamp bigint not null");

		if (contextType == ContextObjectType.TABLE) {
			int ownerWidth = 128;
			int tableNameWidth = 128;
			createTemplate.append(",\n tableOwner varchar(").append(ownerWidth).append(") not null,\n").append(" tableName varchar(").append(tableNameWidth)
					.append(") not null");
		}

		// Only formats that have a maximum get a column in the max table.
		EnumSet<ValueFormat> formats = EnumSet.of(ValueFormat.CUMULATIVE, ValueFormat.DISCRETE);
		iterateStatsForCreateStatement(createTemplate, formats);

		// create primary key
		if (contextType == ContextObjectType.TABLE) {
			// One max row per historical table, and per source or target table in table contexts.
			createTemplate.append(",\n constraint \"").append(historicalMaxTableName).append("_pk\" primary key (historicalTableName,tableOwner,tableName) \n")
					.append(") ORGANIZATION INDEX");
		} else {
			createTemplate.append(",\n constraint \"").append(historicalMaxTableName).append("_pk\" primary key (historicalTableName) \n").append(") ORGANIZATION INDEX");
		}

		return createTemplate.toString();

	}

	/**
	 * Insert data from the historical max collector
	 * 
	 * @return
	 */
	public String generateHistoricalMaxInsertStatement() {
		// Statistic columns are appended to the column list before the key columns, while the key
		// placeholders are emitted first. Only the number of placeholders matters, so binding
		// order is latestTimestamp, statistics in id order, historicalTableName, then tableOwner
		// and tableName. For example, with stats 1 and 2 in a subscription context this gives:
		// insert into "X" (latestTimestamp,"1","2",historicalTableName) values (?,?,?,?).
		StringBuilder insertTemplate = new StringBuilder().append("insert into \"").append(getHistoricalMaxTableName()).append("\" (latestTimestamp");

		StringBuilder valuesTemplate = new StringBuilder();
		if (contextType == ContextObjectType.TABLE) {
			valuesTemplate.append(",historicalTableName,tableOwner,tableName) values (?,?,?,?");
		} else {
			valuesTemplate.append(",historicalTableName) values (?,?");
		}

		for (MAStatisticDefinition definition : getAllStatistics().values()) {
			ValueFormat valueFormat = definition.getValueFormat();
			if (definition.getHistoricalData() != HistoricalData.AVAILABLE || (valueFormat != ValueFormat.CUMULATIVE && valueFormat != ValueFormat.DISCRETE)) {
				continue;
			}
			String statNameId = definition.getNameID();
			String sqlTypeName = definition.getSQLType();
			// Matches the create statement, where a scalar statistic without an SQL type has no
			// column.
			if (sqlTypeName == null) {
				continue;
			}
			insertTemplate.append(",\"").append(statNameId).append('"');
			valuesTemplate.append(",?");
		}
		insertTemplate.append(valuesTemplate.toString()).append(')');
		return insertTemplate.toString();
	}

	/**
	 * Extract a subscription name from a historical table name
	 * 
	 * @param uniqueCompositeName
	 *            historical table name of the form {subname}/...
	 * @return the part before the first '/', or null if this schema is not for a source or target subscription or table
	 */
	public String extractSubscriptionName(String uniqueCompositeName) {
		switch (this.contextType) {
		case SUBSCRIPTION:
			switch (this.role) {
			case SOURCE:
			case TARGET:
				// Returns the text before the first '/', for example "SUB1/source/table" gives
				// "SUB1". A name without '/' throws StringIndexOutOfBoundsException.
				return uniqueCompositeName.substring(0, uniqueCompositeName.indexOf('/'));
			default:
				return null;
			}
		case TABLE:
			switch (this.role) {
			case SOURCE:
			case TARGET:
				return uniqueCompositeName.substring(0, uniqueCompositeName.indexOf('/'));
			default:
				return null;
			}
		default:
			break;
		}
		return null;
	}

	/**
	 * Get a max collector from the cache.
	 * 
	 * @param uniqueName
	 * @return
	 */
	public MonitorCollector getHistoricalMaxCollector(String uniqueName) {
		// Reads the max cache. getMostRecentCollector and getPreviousCollector both read the most
		// recent cache.
		return this.historicalTableName2historicalMax.get(uniqueName);
	}

	public MonitorCollector getMostRecentCollector(String uniqueName) {
		return this.historicalTableName2mostRecent.get(uniqueName);
	}

	/**
	 * Set max collector to the cache
	 * 
	 * @param uniqueName
	 * @param maxCollector
	 */
	public void setHistoricalMaxCollector(String uniqueName, MonitorCollector maxCollector) {
		this.historicalTableName2historicalMax.put(uniqueName, maxCollector);
	}

	/**
	 * Get the most recent collector from the cache
	 * 
	 * @param uniqueName
	 * @return
	 */
	public MonitorCollector getPreviousCollector(String uniqueName) {
		return this.historicalTableName2mostRecent.get(uniqueName);
	}

	/**
	 * Set the most recent collector to the cache
	 * 
	 * @param collector
	 * @param uniqueName
	 */
	public void setAsPreviousCollector(MonitorCollector collector, String uniqueName) {
		this.historicalTableName2mostRecent.put(uniqueName, collector);
	}

	/**
	 * Generate "select" statement for data from the MaxHistoricalCollector. Optionally select statistics specified by their ids.
	 * 
	 * @param statIds
	 *            restricts the columns to the statistics specified by these statistics ids
	 * @param subscriptionName
	 * @param dbTableName
	 *            table owner and name, used for table contexts
	 * @return sql statement
	 */
	public String generateHistoricalMaxSelectStatement(String[] statIds, String subscriptionName, DbTableName dbTableName) {
		StringBuilder selectTemplate = new StringBuilder("select ");
		if ((statIds != null) && statIds.length > 0) {
			String statId = statIds[0];
			selectTemplate.append('"').append(statId).append('"');
			for (int i = 1; i < statIds.length; i++) {
				selectTemplate.append(",\"").append(statIds[i]).append('"');
			}
		}

		String historicalMaxTableName = getHistoricalMaxTableName();
		String historicalTableName = getHistoricalTableName(subscriptionName);
		selectTemplate.append(" from \"").append(historicalMaxTableName).append("\" where historicalTableName = '").append(escapeLiteral(historicalTableName))
				.append('\'');

		// dbTableName must be non-null for table contexts.
		if (this.contextType == ContextObjectType.TABLE) {
			selectTemplate.append(" and tableOwner ='").append(escapeLiteral(dbTableName.getSchemaName())).append("' and tableName ='")
					.append(escapeLiteral(dbTableName.getTableName())).append("'");
		}

		return selectTemplate.toString();
	}

	public String generateHistoricalMaxUpdateStatement() {
		String historicalMaxTableName = getHistoricalMaxTableName();
		StringBuilder updateTemplate = new StringBuilder("update \"").append(historicalMaxTableName).append("\" set (latestTimestamp");

		StringBuilder valuesTemplate = new StringBuilder("\n = values(?");

		for (MAStatisticDefinition definition : getAllStatistics().values()) {
			ValueFormat valueFormat = definition.getValueFormat();
			DataType dataType = definition.getDataType();
			// Only LONG and INTEGER statistics are listed, because processHistoricalMaxiumumFields
			// binds values only for those types. The placeholder count has to stay in step with
			// it.
			if (HistoricalData.AVAILABLE == definition.getHistoricalData() && (valueFormat == ValueFormat.DISCRETE || valueFormat == ValueFormat.CUMULATIVE)
					&& (dataType == DataType.LONG || dataType == DataType.INTEGER)) {
				String statNameId = definition.getNameID();
				updateTemplate.append(",\"").append(statNameId).append('"');
				valuesTemplate.append(",?");
			}
		}
		if (this.contextType == ContextObjectType.TABLE) {
			updateTemplate.append(")").append(valuesTemplate.toString()).append(") where historicalTableName = ? AND tableOwner = ? AND tableName = ?");
		} else {
			updateTemplate.append(")").append(valuesTemplate.toString()).append(") where historicalTableName = ?");
		}
		return updateTemplate.toString();
	}

	/**
	 * Count the rows in a table. This might be a history table or the history max table
	 * 
	 * @param connection
	 * @param historicalTableName
	 * @return the row count, or -1 if the query returned no row
	 * @throws SQLException
	 */
	public int countTableRows(Connection connection, String historicalTableName) throws SQLException {
		String countRowsSQL = "SELECT count(*) from \"" + historicalTableName + "\"";
		Statement statement = null;
		ResultSet resultSet = null;
		int rowCount;
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery(countRowsSQL);
			// count(*) returns a row even for an empty table, giving 0. -1 only results when no
			// row comes back at all.
			if (resultSet.next()) {
				rowCount = resultSet.getInt(1);
			} else {
				rowCount = -1;
			}
		} finally {
			DbUtils.closeResultSet(resultSet);
			DbUtils.closeStatement(statement);
		}

		return rowCount;
	}

	/**
	 * Move the cached collectors of a subscription to the historical table name of its new subscription name.
	 * 
	 * @param oldSubName
	 * @param newSubName
	 */
	public void renameSubscriptionInMemory(String oldSubName, String newSubName) {
		String oldTableName = getHistoricalTableName(oldSubName);
		String newTableName = getHistoricalTableName(newSubName);

		MonitorCollector monitorCollector = this.historicalTableName2historicalMax.remove(oldTableName);
		if (monitorCollector != null) {
			this.historicalTableName2historicalMax.put(newTableName, monitorCollector);
		}
		monitorCollector = this.historicalTableName2mostRecent.remove(oldTableName);
		if (monitorCollector != null) {
			this.historicalTableName2mostRecent.put(newTableName, monitorCollector);
		}

	}

	/**
	 * Rename the historical table of a subscription and update the references to it in the history max table and the subscription table
	 * statistics.
	 * 
	 * @param db
	 * @param oldSubName
	 * @param newSubName
	 * @throws SQLException
	 */
	public void renameSubscriptionInDatabase(StatisticsDatabase db, String oldSubName, String newSubName) throws SQLException {
		String oldTableName = getHistoricalTableName(oldSubName);
		String newTableName = getHistoricalTableName(newSubName);

		Statement renameTableStmt = null;
		PreparedStatement statement = null;
		try {
			if (db != null) {
				// Nothing is renamed unless the old historical table exists. Commit is left to the
				// connection.
				if (db.tableExists(oldTableName)) {
					Connection connection = db.getConnection();
					renameTableStmt = connection.createStatement();
					String renameTableSQL = MessageFormat.format(SQL_RENAME_TABLE, oldTableName, newTableName);
					renameTableStmt.execute(renameTableSQL);

					// Closed right away because the finally block closes the variable only once,
					// and the next statements reuse their own variable.
					renameTableStmt.close();

					String renameSql = "update \"" + this.getHistoricalMaxTableName() + "\" set historicalTableName = ? where historicalTableName = ?";
					statement = connection.prepareStatement(renameSql);
					statement.setString(1, newTableName);
					statement.setString(2, oldTableName);
					statement.executeUpdate();
					// Closed before statement is reassigned to the next update, so only the last
					// one is left for the finally block.
					statement.close();

					// This table is keyed by subscription name, not by historical table name.
					String renameCollectTableStatistics = "update \"subscription_table_statistics\" set subscriptionName = ? where subscriptionName = ?";
					statement = connection.prepareStatement(renameCollectTableStatistics);
					statement.setString(1, newSubName);
					statement.setString(2, oldSubName);
					statement.executeUpdate();

				}
			}
		} finally {
			DbUtils.closeStatement(renameTableStmt);
			DbUtils.closeStatement(statement);
		}

	}

	public void createTables(StatisticsDatabase db, String historicalTableName) throws SQLException {
		Connection connection = db.getConnection();
		Statement statement = null;
		try {
			statement = connection.createStatement();

			// The max table is created only together with a missing historical table. Commit
			// happens only when DDL was issued.
			if (!db.tableExists(historicalTableName)) {
				String historicalMaxTableName = getHistoricalMaxTableName();
				if (!db.tableExists(historicalMaxTableName)) {
					// create max table
					String createMaxHistoric = generateHistoricalMaxCreateStatement();
					statement.executeUpdate(createMaxHistoric);
				}

				// create historical table
				String createSql = generateCreateStatement(historicalTableName);
				statement.executeUpdate(createSql);
				connection.commit();
			}
		} finally {
			DbUtils.closeStatement(statement);
		}
	}

	public void deleteTables(StatisticsDatabase db, String historicalTableName, SubscriptionRole role, boolean dropMaxTable) throws SQLException {
		Connection connection = db.getConnection();
		Statement statement = null;
		try {
			statement = connection.createStatement();
			// Delete the historical table.
			if (db.tableExists(historicalTableName)) {
				String deleteTableSQL = MessageFormat.format(SQL_DROP_TABLE, historicalTableName);
				statement.execute(deleteTableSQL);
			}

			String historicalMaxTableName = getHistoricalMaxTableName();
			if (db.tableExists(historicalMaxTableName)) {
				// Dropping removes the shared max table for every subscription of this schema.
				if (dropMaxTable) {
					String deleteTableSQL = MessageFormat.format(SQL_DROP_TABLE, historicalMaxTableName);
					statement.execute(deleteTableSQL);
				} else {
					String deleteSql = "delete from \"" + historicalMaxTableName + "\" where historicalTableName = ?";
					int rowCount;
					PreparedStatement deleteStatement = connection.prepareStatement(deleteSql);
					try {
						deleteStatement.setString(1, historicalTableName);
						rowCount = deleteStatement.executeUpdate();
					} finally {
						DbUtils.closeStatement(deleteStatement);
					}
					EventAgentType eventAgentType = EventAgentType.forSubscriptionRole(role);
					LocalizableString cause = new LocalizableString(ResourceKey.StringKey, "rowCount <= 1");
					// More than one deleted row is reported through Assumption; the delete itself
					// is not undone.
					Assumption.logAssumption(rowCount <= 1, cause, eventAgentType, historicalTableName);
				}
			}
		} finally {
			DbUtils.closeStatement(statement);
		}
	}

	/**
	 * Delete the historical table of a subscription, its row in the history max table and its cached most recent statistics
	 * 
	 * @param db
	 * @param subName
	 * @param role
	 * @param dropHistoryTable
	 * @throws SQLException
	 */
	public void deleteSubscription(StatisticsDatabase db, String subName, SubscriptionRole role, boolean dropHistoryTable) throws SQLException {
		String historicalTableName = getHistoricalTableName(subName);
		// Always keeps the shared max table and deletes only this subscription's row in it.
		deleteTables(db, historicalTableName, role, false);
		removeMostRecentStatisticsForSub(subName);
	}

	/**
	 * Remove the cached most recent collectors for a subscription.
	 * 
	 * @param subName
	 */
	public void removeMostRecentStatisticsForSub(String subName) {
		Iterator<String> iter = historicalTableName2mostRecent.keySet().iterator();
		// The trailing '/' keeps "SUB1" from matching keys of "SUB10/source".
		String collectorName = subName + "/";
		while (iter.hasNext()) {
			String key = iter.next();
			if (key.indexOf(collectorName) == 0) {
				// Removing through the iterator avoids ConcurrentModificationException.
				iter.remove();
			}
		}
	}

	/**
	 * Process maximums for fields in the input prepared statement object
	 * 
	 * @param currentCollector
	 * @param previous
	 * @param historicalMax
	 * @param statement
	 * @param column
	 * @return
	 * @throws NecessityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	protected int processHistoricalMaxiumumFields(MonitorCollector currentCollector, MonitorCollector previous, MonitorCollector historicalMax,
			PreparedStatement statement, int column) throws IllegalArgumentException, IllegalAccessException, SQLException {
		// Binds one value per historical statistic of the collector, starting at the given
		// parameter index, and returns the next free index. Fields come in the order of
		// getMAStatisticHistoricalFields, which must match the column order of the max insert and
		// update statements. CUMULATIVE statistics contribute their highest rate and DISCRETE
		// statistics their highest value. OTHER statistics, and DISCRETE ones that are neither
		// LONG nor INTEGER, bind nothing. Scalar maximums are written back into historicalMax;
		// array maximums are changed in place in the array held by historicalMax.
		MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
		SortedSet<Field> historicalFields = currentCollector.getMAStatisticHistoricalFields();

		for (Field field : historicalFields) {
			Statistic annotation = field.getAnnotation(Statistic.class);
			String statId = annotation.id();
			MAStatisticDefinition definition = registry.getStatisticDefinition(statId);
			ValueFormat valueFormat = definition.getValueFormat();
			switch (valueFormat) {
			case CUMULATIVE: // calculate a rate value
				DataType dataType = definition.getDataType();
				switch (dataType) {
				case LONG:
					long curValue;
					long prevValue;
					int maxOccurs = definition.getMaxOccurs();
					long difference;
					if (maxOccurs <= 0) {
						throw new NecessityException("Monitoring statistic " + definition.getNameID() + ": maxOccurs must be strictly positive for historical array data");
					} else if (field.getType().isArray() && (maxOccurs > 1)) {
						// the current statistic is an array and the
						// current maximum values will also be an array
						long[] curValArray = (long[]) field.get(currentCollector);
						long[] prevValArray = (long[]) field.get(previous);
						long[] maxRateArray = (long[]) field.get(historicalMax);
						// Checked only when assertions are enabled. Otherwise a shorter array
						// fails in the loop with ArrayIndexOutOfBoundsException.
						assert curValArray.length == maxOccurs && prevValArray.length == maxOccurs && maxRateArray.length == maxOccurs;
						for (int i = 0; i < maxOccurs; i++) {
							curValue = curValArray[i];
							prevValue = prevValArray[i];
							difference = (curValue - prevValue);
							// Rate per unit of interval, using integer division. For example
							// cur=1000, prev=400 and interval=60 give 600/60 = 10. An interval of
							// 0 throws ArithmeticException. A counter that went down gives a
							// negative rate, which only replaces the maximum if the stored maximum
							// is even lower.
							long rate = difference / currentCollector.getInterval();
							long maxRate = maxRateArray[i];
							if (rate > maxRate) {
								// store the new maximum in the array.
								maxRateArray[i] = rate;
							}
						}
						// move the latest max values into the prepared
						// statement column as a serialized array.
						ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxOccurs * Long.BYTES);
						for (int i = 0; i < maxOccurs; i++) {
							decoder.putLong(maxRateArray[i]);
						}
						statement.setBytes(column, decoder.array());
						column++;
					} else if ((maxOccurs == 1) && !field.getType().isArray()) {
						curValue = field.getLong(currentCollector);
						prevValue = field.getLong(previous);
						difference = (curValue - prevValue);
						long rate = difference / currentCollector.getInterval();
						long maxRate = field.getLong(historicalMax);
						if (rate > maxRate) {
							field.set(historicalMax, rate);
							statement.setLong(column, rate);
						} else {
							statement.setLong(column, maxRate);
						}
						column++;
					} else {
						throw new NecessityException("Monitoring statistic " + definition.getNameID() + ": field \"" + field.getName() + "\" for statistics id="
								+ definition.getNameID() + " has mexOccurs=" + maxOccurs + " and type" + field.getType().getSimpleName());
					}
					break;
				case INTEGER:
					int curIntValue;
					int prevIntValue;
					int maxIntOccurs = definition.getMaxOccurs();
					int intDifference;
					// Unlike the LONG case, maxOccurs <= 0 is not checked separately here; it
					// falls through to the final else and throws.
					if ((maxIntOccurs > 1) && field.getType().isArray()) {
						// the current statistic is an array and the
						// current maximum values will also be an array
						int[] curValArray = (int[]) field.get(currentCollector);
						int[] prevValArray = (int[]) field.get(previous);
						int[] maxRateArray = (int[]) field.get(historicalMax);
						assert curValArray.length == maxIntOccurs && prevValArray.length == maxIntOccurs && maxRateArray.length == maxIntOccurs;
						for (int i = 0; i < maxIntOccurs; i++) {
							curIntValue = curValArray[i];
							prevIntValue = prevValArray[i];
							intDifference = (curIntValue - prevIntValue);
							int rate = intDifference / currentCollector.getInterval();
							int maxRate = maxRateArray[i];
							if (rate > maxRate) {
								// store the new maximum in the array.
								maxRateArray[i] = rate;
							}
						}
						// move the latest max values into the prepared
						// statement column as a serialized array.
						ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxIntOccurs * Integer.BYTES);
						for (int i = 0; i < maxIntOccurs; i++) {
							decoder.putInt(maxRateArray[i]);
						}
						statement.setBytes(column, decoder.array());
						column++;
					} else if ((maxIntOccurs == 1) && !field.getType().isArray()) {
						curIntValue = field.getInt(currentCollector);
						prevIntValue = field.getInt(previous);
						intDifference = (curIntValue - prevIntValue);
						int rate = intDifference / currentCollector.getInterval();
						int maxRate = field.getInt(historicalMax);
						if (rate > maxRate) {
							field.set(historicalMax, rate);
							statement.setInt(column, rate);
						} else {
							statement.setInt(column, maxRate);
						}
						column++;
					} else {
						throw new NecessityException("Monitoring statistic " + definition.getNameID() + ": field \"" + field.getName() + "\" for statistics id="
								+ definition.getNameID() + " has mexOccurs=" + maxIntOccurs + " and type" + field.getType().getSimpleName());
					}
					break;
				default:
					throw new NecessityException(
							"Monitoring statistic " + definition.getNameID() + ": Unsupported statistics data type " + definition.getDataType().toString());
				}
				break;
			// A DISCRETE maximum is the largest raw value seen, with no rate calculation. It only
			// ever rises until resetHistoricalMaxValues sets it back to zero.
			case DISCRETE: // just store the maximum
				dataType = definition.getDataType();
				switch (dataType) {
				case LONG:
					long curValue;
					long maxValue;
					int maxOccurs = definition.getMaxOccurs();
					if ((maxOccurs == 1) && !field.getType().isArray()) {
						// scalar value
						curValue = field.getLong(currentCollector);
						maxValue = field.getLong(historicalMax);
						if (curValue > maxValue) {
							field.set(historicalMax, curValue);
							statement.setLong(column, curValue);
						} else {
							statement.setLong(column, maxValue);
						}
						column++;
					} else if ((maxOccurs > 1) && field.getType().isArray()) {
						long[] curValArray = (long[]) field.get(currentCollector);
						long[] maxValArray = (long[]) field.get(historicalMax);
						assert curValArray.length == maxOccurs && maxValArray.length == maxOccurs;
						for (int i = 0; i < maxOccurs; i++) {
							curValue = curValArray[i];
							maxValue = maxValArray[i];
							if (curValue > maxValue) {
								// store the new maximum in the array.
								maxValArray[i] = curValue;
							}
						}

						// move the latest max values into the prepared
						// statement column as a serialized array.
						ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxOccurs * Long.BYTES);
						for (int i = 0; i < maxOccurs; i++) {
							decoder.putLong(maxValArray[i]);
						}
						statement.setBytes(column, decoder.array());
						column++;
					} else {
						throw new NecessityException("Monitoring statistic " + definition.getNameID() + ": field \"" + field.getName() + "\" for statistics id="
								+ definition.getNameID() + " has mexOccurs=" + maxOccurs + " and type" + field.getType().getSimpleName());
					}
					break;
				case INTEGER:
					int curIntValue;
					int intValue;
					int maxIntOccurs = definition.getMaxOccurs();
					if ((maxIntOccurs == 1) && !field.getType().isArray()) {
						// scalar value
						curIntValue = field.getInt(currentCollector);
						intValue = field.getInt(historicalMax);
						if (curIntValue > intValue) {
							field.set(historicalMax, curIntValue);
							statement.setInt(column, curIntValue);
						} else {
							statement.setInt(column, intValue);
						}
						column++;
					} else if ((maxIntOccurs > 1) && field.getType().isArray()) {
						int[] curValArray = (int[]) field.get(currentCollector);
						int[] maxValArray = (int[]) field.get(historicalMax);
						assert curValArray.length == maxIntOccurs && maxValArray.length == maxIntOccurs;
						for (int i = 0; i < maxIntOccurs; i++) {
							curIntValue = curValArray[i];
							intValue = maxValArray[i];
							if (curIntValue > intValue) {
								// store the new maximum in the array.
								maxValArray[i] = curIntValue;
							}
						}

						// move the latest max values into the prepared
						// statement column as a serialized array.
						ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxIntOccurs * Integer.BYTES);
						for (int i = 0; i < maxIntOccurs; i++) {
							decoder.putInt(maxValArray[i]);
						}
						statement.setBytes(column, decoder.array());
						column++;
					} else {
						throw new NecessityException("Inconsistent Monitoring Statistic definition: field \"" + field.getName()
								+ "\" for statistics id=" + definition.getNameID() + " has mexOccurs=" + maxIntOccurs + " and type" + field.getType().getSimpleName());
					}
					break;
				default:
					// only LONG and INTEGER have a historical max
					break;
				}
				break;
			case OTHER:
				// no historical max
				break;
			default:
				throw new NecessityException(
						"Monitoring statistic " + definition.getNameID() + ": Unsupported statistics value format " + definition.getValueFormat().toString());
			}
		}
		return column;
	}

	/**
	 * Process Historical Maximum values for a MonitorCollector object
	 * 
	 * @param db
	 * @param currentCollector
	 * @throws NecessityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws SQLException
	 */
	public void processHistoricalMaximums(StatisticsDatabase db, MonitorCollector currentCollector)
			throws IllegalArgumentException, IllegalAccessException, SQLException {
		// With no connection nothing is written, and the most recent cache is not updated either.
		// The next call therefore still sees the older previous collector.
		Connection connection = db.getConnection();
		if (connection == null) {
			return; // no database connection
		}

		DbTableName dbTableName = currentCollector.getTableName();
		String historicalTableName = currentCollector.getHistoricalTableName();
		String uniqueName = historicalTableName;
		// Table collectors get a per-table cache key, for example "SUB1/source/table" with owner
		// OWN and table T1 gives "SUB1/source/table/OWN/T1".
		if (dbTableName != null) {
			uniqueName += "/" + dbTableName.getSchemaName() + "/"
					+ dbTableName.getTableName();
		}

		MonitorCollector historicalMax = getHistoricalMaxCollector(uniqueName);
		MonitorCollector previous = getPreviousCollector(uniqueName);
		// Must run while previous is still the cached collector of the last sample, before the
		// branches below may replace previous with historicalMax.
		currentCollector.processRateStatistics(previous);
		boolean maxCreated = false;
		String sql = null;
		if (historicalMax == null) {
			// the historical maximum collector wasn't in the cache, load it from the
			// database if it exists, then compare to see if the current collector has
			// higher values, storing that if it does.
			StringBuilder buf = new StringBuilder();
			buf.append("select * from \"").append(getHistoricalMaxTableName()).append("\" where historicalTableName = ?");
			if (contextType == ContextObjectType.TABLE) {
				buf.append(" AND tableOwner = ? AND tableName = ?");
			}
			sql = buf.toString();
			PreparedStatement selectMaxStatement = null;
			Statement statement = null;
			ResultSet rs = null;
			try {
				selectMaxStatement = connection.prepareStatement(sql);
				selectMaxStatement.setString(1, historicalTableName);
				if (contextType == ContextObjectType.TABLE) {
					selectMaxStatement.setString(2, dbTableName.getSchemaName());
					selectMaxStatement.setString(3, dbTableName.getTableName());
				}
				rs = selectMaxStatement.executeQuery();
				if (rs.next()) {
					previous = historicalMax = currentCollector.createHistoricalMaxCollector();
					setHistoricalMaxCollector(uniqueName, historicalMax);
					// Column 1 of the select * row is historicalTableName, so loading starts at
					// column 2 (latestTimestamp).
					historicalMax.loadHistoricalMax(2, rs);
					// Closed here because rs is reassigned to the next query. The finally block
					// only closes the last result set.
					rs.close();
					// select the row from the historical table corresponding to the latest
					// colllection time as the previous collector
					long latestTime = historicalMax.getCollectionTime();
					// beginTime equals endTime, so this selects exactly the historical rows stored
					// at the last recorded collection time.
					sql = generateSelectStatement(null, latestTime, latestTime, currentCollector.getSubscriptionName(), dbTableName);
					statement = connection.createStatement();
					rs = statement.executeQuery(sql);
					if (rs.next()) {
						// populate alias for previous collector
						previous.load(rs, 3);
					}
					sql = MessageFormat.format(generateHistoricalMaxUpdateStatement(), historicalTableName);
				} else {
					// store the current rates as the max, so the following assignments
					// assign them back.
					historicalMax = currentCollector.createHistoricalMaxCollector();
					setHistoricalMaxCollector(uniqueName, historicalMax);
					previous = historicalMax;
					maxCreated = true;
					// No max row exists yet for this historical table, so an insert is used
					// instead of an update.
					sql = MessageFormat.format(generateHistoricalMaxInsertStatement(), historicalTableName);
				}
			} finally {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(statement);
				DbUtils.closeStatement(selectMaxStatement);
			}
		} else {
			sql = MessageFormat.format(generateHistoricalMaxUpdateStatement(), historicalTableName);

			if (previous == null) {
				previous = historicalMax; // nothing to compare to
			}
		}

		// Parameter order is fixed by the max insert and update statements: latestTimestamp first,
		// then the statistics in id order, then historicalTableName, and for table contexts
		// tableOwner and tableName.
		int column = 1;
		PreparedStatement statement = null;
		int rowCount = 0;
		try {
			statement = connection.prepareStatement(sql);
				statement.setLong(column, currentCollector.getCollectionTime());
				column++;
				column = processHistoricalMaxiumumFields(currentCollector, previous, historicalMax, statement, column);
				statement.setString(column, historicalTableName);
				if (contextType == ContextObjectType.TABLE) {
					column++;
					statement.setString(column, dbTableName.getSchemaName());
					column++;
					statement.setString(column, dbTableName.getTableName());
				}
				rowCount = statement.executeUpdate();
			
		} catch (SQLException e) {
			// The SQL text is traced before rethrowing so the failing statement shows up in the
			// trace.
			Trace.traceAlways(sql);
			throw e;
		} finally {

			DbUtils.closeStatement(statement);
		}

		// An update of more than one row is reported through Assumption and does not stop
		// processing.
		if (rowCount > 1) {
			EventAgentType evtAgtType = currentCollector.getEventAgentType();
			LocalizableString ls = new LocalizableString(ResourceKey.StringKey, "rowCount == 1");
			Assumption.logAssumption(rowCount > 1, ls, evtAgtType, historicalTableName);
		}

		// set the current collector in the map as the new most recent.
		setAsPreviousCollector(currentCollector, uniqueName);
	}

	/**
	 * Return earliest collection time in the historical table of a subscription
	 * 
	 * @param db
	 * @param subscriptionName
	 * @param tableName
	 * @return the earliest collection time, or 0 if the query returned no row
	 * @throws SQLException
	 */
	public long getMinCollectionTime(StatisticsDatabase db, String subscriptionName, DbTableName tableName) throws SQLException {
		String selectMinSQL = "select min(collectTime) from \"" + getHistoricalTableName(subscriptionName) + "\"";
		Connection connection = db.getConnection();
		Statement selectMinStatement = null;
		ResultSet rs = null;
		try {
			selectMinStatement = connection.createStatement();
			rs = selectMinStatement.executeQuery(selectMinSQL);
			// min() over an empty table returns one row holding SQL NULL, which getLong reads as
			// 0. Both paths give 0 for an empty table.
			if (rs.next()) {
				long minCollectTime = rs.getLong(1);
				rs.close();
				return minCollectTime;
			} else {
				return 0L;
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(selectMinStatement);
		}
	}

	public long getMinCollectionTime(StatisticsDatabase db, String historicalTableName) throws SQLException {
		String selectMinSQL = "select min(collectTime) from \"" + historicalTableName + "\"";
		ResultSet rs = null;
		Statement selectMinStatement = null;
		try {
			Connection connection = db.getConnection();
			selectMinStatement = connection.createStatement();
			rs = selectMinStatement.executeQuery(selectMinSQL);
			if (rs.next()) {
				long minCollectTime = rs.getLong(1);
				rs.close();
				return minCollectTime;
			} else {
				return 0L;
			}
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(selectMinStatement);
		}
	}

	/**
	 * Generate SQL for a query to return the CollectionTime field (latestTimestamp) from the max collector table for a historical table
	 * 
	 * @param historicalTableName
	 * @return
	 */
	public String generateMaxCollectionTimeQuery(String historicalTableName) {
		return "select latestTimestamp from \"" + getHistoricalMaxTableName() + "\" where historicalTableName = '" + escapeLiteral(historicalTableName) + "'";
	}

	private static String escapeLiteral(String value) {
		// Doubles single quotes, for example a'b becomes a''b. A null value comes back as null.
		return value == null ? null : value.replace("'", "''");
	}

	public Class<? extends MonitorCollector> getCollectorClass() {
		return collectorClass;
	}

	/**
	 * Check that the statistic definitions of this schema match the annotated fields of its collector class.
	 * 
	 * @return pass/fail
	 */
	public boolean validate() {
		Class<? extends MonitorCollector> collectorClass = getCollectorClass();
		if (collectorClass == null) {
			// no collector class, nothing to check
			return true;
		} else if (collectorClass == TableRefreshCollector.class) {
			// table refresh collectors are not checked
			return true;
		}
		Iterator<MAStatisticDefinition> statistics = getAllStatistics().values().iterator();
		// Ids must parse as integers, or NumberFormatException is thrown. Fields are ordered
		// numerically, so "10" sorts after "9".
		SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new Comparator<String>() {

			public int compare(String o1, String o2) {
				int id1 = Integer.parseInt(o1);
				int id2 = Integer.parseInt(o2);
				return id1 - id2;
			}
		});
		SortedSet<Field> historicalFields = new TreeSet<Field>(new Comparator<Field>() {
			public int compare(Field field1, Field field2) {
				Statistic historical1 = field1.getAnnotation(Statistic.class);
				Statistic historical2 = field2.getAnnotation(Statistic.class);
				String id1 = historical1.id();
				String id2 = historical2.id();
				return Integer.parseInt(id1) - Integer.parseInt(id2);
			}
		});

		MonitorCollector.populateStatisticFields(collectorClass, allStatisticFields, historicalFields);
		boolean failed = false;
		StringBuilder defBuilder = new StringBuilder("definition id: ");
		StringBuilder hisBuilder = new StringBuilder("historic id:   ");
		StringBuilder fieldBuilder = new StringBuilder("all stats id:  ");
		Iterator<Field> allFields = allStatisticFields.values().iterator();
		Iterator<Field> hisFields = historicalFields.iterator();
		// ensure that all historical statistics definitions have a match.
		while ((statistics.hasNext()) && allFields.hasNext()) {
			MAStatisticDefinition definition = statistics.next();
			Field field = allFields.next();
			Statistic annotation = field.getAnnotation(Statistic.class);
			String definitionId = definition.getNameID();
			String annotationId = annotation.id();

			defBuilder.append(definitionId).append(", ");
			fieldBuilder.append(annotationId).append(", ");
			if (definition.getHistoricalData() != HistoricalData.AVAILABLE) {
				// Pads with as many spaces as the id is long, so ids longer than 10 characters
				// throw StringIndexOutOfBoundsException.
				hisBuilder.append("          ".substring(0, definitionId.length())).append(", ");
				continue;
			}
			// Throws NoSuchElementException if there are fewer historical fields than historical
			// definitions.
			Field hisField = hisFields.next();
			annotation = hisField.getAnnotation(Statistic.class);
			hisBuilder.append(annotation.id()).append(", ");
			if (hisField != field) {
				failed = true;
				Trace.traceAlways("Statistic \"" + definition.getStatPrettyName() + "\" has inconsistent historical and non-historical definitions");
			}

			if (!definitionId.equals(annotationId)) {
				failed = true;
				Trace.traceAlways(
						"Statistic \"" + definition.getStatPrettyName() + "\" has id " + definition.getNameID() + " which is different than field "
								+ field.getName() + " which has id " + annotationId);
			}
			DataType dataType = definition.getDataType();
			Class<?> type = field.getType();
			switch (dataType) {
			case LONG:
				if (type != Long.TYPE) {
					failed = true;
					Trace.traceAlways(
							"Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " which is different than field "
									+ field.getName() + " which has type " + type.getSimpleName());
				}
				break;
			case INTEGER:
				if (type != Integer.TYPE) {
					failed = true;
					Trace.traceAlways(
							"Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " which is different than field "
									+ field.getName() + " which has type " + type.getSimpleName());
				}
				break;
			case BYTE:
				if (type != ReplicationState.class && type != ReplicationStatus.class && type != Byte.TYPE) {
					failed = true;
					Trace.traceAlways(
							"Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " which is different than field "
									+ field.getName() + " which has type " + type.getSimpleName());
				}
				break;
			case STRING:
				if (type != String.class) {
					failed = true;
					Trace.traceAlways(
							"Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " which is different than field "
									+ field.getName() + " which has type " + type.getSimpleName());
				}
				break;
			// Any other data type must be backed by a short field.
			default:
				if (type != Short.TYPE) {
					failed = true;
					Trace.traceAlways(
							"Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " which is not supported");
				}
			}
		}

		// Definitions left over only fail validation when they are historical.
		while (statistics.hasNext()) {
			MAStatisticDefinition definition = statistics.next();
			if (definition.getHistoricalData() == HistoricalData.AVAILABLE) {
				failed = true;
				DataType dataType = definition.getDataType();
				Trace.traceAlways("Statistic \"" + definition.getStatPrettyName() + "\" has DataType " + dataType.toString() + " has no corresponding field.");
			}
		}
		// Fields without a definition are traced but do not fail validation.
		while (allFields.hasNext()) {
			Field field = allFields.next();
			Statistic annotation = field.getAnnotation(Statistic.class);
			if (annotation != null) {
				Trace.traceAlways("Field \"" + field.getName() + "\" with id \"" + annotation.id() + "\" has no corresponding definition.");
			}
		}

		return !failed;
	}

	/**
	 * Return the collector that corresponds to this historical statistic schema, loaded from the result set.
	 * 
	 * @param subscriptionName
	 * @param tableName
	 * @param rs
	 * @return the collector, or null for other collector classes
	 * @throws IllegalArgumentException
	 * @throws SQLException
	 * @throws IllegalAccessException
	 */
	public MonitorCollector load(String subscriptionName, DbTableName tableName, ResultSet rs)
			throws IllegalArgumentException, SQLException, IllegalAccessException {
		MonitorCollector collector = null;
		// The NetezzaDR and data store collector classes get null.
		if (this.collectorClass == SourceSubscriptionDetailCollector.class) {
			return new SourceSubscriptionDetailCollector(subscriptionName, rs);
		} else if (this.collectorClass == TargetSubscriptionDetailCollector.class) {
			return new TargetSubscriptionDetailCollector(subscriptionName, rs);
		} else if (this.collectorClass == SourceTableCollector.class) {
			return new SourceTableCollector(subscriptionName, tableName, rs);
		} else if (this.collectorClass == TargetTableCollector.class) {
			return new TargetTableCollector(subscriptionName, tableName, rs);
		}
		return collector;
	}

	/**
	 * Reset the historical max values of the given statistics to zero, in the cache and in the history max table
	 * 
	 * @param connection
	 * @param subscriptionName
	 * @param statIds
	 *            for fields to reset
	 * @throws SQLException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public void resetHistoricalMaxValues(Connection connection, String subscriptionName, String[] statIds)
			throws IllegalArgumentException, IllegalAccessException, SQLException {
		Set<String> statIds_set = new HashSet<String>();
		// statIds must not be null.
		statIds_set.addAll(Arrays.asList(statIds));
		String historicalTableName = getHistoricalTableName(subscriptionName);

		String historicalMaxTableName = getHistoricalMaxTableName();
		// latestTimestamp is not in the list, so it keeps the value stored for this historical table.
		StringBuilder updateTemplate = new StringBuilder("update \"").append(historicalMaxTableName).append("\" set (");

		StringBuilder valuesTemplate = new StringBuilder("\n = values(");

		int colCount = 0;
		Collection<MAStatisticDefinition> allStatistics = getAllStatistics().values();
		for (MAStatisticDefinition definition : allStatistics) {
			ValueFormat valueFormat = definition.getValueFormat();
			DataType dataType = definition.getDataType();
			if ((HistoricalData.AVAILABLE == definition.getHistoricalData()) && ((valueFormat == ValueFormat.DISCRETE) || (valueFormat == ValueFormat.CUMULATIVE))
					&& ((dataType == DataType.LONG) || (dataType == DataType.INTEGER))) {
				String statNameId = definition.getNameID();
				if (statIds_set.contains(statNameId)) {
					updateTemplate.append(colCount == 0 ? "\"" : ",\"").append(statNameId).append('"');
					valuesTemplate.append(colCount == 0 ? "?" : ",?");
					colCount++;
				}
			}
		}
		updateTemplate.append(")").append(valuesTemplate.toString()).append(") where historicalTableName = ?");

		PreparedStatement statement = null;
		int column = 1;
		try {
			// There is only something to update when at least one requested id names a resettable
			// LONG or INTEGER statistic.
			if (colCount > 0) {
				statement = connection.prepareStatement(updateTemplate.toString());
				MAStatisticRegistry registry = MAStatisticRegistry.getInstance();
				MonitorCollector historicalMax = getHistoricalMaxCollector(historicalTableName);
				// The cached collector is reset in place, so later maximums start again from zero.
				if (historicalMax != null) {
					// reset the values both in the cached collector and in the statement
					SortedSet<Field> statisticHistoricalFields = historicalMax.getMAStatisticHistoricalFields();
					for (Field field : statisticHistoricalFields) {
						Statistic annotation = field.getAnnotation(Statistic.class);
						if (annotation == null) {
							continue;
						}
						String idName = annotation.id();
						if (statIds_set.contains(idName)) {
							// only interested in the statistics in the input list
							Class<?> type = field.getType();
							MAStatisticDefinition definition = registry.getStatisticDefinition(idName);
							if (type.isArray()) {
								switch (definition.getDataType()) {
								case LONG:
									int maxOccurs = definition.getMaxOccurs();
									long[] maxRateArray = (long[]) field.get(historicalMax);
									// A missing array is replaced by a zero-filled array of
									// maxOccurs elements for the serialized value.
									if (maxRateArray == null) {
										maxRateArray = new long[maxOccurs];
									} else {
										for (int i = 0; i < maxRateArray.length; i++) {
											// reset the maximum in the array.
											maxRateArray[i] = 0L;
										}
									}
									// move the reset max values into the prepared statement column as a
									// serialized array.
									ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxOccurs * DataType.LONG.getBinaryBytes());
									for (int i = 0; i < maxOccurs; i++) {
										decoder.putLong(maxRateArray[i]);
									}
									statement.setBytes(column, decoder.array());
									column++;
									break;
								case INTEGER:
									int maxIntOccurs = definition.getMaxOccurs();
									int[] maxIntRateArray = (int[]) field.get(historicalMax);
									if (maxIntRateArray == null) {
										maxIntRateArray = new int[maxIntOccurs];
									} else {
										for (int i = 0; i < maxIntRateArray.length; i++) {
											// reset the maximum in the array.
											maxIntRateArray[i] = 0;
										}
									}
									// move the reset max values into the prepared statement column as a
									// serialized array.
									ByteArrayDecoderBE intDecoder = ByteArrayDecoderBE.allocateBE(maxIntOccurs * DataType.INTEGER.getBinaryBytes());
									for (int i = 0; i < maxIntOccurs; i++) {
										intDecoder.putInt(maxIntRateArray[i]);
									}
									statement.setBytes(column, intDecoder.array());
									column++;
									break;
								default:
									// other data types have no historical max
									break;
								}
							} else {
								switch (definition.getDataType()) {
								case LONG:
									field.setLong(historicalMax, 0L);
									statement.setLong(column, 0L);
									column++;
									break;
								case INTEGER:
									field.setInt(historicalMax, 0);
									statement.setInt(column, 0);
									column++;
									break;
								default:
									// other data types have no historical max
									break;
								}
							}
						}
					}
				} else { // no cached max collector, only reset the table

					// Values are bound in definition id order, the same order in which the column
					// list above was built.
					for (MAStatisticDefinition definition : allStatistics) {
						String defId = definition.getNameID();
						if (statIds_set.contains(defId)) {
							if (definition.getMaxOccurs() > 1) {
								switch (definition.getDataType()) {
								case LONG:
									// array value
									int maxOccurs = definition.getMaxOccurs();
									long[] maxRateArray = new long[maxOccurs];
									// move the reset max values into the prepared statement column as a
									// serialized array.
									ByteArrayDecoderBE decoder = ByteArrayDecoderBE.allocateBE(maxOccurs * DataType.LONG.getBinaryBytes());
									for (int i = 0; i < maxOccurs; i++) {
										decoder.putLong(maxRateArray[i]);
									}
									statement.setBytes(column, decoder.array());
									column++;
									break;
								case INTEGER:
									// array value
									int maxIntOccurs = definition.getMaxOccurs();
									int[] maxIntRateArray = new int[maxIntOccurs];
									// move the reset max values into the prepared statement column as a
									// serialized array.
									ByteArrayDecoderBE intDecoder = ByteArrayDecoderBE.allocateBE(maxIntOccurs * DataType.INTEGER.getBinaryBytes());
									for (int i = 0; i < maxIntOccurs; i++) {
										intDecoder.putInt(maxIntRateArray[i]);
									}
									statement.setBytes(column, intDecoder.array());
									column++;
									break;
								default:
									// other data types have no historical max
									break;
								}
							} else {
								// single value
								switch (definition.getDataType()) {
								case LONG:
									statement.setLong(column, 0L);
									column++;
									break;
								case INTEGER:
									statement.setInt(column, 0);
									column++;
									break;
								default:
									// other data types have no historical max
									break;
								}
							}
						}
					}
				}
				statement.setString(column, historicalTableName);
				statement.executeUpdate();
			}

		} finally {
			DbUtils.closeStatement(statement);
		}
	}
}
