package com.galtetix.ts.target.apply;

import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;

/**
 * An applier exception thrown when an object is locked.
 */
public class JdbcBatchApplyLockException extends JdbcBatchApplyException {
	private static final long serialVersionUID = 2147953074544144208L;

	/**
	 * @param firstCause
	 * @param batchRows
	 * @param rowsAffected
	 * @param dmlOps
	 */
	public JdbcBatchApplyLockException(ApplyException firstCause, int batchRows, int[] rowsAffected, TargetDataManipulationOperation[] dmlOps) {
		// Picks failed ops exactly as the parent does. Only the type tells a lock failure apart
		// from other batch failures.
		super(firstCause, batchRows, rowsAffected, dmlOps);
	}
}
