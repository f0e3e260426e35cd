/*
 * Works like the plain text-number extractor, except that a whole number fetched with scale 0 gets
 * one fractional digit before it is turned into text bytes.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TextNumericDataOraExtractor extends DataExtractor {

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
        	// Only a scale of exactly 0 is widened, which never needs rounding: 42 becomes "42.0".
        	// A value such as 4.2E+3 has scale -2, so it is left as is and prints as "4200".
        	if (val.scale() == 0)
        		val = val.setScale(1);	// force one fractional digit on the bigdecimal value
        	String str = val.toPlainString().trim();
            byte[] bytes = dw.getCharsetCharacteristics().getEncodingConverter().convertToBytes(str);
    		dw.setTextNumber(bytes);
        }
    }

}
