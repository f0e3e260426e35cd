package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Source Table Collector.
 */
public class SourceTableCollector extends TableCollector {
	/**
	 * The map of statistic fields ID to fields.
	 */
	private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());

	/**
	 * Static, so all SourceTableCollector instances share one ID-to-field map and one historical
	 * set, filled by whichever getter runs first.
	 */
	private static SortedSet<Field> historicalFields = new TreeSet<Field>(new StatisticFieldComparator());

	/*
	 * The unique name for this collector, used as the historical table name. The format is subscriptionName/source/table
	 */
	private final String uniqueName;

	@Statistic(id = "1601")
	public long sourceEngineBytesProcessed;

	@Statistic(id = "1602")
	public long sourcePreFilterInserts;

	@Statistic(id = "1603")
	public long sourcePreFilterUpdates;

	@Statistic(id = "1604")
	public long sourcePreFilterDeletes;

	/**
	 * Constructs a collector from current database results.
	 * @param collectionTime the collection time, as a UNIX epoch timestamp in milliseconds.
	 * @param interval the interval number, in seconds.
	 * @param subscriptionName the current subscription name.
	 * @param tableName the table name for which to load the information.
	 * @throws NotReadyException if the information to fill in the statistics is not ready.
	 */
	public SourceTableCollector(long collectionTime, int interval, String subscriptionName, DbTableName tableName)
			throws NotReadyException {
		super(collectionTime, interval, subscriptionName, tableName);
		// The last segment is the literal text "table", not the table's name, so every source
		// table of one subscription gets the same historical table name; subscription "S1" gives
		// "S1/source/table".
		this.uniqueName = subscriptionName + "/source/table";

		ReplicationExecutive rep = ReplicationExecutive.getInstance();
		SourcePipelineController sourcemgr = rep.getSourceSubscriptionController(subscriptionName);
		// Without a source controller for the subscription the sample cannot be taken yet.
		if (sourcemgr == null) {
			throw new NotReadyException();
		}
		ScraperManagerCDC scrapermgr = null;
		MirrorComponent modbean = null;
		if (sourcemgr instanceof SourceMirrorSubscriptionController) {
			SourceMirrorSubscriptionController mirrormgr = (SourceMirrorSubscriptionController) sourcemgr;
			scrapermgr = (ScraperManagerCDC) mirrormgr.getLogScraper();
			modbean = mirrormgr.getModerator();
		}
		// Only a mirror controller supplies a scraper and moderator. Any other controller type, or
		// a missing scraper or moderator, raises NotReadyException. A table absent from the
		// scraper's statistics keeps sourceEngineBytesProcessed at 0.
		if (scrapermgr != null && modbean != null) {
			HashMap<DbTableName, ScraperManagerCDC.TableStatistics> tablesStats = scrapermgr.getTablesStats();
			ScraperManagerCDC.TableStatistics tableStatistics = tablesStats.get(tableName);
			if (tableStatistics != null) {
				sourceEngineBytesProcessed = tableStatistics.getSourceEngineBytesProcessed();
			}
			sampleMirrorModeratorStatistics(tableName);
		} else {
			throw new NotReadyException();
		}
	}

	/**
	 * Constructs a collector filled with generated test data. This is to be used by test cases.
	 * @param oneSampleOnly whether the generated values are shifted back by a quarter of the interval.
	 * @param collectionTime the collection time, as a UNIX epoch timestamp in milliseconds.
	 * @param interval the interval number, in seconds.
	 */
	public SourceTableCollector(boolean oneSampleOnly, long collectionTime, int interval, String subscriptionName,
			DbTableName tableName) {
		super(collectionTime, interval, subscriptionName, tableName);
		this.uniqueName = subscriptionName + "/source/table";

		// The IDs here are 1601 to 1604, so zero-valued fields become the collection time
		// multiplied by those IDs.
		initializeTestData(oneSampleOnly);
	}

	/**
	 * Copy constructor.
	 * @param sourceTableCollector the statistics class to clone.
	 */
	public SourceTableCollector(SourceTableCollector sourceTableCollector) {
		super(sourceTableCollector);
		this.uniqueName = subscriptionName + "/source/table";
	}

	public SourceTableCollector(String subscriptionName, DbTableName tableName, ResultSet rs)
			throws IllegalArgumentException, SQLException, IllegalAccessException {
		// load replaces the zero time and interval with columns 1 and 2 and reads statistics from
		// column 3.
		super(0, 0, subscriptionName, tableName);
		this.uniqueName = subscriptionName + "/source/table";

		load(rs, 3);
	}

	@Override
	public String getHistoricalTableName() {
		return uniqueName;
	}

	@Override
	public EventAgentType getEventAgentType() {
		return EventAgentType.SOURCE;
	}

	/**
	 * Samples the pre-filter operation counts of the given table from the mirror moderator.
	 * @param tableName the table whose statistics are sampled.
	 */
	private void sampleMirrorModeratorStatistics(DbTableName tableName) {
		ReplicationExecutive instance = ReplicationExecutive.getInstance();
		SourcePipelineController controller = instance.getSourceSubscriptionController(getSubscriptionName());
		// If the controller is not a mirror controller, or the table has no subscribed context,
		// the three pre-filter counts keep their previous values.
		if (controller instanceof SourceMirrorSubscriptionController) {
			SourceMirrorSubscriptionController subController = ((SourceMirrorSubscriptionController) controller);
			MirrorComponent moderator = subController.getModerator();
			SubscribedTableContext subscribedTable = moderator.getSubscribedTableContext(tableName);
			if (subscribedTable != null) {
				sourcePreFilterInserts = subscribedTable.getSourcePreFilterInsert();
				sourcePreFilterUpdates = subscribedTable.getSourcePreFilterUpdate();
				sourcePreFilterDeletes = subscribedTable.getSourcePreFilterDelete();
			}
		}
	}

	@Override
	public AbstractSubscriptionCollector createHistoricalMaxCollector() {
		// The copy starts with collection time Long.MAX_VALUE and none of this instance's values;
		// loadHistoricalMax fills it.
		return new SourceTableCollector(this);
	}

	@Override
	public int loadHistoricalMax(int column, ResultSet rs) throws SQLException, IllegalArgumentException,
			IllegalAccessException {
		// The base class reads the collection time at column; the fields follow from the returned
		// column.
		column = super.loadHistoricalMax(column, rs);

		// read and initialize each field (which is a historical maximum)
		return loadEachHistoricalMaxField(column, rs);
	}

	@Override
	protected MAStatisticSchema getStatisticSchema() {
		return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
	}

	@Override
	public SortedMap<String, Field> getMAStatisticFields() {
		// initialize all the statistic fields.
		if (allStatisticFields.size() == 0) {
			// One pass from this.getClass() fills both static containers.
			populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
		}
		return allStatisticFields;
	}

	@Override
	public SortedSet<Field> getMAStatisticHistoricalFields() {
		// initialize all the statistic fields.
		if (historicalFields.size() == 0) {
			populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
		}
		return historicalFields;
	}
}
