package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaBulkApplyOptionsContainer;

public class BulkApplyOptionsFactory {

  /**
   * Code 15 uses options looked up by subscription and table name. The listed codes get default
   * options, and any other code, including -999, throws AssertionError.
   */
  public static BulkApplyOptions getBulkApplyOptions(String subName, String tableName) {
    // Product codes as returned by TransformationServerProduct.getProduct()
    switch (TransformationServerProduct.getProduct()) {
      case -999 : {
        throw new AssertionError();
      }
      case 1 :
      case 2 :
      case 3 :
      case 4 :
      case 5 :
      case 6 :
      case 7 :
      case 8 :
      case 10 :
      case 11 :
      case 16 :
      case 18 :
      case 19 : {
        return new BulkApplyOptions();
      }
      case 15 : {
        return NetezzaBulkApplyOptionsContainer.getBulkApplyOptions(subName, tableName);
      }
      default :
        throw new AssertionError();
    }
  }
}
