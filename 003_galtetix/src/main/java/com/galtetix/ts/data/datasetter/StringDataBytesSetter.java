/*
 * Binds string wrappers as their raw bytes, with no charset conversion, and binds nulls as
 * VARBINARY nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Sets string data as its raw bytes.
 *
 */
public class StringDataBytesSetter extends DataSetter {
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException, IOException {
		
		if (dw.isNull()) {
			stmt.setNull(position, Types.VARBINARY);
		}
		else {
			StringDataWrapper sdw = (StringDataWrapper) dw;
			byte[] raw = sdw.getBytes();
			// The bytes go to the driver as they are held in the wrapper, in the data's own
			// charset.
			stmt.setBytes(position, raw);
		}
	}
}
