/*
 * Records an insert from the after image, marked TSM_AFTER and TSM_OP_INSERT. Parameters 1-4 are
 * mandatory, followed by one per sqlTypes entry. Returns true when executeUpdate reports any
 * affected row.
 */
package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationEventProcessorInsert extends ReplicationEventProcessor {

	public boolean execute(PreparedStatement stmt, int[] sqlTypes,DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException {
		
		setPrepStmtParameters(stmt, sqlTypes, afterImage, seqNum, TSM_AFTER, TSM_OP_INSERT, spokeId);
		return (0 != stmt.executeUpdate());

	}


}
