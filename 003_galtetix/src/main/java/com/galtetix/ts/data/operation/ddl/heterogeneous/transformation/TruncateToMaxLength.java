/*
 * Caps a column's length at its data type's maximum and adjusts precision to match.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public class TruncateToMaxLength extends DdlImplicitTransformation {

    @Override
    protected void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {

        TsDatatype tsDatatype = ddlEntry.getTsDatatype();

        int maxLength = tsDatatype.getMaxLength();
        int length = ddlEntry.getLength();

        if (length > maxLength) {
            // Under byte semantics, both values are set to the maximum, which keeps length equal
            // to precision.
            if (isByteSemantics(ddlEntry)) {
                ddlEntry.length(maxLength).precision(maxLength);
            } else {
                int precision = ddlEntry.getPrecision();
                // Under character semantics, the integer bytes-per-character ratio is kept. Length
                // 12000, precision 3000 and maximum 8000 give coefficient 4 and precision 2000.
                int coefficient = length / precision;
                ddlEntry.length(maxLength).precision(maxLength / coefficient);
            }
        }
    }

}
