/*
 * Chooses the fast apply strategies for the running product once, at class initialization, and
 * getAllStrategies serves that single instance. Only NetezzaCDC yields strategies; the other
 * listed products throw NecessityException, and TSNEWPRODUCT or any unlisted product throws
 * AssertionError.
 */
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
     * An exception thrown during this selection fails class initialization, so any later use of
     * the class also fails instead of returning null.
     */
    private static final FastApplyStrategies FAST_APPLY_STRATIES = getDbSpecificDatatypes();
    private static FastApplyStrategies getDbSpecificDatatypes() {
        switch (TransformationServerProduct.getProduct()) {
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
            case TransformationServerProduct.TSSQL92:
                throw new NecessityException("Need to move over other product strategy logic to this framework.");
            case TransformationServerProduct.NetezzaCDC:
            	// This is the only place an instance is created, and it happens once per class
            	// load.
            	return new NetezzaFastApplyStrategies();
            default:
                throw new AssertionError();
        }
    }

    public static FastApplyStrategies getAllStrategies() {
        return FAST_APPLY_STRATIES;
    }
}
