/*
 * Builds one snapshot of source-side replication statistics for a subscription from the metadata
 * model. The constructor finds the target host's id by matching host names, then reads that host's
 * last sender row to get a byte count. It then either adds the commit-log counts recorded since a
 * stored CSN to running totals held in the caller's `NetezzaDRSubscriptionStats`, or, when no CSN
 * is stored yet, only records the latest CSN as a starting point. The totals are copied into the
 * `@Statistic` fields, and the remaining fields are derived from them. Field metadata is kept in
 * static sorted collections shared by all instances and filled lazily on first request.
 */
package com.galtetix.ts.monitoragent.statistics.collectors.netezzadr;

import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.metadata.netezzadr.HostInfo;
import com.galtetix.ts.metadata.netezzadr.MetadataModelForNetezzaDR;
import com.galtetix.ts.metadata.netezzadr.PtsHost;
import com.galtetix.ts.metadata.netezzadr.PtsHostModel;
import com.galtetix.ts.metadata.netezzadr.PtsomSender;
import com.galtetix.ts.metadata.netezzadr.PtsomSenderModel;
import com.galtetix.ts.metadata.netezzadr.ReplicationCommitLog;
import com.galtetix.ts.metadata.netezzadr.ReplicationCommitLogAggregate;
import com.galtetix.ts.metadata.netezzadr.ReplicationCommitLogModel;
import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.Statistic;
import com.galtetix.ts.monitoragent.statistics.StringIdComparator;
import com.galtetix.ts.monitoragent.statistics.collectors.AbstractSubscriptionCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.MAStatisticSchema;
import com.galtetix.ts.monitoragent.statistics.collectors.MonitorCollector;
import com.galtetix.ts.monitoragent.statistics.collectors.StatisticFieldComparator;
import com.galtetix.ts.monitoragent.statistics.netezzadr.NetezzaDRSubscriptionStats;
import com.galtetix.ts.util.DbTableName;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class SourceSubscriptionDetailCollectorForNetezzaDR extends AbstractSubscriptionCollector {

    /**
     * Shared by every instance and ordered by `StringIdComparator`; it stays empty until either
     * metadata getter fills it together with `historicalFields`.
     */
    private static SortedMap<String, Field> allStatisticFields = new TreeMap<String, Field>(new StringIdComparator());
    /**
     * The historical subset of the statistic fields, filled in the same `populateStatisticFields`
     * call as `allStatisticFields`.
     */
    private static SortedSet<Field> historicalFields = new TreeSet<Field>(new StatisticFieldComparator());

    @Statistic(id = "101")
    public long sourceDbBytesProcessed;

    @Statistic(id = "102")
    public long sourceEngineBytesProcessed;

    @Statistic(id = "103")
    public long sourceCommBytesProcessed;

    @Statistic(id = "104")
    public long sourcePreFilterInserts;

    @Statistic(id = "105")
    public long sourcePreFilterUpdates;

    @Statistic(id = "106")
    public long sourcePreFilterDeletes;

    @Statistic(id = "107")
    public long sourcePostFilterInserts;

    @Statistic(id = "108")
    public long sourcePostFilterUpdates;

    @Statistic(id = "109")
    public long sourcePostFilterDeletes;

    @Statistic(id = "3111")
    public long sourceByValueTransactionCount;

    @Statistic(id = "3112")
    public long sourceByValueInsertCount;

    @Statistic(id = "3113")
    public long sourceByValueUpdateCount;

    @Statistic(id = "3114")
    public long sourceByValueDeleteCount;

    @Statistic(id = "3116")
    public long sourceBySqlTransactionCount;

    @Statistic(id = "3117")
    public long sourceBySqlInsertCount;

    @Statistic(id = "3118")
    public long sourceBySqlUpdateCount;

    @Statistic(id = "3119")
    public long sourceBySqlDeleteCount;

    @Statistic(id = "110")
    public int errorEventCount;

    @Statistic(id = "111")
    public int warningEventCount;

    @Statistic(id = "112")
    public int informationEventCount;

    /**
     * The constructor never assigns this, so it keeps its initial 0.
     */
    @Statistic(id = "118")
    public int latencyValue = 0;


	/**
	 * `subStats` is read and updated in place, so its CSN and running totals carry over between
	 * collections only when the same object is passed each time.
	 */
	public SourceSubscriptionDetailCollectorForNetezzaDR(
        long collectionTime,
        int interval,
        String subscriptionName,
        MetadataModelForNetezzaDR metadataModel,
        short setId,
        short sourceNodeId,
        short targetNodeId,
		NetezzaDRSubscriptionStats subStats) throws SQLException {

		super(collectionTime, interval, subscriptionName);

        // Get the row from pts_hosts for the target node
        HostInfo hostInfo = new HostInfo(targetNodeId);
        PtsHostModel hostModel = metadataModel.getPtsHostModel();
        ArrayList<PtsHost> hosts = hostModel.queryAll();
        // Stays 0 when no host name matches, and 0 is then passed to `queryLast`.
        int targetHostId = 0;

        for (PtsHost host : hosts)
        {
            // The comparison ignores case, and the loop stops at the first match.
            if (hostInfo.getHostName().compareToIgnoreCase(host.hostName) == 0)
            {
                targetHostId = host.hostId;
                break;
            }
        }

        // Read the last sender statistics for the target host
        PtsomSenderModel senderModel = metadataModel.getPtsomSenderModel();
        PtsomSender sender = senderModel.queryLast(targetHostId);
        // With no sender row, the comm byte count stays 0, and so do the DB and engine byte fields
        // copied from it.
        if (sender != null)
        {
            sourceCommBytesProcessed = sender.sentBytes;
        }

        ReplicationCommitLogModel commitLogModel = metadataModel.getReplicationCommitLogModel();

        // A non-zero CSN marks a starting point, so only the changes after it are added, and the
        // CSN then moves to the aggregate's CSN; e.g. a stored total of 10 by-value inserts plus
        // an aggregate count of 4 gives 14.
        if (subStats.sourceCsn != 0)
        {
            ReplicationCommitLogAggregate commitLog = commitLogModel.queryCountsSinceCsn(setId, sourceNodeId, subStats.sourceCsn);
            if (commitLog != null)
            {
                subStats.sourceByValueTransactionCount += commitLog.byValueCount;
                subStats.sourceByValueInsertCount += commitLog.byValueInsertCount;
                subStats.sourceByValueUpdateCount += commitLog.byValueUpdateCount;
                subStats.sourceByValueDeleteCount += commitLog.byValueDeleteCount;

                subStats.sourceBySqlTransactionCount += commitLog.bySqlCount;
                subStats.sourceBySqlInsertCount += commitLog.bySqlInsertCount;
                subStats.sourceBySqlUpdateCount += commitLog.bySqlUpdateCount;
                subStats.sourceBySqlDeleteCount += commitLog.bySqlDeleteCount;

                subStats.sourceCsn = commitLog.csn;
            }
        }
        else
        {
            // On the first pass no counts are added; only the latest CSN is stored, and a zero CSN
            // is not stored, so the next call takes this branch again.
            ReplicationCommitLog commitLog = commitLogModel.queryLast(setId, sourceNodeId);
            if (commitLog != null)
            {
                if (commitLog.csn != 0)
                {
                    subStats.sourceCsn = commitLog.csn;
                }
            }
        }

        // These fields hold the totals accumulated across collections, not the change within this
        // interval.
        sourceByValueTransactionCount = subStats.sourceByValueTransactionCount;
        sourceByValueInsertCount = subStats.sourceByValueInsertCount;
        sourceByValueUpdateCount = subStats.sourceByValueUpdateCount;
        sourceByValueDeleteCount = subStats.sourceByValueDeleteCount;

        sourceBySqlTransactionCount = subStats.sourceBySqlTransactionCount;
        sourceBySqlInsertCount = subStats.sourceBySqlInsertCount;
        sourceBySqlUpdateCount = subStats.sourceBySqlUpdateCount;
        sourceBySqlDeleteCount = subStats.sourceBySqlDeleteCount;

        // Each pre-filter count is the by-value count plus the by-SQL count, e.g. 14 inserts by
        // value and 6 by SQL give 20.
        sourcePreFilterInserts = sourceByValueInsertCount + sourceBySqlInsertCount;
        sourcePreFilterUpdates = sourceByValueUpdateCount + sourceBySqlUpdateCount;
        sourcePreFilterDeletes = sourceByValueDeleteCount + sourceBySqlDeleteCount;

        // Post-filter counts are copied unchanged from the pre-filter counts.
        sourcePostFilterInserts = sourcePreFilterInserts;
        sourcePostFilterUpdates = sourcePreFilterUpdates;
        sourcePostFilterDeletes =sourcePreFilterDeletes;

        // Both byte fields take the sender's sent-byte count.
        sourceDbBytesProcessed = sourceCommBytesProcessed;
        sourceEngineBytesProcessed = sourceCommBytesProcessed;
	}

	/**
	 * Copies only what the superclass copies; this class's statistic fields start at their
	 * defaults and are set through `loadHistoricalMax`.
	 */
	protected SourceSubscriptionDetailCollectorForNetezzaDR(SourceSubscriptionDetailCollectorForNetezzaDR clone) {
		super(clone);
	}

	@Override
	public AbstractSubscriptionCollector createHistoricalMaxCollector() {
		return new SourceSubscriptionDetailCollectorForNetezzaDR(this);
	}

	@Override
	public int loadHistoricalMax(int startColumn, ResultSet rs) throws SQLException, IllegalArgumentException, IllegalAccessException {
		// The superclass reads its columns first and returns the next column index; this class's
		// historical fields are read from that index onward, so the result-set column order must
		// follow that sequence.
		int column = super.loadHistoricalMax(startColumn, rs);
		return loadEachHistoricalMaxField(column, rs);
	}

	@Override
	protected MAStatisticSchema getStatisticSchema() {
		return MAStatisticRegistry.getInstance().getStatisticSchema(this.getClass());
	}

	@Override
	public SortedMap<String, Field> getMAStatisticFields() {
		// Either getter fills both static collections in one call, so after the first call neither
		// getter refills them.
		if (allStatisticFields.size() == 0)
			MonitorCollector.populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
		return allStatisticFields;
	}

	@Override
	public SortedSet<Field> getMAStatisticHistoricalFields() {
		if (historicalFields.size() == 0)
			MonitorCollector.populateStatisticFields(this.getClass(), allStatisticFields, historicalFields);
		return historicalFields;
	}

	@Override
	public String getHistoricalTableName() {
		// The name is the subscription name followed by `/source`, e.g. `SUB1/source`.
		return subscriptionName + "/source";
	}

    @Override
    public DbTableName getTableName()
    {
        return null;
    }

	@Override
	public EventAgentType getEventAgentType() {
		return EventAgentType.SOURCE;
	}

}
