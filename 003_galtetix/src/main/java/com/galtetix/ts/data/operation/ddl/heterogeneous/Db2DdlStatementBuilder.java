/*
 * Specializes the generic StatementBuilder for Db2: it adds LOGGED, FOR and BIT keywords and
 * overrides type and typeProperties so that certain datatypes are rewritten, extended or rejected
 * before falling back to the superclass. Each keyword helper appends its word to the current
 * statement followed by a space, so keywords chain without manual spacing.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

class Db2DdlStatementBuilder extends StatementBuilder {

    private static final String LOGGED = "LOGGED";
    private static final String FOR = "FOR";
    private static final String BIT = "BIT";

    private StatementBuilder logged() {
        getCurrentStatement().append(LOGGED);
        space();
        return this;
    }

    private StatementBuilder forKeyword() {
        getCurrentStatement().append(FOR);
        space();
        return this;
    }

    private StatementBuilder bit() {
        getCurrentStatement().append(BIT);
        space();
        return this;
    }

    // Datatype id 34 gets its length normalized to 16 or 34; datatype id 24 is not supported
    @Override
    public StatementBuilder type(TsDatatype tsDatatype, int length, int precision, int scale) {
        switch(tsDatatype.getId()) {
            // Unsupported datatypes fail with an AssertionError carrying the localized English
            // not-supported message with the type's name.
            case TsUdbDatatypes.UNKNOWN:
                throw new AssertionError(new LocalizableString(ResourceKey.JDBCDB2UDBConnection_notSupported, new String[] {tsDatatype.getName() }).getLocalizedString(TSUtils.getEnglishResourceBundle()));
            case TsUdbDatatypes.DECFLOAT:
                // DECFLOAT lengths are snapped to one of two sizes: 8 becomes 16, 20 becomes 34.
                if (length <= 16) {
                    length = 16;
                }
                else {
                    length = 34;
                }
                super.type(tsDatatype, length, precision, scale);
                break;
            default:
                super.type(tsDatatype, length, precision, scale);
        }
        return this;
    }

    @Override
    public StatementBuilder typeProperties(TsDatatype tsDatatype, int length, int precision, int scale) {
        switch (tsDatatype.getId()) {
            case TsUdbDatatypes.DBCLOB:
                // The test holds for any length above the smaller bound, e.g. 600000000 gets NOT
                // LOGGED while 500000000 gets nothing; the superclass properties are skipped
                // either way.
                if (length > 1073741824 || length > 536870912) {
                    not();
                    logged();
                }
                break;
            case TsUdbDatatypes.BINARY:
                // Binary types get FOR and BIT followed by the data() keyword instead of the
                // superclass properties.
                forKeyword();
                bit();
                data();
                break;
            case TsUdbDatatypes.VARBINARY:
                forKeyword();
                bit();
                data();
                break;
            case TsUdbDatatypes.UNKNOWN:
                throw new AssertionError(new LocalizableString(ResourceKey.JDBCDB2UDBConnection_notSupported, new String[] {tsDatatype.getName()}).getLocalizedString(TSUtils.getEnglishResourceBundle()));
            default:
                super.typeProperties(tsDatatype, length, precision, scale);
        }
        return this;
    }

}
