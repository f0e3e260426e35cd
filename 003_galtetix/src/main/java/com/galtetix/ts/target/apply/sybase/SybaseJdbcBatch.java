/*
 * Adds nothing to JdbcBatch: the constructor forwards the statement, operation type, batch limit
 * and LOB-closing flag unchanged, giving this target its own batch type.
 */
package com.galtetix.ts.target.apply.sybase;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

public class SybaseJdbcBatch extends JdbcBatch
{
    public SybaseJdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecuteIn)
    {
        super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }   
}
