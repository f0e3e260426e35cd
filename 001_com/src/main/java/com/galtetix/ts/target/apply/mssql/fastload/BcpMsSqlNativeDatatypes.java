/*
 * Builds a fixed catalogue of BCP column descriptors for SQL Server bulk load, with one shared
 * BcpMsSqlDatatype per native column type, and hands them out through static getters. Each
 * descriptor combines a BCP type name, two storage-mode strings, a prefixed flag and numeric
 * arguments, all passed straight to the constructor. A column reaches its descriptor through its
 * TsMssqlDatatype. The collation and precision predicates then classify a descriptor by comparing
 * object references against this catalogue, so they recognise only the exact instances held here.
 * Nothing is changed after class initialisation.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.datatype.TsMssqlDatatype;
import com.galtetix.ts.primitive.ColumnIF;

/**
 * Has only static members, so the descriptors exist once per class loader and every getter call
 * shares them.
 */
public class BcpMsSqlNativeDatatypes
{

	//BCP datatype names
	private static final String
	SQL_BIGINT 			= "SQLBIGINT",
	SQL_BINARY 			= "SQLBINARY",
	SQL_BIT	   			= "SQLBIT",
	SQL_CHAR	   		= "SQLCHAR",
	SQL_DATE	   		= "SQLDATE",
	SQL_DATETIME 		= "SQLDATETIME",
	SQL_DATETIME2 		= "SQLDATETIME2",
	SQL_DATETIMEOFFSET 	= "SQLDATETIMEOFFSET",
	SQL_DECIMAL	   		= "SQLDECIMAL",
	SQL_FLOAT	   		= "SQLFLT8",
	SQL_IMAGE  	   		= "SQLIMAGE",
	SQL_INT	   	   		= "SQLINT",
	SQL_MONEY	   		= "SQLMONEY",
	SQL_NCHAR	   		= "SQLNCHAR",
	SQL_NTEXT	   		= "SQLNCHAR",
	SQL_NUMERIC	   		= "SQLNUMERIC",
	SQL_NVARCHAR   		= "SQLNVARCHAR",
	SQL_NVARCHAR_MAX   	= "SQLNVARCHAR",
	SQL_REAL	   		= "SQLFLT4",
	SQL_SMALL_DATETIME 	= "SQLDATETIM4",
	SQL_SMALL_INT  		= "SQLSMALLINT",
	SQL_SMALL_MONEY		= "SQLMONEY4",
	SQL_VARIANT    		= "SQLVARIANT",
	SQL_TEXT       		= "SQLCHAR",
	SQL_TIME       		= "SQLTIME",
	SQL_ROW_VERSION  	= "SQLBINARY",
	SQL_TINYINT        	= "SQLTINYINT",
	SQL_UNIQUEIDENTIFIER= "SQLUNIQUEID",
	SQL_VARBINARY       = "SQLBINARY",
	SQL_VARBINARY_MAX   = "SQLBINARY",
	SQL_GEOGRAPHY       = "SQLUDT",
	SQL_GEOMETRY        = "SQLUDT",
	SQL_VARCHAR   		= "SQLVARYCHAR",
	SQL_XML             = "SQLNVARCHAR",
	SQL_VARCHAR_MAX   	= "SQLVARYCHAR",
	SQL_COMPUTED		= "SQLUNSUPPORTED",
	SQL_UNKNOWN       	= "SQLUNSUPPORTED";

	//Field storage modes
	private final static String
	NATIVE_FIXED	=	"NativeFixed",
	CHAR_FIXED		=	"CharFixed",
	NATIVE_PREFIX	=	"NativePrefix",
	CHAR_PREFIX		=	"CharPrefix",
	NCHAR_PREFIX	=	"NCharPrefix";

	/**
	 * In every definition below, NOT_PREFIXED goes with a second storage mode of NATIVE_FIXED or
	 * CHAR_FIXED, and PREFIXED goes with one of the prefix modes. A new definition should keep the
	 * flag and that mode in step.
	 */
	private static final boolean	PREFIXED		=	true,
									NOT_PREFIXED	=	false;

	/**
	 * Only BIT_NATIVE uses this named constant; the other definitions pass their hexadecimal
	 * arguments inline.
	 */
	private static final int 		BCP_XTYPE_BIT   =   0x32;

	//Column definitions
	private static final BcpMsSqlDatatype BIGINT_NATIVE			= new BcpMsSqlDatatype(SQL_BIGINT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x7F, 0, 1, 0x08);
	/**
	 * This is a separate object built with the same arguments as BIGINT_NATIVE, so its reference
	 * differs while the field layout is identical. Any reference-based predicate that should cover
	 * identity columns must list both objects, as the decimal and numeric pairs do in
	 * isPrecisionScaleRequired.
	 */
	private static final BcpMsSqlDatatype BIGINT_IDENTITY_NATIVE= new BcpMsSqlDatatype(SQL_BIGINT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x7F, 0, 1, 0x08);
	/**
	 * The constructor accepts seven, eight or nine arguments. Every NATIVE_FIXED entry passes
	 * nine, while the variable-length character and binary entries such as this one pass eight.
	 */
	private static final BcpMsSqlDatatype BINARY_NATIVE			= new BcpMsSqlDatatype(SQL_BINARY, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 4, 0xAD, 2, 2);
	private static final BcpMsSqlDatatype BIT_NATIVE			= new BcpMsSqlDatatype(SQL_BIT, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 3, BCP_XTYPE_BIT,0,1,1);
	/**
	 * CHAR_NATIVE is the only CHAR_FIXED entry and so is NOT_PREFIXED. VARCHAR_NATIVE instead uses
	 * CHAR_PREFIX for both modes and is PREFIXED.
	 */
	private static final BcpMsSqlDatatype CHAR_NATIVE			= new BcpMsSqlDatatype(SQL_CHAR, CHAR_PREFIX, CHAR_FIXED, NOT_PREFIXED, 2, 0xAF, 7, 2);
	private static final BcpMsSqlDatatype DATE_NATIVE			= new BcpMsSqlDatatype(SQL_DATE, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x28, 0, 1, 3);
	private static final BcpMsSqlDatatype DATETIME_NATIVE 		= new BcpMsSqlDatatype(SQL_DATETIME, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x3D, 0, 1, 8);
	private static final BcpMsSqlDatatype DATETIME2_NATIVE 		= new BcpMsSqlDatatype(SQL_DATETIME2, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x2A, 1, 1, 8);
	private static final BcpMsSqlDatatype DATETIMEOFFSET_NATIVE = new BcpMsSqlDatatype(SQL_DATETIMEOFFSET, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x2B, 1, 1, 10);
	private static final BcpMsSqlDatatype DECIMAL_NATIVE 		= new BcpMsSqlDatatype(SQL_DECIMAL, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 3, 0x6A, 2, 1, 19);
	/**
	 * This object is distinct from DECIMAL_NATIVE, and both are named in isPrecisionScaleRequired,
	 * so either one reports true.
	 */
	private static final BcpMsSqlDatatype DECIMAL_IDENTITY_NATIVE = new BcpMsSqlDatatype(SQL_DECIMAL, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 3, 0x6A, 2, 1, 19);
	private static final BcpMsSqlDatatype FLOAT_NATIVE 			= new BcpMsSqlDatatype(SQL_FLOAT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x3E, 0, 1, 8);
	private static final BcpMsSqlDatatype IMAGE_NATIVE			= new BcpMsSqlDatatype(SQL_IMAGE, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0x22, 0, 4);
	private static final BcpMsSqlDatatype INT_NATIVE			= new BcpMsSqlDatatype(SQL_INT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x38, 0, 1, 4);
	private static final BcpMsSqlDatatype INT_IDENTITY_NATIVE	= new BcpMsSqlDatatype(SQL_INT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x38, 0, 1, 4);
	private static final BcpMsSqlDatatype MONEY_NATIVE			= new BcpMsSqlDatatype(SQL_MONEY, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x3C, 0, 1, 8);
	/**
	 * NCHAR_NATIVE and NTEXT_NATIVE carry the same BCP name "SQLNCHAR", so the name alone cannot
	 * tell them apart. The predicates compare references instead.
	 */
	private static final BcpMsSqlDatatype NCHAR_NATIVE			= new BcpMsSqlDatatype(SQL_NCHAR, NCHAR_PREFIX, NCHAR_PREFIX, PREFIXED, 2, 0xEF, 7, 2);
	private static final BcpMsSqlDatatype NTEXT_NATIVE			= new BcpMsSqlDatatype(SQL_NTEXT, NCHAR_PREFIX, NCHAR_PREFIX, PREFIXED, 1, 0x63, 0, 4);
	private static final BcpMsSqlDatatype NUMERIC_NATIVE		= new BcpMsSqlDatatype(SQL_NUMERIC, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 3, 0x6C, 2, 1, 19);
	private static final BcpMsSqlDatatype NUMERIC_IDENTITY_NATIVE		= new BcpMsSqlDatatype(SQL_NUMERIC, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 3, 0x6C, 2, 1, 19);
	private static final BcpMsSqlDatatype NVARCHAR_NATIVE 		= new BcpMsSqlDatatype(SQL_NVARCHAR, NCHAR_PREFIX, NCHAR_PREFIX, PREFIXED, 2, 0xE7, 7, 2);
	private static final BcpMsSqlDatatype REAL_NATIVE 			= new BcpMsSqlDatatype(SQL_REAL, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x3B, 0, 1, 4);
	/**
	 * This entry shares the BCP name "SQLBINARY" with the binary, varbinary and varbinary max
	 * entries but passes nine arguments, unlike BINARY_NATIVE and VARBINARY_NATIVE, which pass
	 * eight.
	 */
	private static final BcpMsSqlDatatype ROWVERSION_NATIVE		= new BcpMsSqlDatatype(SQL_ROW_VERSION, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 4, 0xBD, 2, 2, 8);
	private static final BcpMsSqlDatatype SMALLDATETIME_NATIVE	= new BcpMsSqlDatatype(SQL_SMALL_DATETIME, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x3A, 0, 1, 4);
	private static final BcpMsSqlDatatype SMALLINT_NATIVE		= new BcpMsSqlDatatype(SQL_SMALL_INT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x34, 0, 1, 2);
	private static final BcpMsSqlDatatype SMALLINT_IDENTITY_NATIVE	= new BcpMsSqlDatatype(SQL_SMALL_INT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x34, 0, 1, 2);
	private static final BcpMsSqlDatatype SMALLMONEY_NATIVE		= new BcpMsSqlDatatype(SQL_SMALL_MONEY, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x7A, 0, 1, 4);
	/**
	 * Both getSqlvariant and getVariant return this one object.
	 */
	private static final BcpMsSqlDatatype SQL_VARIANT_NATIVE	= new BcpMsSqlDatatype(SQL_VARIANT, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0x62, 0, 4);
	private static final BcpMsSqlDatatype TEXT_NATIVE			= new BcpMsSqlDatatype(SQL_TEXT, CHAR_PREFIX, CHAR_PREFIX, PREFIXED, 1, 0x23, 0, 4);
	private static final BcpMsSqlDatatype TIME_NATIVE			= new BcpMsSqlDatatype(SQL_TIME, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 5, 0x29, 1, 1, 5);
	private static final BcpMsSqlDatatype TINYINT_NATIVE		= new BcpMsSqlDatatype(SQL_TINYINT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x30, 0, 1, 1);
	private static final BcpMsSqlDatatype TINYINT_IDENTITY_NATIVE	= new BcpMsSqlDatatype(SQL_TINYINT, NATIVE_PREFIX, NATIVE_FIXED, NOT_PREFIXED, 3, 0x30, 0, 1, 1);
	private static final BcpMsSqlDatatype UNIQUEIDENTIFIER_NATIVE 	= new BcpMsSqlDatatype(SQL_UNIQUEIDENTIFIER, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 4, 0x24, 0, 1);
	private static final BcpMsSqlDatatype VARBINARY_NATIVE		= new BcpMsSqlDatatype(SQL_VARBINARY, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 4, 0xA5, 2, 2);
	private static final BcpMsSqlDatatype VARCHAR_NATIVE		= new BcpMsSqlDatatype(SQL_VARCHAR, CHAR_PREFIX, CHAR_PREFIX, PREFIXED, 2, 0xA7, 7, 2);
	/**
	 * XML_NATIVE and NVARCHAR_MAX_NATIVE share the BCP name "SQLNVARCHAR" with NVARCHAR_NATIVE. Of
	 * the three, XML_NATIVE alone is left out of isCollationRequired, so it reports false there
	 * despite its NCHAR_PREFIX modes.
	 */
	private static final BcpMsSqlDatatype XML_NATIVE 			= new BcpMsSqlDatatype(SQL_XML, NCHAR_PREFIX, NCHAR_PREFIX, PREFIXED, 1, 0xF1, 6, 8);
	private static final BcpMsSqlDatatype NVARCHAR_MAX_NATIVE 	= new BcpMsSqlDatatype(SQL_NVARCHAR_MAX, NCHAR_PREFIX, NCHAR_PREFIX, PREFIXED, 1, 0xE7, 6, 8);
	private static final BcpMsSqlDatatype VARCHAR_MAX_NATIVE	= new BcpMsSqlDatatype(SQL_VARCHAR_MAX, CHAR_PREFIX, CHAR_PREFIX, PREFIXED, 1, 0xA7, 6, 8);
	private static final BcpMsSqlDatatype VARBINARY_MAX_NATIVE	= new BcpMsSqlDatatype(SQL_VARBINARY_MAX, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0xA5, 2, 8);
	/**
	 * GEOGRAPHY_NATIVE and GEOMETRY_NATIVE are built with identical arguments but remain two
	 * objects, so a reference comparison distinguishes them.
	 */
	private static final BcpMsSqlDatatype GEOGRAPHY_NATIVE	= new BcpMsSqlDatatype(SQL_GEOGRAPHY, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0xF0, 2, 8);
	private static final BcpMsSqlDatatype GEOMETRY_NATIVE	= new BcpMsSqlDatatype(SQL_GEOMETRY, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0xF0, 2, 8);
	/**
	 * This is the only definition built with seven arguments. Its name string "SQLUNSUPPORTED" is
	 * the same one held by SQL_COMPUTED. Both reference-based predicates return false for it.
	 */
	private static final BcpMsSqlDatatype UNKNOWN_NATIVE 		= new BcpMsSqlDatatype(SQL_UNKNOWN, NATIVE_PREFIX, NATIVE_PREFIX, PREFIXED, 1, 0xAD, 2);

	/**
	 * These getters return the shared instances, never new ones, so repeated calls for one type
	 * give the same reference. That is why comparing results with == works in the predicates
	 * below.
	 */
	public static BcpMsSqlDatatype getBigInt(){
		return BIGINT_NATIVE;
	}

	/**
	 * Returns a different object from getBigInt, even though the two were built with the same
	 * arguments.
	 */
	public static BcpMsSqlDatatype getBigIntIdentity(){
		return BIGINT_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getBinary(){
		return BINARY_NATIVE;
	}

	public static BcpMsSqlDatatype getBit(){
		return BIT_NATIVE;
	}

	public static BcpMsSqlDatatype getChar(){
		return CHAR_NATIVE;
	}

	public static BcpMsSqlDatatype getDate(){
		return DATE_NATIVE;
	}

	public static BcpMsSqlDatatype getDateTime(){
		return DATETIME_NATIVE;
	}

	public static BcpMsSqlDatatype getDateTime2(){
		return DATETIME2_NATIVE;
	}

	public static BcpMsSqlDatatype getDateTimeOffset(){
		return DATETIMEOFFSET_NATIVE;
	}

	public static BcpMsSqlDatatype getDecimal(){
		return DECIMAL_NATIVE;
	}

	public static BcpMsSqlDatatype getDecimalIdentity(){
		return DECIMAL_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getFloat(){
		return FLOAT_NATIVE;
	}

	public static BcpMsSqlDatatype getImage(){
		return IMAGE_NATIVE;
	}

	public static BcpMsSqlDatatype getInt(){
		return INT_NATIVE;
	}

	public static BcpMsSqlDatatype getIntIdentity(){
		return INT_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getMoney(){
		return MONEY_NATIVE;
	}

	public static BcpMsSqlDatatype getNchar(){
		return NCHAR_NATIVE;
	}

	public static BcpMsSqlDatatype getNtext(){
		return NTEXT_NATIVE;
	}

	public static BcpMsSqlDatatype getNumeric(){
		return NUMERIC_NATIVE;
	}

	public static BcpMsSqlDatatype getNumericIdentity(){
		return NUMERIC_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getNvarchar(){
		return NVARCHAR_NATIVE;
	}

	public static BcpMsSqlDatatype getReal(){
		return REAL_NATIVE;
	}

	public static BcpMsSqlDatatype getRowVersion(){
		return ROWVERSION_NATIVE;
	}

	public static BcpMsSqlDatatype getSmallDateTime(){
		return SMALLDATETIME_NATIVE;
	}

	public static BcpMsSqlDatatype getSmallInt(){
		return SMALLINT_NATIVE;
	}

	public static BcpMsSqlDatatype getSmallIntIdentity(){
		return SMALLINT_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getSmallMoney(){
		return SMALLMONEY_NATIVE;
	}

	/**
	 * Both this method and getVariant return SQL_VARIANT_NATIVE.
	 */
	public static BcpMsSqlDatatype getSqlvariant(){
		return SQL_VARIANT_NATIVE;
	}

	public static BcpMsSqlDatatype getVariant(){
		return SQL_VARIANT_NATIVE;
	}

	public static BcpMsSqlDatatype getText(){
		return TEXT_NATIVE;
	}

	public static BcpMsSqlDatatype getTime(){
		return TIME_NATIVE;
	}

	public static BcpMsSqlDatatype getTinyInt(){
		return TINYINT_NATIVE;
	}

	public static BcpMsSqlDatatype getTinyIntIdentity(){
		return TINYINT_IDENTITY_NATIVE;
	}

	public static BcpMsSqlDatatype getUniqueIdentifier(){
		return UNIQUEIDENTIFIER_NATIVE;
	}

	public static BcpMsSqlDatatype getVarbinary(){
		return VARBINARY_NATIVE;
	}

	public static BcpMsSqlDatatype getVarchar(){
		return VARCHAR_NATIVE;
	}

	public static BcpMsSqlDatatype getXml(){
		return XML_NATIVE;
	}

	public static BcpMsSqlDatatype getNvarcharMax(){
		return NVARCHAR_MAX_NATIVE;
	}

	public static BcpMsSqlDatatype getVarcharMax(){
		return VARCHAR_MAX_NATIVE;
	}

	public static BcpMsSqlDatatype getVarbinaryMax(){
		return VARBINARY_MAX_NATIVE;
	}

	public static BcpMsSqlDatatype getGeography(){
		return GEOGRAPHY_NATIVE;
	}

	public static BcpMsSqlDatatype getGeometry(){
		return GEOMETRY_NATIVE;
	}

	public static BcpMsSqlDatatype getUnknown(){
		return UNKNOWN_NATIVE;
	}

	/**
	 * Takes the descriptor from the column's own datatype rather than from this catalogue.
	 * getTsDatatype must return a TsMssqlDatatype, or the cast throws ClassCastException. A null
	 * column, or a null datatype, ends in a NullPointerException.
	 */
	public static BcpMsSqlDatatype getNativeBcpType(ColumnIF column){
		// A cast of null succeeds, so a missing datatype only fails on the following call.
		final TsMssqlDatatype mssqlDatatype = (TsMssqlDatatype) column.getTsDatatype();
		return mssqlDatatype.getBcpMsSqlDatatype();
	}

	/**
	 * Returns true only for the eight character-type instances named here, checked by reference. A
	 * descriptor built elsewhere with equal arguments returns false, and so does a null argument,
	 * because no comparison matches.
	 */
	public static boolean isCollationRequired(BcpMsSqlDatatype bcpMsSqlDatatype)
	{
		// For example, getNvarcharMax() returns NVARCHAR_MAX_NATIVE, which matches this list,
		// while getXml() returns XML_NATIVE, which matches none of these references and yields
		// false.
		return	bcpMsSqlDatatype == CHAR_NATIVE
				|| bcpMsSqlDatatype == VARCHAR_NATIVE
				|| bcpMsSqlDatatype == NCHAR_NATIVE
				|| bcpMsSqlDatatype == NVARCHAR_NATIVE
				|| bcpMsSqlDatatype == NTEXT_NATIVE
				|| bcpMsSqlDatatype == TEXT_NATIVE
				|| bcpMsSqlDatatype == NVARCHAR_MAX_NATIVE
				|| bcpMsSqlDatatype == VARCHAR_MAX_NATIVE;
	}

	/**
	 * Returns true only for the plain and identity numeric and decimal descriptors, by reference.
	 * A null argument returns false.
	 */
	public static boolean isPrecisionScaleRequired(BcpMsSqlDatatype bcpMsSqlDatatype)
	{
		// For example, getDecimalIdentity() and getDecimal() both return true here even though
		// they are distinct objects, while getMoney() returns false.
		return	bcpMsSqlDatatype == NUMERIC_NATIVE
				|| bcpMsSqlDatatype == NUMERIC_IDENTITY_NATIVE
				|| bcpMsSqlDatatype == DECIMAL_NATIVE
				|| bcpMsSqlDatatype == DECIMAL_IDENTITY_NATIVE;
	}

	/**
	 * Delegates to the descriptor itself, so the answer does not depend on reference identity and
	 * also works for descriptors built outside this catalogue. A null argument throws
	 * NullPointerException.
	 */
	public static boolean isPredefinedLengthKnown(BcpMsSqlDatatype bcpMsSqlDatatype){
		return bcpMsSqlDatatype.isRawEntryLengthKnown();
	}

	/**
	 * Only forwards to isPredefinedLengthKnown, so the two methods always give the same answer for
	 * the same descriptor.
	 */
	public static boolean isFixedLength(BcpMsSqlDatatype bcpMsSqlDatatype){
		return isPredefinedLengthKnown(bcpMsSqlDatatype);
	}
}
