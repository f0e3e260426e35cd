package com.galtetix.ts.target.apply.mssql;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

/**
 * MssqlJdbcBatch: 
 * the sub class of JdbcBatch for MSSQL
 */
public class MssqlJdbcBatch extends JdbcBatch {

    /**
     * @param batchStatementIn
     * @param applyOpTypeIn
     * @param batchLimitIn
     * @param closeLobsAfterExecuteIn
     */
    public MssqlJdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn,
                    boolean closeLobsAfterExecuteIn) {
        // This adds no behaviour. Every argument is passed to JdbcBatch unchanged, so the batch
        // behaves exactly like the base batch.
        super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }
}
