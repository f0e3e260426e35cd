/*
 * Oracle-specific base for column metadata. It defines the column property bit flags that
 * subclasses test against a column's property word, and two protected constructors that only
 * forward to ColumnMetadata. Subclasses supply the Oracle-derived values, and this layer fills the
 * remaining base arguments with fixed defaults.
 */
package com.galtetix.ts.customertable.oracle;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

public abstract class OracleColumnMetadata extends ColumnMetadata {
    /**
     * Column property bit flags.
     */
    public static final int PROPERTY_ADT = 1;
    /**
     * Each flag is a single distinct bit, so a property word is tested with a mask such as
     * (property & PROPERTY_HIDDEN) != 0, and several flags can be set in one word.
     * PROPERTY_ENCRYPT is bit 26 and PROPERTY_ENCRYPT_NO_SALT is bit 29.
     */
    public static final int PROPERTY_OID = 1 << 1;
    public static final int PROPERTY_NESTED = 1 << 2;
    public static final int PROPERTY_VIRTUAL = 1 << 3;
    public static final int PROPERTY_SETID = 1 << 4;
    public static final int PROPERTY_HIDDEN = 1 << 5;
    public static final int PROPERTY_PK_OID = 1 << 6;
    public static final int PROPERTY_LOB = 1 << 7;
    public static final int PROPERTY_SYSGEN = 1 << 8;
    public static final int PROPERTY_ROWINFO = 1 << 9;
    public static final int PROPERTY_NESTED_SETID = 1 << 10;
    public static final int PROPERTY_NO_INS = 1 << 11;
    public static final int PROPERTY_NO_UPD = 1 << 12;
    public static final int PROPERTY_NO_DEL = 1 << 13;
    public static final int PROPERTY_DROPPED = 1 << 14;
    public static final int PROPERTY_UNUSED = 1 << 15;
    public static final int PROPERTY_VIRTUAL1 = 1 << 16;
    public static final int PROPERTY_DESC_ON_TOP = 1 << 17;
    public static final int PROPERTY_VIRTUAL_NLS_DEP = 1 << 18;
    public static final int PROPERTY_REF = 1 << 19;
    public static final int PROPERTY_HIDDEN_SNAPSHT = 1 << 20;
    public static final int PROPERTY_REF_ATTR = 1 << 21;
    public static final int PROPERTY_EXPORT_HIDDEN = 1 << 22;
    public static final int PROPERTY_STRING_IN_CHAR = 1 << 23;
    public static final int PROPERTY_VIRTUAL_EXPR = 1 << 24;
    public static final int PROPERTY_TYPEID = 1 << 25;
    public static final int PROPERTY_ENCRYPT = 1 << 26;
    public static final int PROPERTY_ENCRYPT_NO_SALT = 1 << 29;


    /**
     * Forwards its arguments in order, filling three further numeric base arguments with -1 and
     * two trailing ones with 0 and null.
     */
    protected OracleColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype, int length, int declaredLengthInBytes, int scale, String encoding, boolean isKey, boolean isNullable, boolean computed, boolean hidden, boolean unparsable, String currentDefaultValue) {
        super(allColumnIndex, columnName, comment, tsDatatype, length, declaredLengthInBytes, -1, -1, -1, scale, encoding, isKey, isNullable, computed, hidden, unparsable, 0, null, currentDefaultValue);
    }

    /**
     * Copy constructor for a column reused with a new key flag and new positions; the base class
     * does all of the copying.
     */
    protected OracleColumnMetadata(OracleColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        super(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
