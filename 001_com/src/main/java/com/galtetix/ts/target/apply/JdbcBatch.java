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
 * Wraps one prepared statement used for batched INSERT, UPDATE or DELETE. It keeps the queued
 * operations so that errors and LOB cleanup can refer back to them.
 */
public abstract class JdbcBatch 
{
	protected OperationType applyOpType;
	private PreparedStatement batchStatement; 
	private int batchLimit;
   	protected int batchRows;
	// dmlOps is an array of dml operations. It is used to keep, in memory, a reference of all dml operations currently in the
	// batch.
   	protected TargetDataManipulationOperation[] dmlOps;

	protected boolean someOpsHaveNonInlineLobs = false;
	protected boolean closeLobsAfterExecute = true;
	
	public JdbcBatch ( PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecute )
	{
		// Checked only when assertions are enabled.
		assert	batchStatementIn != null;
		assert	applyOpTypeIn == OperationType.INSERT || 
				applyOpTypeIn == OperationType.UPDATE ||
				applyOpTypeIn == OperationType.DELETE;
		
		batchStatement = batchStatementIn;
		applyOpType = applyOpTypeIn;
		batchLimit = batchLimitIn;
		batchRows = 0;

		// One slot per batched row. addBatch must not be called once isBatchFull is true, because
		// the next slot would be out of range.
		dmlOps = new TargetDataManipulationOperation[batchLimit];

		this.closeLobsAfterExecute = closeLobsAfterExecute;
	}
	
	public void addBatch(TargetDataManipulationOperation dmlOp)	throws SQLException 
	{
		// Parameters must already be bound on the statement. If the driver rejects the row, the
		// count and array are left unchanged.
		batchStatement.addBatch();

		dmlOps[batchRows] = dmlOp;
		
		batchRows++;
	}
	
	/** <p>Execute the addBatch statements.</p>
	 *  
	 * 
	 * @throws DeferredApplyException
	 * @throws GenericDirectApplyException
	 */
	public void executeBatch() throws DeferredApplyException, GenericDirectApplyException
	{
		// Captured first, because executeDmlOpsBatch resets batchRows to 0 in its finally block,
		// even on failure.
		int batchRowsBeforeExecute = batchRows;

		try
		{
			executeDmlOpsBatch();
		}
		finally
		{
			// Close the LOBs of the operations that were in the batch.
			if ( someOpsHaveNonInlineLobs && closeLobsAfterExecute )
			{
				for ( int idx = 0; idx < batchRowsBeforeExecute; idx++ )
				{
					if (dmlOps[idx] != null)
					{
						dmlOps[idx].closeAllLobs();
					}
				}
				
				// Reset so that the next batch closes LOBs only if a new operation reports them.
				someOpsHaveNonInlineLobs = false;
			}
		}
	}
	
	/** <p>Clear the batch of the statement.</p>
	* 
	* @throws SQLException
	*/
	public void clearBatch() throws SQLException
	{
		batchStatement.clearBatch();
	}

	// Executes the batch and checks the returned row counts.
	private void executeDmlOpsBatch() throws JdbcBatchApplyException, GenericDirectApplyException
	{
		assert	batchRows > 0;

		int[] rowsAffected;

		try
		{
			try
			{
				rowsAffected = batchStatement.executeBatch();

				assert	rowsAffected.length == batchRows;
				boolean haveRowCounts = true;

				for ( int idx = 0; idx < rowsAffected.length; idx++)
				{
					// A count of 0 means the row changed nothing: for INSERT nothing was inserted,
					// otherwise the row was not found. The whole batch fails, carrying the counts
					// and operations.
					if (rowsAffected[idx] == 0)
					{
						if ( applyOpType == OperationType.INSERT )
						{
							throw new JdbcBatchApplyException(new NoRowInsertedException(), batchRows, rowsAffected, dmlOps);
						}
						else
						{
							throw new JdbcBatchApplyException(new NoRowFoundException( new LocalizableString(ResourceKey.NoRowFoundException_NoUpdateBatch, new String[] { TransformationServerProduct.getProductName(), String.valueOf(batchRows), String.valueOf(idx)})), 
									batchRows, rowsAffected, dmlOps);
						}
					}

					// Note: A value of SUCCESS_NO_INFO means the driver did not return the actual number of rows
					// affected. In that case, get the update row count from the statement to check that each row
					// in the batch affected one row.
					if (rowsAffected[idx] == Statement.SUCCESS_NO_INFO)
					{
						// Once an entry has no count, the per-row check stops and the statement's
						// update count is used instead.
						haveRowCounts = false;
						break;
					}
				}

				if (!haveRowCounts)
				{
					int count = batchStatement.getUpdateCount();

					// Only UPDATE and DELETE are checked. A shortfall fails the batch when the
					// property is set; otherwise it is only traced and the batch stands.
					if (count < batchRows && (applyOpType == OperationType.UPDATE || applyOpType == OperationType.DELETE))
					{
						if (TsProperties.getCheckBatchPerformanceWorkaroundRowCount())
						{
							throw new JdbcBatchApplyException(new NoRowFoundException(new LocalizableString(ResourceKey.NoRowFoundException_Batch, new String[] { TransformationServerProduct.getProductName(), String.valueOf(batchRows), String.valueOf(count)})), 
									batchRows, rowsAffected, dmlOps);
						}
						else
						{
							Trace.traceAlways ("Missing rows.  Batch update count is " + Integer.toString(count) +
									" and the batch was for " + Integer.toString(batchRows) + ".");
						}
					}
				}
			}
			catch(BatchUpdateException batchUpdateException)
			{
				// Caught before SQLException because it is a subclass of it. Subclasses may
				// inspect driver specific details.
				throw inspectBatchException( batchUpdateException );
			}
			catch (SQLException sqlException)
			{
				throw new JdbcBatchApplyException( new GenericDirectApplyException( sqlException ), batchRows, null, dmlOps);
			}
		}
		finally
		{
			// Reset the statement parameters and the row count, whether or not the batch succeeded.
			try
			{
				batchStatement.clearParameters();
				// Runs on success and failure, so the next batch starts empty. An exception thrown
				// here replaces any exception from the try block.
				batchRows = 0;
			}
			catch (SQLException sqlException)
			{
				throw new GenericDirectApplyException( sqlException );
			}
		}
	}
	
	/*
	 * Wraps a BatchUpdateException, with its update counts, in a JdbcBatchApplyException.
	 * Subclasses can inspect driver specific details of the exception.
	 */
	protected JdbcBatchApplyException inspectBatchException( BatchUpdateException batchUpdateException)
	{
		return new JdbcBatchApplyException( new GenericDirectApplyException( batchUpdateException ), 
				batchRows, batchUpdateException.getUpdateCounts(), dmlOps);
	}

	public boolean isSameStatement ( PreparedStatement statement )
	{
		return batchStatement == statement;
	}
	
	public boolean isBatchFull ()
	{
		return batchRows >= batchLimit;
	}
	
	public PreparedStatement getStatement()
	{
		return batchStatement;
	}
	
	public void setSomeOpsHaveNonInlineLobs( boolean lobs )
	{
		// Sticky: once true, it stays true until executeBatch closes the LOBs. Passing false never
		// clears it.
		if ( !someOpsHaveNonInlineLobs && lobs )
		{
			someOpsHaveNonInlineLobs = lobs;
		}
	}
	
	public TargetMappingContext getAssociatedTargetMappingContext () 
	{
		// Returns the context of the first recorded operation, or null if no operation was ever
		// added.
		for (TargetDataManipulationOperation tgtDmlOp : dmlOps)
		{
			if (tgtDmlOp != null)
			{
				return tgtDmlOp.getTargetMappingContext();
			}
		}
		
		return null;
	}
}
