/*
 * Chooses a BookmarkBuilder from the product reported by TransformationServerProduct and caches it
 * in a static field during class initialization. Each source engine gets its own builder class,
 * and DB2 UDB is built through its factory. Target-only engine types, the new-product placeholder
 * and unknown values throw AssertionError. Because that happens inside the static initializer,
 * class initialization fails, and no builder is ever returned for those products.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.TransformationServerProduct;

public class BookmarkBuilderProviderImpl {
	/**
	 * Shared by every caller; it is set once by the static block and reused by getBuilder.
	 */
	private static BookmarkBuilder builder = null;
    static {
        builder = initialize();
    }
    
    static BookmarkBuilder initialize() {
        BookmarkBuilder tempBuilder = null;
        int product = TransformationServerProduct.getProduct();
        // The product value is read once here, so a later change to it does not switch the cached
        // builder.
        switch (product) {            
            case TransformationServerProduct.TSORACLE_REDO:
                tempBuilder = new OracleRedoBookmarkBuilder();
                break;
            case TransformationServerProduct.TSORACLE_TRIGGER:
                tempBuilder = new OracleTriggerBookmarkBuilder();
                break;
            case TransformationServerProduct.TSMSSQL:
                tempBuilder = new MssqlBookmarkBuilder();
                break;
            case TransformationServerProduct.TSUDB:
                tempBuilder = Db2udbBookmarkBuilderFactory.createBookmarkBuilder();
                break;
            case TransformationServerProduct.TSSYBASE:
                tempBuilder = new SybaseBookmarkBuilder();
                break;
            case TransformationServerProduct.TSINFORMIX:
                tempBuilder = new InformixBookmarkBuilder();
                break;
            // All of these labels fall through to one AssertionError naming the numeric engine
            // type.
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                throw new AssertionError("The engine type" + product + " is a target only engine and it should not attempt to run as a source");            
            case TransformationServerProduct.TSNEWPRODUCT:
            	throw new AssertionError("A BookmarkBuilder implementation has to be defined for every new engine type");            
                
            default:
                throw new AssertionError("Unknown engine type " + product);                
        }
        return tempBuilder;
    }
    
    /**
     * This returns static instance of BookmarkBuilder that was initialized
     * for this engine type.
     * 
     * @return implementation of BookmarkBuilder for this engine type
     */
    public static BookmarkBuilder getBuilder() {
        // The static block normally sets builder already; this check re-runs initialize only while
        // it is still null.
        if (builder == null) {
            builder = initialize();
        }
        return builder;
    }
    
}
