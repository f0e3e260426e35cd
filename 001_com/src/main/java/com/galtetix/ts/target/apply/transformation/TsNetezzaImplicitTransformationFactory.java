/*
 * Builds the implicit transformation chain for a Netezza target column. For the character types
 * and for DATETIME and TIME, it builds the chain itself without using the base factory. Every
 * other network type is delegated to the base factory. Character chains truncate at the head, then
 * pad fixed-length values, trim whitespace, convert the encoding and optionally make values
 * non-nullable. Date-time chains pick an hour-24 step from the hour24 mode, which the
 * IDAA_INTERNAL_01 property can change after construction.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.Idaa24HourSettingsEnum;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;

/**
 * iDAA specific default transformations
 */
public class TsNetezzaImplicitTransformationFactory extends ImplicitTransformationFactory
{
  /**
   * This field is read by getTimeHandling and getTimestampHandling each time a chain is built.
   */
  private Idaa24HourSettingsEnum hour24; // 24 hour handling.

  public TsNetezzaImplicitTransformationFactory(Idaa24HourSettingsEnum hour24Handling)
  {
    super();
    this.hour24 = hour24Handling;
  }

  @Override
  public ImplicitTransformation getImplicitTransformations(Column targetColumn)
  {
    TsDatatype datatype = targetColumn.getTsDatatype();
    ImplicitTransformation retVal = null;
    switch (targetColumn.getNetworkDataType())
    {
    case NetworkDatatype.ALTCHAR:
      retVal = new StringDataCharTruncation();
      // An ALTCHAR column is space-padded only when its type is fixed-length, matching the CHAR
      // case below. A variable-length one is handled like VARCHAR.
      if (!datatype.isVariableLength())
      {
        retVal.setPredecessor(new StringDataSpacePadding());
      }
      retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
      retVal.setPredecessor(getNewStringDataEncodingConversion());

      if (convertNotNullable)
      {
        retVal.setPredecessor(new ConvertNonNullable());
      }
      break;
    case NetworkDatatype.CHAR:
      retVal = new StringDataCharTruncation();
      retVal.setPredecessor(new StringDataSpacePadding());
      retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
      retVal.setPredecessor(getNewStringDataEncodingConversion());
      if (convertNotNullable)
      {
        retVal.setPredecessor(new ConvertNonNullable());
      }
      break;
    case NetworkDatatype.VARCHAR:
      retVal = new StringDataCharTruncation();
      retVal.setPredecessor(new StringDataWhiteSpaceTruncation());
      retVal.setPredecessor(getNewStringDataEncodingConversion());
      if (convertNotNullable)
      {
        retVal.setPredecessor(new ConvertNonNullable());
      }
      break;
    case NetworkDatatype.DATETIME:
      // This is null for the INSERT_AS_24TH_HOUR and FAIL modes. If non-nullable conversion is
      // also off, the method returns null for this column.
      retVal = getTimestampHandling();
      if (convertNotNullable)
      {
        if (retVal == null)
        {
          retVal = new ConvertNonNullable();
        }
        else
        {
          retVal.setPredecessor(new ConvertNonNullable());
        }
      }
      break;
    case NetworkDatatype.TIME:
      retVal = getTimeHandling();

      if (convertNotNullable)
      {
        if (retVal == null)
        {
          retVal = new ConvertNonNullable();
        }
        else
        {
          retVal.setPredecessor(new ConvertNonNullable());
        }
      }
      break;
    default:
      // Only types not listed above reach the base factory, so its chain never applies to string,
      // DATETIME or TIME columns here.
      retVal = super.getImplicitTransformations(targetColumn);
      break;
    }
    return retVal;
  }

  private static final String HOUR_24_NECESSITY_MESSAGE = "Unknown option for 24 hour handling.";

  /**
   * CONVERT_TO_HOUR_23 maps to the 24-to-23 step and DO_NOTHING to the 24-to-00 step.
   * INSERT_AS_24TH_HOUR and FAIL give null, and any other value, including null, throws
   * NecessityException.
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
    boolean isReloadRequired = false;
    // The hour24 field is updated only when the base factory does not already report a reload for
    // this property.
    if (super.isImplicitTransformationReloadRequired(propertyDef, newValue))
    {
      isReloadRequired = true;
    }
    else if (propertyDef == TsProperties.IDAA_INTERNAL_01)
    {
      hour24 = Idaa24HourSettingsEnum.valueOf((String)newValue);
      isReloadRequired = true;
    }
    return isReloadRequired;
  }
}
