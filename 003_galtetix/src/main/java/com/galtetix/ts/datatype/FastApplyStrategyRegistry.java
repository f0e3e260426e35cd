package com.galtetix.ts.datatype;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.target.apply.FastApplyStrategies;
import com.galtetix.ts.target.apply.NetezzaFastApplyStrategies;

/*
 * Registry of fast apply strategies for the current product.
 * Only the Netezza strategies are registered here; other products are rejected.
 */
public final class FastApplyStrategyRegistry {
    /**
     * This is built when the class loads. An exception thrown here becomes
     * ExceptionInInitializerError, and every later access fails, so the class is unusable for any
     * product but 15.
     */
    private static final FastApplyStrategies FAST_APPLY_STRATIES = getDbSpecificDatatypes();
    private static FastApplyStrategies getDbSpecificDatatypes() {
        switch (TransformationServerProduct.getProduct()) {
            // Product -999 and any unlisted code throw AssertionError. The listed codes throw
            // NecessityException instead.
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
            case 16:
                throw new NecessityException("Need to move over other product strategy logic to this framework.");
            case 15: // Netezza
            	// One instance is shared by every caller of getAllStrategies.
            	return new NetezzaFastApplyStrategies();
            default:
                throw new AssertionError();
        }
    }

    public static FastApplyStrategies getAllStrategies() {
        return FAST_APPLY_STRATIES;
    }
}
