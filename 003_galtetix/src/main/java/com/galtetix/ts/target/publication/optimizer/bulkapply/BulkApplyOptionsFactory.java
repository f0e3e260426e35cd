/*
 * Chooses bulk-apply options by the product code the running server reports. Only NetezzaCDC looks
 * up options for the given subscription and table; each other listed product gets a default
 * BulkApplyOptions built here, and TSNEWPRODUCT or any unlisted code ends in an AssertionError.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.apply.netezza.fastload.BulkApplyOptions;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaBulkApplyOptionsContainer;

public class BulkApplyOptionsFactory {

  public static BulkApplyOptions getBulkApplyOptions(String subName, String tableName) {
    // Product codes as returned by TransformationServerProduct.getProduct()
    switch (TransformationServerProduct.getProduct()) {
      case TransformationServerProduct.TSNEWPRODUCT : {
        // This product is treated as impossible here rather than being given default options.
        throw new AssertionError();
      }
      case TransformationServerProduct.TSUDB :
      case TransformationServerProduct.TSPB :
      case TransformationServerProduct.TSTERADATA :
      case TransformationServerProduct.TSMSSQL :
      case TransformationServerProduct.TSES :
      case TransformationServerProduct.TSORACLE_TRIGGER :
      case TransformationServerProduct.TSSYBASE :
      case TransformationServerProduct.TSORACLE_REDO :
      case TransformationServerProduct.TSDS :
      case TransformationServerProduct.TSINFORMIX :
      case TransformationServerProduct.TSSQL92 :
      case TransformationServerProduct.NetezzaDR :
      case TransformationServerProduct.TSKAFKA : {
        return new BulkApplyOptions();
      }
      // Only this branch uses subName and tableName; every other branch ignores both.
      case TransformationServerProduct.NetezzaCDC : {
        return NetezzaBulkApplyOptionsContainer.getBulkApplyOptions(subName, tableName);
      }
      default :
        throw new AssertionError();
    }
  }
}
