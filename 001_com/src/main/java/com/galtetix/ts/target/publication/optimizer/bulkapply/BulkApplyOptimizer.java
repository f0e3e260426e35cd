package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperation;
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
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;
import java.util.Map;

/**
 * A target apply optimizer for bulk apply. <br><br>
 * The ApplyOptimizer structures (collates/consolidates) target operations for use
 * by the actual target apply mechanism.  This optimizer distributes the operations of each
 * table over the apply threads of the bulk apply unit of work.
 */
public class BulkApplyOptimizer implements ApplyOptimizer<TargetBulkApplyOperation> {

   	/**
   	 * Bulk Apply target unit of work object
   	 */
    private BulkApplyTargetUnitOfWork uow;

    /**
     * Keeps track of the tables for the transaction in the map along with information about threads
     * and the thread's array index
     */
    private Map<DbTableName, TableSlot> tableMap;

    /**
     * Latest apply threads we set
     */
    private int maxApplyThreads = 1;

    /**
     * Keeps track of last thread that was allocated. Only has meaning when max apply threads > 1
     */
    private int curChunk;
    
	/**
	 * reset adds this many apply threads, so set this value before reset.
	 */
	@Override
	public void setMaxApplyThreads(int numApplyThreads) {
		this.maxApplyThreads = numApplyThreads;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void addOperation(TargetOperationIf operation, boolean atTransactionBoundary)
			                 throws OptimisticApplyIllegalOpException, AgentException
	{
		TargetOperationIf commitOp = null;

                // Each case either stores the operation in the unit of work or only moves the
                // bookmark or commit point.
                switch (operation.getApplyOperationType()) {
	
		    case SUBCOMMIT:
			    // Subcommit 
			    uow.saveBookmarkOp(operation);
			    // A subcommit records a bookmark and leaves no commit point pending.
			    uow.clearCommitPoint();
			    break;
			    
		     case COMMIT:
			    //Save last commit operation and set its position (needed for bookmarking)
			    uow.saveBookmarkOp(operation);
			    uow.setCommitPoint(operation);	
			    break;
			    
		    case CLEAR:
		    case CLEAR_AUDIT:
		        {
		    	TargetOperationIf targetOp = operation;
		    	//Clear action 'N' means the truncate request is skipped
		        if (targetOp.getTargetMappingContext().getClearAction() == 'N') {
		    		// NoOp
		    		break;
		    	}  
		        // For an AUDIT assignment a fake after image operation is added instead of a truncate.
		        else if (targetOp.getTargetMappingContext().isAuditAssignment()) {
		        	// For audit mappings the clear adds a fake after image and no truncate.
		        	targetOp = addOpWithFakeAfterDataImageForAudit(operation, targetOp);
				break;
		        } else {
			    // The commit op created from the clear sets a commit point, but no bookmark is
			    // saved here.
			    uow.setTruncateOperation(targetOp);
			    commitOp = createCommitOp(targetOp);
			    uow.setCommitPoint(commitOp);
		        }}break;
		    case INSERT:                                          
		    case UPDATE:                                          
		    case DELETE:                                          
		        {
		        TargetOperation targetOp = (TargetOperation)operation;
		        // DML must already be a bulk apply operation before it falls through to the shared
		        // handling below.
		        if (targetOp.getFormalOpType() != OperationType.BULK_APPLY_OPS) {
                            String dmlErrorString = "All DML operations that arrive at the bulk apply optimizer " +
                            "should be of type TargetBulkApplyOpsOperation (OperationType.BULK_APPLY_OPS).";
                            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
				  new Object[]{dmlErrorString}));
                        }
		        }
		        // falls through

                    case BULK_APPLY_OPS:
				
			TargetBulkApplyOpsOperation bulkApplyOp = (TargetBulkApplyOpsOperation)operation;
			// Get a slot for insertion
	
			// Check operation is to be applied to target
			boolean isOpApplied = ((TargetDmlOpIf)operation).isOperationToBeApplied();
			// Operations not to be applied are not stored, but they still close the transaction
			// below.
			if (isOpApplied == true) {
			    TableSlot slot = tableMap.get(bulkApplyOp.getTargetTableFullName());
			    if (slot == null) {
				// New tables are given threads round robin. curChunk starts at -1, so with 3
				// threads, tables A, B, C and D go to threads 0, 1, 2 and 0.
				curChunk++;
				if (curChunk >= this.maxApplyThreads) 
					curChunk = 0;
	
				// The uow holds one bucket per apply thread, so select the next bucket for this table
				int newArray = uow.addOperationsCollection(curChunk);
				slot = new TableSlot(curChunk, newArray);
				
				// A table keeps its slot until reset, so all of its operations go to one thread in
				// arrival order.
				tableMap.put(bulkApplyOp.getTargetTableFullName(), slot);
			    }
	
			    // Add the new table name to the uow. This adds the newly seen table names in the entire record group
			    if (uow.containerIsEmpty(slot.getChunk(), slot.getChunkIndex()))
				    uow.addTableNameToUow(bulkApplyOp.getTargetTableFullName());
	
			    // Do actual store operation
			    uow.addOperation(operation, slot.getChunk(), slot.getChunkIndex());
		        }
		    
		        if (atTransactionBoundary) {
		       	    // The commit is built from the last operation of the transaction and becomes
		       	    // both the bookmark and the commit point.
		       	    commitOp = createCommitOp(operation);
		       	    uow.saveBookmarkOp(commitOp);
			    uow.setCommitPoint(commitOp);
		        }
		        
		        break;

		    case AUDIT:
		        {
		        // AUDIT case
		    	TargetOperationIf targetOp = operation;
		    	// Bookmark and commit point are only set for audit mappings
		    	if (targetOp.getTargetMappingContext().isAuditAssignment()) {
		    		// An AUDIT operation is stored only for audit mappings. Otherwise it is
		    		// ignored.
		    		targetOp = addOpWithFakeAfterDataImageForAudit(operation, targetOp);
			      	commitOp = createCommitOp(targetOp);
			      	uow.saveBookmarkOp(commitOp);
			    uow.setCommitPoint(commitOp);
		    	}
		    	break;
		        }
		    	
		    case DDL_TEXT:
		    	// DDL Case
		    	handleDDLOperation(operation);
		    	break;
		    	
		    default:                                              
                        String errorString = "An operation of type " +
                        operation.getApplyOperationType().toString() + " was seen while utilizing bulk apply."
                        + " This operation type is not supported by bulk apply.";
			Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
						 new Object[]{errorString}));
		    	break;   
		}
	}

	private TargetOperationIf createCommitOp(TargetOperationIf operation) {

		// The operation must be a TargetDmlOpIf, or the cast throws ClassCastException.
		return TargetOperationFactory.createTargetCommitOperation((TargetDmlOpIf)operation, false);
	}
	
	/**
	 * Creates a fake after image operation from the given operation, sets its apply type to INSERT
	 * and adds it to the slot of the operation's target table.
	 * 
	 * @param operation operation whose target table selects the slot
	 * @param modifiedOp operation the fake after image is created from
	 * @return the created fake after image operation
	 * @throws AgentException if the fake after image cannot be created
	 */
	private TargetOperationIf addOpWithFakeAfterDataImageForAudit(TargetOperationIf operation, 
	                                                              TargetOperationIf modifiedOp)
	                                                              throws AgentException
	{			
		TableSlot slot = tableMap.get(operation.getTargetMappingContext().getTargetTableFullName());
		if (slot == null) {
			// This slot choice must stay the same as in addOperation, so that both paths share the
			// table-to-thread mapping.
			curChunk++;
			if (curChunk >= this.maxApplyThreads) 
				curChunk = 0;
			int newArray = uow.addOperationsCollection(curChunk);
			slot = new TableSlot(curChunk, newArray);				
			tableMap.put(operation.getTargetMappingContext().getTargetTableFullName(), slot);
		}
		
		try {
			modifiedOp = ((TargetDmlOpIf)modifiedOp).createFakeAfterDataImage(10);
		} catch (CdcException e) {
			  // The table name and row information are reported with the CdcException.
			  throw new AgentException(new CriticalTargetReplicationException(
				  EventType.E_AUDIT_ERROR,
				  new Object[]{
			       modifiedOp.getTargetMappingContext().getTargetTableFullName().getFullTableName(),
			       ((TargetDmlOpIf)modifiedOp).getRowInformation(false)},
			       uow.getSubscriptionName(),
			       e, e.getLocalizableMessage()
			   )); 
		}
		((TargetDmlOpIf)(modifiedOp)).setApplyOperationType(OperationType.INSERT);
		// Add the new table name to the uow, as the DML path does
		if (uow.containerIsEmpty(slot.getChunk(), slot.getChunkIndex()))
			uow.addTableNameToUow(operation.getTargetMappingContext().getTargetTableFullName());
		// The fake image is stored as an INSERT in the table's slot.
		uow.addOperation(modifiedOp, slot.getChunk(), slot.getChunkIndex());
		return modifiedOp;
	}

        private void handleDDLOperation(TargetOperationIf ddlOperation) {
            uow.addDdlOperation(ddlOperation);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow) {
		// This starts a fresh table map. curChunk is set to -1 so the first table lands on thread
		// 0.
		tableMap = new HashMap<DbTableName, TableSlot>();
		this.uow = (BulkApplyTargetUnitOfWork) uow;
		for(int i = 0; i < maxApplyThreads; i++)
		{
			this.uow.addApplyThread();
		}

		curChunk = -1;
	}
        
    @Override
    public void asssignNewUow(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow) {
        // The table map and curChunk are kept, so existing slots are reused with the new unit of
        // work. It must therefore have the same thread and collection layout.
        this.uow = (BulkApplyTargetUnitOfWork) uow;
	}


	@Override
	public String algorithmName() {
		return "Mirror Bulk Apply";
	}


}
