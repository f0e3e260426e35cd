/*
 * Holds per-table apply counters for a target subscription as five fields annotated with statistic
 * ids. The counters are filled in one of four ways: from the live target table, from test data, by
 * copying another collector, or from a historical result-set row. The statistic field map and
 * historical field set are static and shared by all instances. They are filled by reflection the
 * first time either getter finds its collection empty.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.NotReadyException;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class TargetTableCollector extends TableCollector
{
  /**
   * These are static, so every instance shares the same field ordering. They are keyed and sorted
   * by statistic id through the given comparators.
   */
  private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());
  private static SortedSet<Field> historicalFields = new TreeSet<Field>(new StatisticFieldComparator());
  
  /**
   * This is built from the subscription name only. For example, subscription "S1" gives
   * "S1/target/table" for every table, and this name is returned as the historical table name.
   */
  final String uniqueName;
  
  @Statistic(id="1701")
  public long targetDbBytesProcessed;
  
  @Statistic(id="1702")
  public long targetApplyInserts;
  
  @Statistic(id="1703")
  public long targetApplyUpdates;
  
  @Statistic(id="1704")
  public long targetApplyDeletes;
  
  @Statistic(id="1705")
  public long targetApplySlowDbOperations;

  /**
   * Samples the live apply counters at construction, so it throws NotReadyException when the
   * replication handler or its mapping contexts are not available yet.
   */
  public TargetTableCollector(long collectionTime, int interval, String subscriptionName,
                              DbTableName tableName)
          throws NotReadyException
  {
    super(collectionTime, interval, subscriptionName, tableName);
    uniqueName = subscriptionName+"/target/table";
    sampleTargetApplyHandler(tableName);
  }
  /**
   * Skips live sampling and passes the test flag to initializeTestData instead.
   */
  public TargetTableCollector(boolean test, long collectionTime, int interval, String subscriptionName, DbTableName tableName)
  {
    super(collectionTime, interval, subscriptionName, tableName);
    uniqueName = subscriptionName+"/target/table";
    initializeTestData(test);
  }

  public TargetTableCollector(TargetTableCollector targetTableCollector)
  {
    super(targetTableCollector);
    // The name is rebuilt from the inherited subscriptionName rather than taken from the source
    // collector.
    uniqueName = subscriptionName+"/target/table";
  }

  // loads the statistics from a historical result set row, starting at column 3
  public TargetTableCollector(String subscriptionName, DbTableName dbTableName, ResultSet rs)
          throws IllegalArgumentException, SQLException, IllegalAccessException
  {
    // Time and interval are 0 because values come from the stored row. Columns 1 and 2 are left
    // for the caller's key columns.
    super(0, 0, subscriptionName, dbTableName);
    uniqueName = subscriptionName+"/target/table";
    load(rs, 3);
  }

  @Override
  public String getHistoricalTableName()
  {
    return uniqueName;
  }

  @Override
  public AbstractSubscriptionCollector createHistoricalMaxCollector()
  {
    return new TargetTableCollector(this);
  }

  @Override
  public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException
  {
    // The superclass reads its own columns first and returns the next free column index. This
    // class's historical fields continue from that index.
    int column = super.loadHistoricalMax(startColumn, rs);
    return loadEachHistoricalMaxField(column, rs);
  }

  @Override
  public EventAgentType getEventAgentType()
  {
    return EventAgentType.TARGET;
  }

  // careful this could throw NotReadyException
  private void sampleTargetApplyHandler(DbTableName tableName)
          throws NotReadyException
  {
    // There are four outcomes. With no proxy it traces and returns, leaving all counters 0. With
    // no handler or no mapping contexts it throws NotReadyException. With no matching table it
    // returns with counters 0. Otherwise the first matching non-history table supplies all five
    // counters.
    ReplicationExecutive instance = ReplicationExecutive.getInstance();
    TargetPublisherProxy targetPublisherProxy = instance.getTargetPublisherProxy(getSubscriptionName());
    if (targetPublisherProxy == null)
    {
      Trace.traceAlways(getSubscriptionName() + " is down. targetPublisherProxy is null");
      return;
    }
    TargetReplicationHandler handler = targetPublisherProxy.getTargetReplicationHandler();
    if (handler != null)
    {
      HashMap<String, TargetMappingContext> mappingContexts = targetPublisherProxy.getAllMappingContexts();
      if (mappingContexts != null)
      {
        for(Map.Entry<String, TargetMappingContext> entry : mappingContexts.entrySet())
        {
          Table targetTable = entry.getValue().getTargetTable();
          // history tables are skipped
          if(targetTable.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE)
          {
            continue;
          }
          if (targetTable.getDbTableName().equals(tableName))
          {
            targetDbBytesProcessed = targetTable.getTableBytesApplied();
            targetApplyInserts = targetTable.getApplyInserts();
            targetApplyUpdates = targetTable.getApplyUpdates();
            targetApplyDeletes = targetTable.getApplyDeletes();
            targetApplySlowDbOperations = targetTable.getTableSlowDbOperations();
            return;
          }
        }
        // No mapping matched, so the counters keep their default of 0 and no exception is raised.
        return;
      }
    }
    throw new NotReadyException();
  }

  @Override
  protected MAStatisticSchema getStatisticSchema()
  {
    return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
  }

  /**
   * The map allStatisticFields is keyed off the statId itself
   * and is populated from the annotated fields on first use.
   */
  @Override
  public SortedMap<String, Field> getMAStatisticFields()
  {
    // Filling happens whenever this map is empty and fills both static collections in one call.
    // The historical-field getter below checks only its own set.
    if (allStatisticFields.size()==0)
    {
      MonitorCollector.populateStatisticFields(
              getClass(), allStatisticFields, historicalFields);
    }
    return allStatisticFields;
  }

  @Override
  public SortedSet<Field> getMAStatisticHistoricalFields()
  {
    if (historicalFields.size()==0)
    {
      MonitorCollector.populateStatisticFields(
              getClass(), allStatisticFields, historicalFields);
    }
    return historicalFields;
  }

}
