package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.TableSlot;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;
import java.util.Map;

/**
 * Spreads tables round-robin over maxApplyThreads chunks. All operations for one table stay in a
 * single collection on one chunk, so per-table order holds while different tables apply in
 * parallel. setMaxApplyThreads must be called before reset.
 */
public class NetezzaBulkApplyOptimizerParallelizeByTable implements ApplyOptimizer<TargetBulkApplyOperation>
{
    private BulkApplyTargetUnitOfWork uow;

    private Map<DbTableName, TableSlot> tableMap;

    private int maxApplyThreads;
    
    private int curChunk;

    /**
     * All of the updates associated with the table are done on the same thread.
     *
     */
    @Override
    public void setMaxApplyThreads(int applyThreads)
    {
        this.maxApplyThreads = applyThreads; // Number of apply threads the tables are spread over
    }   

    @Override
    public void addOperation(TargetOperationIf operation, boolean atTransactionBoundary) throws OptimisticApplyIllegalOpException,
            AgentException
    {

        TargetOperationIf commitOp = null;
        switch(operation.getApplyOperationType())
        {
        // The bookmark still advances, but no commit point remains until a later COMMIT or
        // boundary.
        case SUBCOMMIT:

            // A sub commit is a commit that happens within a commit.
            // Clear the commit point.

            uow.saveBookmarkOp(operation);
            uow.clearCommitPoint();
            break;

        case COMMIT:
            // The operation represents the operation prior to the commit operation

            uow.saveBookmarkOp(operation);

            // Save the Operation as the commit point

            uow.setCommitPoint(operation);

            break;

        case CLEAR:
        case CLEAR_AUDIT:
            TargetOperationIf truncateOp = operation;

            // Clear action 'N' drops the clear completely: no truncate, bookmark or commit point
            // is recorded.
            if(truncateOp.getTargetMappingContext().getClearAction() == 'N') // Net clear, no entry
            {
                // Do nothing
                break;
            }

            // For an audit assignment, a clear becomes an insert row in the table's slot instead
            // of a truncate. This branch sets no commit point.
            if(truncateOp.getTargetMappingContext().isAuditAssignment()) // This is an audit assignment
            {

                truncateOp = addOpWithFakeAfterDataImageForAudit(operation, truncateOp);
            }
            else
            {
                // Save the truncate operation

                uow.setTruncateOperation(truncateOp);

                // The commit point is a commit copy of the truncate itself.
                commitOp = createCommitOp(truncateOp);

                // Save the Operation as the commit point

                uow.setCommitPoint(commitOp);
            }

            break;
        case INSERT:
        case DELETE:
        case UPDATE:
        case BULK_APPLY_OPS:

            // If the table already exist in the map
            // add the operation to it.

            boolean isOpApplied = ((TargetDmlOpIf)operation).isOperationToBeApplied();
            // Operations not to be applied take no slot, but they still reach the boundary check
            // below.
            if(isOpApplied)
            {

                TableSlot slot = tableMap.get(operation.getTargetMappingContext().getTargetTableFullName());

                // If the slot is null,
                // Move on to the next chunk,
                // Create a new operations collection in that chunk,
                // Set the slot in the map

                if(slot == null)
                {
                    // Round-robin chunk choice. With maxApplyThreads 3 and curChunk starting at
                    // -1, new tables go to chunks 0, 1, 2, then 0 again. A table keeps its chunk
                    // until reset.
                    curChunk++;

                    // Don't surpass the last thread
                    if(curChunk >= this.maxApplyThreads)
                    {
                        curChunk = 0;
                    }

                    int newArray = uow.addOperationsCollection(curChunk);

                    slot = new TableSlot(curChunk, newArray);

                    tableMap.put(operation.getTargetMappingContext().getTargetTableFullName(), slot);
                }

                // Add it to the table name array
                // if the array was previously empty

                if(uow.containerIsEmpty(slot.getChunk(), slot.getChunkIndex()))
                {
                    // The table name is registered only when its collection goes from empty to
                    // non-empty, so a table is listed once while its collection holds operations.
                    uow.addTableNameToUow(operation.getTargetMappingContext().getTargetTableFullName());
                }

                // Now add the operation.
                uow.addOperation(operation, slot.getChunk(), slot.getChunkIndex());
            }

            if(atTransactionBoundary)
            {
                // At a transaction boundary, a commit copy of this operation becomes both bookmark
                // and commit point. Between boundaries, operations keep collecting under the
                // previous commit point.
                commitOp = createCommitOp(operation);

                // Save the Operation as the commit point

                uow.saveBookmarkOp(commitOp);

                uow.setCommitPoint(commitOp);
            }
            break;

        case AUDIT:

            TargetOperationIf tableAuditOp = operation;

            // Only audit assignments produce a row and a commit point; other AUDIT operations add
            // nothing.
            if(tableAuditOp.getTargetMappingContext().isAuditAssignment()) // This is an audit assignment
            {

                tableAuditOp = addOpWithFakeAfterDataImageForAudit(operation, tableAuditOp);

                commitOp = createCommitOp(tableAuditOp);

                // Save the Operation as the commit point

                uow.saveBookmarkOp(commitOp);

                uow.setCommitPoint(commitOp);
            }

            break;

        case DDL_TEXT:

            handleDDLOperation(operation);

            break;

        default:
            String errorString = "An operation of type " + operation.getApplyOperationType().toString() +  " was seen while utilizing bulk apply." +
                    " This operation type is not supported by bulk apply.";
            Necessity.targetNecessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { errorString }),
                    operation.getTargetMappingContext().getTargetPublisherProxy().getSubscriptionName());
            break;
        }
    }

    /**
     * The cast to TargetDmlOpIf means only DML-type operations, including the clears and audits
     * routed here, may be passed.
     */
    private TargetOperationIf createCommitOp(TargetOperationIf operation)
    {
        TargetOperationIf commitOp;
        // Create a copy of the operation to serve as the commit operation

        commitOp = TargetOperationFactory.createTargetCommitOperation((TargetDmlOpIf)operation, false); // Not clearing

        return commitOp;
    }

    /**
     * Turn the audit operation into an insert
     */
    private TargetOperationIf addOpWithFakeAfterDataImageForAudit(TargetOperationIf operation, TargetOperationIf modifiedOp) throws AgentException
    {

        // Use a fake after image

        TableSlot slot = tableMap.get(operation.getTargetMappingContext().getTargetTableFullName());

        // If the slot is null,
        // Set the current chunk to one beyond the previous chunk.
        // If the current chunk is greater than the number of chunks,
        // set the current chunk to zero

        // Create a new operations collection in the current chunk,
        // Set the slot in the map

        if(slot == null)
        {
            // Same round-robin slot rule as for DML operations, so an audit table also consumes a
            // chunk turn and keeps its rows with its other operations.
            curChunk++;

            // Don't surpass the last thread
            if(curChunk >= this.maxApplyThreads)
            {
                curChunk = 0;
            }

            int newArray = uow.addOperationsCollection(curChunk);

            slot = new TableSlot(curChunk, newArray);

            tableMap.put(operation.getTargetMappingContext().getTargetTableFullName(), slot);
        }

        // Create a fake operation

        try
        {
            modifiedOp = ((TargetDmlOpIf)modifiedOp).createFakeAfterDataImage(10);
        }
        catch(CdcException e)
        {
            // A failure to build the fake after image is rethrown as a critical audit error that
            // names the table and the row.
            throw new AgentException(new CriticalTargetReplicationException(EventType.E_AUDIT_ERROR, new Object[] {
                    modifiedOp.getTargetMappingContext().getTargetTableFullName().getFullTableName(),
                    ((TargetDmlOpIf)modifiedOp).getRowInformation(false) }, modifiedOp.getTargetMappingContext()
                    .getTargetPublisherProxy().getSubscriptionName(), e, e.getLocalizableMessage()));
        }

        ((TargetDmlOpIf)modifiedOp).setApplyOperationType(OperationType.INSERT);

        // Add the new table name to the uow, as the DML path does
        if(uow.containerIsEmpty(slot.getChunk(), slot.getChunkIndex()))
            uow.addTableNameToUow(operation.getTargetMappingContext().getTargetTableFullName());

        // Now add the operation.

        uow.addOperation(modifiedOp, slot.getChunk(), slot.getChunkIndex());

        // Return the operation
        return modifiedOp;
    }

    /**
     * Handles ddl operations when parallel apply by table is enabled. Adds the ddl operation to the ddl op list of the uow.
     * 
     * @param ddlOperation the ddl operation to be sent to the uow
     */
    private void handleDDLOperation(TargetOperationIf ddlOperation)
    {

        uow.addDdlOperation(ddlOperation);
    }

    @Override
    public void reset(AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow)
    {
        // The table map is rebuilt on each reset, so table-to-chunk assignment starts over with
        // every new unit of work given here.
        tableMap = new HashMap<DbTableName, TableSlot>();
        uow = (BulkApplyTargetUnitOfWork)newUow;

        // Creates one apply thread per chunk, so every chunk index from 0 to maxApplyThreads - 1
        // has a thread behind it.
        for(int i = 0; i < this.maxApplyThreads; i++)
        {
            uow.addApplyThread(); // Allocate appropriate number of threads
        }

        // Starting at -1 makes the first new table land on chunk 0 after the increment.
        curChunk = -1; // Let the add operation do the work of adding 1 to curChunk

    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow)
    {
        // Only the unit of work is swapped. Unlike reset, the table map and curChunk carry over
        // and no apply threads are added.
        uow = (BulkApplyTargetUnitOfWork)newUow;
    }

    @Override
    public String algorithmName() {
        return "Netezza Bulk Apply and Parallize By Table";
    }
}
