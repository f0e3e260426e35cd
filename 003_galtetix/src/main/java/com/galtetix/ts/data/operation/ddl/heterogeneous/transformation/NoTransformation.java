/*
 * Chain step for columns that need no adjustment: doTransform leaves the column and the warnings
 * untouched, so transform only runs any predecessors.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public class NoTransformation extends DdlImplicitTransformation {

    @Override
    protected void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {
        // Nothing to do
    }

}
