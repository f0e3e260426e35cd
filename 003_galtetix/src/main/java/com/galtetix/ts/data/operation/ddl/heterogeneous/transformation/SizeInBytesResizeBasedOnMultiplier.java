/*
 * Scales a column's byte length and character precision by one fixed factor. Both grow by the same
 * factor, so byte semantics, where they are equal, is kept: length 20 and precision 10 with
 * multiplier 3 become 60 and 30.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public class SizeInBytesResizeBasedOnMultiplier extends DdlImplicitTransformation {

    private final int multiplier;

    public SizeInBytesResizeBasedOnMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    protected void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {
        ddlEntry.length(ddlEntry.getLength() * multiplier).precision(ddlEntry.getPrecision() * multiplier);
    }

}
