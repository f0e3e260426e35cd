/*
 * Picks the implicit-transformation factory for the running product once, when the class is
 * initialized, and gives that single instance to every caller of the static getter. Most product
 * codes get this base class, whose lookup returns null for every column. TSDS and TSKAFKA get
 * DataStageImplicitTransformationFactory instead, and any other code makes class initialization
 * fail.
 */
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
     * Assigned during static initialization. An exception thrown by init() reaches the first user
     * of the class as an ExceptionInInitializerError, and the class then cannot be used.
     */
    private static SourceImageImplicitTransformationFactory factory = init();

    private static SourceImageImplicitTransformationFactory init() {
        SourceImageImplicitTransformationFactory factory = null;

        final int product = TransformationServerProduct.getProduct();
        switch (product) {
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSPOSTGRESQL:
            case TransformationServerProduct.TSMYSQL: {
                factory = new SourceImageImplicitTransformationFactory();
                break;
            }
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA: {
                factory = new DataStageImplicitTransformationFactory();
                break;
            }
            // Unknown product codes are rejected here instead of falling back to the base factory.
            default: {
                throw new NecessityException(product);
            }
        }

        return factory;
    }

    /**
     * Returns the instance built at class load. It is never null, because init() either assigns a
     * factory or throws.
     */
    public static SourceImageImplicitTransformationFactory getImplicitTransfomationFactory() {
        return factory;
    }

    /**
     * The default implementation supplies no implicit transformations.
     */
    public SourceImageImplicitTransformation getImplicitTransformations(SourceColumn sourceColumn) {
        return null;
    }
}
