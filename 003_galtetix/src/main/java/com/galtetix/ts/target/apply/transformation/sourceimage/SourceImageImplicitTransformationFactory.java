package com.galtetix.ts.target.apply.transformation.sourceimage;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.SourceColumn;

/**
 * Implicit Transformations have to be carried out without given meta data from
 * source. Hereby only source image is considered which is a transformation
 * server internal representation of the source data. The factory chosen for the
 * current product creates concrete implicit transformations
 * ({@link SourceImageImplicitTransformation}) per source column.
 */
public class SourceImageImplicitTransformationFactory {

    /**
     * Chosen once, when the class is loaded, from the running product. An unlisted product code
     * throws NecessityException and fails class initialization.
     */
    private static SourceImageImplicitTransformationFactory factory = init();

    private static SourceImageImplicitTransformationFactory init() {
        SourceImageImplicitTransformationFactory factory = null;
        int product = TransformationServerProduct.getProduct();
        switch (product) {
        case TransformationServerProduct.TSUDB:
        case TransformationServerProduct.TSTERADATA:
        case TransformationServerProduct.TSMSSQL:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSSYBASE:
        case TransformationServerProduct.TSORACLE_REDO:
        case TransformationServerProduct.TSINFORMIX:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.NetezzaDR:
            factory = new SourceImageImplicitTransformationFactory();
            break;
        // Only these two product codes get padding; the codes above get the base factory, which
        // never returns a transformation.
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSKAFKA:
            factory = new DataStageImplicitTransformationFactory();
            break;
        default:
            throw new NecessityException(product);
        }
        return factory;
    }

    public static SourceImageImplicitTransformationFactory getImplicitTransfomationFactory() {
        return factory;
    }

    /**
     * Base behaviour: no implicit transformation for any column, so callers must handle null.
     */
    public SourceImageImplicitTransformation getImplicitTransformations(SourceColumn sourceColumn) {
        return null;
    }
}
