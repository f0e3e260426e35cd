/*
 * Builds column metadata from Oracle dictionary attributes for redo processing.
 * createOracleScrapedColumnContext first maps the type code to a datatype through getDatatype. It
 * then derives the length, scale and Java charset for that datatype. It passes both the raw
 * dictionary values and the derived values to the private constructor. The raw values are kept in
 * final fields so isStructureDifferent can compare two definitions of a column. The copy
 * constructor carries those values over unchanged while changing only key and position data.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.util.trace.Trace;

public class OracleRedoColumnMetadata extends OracleColumnMetadata {
	/* PROPERTY_ENCRYPT_NO_SALT(536870912) + PROPERTY_ENCRYPT_WITH_SALT(67108864) */
	private static final int ENCRYPTED_PROPERTY = 603979776;

	/**
	 * Integer.MIN_VALUE marks a precision or scale with no value. Both sentinels are the same
	 * number, which is why getDatatype's case -2147483648 means "no precision".
	 */
	public final static int NULL_PRECISION = Integer.MIN_VALUE;
	public final static int NULL_SCALE = NULL_PRECISION;

	private final int colNum;
	private final int intColNum;
	private final int segColNum;
	private final int type;
	private final int property;
	private final int oraLength;
	private final int spare3;
	private final int precision;
	private final int oraScale;
	private final int nullS;
	private final int charsetForm;
	private final boolean isEncrypted;
	private final boolean isEncryptedWithSalt;

	/**
	 * The length argument becomes oraLength and the parent's declared length in bytes. cdcLength
	 * and cdcScale become the parent's length and scale. The comment is always empty, and isKey
	 * and computed are always false here.
	 */
	private OracleRedoColumnMetadata(int colNum, int intColNum, int segColNum, String columnName, int type, int property,
			int length, int spare3, int precision, int scale, int nullS, int charsetForm, int allColumnIndex, TsDatatype tsDatatype,
			int cdcLength, int cdcScale, String encoding, boolean isNullable, boolean hidden,
			boolean unparsable,
			String currentDefaultValue, boolean isEncrypted, boolean isEncryptedWithSalt) {
		super(allColumnIndex, columnName, "", tsDatatype, cdcLength, length, cdcScale, encoding, false, isNullable, false, hidden,
				unparsable, currentDefaultValue);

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
		this.isEncryptedWithSalt = isEncryptedWithSalt;
	}

	/**
	 * Copies every dictionary field from the source column, so a re-keyed copy still compares as
	 * structurally equal to its source.
	 */
	public OracleRedoColumnMetadata(OracleRedoColumnMetadata column, boolean isKey, int ordinalPosition,
			int scrapedColumnIndex) {
		super(column, isKey, ordinalPosition, scrapedColumnIndex);

		this.colNum = column.colNum;
		this.intColNum = column.intColNum;
		this.segColNum = column.segColNum;

		this.type = column.type;
		this.property = column.property;

		this.oraLength = column.oraLength;
		this.spare3 = column.spare3;
		this.precision = column.precision;
		this.oraScale = column.oraScale;
		this.nullS = column.nullS;
		this.charsetForm = column.charsetForm;

		this.isEncrypted = column.isEncrypted;
		this.isEncryptedWithSalt = column.isEncryptedWithSalt;
	}

	/**
	 * Factory for a column read from the dictionary. The column is nullable only when nullS is 0.
	 * The parent's column index is intColNum - 1, so intColNum 1 gives index 0. The two charset
	 * arguments are used only for the character, LOB and interval types below; for all other types
	 * the charset stays null.
	 */
	public static OracleRedoColumnMetadata createOracleScrapedColumnContext(int colNum, int intColNum, int segColNum,
			String columnName, int type, int property, int length, int spare3, int precision, int scale, int nullS, int charsetForm,
			String javaCharsetForCharData, String javaCharsetForNCharData,
			String currentDefaultValue) {
		final boolean nullable = nullS == 0;
		final TsDatatype datatype = getDatatype(type, charsetForm, precision, scale, property);
		// Hidden columns and unsupported types are both treated as hidden
		boolean hidden = ((property & PROPERTY_HIDDEN) != 0);
		if (!hidden)
			hidden = TsOraDatatypes.isOracleUnsupported(type);

		if (Trace.isOn())
			Trace.trace("getDataType(" + type + "," + charsetForm + "," + precision + "," + scale + "," + property + ")->"
					+ datatype.getName());

		String javaCharset = null;

		int cdcLength = length;
		int cdcScale = scale;

		// The date, timestamp and interval cases overwrite length, and the ROWID case overwrites
		// scale. Those overwritten values, not the dictionary ones, end up in oraLength and
		// oraScale.
		switch (datatype.getId()) {
		case TsOraDatatypes.BLOB:
		case TsOraDatatypes.LONG_RAW:
			cdcScale = 0;
			break;

		case TsOraDatatypes.CHAR:
		case TsOraDatatypes.VARCHAR2:
			// The length in bytes of the stored data is kept in spare3.
			cdcLength = spare3;
			javaCharset = javaCharsetForCharData;
			cdcScale = 0;
			break;

		case TsOraDatatypes.CLOB:
		case TsOraDatatypes.LONG:
		case TsOraDatatypes.XMLTYPE:
			javaCharset = javaCharsetForCharData;
			cdcScale = 0;
			break;

		case TsOraDatatypes.DATE:
			// DATE always gets length 19, whatever the dictionary reported.
			length = 19;
			cdcScale = 0;
			break;

		case TsOraDatatypes.TIMESTAMP:
		case TsOraDatatypes.TIMESTAMP_LTZ:
			// The fractional digits add one byte for the point plus the scale. For example, scale
			// 6 gives 19 + 6 + 1 = 26.
			length = 19;
			if (scale != 0)
				length += scale + 1; // include decimal point & scale
			// For timestamps, cdcLength carries the fractional-second scale rather than a width.
			// cdcScale keeps the dictionary scale.
			cdcLength = scale;
			break;

		case TsOraDatatypes.FLOAT:
		case TsOraDatatypes.REAL:
			// Convert the binary precision into decimal digits
			cdcLength = (int) Math.floor(precision * TsOraDatatypes.BINARY_TO_DECIMAL_PRECISION_FACTOR);
			// Any scale other than NULL_SCALE is passed through unchanged.
			if (scale == NULL_SCALE)
				cdcScale = 0;
			break;

		case TsOraDatatypes.BINARY_FLOAT:
		case TsOraDatatypes.BINARY_DOUBLE:
			// Falls into the NUMBER sizing below, which sets both cdcLength and cdcScale in every
			// branch.
			cdcScale = 0;
			// fall through
		case TsOraDatatypes.NUMBER:
		case TsOraDatatypes.NUMBER_FLOAT:
			// A missing precision becomes 38 digits, keeping the scale if one is given. For
			// example, NUMBER with scale 2 and no precision gives length 38 and scale 2.
			if (precision == NULL_PRECISION) {
				if (scale != NULL_SCALE) {
					cdcLength = 38;
					cdcScale = scale;
				} else {
					cdcLength = 38;
					cdcScale = 0;
				}
			} else if (scale != NULL_SCALE) {
				// When the scale exceeds the precision, length becomes the scale. For example,
				// precision 3 and scale 5 give length 5 and scale 5.
				if (scale > precision) {
					cdcLength = scale;
					cdcScale = scale;
				} else if (scale < 0) {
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
			break;

		case TsOraDatatypes.TIMESTAMP_TZ:
			// Uses the same rule as TIMESTAMP with a base of 25. For example, scale 3 gives 25 + 3
			// + 1 = 29.
			length = 25;
			if (scale != 0)
				length += scale + 1; // include decimal point & scale
			cdcLength = scale;
			break;

		case TsOraDatatypes.INTERVAL_YM:
			// Interval types keep the dictionary scale in cdcScale. If that scale is NULL_SCALE,
			// it becomes 0 further down.
			length = 13;
			javaCharset = javaCharsetForCharData;
			break;

		case TsOraDatatypes.INTERVAL_DS:
			length = 29;
			javaCharset = javaCharsetForCharData;
			break;

		case TsOraDatatypes.NCHAR:
		case TsOraDatatypes.NVARCHAR2:
			cdcLength = spare3;
			javaCharset = javaCharsetForNCharData;
			cdcScale = 0;
			break;

		case TsOraDatatypes.NCLOB:
			javaCharset = javaCharsetForNCharData;
			cdcScale = 0;
			break;

		case TsOraDatatypes.ROWID:
			// Scale is forced to 18. That value is also stored as oraScale, so two ROWID columns
			// always match on scale in isStructureDifferent.
			scale = 18;
			cdcScale = 18;
			javaCharset = javaCharsetForCharData;
			break;

		case TsOraDatatypes.CHAR_BYTE:
		case TsOraDatatypes.VARCHAR2_BYTE:
			javaCharset = javaCharsetForCharData;
			cdcScale = 0;
			break;

		default:
			// leave parameters as is for unhandled types.
			break;
		}

		boolean isEncrypted = ((property & ENCRYPTED_PROPERTY) != 0); // Is column encrypted?
		boolean isEncryptedWithSalt = ((property & PROPERTY_ENCRYPT_WITH_SALT) != 0); // Is column encrypted with salt?

		// Catches NULL_SCALE left by the interval cases and the default case. Without this check,
		// Integer.MIN_VALUE would reach the parent as a scale.
		if (cdcScale == NULL_SCALE)
			cdcScale = 0;

		boolean unparsable = false;
		// The length and scale passed here may be the values overwritten in the switch above, not
		// the raw dictionary values.
		return new OracleRedoColumnMetadata(colNum, intColNum, segColNum, columnName, type, property, length, spare3, precision,
				scale, nullS, charsetForm, intColNum - 1, datatype, cdcLength, cdcScale, javaCharset, nullable, hidden, unparsable,
				currentDefaultValue, isEncrypted, isEncryptedWithSalt);
	}

	// Maps the Oracle dictionary type code to a datatype id
	private static TsDatatype getDatatype(int type, int charsetForm, int precision, int scale, int property) {
		// Only charsetForm 2 selects the national variant of VARCHAR2, CHAR and CLOB; any other
		// value gives the plain type. A type code not listed here maps to UNKNOWN.
		switch (type) {
		case 1: // VARCHAR2
			if (charsetForm == 2)
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NVARCHAR2);
			else
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.VARCHAR2);

		case 2: // NUMBER
			// A NUMBER code with no scale is read as a float family type chosen by precision. No
			// precision or precision 0 gives NUMBER_FLOAT, 63 gives REAL, and any other precision
			// gives FLOAT. A code with a scale gives NUMBER.
			if (scale == NULL_SCALE) {
				switch (precision) {
				case -2147483648:
					return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NUMBER_FLOAT);
				case 0:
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

		case 8: // LONG
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.LONG);

		case 12: // DATE
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.DATE);

		case 23: // RAW
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.RAW);

		case 24: // LONG RAW
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.LONG_RAW);

		case 58:
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.XMLTYPE);

		case 69: // ROWID
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.ROWID);

		case 96: // CHAR
			if (charsetForm == 2)
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NCHAR);
			else
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.CHAR);

		case 100: // BINARY_FLOAT
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BINARY_FLOAT);

		case 101: // BINARY_DOUBLE
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BINARY_DOUBLE);

		case 112: // CLOB
			if (charsetForm == 2)
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.NCLOB);
			else
				return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.CLOB);

		case 113: // BLOB
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.BLOB);

		case 180: // TIMESTAMP
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP);

		case 181: // TIMESTAMP WITH TIME ZONE
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP_TZ);

		case 182: // INTERVAL YEAR TO MONTH
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.INTERVAL_YM);

		case 183: // INTERVAL DAY TO SECOND
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.INTERVAL_DS);

		case 231: // TIMESTAMP WITH LOCAL TIME ZONE
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.TIMESTAMP_LTZ);

		default:
			return TsDatatypeRegistry.getDatatypeById(TsOraDatatypes.UNKNOWN);
		}
	}

	/**
	 * The cast requires the other column to be an OracleRedoColumnMetadata. The method compares
	 * the name and the stored dictionary fields. nullS counts only as zero or nonzero, so nullS 1
	 * and nullS 5 are treated as the same. The encryption state is covered by the property
	 * comparison.
	 */
	public boolean isStructureDifferent(ColumnMetadata o) {
		OracleRedoColumnMetadata otherColumn = (OracleRedoColumnMetadata) o;
		return !(getColumnName().equals(otherColumn.getColumnName()) && colNum == otherColumn.colNum
				&& intColNum == otherColumn.intColNum && segColNum == otherColumn.segColNum && type == otherColumn.type
				&& property == otherColumn.property && oraLength == otherColumn.oraLength && spare3 == otherColumn.spare3
				&& precision == otherColumn.precision && oraScale == otherColumn.oraScale
				&& (nullS == 0) == (otherColumn.nullS == 0) && charsetForm == otherColumn.charsetForm);
	}

	public int getColNum() {
		return colNum;
	}

	public int getIntColNum() {
		return intColNum;
	}

	public int getSegColNum() {
		return segColNum;
	}

	public int getType() {
		return type;
	}

	public int getProperty() {
		return property;
	}

	public int getOraLength() {
		return oraLength;
	}

	public int getSpare3() {
		return spare3;
	}

	public int getPrecision() {
		return precision;
	}

	public int getOraScale() {
		return oraScale;
	}

	public int getNullS() {
		return nullS;
	}

	public int getCharsetForm() {
		return charsetForm;
	}

	/*
	 * Length in bytes of character columns, -1 for other types.
	 */
	public int getSizeInBytesForMetadata() {
		int colLengthInBytes;
		// Returns the stored dictionary length, not the parent's length, which for these four
		// types was taken from spare3.
		switch (getTsDatatype().getId()) {
		case TsOraDatatypes.CHAR:
		case TsOraDatatypes.VARCHAR2:
		case TsOraDatatypes.NCHAR:
		case TsOraDatatypes.NVARCHAR2:
			colLengthInBytes = oraLength;
			break;
		default:
			colLengthInBytes = -1;
			break;
		}
		return colLengthInBytes;
	}

	/**
	 * True when either encryption bit is set; isEncryptedWithSalt checks the salt bit only.
	 */
	public boolean isEncrypted() {
		return isEncrypted;
	}

	public boolean isEncryptedWithSalt() {
		return isEncryptedWithSalt;
	}

}
