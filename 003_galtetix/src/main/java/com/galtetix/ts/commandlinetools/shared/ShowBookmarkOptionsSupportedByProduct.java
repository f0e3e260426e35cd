package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.TSUtils;

public class ShowBookmarkOptionsSupportedByProduct {

    public static boolean NO_VERBOSE_OUTPUT;

    static {
        int product = TransformationServerProduct.getProduct();
        // Product codes must match OptionsSupportedByProduct. -999 or an unlisted code throws
        // AssertionError at class load, leaving the class unusable.
        switch (product) {
            case 5:
                // Required for IBMi
                if (TSUtils.isOS400()) {
                    NO_VERBOSE_OUTPUT = true;
                } else {
                    NO_VERBOSE_OUTPUT = false;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 18:
            case 19:
                NO_VERBOSE_OUTPUT = false;
                break;
            case -999:
                throw new AssertionError();
            default:
                throw new AssertionError(product);
        }
    }
}
