/*
 * Lazily creates one process-wide generator chosen by product type, using double-checked locking
 * on a volatile field. The product type passed on the first successful call decides the generator;
 * later calls return that same instance whatever type they pass.
 */
package com.galtetix.ts.data.operation.ddl.heterogeneous;

import com.galtetix.ts.TransformationServerProduct;

public class DdlStatementGeneratorFactory {

	private static volatile DdlStatementGenerator instance = null;

	private DdlStatementGeneratorFactory() {

	}

	public static DdlStatementGenerator getGenerator(int productType) {
		if (instance == null) {
			synchronized (DdlStatementGeneratorFactory.class) {
				if (instance == null)
					instance = createDdlStatementGenerator(productType);
			}
		}
		return instance;
	}

	public static DdlStatementGenerator getGenerator() {
		return getGenerator(TransformationServerProduct.getProduct());

	}

	/**
	 * Both Oracle product variants share one generator. An unlisted product throws AssertionError
	 * and leaves the instance null, so a later call tries again.
	 */
	private static DdlStatementGenerator createDdlStatementGenerator(int productType) {
		switch (productType) {
		case TransformationServerProduct.TSORACLE_TRIGGER:
		case TransformationServerProduct.TSORACLE_REDO:
			return new OracleDdlStatementGenerator();
			
		case TransformationServerProduct.TSUDB:
			return new Db2DdlStatementGenerator();

		case TransformationServerProduct.NetezzaCDC:
			return new NetezzaDdlStatementGenerator();
		

		default:
			throw new AssertionError("Add support for product " + productType);
		}
	}
}
