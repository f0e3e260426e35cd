/*
 * Holds column metadata for Oracle tables and defines bit flags that decode a column's integer
 * property word. Each flag is a distinct power of two, so flags combine with OR and are tested
 * with (property & FLAG) != 0. Subclasses build instances only through the two protected
 * constructors. One constructor builds a column from its attributes. The other copies an existing
 * column with new key and position data.
 */
package com.galtetix.ts.customertable.oracle;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

public abstract class OracleColumnMetadata extends ColumnMetadata {
	/**
	 * Flag values follow the bit positions of the property word, so changing one breaks decoding
	 * of values that are already stored or read.
	 */
	public final static int PROPERTY_ADT = 1;
	public final static int PROPERTY_OID = 2;
	public final static int PROPERTY_NESTED = 4;
	public final static int PROPERTY_VIRTUAL = 8;
	public final static int PROPERTY_SETID = 16;
	public final static int PROPERTY_HIDDEN = 32;
	public final static int PROPERTY_PK_OID = 64;
	public final static int PROPERTY_LOB = 128;
	public final static int PROPERTY_SYSGEN = 256;
	public final static int PROPERTY_ROWINFO = 512;
	public final static int PROPERTY_NESTED_SETID = 1024;
	public final static int PROPERTY_NO_INS = 2048;
	public final static int PROPERTY_NO_UPD = 4096;
	public final static int PROPERTY_NO_DEL = 8192;
	public final static int PROPERTY_DROPPED = 16384;
	public final static int PROPERTY_UNUSED = 32768;
	public final static int PROPERTY_VIRTUAL1 = 65536;
	public final static int PROPERTY_DESC_ON_TOP = 131072;
	public final static int PROPERTY_VIRTUAL_NLS_DEP = 262144;
	/** Reference or multiset of references. */
	public final static int PROPERTY_REF = 524288;
	/** Hidden column on snapshot tables. */
	public final static int PROPERTY_HIDDEN_SNAPSHT = 1048576;
	/** Reference to a visible attribute. */
	public final static int PROPERTY_REF_ATTR = 2097152;
	public final static int PROPERTY_EXPORT_HIDDEN = 4194304;
	/** String length is in character semantics. */
	public final static int PROPERTY_STRING_IN_CHAR = 8388608;
	/** Virtual column expression. */
	public final static int PROPERTY_VIRTUAL_EXPR = 16777216;
	/** Column is a reference to an object. */
	public final static int PROPERTY_TYPEID = 33554432;
	/** Column is encrypted with salt. */
	public final static int PROPERTY_ENCRYPT_WITH_SALT = 67108864;
	/** Column is encrypted without salt. */
	public final static int PROPERTY_ENCRYPT_NO_SALT = 536870912;
	/** Column added with a default value. */
	public final static int PROPERTY_ALTER_TABLE_ADD_COLUMN_WITH_DEFAULT = 1073741824;

	/**
	 * Passes -1 for the three parent arguments after declaredLengthInBytes, and 0 and null for the
	 * two before currentDefaultValue. Subclasses therefore cannot set those parent fields through
	 * this constructor.
	 */
	protected OracleColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype, int length,
			int declaredLengthInBytes,
			int scale, String encoding, boolean isKey, boolean isNullable, boolean computed,
			boolean hidden, boolean unparsable,
			String currentDefaultValue) {
		super(allColumnIndex, columnName, comment, tsDatatype, length, declaredLengthInBytes, -1, -1, -1, scale, encoding,
				isKey, isNullable, computed, hidden,
				unparsable, 0, null, currentDefaultValue);
	}

	/**
	 * Copy constructor. It keeps the source column's attributes and applies a new key flag,
	 * ordinal position and scraped-column index.
	 */
	protected OracleColumnMetadata(OracleColumnMetadata column, boolean isKey, int ordinalPosition,
			int scrapedColumnIndex) {
		super(column, isKey, ordinalPosition, scrapedColumnIndex);
	}

}
