/*
 * Takes a snapshot of process-wide figures when built: clock seconds missed, JVM heap sizes,
 * summed garbage-collection counts and time, in-memory global bytes from the memory manager, and
 * the comms network error count. Each figure is a public field tagged with a statistic id. The
 * reflected field list is built once into two static collections that every instance shares.
 * Copies made by createHistoricalMaxCollector are filled from a result set by loadHistoricalMax.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class DataStoreCollector extends MonitorCollector {

    /**
     * Tagged fields keyed by statistic id; static, so it is filled once and shared by all
     * instances.
     */
    private static SortedMap<String, Field> allStatisticFields = new TreeMap<>(new StringIdComparator());
    /**
     * Historical subset of the fields; the same populate call that fills the map above fills this
     * set.
     */
    private static SortedSet<Field> historicalFields = new TreeSet<>(new StatisticFieldComparator());

    @Statistic(id = "1001")
    public long secondsMissed;

    @Statistic(id = "1002")
    public long freeMemory;

    @Statistic(id = "1003")
    public long maxMemory;

    @Statistic(id = "1004")
    public long totalMemory;

    @Statistic(id = "1005")
    public long gcCount;

    @Statistic(id = "1006")
    public long gcCpuTime;

    @Statistic(id = "1007")
    public long gmmTotalBytes;

    @Statistic(id = "2401")
    public int commsNetworkErrors;


    public DataStoreCollector(long collectionTime, int interval) {
        super(collectionTime, interval);
        secondsMissed = Clock.secondsMissed();
        Runtime runtime = Runtime.getRuntime();
        freeMemory = runtime.freeMemory();
        totalMemory = runtime.totalMemory();
        maxMemory = runtime.maxMemory();
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        // Sums over valid beans only, so two valid collectors reporting 3 collections each give
        // gcCount 6; the fields start at 0, so the totals begin from zero.
        for (GarbageCollectorMXBean gcBean : gcBeans) {
            if (gcBean.isValid()) {
                gcCount += gcBean.getCollectionCount();
                gcCpuTime += gcBean.getCollectionTime();
            }
        }
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        gmmTotalBytes = memoryManager.numInMemoryGlobalBytes;
        commsNetworkErrors = Comms.getNetworkErrorCount();
    }

    /**
     * Reads no runtime figures; the statistic fields are left for loadHistoricalMax to fill.
     */
    public DataStoreCollector(MonitorCollector clone) {
        super(clone);
    }

    public DataStoreCollector(boolean test, long collectionTime, int interval) {
        super(collectionTime, interval);
        initializeTestData(test);
    }

    @Override
    public String getHistoricalTableName() {
        return "datastore";
    }

    @Override
    public String getSubscriptionName() {
        return "";
    }

    @Override
    public DbTableName getTableName() {
        return null;
    }

    @Override
    public MonitorCollector createHistoricalMaxCollector() {
        return new DataStoreCollector(this);
    }

    @Override
    public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException {
        // The parent reads its columns first and returns the next index; the per-field loader
        // starts at that index, and its result goes back to the caller.
        int column = super.loadHistoricalMax(startColumn, rs);
        return loadEachHistoricalMaxField(column, rs);
    }

    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.COMBINED;
    }

    @Override
    public SortedMap<String, Field> getMAStatisticFields() {
        // Lazy fill: an empty map triggers population with both shared collections, and later
        // calls return the cached map.
        if (allStatisticFields.size() == 0) {
            MonitorCollector.populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
        }
        return allStatisticFields;
    }

    @Override
    public SortedSet<Field> getMAStatisticHistoricalFields() {
        // Tests the historical set rather than the map, so this getter populates whenever that set
        // is empty, even if the map is filled.
        if (historicalFields.size() == 0) {
            MonitorCollector.populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
        }
        return historicalFields;
    }

    @Override
    protected MAStatisticSchema getStatisticSchema() {
        return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
    }
}
