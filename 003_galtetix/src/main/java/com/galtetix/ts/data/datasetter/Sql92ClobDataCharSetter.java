package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Sets clob values, either as an inline string or as a reader over the clob data.
 *
 */
public class Sql92ClobDataCharSetter extends StringDataCharSetter {

	private int targetColumnLength;

	
	public Sql92ClobDataCharSetter(int targetColumnLength) {
		this.targetColumnLength = targetColumnLength;
	}
	
	/**
	 * Non-inline values are limited to the target column length.
	 */
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException, IOException {
		
		// The cast happens before the null check, so even null values must arrive in a
		// ClobDataWrapper.
		ClobDataWrapper cdw = (ClobDataWrapper) dw;
		if (dw.isNull()) {
			stmt.setNull(position, Types.CLOB);
		}
		else {
			if (cdw.isInline()) {
				//its a string, nice and simple
				super.setStatementParameter(stmt, dw, position);
			}
			else {
				ClobData clobData = cdw.getClob();
				// After conversion every character takes two bytes, which the length arithmetic
				// below relies on.
				clobData.convertToTargetEncodingIfNecessary("UTF-16BE");
				ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) clobData.getInputStream();
				// The stream is rewound because it may already have been read, for example on a
				// retried row.
				inputStream.reset();
				//The data is utf16, so the length in characters is half the total size in bytes.
				int length = Math.min(targetColumnLength, inputStream.getTotalLength()/2);
				inputStream.setReadLimit(length * 2);
				InputStreamReader reader = new InputStreamReader(inputStream, "UTF-16BE");
				stmt.setClob(position, reader, length);
			}
		}
	}
}
