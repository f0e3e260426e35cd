/*
 * Picks one LogRetention for the running product, once: the static field is filled at class load
 * by createLogRetention, and getLogRetention hands the same instance to every caller.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.TransformationServerProduct;

/**
 * This class is a factory for getting the appropriate LogRetention implementation based on the product.
 */
public class LogRetentionFactory
{
    /**
     * Because this runs during class initialization, an AssertionError from createLogRetention
     * surfaces as ExceptionInInitializerError on first use of the class, and later uses fail with
     * NoClassDefFoundError.
     */
    private static final LogRetention logRetention = createLogRetention();
    
    private LogRetentionFactory()
    {
        super();
    }
    
    private static LogRetention createLogRetention()
    {
        LogRetention logRetention = null;
        // The product is read only here, so a change of product after class load is not seen.
        int product = TransformationServerProduct.getProduct();
        switch (product)
        {
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError(product);
        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSORACLE_TRIGGER:
            logRetention = new GenericLogRetention();
            break;
        case TransformationServerProduct.TSUDB:
            logRetention = new UdbLogRetention();
            break;
        // Products in this group are handled as target only, so reaching them is an assertion
        // failure rather than a null result.
        case TransformationServerProduct.TSTERADATA:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.TSKAFKA:
            throw new AssertionError("Target only: "+product);
        case TransformationServerProduct.TSMSSQL:
            logRetention = new MssqlLogRetention();
            break;
        case TransformationServerProduct.TSINFORMIX:
            logRetention = new InformixLogRetention();
            break;
        case TransformationServerProduct.TSORACLE_REDO:
            logRetention = new OracleRedoLogRetention();
            break;
        case TransformationServerProduct.TSSYBASE:
            logRetention = new SybaseLogRetention();
            break;
        case TransformationServerProduct.NetezzaDR:
            throw new AssertionError("Not applicable.");
        default:
            throw new AssertionError(product);
        }

        return logRetention;
    }
    
    public static final LogRetention getLogRetention()
    {
        return logRetention;
    }

}
