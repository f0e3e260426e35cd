package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.TransformationServerProduct;

public class BookmarkBuilderProviderImpl {
	private static BookmarkBuilder builder = null;
    static {
        builder = initialize();
    }
    
    static BookmarkBuilder initialize() {
        BookmarkBuilder tempBuilder = null;
        int product = TransformationServerProduct.getProduct();
        // Each source product code maps to its engine builder. The listed target-only codes, the
        // placeholder code and any unknown code are rejected.
        switch (product) {            
            case 8:
                tempBuilder = new OracleRedoBookmarkBuilder();
                break;
            case 6:
                tempBuilder = new OracleTriggerBookmarkBuilder();
                break;
            case 4:
                tempBuilder = new MssqlBookmarkBuilder();
                break;
            case 1:
                tempBuilder = Db2udbBookmarkBuilderFactory.createBookmarkBuilder();
                break;
            case 7:
                tempBuilder = new SybaseBookmarkBuilder();
                break;
            case 11:
                tempBuilder = new InformixBookmarkBuilder();
                break;
            case 3:
            case 5:
            case 10:
            case 15:
            case 16:
            case 18:
            case 19:
                throw new AssertionError("The engine type" + product + " is a target only engine and it should not attempt to run as a source");            
            case -999:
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
        // Every branch of initialize either assigns a builder or throws, so this fallback runs
        // only if builder was left null.
        if (builder == null) {
            builder = initialize();
        }
        return builder;
    }
    
}
