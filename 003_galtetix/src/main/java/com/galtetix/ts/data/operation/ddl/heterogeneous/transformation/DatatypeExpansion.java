/*
 * Switches a column to a larger data type when its length exceeds what its current type allows. If
 * the rule given at construction can expand the type, the column takes the expanded type's SQL
 * name as its native type and that type's network datatype. Length and precision are left as they
 * are, for later steps of the chain such as TruncateToMaxLength.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.datatype.DataTypeExpansionRule;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;

import java.util.List;

public class DatatypeExpansion extends DdlImplicitTransformation {

    private final DataTypeExpansionRule expansionRule;

    public DatatypeExpansion(DataTypeExpansionRule expansionRule) {
        this.expansionRule = expansionRule;
    }

    @Override
    protected void doTransform(DdlColumnMetaInfo ddlEntry, List<LocalizableString> warnings)
            throws ImplicitTransformationException {

        TsDatatype tsDatatype = ddlEntry.getTsDatatype();

        // A length equal to the maximum, or a type the rule cannot expand, leaves the column
        // unchanged.
        if (ddlEntry.getLength() > tsDatatype.getMaxLength()) {
            if (expansionRule.canExpand(tsDatatype)) {
                TsDatatype expandedTsDatatype = expansionRule.getExpandedTsDatatype(tsDatatype);
                int networkDatatype = expandedTsDatatype.getNetworkDatatype(MbcsAutoMapping.ON,
                        MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
                ddlEntry.networkDatatype(networkDatatype).nativeType(expandedTsDatatype.getNameForSqlStatement());
            }
        }
    }

}
