package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.TransformationServerProduct;

/**
 * This class is a factory for getting the appropriate LogRetention implementation based on the product.
 */
public class LogRetentionFactory
{
    /**
     * Created once during class initialization. If the product value has no source implementation,
     * the AssertionError surfaces as ExceptionInInitializerError on first use and as
     * NoClassDefFoundError afterwards.
     */
    private static final LogRetention logRetention = createLogRetention();
    
    private LogRetentionFactory()
    {
        super();
    }
    
    private static LogRetention createLogRetention()
    {
        // Every case either assigns an implementation or throws, so null is never returned.
        LogRetention logRetention = null;
        int product = TransformationServerProduct.getProduct();
        switch (product)
        {
        case -999:
            throw new AssertionError(product);
        case 2:
        case 6:
            logRetention = new GenericLogRetention();
            break;
        case 1:
            logRetention = new UdbLogRetention();
            break;
        case 3:
        case 5:
        case 10:
        case 15:
        case 16:
        case 19:
            throw new AssertionError("Target only: "+product);
        case 4:
            logRetention = new MssqlLogRetention();
            break;
        case 11:
            logRetention = new InformixLogRetention();
            break;
        case 8:
            logRetention = new OracleRedoLogRetention();
            break;
        case 7:
            logRetention = new SybaseLogRetention();
            break;
        case 18:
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
