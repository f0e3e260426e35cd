package com.galtetix.ts.target.apply.transformation.sourceimage;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.primitive.SourceColumn;

/**
 * Implicit transformation factory used for the DataStage products.
 */
public class DataStageImplicitTransformationFactory extends SourceImageImplicitTransformationFactory {

    /**
     * String columns are padded with white space up to their declared character length.
     */
    @Override
    public SourceImageImplicitTransformation getImplicitTransformations(SourceColumn sourceColumn) {
        SourceImageImplicitTransformation implicitTransformation = null;
        // Only network data type 6 gets a transformation; every other type returns null, meaning
        // the column is left as it is.
        switch (sourceColumn.getNetworkDataType()) {
        case NetworkDatatype.CHAR: {
                implicitTransformation = new SourceImageStringDataSpacePaddingCharSemantics();
            }
            break;
        default:
        }
        return implicitTransformation;
    }
}
