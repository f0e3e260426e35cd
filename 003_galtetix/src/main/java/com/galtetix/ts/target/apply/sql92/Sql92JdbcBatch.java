/*
 * A pass-through subclass of JdbcBatch; the constructor hands the statement, operation type, batch
 * limit and LOB-closing flag straight to the superclass.
 */
package com.galtetix.ts.target.apply.sql92;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

public class Sql92JdbcBatch extends JdbcBatch
{
    public Sql92JdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecuteIn)
    {
        super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }   
}
