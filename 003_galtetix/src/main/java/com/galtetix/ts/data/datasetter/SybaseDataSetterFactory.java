/*
 * Builds a Sybase string setter for character and unichar target types, and sends every other
 * column to the parent factory. The datatype id decides whether a communication charset is
 * recorded and whether the column is unichar. The column's network datatype then decides whether
 * conversion is flagged or the parent factory is used after all. Only when both checks keep
 * useParentMethod false is a SybaseStringDataCharSetter built from the collected settings.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsSybaseDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.TsEnvironment;

import java.util.Calendar;

/**
 * Sybase specific data setter factory
 */
public class SybaseDataSetterFactory extends DataSetterFactory {
    SybaseDataSetterFactory() {
    }

    @Override
    public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar calendar) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        DataSetter dataSetter = null;
        // flag whether to defer to the super class implementation, or create a new string data setter
        boolean useParentMethod = false;
        boolean uniChar = false;
        CharsetCharacteristics jdbcEncoding = null;
        switch (tsDatatype.getId()) {
            case TsSybaseDatatypes.NCHAR:
            case TsSybaseDatatypes.CHAR:
            case TsSybaseDatatypes.VARCHAR:
            case TsSybaseDatatypes.NVARCHAR:
                // A communication charset is recorded only when the environment reports that it
                // differs, and jdbcEncoding stays null otherwise.
                if (TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent()) {
                    jdbcEncoding = TsEnvironment.getEnvironment().getJdbcCommunicationCharset();
                }
                break;
            case TsSybaseDatatypes.UNICHAR:
            case TsSybaseDatatypes.UNIVARCHAR:
                if (TsEnvironment.getEnvironment().isJdbcUnicodeCommCharsetDifferent()) {
                    jdbcEncoding = TsEnvironment.getEnvironment().getJdbcUnicodeCommunicationCharset();
                }
                // UNICHAR and UNIVARCHAR use the Unicode communication charset and set the unichar
                // flag, which the string setter receives.
                uniChar = true;
                break;
            default:
                useParentMethod = true;
                break;
        }

        boolean conversionNeeded = false;
        if (!useParentMethod) {
            int networkDataType = targetColumn.getNetworkDataType();
            // The network datatype is only checked for string ids. Non-string ids have already
            // chosen the parent factory.
            switch (networkDataType) {
				// for these network datatypes we create a converter.
				// For the rest, the parent setter will handle it
                case NetworkDatatype.ALTCHAR:
                case NetworkDatatype.CHAR:
                case NetworkDatatype.VARCHAR:
                    conversionNeeded = true;
                    break;
                case NetworkDatatype.BINARY:
					// currently using the parent implementation.
                    useParentMethod = true;
                    break;
                default:
                    // other network datatypes are not expected here.
                    assert false;
                    useParentMethod = true;
                    break;
            }
        }

        if (!useParentMethod) {
            // conversionNeeded is always true at this point, because only the ALTCHAR, CHAR and
            // VARCHAR network types reach here without choosing the parent factory.
            dataSetter = new SybaseStringDataCharSetter(jdbcEncoding, targetColumn.getNegotiatedCharsetCharacteristics(), conversionNeeded, uniChar);
        } else {
            dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
        }
        return dataSetter;
    }
}
