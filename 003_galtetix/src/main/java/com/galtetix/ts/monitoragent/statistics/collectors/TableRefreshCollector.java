/*
 * Tracks the refresh progress of each table in one subscription and writes it out as statistic ids
 * and data for a monitoring message. Each table's RefreshStatistics moves through three maps:
 * pending, then in progress, then complete. The constructor fills pending from the refresh order.
 * refreshStarting moves a table from pending to in progress and stamps its start. refreshEnding
 * moves it to complete and stamps its end. A static registry keyed by subscription name lets other
 * code look up the collector, and synchronization on the instance keeps these moves and the
 * serialization consistent.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * There is one TableRefreshCollector per subscription; registered collectors
 * are kept in a Map, keyed from the subscriptionName
 *
 */
public class TableRefreshCollector extends AbstractSubscriptionCollector
{

  /**
   * Keyed by subscription name, so registering a second collector with the same name replaces the
   * first. deregisterCollector removes whichever collector is currently stored under that name.
   */
  private static final Map<String, TableRefreshCollector> registeredCollectors = new HashMap<String, TableRefreshCollector>();

  public static synchronized void registerCollector(TableRefreshCollector collector)
  {
    registeredCollectors.put(collector.getSubscriptionName(), collector);
  }

  public static synchronized void deregisterCollector(TableRefreshCollector collector)
  {
    registeredCollectors.remove(collector.getSubscriptionName());
  }

  public static synchronized TableRefreshCollector getCollector(String subscriptionName)
  {
    return registeredCollectors.get(subscriptionName);
  }

  /**
   * Mutable holder whose fields all start at zero. The collector only sets the two timestamps; the
   * record counts change only through the public fields.
   */
  public static class RefreshStatistics
  {
    public final DbTableName tableName;
    public long startedTimestamp;
    public long endedTimestamp;
    public long recordsRead;
    public long recordsApplied;

    public RefreshStatistics(DbTableName dbTableName)
    {
      tableName = dbTableName;
      startedTimestamp = 0L;
      endedTimestamp = 0L;
      recordsRead = 0L;
      recordsApplied = 0L;
    }

    @Override
    public String toString()
    {
      return "RefreshStatistics for \"" + tableName + "\": started=" + startedTimestamp +
              "; recordsRead=" + recordsRead + "; recordsApplied=" + recordsApplied +
              "; endedTimestamp=" + endedTimestamp;
    }
  }

  // insertion order is kept so that these statistics are sent in the order in which they were set.
  // Three separate maps make it efficient to find a table by state
  final Map<DbTableName, RefreshStatistics> refreshComplete = new LinkedHashMap<DbTableName, RefreshStatistics>();
  final Map<DbTableName, RefreshStatistics> refreshInProgress = new LinkedHashMap<DbTableName, RefreshStatistics>();
  final Map<DbTableName, RefreshStatistics> refreshPending = new LinkedHashMap<DbTableName, RefreshStatistics>();

  /**
   * The collection time is now and the interval is 0. An empty list leaves nothing pending. A
   * table listed twice keeps its first position in the LinkedHashMap but gets the later
   * RefreshStatistics object.
   */
  public TableRefreshCollector(String subscriptionName, ArrayList<ModeratorComponent.RefreshOrderedTable> refreshOrderedTables)
  {
    super(Clock.currentTimeMillis(), 0, subscriptionName);

    for (ModeratorComponent.RefreshOrderedTable refreshTable : refreshOrderedTables)
    {
      DbTableName dbTableName = refreshTable.getDbTableName();
      RefreshStatistics data = new RefreshStatistics(dbTableName);
      refreshPending.put(dbTableName, data);
    }
  }

  // TableRefreshCollector is associated with every table used in the subscription.  should return null.
  @Override
  public String getHistoricalTableName()
  {
    return null;
  }

  /**
   * Returns null, as getHistoricalTableName does, because the collector covers all tables of the
   * subscription rather than one.
   */
  @Override
  public DbTableName getTableName()
  {
    return null;
  }

  /**
   * Only a pending table can start. For an unknown, running or finished table it returns null and
   * changes nothing, so a repeated call never overwrites the first start time.
   */
  public synchronized RefreshStatistics refreshStarting(DbTableName tableName, long startTimestamp)
  {
    // Removing from pending before adding to in progress keeps each table in exactly one map.
    RefreshStatistics statistics = refreshPending.remove(tableName);
    if (statistics != null)
    {
      statistics.startedTimestamp = startTimestamp;
      refreshInProgress.put(tableName, statistics);
    }
    return statistics;
  }

  public synchronized RefreshStatistics getRefreshInProgressRefreshStatistics(DbTableName tableName)
  {
    return refreshInProgress.get(tableName);
  }

  /**
   * @param subscriptionName
   * @return a HashSet with the names of the tables that are pending or in progress in the
   * collector registered for the subscription
   */
  public synchronized HashSet<DbTableName> getRefreshingTableNames(String subscriptionName)
  {
    // The lookup goes through the static registry, so it reads the collector registered under the
    // given name, not necessarily this one. An unregistered name gives an empty set.
    HashSet<DbTableName> result = new HashSet<DbTableName>();
    TableRefreshCollector collector = getCollector(subscriptionName);
    if (collector == null)
    {
      return result;
    }
    result.addAll(collector.refreshInProgress.keySet());
    result.addAll(collector.refreshPending.keySet());
    return result;
  }

  /**
   * Returns null and changes nothing when the table is neither running nor pending, for example
   * when it is already complete.
   */
  public synchronized RefreshStatistics refreshEnding(DbTableName tableName, long completeTimestamp)
  {
    RefreshStatistics statistics = refreshInProgress.remove(tableName);
    if (statistics == null)
    {
      // A table that ends without refreshStarting is taken straight from pending, so it reaches
      // complete with startedTimestamp still 0.
      statistics = refreshPending.remove(tableName);
    }
    if (statistics != null)
    {
      statistics.endedTimestamp = completeTimestamp;
      refreshComplete.put(tableName, statistics);
    }
    return statistics;
  }

  // TableRefreshCollector is associated with every table used in the subscription.  should return null.
  @Override
  public AbstractSubscriptionCollector createHistoricalMaxCollector()
  {
    return null;
  }

  @Override
  public EventAgentType getEventAgentType()
  {
    return EventAgentType.SOURCE;
  }


  /**
   * The schema is looked up in the shared registry by the runtime class.
   */
  @Override
  protected MAStatisticSchema getStatisticSchema()
  {
    return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
  }

  /**
   * This collector keeps no historical data and has no annotated statistic fields.
   */
  @Override
  public SortedMap<String, Field> getMAStatisticFields()
  {
    return null;
  }

  @Override
  public SortedSet<Field> getMAStatisticHistoricalFields()
  {
    return null;
  }


  /**
   * @param statIdsStream to write statId numbers into
   * @param statsDataStructStream to write corresponding data into
   * @return count of statIds reported
   */
  @Override
  public int writeMessageMA58004(List<String> statsIds_list,
                                        MABinaryOutputStream statIdsStream,
                                        MABinaryOutputStream statsDataStructStream)
          throws IOException, IllegalArgumentException, IllegalAccessException
  {
    // Sections are written as complete, then in progress, then pending, each in insertion order. A
    // complete table adds 6 ids, an in-progress table 4 and a pending table 2. So one complete,
    // two in progress and three pending give 6 + 8 + 6 = 20.
    int statIdsCount = 0;
    synchronized (this)
    {

      for (RefreshStatistics data : refreshComplete.values())
      {
        // The id stream is optional. When it is null the data is still written but the returned
        // count stays 0.
        if (statIdsStream != null)
        {
          statIdsStream.writeInt(301);
          statIdsStream.writeInt(302);
          statIdsStream.writeInt(303);
          statIdsStream.writeInt(304);
          statIdsStream.writeInt(305);
          statIdsStream.writeInt(306);
          statIdsCount += 6;
        }
        DbTableName tableName = data.tableName;
        // There are six values here, matching the six ids above in count: two zero-terminated
        // strings followed by four longs.
        statsDataStructStream.writeZeroTerminatedString(tableName.getSchemaName());
        statsDataStructStream.writeZeroTerminatedString(tableName.getTableName());
        statsDataStructStream.writeLong(data.startedTimestamp);
        statsDataStructStream.writeLong(data.endedTimestamp);
        statsDataStructStream.writeLong(data.recordsRead);
        statsDataStructStream.writeLong(data.recordsApplied);
      }
      for (RefreshStatistics data : refreshInProgress.values())
      {
        if (statIdsStream != null)
        {
          statIdsStream.writeInt(307);
          statIdsStream.writeInt(308);
          statIdsStream.writeInt(309);
          statIdsStream.writeInt(310);
          statIdsCount += 4;
        }
        DbTableName tableName = data.tableName;
        // There are four values, matching ids 307 to 310: schema, table, start time and records
        // read. End time and records applied are not sent for a running table.
        statsDataStructStream.writeZeroTerminatedString(tableName.getSchemaName());
        statsDataStructStream.writeZeroTerminatedString(tableName.getTableName());
        statsDataStructStream.writeLong(data.startedTimestamp);
        statsDataStructStream.writeLong(data.recordsRead);
      }
      for (RefreshStatistics data : refreshPending.values())
      {
        if (statIdsStream != null)
        {
          statIdsStream.writeInt(311);
          statIdsStream.writeInt(312);
          statIdsCount += 2;
        }
        DbTableName tableName = data.tableName;
        // A pending table sends only its schema and table name, one value for each of ids 311 and
        // 312.
        statsDataStructStream.writeZeroTerminatedString(tableName.getSchemaName());
        statsDataStructStream.writeZeroTerminatedString(tableName.getTableName());
      }
    }
    return statIdsCount;
  }

  @Override
  public String toString()
  {
    return "TableRefreshCollector \"" + this.getSubscriptionName() +
           "\":\n\trefreshPending=" + refreshPending + "\":\n\trefreshInProgress=" + refreshInProgress +
            "\":\n\trefreshComplete=" + refreshComplete;
  }

}
