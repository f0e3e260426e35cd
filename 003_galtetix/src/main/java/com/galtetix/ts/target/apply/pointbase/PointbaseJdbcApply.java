/*
 * Supplies the JdbcApply hooks for this target: which SQLException counts as a duplicate key,
 * which batch class wraps a prepared statement, and how DDL runs. Lock errors are never reported,
 * so JdbcApply never takes its lock retry path here. A finished table refresh needs no follow-up
 * work.
 */
package com.galtetix.ts.target.apply.pointbase;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class PointbaseJdbcApply extends JdbcApply
{
    private ExtendedDateFormat javaTimestampFormat = new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNNnnn");

    public PointbaseJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh,  TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh, node);
    }

    /**
     * Only the vendor error code is compared; the SQL state and the message text are not
     * consulted.
     */
    protected boolean isDuplicateKeyException(SQLException e)
    {
        int sqlErrCode = e.getErrorCode();
        return 25222 == sqlErrCode;  // Data Violates Unique Constraint
    }

    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
    {
        // The optimistic flag is inverted into the LOB-closing flag, so LOBs are closed after each
        // execute only for units applied pessimistically; batchLimit comes from JdbcApply.
        return new PointbaseJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    public void onAfterTableRefresh() throws EnvironmentUserException
    {
        // Nothing to do after a table refresh.
    }

    protected boolean isDatabaseLockException(SQLException e)
    {
        return false;  // disable the lock exception retry
    }

    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
    {
        stmt.execute(sql);
    }
}
