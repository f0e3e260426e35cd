/*
 * Records an update as two batched rows sharing one sequence number and TSM_OP_UPDATE. The before
 * image is marked TSM_BEFORE and added first, then the after image marked TSM_AFTER.
 */
package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationEventProcessorUpdate extends ReplicationEventProcessor {

	public boolean execute(PreparedStatement stmt, int[] sqlTypes, DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException {
		setPrepStmtParameters(stmt, sqlTypes, beforeImage, seqNum, TSM_BEFORE, TSM_OP_UPDATE, spokeId);
		stmt.addBatch();
		setPrepStmtParameters(stmt, sqlTypes, afterImage, seqNum, TSM_AFTER, TSM_OP_UPDATE, spokeId);
		stmt.addBatch();
        // Returns false if any batch entry reports -3, while other counts, including 0, are
        // treated as success. The batch is then cleared so the statement starts empty next time.
        int[] rc = stmt.executeBatch();
        
        // -3 is Statement.EXECUTE_FAILED
		boolean result = true;
        for( int i=0; i<rc.length; i++)  
			result &= (-3 != rc[i]);
        stmt.clearBatch();
        
		return result;
	}

}
