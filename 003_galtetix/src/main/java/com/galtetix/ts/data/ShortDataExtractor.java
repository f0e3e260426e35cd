package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class always stores the data in a ShortDataWrapper.
 */
public class ShortDataExtractor extends DataExtractor {

	/** 
	 * This gets the column data from the Jdbc result set.
	 * @param data A host type (from this class).
	 * @param resultSet The resultSet to read from.
	 * @param position The zero based column index.  This DataExtractor adds one to it.
	 * @throws SQLException If the JDBC driver throws one.
	 */
	@Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
		ShortDataWrapper dw = (ShortDataWrapper) data;
		// The column index is 1-based. getShort returns 0 for SQL NULL, so wasNull() has to be
		// checked right after this read.
		short val = resultSet.getShort(position +1);
		if (resultSet.wasNull()) {
			dw.setNull();
		}
		else {
			dw.setShort(val);
		}
	}

}
