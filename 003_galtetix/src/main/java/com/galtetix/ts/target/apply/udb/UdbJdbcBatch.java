package com.galtetix.ts.target.apply.udb;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.DatabaseLockException;
import com.galtetix.ts.target.apply.GenericDirectApplyException;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.apply.JdbcBatchApplyException;
import com.galtetix.ts.target.apply.JdbcBatchApplyLockException;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DB2 flavour of JdbcBatch that separates lock failures from other batch failures, so the caller
 * can treat them differently.
 */
public class UdbJdbcBatch extends JdbcBatch {

	public UdbJdbcBatch(PreparedStatement batchStatementIn , 
		        OperationType applyOpTypeIn ,
		        int batchLimitIn ,
		        boolean closeLobsAfterExecuteIn) {
		super(batchStatementIn,applyOpTypeIn,batchLimitIn,closeLobsAfterExecuteIn);
	}

	@Override
	protected JdbcBatchApplyException inspectBatchException(BatchUpdateException e){
		
		
		// sample error: <-1476>DB2 SQL Error: SQLCODE=-1476, SQLSTATE=40506, SQLERRMC=-911
		// -911, -912 and -913 report a unit of work rolled back or failed because of a deadlock or timeout.
		int errorCode = Math.abs(e.getErrorCode());
		// Error codes in the range 4200..4499 are checked for a nested resource lock error.
		if (errorCode>=4200 && errorCode<=4499){
			// The lock detail sits in the chained exception, not in the batch exception itself.
			SQLException ex = e.getNextException();
			// All three checks must hold. Any other chained error, or no chained error, falls
			// through to the generic exception.
			if (ex!=null && ex.getSQLState().equals("40506") && ex.getErrorCode()==(-1476) &&
					(ex.getMessage().contains("-911") || ex.getMessage().contains("-912") || ex.getMessage().contains("-913"))) {
				// Database lock errors typically need to be handled differently.  
				// In some instances time is needed to let the error condition clear
				// and therefore we need to inform the applier to sleep for a vendor
				//defined amount of time before trying again to process the transaction log.
				return new JdbcBatchApplyLockException(new DatabaseLockException(e),batchRows,
						e.getUpdateCounts(),dmlOps );
			}
		}
		
			// This covers every other case, including error codes outside 4200..4499.
			return new JdbcBatchApplyException(new GenericDirectApplyException(e),batchRows,
					e.getUpdateCounts(),dmlOps );
		
	}
}
