package com.galtetix.ts.scrapers.bookmark;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Base class for upgrading outdated bookmarks to the current format.
 * 
 */
public class BookmarkUpgrade {
  /**
   * Process-wide cache; the first call to getInstance fixes the object.
   */
  private static BookmarkUpgrade instance = null;

  // Protected to avoid instantiation
  protected BookmarkUpgrade() {
  }

  public static BookmarkUpgrade getInstance() {
    if (instance != null)
      return instance;

    BookmarkUpgrade tempBookmarkUpgrade;
    int product = TransformationServerProduct.getProduct();
    // Only product 1 gets its own upgrade class. Every other listed product uses this class, whose
    // check does nothing. Unlisted codes fail with an AssertionError.
    switch (product) {
      case TransformationServerProduct.TSNEWPRODUCT:
        throw new AssertionError("A BookmarkHeader implementation has to be defined for every new engine type");

      case TransformationServerProduct.TSUDB:
        tempBookmarkUpgrade = new Db2udbBookmarkUpgrade();
        break;

      case TransformationServerProduct.TSPB:
      case TransformationServerProduct.TSTERADATA:
      case TransformationServerProduct.TSMSSQL:
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSORACLE_TRIGGER:
      case TransformationServerProduct.TSSYBASE:
      case TransformationServerProduct.TSORACLE_REDO:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.TSINFORMIX:
      case TransformationServerProduct.TSDB2Z:
      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.TSSQL92:
      case TransformationServerProduct.NetezzaDR:
      case TransformationServerProduct.TSKAFKA:
      case TransformationServerProduct.TSPOSTGRESQL:
      case TransformationServerProduct.TSMYSQL:
        tempBookmarkUpgrade = new BookmarkUpgrade();
        break;

      default:
        throw new AssertionError("Unknown engine type " + product);
    }

    instance = tempBookmarkUpgrade;
    return instance;
  }

  /**
   * This function would ideally run a method to check whether the bookmarks
   * stored in metadata are in a format supported by current transformation
   * server version. By default, this framework assumes that bookmark formats
   * are in sync with Transformation server code changes.
   * 
   * @throws EnvironmentUserException
   */
  public void checkAndUpgradeBookmarks() throws EnvironmentUserException {
    // nothing to do
  }

}
