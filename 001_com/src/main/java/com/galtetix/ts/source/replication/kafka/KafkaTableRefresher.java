/*
 * Adapts the generic table refresh to a Kafka target. Each refresh row is built fresh for the
 * current table, its derived columns are evaluated into it, and it is pushed onto the output queue
 * of the moderator's first output node. Several base-class hooks are empty or return fixed values
 * here: no order-by column info, no alias check, no grouping and no group message. At the end of a
 * refresh it reports completion for the current table to the moderator node. flushAllMessages
 * pushes the queue's partly filled writing array with waitIfFull set to true.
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
public class KafkaTableRefresher extends TableRefresher
{
    /**
     * Resolved once in the constructor from output node 0; every row from sendRefreshRow and every
     * flush goes to this one queue.
     */
    private CdcQueue<SubscriptionOp> outputQueue;

    public KafkaTableRefresher(ModeratorComponent moderator)
    {
        super(moderator);
        this.outputQueue = moderator.getOutputNode(0).getOutputQueue();
    }

    @Override
    protected void flushAllMessages() {
        this.outputQueue.flushWritingArray(true);
    }

    @Override
    protected OrderByColumnInfo tableRefreshStartEvent(TargetRefreshHandler.RefreshType refreshType) throws ForcefulTerminationException {
        // No order-by column information is supplied for Kafka refreshes.
        return null;
    }

    @Override
    protected void tableRefreshEndEvent() throws ForcefulTerminationException {
        // Reports completion for whatever currentTable holds when the end event fires, so
        // currentTable must still be the refreshed table at this point.
        this.moderator.getModeratorNode().tableRefreshCompletedEvent(this.currentTable);
    }

    @Override
    protected void checkForColumnAlias(String[] columnNames, SubscribedTableContext subscribedTableContext) throws DEParseException {

    }

    @Override
    protected boolean isGrouping(SubscribedTableContext subscribedTableContext) throws DEParseException {
        // Always reports no grouping for the Kafka target.
        return false;
    }

    @Override
    protected void sendRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow) throws SQLException, IOException, DEParseException, ForcefulTerminationException, DataParseException, EvaluationFatalException {
        // Operate on TableColumnDataWrapper's now
        for (SubscribedDbColumn column : this.currentTable.getSubscribedDbTableColumns()) {
            // The returned wrapper is dropped; only the call's effect on the row matters, and it
            // happens for every subscribed column before the row is queued.
            subscriptionRefreshRow.getTableColumnDataWrapper(column);
        }
        // The row is queued only after all of its column wrappers have been requested.
        this.outputQueue.putEntry(subscriptionRefreshRow);
    }

    @Override
    protected void sendGroupRefreshMessage() throws IOException, SQLException {

    }

    @Override
    protected SubscriptionRefreshRow getSubscriptionRefreshRow(SubscriptionRefreshRow subscriptionRefreshRow) throws DEParseException, ForcefulTerminationException {
        // The passed row is ignored; each call returns a new row bound to the current table, so
        // rows are not reused between calls.
        return new SubscriptionRefreshRow(this.currentTable);
    }

    @Override
    protected void calculateDerivedColumns(SubscriptionRefreshRow subscriptionRefreshRow) throws EvaluationFatalException, DEParseException, SQLException, ForcefulTerminationException {
        // Compute derivations
        if( this.currentTable.hasDerivedColumns())
        {
            try // finally
            {
                // Slot in the row's derived column data array. It advances only for selected
                // columns, so selected columns are packed in list order. E.g. with A selected, B
                // not selected and C selected, A goes to slot 0 and C to slot 1.
                int derivedColumnNumber = 0;
                for (SubscribedDerivedColumn column : this.currentTable.getDerivedColumns())
                {
                    if (!column.isSelected())
                        continue;

                    DerivedExpression de = column.getCompiledExpression();
                    Object obj = null;

                    try
                    {
                        // Evaluates against a data source built from the row and the lazily
                        // grabbed metadata session, plus the moderator's subscribed-table lookup;
                        // the result is copied with DEUtil.newCopy before it is stored.
                        obj = DEUtil.newCopy(de.evaluate(subscriptionRefreshRow.getDerivedExpressionDataSource(this.lazyMetadataSession), this.moderator.getDerivedExpressionSubscribedTableLookup()).evalAsObject());
                    }
                    catch (EvaluationNonFatalException e)
                    {
                        // A non-fatal evaluation error still carries a value, and that value is
                        // stored like a normal result.
                        obj = e.getObject();
                    }
                    catch (EvaluationFatalException e)
                    {
                        // On a fatal error, the row's debug string and the expression text go to
                        // the table's handler, and then the same exception is rethrown. Later
                        // derived columns of this row are not evaluated.
                        String keyValuePairs = subscriptionRefreshRow.getRowAsDebugString();
                        this.currentTable.handleException(keyValuePairs, e, column.getExpression());
                        throw e;
                    }
                    subscriptionRefreshRow.getDerivedColumnData()[derivedColumnNumber] = obj;
                    ++derivedColumnNumber;
                }
            }
            finally
            {
                // Runs whether the loop finished or a fatal error was rethrown, and releases the
                // session only if evaluation actually grabbed it.
                if (this.lazyMetadataSession.isMetadataSessionGrabbed())
                    this.lazyMetadataSession.releaseMetadataSession();
            }
        }
    }
}
