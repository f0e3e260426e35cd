/*
 * Serves PostgreSQL targets with exactly the base factory's chains and reports that no property
 * change ever needs a reload.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsPropertyDef;

public class TsPostgreSQLImplicitTransformationFactory extends ImplicitTransformationFactory{

    @Override
    public ImplicitTransformation getImplicitTransformations(Column column) {
        return super.getImplicitTransformations(column);
    }

	/**
	 * Returns false even for properties the base factory would react to.
	 */
	@Override
	public boolean isImplicitTransformationReloadRequired(TsPropertyDef propertyDef, Object newValue) {
		return false;
	}
}
