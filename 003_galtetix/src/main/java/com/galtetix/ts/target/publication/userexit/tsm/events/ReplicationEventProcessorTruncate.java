/*
 * Records a truncate marked TSM_BEFORE and TSM_OP_TRUNCATE. With no image passed, every user
 * column parameter after the four mandatory ones is set to null. Returns true when a row is
 * affected.
 */
package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationEventProcessorTruncate extends ReplicationEventProcessor {

	public boolean execute(PreparedStatement stmt, int[] sqlTypes, DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException {

		setPrepStmtParameters(stmt, sqlTypes, null, seqNum, TSM_BEFORE, TSM_OP_TRUNCATE, spokeId);
        
		return (0 != stmt.executeUpdate());
	}


}
