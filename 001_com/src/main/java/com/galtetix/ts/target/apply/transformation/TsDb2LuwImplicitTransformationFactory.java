/*
 * Builds the chain of implicit value transformations for a DB2 LUW target column. It starts from
 * the base factory's result and, for XML CLOB, TIMESTAMP, FLOAT, DECFLOAT and TIME columns,
 * creates a new head transformation and attaches range, precision, time zone, 24-hour and
 * nullability steps to it through setPredecessor. The timestamp bounds and the 24-hour mode are
 * instance state that is read each time a chain is built. isImplicitTransformationReloadRequired
 * overwrites that state when the matching property changes, so chains built after that call use
 * the new values.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.EnumSet;
import java.util.TimeZone;

/**
 * Implicit transformation factory for UDB.
 */
public class TsDb2LuwImplicitTransformationFactory extends ImplicitTransformationFactory
{
  /**
   * Lower and upper replacement bounds handed to every TimestampDataDb2LuwDateTimeRange this
   * factory builds. They are rebuilt from the getTime() value of the global settings, and the
   * reload method replaces them when the matching property changes.
   */
  private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = new ExtendedTimestamp(TsProperties
    .getGlobalDefaultBeforeDatabaseMinTime().getTime());
  private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = new ExtendedTimestamp(TsProperties
    .getGlobalDefaultAfterDatabaseMaxTime().getTime());
  /**
   * Selects which hour-24 step getTimeHandling and getTimestampHandling return. It can be changed
   * after construction by the IDAA_INTERNAL_01 property.
   */
  private Idaa24HourSettingsEnum hour24; // 24 hour handling.

  public TsDb2LuwImplicitTransformationFactory(Idaa24HourSettingsEnum hour24Handling)
  {
    super();
    this.hour24 = hour24Handling;
  }

  @Override
  public ImplicitTransformation getImplicitTransformations(Column column)
  {
    // The base result is returned as is when no branch below sets a wrapping head, for example for
    // a non-XML CLOB or a DATETIME column whose type is not TIMESTAMP.
    ImplicitTransformation implicitTransformation = super.getImplicitTransformations(column);
    ImplicitTransformation wrappingTransformation = null;
    // Each case that creates wrappingTransformation makes that object the returned head and hangs
    // further steps on it with setPredecessor, so the order of those calls follows the order
    // written in each branch.
    switch (column.getNetworkDataType())
    {
    // Only for XML-typed CLOBs is the base chain kept, placed behind the empty-string handler.
    case NetworkDatatype.CLOB:
      // For XML, empty string is not handled, and exception is thrown
      if (column.getTsDatatype().isXMLDatatype())
      {
        wrappingTransformation = new XmlDataEmptyStringToDefault();
        // nested - no further set.
        wrappingTransformation.setPredecessor(implicitTransformation);
      }
      break;
    case NetworkDatatype.DATETIME:
      // In this TIMESTAMP branch, the base result from super is not passed to setPredecessor, so
      // the returned chain consists only of the steps attached here.
      if (column.getTsDatatype().getId() == TsUdbDatatypes.TIMESTAMP)
      {
        // With 12-digit timestamp support, precision truncation heads the chain and range clamping
        // follows. Otherwise, only range clamping is used as the head.
        if (TsUdbEnvironment.isTimestamp12Supported())
        {
          wrappingTransformation = new TimestampDataPrecisionTruncation();
          wrappingTransformation.setPredecessor(
            new TimestampDataDb2LuwDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
            DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM));
          // The time zone and row-end adjustments apply only to columns flagged ROW_BEGIN, ROW_END
          // or TRANSACTIONID_COLUMN.
          EnumSet<?> flags = column.getFlags();
          if (flags.contains(Db2ColumnFlags.ROW_BEGIN) || flags.contains(Db2ColumnFlags.ROW_END) ||
            flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN))
          {
            Column col = column;
            TargetPublisherProxy publisherProxy = col.getColumnAssigned().getTargetMappingContext()
              .getTargetPublisherProxy();
            // The zone IDs are compared as strings, so two IDs with the same offset but different
            // names, such as "UTC" and "GMT", still add a TimeZoneAdjust step.
            String sourceTimeZone = publisherProxy.getSourceTimeZone().getID();
            String targetTimeZone = TimeZone.getDefault().getID();
            if (!sourceTimeZone.equals(targetTimeZone))
            {
              wrappingTransformation.setPredecessor(new TimeZoneAdjust());
            }
            // A ROW_END column gets both steps: the time zone adjustment first, if the zones
            // differ, and then RowEndTimestampAdjust.
            if (flags.contains(Db2ColumnFlags.ROW_END))
            {
              wrappingTransformation.setPredecessor(new RowEndTimestampAdjust());
            }
          }
        }
        else
        {
          wrappingTransformation = new TimestampDataDb2LuwDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
            DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
        }
        // This may return null for the INSERT_AS_24TH_HOUR and FAIL modes, in which case no
        // hour-24 step is attached.
        ImplicitTransformation timestampTransformation = getTimestampHandling();
        if (timestampTransformation != null)
        {
          wrappingTransformation.setPredecessor(timestampTransformation);
        }

        if (convertNotNullable)
        {
          wrappingTransformation.setPredecessor(new ConvertNonNullable());
        }
      }
      break;
    case NetworkDatatype.FLOAT:
      // A 4-byte column gets the single-precision range check, and any other size gets the
      // double-precision one. In this branch, too, the base result is not attached.
      if (column.getSizeInBytes() == 4)
      {
        wrappingTransformation = new FloatDataDb2LuwRange();
      }
      else
      {
        wrappingTransformation = new DoubleDataDb2LuwRange();
      }
      if (column.getColumnAssigned().isSummarizationColumn())
      {
        wrappingTransformation.setPredecessor(new SummarizationNullToZero());
      }
      if (convertNotNullable)
      {
        wrappingTransformation.setPredecessor(new ConvertNonNullable());
      }
      break;
    case NetworkDatatype.DECFLOAT:
      // Only a DECFLOAT type of 8 bytes is treated as 16 digits. Every other DECFLOAT column,
      // including 16-byte ones, uses the 34-digit range.
      if (column.getTsDatatype().getId() == TsUdbDatatypes.DECFLOAT && column.getSizeInBytes() == 8)
      {
        wrappingTransformation = new DecfloatData16Db2LuwRange();
      }
      else
      {
        wrappingTransformation = new DecfloatData34Db2LuwRange();
      }
      if (column.getColumnAssigned().isSummarizationColumn())
      {
        wrappingTransformation.setPredecessor(new SummarizationDecfloatSpecialValueToZero());
      }
      // implicitTransformation is reset as predecessor 
      wrappingTransformation.setPredecessor(implicitTransformation);
      break;
    case NetworkDatatype.TIME:
      // The head may be null here. If it is and non-nullable conversion is on, ConvertNonNullable
      // alone becomes the head. If both are absent, the base result is returned.
      wrappingTransformation = getTimeHandling();

      if (convertNotNullable)
      {
        if (wrappingTransformation == null)
        {
          wrappingTransformation = new ConvertNonNullable();
        }
        else
        {
          wrappingTransformation.setPredecessor(new ConvertNonNullable());
        }
      }
      break;
    default:
      break;
    }
    if (wrappingTransformation != null)
    {
      return wrappingTransformation;
    }
    return implicitTransformation;
  }

  /**
   * Tells whether a changed property requires the implicit transformations to be reloaded.
   *
   * @param propertyDef property to check for impact on transformations
   * @param newValue new value
   * @return True if transformations must be reloaded, false if not.
   */
  @Override
  public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue)
  {
    // Properties handled by the base factory take precedence. When super reports a reload, none of
    // the fields below are updated for that call.
    if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
    {
      return true;
    }
    // Besides answering, each branch below updates the instance state that
    // getImplicitTransformations reads. newValue is expected to be a String for these three
    // properties.
    if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP)
    {
      DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = new ExtendedTimestamp(ExtendedTimestamp.valueOf((String)newValue).
        getTime());
      return true;
    }
    if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP)
    {
      DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = new ExtendedTimestamp(ExtendedTimestamp.valueOf((String)newValue).
        getTime());
      return true;
    }
    if (propertyDef == TsProperties.IDAA_INTERNAL_01)
    {
      // The string must name one of the Idaa24HourSettingsEnum constants, because it is converted
      // by valueOf.
      hour24 = Idaa24HourSettingsEnum.valueOf((String)newValue);
      return true;
    }
    return false;
  }

  @Override
  protected StringDataEncodingConversion getNewStringDataEncodingConversion()
  {
    // issueWarningOnStringDataEncodingConversion comes from the base factory and picks the variant
    // that warns on conversion.
    if (issueWarningOnStringDataEncodingConversion)
    {
      return new StringDataEncodingConversionWithWarning();
    }
    return new StringDataEncodingConversion();
  }

  private static final String HOUR_24_NECESSITY_MESSAGE = "Unknown option for 24 hour handling.";

  /**
   * Maps the 24-hour mode to a TIME step: CONVERT_TO_HOUR_23 gives the 24-to-23 step, DO_NOTHING
   * gives the 24-to-00 step, INSERT_AS_24TH_HOUR and FAIL give null, and anything else, including
   * a null mode, throws NecessityException.
   */
  private ImplicitTransformation getTimeHandling()
  {
    ImplicitTransformation it = null;
    if (hour24 == Idaa24HourSettingsEnum.CONVERT_TO_HOUR_23)
    {
      it = new TimeHour24To23Transformation();
    }
    else if (hour24 == Idaa24HourSettingsEnum.DO_NOTHING)
    {
      it = new TimeHour24To00Transformation();
    }
    else if (hour24 == Idaa24HourSettingsEnum.INSERT_AS_24TH_HOUR ||
      hour24 == Idaa24HourSettingsEnum.FAIL)
    {
      // do nothing here, either the 24th hour is inserted or the row apply fails later on
    }
    else
    {
      throw new NecessityException(HOUR_24_NECESSITY_MESSAGE);
    }
    return it;
  }

  /**
   * Same mapping as getTimeHandling, but it returns the TIMESTAMP variants of the hour-24 steps.
   */
  private ImplicitTransformation getTimestampHandling()
  {
    ImplicitTransformation it = null;
    if (hour24 == Idaa24HourSettingsEnum.CONVERT_TO_HOUR_23)
    {
      it = new TimestampHour24To23Transformation();
    }
    else if (hour24 == Idaa24HourSettingsEnum.DO_NOTHING)
    {
      it = new TimestampHour24To00Transformation();
    }
    else if (hour24 == Idaa24HourSettingsEnum.INSERT_AS_24TH_HOUR ||
      hour24 == Idaa24HourSettingsEnum.FAIL)
    {
      // do nothing here, either the 24th hour is inserted or the row apply fails later on
    }
    else
    {
      throw new NecessityException(HOUR_24_NECESSITY_MESSAGE);
    }
    return it;
  }
}
