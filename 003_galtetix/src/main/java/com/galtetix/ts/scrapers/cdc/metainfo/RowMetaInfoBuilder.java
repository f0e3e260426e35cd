/*
 * Chooses which RowMetaInfo class to create from a product code read once when the class loads.
 * The Oracle trigger and redo products get OracleRowMetaInfo, and the other listed products get a
 * plain RowMetaInfo.
 */
package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.TransformationServerProduct;

/**
 * Creates the row meta info type used by the current product
 *
 */
public class RowMetaInfoBuilder
  {
	/**
	 * Private, so the class is used only through its static method.
	 */
	private RowMetaInfoBuilder()
	  {
	  }

	private final static int product = TransformationServerProduct.getProduct();

	public static RowMetaInfo getNewRowMetaInfo()
	  {
		RowMetaInfo metaInfo = null;
		switch (product)
		  {
			// A product with no case here, including TSNEWPRODUCT, fails with AssertionError on
			// every call instead of getting a default type.
			case TransformationServerProduct.TSNEWPRODUCT:
				throw new AssertionError("Please specify which type of RowMetaInfo this product uses");
			case TransformationServerProduct.TSUDB:
			case TransformationServerProduct.TSPB:
			case TransformationServerProduct.TSTERADATA:
			case TransformationServerProduct.TSMSSQL:
			case TransformationServerProduct.TSSYBASE:
			case TransformationServerProduct.TSDS:
			case TransformationServerProduct.TSINFORMIX:
			case TransformationServerProduct.NetezzaCDC:
			case TransformationServerProduct.TSSQL92:
			case TransformationServerProduct.NetezzaDR:
			case TransformationServerProduct.TSKAFKA:
				metaInfo = new RowMetaInfo();
				break;
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSORACLE_REDO:
				metaInfo = new OracleRowMetaInfo();
				break;
			default:
				throw new AssertionError("Please specify which type of RowMetaInfo this product uses");
		  }
		return metaInfo;
	  }
  }
