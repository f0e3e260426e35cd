/*
 * Feeds table refresh rows for Kafka subscriptions onto the moderator's first output queue. Each
 * row is a new SubscriptionRefreshRow for the current table; its selected derived columns are
 * evaluated into it, and sendRefreshRow queues it, while flushAllMessages forces the buffered
 * entries out. At refresh end the moderator node is told the current table is done. Grouping,
 * column aliases, order-by info and group refresh messages are unused here: those hooks return
 * false or null or do nothing.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DEUtil;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationNonFatalException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.TableRefresher;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.source.subscription.SubscriptionRefreshRow;
import com.galtetix.ts.target.publication.TargetRefreshHandler;
import com.galtetix.ts.util.queue.CdcQueue;

import java.io.IOException;
import java.sql.SQLException;

@TsStatisticProvider("TableRefresher")
public class KafkaTableRefresher extends TableRefresher {

    private CdcQueue<SubscriptionOp> outputQueue;

    /**
     * Constructor
     */
    public KafkaTableRefresher(ModeratorComponent moderator) {
        super(moderator);
        // The queue is looked up once, from output node 0, and reused for every row.
        outputQueue = moderator.getOutputNode(0).getOutputQueue();
    }

    /**
     * Flush remaining messages from queue
     */
    @Override
    protected void flushAllMessages() {
        // true asks the flush to wait if the queue is full rather than give up.
        outputQueue.flushWritingArray(true);
    }

    @Override
    protected OrderByColumnInfo tableRefreshStartEvent(TargetRefreshHandler.RefreshType refreshType) throws ForcefulTerminationException {
        // Null means no order-by column info is supplied for the refresh.
        return null;
    }

    @Override
    protected void tableRefreshEndEvent() throws ForcefulTerminationException {

        // Passes currentTable, so it must still name the table just refreshed.
        moderator.getModeratorNode().tableRefreshCompletedEvent(currentTable);
    }

    @Override
    protected void checkForColumnAlias(String[] columnNames, SubscribedTableContext subscribedTableContext) throws DEParseException {

    }

    @Override
    protected boolean isGrouping(SubscribedTableContext subscribedTableContext) throws DEParseException {
        return false;
    }

    @Override
    protected void sendRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow)
            throws SQLException, IOException, DEParseException, ForcefulTerminationException, DataParseException, EvaluationFatalException {
        // Each subscribed column's data wrapper is requested before the row is queued; the results
        // are discarded, so only the getter's effect on the row matters.
        for(SubscribedDbColumn column: currentTable.getSubscribedDbTableColumns()) {
            subscriptionRefreshRow.getTableColumnDataWrapper(column);
        }
        outputQueue.putEntry(subscriptionRefreshRow);

    }

    /**
     * No group refresh message is sent.
     * @throws IOException
     * @throws SQLException
     */
    @Override
    protected void sendGroupRefreshMessage() throws IOException, SQLException {

    }

    /**
     * Get a new instance for the current table
     *
     * @param subscriptionRefreshRow not used
     * @return a new refresh row
     * @throws DEParseException
     * @throws ForcefulTerminationException
     */
    @Override
    protected SubscriptionRefreshRow getSubscriptionRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow) throws DEParseException, ForcefulTerminationException {
        // The passed row is ignored; every call yields a fresh row bound to currentTable.
        return new SubscriptionRefreshRow(currentTable);
    }

    /**
     * Evaluate the selected derived columns for the refresh row
     */
    @Override
    protected void calculateDerivedColumns(SubscriptionRefreshRow subscriptionRefreshRow) throws EvaluationFatalException, DEParseException, SQLException, ForcefulTerminationException {
        if (currentTable.hasDerivedColumns()) {
            try {
                // Counts only selected columns, so results are packed: with A selected, B not and
                // C selected, A goes to slot 0 and C to slot 1.
                int derivedColumnNumber = 0;
                for (SubscribedDerivedColumn column : currentTable.getDerivedColumns()) {
                    if (!column.isSelected())
                        continue;
                    final DerivedExpression de = column.getCompiledExpression();
                    Object obj = null;

                    try {
                        obj = DEUtil.clone(
                                de.evaluate(subscriptionRefreshRow.getDerivedExpressionDataSource(lazyMetadataSession), moderator.getDerivedExpressionSubscribedTableLookup()).evalAsObject()
                        );
                    } catch (EvaluationNonFatalException e) {
                        // A non-fatal failure still yields a value, the one carried by the
                        // exception, and the row continues.
                        obj = e.getObject();
                    } catch (EvaluationFatalException e) {
                        // A fatal failure reports the row's key/value text with the expression and
                        // is rethrown, leaving later derived columns unset.
                        String keyValuePairs = subscriptionRefreshRow.getRowAsDebugString();
                        currentTable.handleException(keyValuePairs, e, column.getExpression());
                        throw e;
                    }
                    subscriptionRefreshRow.getDerivedColumnData()[derivedColumnNumber] = obj;
                    derivedColumnNumber++;
                }
            } finally {
                // Runs on success or failure, releasing the metadata session only if evaluation
                // grabbed it.
                if (lazyMetadataSession.isMetadataSessionGrabbed()) {
                    lazyMetadataSession.releaseMetadataSession();
                }
            }
        }
    }
}
