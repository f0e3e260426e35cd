package com.galtetix.ts.customertable;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.FormalColumnDatatype;

import java.math.BigInteger;

/**
 * All things needed to parse a database row and convert it into our data value storage format.
 */
public abstract class ColumnMetadata
{
	/**
	 * Column name.
	 */
	private final String columnName;
	
	/**
	 * Our column data type.
	 */
	private final FormalColumnDatatype datatype;
	
	/**
	 * The number of bytes needed to hold a value of this column, -1 if hidden.
	 */
	private final int sizeInBytes;
	
	/**
	 * The length of the column.
	 */
	private final int length;

	/**
	 * The scale or precision of the decimal/float columns. -1 if unused.
	 */
	private final int scale;
	
	/**
	 * How the column's data is encoded. Null for hidden columns.
	 */
	private final EncodingScheme encodingScheme; 
	
	/**
	 * true if part of the key, false if not.
	 */
	private final boolean isKey;
	
	/**
	 * true if column is nullable, false if not.
	 */
	private final boolean isNullable;
	
	/**
	 * Collection of all properties of the database datatype.
	 */
	private final TsDatatype tsDatatype;
	
	/**
	 * column comment or null if not defined
	 */
	private final String comment;
	
	/**
	 * true if column is computed, false if not.
	 */
	private final boolean computed;
	
	/**
	 * true if column is hidden, false if not.
	 */
	private final boolean hidden;

	/**
	 * true if stored unparsed.
	 */
	private final boolean unparsable;
	
	/**
	 * a set of bitmask flags that are datatype-dependent.
	 */
	private final int flags;
	
	/**
	 * the index of this column in the list of all columns from the table.
	 */
	private final int allColumnIndex;
	
	/**
	 * index of this column in the list of scraped columns, -1 if not scraped
	 */
	private final int scrapedColumnIndex;
	
	/**
	 * the column position within the table
	 */
	private final int ordinalPosition;
	
	private final int declaredLengthInBytes;
	private final int sizeInLog;
	private final int offsetInLog;
	private final int maxInlineLength;
	private final String initialDefaultValue;
	private final String currentDefaultValue;
	
	/**
	 * Constructs the column metadata.
	 */
	protected ColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype, int length, int declaredLengthInBytes,
			int sizeInLog, int offsetInLog, int maxInlineLength, 
			int scale, String encoding, boolean isKey, boolean isNullable, boolean computed, boolean hidden, boolean unparsable, int flags, String initialDefaultValue, String currentDefaultValue)
	{
		this.allColumnIndex = allColumnIndex;
		this.columnName = columnName;
		this.comment = comment;
		
		this.isKey = isKey;
		this.isNullable = isNullable;
		this.tsDatatype = tsDatatype;
		this.computed = computed;
		this.length = length;
		this.scale = scale;
		this.hidden = hidden;
		this.unparsable = unparsable;
		this.declaredLengthInBytes = declaredLengthInBytes;
		this.sizeInLog = sizeInLog;
		this.offsetInLog = offsetInLog;
		this.maxInlineLength = maxInlineLength;
		this.initialDefaultValue = initialDefaultValue;
		this.currentDefaultValue = currentDefaultValue;
		
		
		// Not known here; set through the copy constructors.
		scrapedColumnIndex = -1;
		ordinalPosition = -1;
		
		// Derived from the datatype rather than passed in, so the two cannot disagree.
		datatype = tsDatatype.getFormalColumnDatatype();

		// A declared byte length of -1 means none was declared, so the size falls back to the
		// length the datatype describes for this column length.
		int sizeInBytes = declaredLengthInBytes;
		if (declaredLengthInBytes == -1)
			sizeInBytes = tsDatatype.getDescribedLength(length);
		
		// Hidden columns skip the switch: they get no encoding scheme and a size of -1, which
		// getSizeInBytes and getEncodingName pass on to callers.
		if (hidden == false)
		{
			this.encodingScheme = new EncodingScheme(encoding);

			// The size in bytes depends on the network datatype.
			switch (this.tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET))
			{
				case NetworkDatatype.ALTCHAR:
				case NetworkDatatype.ALTCLOB:
				case NetworkDatatype.CHAR:
				case NetworkDatatype.CLOB:
				case NetworkDatatype.VARCHAR:
				{
					this.sizeInBytes = sizeInBytes;
				}
				break;

				case NetworkDatatype.BINARY:
				case NetworkDatatype.BLOB:
				{
					this.sizeInBytes = sizeInBytes;
				}
				break;

				case NetworkDatatype.BOOLEAN:
				{
					this.sizeInBytes = 0;
				}
				break;

				case NetworkDatatype.DATE:
				case NetworkDatatype.DMYDATE:
				case NetworkDatatype.EURDATE:
				case NetworkDatatype.ISODATE:
				case NetworkDatatype.JULDATE:
				case NetworkDatatype.MDYDATE:
				case NetworkDatatype.USADATE:
				case NetworkDatatype.YMDDATE:
				{
					this.sizeInBytes = 4;
				}
				break;

				case NetworkDatatype.DATETIME:
				{
					this.sizeInBytes = 12;
				}
				break;

				case NetworkDatatype.FLOAT:
				{
					this.sizeInBytes = sizeInBytes;
				}
				break;

				case NetworkDatatype.INT:
				{
					this.sizeInBytes = sizeInBytes;
				}
				break;

				case NetworkDatatype.PACKED:
				case NetworkDatatype.ZONED:
				{
					// The column length is taken as the decimal precision here, and any declared
					// byte length is ignored.
					this.sizeInBytes = calculateDecimalSizeInBytes(length);
				}
				break;

				case NetworkDatatype.DECFLOAT:
				{
					this.sizeInBytes = sizeInBytes;
				}
				break;

				case NetworkDatatype.TIME:
				case NetworkDatatype.TIMESEP:
				case NetworkDatatype.TIMEUSA:
				{
					this.sizeInBytes = 8;
				}
				break;

				case NetworkDatatype.DATETIMETZ:
				{
					this.sizeInBytes = 17;
				}
				break;
			
				default:
				{
					throw new NecessityException("Unknown network data type");
				}
			}
		}
		else
		{
			this.encodingScheme = null;
			this.sizeInBytes = -1;
		}

		this.flags = flags;
	}
	
	/**
	 * Copies the given column, replacing the key flag, the ordinal position and the scraped column
	 * index. The size, encoding and datatype are shared with c, not recomputed.
	 */
	protected ColumnMetadata(ColumnMetadata c, boolean isKey, int ordPos, int scrapedColIndex)
	{
		// Copies the given column, replacing the key flag, the ordinal position
		// and the scraped column index.
		this.allColumnIndex = c.allColumnIndex;
		
		this.columnName = c.columnName;
		this.comment = c.comment;
		this.isNullable = c.isNullable;
		this.tsDatatype = c.tsDatatype;
		this.computed = c.computed;
		this.length = c.length;
		this.declaredLengthInBytes = c.declaredLengthInBytes;
		this.scale = c.scale;
		this.hidden = c.hidden;
		this.unparsable = c.unparsable;
		this.encodingScheme = c.encodingScheme;
		this.sizeInBytes = c.sizeInBytes;
		this.sizeInLog = c.sizeInLog;
		this.offsetInLog = c.offsetInLog;
		this.maxInlineLength = c.maxInlineLength;
		this.datatype = c.datatype;
		this.flags = c.flags;
		this.initialDefaultValue = c.initialDefaultValue;
		this.currentDefaultValue = c.currentDefaultValue;
		
		this.isKey = isKey;
		this.ordinalPosition = ordPos;
		this.scrapedColumnIndex = scrapedColIndex;
	}
	
	/**
	 * Copies the given column, replacing the key flag, the ordinal position,
	 * the scraped column index and the length.
	 * @param c
	 * @param isKey
	 * @param ordPos
	 * @param scrapedColIndex
	 * @param length
	 */
	protected ColumnMetadata(ColumnMetadata c, boolean isKey, int ordPos, int scrapedColIndex, int length)
	{
		this.allColumnIndex = c.allColumnIndex;
		
		this.columnName = c.columnName;
		this.comment = c.comment;
		this.isNullable = c.isNullable;
		this.tsDatatype = c.tsDatatype;
		this.computed = c.computed;
		// Only the length changes; sizeInBytes, declaredLengthInBytes and datatype are still
		// copied from c, so they reflect c's length, not this one.
		this.length = length;
		this.declaredLengthInBytes = c.declaredLengthInBytes;
		this.scale = c.scale;
		this.hidden = c.hidden;
		this.unparsable = c.unparsable;
		this.encodingScheme = c.encodingScheme;
		this.sizeInBytes = c.sizeInBytes;
		this.sizeInLog = c.sizeInLog;
		this.offsetInLog = c.offsetInLog;
		this.maxInlineLength = c.maxInlineLength;
		this.datatype = c.datatype;
		this.flags = c.flags;
		this.initialDefaultValue = c.initialDefaultValue;
		this.currentDefaultValue = c.currentDefaultValue;
		
		this.isKey = isKey;
		this.ordinalPosition = ordPos;
		this.scrapedColumnIndex = scrapedColIndex;
	}
	
	/**
	 * Returns the number of bytes of the two's-complement form of the largest
	 * integer with the given number of digits.
	 *  
	 * @param precision
	 * @return The number of bytes needed for the decimal length.
	 */
	private static int calculateDecimalSizeInBytes(int precision)
	{
		// The capacity is only a starting size; the builder grows for larger precisions.
		StringBuilder sb = new StringBuilder(45);
		for (int x = 0; x < precision; x++)
		{
			sb.append('9');
		}
		
		// For example, precision 5 gives 99999 = 0x01869F, which is 3 bytes, and precision 3 gives
		// 999 = 0x03E7, which is 2 bytes. A precision of zero or less leaves the string empty, and
		// BigInteger rejects that with NumberFormatException.
		BigInteger bi = new BigInteger(sb.toString());
		// toByteArray includes a sign bit, so a leading zero byte is added whenever the top bit of
		// the magnitude is set.
		byte[] bytes = bi.toByteArray();
		return bytes.length;
	}
	
	/**
	 * @return the column name
	 */
	public String getColumnName()
	{
		return columnName;
	}

	/**
	 * @return formal datatype
	 */
	public FormalColumnDatatype getDatatype()
	{
		return datatype;
	}
	
	/**
	 * @return size in bytes of raw data representation
	 */
	public int getSizeInBytes()
	{
		return this.sizeInBytes;
	}
	
	/**
	 * @return size in bytes used for the column metadata
	 */
	public abstract int getSizeInBytesForMetadata();
	
	/**
	 * @return the length of the column
	 */
	public int getLength()
	{
		return this.length;
	}

	/**
	 * @return the scale of the column, or -1 if it does not apply
	 */
	public int getScale()
	{
		return this.scale;
	}
	
	/**
	 * @return the encoding name or null
	 */
	public String getEncodingName()
	{
		if (this.encodingScheme == null)
			return null;
		
		return this.encodingScheme.getEncodingName();
	}
	
	/**
	 * @return false for binary, varchar and text number columns, true otherwise
	 */
	public boolean isFixedLength()
	{
		// Only BINARY, VARCHAR and TEXTNUMBER count as variable length; every other formal
		// datatype is fixed.
		boolean result = true;
		
		// Not one of the varchar members.
		if ( (this.datatype == FormalColumnDatatype.BINARY)
		|| (this.datatype == FormalColumnDatatype.VARCHAR)
		|| (this.datatype == FormalColumnDatatype.TEXTNUMBER) )
		{
			result = false;
		}

		return result;
	}
	
	public boolean isVariableLength()
	{
		return !isFixedLength();
	}

	public boolean isKey()
	{
		return this.isKey;
	}

	public boolean isNullable()
	{
		return this.isNullable;
	}
	
	public int getScrapedColumnIndex()
	{
		return this.scrapedColumnIndex;
	}
	
	public TsDatatype getTsDatatype()
	{
		return this.tsDatatype;
	}
	
	public EncodingScheme getEncodingScheme()
	{
		return this.encodingScheme;
	}

	public String getColumnComment()
	{
		return this.comment;
	}

	public boolean isComputed()
	{
		return this.computed;
	}
	
	public int getFlags()
	{
		return this.flags;
	}

	public int getOrdinalPosition()
	{
		return this.ordinalPosition;
	}

	/**
	 * @return true if the column is EXTERNALLY invisible.
	 */
	public boolean isHidden()
	{
		return this.hidden;
	}
	
	/**
	 * @return true if the column cannot be parsed and will be stored unparsed.
	 */
	public boolean isUnparsable()
	{
		return this.unparsable;
	}

	/**
	 * @return index of the column among all columns of the table
	 */
	public int getIndex()
	{
		return allColumnIndex;
	}
	
	/**
	 * @return the declared length in bytes, or -1 if not declared
	 */
	public int getDeclaredLengthInBytes()
	{
		return this.declaredLengthInBytes;
	}

	/**
	 * Was the column scraped.
	 * 
	 * @return true if this column is scraped
	 */
	public boolean isScraped()
	{
		// Columns whose datatype is not log-based are never scraped. Computed log-based columns
		// are scraped only when the product is 1.
		if (getTsDatatype().getSupportInformation().isLogBased())
		{
			// Only product 1 scrapes computed columns from the log.
			if (isComputed() && (TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Log-based computed columns that are not scraped are read from the database instead.
	 * 
	 * @return true if this column's value is selected from the database
	 */
	public boolean isSelectedFromDatabase()
	{
		// This mirrors isScraped: a log-based computed column that is not scraped is selected
		// instead. Otherwise the datatype's support information decides.
		if (getTsDatatype().getSupportInformation().isLogBased())
		{
			if (isComputed() && (TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB))
			{
				return true;
			}
		}
		
		return getTsDatatype().getSupportInformation().isDatabaseSelectBased();
	}

	/***
	 * @param otherColumn the ColumnMetadata object to compare
	 * @return true if any structural property differs from the other column
	 */
	public boolean isStructureDifferent(ColumnMetadata otherColumn)
	{
		// This column's name must be non-null. If only the other's is null, the columns count as
		// different.
		if (!getColumnName().equals(otherColumn.getColumnName()))
			return true;
		
		// The datatypes are compared by reference, not by equals.
		if (getTsDatatype() != otherColumn.getTsDatatype())
			return true;

		if (getLength() != otherColumn.getLength())
			return true;
		
		if (getScale() != otherColumn.getScale())
			return true;
		
		// Encodings are compared by name, and hidden columns have none, so two hidden columns
		// match here.
		if (!equals(getEncodingName(), otherColumn.getEncodingName()))
			return true;
		
		if (isKey != otherColumn.isKey)
			return true;
		 
		if (isNullable != otherColumn.isNullable)
			return true;

		if (computed != otherColumn.computed)
			return true;

		if (hidden != otherColumn.hidden)
			return true;

		if (!equals(getColumnComment(), otherColumn.getColumnComment()))
			return true;

		if (!equals(getCurrentDefaultValue(), otherColumn.getCurrentDefaultValue()))
			return true;
		
		if (!equals(getInitialDefaultValue(), otherColumn.getInitialDefaultValue()))
			return true;
		
		if (getMaxInlineLength() != otherColumn.getMaxInlineLength())
			return true;
		
		if (getOffsetInLog() != otherColumn.getOffsetInLog())
			return true;

		// Indexes, ordinal position, size in log, declared length, flags and the unparsable flag
		// are not structural and are ignored.
		return false;
	}
	
	/**
	 * This is a null-safe comparison in which two nulls count as equal.
	 */
	protected static final boolean equals(Object first, Object second)
	{
		if (first == null)
		{
			if (second == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		// If first is not null, return the call to first's equals method
		return (first.equals(second));
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("Column[");
		sb.append("Name:" + columnName);
		sb.append(" OrdPos:" + ordinalPosition);
		sb.append(" IType:" + datatype.toString());
		sb.append(" ISize(bytes):" + sizeInBytes);
		sb.append(" TType:" + tsDatatype.getNameForSqlStatement());
		sb.append(" Length:" + length);
		sb.append(" Scale:" + scale);
		sb.append(" Computed:" + computed);
		// Calls TransformationServerProduct.getProduct, so the text depends on the running
		// product.
		sb.append(" Selected:" + this.isSelectedFromDatabase());
		
		if (encodingScheme != null)
			sb.append(" Encoding:" + encodingScheme.getEncodingName());
		
		sb.append(" Key:" + isKey);
		sb.append(" Null:" + isNullable);
		sb.append(" Comment:" + comment);
		sb.append(" InitalDefault:" + initialDefaultValue);
		sb.append(" CurrentDefault:" + currentDefaultValue);
		sb.append(" sizeInLog:" + sizeInLog);
		sb.append(" offsetInLog:" + offsetInLog);
		sb.append(" maxInlineLength:" + maxInlineLength);
		
		sb.append(" hidden:" + hidden);
		sb.append(" unparsable:" + unparsable);
		sb.append(" flags:" + flags);
		
		sb.append(" allColumnIndex:" + allColumnIndex);
		sb.append(" scrapedColumnIndex:" + scrapedColumnIndex);
		sb.append(" declaredLengthInBytes:" + declaredLengthInBytes);
		
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * This overloads rather than overrides equals(Object), and compares only length, name,
	 * nullability, scale, size and datatype name. If this column has a datatype, other must have
	 * one too.
	 */
	public boolean equals(NativeColumnIF other)
	{
		if (other == null)
			return false;

		if (this.length != other.getLength())
			return false;
		
		if (this.columnName == null)
		{
			if (other.getColumnName() != null)
				return false;
		}
		else if (!this.columnName.equals(other.getColumnName()))
		{
			return false;
		}
		
		if (this.isNullable != other.isNullable())
			return false;
		
		if (this.scale != other.getScale())
			return false;
		
		if (this.sizeInBytes != other.getSizeInBytes())
			return false;
		
		if (this.tsDatatype == null)
		{
			if (other.getTsDatatype() != null)
				return false;
		}
		else if (!this.tsDatatype.getName().equals(other.getTsDatatype().getName()))
		{
			return false;
		}
		
		return true;
	}

	/**
	 * @return the sizeInLog
	 */
	public final int getSizeInLog()
	{
		return sizeInLog;
	}

	/**
	 * @return the offsetInLog
	 */
	public final int getOffsetInLog()
	{
		return offsetInLog;
	}

	/**
	 * @return the maxInlineLength
	 */
	public int getMaxInlineLength()
	{
		return maxInlineLength;
	}

	/**
	 * @return the initialDefaultValue
	 */
	public String getInitialDefaultValue()
	{
		return initialDefaultValue;
	}

	/**
	 * @return the currentDefaultValue
	 */
	public String getCurrentDefaultValue()
	{
		return currentDefaultValue;
	}
	
	/**
	 * @return true if default value for the column is defined
	 */
	public boolean isDefaultValueDefined()
	{
		return currentDefaultValue != null;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses every field that equals compares except encodingScheme. Leaving a field out is
		// allowed, but any field added here must also be compared in equals.
		result = prime * result + allColumnIndex;
		result = prime * result + ((columnName == null) ? 0 : columnName.hashCode());
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (computed ? 1231 : 1237);
		result = prime * result + ((currentDefaultValue == null) ? 0 : currentDefaultValue.hashCode());
		result = prime * result + ((datatype == null) ? 0 : datatype.hashCode());
		result = prime * result + declaredLengthInBytes;
		result = prime * result + flags;
		result = prime * result + (hidden ? 1231 : 1237);
		result = prime * result + ((initialDefaultValue == null) ? 0 : initialDefaultValue.hashCode());
		result = prime * result + (isKey ? 1231 : 1237);
		result = prime * result + (isNullable ? 1231 : 1237);
		result = prime * result + length;
		result = prime * result + maxInlineLength;
		result = prime * result + offsetInLog;
		result = prime * result + ordinalPosition;
		result = prime * result + scale;
		result = prime * result + scrapedColumnIndex;
		result = prime * result + sizeInBytes;
		result = prime * result + sizeInLog;
		result = prime * result + ((tsDatatype == null) ? 0 : tsDatatype.hashCode());
		result = prime * result + (unparsable ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: instances of different subclasses are never equal, even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		ColumnMetadata other = (ColumnMetadata) obj;
		if (allColumnIndex != other.allColumnIndex)
			return false;
		if (columnName == null)
		{
			if (other.columnName != null)
				return false;
		}
		else if (!columnName.equals(other.columnName))
			return false;
		if (comment == null)
		{
			if (other.comment != null)
				return false;
		}
		else if (!comment.equals(other.comment))
			return false;
		if (computed != other.computed)
			return false;
		if (currentDefaultValue == null)
		{
			if (other.currentDefaultValue != null)
				return false;
		}
		else if (!currentDefaultValue.equals(other.currentDefaultValue))
			return false;
		// Compared by identity, which works for enum-like constants of FormalColumnDatatype.
		if (datatype != other.datatype)
			return false;
		if (declaredLengthInBytes != other.declaredLengthInBytes)
			return false;
		if (encodingScheme == null)
		{
			if (other.encodingScheme != null)
				return false;
		}
		else if (!encodingScheme.equals(other.encodingScheme))
			return false;
		if (flags != other.flags)
			return false;
		if (hidden != other.hidden)
			return false;
		if (initialDefaultValue == null)
		{
			if (other.initialDefaultValue != null)
				return false;
		}
		else if (!initialDefaultValue.equals(other.initialDefaultValue))
			return false;
		if (isKey != other.isKey)
			return false;
		if (isNullable != other.isNullable)
			return false;
		if (length != other.length)
			return false;
		if (maxInlineLength != other.maxInlineLength)
			return false;
		if (offsetInLog != other.offsetInLog)
			return false;
		if (ordinalPosition != other.ordinalPosition)
			return false;
		if (scale != other.scale)
			return false;
		if (scrapedColumnIndex != other.scrapedColumnIndex)
			return false;
		if (sizeInBytes != other.sizeInBytes)
			return false;
		if (sizeInLog != other.sizeInLog)
			return false;
		if (tsDatatype == null)
		{
			if (other.tsDatatype != null)
				return false;
		}
		else if (!tsDatatype.equals(other.tsDatatype))
			return false;
		if (unparsable != other.unparsable)
			return false;
		return true;
	}
}
