package com.galtetix.ts.target.apply;

import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

import java.sql.Statement;

/**
 * This exception is thrown if a failure occurs within a batch. It contains the
 * ops within the batch statement that caused the actual problem.
 */
public class JdbcBatchApplyException extends DeferredApplyException {
	private static final long serialVersionUID = 982150819784620052L;

	// The target operation that caused the failure
	private TargetDataManipulationOperation[] failedDmlOps = null;

	/**
	 * This will create an JdbcBatchApplyException that captures the details of
	 * the failed operation(s). If rowsAffected indicates a problem during a
	 * row-level apply, the specific op failed will be associated with this
	 * exception. Otherwise, all ops will be associated with this exception.
	 * 
	 * @param firstCause
	 *            The first exception, perhaps generic, that was encountered
	 *            during the batch execution or a row count indicated a failure
	 * @param batchRows
	 *            Number of rows in the batch
	 * @param rowsAffected
	 *            Row counts reported by JDBC
	 * @param dmlOps
	 *            The operations of the batch (could be longer than batchRows)
	 */
	public JdbcBatchApplyException(ApplyException firstCause, int batchRows, int[] rowsAffected, TargetDataManipulationOperation[] dmlOps) {
		super(firstCause.getLocalizableMessage(), firstCause);
		int firstStmtToModify0Rows = -1;
		int totalFailures = 0;
		// With no counts, every op is counted as failed below.
		if (rowsAffected == null) {
			rowsAffected = new int[0];
		}

		// dmlOps can be longer than batchRows
		if (batchRows != dmlOps.length) {
			// Only the first batchRows slots belong to this batch; later slots may be null or hold
			// ops from an earlier batch.
			TargetDataManipulationOperation[] dmlOpsTmp = new TargetDataManipulationOperation[batchRows];
			System.arraycopy(dmlOps, 0, dmlOpsTmp, 0, batchRows);
			dmlOps = dmlOpsTmp;
		}

		for (int i = 0; i < dmlOps.length; i++) {
			// A driver may stop at the first failure and return fewer counts, so rows past the end
			// count as failed. For example, 5 rows with counts {1, 1} give 3 failures.
			if ((i >= rowsAffected.length) || (rowsAffected[i] == Statement.EXECUTE_FAILED)) {
				totalFailures++;
			} else if (firstStmtToModify0Rows == -1 && rowsAffected[i] == 0) {
				// A zero-row count is used only when no row failed outright.
				firstStmtToModify0Rows = i;
			}
		}

		// With no outright failure, exactly one op is reported: the first zero-row op, or else the
		// first op.
		if (0 == totalFailures) {
			failedDmlOps = new TargetDataManipulationOperation[1];

			if (firstStmtToModify0Rows == -1) {
				// the whole batch failed so we arbitrary report the first item
				failedDmlOps[0] = dmlOps[0];
			} else {
				// we have a row count error
				failedDmlOps[0] = dmlOps[firstStmtToModify0Rows];
			}

		} else {
			// One or more DML statements to process
			failedDmlOps = new TargetDataManipulationOperation[totalFailures];
			// Reset to serve as the fill index for the second pass.
			totalFailures = 0;
			for (int i = 0; i < dmlOps.length; i++) {
				if ((i >= rowsAffected.length) || (rowsAffected[i] == Statement.EXECUTE_FAILED)) {
					failedDmlOps[totalFailures] = dmlOps[i];
					totalFailures++;
				}
			}
		}
	}

	/**
	 * Used when a direct apply is done in a PreparedStatement
	 */
	public JdbcBatchApplyException(TargetDataManipulationOperation dmlOp, DirectApplyException e) {
		super(e.getLocalizableMessage(), e);
		failedDmlOps = new TargetDataManipulationOperation[1];
		failedDmlOps[0] = dmlOp;
	}

	/**
	 * @return The DML operations that caused this exception
	 */
	public TargetDataManipulationOperation[] getFailedDmlOperations() {
		return failedDmlOps;
	}
}
