/*
 * Sorts each operation of a unit of work into chunk 0, giving every target table its own
 * operations collection so a table's rows stay together, while also recording every accepted
 * operation in original order. reset must run first to bind a UOW, add its single apply thread and
 * clear the table map. Commits and subcommits only update bookmarks and the commit point, DML goes
 * to its table's collection, and any other type throws OptimisticApplyIllegalOpException.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;

/**
 * Groups the operations of a UOW by target table.
 *
 * This does not break apart the UOW into multiple threads.
 */

public class ApplyOptimizerGroupByTable implements ApplyOptimizer<TargetOperationIf>
{

    private AbstractTargetUnitOfWork<TargetOperationIf> uow;

    /**
     * Maps each target table to its operations collection index
     */
    private HashMap<DbTableName, Integer> tableMap;


    @Override
    public void addOperation( TargetOperationIf operation,
                              boolean atTransactionBoundary)
        throws OptimisticApplyIllegalOpException, AgentException
    {
        // Note: we keep the enlisting of the target table late, 
    	// enlisting when we first add an operation that is not a checkpoint.
        switch( operation.getApplyOperationType())
        {

            // A subcommit is saved as a bookmark but clears the commit point, so willingToApply
            // stays false until a later commit.
            case SUBCOMMIT:

                uow.addOperationToOriginalOrder( operation);
                uow.saveBookmarkOp( operation);
                uow.clearCommitPoint();
                break;

            // Setting the commit point here lets willingToApply return true, since the bookmark
            // just saved means the UOW has operations.
            case COMMIT:

                    uow.addOperationToOriginalOrder( operation);
                    uow.saveBookmarkOp( operation);
                    uow.setCommitPoint( operation);
                    break;

            case INSERT:
            case DELETE:
            case UPDATE:

                    // The first DML for a table creates a collection in chunk 0 and caches its
                    // index, so later operations on that table land in the same collection.
                    Integer arrayNum  = tableMap.get( operation.getTargetMappingContext().getTargetTableFullName());
                    if( arrayNum == null)
                    {
                        int newArray = uow.addOperationsCollection( 0);
                        arrayNum = newArray;
                        tableMap.put( operation.getTargetMappingContext().getTargetTableFullName(),arrayNum);
                    }

                    // The table is enlisted only while its collection is still empty, that is on
                    // its first operation in this UOW.
                    if( uow.containerIsEmpty( 0, arrayNum)) 
                    {
                    	uow.addTableNameToUow( operation.getTargetMappingContext().getTargetTableFullName());
                    }
                    uow.addOperationToOriginalOrder( operation);
                    // This also clears any commit point and adds the chunk's memory growth to the
                    // UOW estimate.
                    uow.addOperation( operation, 0, arrayNum);
                    // At a transaction boundary a commit operation is built from this DML
                    // operation and becomes the commit point, while the DML operation itself is
                    // stored as the bookmark for its journal.
                    if( atTransactionBoundary)
                    {
                        TargetOperationIf commitOp =
                            TargetOperationFactory.createTargetCommitOperation(
                                 ( TargetDmlOpIf) operation,
                                 false
                            );
                        uow.saveBookmarkOp( operation);
                        uow.setCommitPoint( commitOp);
                    }
                   	break;

            default:

                Trace.traceAlways( "An operation of type " +
                                   operation.getApplyOperationType().toString() +
                                   " was seen while utilizing the GroupByTable fast apply strategy." +
                                   " This operation type is not supported by this fast apply strategy." +
                                   " All previously saved operations, the current operation, and all future" +
                                   " operations will be applied serially in the original order until the next transaction commit is seen."
                                   );

                throw new OptimisticApplyIllegalOpException();
        }
    }

    @Override
    public void reset( 
    	AbstractTargetUnitOfWork<TargetOperationIf> newUow)
    {
        // The map is rebuilt so collection indexes from the previous UOW are not reused, and the
        // added thread is the chunk 0 that addOperation writes to.
        uow = newUow;
        uow.addApplyThread();
        tableMap = new HashMap<>();
    }
    
    @Override
    public void asssignNewUow( 
        	AbstractTargetUnitOfWork<TargetOperationIf> newUow)
    {
        // Neither a thread is added nor tableMap cleared, so the new UOW must already have chunk 0
        // and the collections the cached indexes point to.
        uow = newUow;
    }

    @Override
    public void setMaxApplyThreads( int maxApplyThreads)
    {
        // This strategy doesn't take this into account.
    }

    @Override
    public String algorithmName()
    {
        return( "Group By Table");
    }
}
