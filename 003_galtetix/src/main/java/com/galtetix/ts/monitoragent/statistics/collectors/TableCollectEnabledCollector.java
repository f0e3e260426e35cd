package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.statistics.InvalidStatisticsRequestException;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.MonitorStatisticsDatabase;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.util.DbTableName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Reports the tables that have table statistics, for both sides. Source tables are returned as
 * owner/name pairs under ids 116/117, and target tables under ids 218/219.
 */
public class TableCollectEnabledCollector extends AbstractSubscriptionCollector
{
	
	/**
	 * Both collections are shared by all instances. One populate call fills both of them, and an
	 * empty collection triggers a refill.
	 */
	private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());
	private static SortedSet<Field>historicalFields        = new TreeSet<Field>(new StatisticFieldComparator());
		
	/**
	 * The owner and name arrays are parallel, so the same index gives one table. They stay null
	 * until validateStatIds loads them.
	 */
	@Statistic (id="116")
	String sourceTableOwner[];
	@Statistic (id="117")
	String sourceTableName[];
	
	@Statistic (id="218")
	String targetTableOwner[];
	@Statistic (id="219")
	String targetTableName[];
	
	
	
	public TableCollectEnabledCollector(long collectionTime, int interval, String subscriptionName) {
		super(collectionTime, interval, subscriptionName);		
	}
	
	public TableCollectEnabledCollector(boolean test, long collectionTime, int interval, String subscriptionName) {
		super(collectionTime, interval, subscriptionName);
		initializeTestData(test);
	}
	
	/**
	 * Only base state is copied here. The table arrays of the copy start out null.
	 */
	protected TableCollectEnabledCollector(TableCollectEnabledCollector clone) {
		super(clone);
	}
	
	/**
	 * This method creates another empty AbstractCollector object of the same child class
	 */
	public  AbstractSubscriptionCollector createHistoricalMaxCollector() {
		return new TableCollectEnabledCollector(this);
	}
	
	public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException {
		int column = super.loadHistoricalMax(startColumn, rs);
		return loadEachHistoricalMaxField(column, rs);
	}
	 
	protected MAStatisticSchema getStatisticSchema() {
		return MAStatisticRegistry.getInstance().getStatisticSchema(getClass());
	}
	
	public SortedMap<String, Field> getMAStatisticFields() {
		if(allStatisticFields.size() == 0)
			MonitorCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
		return allStatisticFields; 
	}
	
	public SortedSet<Field> getMAStatisticHistoricalFields() {
		if(historicalFields.size() == 0)
			MonitorCollector.populateStatisticFields(getClass(), allStatisticFields, historicalFields);
		return historicalFields; 
	}

	@Override
	public String getHistoricalTableName() {
		// Historical rows for this collector are always kept under the source name of the
		// subscription.
		return subscriptionName + "/source";
	}

	@Override
	public DbTableName getTableName() {
		return null;
	}
	
	public EventAgentType getEventAgentType() {
		return EventAgentType.SOURCE;
	}
	
	/**
	 * Besides validating the request, this loads the table arrays, so it must run before
	 * writeStatistic for 116 or 218. Source tables are reloaded on every call. Target tables are
	 * loaded only while they are still null.
	 */
	public void validateStatIds(String[] statIds) throws CdcException {
		super.validateStatIds(statIds);
		Set<String> sortedStatsIds_set = new HashSet<String>();
		sortedStatsIds_set.addAll(Arrays.asList(statIds));
		boolean stat116 = sortedStatsIds_set.contains("116");
		boolean stat117 = sortedStatsIds_set.contains("117");
		// Statistics 116 and 117 are in a group.  If one is requested, so must the other be.
		if (stat117 ^ stat116) {
			// The parameters name the id that was requested and the group it is missing from.
			Object []parms = { (stat116) ? "116" : "117",  "(116, 117)" };
			throw new InvalidStatisticsRequestException(ResourceKey.MonitorStatistics_IncompleteGroupRequest, parms);
		}
		if (stat116) {
			MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
			List<DbTableName> dbTableNames;
			if(db != null) {
				dbTableNames = db.getTableStatistics(getSubscriptionName(), Origin.SOURCE);
				sourceTableName = new String[dbTableNames.size()];
				sourceTableOwner = new String[dbTableNames.size()];
			}
			else {
				dbTableNames = Collections.emptyList();
				// Both fields share one zero-length array, so nothing is ever written into it.
				sourceTableName = sourceTableOwner = new String[0];
			}
			for(int i = 0; i < dbTableNames.size(); i++) {
				sourceTableOwner[i] = dbTableNames.get(i).getSchemaName();
				sourceTableName[i] = dbTableNames.get(i).getTableName();
			}
		}
		boolean stat218 = sortedStatsIds_set.contains("218");
		boolean stat219 = sortedStatsIds_set.contains("219");
		// Statistics 218 and 219 are in a group.  If one is requested, so must the other be.
		if (stat218 ^ stat219) {
			Object []parms = { (stat218) ? "218" : "219",  "(218, 219)" };
			throw new InvalidStatisticsRequestException(ResourceKey.MonitorStatistics_IncompleteGroupRequest, parms);
		}
		if (stat218) {
			if(targetTableName == null) {
				MonitorStatisticsDatabase db = MonitoringStatistics.getInstance().getStatisticsDatabase();
				List<DbTableName> dbTableNames;
				if(db != null) {
					dbTableNames = db.getTableStatistics(subscriptionName, Origin.TARGET);
					targetTableName = new String[dbTableNames.size()];
					targetTableOwner = new String[dbTableNames.size()];
				}
				else {
					dbTableNames = Collections.emptyList();
					targetTableName = targetTableOwner = new String[0];
				}
				for(int i = 0; i < dbTableNames.size(); i++) {
					targetTableOwner[i] = dbTableNames.get(i).getSchemaName();
					targetTableName[i] = dbTableNames.get(i).getTableName();
				}
			}
		}
	}
	
	/**
	 * Write the single statistic for this statistics class.  We override the base class method so
	 * that we can handle the array statistics first in subclasses. 
	 * @param statId  The statistic ID being written.
	 * @param statIdsStream The data output stream for the statistic IDs to be returned.  If null, just count this
	 *        statistic; do not write it to the stream.
	 * @param statsDataStructStream  The data output stream for the contents of the statistics data structure
	 *        (i.e. statistic values)
	 * @return the number of entries returned 
	 */
	public int writeStatistic(String statId, MABinaryOutputStream statIdsStream, MABinaryOutputStream statsDataStructStream) throws IOException, IllegalAccessException {
		// Each table produces two entries, owner then name. For example, 3 tables write ids
		// 116,117 three times and return 6. Values are written even when statIdsStream is null.
		if (statId.equals("116")) {
			int statIdCount = 0;
			for (int i = 0; i < sourceTableOwner.length; i++) {
				statIdCount += 2;
				if (statIdsStream != null) {
					statIdsStream.writeInt(116);
					statIdsStream.writeInt(117);
				}
				statsDataStructStream.writeZeroTerminatedString(sourceTableOwner[i]);
				statsDataStructStream.writeZeroTerminatedString(sourceTableName[i]);
			}
			return statIdCount;
		}
		else if (statId.equals("117")) {
			// Returning 0 keeps the pair from being counted or written twice, whichever order the
			// ids arrive in.
			return 0; // This statistic already has been written by statistic id 116
		}
		else if (statId.equals("218")) {
			int statIdCount = 0;
			for (int i = 0; i < targetTableOwner.length; i++) {
				statIdCount += 2;
				if (statIdsStream != null) {
					statIdsStream.writeInt(218);
					statIdsStream.writeInt(219);
				}
				statsDataStructStream.writeZeroTerminatedString(targetTableOwner[i]);
				statsDataStructStream.writeZeroTerminatedString(targetTableName[i]);
			}
			return statIdCount;
		}
		else if (statId.equals("219")) {
			return 0; // This statistic already has been written by statistic id 218
		}

		return super.writeStatistic(statId, statIdsStream, statsDataStructStream);
	}
}
