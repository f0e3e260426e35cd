package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsPropertyDef;

/**
 * MySQL-specific transformation factory.
 */
public class TsMysqlImplicitTransformationFactory extends ImplicitTransformationFactory
{
  public TsMysqlImplicitTransformationFactory()
  {
    super();
  }

  @Override
  public ImplicitTransformation getImplicitTransformations(Column column)
  {
    // No MySQL-specific steps are added. The base chain from the superclass is returned unchanged,
    // and the reload check below never reports a change.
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
}
