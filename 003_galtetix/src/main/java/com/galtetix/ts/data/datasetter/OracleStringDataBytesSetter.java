package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Sets string data as bytes in the jdbc communication charset, using an extended type.
 *
 */
public class OracleStringDataBytesSetter extends DataSetter {
	
	private static final byte[] NULL_BYTES = new byte[0];
	private final int extType;
	private final CharsetCharacteristics jdbcCommunicationCharset;
	
	/**
	 * Constructor
	 * @param extType extended type
	 * @param jdbcCommunicationCharset charset used by the jdbc driver
	 */
	OracleStringDataBytesSetter(int extType, CharsetCharacteristics jdbcCommunicationCharset) {
		this.extType = extType;
		this.jdbcCommunicationCharset = jdbcCommunicationCharset;
	}
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {
		
		if (dw.isNull()) {
			// A null value is sent as an empty byte array under the extended type, not through
			// setNull.
			stmt.setObject(position, NULL_BYTES, extType);
		}
		else {
			StringDataWrapper sdw = (StringDataWrapper) dw;
			byte[] raw = sdw.getBytes();
			//convert it into the jdbcCommunicationCharset
			if (null != jdbcCommunicationCharset){
				CharsetCharacteristics dataCharsetCharacteristics = sdw.getDataCharsetCharacteristics();
				raw = EncodingConversionService.convert(raw, dataCharsetCharacteristics, jdbcCommunicationCharset);
			}
			// The extended type from the factory decides how the driver treats these bytes.
			stmt.setObject(position, raw, extType);
		}
	}
	

}
