/*
 * Builds implicit transformation chains for a Microsoft SQL Server target column. For character
 * types it throws away the base factory's chain and builds a string chain here. For datetime types
 * it wraps a range check around a precision or ticks step and the base chain. TINYINT columns
 * stored in 2 bytes get a one-byte range check. The boundary timestamps and the two trim flags are
 * read from global properties at construction and are replaced by
 * isImplicitTransformationReloadRequired, so only chains built afterwards see new values.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.ExtendedTimestamp;

public class TsMsSqlImplicitTransformationFactory extends ImplicitTransformationFactory
{
	private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = TsProperties.getGlobalDefaultBeforeDatabaseMinTime();
	private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = TsProperties.getGlobalDefaultAfterDatabaseMaxTime();

	/**
	 * Decide whether a variable-length target mapped from a CHAR or VARCHAR source is
	 * right-trimmed rather than whitespace-truncated.
	 */
	protected boolean trimCharToVarchar = TsProperties.getTrimCharToVarchar();
	protected boolean trimVarcharToVarchar = TsProperties.getTrimVarcharToVarchar();


/*
 * @see com.galtetix.ts.target.apply.transformation.ImplicitTransformationFactory#getImplicitTransformations(com.galtetix.ts.primitive.Column)
 */
	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn)
	{
		ImplicitTransformation implicitTransformation = super.getImplicitTransformations(targetColumn);
		ImplicitTransformation wrappingTransformation = null;
		ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
		TsDatatype datatype = targetColumn.getTsDatatype();
		// Stays null for a target column with no source column, which makes both trim checks
		// false.
		ColumnIF sourceColumn = null;

		if (columnAssigned.isMappedToSourceColumn())
		{
			sourceColumn = columnAssigned.getSourceColumn();
		}

		switch (targetColumn.getNetworkDataType())
		{
			case NetworkDatatype.ALTCHAR:

				if (datatype.isVariableLength())
				{
					implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);
				}
				else
				{
					implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
				}
				break;

			case NetworkDatatype.BINARY:

				// For SQL_VARIANT the method returns ConvertNonNullable alone when that option is
				// set, and otherwise null, meaning no transformation; other BINARY types keep the
				// base chain.
				if (datatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
				{
					if (convertNotNullable)
					{
						wrappingTransformation = new ConvertNonNullable();
						break;
					}
					implicitTransformation = null;
					wrappingTransformation = null;
				}
				break;

			case NetworkDatatype.CHAR:

				implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);

				break;

			case NetworkDatatype.VARCHAR:

				implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);

				break;

			case NetworkDatatype.DATETIME:

				// DATETIME pairs the range check with tick rounding, DATETIME2 with precision
				// truncation, SMALLDATETIME with its own precision step; any other id leaves the
				// wrapper null and the base chain is returned.
				if (datatype.getId() == TsMssqlDatatypes.DATETIME)
				{
					wrappingTransformation = new TimestampDataSqlDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
					wrappingTransformation.setPredecessor(new TimestampDataMssqlDateTimeTicks());
				}
				else if (datatype.getId() == TsMssqlDatatypes.DATETIME2)
				{
					wrappingTransformation = new TimestampDataSqlDateTime2Range(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
					wrappingTransformation.setPredecessor(new TimestampDataPrecisionTruncation());
				}
				else if (datatype.getId() == TsMssqlDatatypes.SMALLDATETIME)
				{
					wrappingTransformation = new TimestampDataSqlSmallDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
					wrappingTransformation.setPredecessor(new TimestampDataMssqlSmallDateTimePrecision());
				}

				// The base chain is attached only when both exist, since the base factory may
				// return null.
				if ((null != wrappingTransformation) && (null != implicitTransformation))
				{
					wrappingTransformation.setPredecessor(implicitTransformation);
				}

				break;

			case NetworkDatatype.DATETIMETZ:

				// DATETIMETZ always gets the DATETIME2 range and precision truncation, whatever
				// its datatype id.
				wrappingTransformation = new TimestampDataSqlDateTime2Range(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
				wrappingTransformation.setPredecessor(new TimestampDataPrecisionTruncation());

				if (implicitTransformation != null)
				{
					wrappingTransformation.setPredecessor(implicitTransformation);
				}

				break;
			case NetworkDatatype.INT:
				{
					int sizeInBytes = targetColumn.getSizeInBytes();
					boolean isSummaryColumn = false;

					isSummaryColumn = columnAssigned.isSummarizationColumn();

					NumberRangeImplementation implementation = null;

					// Only a 2-byte TINYINT or TINYINT identity column is range-checked; the
					// implementation depends only on whether the column is a summarization column.
					// Other INT columns fall through to the base chain.
					if (sizeInBytes == 2 && (datatype.getId() == TsMssqlDatatypes.TINYINT || datatype.getId() == TsMssqlDatatypes.TINYINT_IDENTITY))
					{
						implementation = isSummaryColumn ? new UnsignedNumberDoubleRangeImplementation() : new NumberSingleRangeImplementation();
						wrappingTransformation = new NumberRangeOneByte(implementation);

						if (isSummaryColumn)
						{
							wrappingTransformation.setPredecessor(new SummarizationNullToZero());
						}

						if (convertNotNullable)
						{
							wrappingTransformation.setPredecessor(new ConvertNonNullable());
						}
					}

					break;
				}
			default:
				break;

		}

		if (wrappingTransformation != null)
		{
			return wrappingTransformation;
		}
		else
		{
			return implicitTransformation;
		}

	}

	/**
	 * Builds a fresh fixed-length string chain with steps attached in this order, optionally
	 * followed by ConvertNonNullable; the base factory's chain is not used.
	 */
	private ImplicitTransformation getFixedLengthImplicitTransformation(Column targetColumn)
	{
		ImplicitTransformation implicitTransformation = new StringDataTruncation();
		implicitTransformation.setPredecessor(new StringDataSpacePadding());
		implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		implicitTransformation.setPredecessor(new StringDataEncodingConversion());

		if (convertNotNullable)
		{
			implicitTransformation.setPredecessor(new ConvertNonNullable());
		}

		return implicitTransformation;
	}

	private ImplicitTransformation getVariableLengthImplicitTransformation(ColumnIF sourceColumn, Column targetColumn)
	{
		ImplicitTransformation implicitTransformation;
		implicitTransformation = new StringDataTruncation();

		// Right-trim replaces whitespace truncation when either flag matches the source type, e.g.
		// trimCharToVarchar true with a CHAR source; a VARCHAR source with only trimCharToVarchar
		// set still gets whitespace truncation.
		if (isTrimCharToVarchar(sourceColumn) || isTrimVarcharToVarchar(sourceColumn))
		{
			implicitTransformation.setPredecessor(new StringDataRightTrim());
		}
		else
		{
			implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
		}

		implicitTransformation.setPredecessor(new StringDataEncodingConversion());

		if (convertNotNullable)
		{
			implicitTransformation.setPredecessor(new ConvertNonNullable());
		}

		return implicitTransformation;
	}

	private boolean isTrimVarcharToVarchar(ColumnIF sourceColumn)
	{
		// False when the flag is off, the target has no source column, or the source is not
		// VARCHAR.
		return trimVarcharToVarchar && (null != sourceColumn) && (sourceColumn.getNetworkDataType() == NetworkDatatype.VARCHAR);
	}

	private boolean isTrimCharToVarchar(ColumnIF sourceColumn)
	{
		return trimCharToVarchar && (null != sourceColumn) && (sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR);
	}

	/*
	 * @see com.galtetix.ts.target.apply.transformation.ImplicitTransformationFactory#isImplicitTransformationReloadRequired(com.galtetix.ts.properties.TsPropertyDef, java.lang.Object)
	 */
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue)
	{
		// When the base factory already requests a reload, none of the fields here are updated.
		if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
		{
			return true;
		}
		else
		{
			if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP)
			{
				// Stored as parsed, without rebuilding from milliseconds; newValue must be a
				// String.
				DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = ExtendedTimestamp.valueOf((String)newValue);
				return true;
			}
			else if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP)
			{
				DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = ExtendedTimestamp.valueOf((String)newValue);
				return true;
			}
			else if (propertyDef == TsProperties.TRIM_CHAR_TO_VARCHAR)
			{
				// A null newValue throws NullPointerException on unboxing, and a non-Boolean
				// throws ClassCastException.
				trimCharToVarchar = (Boolean)newValue;
				return true;
			}
			else if (propertyDef == TsProperties.TRIM_VARCHAR_TO_VARCHAR)
			{
				trimVarcharToVarchar = (Boolean)newValue;
				return true;
			}
			else
			{
				return false;
			}
		}
	}

}
