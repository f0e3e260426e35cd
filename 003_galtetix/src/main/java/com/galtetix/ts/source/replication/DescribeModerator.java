/*
 * Runs the source side of a describe exchange. It sends the begin, skip-list, per-table and end
 * messages through a DescribeNode picked by proxy type, and stores the described table and column
 * rows in the metadata model. Control enters through moderateForTheSource, or
 * createModelAndDescribeOneTable for a single table. Each entry registers this object as the
 * node's message handler, does the work, and clears the handler in a finally block. Incoming
 * messages feed shared state: request messages fill requestTables, which describe() reads to mark
 * tables. Confirm messages update currentSubscribedTableContext, which describeOneTable sets
 * before it sends each end-table message.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.enginemsg.DescribeMessageHandler;
import com.galtetix.ts.enginemsg.generated.ColumnDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.SkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRequestTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartSkipTableDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableDescribeMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.metadata.generated.SrcDescribedColumns;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcDescribedColumnsModel;
import com.galtetix.ts.metadata.model.SrcDescribedTablesModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.source.replication.kafka.KafkaSubscriberProxy;
import com.galtetix.ts.source.subscription.SubscribedColumnIF;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DescribeModerator extends ModeratorBase implements DescribeMessageHandler
{
    // Requested tables that need to be described
    private ArrayList<String[]> requestTables = new ArrayList<String[]>();

    /**
     * Chosen once in the constructor and used for every outgoing message and for handler
     * registration.
     */
    private DescribeNode describeNode;

    /**
     * Constructor.
     */
    public DescribeModerator(DescribeComponent describeComponent)
    {
        super(describeComponent, describeComponent.getSubscriberProxy());
        // A Kafka proxy gets the Kafka node; any other proxy type falls back to the comms node.
        if(getSubscriberProxy() instanceof KafkaSubscriberProxy)
        {
            Trace.traceAlways("kafkaDescribeNode");
            describeNode = new KafkaDescribeNode(this);
        }
        else
        {
            Trace.traceAlways("commsDescribeNode");
            describeNode = new CommsDescribeNode(this);
        }
    }

    /**
     * No queue of subscription operations is built for describe, so null is returned.
     */
    protected CdcQueue<SubscriptionOp> delegateCreateOutputQueue()
    {
        return null;
    }

    /**
     * This method is supposed to be used as an entry point from an external caller It encapsulates exception handling.
     * @param table specific table that needs describing
     */

    public void createModelAndDescribeOneTable(SubscribedTableContext table)
    {
        MetadataModel metadataModel = new MetadataModel();

        try
        {
        	// Handlers must be registered before the table is described so that target replies,
        	// such as the end-table confirmation, reach this moderator.
        	describeNode.setMsgHandlers(this);
        	
        	 describeOneTable(table);
        	 // The return still runs the finally block, so handlers are cleared on success as well
        	 // as on failure.
        	 return;
        }
        catch (ForcefulTerminationException exception)
        {
            Trace.traceAlways(exception);

            // A forceful termination is treated as non-recoverable: the pipeline is asked to
            // abort, and a describe-exception event is logged against the source system and
            // target.
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);

            SubscriberProxy subscriberProxy = getSubscriberProxy();
            EventLogger.logSourceEvent(EventType.CDC_DESCRIBE_EXCEPTION,
                    new String[] { subscriberProxy.getSrcSysID() },
                    exception.getLocalizableMessage(),
                    subscriberProxy.getTgtName(),
                    getClass());
        }
        catch (WaitBrokenException exception)
        {
            //no action
        }

        finally
        {
            // Close out the metadata session objects.
            metadataModel.close();

            //get rid of the handlers
            describeNode.setMsgHandlers(null);
        }

    }

    /**
     * Sends one table's start message, one message per selected column and, if success holds, the
     * end message. It replaces this subscription's stored rows for the table with the newly
     * described ones.
     */
    public void describeOneTable(SubscribedTableContext currentTable) throws ForcefulTerminationException
    {
        MetadataModel metadataModel = getModeratorComponent().getMetadataModel();

        SrcDescribedTables describedTable          = new SrcDescribedTables();
        List<SrcDescribedColumns> describedColumns = new ArrayList<SrcDescribedColumns>();

        // Rows are keyed by getTgtID() as the subscription id, both here and in the deletes below.
        describedTable.setSubscriptionId(getTgtID());

        // Set up persistence access objects.
        SrcDescribedTablesModel describedTables_persistence     = metadataModel.getSrcDescribedTablesModel();
        SrcDescribedColumnsModel describedColumns_persistence   = metadataModel.getSrcDescribedColumnsModel();

        // describedTable goes to the node before its table id is read for the deletes, so this
        // call must come first.
        describeNode.sendStartTableDescribeMessage(currentTable, describedTable);

        // Delete all the existing data for this table; if any
        describedTables_persistence.deleteBySubscriptionIdAndTableId(getTgtID(), describedTable.getTableId());
        describedColumns_persistence.deleteByID(getTgtID(), describedTable.getTableId());
        // The deletes are committed on their own, before any column is sent, so they stay in place
        // even if the table is not persisted later.
        metadataModel.commit();
        // Column ids are 1-based and count only selected columns: for columns A (selected), B (not
        // selected) and C (selected), A gets 1 and C gets 2, and B gets none.
        int i = 1;

        // An immediate or abort stop ends the loop early, and the remaining columns are neither
        // sent nor added.
        for (Enumeration<ColumnIF> columns = currentTable.getSubscribedColumnIFs();
                columns.hasMoreElements() && ! getStopRequestState().isImmediateOrAbortStopRequested(); )
        {
            SrcDescribedColumns describedColumn = new SrcDescribedColumns();
            describedColumn.setSubscriptionId(getTgtID());

            SubscribedColumnIF curColumn = (SubscribedColumnIF)(columns.nextElement());

            if (curColumn.isSelected())
            {
                // The same id is stored on the column and passed with its message, and i is
                // advanced only after the send.
                curColumn.setSubscribedColumnID(i);

                describeNode.sendColumnDescribeMessage(currentTable, curColumn, describedColumn, i++);
                describedColumns.add(describedColumn);
            }
        }

        // success is inherited state. When it is false, nothing is persisted or committed for this
        // table, and no end message is sent.
        if (success)
        {
            getModeratorComponent().persistDescribedInformation(describedTable, describedColumns);

            metadataModel.commit();
            describedColumns.clear();

            // Set before the end message, so that handleConfirmEndTableDescribeMessage updates
            // this table when the target confirms.
            currentSubscribedTableContext = currentTable;

            describeNode.sendEndTableDescribeMessage(currentTable);

            describeNode.executePostTableMbcsAutomappingActions(metadataModel, currentTable);
        }
        else
        {
            Trace.traceAlways("Describe for table {" + describedTable.getDescribedTableName() +
                    "} failed to be sent to the target.");
        }

    }

    /**
     * Sends begin, then the skip list, then marks tables the target requested, describes each
     * flagged table and sends end. The whole exchange is skipped when the node reports that
     * automapping already covers every table.
     */
    public void describe() throws ForcefulTerminationException
    {
        describeNode.sendBeginMessage();
        MetadataModel metadataModel = getModeratorComponent().getMetadataModel();
        SubscriberProxy subscriberProxy = getSubscriberProxy();
        

        // Should we even describe ?
        //check if all tables automapped already
        if (describeNode.checkMbcAutoMapping())
        {
            // This path sends the end message and clears handlers without setting the describe
            // status or sending a skip list.
            endDescribe();

            getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
            return;
        }
        
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_DESCRIBE);
        getModeratorComponent().setSubscriptionStatus(status);

        // Build a vector called keepItemVector that contains the subscribed
        // tables that do not need a describe; they are sent as the skip list.
        ArrayList<SubscribedTableContext> keepItemVector = new ArrayList<SubscribedTableContext>();

        // Tables whose describe flag is already false form the skip list; an immediate or abort
        // stop cuts the scan short.
        for (SubscribedTableContext currentTable : subscriberProxy.getSubscribedStaticTableList())
        {

            if (getStopRequestState().isImmediateOrAbortStopRequested())
            {
                break;
            }

            // Put the table on the skip list if current table does not need
            // a describe.
            if ( !currentTable.getDescribeRequired())
            {
                keepItemVector.add(currentTable);
            }
        }

        // The start and end skip markers are always sent, even when the list is empty; the list
        // message is sent only when it has entries.
        describeNode.sendStartSkipTableDescribe();
        if (keepItemVector.size() != 0)
        {
            describeNode.sendSkipTableDescribeMessage(keepItemVector);
        }
        describeNode.sendEndSkipTableDescribe();

        // Mark the tables requested by the target as requiring a describe.
        Enumeration<String[]> enumeration = Collections.enumeration(requestTables);

        // Each request is a [path, name] pair stored by handleRequestDescribeTableMessage; every
        // pair is matched against the subscribed tables.
        while (enumeration.hasMoreElements())
        {
        	String[] tableInfo = enumeration.nextElement();

            String requestTablePath = tableInfo[0];
            String requestTableName = tableInfo[1];
            for (SubscribedTableContext currentTable : subscriberProxy.getSubscribedStaticTables())
            {
                if (getStopRequestState().isImmediateOrAbortStopRequested())
                {
                    // This break leaves only the inner loop; for each remaining request, the inner
                    // loop then breaks on its first check.
                    break;
                }

                Table table = currentTable.getTable();

                // History tables are skipped here.
                if (table.getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE)
                {
                    // History tables are never matched to a request, so a request cannot flag them
                    // here.
                    continue;
                }

                String tableName = table.getDbTableName().getTableName();
                // The table name and schema are compared using chooseDescribedName, which receives
                // the real name, its alias and the matching engine length capability.
                String describedTableName = chooseDescribedName(tableName, table.getNameAlias(), EngineCapability.LIMIT_TABLENAME);
                
                String schemaName = table.getDbTableName().getSchemaName();
                String describedSchemaName = chooseDescribedName(schemaName, table.getSchemaAlias(), EngineCapability.LIMIT_TABLEPATHNAME);
                
                // Both parts must match exactly, with case-sensitive String equality.
                if (describedSchemaName.equals(requestTablePath) && describedTableName.equals(requestTableName))
                {
                	currentTable.setDescribeRequired(true);
                    DbTableName dbTableName = table.getDbTableName();
                    
                    TableNamesIdentityModel.getOrCreateTableNamesIdentity(dbTableName.getSchemaName(), dbTableName.getTableName(), "P");
                    
                    // Only the first matching table is flagged for each request.
                    break ;
                }                
            }
        }

        // For every subscribed table we needed to describe
        // we need to describe the table.
        for (SubscribedTableContext currentTable : subscriberProxy.getSubscribedStaticTables())
        {
            if (getStopRequestState().isImmediateOrAbortStopRequested())
                break;

            // When the proxy reports an automapping upgrade describe command, every table is
            // described whether flagged or not.
            if (currentTable.getDescribeRequired() || subscriberProxy.isMbcsAutomappingUpgradeDescribeCommand())
            {
                // Command types -20 and -19 send an inline describe; every other command type uses
                // the full per-table describe.
                switch (subscriberProxy.getCommandType())
                {
                case -20:
                case -19:
                    sendInlineDescribeMessage(currentTable);
                    break;
                default:
                    describeOneTable(currentTable);
                    break;
                }
            }
        }

        // Commits any changes still pending from the loops above before the end message goes out.
        metadataModel.commit();

        // The end message is sent even when a stop request broke the loops early.
        describeNode.sendEndMessage();
        // Only a successful run marks describe done, logs the end event and runs the
        // subscription-wide automapping actions.
        if (success)
        {
            describeNode.setDescribeDone();
            EventLogger.logSourceEvent(EventType.I_DESCRIBE_END,
                    new Object[] { subscriberProxy.getSrcSysID() },
                    null,
                    subscriberProxy.getTgtName(),
                    getClass());

            describeNode.executePostSubscriptionMbcsAutomappingActions();
        }
    }

    /**
     * Normal entry point: on return, a normal or abort stop has been requested and a completion
     * code has been set.
     */
    protected void moderateForTheSource()
    {
        try
        {
            // set up the handlers before describing
            describeNode.setMsgHandlers(this);
            describe();

            // Reached only if describe() returned without throwing; the automapping path has
            // already requested this same normal stop.
            getStopRequestState().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
        }
        catch (ForcefulTerminationException exception)
        {
            Trace.traceAlways(exception);

            // Abort comes with an event log entry; a WaitBrokenException is swallowed, and that
            // request stands or falls with whatever stop state already exists.
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);

            EventLogger.logSourceEvent(EventType.CDC_DESCRIBE_EXCEPTION,
                    new String[] { getSubscriberProxy().getSrcSysID() },
                    exception.getLocalizableMessage(),
                    getSubscriberProxy().getTgtName(),
                    getClass());
        }
        catch (WaitBrokenException e)
        {
            //no action
        }
        finally
        {
            // completion code: 0 on success, 1 when an immediate or abort stop was requested
            if (! getStopRequestState().isImmediateOrAbortStopRequested())
                getModeratorComponent().getPipelineController().setPipelineCompletionCode(0);
            else
                getModeratorComponent().getPipelineController().setPipelineCompletionCode(1);


            // Handlers are cleared last so that no reply is dispatched to this moderator after it
            // finishes.
            describeNode.setMsgHandlers(null);
        }
    }

    /**
     * Used only on the early automapping exit in describe(); the caller requests the stop itself.
     */
    private void endDescribe()
    {
        describeNode.sendEndMessage();
        describeNode.setMsgHandlers(null);
    }

    // ================================================================
    // Describe overrides (from DescribeMessageHandler)
    // ================================================================
    public void handleColumnDescribeMessage(ColumnDescribeMessageParser msg)
    {
        // Column descriptions travel from source to target, so receiving one here is treated as a
        // programming error.
        throw new AssertionError("source should nevere receive this message");
    }

    /**
     * Relies on currentSubscribedTableContext having been set by describeOneTable before its end
     * message.
     */
    public void handleConfirmEndTableDescribeMessage(ConfirmEndTableDescribeMessageParser message)
    {
        MetadataModel metadataModel = getModeratorComponent().getMetadataModel();
        // An acknowledgement of 1 clears the describe flag. Any other value keeps the table
        // flagged, so describe() will describe it again when it checks the flag.
        if (message.getAcknowledgement() == 1)
        {
            currentSubscribedTableContext.setDescribeRequired(false);
        }
        else
        {
            currentSubscribedTableContext.setDescribeRequired(true);
        }
        currentSubscribedTableContext.save(metadataModel);
        // The flag change is saved and committed straight away for each confirmation.
        metadataModel.commit();
    }

    /**
     * Requests are recorded per request message, so the closing marker needs no action.
     */
    public void handleEndRequestTableDescribeMessage(EndRequestTableDescribeMessageParser msg)
    {
        //no operation
    }

    public void handleEndSkipTableDescribeMessage(EndSkipTableDescribeMessageParser msg)
    {
        throw new AssertionError("source should nevere receive this message");
    }

    public void handleEndTableDescribeMessage(EndTableDescribeMessageParser msg)
    {
        throw new AssertionError("source should nevere receive this message");
    }

    /**
     * The two lists are paired by index. The name list must be at least as long as the path list,
     * or indexing fails.
     */
    public void handleRequestDescribeTableMessage(RequestTableDescribeMessageParser message)
    {
        String[] tablePathList = message.getTablePathList(replicationSession.getMessageEncodingScheme());
        String[] tableNameList = message.getTableNameList(replicationSession.getMessageEncodingScheme());
        
        for (int i=0; i<tablePathList.length; i++)
        {
        	// A pair with a null path or a null name is dropped. Pairs add up across messages, and
        	// nothing in this class removes them from requestTables.
        	if(null != tablePathList[i] && null != tableNameList[i]) {    		
        		String []tableInfo = new String[2];
        		tableInfo[0] = tablePathList[i];
        		tableInfo[1] = tableNameList[i];
        		requestTables.add(tableInfo);
        	}        	
        }       
    }

    public void handleSkipTableDescribeMessage(SkipTableDescribeMessageParser msg)
    {
        throw new AssertionError("source should nevere receive this message");
    }

    /**
     * The opening marker needs no action for the same reason as the closing one.
     */
    public void handleStartRequestTableDescribeMessage(StartRequestTableDescribeMessageParser msg)
    {
        // no operation
    }

    public void handleStartSkipTableDescribeMessage(StartSkipTableDescribeMessageParser msg)
    {
        throw new AssertionError("source should nevere receive this message");
    }

    public void handleStartTableDescribeMessage(StartTableDescribeMessageParser msg)
    {
        throw new AssertionError("source should nevere receive this message");
    }

    public void handleTgtJobStatusMessage(DatastageTargetJobStatusMessageParser msg)
    {
        throw new AssertionError("this message should never be received during describe");
    }


    // ================================================================
    // Describe - event listeners
    // ================================================================
    @Override
    public void replicationStartingEvent()
    {
        // Replication start and end attach and detach this moderator the same way the describe
        // entry points do.
        describeNode.setMsgHandlers(this);
    }

    @Override
    public void replicationEndingEvent()
    {
        describeNode.setMsgHandlers(null);
    }

    @Override
    public boolean isFilteringTable(SubscribedTableContext theTable)
    {
        // Describe never filters out a table.
        return false;
    }

    @Override
    public void handleInlineDescribeMessage(InlineDescribeMessageParser msg) throws TargetReplicationException
    {
        throw new AssertionError("this message should never be received during describe");
    }

    @Override
    public void handleInlineUnDescribeMessage(InlineUndescribeMessageParser msg) throws TargetReplicationException
    {
        throw new AssertionError("this message should never be received during describe");
    }
}
