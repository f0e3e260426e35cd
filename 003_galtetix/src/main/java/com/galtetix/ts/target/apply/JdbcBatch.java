package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.trace.Trace;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Groups rows for one prepared statement and executes them together. Callers must serialize add
 * and execute calls. The batch is reused, because executing always resets the row count to zero.
 */
public abstract class JdbcBatch {

	// The statement used to apply records.
	private PreparedStatement batchStatement;
	protected OperationType applyOpType;

	private int batchLimit;

	protected int batchRows;

	protected TargetDataManipulationOperation[] dmlOps;

	// Indicates if any op in the batch has refreshed lobs
	// If true, some of them may need to be closed after the execute - if closeLobsAfterExecute==true
	protected boolean someOpsHaveNonInlineLobs = false;
	protected boolean closeLobsAfterExecute = true;

	/**
	 * Creates a batch to group JDBC operations together
	 * 
	 * @param batchStatementIn
	 *            The statement to apply targetOp
	 * @param applyOpTypeIn
	 *            INSERT, UPDATE or DELETE
	 */
	public JdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecute) {
		assert (batchStatementIn != null);
		assert (applyOpTypeIn == OperationType.INSERT || applyOpTypeIn == OperationType.UPDATE || applyOpTypeIn == OperationType.DELETE);

		batchStatement = batchStatementIn;
		applyOpType = applyOpTypeIn;
		batchLimit = batchLimitIn;
		batchRows = 0;
		// One slot per row, up to batchLimit. addBatch does no bounds check, so callers must test
		// isBatchFull first; a batchLimit of zero overruns on the first add.
		dmlOps = new TargetDataManipulationOperation[batchLimit];
		this.closeLobsAfterExecute = closeLobsAfterExecute;
	}

	/**
	 * Adds a dml op to the batch. Must serialize the call to this method.
	 * 
	 * @param dmlOp
	 * @throws SQLException
	 */
	public void addBatch(TargetDataManipulationOperation dmlOp) throws SQLException {
		batchStatement.addBatch();

		dmlOps[batchRows] = dmlOp;
		batchRows++;
	}

	/**
	 * Executes the batch. Must serialize the call to this method.
	 * 
	 * @throws DeferredApplyException
	 *             , GenericDirectApplyException
	 */
	public void executeBatch() throws DeferredApplyException, GenericDirectApplyException {
		// Saved because executeDmlOpsBatch resets batchRows to 0 before it returns.
		int batchRowsBeforeExecute = batchRows;

		executeDmlOpsBatch();

		// Lobs are closed only after a successful execute, and only in the slots this batch used.
		if ((someOpsHaveNonInlineLobs) && (closeLobsAfterExecute)) {
			for (int i = 0; i < batchRowsBeforeExecute; i++) {
				if (dmlOps[i] != null)
					dmlOps[i].closeAllLobs();
			}
		}
	}

	public void clearBatch() throws SQLException {
		batchStatement.clearBatch();
	}

	/**
	 * Executes the batch of Data Manipulation Statements already added
	 */
	private void executeDmlOpsBatch() throws JdbcBatchApplyException, GenericDirectApplyException {
		assert (batchRows > 0);

		try {
			try {
				// Per JDBC, the statement's batch is empty once executeBatch returns. Each count
				// belongs to the row added at the same index.
				int[] rowsAffected = batchStatement.executeBatch();
				assert (rowsAffected.length == batchRows);

				boolean haveRowCounts = true;
				for (int i = 0; i < rowsAffected.length; ++i) {
					// A zero count fails at once: an insert that added nothing, or an update or
					// delete that found no row. The row index goes into the message.
					if (rowsAffected[i] == 0) {
						// We had no effect on the target system
						if (applyOpType == OperationType.INSERT) {
							throw new JdbcBatchApplyException(new NoRowInsertedException(), batchRows, rowsAffected, dmlOps);
						} else {
							throw new JdbcBatchApplyException(new NoRowFoundException(new LocalizableString(ResourceKey.NoRowFoundException_NoUpdateBatch,
									new String[] { TransformationServerProduct.getProductName(), String.valueOf(batchRows), String.valueOf(i) })), batchRows,
									rowsAffected, dmlOps);
						}
					} else if (rowsAffected[i] == Statement.SUCCESS_NO_INFO) {
						// We don't have enough information from the target system
						haveRowCounts = false;
						// Once any entry is SUCCESS_NO_INFO, per-row counts are not used, and the
						// total update count is checked instead.
						break;
					}
				}

				if (!haveRowCounts) {
					int count = batchStatement.getUpdateCount();

					// Only updates and deletes are checked. For example, a 10-row batch with a
					// count of 8 means two rows were not found. The property decides whether this
					// is only traced or thrown.
					if (count < batchRows && (applyOpType == OperationType.UPDATE || applyOpType == OperationType.DELETE)) {
						if (!TsProperties.getCheckBatchPerformanceWorkaroundRowCount()) {
							Trace.traceAlways("Missing rows.  Batch update count is " + Integer.toString(count) + " and the batch was for " + Integer.toString(batchRows)
									+ ".");
						} else {
							throw new JdbcBatchApplyException(new NoRowFoundException(new LocalizableString(ResourceKey.NoRowFoundException_Batch, new String[] {
									TransformationServerProduct.getProductName(), String.valueOf(batchRows), String.valueOf(count) })), batchRows, rowsAffected, dmlOps);
						}
					}
				}
			} catch (BatchUpdateException e) {
				// BatchUpdateException must be caught before its superclass SQLException.
				// Subclasses can classify it by overriding inspectBatchException.
				throw inspectBatchException(e);
			} catch (SQLException e) {
				// No row counts are known here, so every op in the batch is reported as failed.
				throw new JdbcBatchApplyException(new GenericDirectApplyException(e), batchRows, null, dmlOps);
			}
		} finally {
			// Runs on success and on failure, so the next addBatch starts again at slot 0.
			// Parameters are cleared here, but lobs are not closed.
			try {
				// do not close lobs. only clear lobs.
				batchStatement.clearParameters();
				batchRows = 0;
			} catch (SQLException e) {
				throw new GenericDirectApplyException(e);
			}
		}
	}

	/**
	 * Inspects a <code>BatchUpdateException</code> in order to detect different
	 * kind of problems that might occur during a batch statement execution.
	 * 
	 * @param e
	 *            The <code>BatchUpdateException</code> raised during a batch
	 *            statement execution.
	 * @return A <code>JdbcBatchApplyException</code>
	 */
	protected JdbcBatchApplyException inspectBatchException(BatchUpdateException e) {
		// throw a generic exception
		return new JdbcBatchApplyException(new GenericDirectApplyException(e), batchRows, e.getUpdateCounts(), dmlOps);
	}

	public boolean isSameStatement(PreparedStatement other) {
		return (batchStatement == other);
	}

	public boolean isBatchFull() {
		// Uses >= because addBatch itself never refuses a row.
		return batchRows >= batchLimit;
	}

	public PreparedStatement getStatement() {
		return batchStatement;
	}

	public void setSomeOpsHaveNonInlineLobs(boolean lobs) {
		someOpsHaveNonInlineLobs = lobs;
	}

	public TargetMappingContext getAssociatedTargetMappingContext() {
		// Takes the context of the first filled slot; null if nothing was ever added.
		for (TargetDataManipulationOperation tgtDmlOp : dmlOps) {
			if (tgtDmlOp != null) {
				return tgtDmlOp.getTargetMappingContext();
			}
		}
		return null;
	}
}
