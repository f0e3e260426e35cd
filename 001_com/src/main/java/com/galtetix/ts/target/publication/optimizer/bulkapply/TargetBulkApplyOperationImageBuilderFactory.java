/*
 * Static factory that picks a bulk apply image builder from the product
 * TransformationServerProduct reports, with one builder per supported product.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.publication.optimizer.bulkapply.netezza.BulkApplyOperationBuilderNetezza;

/**
 * Chooses the builder of bulk apply images for the product the server runs for.
 */
public class TargetBulkApplyOperationImageBuilderFactory
{
	/**
	 * Private, since the class has only a static method.
	 */
	private TargetBulkApplyOperationImageBuilderFactory()
	{
	}

	/**
	 * Returns a new builder on every call, so each caller keeps its own. Bulk apply exists only for
	 * product codes 1 and 15, as in BulkApplyOptionsFactory; any other code ends in AssertionError.
	 */
	public static AbstractTargetBulkApplyOperationBuilder getBulkApplyImageBuilder()
	{
		switch (TransformationServerProduct.getProduct())
		{
			case TransformationServerProduct.TSUDB:
				return new BulkApplyOperationBuilder();

			case TransformationServerProduct.NetezzaCDC:
				return new BulkApplyOperationBuilderNetezza();

			default:
				// AssertionError is an Error, so handlers that catch Exception do not stop it.
				throw new AssertionError();
		}
	}
}
