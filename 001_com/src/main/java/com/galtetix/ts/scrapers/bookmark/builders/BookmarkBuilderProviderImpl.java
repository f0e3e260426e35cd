/*
 * Picks the one bookmark builder for the running engine. The engine code from
 * TransformationServerProduct decides which concrete builder is created, and the result is cached
 * in a static field that getBuilder hands out. The field is filled once when the class loads, and
 * getBuilder calls initialize again only if the field is still null.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.TransformationServerProduct;

public class BookmarkBuilderProviderImpl {

  /**
   * Filled during class loading, so an AssertionError from initialize surfaces there, wrapped in
   * an ExceptionInInitializerError, rather than at the first getBuilder call.
   */
  private static BookmarkBuilder builder = initialize();

  /**
   * For target-only, placeholder or unrecognised engine codes this throws AssertionError instead
   * of returning, so those engines never get a builder.
   */
  static BookmarkBuilder initialize() {

    int product;
    BookmarkBuilder tempBuilder = null;
    
    product = TransformationServerProduct.getProduct();
    switch (product) {
      case TransformationServerProduct.TSDB2Z:
        tempBuilder = new Db2zBookmarkBuilder();
        break;
      case TransformationServerProduct.TSUDB:
        // This is the only engine whose builder comes from a factory instead of being constructed
        // directly here.
        tempBuilder = Db2udbBookmarkBuilderFactory.createBookmarkBuilder();
        break;
      case TransformationServerProduct.TSSYBASE:
        tempBuilder = new SybaseBookmarkBuilder();
        break;
      case TransformationServerProduct.TSINFORMIX:
        tempBuilder = new InformixBookmarkBuilder();
        break;
      case TransformationServerProduct.TSMSSQL:
        tempBuilder = new MssqlBookmarkBuilder();
        break;
      case TransformationServerProduct.TSMYSQL:
        tempBuilder = new MysqlBookmarkBuilder();
        break;
      case TransformationServerProduct.TSPOSTGRESQL:
        tempBuilder = new PostgreSQLBookmarkBuilder();
        break;
      case TransformationServerProduct.TSORACLE_REDO:
        tempBuilder = new OracleRedoBookmarkBuilder();
        break;
      case TransformationServerProduct.TSORACLE_TRIGGER:
        tempBuilder = new OracleTriggerBookmarkBuilder();
        break;
        
      // target only engines
      case TransformationServerProduct.TSTERADATA:
      // These codes share the single throw below through case fall-through, so adding another
      // target-only engine needs only one more case label.
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.TSSQL92:
      case TransformationServerProduct.NetezzaDR:
      case TransformationServerProduct.TSKAFKA:
        throw new AssertionError("The engine type" + String
            .valueOf(product) + " is a target only engine and it should not attempt to run as a source");
      
      case TransformationServerProduct.TSNEWPRODUCT:  // a product value that has no bookmark builder yet
        throw new AssertionError("A BookmarkBuilder implementation has to be defined for every new engine type");
      default:
        throw new AssertionError("Unknown engine type " + String.valueOf(product));
    }

    return tempBuilder;
  }

  public static BookmarkBuilder getBuilder() {
    if (builder == null) {
      builder = initialize();
    }
    return builder;
  }
}
