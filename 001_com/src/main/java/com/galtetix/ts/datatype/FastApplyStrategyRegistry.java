/*
 * The strategy set is chosen once, while the class initializes, by switching on
 * TransformationServerProduct.getProduct(), and getAllStrategies returns that same instance on
 * every call. The other listed products throw NecessityException, and the new-product or an
 * unlisted code throws AssertionError. Either failure aborts class initialization, so the first
 * access throws and later accesses fail with NoClassDefFoundError.
 */
package com.galtetix.ts.datatype;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.target.apply.FastApplyStrategies;
import com.galtetix.ts.target.apply.NetezzaFastApplyStrategies;

/**
 * Selects the Fast Apply strategies for the current product.
 * Only the Netezza product has strategies in this framework.
 */
public final class FastApplyStrategyRegistry {
  
  /**
   * The product is read at initialization, so a product set after this class is first touched is
   * not seen.
   */
  private static final FastApplyStrategies FAST_APPLY_STRATIES = getDbSpecificDatatypes();
  
  private static FastApplyStrategies getDbSpecificDatatypes() {
    FastApplyStrategies strats;
    switch(TransformationServerProduct.getProduct())
    {
      case TransformationServerProduct.TSNEWPRODUCT:
        throw new AssertionError();

      case TransformationServerProduct.TSUDB:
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
      case TransformationServerProduct.TSSQL92:
      case TransformationServerProduct.TSPOSTGRESQL:
      case TransformationServerProduct.TSMYSQL:
        throw new NecessityException("Need to move over other product strategy logic to this framework.");

      // Only NetezzaCDC reaches the break, so strats is always assigned when the return runs.
      case TransformationServerProduct.NetezzaCDC:
        strats = new NetezzaFastApplyStrategies();
        break;
         
      default:
        throw new AssertionError();   
    }
   
    return strats;
  }
  
  public static FastApplyStrategies getAllStrategies() {
    return FAST_APPLY_STRATIES;
  }
}
