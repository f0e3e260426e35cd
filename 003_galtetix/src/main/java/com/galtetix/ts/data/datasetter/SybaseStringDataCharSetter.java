/*
 * Binds a string value to a prepared statement as a raw byte array, re-encoding the bytes first
 * when conversion is required. A null value is bound as a VARCHAR null. Otherwise the bytes are
 * converted from the negotiated charset to the JDBC encoding when one is set, or to UTF-16BE when
 * there is no JDBC encoding and uniChar is set. If neither holds, the bytes go through unchanged.
 * The array is then passed to setObject with a type code chosen by uniChar.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SybaseStringDataCharSetter extends DataSetter {

    /**
     * Looked up once by name and shared by all instances; used only when no JDBC encoding is
     * configured and the column is uniChar.
     */
    private static CharsetCharacteristics uniCharset = CharsetRegistry.findCharsetCharacteristicsByName("UTF-16BE");

    private final CharsetCharacteristics jdbcEncoding;

    private final CharsetCharacteristics negotiatedCharsetCharacteristics;

    private final boolean conversionNeeded;

    private final boolean uniChar;


    SybaseStringDataCharSetter(CharsetCharacteristics jdbcEncoding, CharsetCharacteristics negotiatedCharsetCharacteristics, boolean conversionNeeded, boolean uniChar) {
        this.jdbcEncoding = jdbcEncoding;
        this.negotiatedCharsetCharacteristics = negotiatedCharsetCharacteristics;
        this.conversionNeeded = conversionNeeded;
        this.uniChar = uniChar;
    }



    public void setStatementParameter(PreparedStatement stmt, ReusableDataWrapper dw, int position) throws SQLException {

        if (dw.isNull()) {
            stmt.setNull(position, Types.VARCHAR);
        }
        else {
            StringDataWrapper sdw = (StringDataWrapper) dw;
            byte []raw = sdw.getBytes();



            // With conversionNeeded false, the wrapper's bytes are bound exactly as stored,
            // whatever encodings were supplied.
            if (conversionNeeded) {
                if (null != jdbcEncoding) {
                    raw = EncodingConversionService.convert(raw, negotiatedCharsetCharacteristics, jdbcEncoding);
                } else {
                    // With no JDBC encoding and uniChar false, the bytes stay in the negotiated
                    // charset.
                    if (uniChar) {
                        raw = EncodingConversionService.convert(raw, negotiatedCharsetCharacteristics, uniCharset);
                    }
                }
            }

            stmt.setObject(position, raw, uniChar ? 999 : 998);
        }
    }


}
