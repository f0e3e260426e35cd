package com.galtetix.ts.target.apply.transformation.sourceimage;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.SourceColumn;

/**
 * Subclassed in DataStage environments to utilize DataStage
 * specific mechanisms.
 *
 */
public class SourceImageImplicitTransformationFactory {

    /**
     * Built once when the class initializes. An unsupported product code throws from the static
     * initializer, so the class fails to load instead of exposing a null factory.
     */
    private static SourceImageImplicitTransformationFactory factory = init();

    private static SourceImageImplicitTransformationFactory init() {
        SourceImageImplicitTransformationFactory factory = null;

        // Codes 10 and 19 get the DataStage subclass and the other listed codes get this base
        // class. Any other value throws.
        final int product = TransformationServerProduct.getProduct();
        switch (product) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 13:
            case 15:
            case 16:
            case 18:
            case 21:
            case 22: {
                factory = new SourceImageImplicitTransformationFactory();
                break;
            }
            case 10:
            case 19: {
                factory = new DataStageImplicitTransformationFactory();
                break;
            }
            default: {
                throw new NecessityException(product);
            }
        }

        return factory;
    }

    public static SourceImageImplicitTransformationFactory getImplicitTransfomationFactory() {
        return factory;
    }

    /**
     * The default implementation supplies no implicit transformations.
     */
    public SourceImageImplicitTransformation getImplicitTransformations(SourceColumn sourceColumn) {
        // Callers must handle null, because the base factory never supplies a transformation.
        return null;
    }
}
