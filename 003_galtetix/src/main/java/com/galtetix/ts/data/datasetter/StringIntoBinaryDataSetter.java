/*
 * Binds string wrappers that carry binary data as their raw bytes through setBytes. Nulls are
 * bound as BINARY nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Put binary data passed down as string data into binary format
 *
 */
public class StringIntoBinaryDataSetter extends DataSetter {

	@Override
	public void setStatementParameter(PreparedStatement stmt,
			ReusableDataWrapper dw, int position) throws SQLException,
			IOException {
		StringDataWrapper sdw = (StringDataWrapper) dw;
		
		if (dw.isNull()) {
			stmt.setNull(position, Types.BINARY);
		}
		else {
			// No charset conversion happens, so the bytes reach the column exactly as the wrapper
			// stores them.
			byte[] bytes = sdw.getBytes();
			stmt.setBytes(position, bytes);
		}

	}

}
