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
   * This is built once when the class loads. A throw from getDbSpecificDatatypes surfaces as
   * ExceptionInInitializerError on first use and NoClassDefFoundError on later uses.
   */
  private static final FastApplyStrategies FAST_APPLY_STRATIES = getDbSpecificDatatypes();
  
  private static FastApplyStrategies getDbSpecificDatatypes() {
    FastApplyStrategies strats;
    switch(TransformationServerProduct.getProduct())
    {
      case -999:
        throw new AssertionError();

      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 10:
      case 11:
      case 13:
      case 16:
      case 21:
      case 22:
        // The listed codes fail with NecessityException, while any unlisted code fails with
        // AssertionError.
        throw new NecessityException("Need to move over other product strategy logic to this framework.");

      case 15:
        strats = new NetezzaFastApplyStrategies();
        break;
         
      default:
        throw new AssertionError();   
    }
   
    return strats;
  }
  
  /**
   * Every call returns the same shared instance.
   */
  public static FastApplyStrategies getAllStrategies() {
    return FAST_APPLY_STRATIES;
  }
}
