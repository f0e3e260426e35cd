/*
 * Extends ModeratorNode with send methods for refresh start and end, DML operations, column DDL,
 * LOB fragments, commits, progress positions, transaction hints, journal ids and stop. It also
 * adds event callbacks for table contexts, loading, schema and state changes, and replication
 * start. sendDmlOperation receives a row's Lob values, and sendLob takes the fragments those Lob
 * objects produce.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public interface MirrorNode extends ModeratorNode {

    void sendStartRefresh();

    /**
     * Redeclares the ModeratorNode method with the same signature.
     */
    @Override
    EncodingScheme getConversationEncodingScheme();

    boolean sendColumnDdl(SubscribedTableContext stc, ReplicateDdlOperationBase op) throws ForcefulTerminationException;

    boolean sendReportPosition(ProgressOperation op);

    void sendTransactionInfo(TxHintOperation op);

    void handleColumnDdlsSentSinceFirstDml() throws ForcefulTerminationException, AgentException, DEParseException,
            CdcConfigurationException;

    void newSubscribedTableContextEvent(SubscribedTableContext stc);

    void undoSubscribedTableContextEvent(SubscribedTableContext stc);

    void handleNewDynamicTableStructure(SubscribedTableContext stc) throws ForcefulTerminationException;

    void ensureDynamicTableIdSent(SubscribedTableContext stc) throws ForcefulTerminationException;

    boolean applyHistoryTableFiltering(SubscriptionOperation op);

    /**
     * Receives the operation together with the Lob values belonging to it.
     */
    int sendDmlOperation(SubscriptionOperation op, List<Lob> lobs) throws SQLException, IOException,
            ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException,
            EvaluationFatalException, DataParseException;

    /**
     * The region and isFinal match one call of Lob.getNextFragment: the region it filled and its
     * return value.
     */
    boolean sendLob(Lob lob, ByteArrayRegion region, boolean isFinal);

    void staticallyMappedTablesLoadedEvent();

    void subscriptionStartBookmarkCalculatedEvent() throws ForcefulTerminationException;

    boolean isTableRefreshed();

    /**
     * Setter paired with isTableRefreshed.
     */
    void setTableRefreshed(boolean refreshed);

    /**
     * Takes the same sequence number and operation arguments as sendCommit.
     */
    void sendSubCommit(int seq, DatabaseOperation op);

    void sendJournalID(String journalName, int fileNumber);

    void startReplicationEvent() throws ForcefulTerminationException;

    void tableSchemaChangedEvent(SubscribedTableContext tableContext) throws ForcefulTerminationException;

    void replicatedDdlEvent(ReplicateDdlOperation op) throws ForcefulTerminationException;

    /**
     * Looks up a table context by its numeric id.
     */
    SubscribedTableContext getSubscribedTableContext(long tableId) throws ForcefulTerminationException;

    void sendEndRefresh();

    void sendCommit(int seq, DatabaseOperation op);

    void tableStateChangedEvent(SubscribedTableContext stc) throws ForcefulTerminationException;

    void tableLoadReadyEvent(SubscribedTableContext tableContext);

    void tableLoadEndedEvent(SubscribedTableContext tableContext);

    /**
     * Takes the table's names together with the table description expected on the target.
     */
    void dynamicTableUnconfiguredEvent(TableNamesIdentity tableNames,
            SrcDescribedTables expectedTableOnTarget) throws ForcefulTerminationException;

    void sendStop();

    SubscriptionOperation getSubscriptionOperation();
}
