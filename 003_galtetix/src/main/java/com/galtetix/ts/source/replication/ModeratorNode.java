/*
 * Declares a pipeline node that takes SourceOperation items and yields SubscriptionOp items. It
 * adds table filtering, a current table context, data and conversation encodings, source-target
 * negotiation, describe, create-table and UTC offset messages, and flushing of data messages. It
 * also declares callbacks for replication start and end and for table id assignment and refresh
 * completion.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.DbTableName;

import java.util.Date;
import java.util.List;

public interface ModeratorNode extends PipelineNode<SourceOperation, SubscriptionOp> {

    boolean isFilteringTable(SubscribedTableContext stc);

    void replicationStartingEvent();

    boolean tableIdAssignedEvent(SubscribedTableContext tableContext) throws ForcefulTerminationException;

    SubscribedTableContext getCurrentSubscribedTableContext();

    /**
     * Setter paired with getCurrentSubscribedTableContext.
     */
    void setCurrentSubscribedTableContext(SubscribedTableContext stc);

    EncodingScheme getDataEncodingScheme();

    boolean success();

    void replicationEndingEvent();

    EncodingScheme getConversationEncodingScheme();

    void negotiateBetweenSourceAndTarget(SubscribedTableContext tableContext) throws ForcefulTerminationException;

    /**
     * Takes a table name with its DDL statements as strings.
     */
    void sendCreateTableDdl(DbTableName tableName, List<String> ddls);

    boolean sendInlineDescribeMessage(SubscribedTableContext stc) throws ForcefulTerminationException;

    void sendUTCOffset(Date utcDate);

    void flushDataMessages();

    void tableRefreshCompletedEvent(SubscribedTableContext tableContext);
}
