/*
 * Picks, once per class load, the bookmark handler that matches the product reported by
 * TransformationServerProduct, and hands it out through getHandler. The static block stores the
 * result of initialize, so the chosen handler lasts for the life of the class. For a product with
 * no handler, class initialization fails instead.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.TransformationServerProduct;

/**
 * Provides a default bookmark handler for the running product.
 */
public class BookmarkHandlerProvider {

    /**
     * Set only by the static block. It stays null for NetezzaDR, so callers of getHandler receive
     * null for that product.
     */
    private static BookmarkByteHandler s_handler;


    /**
     * Prevent initialization of singleton class
     */
    private BookmarkHandlerProvider() {
        // Hide constructor
    }

    static {
        // An AssertionError thrown by initialize escapes class initialization unwrapped, and any
        // later use of this class then fails with NoClassDefFoundError.
        s_handler = initialize();
    }

    /**
     * Builds a new handler on every call and never touches s_handler, so calling it again leaves
     * the result of getHandler unchanged; synchronized only serializes concurrent calls to this
     * method.
     */
    public synchronized static BookmarkByteHandler initialize()
    {
        int product = TransformationServerProduct.getProduct();

        BookmarkByteHandler myInstance = null;

        switch (product)
        {
            // Reaching this case always throws, so every supported product needs its own case
            // below.
            case TransformationServerProduct.TSNEWPRODUCT:
            {
                throw new AssertionError("A BookmarkHandler implementation has to be defined for every new engine type");
            }
            case TransformationServerProduct.TSUDB:
            {
                // Only this product obtains its handler from a factory; every other supported case
                // constructs its handler directly.
                BookmarkByteHandler handler = Db2udbBookmarkHandlerFactory
                        .createBookmarkHandler();

                myInstance = handler;
                break;
            }
            // These target-only products reject a source-side handler request by throwing.
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.TSKAFKA:
            {
                // These are targets on the source node should never require a bookmark handler.
                throw new AssertionError("The engine type " + product + " is a target only engine and it should not attempt to run as a source");
            }
            case TransformationServerProduct.TSMSSQL:
            {
                MssqlBookmarkHandler handler = new MssqlBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSORACLE_TRIGGER:
            {
                OracleTriggerBookmarkHandler handler = new OracleTriggerBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSSYBASE:
            {
                SybaseBookmarkHandler handler = new SybaseBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSORACLE_REDO:
            {
                OracleRedoBookmarkHandler handler = new OracleRedoBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSINFORMIX:
            {
                InformixBookmarkHandler handler = new InformixBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSDB2Z:
            {
                BookmarkByteHandler handler = new Db2zBookmarkHandler();

                myInstance = handler;
                break;
            }
            // Returns null instead of throwing, unlike the target-only cases above.
            case TransformationServerProduct.NetezzaDR:
            {
                myInstance = null;
                break;
            }
            case TransformationServerProduct.TSPOSTGRESQL:
            {
                PostgreSQLBookmarkHandler handler = new PostgreSQLBookmarkHandler();

                myInstance = handler;
                break;
            }
            case TransformationServerProduct.TSMYSQL:
            {
                MysqlBookmarkHandler handler = new MysqlBookmarkHandler();

                myInstance = handler;
                break;
            }

            // Any product value without a case of its own throws here.
            default:
            {
                throw new AssertionError("Unknown engine type " + product);
            }
        }
        return myInstance;
    }

    /**
     * This static method returns an instance of BookmarkHandler for
     * the running product
     * @return a bookmark handler for the running product.
     */
    public static BookmarkByteHandler getHandler()
    {
        // Returns the handler chosen at class load, which is null for NetezzaDR.
        return s_handler;
    }

}
