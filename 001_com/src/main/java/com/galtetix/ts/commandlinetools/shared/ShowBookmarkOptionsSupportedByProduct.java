package com.galtetix.ts.commandlinetools.shared;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.util.TSUtils;

/**
 * Same product codes as OptionsSupportedByProduct; an unknown code makes class initialization
 * fail.
 */
public class ShowBookmarkOptionsSupportedByProduct {
	public static boolean NO_VERBOSE_OUTPUT;

	static {
		int product = TransformationServerProduct.getProduct();
		switch (product) {
		case -999:
			throw new AssertionError();
		case 1:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 2:
		case 11:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 3:
		case 10:
		case 16:
		case 19:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 4:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 5:


			// NO_VERBOSE_OUTPUT is true only for product 5 running on OS/400.
			if (TSUtils.isOS400()) {
				NO_VERBOSE_OUTPUT = true;
			} else {
				NO_VERBOSE_OUTPUT = false;
			}

			break;
		case 6:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 7:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 8:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 13:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 15:
		case 18:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 21:

			NO_VERBOSE_OUTPUT = false;
			break;
		case 22:

			NO_VERBOSE_OUTPUT = false;
			break;
		default:
			throw new AssertionError(product);
		}


	}

}
