/*
 * Chooses the one BookmarkByteHandler the process uses from the product code reported by
 * TransformationServerProduct, and keeps it in a static field that getHandler returns. The choice
 * runs once when the class is initialized and again on each explicit call to initialize, which
 * replaces the stored handler. Target-only, placeholder and unrecognized product codes raise
 * AssertionError instead of picking a handler.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.TransformationServerProduct;

/**
 * The <code>BookmarkHandlerProvider</code> returns a concrete implementation of
 * the byte handler class used to perform general bookmark handling tasks
 */
public class BookmarkHandlerProvider {

    private static BookmarkByteHandler s_handler = null;

    static {

        // An AssertionError thrown here during class initialization reaches the first caller as
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        initialize();
    }

    private BookmarkHandlerProvider() {}

    public static synchronized void initialize() {

        int product = TransformationServerProduct.getProduct();
        switch (product) {
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError(
                    "A BookmarkHandler implementation has to be defined for every new engine type");
        case TransformationServerProduct.TSTERADATA:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.TSKAFKA:
            throw new AssertionError(
                    "The engine type" + String.valueOf(product)
                            + " is a target only engine and it should not attempt to run as a source");
        case TransformationServerProduct.TSINFORMIX:
            InformixBookmarkHandler infrdBMHandler = new InformixBookmarkHandler();
            s_handler = infrdBMHandler;
            break;
        case TransformationServerProduct.TSMSSQL:
            MssqlBookmarkHandler mssqlBMHandler = new MssqlBookmarkHandler();
            s_handler = mssqlBMHandler;
            break;
        case TransformationServerProduct.TSSYBASE:
            SybaseBookmarkHandler sybaseBMHandler = new SybaseBookmarkHandler();
            s_handler = sybaseBMHandler;
            break;
        case TransformationServerProduct.TSORACLE_TRIGGER:
            OracleTriggerBookmarkHandler otriggerBMHandler = new OracleTriggerBookmarkHandler();
            s_handler = otriggerBMHandler;
            break;
        case TransformationServerProduct.TSORACLE_REDO:
            OracleRedoBookmarkHandler oredoBMHandler = new OracleRedoBookmarkHandler();
            s_handler = oredoBMHandler;
            break;
        case TransformationServerProduct.TSUDB:
            // UDB gets its handler from the factory, which builds Db2PureScaleBookmarkHandler.
            BookmarkByteHandler ibmBMHandler = Db2udbBookmarkHandlerFactory.createBookmarkHandler();
            s_handler = ibmBMHandler;
            break;
        case TransformationServerProduct.NetezzaDR:
            // This product gets no handler, so getHandler returns null and callers must expect
            // that.
            s_handler = null;
            break;
        default:
            throw new AssertionError(
                    "Unknown engine type " + String.valueOf(product));
        }
    }

    /**
     * Returns whatever the last initialize call stored, without taking the lock.
     */
    public static BookmarkByteHandler getHandler() {

        return s_handler;
    }
}
