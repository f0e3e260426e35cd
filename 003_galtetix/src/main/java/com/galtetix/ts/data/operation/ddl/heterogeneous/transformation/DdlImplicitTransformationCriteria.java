/*
 * Immutable holder of the settings that choose how character column sizes are adjusted. When
 * isDdlCodePageAdjustmentChanged is true, the factory resizes by the fixed multiplier from
 * getDdlCodePageAdjustment; otherwise it resizes based on the destination charset.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous.transformation;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

public class DdlImplicitTransformationCriteria {

    private final int ddlCodePageAdjustment;
    private final boolean isDdlCodePageAdjustmentChanged;
    private final CharsetCharacteristics destinationCharset;

    public DdlImplicitTransformationCriteria(int ddlCodePageAdjustment, boolean isDdlCodePageAdjustmentChanged,
            CharsetCharacteristics destinationCharset) {
        this.ddlCodePageAdjustment = ddlCodePageAdjustment;
        this.isDdlCodePageAdjustmentChanged = isDdlCodePageAdjustmentChanged;
        this.destinationCharset = destinationCharset;
    }

    public int getDdlCodePageAdjustment() {
        return ddlCodePageAdjustment;
    }

    public boolean isDdlCodePageAdjustmentChanged() {
        return isDdlCodePageAdjustmentChanged;
    }

    public CharsetCharacteristics getDestinationCharset() {
        return destinationCharset;
    }

}
