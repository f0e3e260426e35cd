package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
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
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;

/**
 * Single-thread bulk apply. Each target table gets its own operations collection, all in chunk 0,
 * and commit points follow transaction boundaries. reset must run before addOperation, because
 * reset creates the table map and the unit of work's only apply thread.
 */
public class NetezzaBulkApplyOptimizer implements ApplyOptimizer<TargetBulkApplyOperation>
{

    private BulkApplyTargetUnitOfWork uow;

    private HashMap<DbTableName, Integer> tableMap;

    /**
     * All of the updates associated with the table are done on the same thread but there is only one
     * thread
     *
     */
    @Override
    public void setMaxApplyThreads(int maxApplyThreads)
    {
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
                break;
            }

            // For an audit assignment, a clear becomes an insert row in the table's collection
            // instead of a truncate. This branch sets no commit point.
            if(truncateOp.getTargetMappingContext().isAuditAssignment()) // This is an audit assignment
            {

                truncateOp = addOpWithFakeAfterImageForAudit(operation, truncateOp);
            }
            else
            {

                // Save the truncate operation

                uow.setTruncateOperation(truncateOp);

                // The commit point is a commit copy of the truncate itself.
                commitOp = createCommitOperation(truncateOp);

                // Save the Operation as the commit point

                uow.setCommitPoint(commitOp);
            }

            break;
        case INSERT:
        case DELETE:
        case UPDATE:
        case BULK_APPLY_OPS:

            TargetBulkApplyOpsOperation opsOp = (TargetBulkApplyOpsOperation)operation;

            TargetMappingContext mappingContext = opsOp.getTargetMappingContext();

            // Operations not to be applied still reach the boundary check below, so they can still
            // set a commit point.
            if(opsOp.isOperationToBeApplied())
            {
                // If the table already exist in the map
                // add the operation to it.

                Integer arrayNum = tableMap.get(mappingContext.getTargetTableFullName());

                // If the arrayNum is null,
                // Create a new operations collection,
                // Set it to add to first thread
                // Set it in the hashmap
                // Create a new array and set it

                if(arrayNum == null)
                {
                    // On a table's first operation, a new collection is created in chunk 0. Its
                    // index is stored so later operations for that table land in the same
                    // collection, in arrival order.
                    int newArray = uow.addOperationsCollection(0);

                    arrayNum = new Integer(newArray);

                    tableMap.put(mappingContext.getTargetTableFullName(), arrayNum);
                }

                // Add it to the table name array
                // if the array was previously empty

                if(uow.containerIsEmpty(0, arrayNum))
                {
                    // The table name is registered only when its collection goes from empty to
                    // non-empty, so a table is listed once while its collection holds operations.
                    uow.addTableNameToUow(mappingContext.getTargetTableFullName());
                }

                // Now add the operation.

                uow.addOperation(operation, 0, arrayNum);
            }

            if(atTransactionBoundary)
            {

                // At a transaction boundary, a commit copy of this operation becomes both bookmark
                // and commit point. Between boundaries, operations keep collecting under the
                // previous commit point.
                commitOp = createCommitOperation(operation);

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

                tableAuditOp = addOpWithFakeAfterImageForAudit(operation, tableAuditOp);

                commitOp = createCommitOperation(tableAuditOp);

                // Save the Operation as the commit point

                uow.saveBookmarkOp(commitOp);

                uow.setCommitPoint(commitOp);
            }

            break;

        case DDL_TEXT:

            handleDDLOperation(operation, atTransactionBoundary);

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
    private TargetOperationIf createCommitOperation(TargetOperationIf operation)
    {
        TargetOperationIf commitOp;
        // Create a copy of the operation to serve as the commit operation

        commitOp = TargetOperationFactory.createTargetCommitOperation((TargetDmlOpIf)operation, false); // Not clearing

        return commitOp;
    }

    /**
     * Turn the audit operation into an insert
     */
    private TargetOperationIf addOpWithFakeAfterImageForAudit(TargetOperationIf operation, TargetOperationIf modifiedOp) throws AgentException
    {

        // Use a fake after image

        Integer arrayNum = tableMap.get(operation.getTargetMappingContext().getTargetTableFullName());

        // If the arrayNum is null,
        // Create a new operations collection,
        // Set it to add to first thread
        // Set it in the hashmap
        // Create a new array and set it

        if(arrayNum == null)
        {
            // Same slot rule as for DML operations, so the audit row shares the table's collection
            // and its ordering.
            int newArray = uow.addOperationsCollection(0);

            arrayNum = new Integer(newArray);

            tableMap.put(operation.getTargetMappingContext().getTargetTableFullName(), arrayNum);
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
        if(uow.containerIsEmpty(0, arrayNum))
            uow.addTableNameToUow(operation.getTargetMappingContext().getTargetTableFullName());

        // Now add the operation.

        uow.addOperation(modifiedOp, 0, arrayNum);

        // Return the operation
        return modifiedOp;
    }

    /**
     * Handles ddl operations. Adds the ddl operation to the ddl op list of the uow.
     * 
     * @param ddlOperation the ddl operation to be sent to the uow
     * @param atTransactionBoundary optimized apply per transaction boundary
     */
    private void handleDDLOperation(TargetOperationIf ddlOperation, boolean atTransactionBoundary)
    {

        uow.addDdlOperation(ddlOperation);
    }

    @Override
    public void reset(AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow)
    {
        uow = (BulkApplyTargetUnitOfWork)newUow;
        // Exactly one apply thread is added, whatever value setMaxApplyThreads received, which
        // this optimizer ignores.
        uow.addApplyThread(); // one apply thread for Netezza
        tableMap = new HashMap<DbTableName, Integer>();
    }

    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow)
    {
        // Only the unit of work is swapped. Unlike reset, the table map keeps its collection
        // indices and no apply thread is added.
        uow = (BulkApplyTargetUnitOfWork)newUow;
    }


    @Override
    public String algorithmName() {
        return "Netezza Bulk Apply";
    }
}
