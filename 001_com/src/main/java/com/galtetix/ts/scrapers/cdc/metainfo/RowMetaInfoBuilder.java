package com.galtetix.ts.scrapers.cdc.metainfo;

import com.galtetix.ts.TransformationServerProduct;

/**
 * Builds and returns an implementation of {@code RowMetaInfo} that is specific to this product.
 *  
 */
public class RowMetaInfoBuilder {
	
	/*
	 * The product is looked up once and kept as a static constant.
	 */
	private static final int product = TransformationServerProduct.getProduct();

	private RowMetaInfoBuilder(){		
	}
	
	/**
	 * Returns an implementation of {@code RowMetaInfo} that is specific to this product.
	 */
	public static RowMetaInfo getNewRowMetaInfo(){
		RowMetaInfo metaInfo = null;
		// product is read once at class load, so every call in a process returns the same
		// RowMetaInfo type.
		switch (product) {
		
		/*
		 * Every supported product is listed explicitly; unknown products fail
		 * instead of falling through to a default type that may be incorrect.
		 */
		
		case TransformationServerProduct.TSNEWPRODUCT:
			// -999 is rejected the same way as an unlisted product. No RowMetaInfo is ever
			// returned for it.
			throw new AssertionError ("Please specify which type of RowMetaInfo this product uses");

		case TransformationServerProduct.TSUDB:
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSMSSQL:
		case TransformationServerProduct.TSSYBASE:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSINFORMIX:
		case TransformationServerProduct.TSDB2Z:
		case TransformationServerProduct.NetezzaCDC:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.NetezzaDR:
		case TransformationServerProduct.TSKAFKA:
		case TransformationServerProduct.TSPOSTGRESQL:
		case TransformationServerProduct.TSMYSQL:
			metaInfo = new RowMetaInfo();
			break;

			/*
			 * These products use the Oracle specific meta information fields.
			 */
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSORACLE_REDO:
			metaInfo = new OracleRowMetaInfo();
			break;
		// Any product not listed above throws rather than returning null.
		default:
			throw new AssertionError ("Please specify which type of RowMetaInfo this product uses");
		}
		return metaInfo;
	}
}
