/*
 * Reads a string column as Java characters through getString, encodes them into bytes of the
 * assumed character set and stores those bytes in a StringDataWrapper; no JDBC-side character set
 * is involved.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringDataCharsExtractor extends StringDataExtractor {
    public StringDataCharsExtractor(String assumedEncodingName) {
        super(assumedEncodingName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        StringDataWrapper dw = (StringDataWrapper) data;
        String val = resultSet.getString(position+1);
        // Checked after getString so that a SQL NULL becomes a null wrapper instead of being
        // encoded.
        if (resultSet.wasNull()) {
            dw.setNull();
        } else {
        	byte[] bytes = assumedCharsetCharacteristics.getEncodingConverter().convertToBytes(val);
            dw.setStringBytes(bytes, assumedCharsetCharacteristics);
        }
    }
}
