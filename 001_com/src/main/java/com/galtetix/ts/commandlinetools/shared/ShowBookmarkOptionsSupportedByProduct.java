/*
 * Holds the one product-dependent switch for showing bookmarks, set once by a static initializer
 * from the installed product code. NO_VERBOSE_OUTPUT ends up true only for TSES when
 * TSUtils.isOS400() is true, the same result as in OptionsSupportedByProduct. TSNEWPRODUCT and
 * unknown codes throw AssertionError, which makes class initialization fail.
 */
package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.TSUtils;

public class ShowBookmarkOptionsSupportedByProduct {
	public static boolean NO_VERBOSE_OUTPUT;

	static {
		int product = TransformationServerProduct.getProduct();
		switch (product) {
		case TransformationServerProduct.TSNEWPRODUCT:
			throw new AssertionError();
		case TransformationServerProduct.TSUDB:

			NO_VERBOSE_OUTPUT = false;
			break;
		// Products are grouped differently from OptionsSupportedByProduct, but every group here
		// still sets false.
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSINFORMIX:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.TSKAFKA:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSMSSQL:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSES:


			// The only case where the result depends on the platform.
			if (TSUtils.isOS400()) {
				NO_VERBOSE_OUTPUT = true;
			} else {
				NO_VERBOSE_OUTPUT = false;
			}

			break;
		case TransformationServerProduct.TSORACLE_TRIGGER:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSSYBASE:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSORACLE_REDO:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSDB2Z:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.NetezzaDR:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSPOSTGRESQL:

			NO_VERBOSE_OUTPUT = false;
			break;
		case TransformationServerProduct.TSMYSQL:

			NO_VERBOSE_OUTPUT = false;
			break;
		default:
			// Carries the unhandled product code in the error.
			throw new AssertionError(product);
		}


	}

}
