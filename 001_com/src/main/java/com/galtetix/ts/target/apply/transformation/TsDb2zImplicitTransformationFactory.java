package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsPropertyDef;

/**
 * Implicit transformation factory for DB2z.
 */
public class TsDb2zImplicitTransformationFactory extends ImplicitTransformationFactory
{
  public TsDb2zImplicitTransformationFactory()
  {
    super();
  }

  @Override
  public ImplicitTransformation getImplicitTransformations(Column column)
  {
    // No DB2z-specific steps are added. The base chain is returned as is.
    return super.getImplicitTransformations(column);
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
    // No properties affect implicit transformations
    return false;
  }

  /**
   * The warning variant is used only when issueWarningOnStringDataEncodingConversion is set.
   */
  @Override
  protected StringDataEncodingConversion getNewStringDataEncodingConversion()
  {
    if (issueWarningOnStringDataEncodingConversion)
    {
      return new StringDataEncodingConversionWithWarning();
    }
    return new StringDataEncodingConversion();
  }
}
