/*
 * Informix batch type that adds nothing to JdbcBatch; the constructor forwards the statement,
 * operation type, batch limit and LOB-closing flag unchanged.
 */
package com.galtetix.ts.target.apply.informix;

import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.target.apply.JdbcBatch;

import java.sql.PreparedStatement;

public class InformixJdbcBatch extends JdbcBatch
{
	public InformixJdbcBatch(PreparedStatement batchStatementIn, OperationType applyOpTypeIn, int batchLimitIn, boolean closeLobsAfterExecuteIn)
    {
	    super(batchStatementIn, applyOpTypeIn, batchLimitIn, closeLobsAfterExecuteIn);
    }

}
