/*
 * Turns the raw dictionary values of one Oracle column (column numbers, type code, property bits,
 * length, precision, scale, null flag and charset form) into column metadata. The static factory
 * createOracleScrapedColumnContext maps the type code to a TsDatatype through getDatatype. It then
 * derives the length, scale and character encoding that the base class reports, flags hidden and
 * encrypted columns, and calls the private constructor, which keeps the Oracle values beside the
 * derived ones. The clone constructor copies those values into a re-keyed column, and
 * isStructureDifferent compares them between two versions of a column.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoColumnMetadata extends OracleColumnMetadata {

    // PROPERTY_ENCRYPT | PROPERTY_ENCRYPT_NO_SALT
    private static final int ENCRYPTED_PROPERTY = 603979776;

    /* if untranslatable, use these placeholders */
    public static final int NULL_PRECISION  = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks an absent precision or scale. The factory tests for it with ==, and
     * a sentinel scale is turned into 0 before the base sees it, but the stored precision and
     * oraScale fields can still hold the sentinel.
     */
    public static final int NULL_SCALE  = Integer.MIN_VALUE;

    private final int colNum;
    private final int intColNum;
    private final int segColNum;
    private final int type;
    /**
     * property, oraLength and oraScale keep what the factory passes. That is the dictionary value,
     * except where the factory overwrites length for dates, timestamps and intervals, and scale
     * for ROWID.
     */
    private final int property;
    private final int oraLength;
    private final int spare3;
    private final int precision;
    private final int oraScale;
    private final int nullS;
    private final int charsetForm;
    private final boolean isEncrypted;

    private OracleRedoColumnMetadata(
        int colNum,
        int intColNum,
        int segColNum,
        String columnName,
        int type,
        int property,
        int length,
        int spare3,
        int precision,
        int scale,
        int nullS,
        int charsetForm,
        int allColumnIndex,
        TsDatatype tsDatatype,
        int cdcLength,
        int cdcScale,
        String encoding,
        boolean isNullable,
        boolean hidden,
        boolean unparsable,
        String currentDefaultValue,
        boolean isEncrypted
    ) {
        // The base receives cdcLength as its length, the stored Oracle length as the declared byte
        // length and cdcScale as its scale. The comment is empty, and isKey and computed are both
        // false.
        super(allColumnIndex, columnName, "", tsDatatype, cdcLength, length, cdcScale, encoding, false, isNullable, false, hidden, unparsable, currentDefaultValue);

        this.colNum = colNum;
        this.intColNum = intColNum;
        this.segColNum = segColNum;
        this.type = type;
        this.property = property;
        this.oraLength = length;
        this.spare3 = spare3;
        this.precision = precision;
        this.oraScale = scale;
        this.nullS = nullS;
        this.charsetForm = charsetForm;
        this.isEncrypted = isEncrypted;
    }

    /**
     * Clone constructor
     */
    public OracleRedoColumnMetadata(OracleRedoColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {

        // The base copies the shared fields and applies the new key flag and positions; the Oracle
        // values are copied as they are.
        super(column, isKey, ordinalPosition, scrapedColumnIndex);

        colNum = column.colNum;
        intColNum = column.intColNum;
        segColNum = column.segColNum;
        type = column.type;
        property = column.property;
        oraLength = column.oraLength;
        spare3 = column.spare3;
        precision = column.precision;
        oraScale = column.oraScale;
        nullS = column.nullS;
        charsetForm = column.charsetForm;
        isEncrypted = column.isEncrypted;
    }

    /**
     * Builds a column from dictionary values. A charsetForm of 2 selects the national variants and
     * javaCharsetForNCharData; other forms use javaCharsetForCharData.
     */
    public static OracleRedoColumnMetadata createOracleScrapedColumnContext(int colNum, int intColNum, int segColNum, String columnName,
                                                                         int type,
                                                                         int property,
                                                                         int length, int spare3, int precision, int scale,
                                                                         int nullS, int charsetForm,
                                                                         String javaCharsetForCharData,
                                                                         String javaCharsetForNCharData,
                                                                         String currentDefaultValue) {

        // Only a nullS of 0 gives a nullable column; any other value means NOT NULL.
        boolean nullable = (nullS == 0);

        TsDatatype datatype = getDatatype(type, charsetForm, precision, scale, property);

        boolean hidden = ((property & OracleColumnMetadata.PROPERTY_HIDDEN) != 0);
        // columns of unsupported Oracle types are treated as hidden as well
        if (!hidden)
            hidden |= TsOraDatatypes.isOracleUnsupported(type);

        // The guard means the trace string is only built when tracing is on.
        if (Trace.isOn())
            Trace.trace("getDataType("+type+","+charsetForm+","+precision+","+scale+","+property+")->"+datatype.getName());

        String encoding = null;
        // the cdcLength and cdcScale are the values reported for the column
        int cdcLength = length;
        int cdcScale = scale;
        // Each case adjusts cdcLength, cdcScale, the Oracle length or the encoding for its
        // datatype. Datatypes without a case keep the raw length and scale and get no encoding.
        switch (datatype.getId()) {
            case TsOraDatatypes.BLOB:
            case TsOraDatatypes.LONG_RAW:
                cdcScale = 0;
                break;
            case TsOraDatatypes.CHAR:
            case TsOraDatatypes.VARCHAR2:
                // length in bytes
                cdcLength = spare3;
        	    encoding = javaCharsetForCharData;
                cdcScale = 0;
                break;
            case TsOraDatatypes.CLOB:
            case TsOraDatatypes.LONG:
            case TsOraDatatypes.XMLTYPE:
        	    encoding = javaCharsetForCharData;
                cdcScale = 0;
                break;
            case TsOraDatatypes.DATE:
                // The Oracle length is replaced by a fixed 19, which becomes both oraLength and
                // the declared byte length; cdcLength keeps the raw length.
                length = 19;
                cdcScale = 0;
                break;
            case TsOraDatatypes.TIMESTAMP:
            case TsOraDatatypes.TIMESTAMP_LTZ:
                length = 19;
                if (0 != scale) {
                    // add an extra location for decimal point
                    length += (scale + 1);
                }
                // For timestamps cdcLength carries the fractional precision, not a width. Scale 6
                // gives length 19 + 7 = 26, cdcLength 6 and cdcScale 6; scale 0 gives length 19
                // and cdcLength 0.
                cdcLength = scale;
                break;
            case TsOraDatatypes.FLOAT:
            case TsOraDatatypes.REAL:
                // Converts the binary precision with BINARY_TO_DECIMAL_PRECISION_FACTOR and rounds
                // down. getDatatype only yields FLOAT and REAL when the scale is NULL_SCALE, so
                // cdcScale becomes 0 here.
                cdcLength = (int)Math.floor(precision * TsOraDatatypes.BINARY_TO_DECIMAL_PRECISION_FACTOR);
                if (scale == NULL_SCALE) {
                    cdcScale = 0;
                }
                break;
            case TsOraDatatypes.BINARY_FLOAT:
            case TsOraDatatypes.BINARY_DOUBLE:
        	    // The binary floating types fall through to share the NUMBER precision and scale
        	    // rules below.
        	    cdcScale = 0;
                // fall through
            case TsOraDatatypes.NUMBER:
            case TsOraDatatypes.NUMBER_FLOAT:
                // Worked cases: no precision gives length 38 with the given scale or 0, and
                // precision 10 with scale 2 gives 10 and 2. Precision 5 with scale 7 gives 7 and
                // 7, precision 5 with scale -2 gives 7 and 0, and a precision without a scale
                // gives 38 and 0.
                if (precision == NULL_PRECISION) {
                    if (scale != NULL_SCALE) {
                        cdcLength = 38;
                        cdcScale = scale;
                    } else {
                        cdcLength = 38;
                        cdcScale = 0;
                    }
                } else {
                	if (scale != NULL_SCALE) {
                        if (scale > precision) {
                            cdcLength = scale;
                            cdcScale = scale;
                        } else if (scale < 0) {
                            // a negative scale rounds to the left of the decimal point
                            cdcLength = precision - scale;
                            cdcScale = 0;
                        } else {
                            cdcLength = precision;
                            cdcScale = scale;
                        }
                	} else {
                        cdcLength = 38;
                        cdcScale = 0;
                	}
                }
                break;
            case TsOraDatatypes.TIMESTAMP_TZ:
                // Same scheme as TIMESTAMP on a base of 25, so scale 3 gives length 29 and
                // cdcLength 3.
                length = 25;
                if (0 != scale) {
                    // add an extra location for decimal point
                    length += (scale + 1);
                }
                cdcLength = scale;
                break;
            case TsOraDatatypes.INTERVAL_YM:
                // Interval types get fixed Oracle lengths and the character-data encoding, while
                // cdcLength and cdcScale keep the raw values.
                length = 13;
        	    encoding = javaCharsetForCharData;
                break;
            case TsOraDatatypes.INTERVAL_DS:
                length = 29;
        	    encoding = javaCharsetForCharData;
                break;
            case TsOraDatatypes.NCHAR:
            case TsOraDatatypes.NVARCHAR2:
                // National character types take their reported length from spare3, as CHAR and
                // VARCHAR2 do, but use the national-character encoding.
                cdcLength = spare3;
        	    encoding = javaCharsetForNCharData;
                cdcScale = 0;
                break;
            case TsOraDatatypes.NCLOB:
        	    encoding = javaCharsetForNCharData;
                cdcScale = 0;
                break;
            case TsOraDatatypes.ROWID:
            	// ROWID forces the scale to 18 in both the stored Oracle scale and the reported
            	// one.
            	scale = 18;
            	cdcScale = 18;
            	encoding = javaCharsetForCharData;
            	break;
            case TsOraDatatypes.CHAR_BYTE:
            case TsOraDatatypes.VARCHAR2_BYTE:
            	encoding = javaCharsetForCharData;
                cdcScale = 0;
            	break;
            default:
                break;
        }

        boolean isEncrypted = false;
        // Either encryption bit is enough, so a property holding only PROPERTY_ENCRYPT (1 << 26)
        // marks the column encrypted.
        if (0 != (property & ENCRYPTED_PROPERTY)) {
            isEncrypted = true;
        }

        // Types whose reported scale was never rewritten, such as RAW or UNKNOWN with an absent
        // scale, arrive here with the sentinel, which is replaced by 0.
        if (cdcScale == NULL_SCALE) {
        	cdcScale = 0;
        }

        boolean unparsable = false;
        // The column index is intColNum minus one, so intColNum 3 gives index 2.
        return new OracleRedoColumnMetadata(colNum, intColNum, segColNum, columnName, type, property, length, spare3, precision, scale, nullS, charsetForm, intColNum - 1, datatype, cdcLength, cdcScale, encoding, nullable, hidden, unparsable, currentDefaultValue, isEncrypted);
    }

    /**
     * Maps an Oracle type code to a TS datatype; charset form 2 selects the national character variant.
     */
    private static TsDatatype getDatatype(int type, int charsetForm, int precision, int scale, int property) {
        // Switches on the numeric type code. charsetForm is consulted only for codes 1, 96 and
        // 112, and precision and scale only for code 2.
        switch (type) {
            case 1:
                if (charsetForm==2) {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NVARCHAR2);
                } else {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.VARCHAR2);
                }
            case 2:
                // Code 2 without a scale is a float form chosen by precision: 0 or none gives
                // NUMBER_FLOAT, 63 gives REAL, and 126 or any other value gives FLOAT. Code 2 with
                // any scale is NUMBER.
                if (scale==NULL_SCALE) {
                    switch (precision) {
                        case 0:
                        case NULL_PRECISION:
                            return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NUMBER_FLOAT);
                        case 63:
                            return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.REAL);
                        case 126:
                            return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.FLOAT);
                        default:
                            return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.FLOAT);
                    }
                } else {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NUMBER);
                }
            case 8:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.LONG);
            case 12:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.DATE);
            case 23:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.RAW);
            case 24:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.LONG_RAW);
            case 58:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.XMLTYPE);
            case 69:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.ROWID);
            case 96:
                if (charsetForm==2) {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NCHAR);
                } else {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.CHAR);
                }
            case 100:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BINARY_FLOAT);
            case 101:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BINARY_DOUBLE);
            case 112:
                if (charsetForm==2) {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NCLOB);
                } else {
                    return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.CLOB);
                }
            case 113:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BLOB);
            case 180:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP);
            case 181:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP_TZ);
            case 182:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.INTERVAL_YM);
            case 183:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.INTERVAL_DS);
            case 231:
                return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP_LTZ);
        }
        // Codes not listed map to UNKNOWN, which takes the default branch of the factory switch.
        return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.UNKNOWN);
    }

    @Override
    public boolean isStructureDifferent(ColumnMetadata o) {
        OracleRedoColumnMetadata otherColumn = (OracleRedoColumnMetadata)o;
        return !getColumnName().equals(otherColumn.getColumnName())
            || this.colNum != otherColumn.colNum
            || this.intColNum != otherColumn.intColNum
            || this.segColNum != otherColumn.segColNum
            || this.type != otherColumn.type
            || this.property != otherColumn.property
            || this.oraLength != otherColumn.oraLength
            || this.spare3 != otherColumn.spare3
            || this.precision != otherColumn.precision
            || this.oraScale != otherColumn.oraScale
            || (this.nullS == 0) != (otherColumn.nullS == 0)
            || this.charsetForm != otherColumn.charsetForm;
    }

    /**
     * Accessors return the stored values. getOraLength and getOraScale return the values as
     * possibly rewritten by the factory, which are not always the dictionary originals.
     */
    public int getColNum() { return colNum; }

    public int getIntColNum() { return intColNum; }

    public int getSegColNum() { return segColNum; }

    public int getType() { return type; }

    public int getProperty() { return property; }

    public int getOraLength() { return oraLength; }

    public int getSpare3() { return spare3; }

    public int getPrecision() { return precision; }

    public int getOraScale() { return oraScale; }

    public int getNullS() { return nullS; }

    public int getCharsetForm() { return charsetForm; }

	/**
	 * Returns the stored Oracle length for CHAR, VARCHAR2, NCHAR and NVARCHAR2, whose length the
	 * factory leaves unchanged, and -1 for every other datatype.
	 */
	@Override
	public int getSizeInBytesForMetadata() {
		int colLengthInBytes = -1;
        switch (getTsDatatype().getId()) {
            case TsOraDatatypes.CHAR:
            case TsOraDatatypes.VARCHAR2:
        	case TsOraDatatypes.NCHAR:
			case TsOraDatatypes.NVARCHAR2:
				colLengthInBytes = oraLength;
				break;
		}
		return colLengthInBytes;
	}

    /**
     * Whether this column is encrypted.
     */
    public boolean isEncrypted() {
        return isEncrypted;
    }
}
