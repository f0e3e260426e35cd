/*
 * Teradata batch for JdbcApply that adds nothing to JdbcBatch, passing statement, operation type,
 * batch limit and LOB-closing flag straight through.
 */
package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

public class TeradataJdbcBatch extends JdbcBatch
{
    /**
     * TeradataJdbcApply passes the negation of its optimistic-apply flag as
     * closeLobsAfterExecuteIn.
     */
    public TeradataJdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecuteIn)
    {
        super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }
}
