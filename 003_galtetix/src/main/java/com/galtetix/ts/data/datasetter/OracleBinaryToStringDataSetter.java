package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Data setter for converting binary (blobs, raws, longraws) into strings.
 * Used when automapped for the special case binary|blob/clob
 *
 */
public class OracleBinaryToStringDataSetter extends DataSetter {
	
	private static final byte[] NULL_BYTES = new byte[0];
	private final int extType;
	/**
	 * With this set, a null value is sent as an empty byte array under extType instead of as SQL
	 * NULL.
	 */
	private boolean supportsSetGetBytes = false;
	private boolean castToRaw;
	
	/**
	 * Constructor
	 * @param extType extended type
	 * @param supportsSetGetBytes supports setgetbytes
	 * @param castToRaw cast to raw
	 */
	OracleBinaryToStringDataSetter(int extType, boolean supportsSetGetBytes, boolean castToRaw) {
		this.extType = extType;
		this.supportsSetGetBytes = supportsSetGetBytes;
		this.castToRaw = castToRaw;
	}
	
	/**
	 * extType is used only when castToRaw is off; with castToRaw on, the driver picks the type
	 * from the byte array.
	 */
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position)
	throws SQLException {
		
		if (dw.isNull()) {
			if (supportsSetGetBytes) {
				//null is set with the extended string type
				stmt.setObject(position, NULL_BYTES, extType);
			}
			else {
				stmt.setNull(position, Types.VARBINARY);
			}
		}
		else {
			
			BinaryDataWrapper bdw = (BinaryDataWrapper) dw;
			byte[] bytes = bdw.getBytes();
			if (castToRaw) {
				// No target type is given here, so the driver decides how to bind the raw bytes.
				stmt.setObject(position, bytes);
			} else {
				//the bytes are set with the extended string type
				stmt.setObject(position, bytes, extType);
			}
		}
	}

}
