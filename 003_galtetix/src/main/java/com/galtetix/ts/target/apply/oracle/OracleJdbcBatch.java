/*
 * Oracle subtype of JdbcBatch that adds no behaviour of its own; its constructor passes the
 * statement, operation type, batch limit and LOB-closing flag to the parent unchanged.
 */
package com.galtetix.ts.target.apply.oracle;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

public class OracleJdbcBatch extends JdbcBatch
{

    public OracleJdbcBatch(PreparedStatement batchStatementIn,
                           OperationType applyOpTypeIn,
                           int batchLimitIn,
                           boolean closeLobsAfterExecuteIn)
    {
        super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }



} // class OracleJdbcBatch
