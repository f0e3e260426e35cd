/*
 * Binds a number held as encoded text to a VARCHAR parameter. A null value becomes a VARCHAR null.
 * Otherwise the bytes of the wrapper's text-number region are decoded with the converter of the
 * charset the wrapper reports. The resulting string is bound with setString, and no numeric
 * parsing happens here.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class TextNumericDataSetter extends DataSetter {


    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.VARCHAR);
        } else {

            TextNumericDataWrapper tndw = (TextNumericDataWrapper) dw;
            ByteArrayRegion textNumberRegion = tndw.getTextNumberRegion();
            CharsetCharacteristics charsetCharacteristics = tndw.getCharsetCharacteristics();
            // Decoding covers only offset through offset+length-1 of the backing array, not the
            // whole array.
            String convertedText = charsetCharacteristics.getEncodingConverter().convertToString(textNumberRegion.getBytes(), textNumberRegion.getOffset(), textNumberRegion.getLength());
            stmt.setString(position, convertedText);
        }
    }
}
