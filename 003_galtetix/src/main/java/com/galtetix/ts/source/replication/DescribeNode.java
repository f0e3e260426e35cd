/*
 * Sends describe messages and runs automapping steps for the moderator, with one implementation
 * per transport. DescribeModerator uses begin, skip start/list/end, per-table start/column/end,
 * then end. Passing a moderator to setMsgHandlers routes target replies to it, and passing null
 * stops that.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedTableContext;

import java.util.ArrayList;

public interface DescribeNode
{
    public void sendBeginMessage();
    public void sendEndMessage();
    public void sendStartSkipTableDescribe();
    public void sendSkipTableDescribeMessage(ArrayList<SubscribedTableContext> tableName);
    public void sendEndSkipTableDescribe() throws ForcefulTerminationException;
    public void sendStartTableDescribeMessage(SubscribedTableContext currentTable, SrcDescribedTables describedTable);
    /**
     * i is the 1-based id of the selected column, also set on curColumn.
     */
    public void sendColumnDescribeMessage(SubscribedTableContext currentTable, SubscribedColumnIF curColumn, SrcDescribedColumns describedColumn, int i);
    public void sendEndTableDescribeMessage(SubscribedTableContext currentTable) throws ForcefulTerminationException;

    public void setDescribeDone();

    public void setMsgHandlers(DescribeModerator describeModerator);

    /**
     * A true result makes the moderator end describe at once and request a normal stop.
     */
    public boolean checkMbcAutoMapping();

    public void executePostTableMbcsAutomappingActions(MetadataModel metadataModel, SubscribedTableContext currentTable);

    public void executePostSubscriptionMbcsAutomappingActions();
}
