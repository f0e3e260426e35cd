/*
 * Binds short wrappers with setShort, and binds nulls as SMALLINT nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Set short values.
 */
public class ShortDataSetter extends DataSetter {

	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException {
		if (dw.isNull()) {
			stmt.setNull(position, Types.SMALLINT);
		}
		else {
			ShortDataWrapper sdw = (ShortDataWrapper) dw;
			stmt.setShort(position, sdw.getShort());
		}
	}

}
