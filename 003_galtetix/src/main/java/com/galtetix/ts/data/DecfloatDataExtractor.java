/*
 * Reads a DECFLOAT column as text and stores it in a DecfloatDataWrapper after converting that
 * text to a decfloat, or marks the wrapper null.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DecfloatDataExtractor extends DataExtractor
{
	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position)
			throws SQLException
	{
		DecfloatDataWrapper wrapper = (DecfloatDataWrapper) data;
		// The zero-based position is shifted to JDBC's 1-based column index; wasNull is checked
		// after this read, as JDBC requires.
		String stringVal = resultSet.getString(position + 1);
		if (resultSet.wasNull())
			wrapper.setNull();
		else
			wrapper.setDecfloat(BigDecimalDecfloat.convertStringToDecfloat(stringVal));

	}
}
