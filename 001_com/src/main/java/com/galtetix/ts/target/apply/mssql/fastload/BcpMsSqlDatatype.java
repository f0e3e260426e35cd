/*
 * Describes how a single SQL Server type is written in bcp bulk-load files: its native type name,
 * its XSI types for nullable and not-nullable fields, its prefix sizes, a fixed raw length where
 * there is one, a category code and an integer type code. Three package-private constructors chain
 * into the full one, and any length not passed in is set to UNKNOWN_LENGTH (-1). Callers test for
 * that value through isRawEntryLengthKnown and isNumBytesToRecordLengthKnown. The format-file
 * builder uses the raw length, the length prefix and the category to choose each row's prefix and
 * maximum length. equals and hashCode cover every field, so two descriptors are equal only when
 * every field matches.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

public class BcpMsSqlDatatype
{
	/**
	 * Holds the fixed byte length written for every value of the type, or UNKNOWN_LENGTH when the
	 * length depends on the column.
	 */
	private final int bcpRawEntryLength;
	/**
	 * The flat format file writes this value as a row's prefix length.
	 */
	private final int numBytesToRecordLength;
	private final String sqlNativeDatatype;
	/**
	 * Kept apart from numBytesToRecordLength and set from the numberOfBytesToRecordPrefix
	 * argument.
	 */
	private final int numBytesToRecodPrefix;
	private final String nullableFieldXsiType;
	private final String notNullableFieldXsiType;
	/**
	 * Stands for "not given" in both length fields, so a real length of -1 cannot be told apart
	 * from it.
	 */
	static final int UNKNOWN_LENGTH = -1;
	private final boolean isNonNullablePrefixed;
	/**
	 * Holds one of the TYPE_ category codes below, and the isLargeLob, isText and isNumber checks
	 * test it.
	 */
	private final int type;
	/**
	 * Set only by the constructor, like the final fields.
	 */
	private int dbxType;
	static final int TYPE_LARGE_LOB = 1;
	static final int TYPE_TEXT = 2;
	static final int TYPE_NUMBER = 3;
	static final int TYPE_BINARY = 4;
	static final int TYPE_DATE = 5;

	/*
	 * Constructor to create Datatype with given raw entries and non-nullable length prefix
	 */

	BcpMsSqlDatatype(String sqlNativeDatatype, String nullableFieldXsiType, String notNullableFieldXsiType, boolean isNonNullablePrefixed, int type,  int dbXType, int numberOfBytesToRecordPrefix, int numBytesToRecordLength, int bcpRawEntryLength)
	{
		this.bcpRawEntryLength = bcpRawEntryLength;
		this.numBytesToRecordLength = numBytesToRecordLength;
		this.sqlNativeDatatype = sqlNativeDatatype;
		this.nullableFieldXsiType = nullableFieldXsiType;
		this.notNullableFieldXsiType = notNullableFieldXsiType;
		this.isNonNullablePrefixed = isNonNullablePrefixed;
		this.type = type;
		this.dbxType = dbXType;
		this.numBytesToRecodPrefix = numberOfBytesToRecordPrefix;
	}

	/**
	 * Leaves the raw entry length unknown, so the format file takes its maximum length from the
	 * column.
	 */
	BcpMsSqlDatatype(String sqlNativeDatatype, String nullableFieldXsiType, String notNullableFieldXsiType, boolean isNonNullablePrefixed, int type, int dbXType, int numberOfBytesToRecordPrefix, int numBytesToRecordLength)
	{
		this(sqlNativeDatatype, nullableFieldXsiType, notNullableFieldXsiType, isNonNullablePrefixed, type,  dbXType, numberOfBytesToRecordPrefix, numBytesToRecordLength, UNKNOWN_LENGTH);
	}

	/**
	 * Arguments are passed on by position, so the second argument still ends up in
	 * nullableFieldXsiType whatever its parameter name. This constructor also leaves both
	 * numBytesToRecordLength and the raw length unknown.
	 */
	BcpMsSqlDatatype(String sqlNativeDatatype, String notNullableFieldXsiType, String nullableFieldXsiType, boolean isNonNullablePrefixed, int type, int dbXType, int numberOfBytesToRecordPrefix)
	{
		this(sqlNativeDatatype, notNullableFieldXsiType, nullableFieldXsiType, isNonNullablePrefixed, type, dbXType, numberOfBytesToRecordPrefix, UNKNOWN_LENGTH);
	}

	public int getBcpRawEntryLength()
	{
		return bcpRawEntryLength;
	}

	public int getNumBytesToRecordLength()
	{
		return numBytesToRecordLength;
	}

	public String getSqlNativeDatatype()
	{
		return sqlNativeDatatype;
	}

	public String getNullableFieldXsiType()
	{
		return nullableFieldXsiType;
	}

	public String getNotNullableFieldXsiType()
	{
		return notNullableFieldXsiType;
	}
	/*
	 * Return true if Raw Length is Known. Returns False if UNKNOWN_LENGTH
	 */

	public boolean isRawEntryLengthKnown()
	{
		// A descriptor built without a raw length returns false, because those constructors store
		// UNKNOWN_LENGTH.
		return bcpRawEntryLength != UNKNOWN_LENGTH;
	}

	public boolean isNumBytesToRecordLengthKnown()
	{
		return numBytesToRecordLength != UNKNOWN_LENGTH;
	}

	public boolean isNonNullablePrefixed()
	{
		return isNonNullablePrefixed;
	}

	public boolean isLargeLob()
	{
		return type == TYPE_LARGE_LOB;
	}

	public boolean isText()
	{
		return type == TYPE_TEXT;
	}
	
	public boolean isNumber()
	{
		return type == TYPE_NUMBER;
	}

	public int getDbxType()
	{
		return dbxType;
	}

	public int getNumBytesToRecodPrefix()
	{
		return numBytesToRecodPrefix;
	}

	@Override
	public int hashCode()
	{
		// Combines the same fields that equals compares, so equal descriptors have equal hashes.
		// The values 1231 and 1237 are the ones Boolean.hashCode uses for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + bcpRawEntryLength;
		result = prime * result + dbxType;
		result = prime * result + (isNonNullablePrefixed ? 1231 : 1237);
		result = prime * result + ((notNullableFieldXsiType == null) ? 0 : notNullableFieldXsiType.hashCode());
		result = prime * result + ((nullableFieldXsiType == null) ? 0 : nullableFieldXsiType.hashCode());
		result = prime * result + numBytesToRecodPrefix;
		result = prime * result + numBytesToRecordLength;
		result = prime * result + ((sqlNativeDatatype == null) ? 0 : sqlNativeDatatype.hashCode());
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// getClass() rather than instanceof means a subclass instance never equals a plain
		// descriptor. Null strings compare equal only to null.
		BcpMsSqlDatatype other = (BcpMsSqlDatatype) obj;
		if (bcpRawEntryLength != other.bcpRawEntryLength)
			return false;
		if (dbxType != other.dbxType)
			return false;
		if (isNonNullablePrefixed != other.isNonNullablePrefixed)
			return false;
		if (notNullableFieldXsiType == null)
		{
			if (other.notNullableFieldXsiType != null)
				return false;
		}
		else if (!notNullableFieldXsiType.equals(other.notNullableFieldXsiType))
			return false;
		if (nullableFieldXsiType == null)
		{
			if (other.nullableFieldXsiType != null)
				return false;
		}
		else if (!nullableFieldXsiType.equals(other.nullableFieldXsiType))
			return false;
		if (numBytesToRecodPrefix != other.numBytesToRecodPrefix)
			return false;
		if (numBytesToRecordLength != other.numBytesToRecordLength)
			return false;
		if (sqlNativeDatatype == null)
		{
			if (other.sqlNativeDatatype != null)
				return false;
		}
		else if (!sqlNativeDatatype.equals(other.sqlNativeDatatype))
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("BcpMsSqlDatatype [bcpRawEntryLength=");
		builder.append(bcpRawEntryLength);
		builder.append(", numBytesToRecordLength=");
		builder.append(numBytesToRecordLength);
		builder.append(", sqlNativeDatatype=");
		builder.append(sqlNativeDatatype);
		builder.append(", numBytesToRecodPrefix=");
		builder.append(numBytesToRecodPrefix);
		builder.append(", nullableFieldXsiType=");
		builder.append(nullableFieldXsiType);
		builder.append(", notNullableFieldXsiType=");
		builder.append(notNullableFieldXsiType);
		builder.append(", isNonNullablePrefixed=");
		builder.append(isNonNullablePrefixed);
		builder.append(", type=");
		builder.append(type);
		builder.append(", dbxType=");
		builder.append(dbxType);
		builder.append("]");
		return builder.toString();
	}


}
