/*
 * Builds the chain of implicit transformations for a DB2 LUW target column. It first takes the
 * base factory's chain. For DECFLOAT, FLOAT, TIMESTAMP and XML CLOB columns it then creates a
 * type-specific outermost transformation and attaches further steps to it through setPredecessor
 * in the order shown, returning that in place of the base chain. The two default boundary
 * timestamps are read from global properties when the factory is created and replaced when
 * isImplicitTransformationReloadRequired sees their property, so later getImplicitTransformations
 * calls use the new bounds.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.EnumSet;
import java.util.TimeZone;

public class TsDb2LuwImplicitTransformationFactory extends ImplicitTransformationFactory 
{
	/**
	 * Rebuilt from the property's millisecond time value; passed to every DB2 timestamp range
	 * check this factory creates.
	 */
	private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = new ExtendedTimestamp(TsProperties.getGlobalDefaultBeforeDatabaseMinTime().getTime());
	private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = new ExtendedTimestamp(TsProperties.getGlobalDefaultAfterDatabaseMaxTime().getTime());


/*
 * @see com.galtetix.ts.target.apply.transformation.ImplicitTransformationFactory#getImplicitTransformations(com.galtetix.ts.primitive.Column)
 */
	@Override
	public ImplicitTransformation getImplicitTransformations(Column targetColumn)
	{
		ImplicitTransformation implicitTransformation = super.getImplicitTransformations(targetColumn);
		ImplicitTransformation wrappingTransformation = null;

		switch (targetColumn.getNetworkDataType())
		{
			case NetworkDatatype.DECFLOAT:

				// Only a DECFLOAT datatype id with 8 bytes gets the 16-digit range; any other
				// size, e.g. 16 bytes, or another datatype id, gets the 34-digit range.
				if (targetColumn.getTsDatatype().getId() == TsUdbDatatypes.DECFLOAT && targetColumn.getSizeInBytes() == 8)
				{
					// DEC16 supported
					wrappingTransformation = new DecfloatData16Db2LuwRange();
				}
				else
				{
					wrappingTransformation = new DecfloatData34Db2LuwRange();
				}

				if (targetColumn.getColumnAssigned().isSummarizationColumn())
				{
					wrappingTransformation.setPredecessor(new SummarizationDecfloatSpecialValueToZero());
				}

				// The base chain is attached last, so the DECFLOAT result still contains it; the
				// FLOAT and timestamp branches below never attach it, so their result holds only
				// the steps built here.
				wrappingTransformation.setPredecessor(implicitTransformation);
				break;

			case NetworkDatatype.FLOAT:

				// A 4-byte column gets the single-precision range and every other size, e.g. 8,
				// gets the double range.
				if (targetColumn.getSizeInBytes() == 4)
				{
					wrappingTransformation = new FloatDataDb2LuwRange();
				}
				else
				{
					wrappingTransformation = new DoubleDataDb2LuwRange();
				}

				if (targetColumn.getColumnAssigned().isSummarizationColumn())
				{
					wrappingTransformation.setPredecessor(new SummarizationNullToZero());
				}

				if (convertNotNullable)
				{
				    wrappingTransformation.setPredecessor(new ConvertNonNullable());
				}

				break;

			case NetworkDatatype.DATETIME: // timestamp

				// Other DATETIME datatype ids leave wrappingTransformation null, so the base chain
				// is returned unchanged.
				if (targetColumn.getTsDatatype().getId() == TsUdbDatatypes.TIMESTAMP)
				{
					// With 12-digit timestamp support, precision truncation is the outermost step
					// and the range check is attached to it; without it the range check itself is
					// outermost.
					if (TsUdbEnvironment.isTimestamp12Supported())
					{
						wrappingTransformation = new TimestampDataPrecisionTruncation();
						wrappingTransformation.setPredecessor(new TimestampDataDb2LuwDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM));
						// need to add the row begin/end column time zone adjustment, if needed
						EnumSet<?> flags = targetColumn.getFlags();
						// Only row-begin, row-end and transaction-id columns get time zone
						// handling.
						if (flags.contains(Db2ColumnFlags.ROW_BEGIN) ||
							flags.contains(Db2ColumnFlags.ROW_END) ||
							flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN))
						{
							// need to check if the source/target time zones are different
							Column col = targetColumn;
							TargetPublisherProxy publisherProxy = col.getColumnAssigned().getTargetMappingContext().getTargetPublisherProxy();
							String sourceTimeZone = publisherProxy.getSourceTimeZone().getID();
							String targetTimeZone = TimeZone.getDefault().getID();
							// Zone IDs are compared as strings, so two different IDs count as
							// different zones even if they share the same rules.
							if (!sourceTimeZone.equals(targetTimeZone))
							{
								wrappingTransformation.setPredecessor(new TimeZoneAdjust());
							}
							// row end columns get an additional adjustment
							if (flags.contains(Db2ColumnFlags.ROW_END))
							{
								// Row-end columns get this step whether or not the zones differ.
								wrappingTransformation.setPredecessor(new RowEndTimestampAdjust());
							}

						}
					}
					else
					{
						wrappingTransformation = new TimestampDataDb2LuwDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM, DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
					}

					// Added in both branches, so every TIMESTAMP column gets the DB2 hour-24 step,
					// which leaves the DB2 maximum timestamp untouched.
					wrappingTransformation.setPredecessor(new TimestampDb2Hour24To00Transformation());

					if (convertNotNullable)
					{
					    wrappingTransformation.setPredecessor(new ConvertNonNullable());
					}
				}
				break;

			case NetworkDatatype.CLOB:

				if (targetColumn.getTsDatatype().isXMLDatatype())
				{
					wrappingTransformation = new XmlDataEmptyStringToDefault();
					wrappingTransformation.setPredecessor(implicitTransformation);
				}
				break;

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

/*
 * @see com.galtetix.ts.target.apply.transformation.ImplicitTransformationFactory#isImplicitTransformationReloadRequired(com.galtetix.ts.properties.TsPropertyDef, java.lang.Object)
 */
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue)
	{
		// When the base factory already requests a reload, the boundary fields here are not
		// updated even if the property is one of them.
		if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
		{
			return true;
		}
		else
		{
			if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP)
			{
				// newValue must be a String that ExtendedTimestamp.valueOf accepts; any other type
				// fails the cast with ClassCastException.
				DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = new ExtendedTimestamp(ExtendedTimestamp.valueOf((String)newValue).getTime());
				return true;
			}
			else if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP)
			{
				DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = new ExtendedTimestamp(ExtendedTimestamp.valueOf((String)newValue).getTime());
				return true;
			}
			else
			{
				return false;
			}
		}
	}

}
