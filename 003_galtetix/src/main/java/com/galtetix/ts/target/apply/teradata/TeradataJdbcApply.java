package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * The JdbcApply class for Teradata
 *
 */
public class TeradataJdbcApply extends JdbcApply
{

    /** Calendar kept by this apply for date/time values. */
    protected final Calendar c = TSDateTimeUtils.createCalendar();

    /**
     * Constructs a TeradataJdbcApply object
     *
     * @param subName
     * @param targetInfo
     * @param isForRefresh
     * @param node
     */
    public TeradataJdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh, TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh, node);
    }

    /**
     * Check whether the exception is caused by duplicate key
     *
     * @param e
     * @return true if exception is caused by duplicate key, false otherwise
     */
    @Override
    protected boolean isDuplicateKeyException(SQLException e)
    {
        int sqlErrCode = e.getErrorCode();
        // These two Teradata error codes are treated as duplicate key errors; any other code is
        // not.
        return 2801 == sqlErrCode || 2803 == sqlErrCode;
    }

    /**
     * Create batch statements for JdbcApply.
     */
    @Override
    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
    {
        // LOBs are closed after execute only when the unit of work is not applied optimistically.
        return new TeradataJdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.target.apply.ApplyBase#isDatabaseLockException(java.sql.SQLException)
     */
    @Override
    protected boolean isDatabaseLockException(SQLException e)
    {
        // No lock
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
    {
        // DDL runs directly on the given statement with no extra handling.
        stmt.execute(sql);
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException
    {
        // nothing
    }
}
