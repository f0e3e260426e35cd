/*
 * Reads a string column from a JDBC result set as raw bytes and stores them in a StringDataWrapper
 * in the assumed character set. The bytes arrive in the JDBC-side character set given to the
 * constructor. When that set differs from the assumed one, EncodingConversionService converts them
 * before they are stored. The Oracle check runs once when the class loads; on Oracle the bytes
 * come through getObject with a type map instead of getBytes.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class StringDataBytesJdbcExtractor extends StringDataExtractor{
    /**
     * Maps both type names to byte[] so that getObject hands back raw bytes; the static block
     * fills it once and later code only reads it.
     */
    private static HashMap<String, Class<?>> oracleTypeMap = new HashMap<String, Class<?>>();
    private final CharsetCharacteristics jdbcEncodingName;
    private final boolean encodingMismatch;
    private static boolean isOracle;
    static {
		// force oracle raw types
    	oracleTypeMap.put("BYTESFORCHAR", byte[].class);
    	oracleTypeMap.put("BYTESFORNCHAR", byte[].class);
		isOracle = TransformationServerProduct.isOracle();
    }

    /**
     * Constructor.
     * @param charsetCharacteristics is the character set of the bytes delivered by jdbc.
     */
    public StringDataBytesJdbcExtractor(String assumedEncodingName, CharsetCharacteristics charsetCharacteristics) {
        super(assumedEncodingName);
        this.jdbcEncodingName = charsetCharacteristics;
        // The test compares object identity, so encodingMismatch is false only when the registry
        // lookup for the assumed name returned the very instance passed in; any other instance
        // makes every non-null value go through a conversion.
        if (assumedCharsetCharacteristics==jdbcEncodingName) {
            encodingMismatch = false;
        } else {
            encodingMismatch = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        StringDataWrapper dw = (StringDataWrapper) data;
        byte rawData[] ;
        // position is zero-based, hence position+1 in both branches for the one-based JDBC column
        // index.
        if (isOracle) {
			// get object with the raw type map for oracle rather than getBytes
			rawData = (byte[]) resultSet.getObject(position+1, oracleTypeMap);
        } else {
        	// otherwise all others use getBytes
        	rawData = resultSet.getBytes(position+1);
        }
        // wasNull reports on the fetch just made, so it must follow it; a SQL NULL becomes a null
        // wrapper and never reaches the conversion.
        if (resultSet.wasNull()) {
            dw.setNull();
        } else {
            if(encodingMismatch)
                rawData = EncodingConversionService.convert(rawData, jdbcEncodingName, assumedCharsetCharacteristics);
            dw.setStringBytes(rawData, assumedCharsetCharacteristics);
        }
    }

}
