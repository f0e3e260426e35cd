package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.TransformationServerProduct;

/**
 * Creates the row meta info type used by the current product
 *
 */
public class RowMetaInfoBuilder
  {
	private RowMetaInfoBuilder()
	  {
	  }

	/**
	 * Read once when the class loads, so a later change of product is not seen.
	 */
	private final static int product = TransformationServerProduct.getProduct();

	/**
	 * The only way to create row meta info outside this package, because both constructors are
	 * package-private. Unlisted product codes, including -999, throw AssertionError.
	 */
	public static RowMetaInfo getNewRowMetaInfo()
	  {
		RowMetaInfo metaInfo = null;
		switch (product)
		  {
			case -999:
				throw new AssertionError("Please specify which type of RowMetaInfo this product uses");
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 10:
			case 11:
			case 15:
			case 16:
			case 18:
			case 19:
				metaInfo = new RowMetaInfo();
				break;
			case 6:
			case 8:
				metaInfo = new OracleRowMetaInfo();
				break;
			default:
				throw new AssertionError("Please specify which type of RowMetaInfo this product uses");
		  }
		return metaInfo;
	  }
  }
