package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.DbTableName;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collectors collect point in time monitoring statistics about
 * specific parts of IBM Data Replication and databases.  This
 * monitoring information is serialized and sent to external client
 * for further processing.
 * 
 * Statistic types include real-time snap shots of current configuration
 * and state in IBM Data Replication, as well as DB statistics taken from
 * the database tables on intervals.
 */
public abstract class TableCollector extends AbstractSubscriptionCollector
{
	/**
	 * Replaced by loadHistoricalMax with the owner and name read from the result set.
	 */
	protected DbTableName tableName;
	
	/**
	 * Public Constructor to be used by live collect process (non-test)
	 */
	public TableCollector(long collectionTime, int interval, String subscriptionName, DbTableName tableName) {
		super(collectionTime, interval, subscriptionName);
		this.tableName = tableName;
	}
	
	/**
	 * Constructor to support unit test data
	 */
	public TableCollector(boolean test, long collectionTime, int interval, String subscriptionName, DbTableName tableName) {
		super(collectionTime, interval, subscriptionName);
		this.tableName = tableName;
	}
	
	protected TableCollector(TableCollector clone) {
		super(clone);
		this.tableName = clone.tableName;
	}
	
	/**
	 * Get the database table name
	 * @return the database table name
	 */
	public DbTableName getTableName() {
		return this.tableName;
	}
	
	/**
	 * Load the database objects statistics from the result set.
	 * Each subclass has statistic fields (constant number) at position 3+
	 * @param rs	Result set to be loaded from
	 * @param startColumn	The first result set column
	 */
	public void load(ResultSet rs, int startColumn) throws SQLException, IllegalArgumentException, IllegalAccessException {
		// Skips two leading columns so that statistic fields start at position startColumn + 2.
		// For example, startColumn 1 means the statistics start at column 3.
		super.load(rs, startColumn + 2);
	}
	
	@Override
	public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException {
		int column = super.loadHistoricalMax(startColumn, rs);
		
		// The owner and table name follow the base columns in that order. For example, if the base
		// returns 5, columns 5 and 6 are read and 7 is returned.
		String oname = rs.getString(column++);
		String tname = rs.getString(column++);
		
		String dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
		if (subscriptionName != null && !subscriptionName.isEmpty())
			dbName = MetadataManager.getMetadataManager().getTargetDatabaseNameForSub(subscriptionName);
		// The table name is rebuilt from the subscription's target database name together with the
		// loaded owner and name.
		tableName = DbTableName.getDbTableName(dbName, oname, tname);
		
		return column;
	}
}
