/*
 * Builds the implicit transformation chain for a Microsoft SQL Server target column. For character
 * types it replaces the base result with its own truncation, padding, trimming and encoding chain.
 * For TINYINT it puts a one-byte range check in front, for the date-time types it adds range and
 * precision steps ahead of the base chain, and for SQL_VARIANT it drops the base chain. The source
 * column, when the target is mapped to one, decides which trimming step a variable-length target
 * gets. The timestamp bounds and two trim flags are instance fields that start from the global
 * properties and are overwritten by isImplicitTransformationReloadRequired, so they affect chains
 * built after that call.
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
  /**
   * Unlike the DB2 LUW factory, the objects returned by the global settings are stored directly.
   * These bounds are passed to every date-time range step built here.
   */
  private ExtendedTimestamp DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = TsProperties
    .getGlobalDefaultBeforeDatabaseMinTime();
  private ExtendedTimestamp DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = TsProperties
    .getGlobalDefaultAfterDatabaseMaxTime();

  /**
   * These flags start from the global properties at construction. Later changes arrive only
   * through isImplicitTransformationReloadRequired.
   */
  protected boolean trimCharToVarchar = TsProperties.getTrimCharToVarchar();
  protected boolean trimVarcharToVarchar = TsProperties.getTrimVarcharToVarchar();

  public TsMsSqlImplicitTransformationFactory()
  {
    super();

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ImplicitTransformation getImplicitTransformations(Column targetColumn)
  {
    ImplicitTransformation implicitTransformation = super.getImplicitTransformations(targetColumn);
    ImplicitTransformation wrappingTransformation = null;
    ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
    TsDatatype datatype = targetColumn.getTsDatatype();
    // This stays null when the target is not mapped to a source column, which makes both trim
    // checks false.
    ColumnIF sourceColumn = null;
    if (columnAssigned.isMappedToSourceColumn())
    {
      sourceColumn = columnAssigned.getSourceColumn();
    }

    switch (targetColumn.getNetworkDataType())
    {
    case NetworkDatatype.VARCHAR:
      // The base result is discarded for VARCHAR and replaced by the variable-length chain.
      implicitTransformation = getVariableLengthImplicitTransformation(sourceColumn, targetColumn);
      break;
    case NetworkDatatype.BINARY:
      // For SQL_VARIANT, the result is either ConvertNonNullable alone or null, which means no
      // transformation. Other BINARY types keep the base result.
      if (datatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
      {
        if (convertNotNullable)
        {
          wrappingTransformation = new ConvertNonNullable();
        }
        implicitTransformation = null;
      }
      break;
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
    case NetworkDatatype.INT:
      {
        int sizeInBytes = targetColumn.getSizeInBytes();
        boolean isSummaryColumn = false;
        isSummaryColumn = columnAssigned.isSummarizationColumn();
        NumberRangeImplementation implementation = null;
        // Only a 2-byte TINYINT or TINYINT_IDENTITY gets a range wrapper. A summarization column
        // uses the unsigned double-range implementation plus a null-to-zero step, and any other
        // such column uses the single-range implementation. Every other INT column falls through
        // to the base result.
        if (sizeInBytes == 2 && (datatype.getId() == TsMssqlDatatypes.TINYINT ||
          datatype.getId() == TsMssqlDatatypes.TINYINT_IDENTITY))
        {
          implementation = isSummaryColumn ? new UnsignedNumberDoubleRangeImplementation() :
            new NumberSingleRangeImplementation();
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
    case NetworkDatatype.DATETIME:
      {
        // Each date-time type gets its own range clamp as the head, followed by a type-specific
        // precision step: ticks rounding for DATETIME, precision truncation for DATETIME2 and
        // minute precision for SMALLDATETIME.
        if (datatype.getId() == TsMssqlDatatypes.DATETIME)
        {
          wrappingTransformation = new TimestampDataSqlDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
            DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
          wrappingTransformation.setPredecessor(new TimestampDataMssqlDateTimeTicks());
        }
        else if (datatype.getId() == TsMssqlDatatypes.DATETIME2)
        {
          wrappingTransformation = new TimestampDataSqlDateTime2Range(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
            DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
          wrappingTransformation.setPredecessor(new TimestampDataPrecisionTruncation());
        }
        else if (datatype.getId() == TsMssqlDatatypes.SMALLDATETIME)
        {
          wrappingTransformation = new TimestampDataSqlSmallDateTimeRange(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
            DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
          wrappingTransformation.setPredecessor(new TimestampDataMssqlSmallDateTimePrecision());
        }
        // The base chain is attached after the type-specific steps only when both exist. For an
        // unrecognized DATETIME type, the base result is returned unchanged.
        if (null != wrappingTransformation && null != implicitTransformation)
        {
          wrappingTransformation.setPredecessor(implicitTransformation);
        }

        break;
      }
    case NetworkDatatype.CHAR:
      implicitTransformation = getFixedLengthImplicitTransformation(targetColumn);
      break;
    case NetworkDatatype.DATETIMETZ:
      // DATETIMETZ always uses the DATETIME2 range and truncation steps, regardless of the
      // column's own type ID.
      wrappingTransformation = new TimestampDataSqlDateTime2Range(DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM,
        DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM);
      wrappingTransformation.setPredecessor(new TimestampDataPrecisionTruncation());
      if (implicitTransformation != null)
      {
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
    return implicitTransformation;
  }

  /**
   * Helper function returning an implicitTransformation for fixed length datatype targets
   *
   * @param targetColumn target column
   * @return implicit transformation for fixed length targets
   */
  private ImplicitTransformation getFixedLengthImplicitTransformation(Column targetColumn)
  {
    // The chain is truncation at the head, followed by space padding, whitespace truncation,
    // encoding conversion and, if enabled, ConvertNonNullable. The base factory's string chain is
    // not used.
    ImplicitTransformation implicitTransformation = new StringDataTruncation();
    implicitTransformation.setPredecessor(new StringDataSpacePadding());
    implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
    implicitTransformation.setPredecessor(getNewStringDataEncodingConversion());
    if (convertNotNullable)
    {
      implicitTransformation.setPredecessor(new ConvertNonNullable());
    }
    return implicitTransformation;
  }

  /**
   * Helper function returning an implicitTransformation for variable length datatype targets.
   *
   * @param sourceColumn source column
   * @param targetColumn target column
   * @return implicit transformation for variable length targets
   */
  private ImplicitTransformation getVariableLengthImplicitTransformation(ColumnIF sourceColumn, Column targetColumn)
  {
    ImplicitTransformation implicitTransformation = new StringDataTruncation();

    // Example: with trimCharToVarchar on and a source column of network type CHAR,
    // StringDataRightTrim is used. With an unmapped target, both checks are false and whitespace
    // truncation is used.
    if (!isTrimCharToVarchar(sourceColumn) && !isTrimVarcharToVarchar(sourceColumn))
    {
      implicitTransformation.setPredecessor(new StringDataWhiteSpaceTruncation());
    }
    else
    {
      implicitTransformation.setPredecessor(new StringDataRightTrim());
    }
    implicitTransformation.setPredecessor(getNewStringDataEncodingConversion());
    if (convertNotNullable)
    {
      implicitTransformation.setPredecessor(new ConvertNonNullable());
    }
    return implicitTransformation;
  }

  /**
   * Returns true if Trim VARCHAR to VARCHAR is enabled and the target
   * is mapped to a source column with SQLType Varchar.
   *
   * @return true if trimVarcharToVarchar is true and sourceColumn is the type of Varchar
   */
  private boolean isTrimVarcharToVarchar(ColumnIF sourceColumn)
  {
    // This is true only when the flag is on, a source column exists and that source is VARCHAR.
    return trimVarcharToVarchar && null != sourceColumn &&
      sourceColumn.getNetworkDataType() == NetworkDatatype.VARCHAR;
  }

  /**
   * Returns true if Trim CHAR to VARCHAR is enabled and the target
   * is mapped to a source column with SQLType Char.
   *
   * @return true if trimCharToVarchar is true and sourceColumn is the type of Char
   */
  private boolean isTrimCharToVarchar(ColumnIF sourceColumn)
  {
    return trimCharToVarchar && null != sourceColumn &&
      sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR;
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
    // Base-class properties are checked first. When super reports a reload, the fields below stay
    // unchanged for that call.
    if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
    {
      return true;
    }
    // The timestamp properties are expected as Strings and the trim properties as Booleans. Each
    // match updates the field that later chains read.
    if (propertyDef == TsProperties.GLOBAL_DEFAULT_BEFORE_DATABASE_MINIMUM_TIMESTAMP)
    {
      DEFAULT_TIMESTAMP_BEFORE_DATABASE_MINIMUM = ExtendedTimestamp.valueOf((String)newValue);
      return true;
    }
    if (propertyDef == TsProperties.GLOBAL_DEFAULT_AFTER_DATABASE_MAXIMUM_TIMESTAMP)
    {
      DEFAULT_TIMESTAMP_AFTER_DATABASE_MAXIMUM = ExtendedTimestamp.valueOf((String)newValue);
      return true;
    }
    if (propertyDef == TsProperties.TRIM_CHAR_TO_VARCHAR)
    {
      trimCharToVarchar = (Boolean)newValue;
      return true;
    }
    if (propertyDef == TsProperties.TRIM_VARCHAR_TO_VARCHAR)
    {
      trimVarcharToVarchar = (Boolean)newValue;
      return true;
    }

    return false;
  }

}
