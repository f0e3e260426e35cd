package com.galtetix.ts.target.apply.pointbase;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class PointbaseJdbcApply extends JdbcApply
{

	/**
	 * Construct a new instance
	 * 
	 * @param subName
	 *            name of subscription, for error reporting
	 * @param targetInfo
	 *            target publication to apply to
	 * @param isForRefresh
	 *            true if apply is used for refresh, false otherwise
	 * @param node
	 *            the target apply node
	 */
	public PointbaseJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node)
	{
		super(subName, targetInfo, isForRefresh, node);
	}

	protected boolean isDuplicateKeyException(SQLException e)
	{
		int sqlErrCode = e.getErrorCode();

		// Only this one vendor error code is treated as a duplicate key. Any other code, including
		// 0, counts as a different failure.
		return (25222 == sqlErrCode);
	}

	/**
	 * This method returns a new JdbcBatch that is specific to this apply class
	 * 
	 * @param aStatement
	 * @param isApplyingUowOptimistically
	 * @return the new batch
	 */
	protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType,
			boolean isApplyingUowOptimistically)
	{
		// The batch uses the shared batchLimit. The last flag is the negation of
		// isApplyingUowOptimistically, so an optimistic unit of work passes false.
		return new PointbaseJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
	}

	protected boolean isDatabaseLockException(SQLException e)
	{
		// No SQLException from this apply is ever classified as a lock conflict.
		return false;
	}

	public void onAfterTableRefresh() throws EnvironmentUserException
	{		
	}

	protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
	{
		// The DDL runs as is, and any SQLException goes straight to the caller.
		stmt.execute(sql);
	}
}
