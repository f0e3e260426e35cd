/*
 * Records a delete from the before image, marked TSM_BEFORE and TSM_OP_DELETE. Parameters 1-4 are
 * mandatory, followed by one per sqlTypes entry. Returns true when executeUpdate reports any
 * affected row.
 */
package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationEventProcessorDelete extends ReplicationEventProcessor {

	public boolean execute(PreparedStatement stmt, int[] sqlTypes,DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException {
		
			setPrepStmtParameters(stmt, sqlTypes, beforeImage, seqNum, TSM_BEFORE, TSM_OP_DELETE, spokeId);
		return (0 != stmt.executeUpdate());
	}



}
