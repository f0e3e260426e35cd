package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.ActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ClearMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.CommitMessageParser;
import com.galtetix.ts.enginemsg.generated.CopyMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlAddColumnMessageParser;
import com.galtetix.ts.enginemsg.generated.DeleteMessageParser;
import com.galtetix.ts.enginemsg.generated.DropMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.EndActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.InsertMessageParser;
import com.galtetix.ts.enginemsg.generated.SendDdlMessageParser;
import com.galtetix.ts.enginemsg.generated.SubCommitMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLevelAuditMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingConfirmedMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TxInfoMessageParser;
import com.galtetix.ts.enginemsg.generated.UpdateMessageParser;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationException;

/**
 * Message handler interface containing messages used on target side mirror
 * replication.
 * <p>
 */
public interface TargetMirrorMessageHandler extends MessageHandler, TargetInlineDescribeMessageHandler
{
    /**
     * Start refreshing the specified table.
     * <p>
     */
    void handleActiveRefreshMessage(ActiveRefreshMessageParser msg) throws TargetReplicationException;


    /**
     * A hint about next message/row to come.
     * <p>
     */
    void handleTxHintMessage(TxInfoMessageParser msg) throws TargetReplicationException;


    /**
     * Delete all the rows in the target table.
     * <p>
     */
    void handleClearMessage(ClearMessageParser msg) throws TargetReplicationException;


    /**
     * Receive table level audit information from the source side
     * <p>
     */
    void handleTableLevelAuditMessage(TableLevelAuditMessageParser msg) throws TargetReplicationException;


    /**
     * Store a part of a fragmented column
     * <p>
     */
    void handleMirrorColumnFragmentMessage(ColumnFragmentMessageParser msg) throws TargetReplicationException;


    /**
     * Commit the current transaction.
     * <p>
     */
    void handleCommitMessage(CommitMessageParser msg) throws TargetReplicationException;

    /**
     * Sub-commit within the current transaction.
     * <p>
     */
    void handleSubCommitMessage(SubCommitMessageParser msg) throws TargetReplicationException;


    /**
     * Delete the specified row from the table.
     * <p>
     */
    void handleDeleteMessage(DeleteMessageParser msg) throws TargetReplicationException;


    /**
     * Finish refreshing the specified table.
     * <p>
     */
    void handleEndActiveRefreshMessage(EndActiveRefreshMessageParser msg) throws TargetReplicationException;


    /**
     * Insert a new row into table.
     * <p>
     */
    void handleInsertMessage(InsertMessageParser msg) throws TargetReplicationException;


    /**
     * Update the specified row in the table.
     * <p>
     */
    void handleUpdateMessage(UpdateMessageParser msg) throws TargetReplicationException;

    /**
     * DDL message sent.
     * <p>
     */
    void handleDDLMessage(SendDdlMessageParser msg) throws TargetReplicationException;

    /**
     * specific DDL message sent for adding columns originating from a DDL add command
     * <p>
     */
    void handleAddColumnDdlMessage(DdlAddColumnMessageParser msg) throws TargetReplicationException;
    
    /**
     * From here on, handlers declare only the critical exception, unlike the row and refresh
     * handlers above, which throw TargetReplicationException.
     */
    void handleTableLoadTargetReadyResponseMessage(TableLoadTargetReadyResponseMessageParser msg) throws CriticalTargetReplicationException;

    /**
     * Called once the ending of a table load has been confirmed; any failure is critical.
     */
    void handleTableLoadEndingConfirmedMessage(TableLoadEndingConfirmedMessageParser msg) throws CriticalTargetReplicationException;

    /**
     * Any failure while copying a mapping is critical.
     */
    void handleCopyMappingMessage(CopyMappingMessageParser msg) throws CriticalTargetReplicationException;
    
    /**
     * Any failure while dropping a mapping is critical.
     */
    void handleDropMappingMessage(DropMappingMessageParser msg) throws CriticalTargetReplicationException;

    /**
     * The new state is expected to be one of the TABLE_STATE_* values in FieldValueConstants; any
     * failure is critical.
     */
    void handleChangeTableStateMessage(ChangeTableStateMessageParser msg) throws CriticalTargetReplicationException;

}
