/*
 * Fixes the product at construction: it takes a product name from the build-phase property or from
 * conf/producttype, passes it to TransformationServerProduct.formalizeTransformationServerProduct,
 * and keeps the numeric product and ProductId from the result for the two getters.
 */
package com.galtetix.ts;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class ConstantTransformationServerProduct extends TransformationServerProductImpl
{
	private final int product;
	private final TransformationServerProduct.ProductId productId;

	protected ConstantTransformationServerProduct(){
		String val = System.getProperty("com.galtetix.ts.util.build", "");
		// Only the exact string "true" counts; an absent property defaults to "" and so means not
		// build phase.
		boolean isBuildPhase = val.equals("true");

		String productName;
		if (isBuildPhase) {
			productName = "MSSQL";
		} else { // if we are not in build phase then we try to read proper source
			productName = readProductType();
		}

		ProductInfo formalizeTransformationServerProduct = TransformationServerProduct.formalizeTransformationServerProduct(productName);
		this.product = formalizeTransformationServerProduct.getProduct();
		this.productId = formalizeTransformationServerProduct.getProductId();
	}

	private String readProductType(){
		String productName = null;

		try {

			// No existence check is made here, so a missing conf/producttype throws
			// FileNotFoundException, which is wrapped below and fails construction.
			BufferedReader br = new BufferedReader(new FileReader("conf/producttype"));
			// Only the first line is used; an empty file passes null on to
			// formalizeTransformationServerProduct.
			productName = br.readLine();
			br.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return productName;
	}

	@Override
	protected int getProduct() {
		return this.product;
	}

	@Override
	protected TransformationServerProduct.ProductId getProductId() {
		return productId;
	}
}
