/*
 * Reads a float column from a JDBC ResultSet into a FloatDataWrapper, marking the wrapper null
 * when the column is SQL NULL.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FloatDataExtractor extends DataExtractor {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galtetix.ts.data.DataExtractor#populateDataFromResultSet(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.sql.ResultSet, int)
	 */
	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data,
			ResultSet resultSet, int position) throws SQLException {
		FloatDataWrapper dw = (FloatDataWrapper) data;
		// The +1 maps the zero-based position to JDBC's one-based index. getFloat gives 0 for SQL
		// NULL, so wasNull decides whether the wrapper is set or nulled.
		float val = resultSet.getFloat(position + 1);
		if (resultSet.wasNull()) {
			dw.setNull();
		} else {
			dw.setFloat(val);
		}
	}
}
