/*
 * Immutable holder for the numeric product code and ProductId pair that
 * formalizeTransformationServerProduct returns and ConstantTransformationServerProduct copies into
 * its own fields.
 */
package com.galtetix.ts;

class ProductInfo
{
	private final int product;
	private final TransformationServerProduct.ProductId productId;

	protected ProductInfo(int product, TransformationServerProduct.ProductId productId){
		this.product = product;
		this.productId = productId;
	}

	protected int getProduct() {
		return product;
	}

	protected TransformationServerProduct.ProductId getProductId() {
		return productId;
	}
}
