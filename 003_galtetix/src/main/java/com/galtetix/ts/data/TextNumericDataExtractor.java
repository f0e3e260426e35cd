/*
 * Reads a numeric column as a BigDecimal and stores it as text-number bytes, encoded in the
 * character set that the target wrapper reports.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TextNumericDataExtractor extends DataExtractor {

    /**
     * {@inheritDoc}
     */
    @Override
    public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
        TextNumericDataWrapper dw = (TextNumericDataWrapper) data;
        BigDecimal val = resultSet.getBigDecimal(position+1);
        if (resultSet.wasNull()) {
            dw.setNull();
        } else {
            // toPlainString never uses exponent notation, so a value such as 1E+3 is stored as the
            // bytes of "1000".
            String str = val.toPlainString().trim();
            byte[] bytes = dw.getCharsetCharacteristics().getEncodingConverter().convertToBytes(str);
    		dw.setTextNumber(bytes);
        }
    }

}
