/*
 * Decodes a string wrapper's bytes into a Java string with the converter of the data's charset,
 * then binds it with setString. Nulls are bound as VARCHAR nulls.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Takes strings and sets them on the drivers
 *
 */
public class StringDataCharSetter extends DataSetter {
	
	@Override
	public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException, IOException {
		
		if (dw.isNull()) {
			stmt.setNull(position, Types.VARCHAR);
		}
		else {
			StringDataWrapper sdw = (StringDataWrapper) dw;
			// Only the region's offset and length span of the byte array is decoded, so bytes
			// outside that span in the same array are not included.
			ByteArrayRegion stringRegion = sdw.getStringRegion();
			CharsetCharacteristics charsetCharacteristics = sdw.getDataCharsetCharacteristics();
			//convert the bytes from the data charset into a java string
			String str = charsetCharacteristics.getEncodingConverter().convertToString(stringRegion.getBytes(), stringRegion.getOffset(), stringRegion.getLength());
			stmt.setString(position, str);
		}
	}

}
