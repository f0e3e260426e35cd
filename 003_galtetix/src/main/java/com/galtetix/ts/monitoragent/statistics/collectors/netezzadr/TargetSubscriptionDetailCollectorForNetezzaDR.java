/*
 * Builds one snapshot of target-side replication statistics for a single subscription and exposes
 * them through the statistic annotations on its public fields. The constructor reads the newest
 * apply-log row for the set and node pair. It then walks the commit files that the set's tracker
 * reports as applied and as received, and calculateCommitFileStats adds each file into the
 * caller's NetezzaDRSubscriptionStats. copyStats copies those running totals into this object's
 * fields and derives the combined counts. Last, the receiver byte count is looked up through the
 * source host. The two static collections cache the reflected statistic fields and are shared by
 * every instance.
 */
package com.galtetix.ts.monitoragent.statistics.collectors.netezzadr;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.metadata.netezzadr.CommitFileContents;
import com.galtetix.ts.metadata.netezzadr.CommitFileTracker;
import com.galtetix.ts.metadata.netezzadr.HostInfo;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRThread;
import com.galtetix.ts.metadata.netezzadr.PtsHost;
import com.galtetix.ts.metadata.netezzadr.PtsHostModel;
import com.galtetix.ts.metadata.netezzadr.PtsomReceiver;
import com.galtetix.ts.metadata.netezzadr.PtsomReceiverModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationApplyLog;
import com.galtetix.ts.metadata.netezzadr.ReplicationApplyLogModel;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.collectors.AbstractSubscriptionCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.StatisticFieldComparator;
import com.galtetix.ts.monitoragent.statistics.netezzadr.NetezzaDRSubscriptionStats;
import com.galtetix.ts.util.DbTableName;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class TargetSubscriptionDetailCollectorForNetezzaDR extends AbstractSubscriptionCollector
{
   /**
    * Maps statistic id to field for this class, ordered by StringIdComparator. It is static, so
    * populateStatisticFields fills it once and every instance reuses it.
    */
   private static SortedMap<String, Field> allStatisticFields = new TreeMap<>(new StringIdComparator());
   /**
    * Holds the subset of fields kept for historical records, ordered by StatisticFieldComparator.
    * It is filled in the same populateStatisticFields call that fills allStatisticFields.
    */
   private static SortedSet<Field> historicalFields = new TreeSet<>(new StatisticFieldComparator());

   /**
    * Set only from the last receiver row of the source host resolved in the constructor. It stays
    * 0 when queryLast returns no row.
    */
   @Statistic(id = "201")
   public long targetCommBytesProcessed;

   /**
    * Sum of the applied by-value and applied by-SQL total bytes, computed in copyStats.
    */
   @Statistic(id = "202")
   public long targetEngineBytesProcessed;

   /**
    * Copied from targetEngineBytesProcessed in copyStats, so both fields always end up with the
    * same value.
    */
   @Statistic(id = "203")
   public long targetDbBytesProcessed;


   // Stats from commit files.

   @Statistic(id = "204")
   public long targetInsertsReceived;

   @Statistic(id = "205")
   public long targetUpdatesReceived;

   @Statistic(id = "206")
   public long targetDeletesReceived;

   /**
    * The three applied totals add the by-value and by-SQL counts in copyStats. For example, 5
    * by-value inserts plus 2 by-SQL inserts give 7 here.
    */
   @Statistic(id = "207")
   public long targetAppliedInserts;

   @Statistic(id = "208")
   public long targetAppliedUpdates;

   @Statistic(id = "209")
   public long targetAppliedDeletes;

   /**
    * The 3210 to 3229 block holds applied commit-file totals, split by whether the file carried
    * row data (by value) or not (by SQL). Each value is copied from subStats, so it includes
    * whatever subStats held before this constructor ran, not just the files counted in this run.
    */
   @Statistic(id = "3210")
   public long targetAppliedByValueTotalBytes;

   @Statistic(id = "3211")
   public long targetAppliedByValueTransactionCount;

   @Statistic(id = "3212")
   public long targetAppliedByValueInsertCount;

   @Statistic(id = "3213")
   public long targetAppliedByValueUpdateCount;

   @Statistic(id = "3214")
   public long targetAppliedByValueDeleteCount;

   @Statistic(id = "3215")
   public long targetAppliedBySqlTotalBytes;

   @Statistic(id = "3216")
   public long targetAppliedBySqlTransactionCount;

   @Statistic(id = "3217")
   public long targetAppliedBySqlInsertCount;

   @Statistic(id = "3218")
   public long targetAppliedBySqlUpdateCount;

   @Statistic(id = "3219")
   public long targetAppliedBySqlDeleteCount;

   /**
    * The data file size buckets use inclusive upper bounds in binary units.
    * calculateCommitFileStats shows the exact limits.
    */
   @Statistic(id = "3220")
   public long targetAppliedByValueDataFilesCountLess100M;

   @Statistic(id = "3221")
   public long targetAppliedByValueDataFilesCount100MTo1G;

   @Statistic(id = "3222")
   public long targetAppliedByValueDataFilesCount1GTo10G;

   @Statistic(id = "3223")
   public long targetAppliedByValueDataFilesCount10GTo100G;

   @Statistic(id = "3224")
   public long targetAppliedByValueDataFilesCountOver100G;

   @Statistic(id = "3225")
   public long targetAppliedBySqlDataFilesCountLess100M;

   @Statistic(id = "3226")
   public long targetAppliedBySqlDataFilesCount100MTo1G;

   @Statistic(id = "3227")
   public long targetAppliedBySqlDataFilesCount1GTo10G;

   @Statistic(id = "3228")
   public long targetAppliedBySqlDataFilesCount10GTo100G;

   @Statistic(id = "3229")
   public long targetAppliedBySqlDataFilesCountOver100G;

   /**
    * The 3230 to 3249 block mirrors the applied block for commit files the tracker reports as
    * received. It is filled the same way, through subStats and copyStats.
    */
   @Statistic(id = "3230")
   public long targetReceivedByValueTotalBytes;

   @Statistic(id = "3231")
   public long targetReceivedByValueTransactionCount;

   @Statistic(id = "3232")
   public long targetReceivedByValueInsertCount;

   @Statistic(id = "3233")
   public long targetReceivedByValueUpdateCount;

   @Statistic(id = "3234")
   public long targetReceivedByValueDeleteCount;

   @Statistic(id = "3235")
   public long targetReceivedBySqlTotalBytes;

   @Statistic(id = "3236")
   public long targetReceivedBySqlTransactionCount;

   @Statistic(id = "3237")
   public long targetReceivedBySqlInsertCount;

   @Statistic(id = "3238")
   public long targetReceivedBySqlUpdateCount;

   @Statistic(id = "3239")
   public long targetReceivedBySqlDeleteCount;

   @Statistic(id = "3240")
   public long targetReceivedByValueDataFilesCountLess100M;

   @Statistic(id = "3241")
   public long targetReceivedByValueDataFilesCount100MTo1G;

   @Statistic(id = "3242")
   public long targetReceivedByValueDataFilesCount1GTo10G;

   @Statistic(id = "3243")
   public long targetReceivedByValueDataFilesCount10GTo100G;

   @Statistic(id = "3244")
   public long targetReceivedByValueDataFilesCountOver100G;
   
   @Statistic(id = "3245")
   public long targetReceivedBySqlDataFilesCountLess100M;

   @Statistic(id = "3246")
   public long targetReceivedBySqlDataFilesCount100MTo1G;

   @Statistic(id = "3247")
   public long targetReceivedBySqlDataFilesCount1GTo10G;

   @Statistic(id = "3248")
   public long targetReceivedBySqlDataFilesCount10GTo100G;

   @Statistic(id = "3249")
   public long targetReceivedBySqlDataFilesCountOver100G;


   @Statistic(id = "210")
   public int errorEventCount;

   @Statistic(id = "211")
   public int warningEventCount;

   @Statistic(id = "212")
   public int informationEventCount;

   /**
    * Taken from the newest apply-log row. It is left at 0 when no row exists for the set and node
    * pair.
    */
   @Statistic(id = "216")
   public int latencyInSeconds;

   /**
    * Apply time of that same apply-log row, or 0 when there is no row.
    */
   @Statistic(id = "217")
   public long lastApplyTimestamp;

   /**
    * Gathers all statistics during construction, and SQLException from the metadata queries
    * propagates out. subStats is owned by the caller and is only added to, never reset, so its
    * totals keep growing when the same object is passed to later collections.
    */
   public TargetSubscriptionDetailCollectorForNetezzaDR(long collectionTime, int interval, String subscriptionName,
                                                        MetadataModelForNetezzaDR metadataModel,
                                                        short setId, short sourceNodeId, short targetNodeId,
                                                        NetezzaDRSubscriptionStats subStats)
           throws SQLException
   {
      super(collectionTime, interval, subscriptionName);

      ReplicationApplyLogModel applyLogModel = metadataModel.getReplicationApplyLogModel();
      // Reads the newest apply-log row for this set, source node and target node. Its csn decides
      // which commit files count as applied.
      ReplicationApplyLog applyLog = applyLogModel.queryLast(setId, sourceNodeId, targetNodeId);
      if (applyLog != null)
      {
         latencyInSeconds = applyLog.getLatencyInSeconds();
         lastApplyTimestamp = applyLog.getApplyTime();
      }

      // The tracker is looked up by set id alone. When there is none, no commit-file counts are
      // added, but copyStats below still copies whatever subStats already holds.
      CommitFileTracker tracker = NetezzaDRThread.getTracker(setId);
      if (tracker != null)
      {
         // First, get stats for applied transactions:
         if (applyLog != null)
         {
            // Applied files are counted only when an apply-log row exists, because the csn that
            // selects them comes from that row.
            ArrayList<CommitFileContents> commitFiles = tracker.getAppliedTransactions(applyLog.csn);
            for (CommitFileContents commitFile: commitFiles)
            {
               // Passing true routes this file's counts into the applied groups of subStats.
               calculateCommitFileStats(commitFile, true, subStats);
            }
         }

         // Last, get stats for received transactions:
         ArrayList<CommitFileContents> commitFiles = tracker.getReceivedTransactions();
         // Received files are counted whether or not an apply-log row was found. Passing false
         // routes them into the received groups.
         for (CommitFileContents commitFile: commitFiles)
         {
            calculateCommitFileStats(commitFile, false, subStats);
         }
      }

      // Must run after both commit-file loops so the fields see the updated totals. It also runs
      // before the receiver lookup, which sets targetCommBytesProcessed, a field that copyStats
      // does not touch.
      copyStats(subStats);

      // Resolves the source node to a host id by comparing host names case-insensitively, and the
      // first match wins. With no match, srcHostId stays 0 and that 0 is what queryLast receives.
      HostInfo hostInfo = new HostInfo(sourceNodeId);
      PtsHostModel hostModel = metadataModel.getPtsHostModel();
      // Every host row is read on each construction and scanned in list order.
      ArrayList<PtsHost> hosts = hostModel.queryAll();
      int srcHostId = 0;
      for (PtsHost host: hosts)
      {
         if (hostInfo.getHostName().compareToIgnoreCase(host.hostName) == 0)
         {
            srcHostId = host.hostId;
            break;
         }
      }
      PtsomReceiverModel receiverModel = metadataModel.getPtsomReceiverModel();
      PtsomReceiver receiver = receiverModel.queryLast(srcHostId);
      if (receiver != null)
      {
         targetCommBytesProcessed = receiver.receivedBytes;
      }
   }

   /**
    * Used only by createHistoricalMaxCollector. It delegates entirely to the base copy constructor
    * and sets none of this class's statistic fields itself.
    */
   private TargetSubscriptionDetailCollectorForNetezzaDR(TargetSubscriptionDetailCollectorForNetezzaDR clone)
   {
      super(clone);
   }

   @Override
   public SortedMap<String, Field> getMAStatisticFields()
   {
      // Fills the cache lazily on first use. The check looks only at this map, but the same call
      // also fills historicalFields.
      if(allStatisticFields.size() == 0)
         populateStatisticFields(this.getClass() , allStatisticFields, historicalFields);

      return allStatisticFields;
   }

   @Override
   public SortedSet<Field> getMAStatisticHistoricalFields()
   {
      // Same lazy fill as getMAStatisticFields, keyed on the historical set being empty, so
      // whichever getter runs first fills both collections.
      if(historicalFields.size() == 0)
         populateStatisticFields(this.getClass() , allStatisticFields, historicalFields);

      return historicalFields;
   }

   @Override
   public AbstractSubscriptionCollector createHistoricalMaxCollector()
   {
      return new TargetSubscriptionDetailCollectorForNetezzaDR(this);
   }

   @Override
   protected MAStatisticSchema getStatisticSchema()
   {
      // The schema is looked up in the shared registry by runtime class.
      return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
   }

   @Override
   public EventAgentType getEventAgentType()
   {
      return EventAgentType.TARGET;
   }

   @Override
   public String getHistoricalTableName()
   {
      // For example, a subscription named SUB1 gives the historical name SUB1/target.
      return subscriptionName + "/target";
   }

   @Override
   public DbTableName getTableName()
   {
      return null;
   }

   /**
    * Adds one commit file's counts to exactly one of four groups in subStats, chosen by applied
    * versus received and by value versus by SQL. Each file counts as one transaction. Its insert,
    * update and delete counts are used as given, while the byte total and size buckets are derived
    * from its data file sizes.
    */
   private void calculateCommitFileStats(CommitFileContents commitFile,
                                         boolean applied,
                                         NetezzaDRSubscriptionStats subStats)
   {
      // transactionRowData true means by value. bySql and received are plain negations, so exactly
      // one of the four branches below runs.
      boolean byValue = commitFile.transactionRowData;
      boolean bySql = !byValue;
      boolean received = !applied;
      long transactionCount = 1;
      long insertCount = commitFile.insertCount;
      long updateCount = commitFile.updateCount;
      long deleteCount = commitFile.deleteCount;
      long dataFilesCountLess100M = 0;
      long dataFilesCount100MTo1G = 0;
      long dataFilesCount1GTo10G = 0;
      long dataFilesCount10GTo100G = 0;
      long dataFilesCountOver100G = 0;
      // Ends up as the sum of every data file size plus the file's SQL size.
      long totalBytes = 0;

      // These are binary units: MEGA is 1,048,576 and GIGA is 1,073,741,824, so the first limit is
      // 104,857,600 bytes.
      final long KILO = 1024;
      final long MEGA = KILO * KILO;
      final long GIGA = KILO * MEGA;
      for (Long size : commitFile.dataFileSizes.values())
      {
         // The bounds are inclusive. A file of exactly 104,857,600 bytes lands in the under-100M
         // bucket, and a 2,147,483,648-byte file passes the GIGA test but not the 10 * GIGA test,
         // so it lands in the 1G to 10G bucket.
         if (size <= 100 * MEGA)
         {
            dataFilesCountLess100M++;
         } else
         if (size <= GIGA)
         {
            dataFilesCount100MTo1G++;
         } else
         if (size <= 10 * GIGA)
         {
            dataFilesCount1GTo10G++;
         } else
         if (size <= 100 * GIGA)
         {
            dataFilesCountOver100G++;   // We're piling these all into the 100+ GB category and ignore the 10 to 100 GB cat.
         } else
         {
            dataFilesCountOver100G++;   // We're piling these all into the 100+ GB category.
         }
         totalBytes += size;
      }
      // The SQL size is added once per commit file, after the loop, so a file with no data files
      // still contributes its SQL bytes. For example, data files of 10 and 20 bytes with sqlSize 5
      // give 35.
      totalBytes += commitFile.sqlSize;

      // Every branch adds all ten locals to its own group, so a file's counts never appear in two
      // groups.
      if (applied && byValue)
      {
         subStats.targetAppliedByValueTransactionCount += transactionCount;
         subStats.targetAppliedByValueInsertCount += insertCount;
         subStats.targetAppliedByValueUpdateCount += updateCount;
         subStats.targetAppliedByValueDeleteCount += deleteCount;
         subStats.targetAppliedByValueDataFilesCountLess100M += dataFilesCountLess100M;
         subStats.targetAppliedByValueDataFilesCount100MTo1G += dataFilesCount100MTo1G;
         subStats.targetAppliedByValueDataFilesCount1GTo10G += dataFilesCount1GTo10G;
         subStats.targetAppliedByValueDataFilesCount10GTo100G += dataFilesCount10GTo100G;
         subStats.targetAppliedByValueDataFilesCountOver100G += dataFilesCountOver100G;
         subStats.targetAppliedByValueTotalBytes += totalBytes;
      } else
      if (applied && bySql)
      {
         subStats.targetAppliedBySqlTransactionCount += transactionCount;
         subStats.targetAppliedBySqlInsertCount += insertCount;
         subStats.targetAppliedBySqlUpdateCount += updateCount;
         subStats.targetAppliedBySqlDeleteCount += deleteCount;
         subStats.targetAppliedBySqlDataFilesCountLess100M += dataFilesCountLess100M;
         subStats.targetAppliedBySqlDataFilesCount100MTo1G += dataFilesCount100MTo1G;
         subStats.targetAppliedBySqlDataFilesCount1GTo10G += dataFilesCount1GTo10G;
         subStats.targetAppliedBySqlDataFilesCount10GTo100G += dataFilesCount10GTo100G;
         subStats.targetAppliedBySqlDataFilesCountOver100G += dataFilesCountOver100G;
         subStats.targetAppliedBySqlTotalBytes += totalBytes;
      } else
      if (received && byValue)
      {
         subStats.targetReceivedByValueTransactionCount += transactionCount;
         subStats.targetReceivedByValueInsertCount += insertCount;
         subStats.targetReceivedByValueUpdateCount += updateCount;
         subStats.targetReceivedByValueDeleteCount += deleteCount;
         subStats.targetReceivedByValueDataFilesCountLess100M += dataFilesCountLess100M;
         subStats.targetReceivedByValueDataFilesCount100MTo1G += dataFilesCount100MTo1G;
         subStats.targetReceivedByValueDataFilesCount1GTo10G += dataFilesCount1GTo10G;
         subStats.targetReceivedByValueDataFilesCount10GTo100G += dataFilesCount10GTo100G;
         subStats.targetReceivedByValueDataFilesCountOver100G += dataFilesCountOver100G;
         subStats.targetReceivedByValueTotalBytes += totalBytes;
      } else
      if (received && bySql)
      {
         subStats.targetReceivedBySqlTransactionCount += transactionCount;
         subStats.targetReceivedBySqlInsertCount += insertCount;
         subStats.targetReceivedBySqlUpdateCount += updateCount;
         subStats.targetReceivedBySqlDeleteCount += deleteCount;
         subStats.targetReceivedBySqlDataFilesCountLess100M += dataFilesCountLess100M;
         subStats.targetReceivedBySqlDataFilesCount100MTo1G += dataFilesCount100MTo1G;
         subStats.targetReceivedBySqlDataFilesCount1GTo10G += dataFilesCount1GTo10G;
         subStats.targetReceivedBySqlDataFilesCount10GTo100G += dataFilesCount10GTo100G;
         subStats.targetReceivedBySqlDataFilesCountOver100G += dataFilesCountOver100G;
         subStats.targetReceivedBySqlTotalBytes += totalBytes;
      }
   }

   /**
    * Overwrites every applied and received field with the subStats totals. It then derives the
    * combined insert, update and delete counts and the byte totals from the just-copied fields, so
    * those derived assignments must stay after the per-field copies.
    */
   private void copyStats(NetezzaDRSubscriptionStats subStats)
   {
      this.targetAppliedByValueTransactionCount = subStats.targetAppliedByValueTransactionCount;
      this.targetAppliedByValueInsertCount = subStats.targetAppliedByValueInsertCount;
      this.targetAppliedByValueUpdateCount = subStats.targetAppliedByValueUpdateCount;
      this.targetAppliedByValueDeleteCount = subStats.targetAppliedByValueDeleteCount;
      this.targetAppliedByValueDataFilesCountLess100M = subStats.targetAppliedByValueDataFilesCountLess100M;
      this.targetAppliedByValueDataFilesCount100MTo1G = subStats.targetAppliedByValueDataFilesCount100MTo1G;
      this.targetAppliedByValueDataFilesCount1GTo10G = subStats.targetAppliedByValueDataFilesCount1GTo10G;
      this.targetAppliedByValueDataFilesCount10GTo100G = subStats.targetAppliedByValueDataFilesCount10GTo100G;
      this.targetAppliedByValueDataFilesCountOver100G = subStats.targetAppliedByValueDataFilesCountOver100G;
      this.targetAppliedByValueTotalBytes = subStats.targetAppliedByValueTotalBytes;
      this.targetAppliedBySqlTransactionCount = subStats.targetAppliedBySqlTransactionCount;
      this.targetAppliedBySqlInsertCount = subStats.targetAppliedBySqlInsertCount;
      this.targetAppliedBySqlUpdateCount = subStats.targetAppliedBySqlUpdateCount;
      this.targetAppliedBySqlDeleteCount = subStats.targetAppliedBySqlDeleteCount;
      this.targetAppliedBySqlDataFilesCountLess100M = subStats.targetAppliedBySqlDataFilesCountLess100M;
      this.targetAppliedBySqlDataFilesCount100MTo1G = subStats.targetAppliedBySqlDataFilesCount100MTo1G;
      this.targetAppliedBySqlDataFilesCount1GTo10G = subStats.targetAppliedBySqlDataFilesCount1GTo10G;
      this.targetAppliedBySqlDataFilesCount10GTo100G = subStats.targetAppliedBySqlDataFilesCount10GTo100G;
      this.targetAppliedBySqlDataFilesCountOver100G = subStats.targetAppliedBySqlDataFilesCountOver100G;
      this.targetAppliedBySqlTotalBytes = subStats.targetAppliedBySqlTotalBytes;

      this.targetAppliedInserts = targetAppliedByValueInsertCount + targetAppliedBySqlInsertCount;
      this.targetAppliedUpdates = targetAppliedByValueUpdateCount + targetAppliedBySqlUpdateCount;
      this.targetAppliedDeletes = targetAppliedByValueDeleteCount + targetAppliedBySqlDeleteCount;

      this.targetReceivedByValueTransactionCount = subStats.targetReceivedByValueTransactionCount;
      this.targetReceivedByValueInsertCount = subStats.targetReceivedByValueInsertCount;
      this.targetReceivedByValueUpdateCount = subStats.targetReceivedByValueUpdateCount;
      this.targetReceivedByValueDeleteCount = subStats.targetReceivedByValueDeleteCount;
      this.targetReceivedByValueDataFilesCountLess100M = subStats.targetReceivedByValueDataFilesCountLess100M;
      this.targetReceivedByValueDataFilesCount100MTo1G = subStats.targetReceivedByValueDataFilesCount100MTo1G;
      this.targetReceivedByValueDataFilesCount1GTo10G = subStats.targetReceivedByValueDataFilesCount1GTo10G;
      this.targetReceivedByValueDataFilesCount10GTo100G = subStats.targetReceivedByValueDataFilesCount10GTo100G;
      this.targetReceivedByValueDataFilesCountOver100G = subStats.targetReceivedByValueDataFilesCountOver100G;
      this.targetReceivedByValueTotalBytes = subStats.targetReceivedByValueTotalBytes;
      this.targetReceivedBySqlTransactionCount = subStats.targetReceivedBySqlTransactionCount;
      this.targetReceivedBySqlInsertCount = subStats.targetReceivedBySqlInsertCount;
      this.targetReceivedBySqlUpdateCount = subStats.targetReceivedBySqlUpdateCount;
      this.targetReceivedBySqlDeleteCount = subStats.targetReceivedBySqlDeleteCount;
      this.targetReceivedBySqlDataFilesCountLess100M = subStats.targetReceivedBySqlDataFilesCountLess100M;
      this.targetReceivedBySqlDataFilesCount100MTo1G = subStats.targetReceivedBySqlDataFilesCount100MTo1G;
      this.targetReceivedBySqlDataFilesCount1GTo10G = subStats.targetReceivedBySqlDataFilesCount1GTo10G;
      this.targetReceivedBySqlDataFilesCount10GTo100G = subStats.targetReceivedBySqlDataFilesCount10GTo100G;
      this.targetReceivedBySqlDataFilesCountOver100G = subStats.targetReceivedBySqlDataFilesCountOver100G;
      this.targetReceivedBySqlTotalBytes = subStats.targetReceivedBySqlTotalBytes;

      this.targetInsertsReceived = targetReceivedByValueInsertCount + targetReceivedBySqlInsertCount;
      this.targetUpdatesReceived = targetReceivedByValueUpdateCount + targetReceivedBySqlUpdateCount;
      this.targetDeletesReceived = targetReceivedByValueDeleteCount + targetReceivedBySqlDeleteCount;

      // Only applied bytes count toward engine bytes; received bytes are left out.
      this.targetEngineBytesProcessed = this.targetAppliedByValueTotalBytes + this.targetAppliedBySqlTotalBytes;
      this.targetDbBytesProcessed = this.targetEngineBytesProcessed;
   }
}
