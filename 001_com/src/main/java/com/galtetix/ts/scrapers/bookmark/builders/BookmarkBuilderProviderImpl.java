package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.TransformationServerProduct;

public class BookmarkBuilderProviderImpl {

  /**
   * Built when the class loads, so an unsupported product makes loading fail with the
   * AssertionError thrown by initialize.
   */
  private static BookmarkBuilder builder = initialize();

  static BookmarkBuilder initialize() {

    int product;
    BookmarkBuilder tempBuilder = null;
    
    product = TransformationServerProduct.getProduct();
    // Maps the product code to its source builder. Target-only and unknown codes throw, so the
    // return only follows a listed source case.
    switch (product) {
      case 13:
        tempBuilder = new Db2zBookmarkBuilder();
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
      case 4:
        tempBuilder = new MssqlBookmarkBuilder();
        break;
      case 22:
        tempBuilder = new MysqlBookmarkBuilder();
        break;
      case 21:
        tempBuilder = new PostgreSQLBookmarkBuilder();
        break;
      case 8:
        tempBuilder = new OracleRedoBookmarkBuilder();
        break;
      case 6:
        tempBuilder = new OracleTriggerBookmarkBuilder();
        break;
        
      // target only engines
      case 3:
      case 5:
      case 10:
      case 15:
      case 16:
      case 18:
      case 19:
        throw new AssertionError("The engine type" + String
            .valueOf(product) + " is a target only engine and it should not attempt to run as a source");
      
      // Reaching this case throws rather than returning a null builder.
      case -999:  // a product value that has no bookmark builder yet
        throw new AssertionError("A BookmarkBuilder implementation has to be defined for every new engine type");
      default:
        throw new AssertionError("Unknown engine type " + String.valueOf(product));
    }

    return tempBuilder;
  }

  public static BookmarkBuilder getBuilder() {
    // Re-runs initialize only while the field holds null.
    if (builder == null) {
      builder = initialize();
    }
    return builder;
  }
}
