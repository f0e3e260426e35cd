/*
 * Supplies the JdbcApply hooks for generic SQL92 targets. No SQLException is classified as a
 * duplicate key or as a lock error. Batches are Sql92JdbcBatch instances, DDL runs through
 * Statement.execute, and nothing follows a table refresh.
 */
package com.galtetix.ts.target.apply.sql92;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatch;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Sql92JdbcApply extends JdbcApply
{
    public Sql92JdbcApply(String subName, TargetPublisherProxy targetInfo, boolean isForRefresh,  TargetApplyNode node)
    {
        super(subName, targetInfo, isForRefresh, node);
    }

    /**
     * Because false comes back for every exception, a duplicate-key failure is never singled out
     * and is handled like any other SQL error.
     */
    protected boolean isDuplicateKeyException(SQLException e)
    {
        return false;
    }

    protected JdbcBatch createJdbcBatch(PreparedStatement aStatement, OperationType applyOpType, boolean isApplyingUowOptimistically)
    {
        // The optimistic flag is inverted: units applied pessimistically close LOBs after each
        // batch execute.
        return new Sql92JdbcBatch(aStatement, applyOpType, batchLimit, !isApplyingUowOptimistically);
    }

    public void onAfterTableRefresh() throws EnvironmentUserException
    {
        // Nothing to do after a table refresh.
    }
    
    protected boolean isDatabaseLockException(SQLException e)
    {
        // No exception is treated as a lock exception, so none is retried.
        return false;     
    }
    
    protected void executeDdlStatement(Statement stmt, String sql) throws SQLException
    {
        stmt.execute(sql);
    }

}
