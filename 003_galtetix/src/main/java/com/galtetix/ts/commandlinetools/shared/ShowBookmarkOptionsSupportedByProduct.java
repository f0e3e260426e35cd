/*
 * Sets one product-dependent flag, NO_VERBOSE_OUTPUT, once in a static initializer from
 * TransformationServerProduct.getProduct(). The flag is true only for TSES when TSUtils.isOS400()
 * returns true, and false for every other listed product. TSNEWPRODUCT or any unlisted value
 * throws AssertionError, which fails class initialization, so later uses of the class throw
 * NoClassDefFoundError.
 */
package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.TSUtils;

public class ShowBookmarkOptionsSupportedByProduct {

    public static boolean NO_VERBOSE_OUTPUT;

    static {
        int product = TransformationServerProduct.getProduct();
        switch (product) {
            case TransformationServerProduct.TSES:
                // Required for IBMi
                if (TSUtils.isOS400()) {
                    NO_VERBOSE_OUTPUT = true;
                } else {
                    NO_VERBOSE_OUTPUT = false;
                }
                break;
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
                NO_VERBOSE_OUTPUT = false;
                break;
            // Rejected like an unknown value, but without the product number in the message.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError();
            default:
                // The product value becomes the error's detail message.
                throw new AssertionError(product);
        }
    }
}
