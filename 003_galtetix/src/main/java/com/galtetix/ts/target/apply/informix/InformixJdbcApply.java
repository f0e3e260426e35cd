package com.galtetix.ts.target.apply.informix;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
* Performs JDBC apply to an Informix database.
*/
public class InformixJdbcApply extends JdbcApply {

    	public InformixJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node) {
		super(subName, targetInfo, isForRefresh, node);
	}

    /**
     * Only these two vendor error codes count as duplicate-key failures. Any other SQLException is
     * not treated as a duplicate.
     */
    @Override
	protected boolean isDuplicateKeyException(SQLException e) {
	     int sqlErrCode = e.getErrorCode();
        	return (-268 == sqlErrCode || -239 == sqlErrCode) ;
    }

    /**
     * LOBs are closed after each execute only when the unit of work is not applied optimistically.
     * The batch size comes from the inherited batchLimit.
     */
    @Override
	protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType,
			boolean isApplyingUowOptimistically) {
		return new InformixJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
	}

    /**
	 * To check whether the apply has thrown a deadlock exception or not.
	 * @param e the exception thrown by the apply
	 * @return always false
	 */
    @Override
	protected boolean isDatabaseLockException(SQLException e) {
		// No SQLException is ever classified as a lock error here.
		return false;
    }
    /**
	 * @see JdbcApply#executeDdlStatement(Statement, String)
	 */
    @Override
	protected void executeDdlStatement(Statement stmt, String sql) throws SQLException {
	// The DDL text runs as a single plain execute with no extra handling.
	stmt.execute(sql);
    }
	/**
	 * @see JdbcApply#onAfterTableRefresh()
	 */
    @Override
	public void onAfterTableRefresh() throws EnvironmentUserException
	{
	}
}
