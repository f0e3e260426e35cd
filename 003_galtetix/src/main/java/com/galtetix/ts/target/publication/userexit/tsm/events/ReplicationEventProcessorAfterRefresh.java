/*
 * Records an after-refresh event with parameters 1-4 set to the sequence number, TSM_AFTER,
 * TSM_OP_AFTER_REFRESH and the spoke id. Every user column parameter is null because no image is
 * passed. Returns true when a row is affected.
 */
package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationEventProcessorAfterRefresh extends ReplicationEventProcessor {

	public boolean execute(PreparedStatement stmt, int[] sqlTypes, DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException {

		setPrepStmtParameters(stmt, sqlTypes, null, seqNum, TSM_AFTER, TSM_OP_AFTER_REFRESH, spokeId);
        
		return (0 != stmt.executeUpdate());
	}


}
