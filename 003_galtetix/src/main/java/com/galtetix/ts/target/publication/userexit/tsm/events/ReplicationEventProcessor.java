package com.galtetix.ts.target.publication.userexit.tsm.events;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 *  Abstract class, whose concrete implementations process various 
 *  types of events.
 */
public abstract class ReplicationEventProcessor {

	/*
	 * A numeric value representing a 'before' replication event.
	 */
	protected static final int TSM_BEFORE = 0;

	/*
	 * A numeric value representing an 'after' replication event.
	 */
	protected static final int TSM_AFTER = 1;

	/*
	 * A numeric value representing an 'insert' replication event.
	 */
	protected static final int TSM_OP_INSERT = 0;

	/*
	 * A numeric value representing an 'update' replication event.
	 */
	protected static final int TSM_OP_UPDATE = 1;

	/*
	 * A numeric value representing a 'delete' replication event.
	 */
	protected static final int TSM_OP_DELETE = 2;
    
	/*
	 * A numeric value representing a 'truncate' replication event.
	 */
	protected static final int TSM_OP_TRUNCATE = 3;

    
	/*
	 * A numeric value representing a 'before refresh' replication event.
	 */
	protected static final int TSM_OP_BEFORE_REFRESH = 4;
    
	/*
	 * A numeric value representing an 'after refresh' replication event.
	 */
	protected static final int TSM_OP_AFTER_REFRESH = 5;

	/**
	 * Parameters 1 to 4 are always the mandatory columns. The return value, 5, is the first
	 * user-column index.
	 */
	private int fillInMandatory(PreparedStatement stmt, BigInteger seqNum,
			int beforeOrAfter, int operation, int spokeId) throws SQLException {
		/*
		 * Mandatory fields: - Sequence Number - Before or After - operation -
		 * spoke id
		 */

		// set the mandatory fields (indexes 1-4)
		int index = 1;
		// JDBC has no BigInteger setter, so the sequence number travels as a BigDecimal.
		stmt.setBigDecimal(index++, new BigDecimal(seqNum)); // index 1 
		stmt.setInt(index++, beforeOrAfter); // index 2
		stmt.setInt(index++, operation); // index 3
		stmt.setInt(index++, spokeId); // index 4
		return index;
	}

	/**
	 * Used when no image applies. Every user column is bound as SQL NULL with its declared type.
	 */
	private void fillWithNulls(PreparedStatement stmt, int firstIndex,
			int[] sqlTypes) throws SQLException {
		int index = firstIndex;
		for (int i = 0; i < sqlTypes.length; i++, index++) {
			stmt.setNull(index, sqlTypes[i]);
		}
	}

	/**
	 * sqlTypes[i] describes image column i+1 and statement parameter firstIndex+i. Their order
	 * must match the statement's column list.
	 */
	private void fillInUserData(PreparedStatement stmt, int firstIndex,
			int[] sqlTypes, DataRecordIF image) 
			throws SQLException, DataTypeConversionException {

		int index = firstIndex;

		
		// image data indexes start at 1
		for (int i = 0, imageIndex = 1; i < sqlTypes.length; i++ , index++ , imageIndex++) {
			
			if (image.isNull(imageIndex)) {
				stmt.setNull(index, sqlTypes[i]);
			} else {
				// CLOB and BLOB columns are always bound as NULL, even when the image holds a
				// value.
				switch (sqlTypes[i]) {
				case Types.CLOB:
					stmt.setNull(index, Types.CLOB);
					break;
				case Types.BLOB:
					stmt.setNull(index, Types.BLOB);
					break;
								
				default:
					stmt.setObject(index, image.getObject(imageIndex));
					break;
				}
			}
		}
	}

	/**
	 * sqlTypes.length user parameters follow the four mandatory ones. A null image binds them all
	 * as NULL.
	 */
	protected final void setPrepStmtParameters(PreparedStatement stmt, int[] sqlTypes, DataRecordIF image, BigInteger seqNum, int beforeOrAfter, int operation, int spokeId) 
			throws SQLException, DataTypeConversionException {
		// set the mandatory fields 
		int firstIndex = fillInMandatory(stmt, seqNum, beforeOrAfter, operation, spokeId);

		if (null == image) {
			fillWithNulls(stmt, firstIndex, sqlTypes);
		} else {
			fillInUserData(stmt, firstIndex, sqlTypes, image);
		}
	}

	/**
	 * Binds and runs one event. Returns true when at least one row was written.
	 */
	abstract public boolean execute(PreparedStatement stmt, int[] sqlTypes,
			DataRecordIF beforeImage, DataRecordIF afterImage, BigInteger seqNum, int spokeId)
			throws SQLException, DataTypeConversionException;
}
