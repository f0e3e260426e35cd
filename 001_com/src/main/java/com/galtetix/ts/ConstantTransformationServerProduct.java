/*
 * Resolves the product name once, at construction, and caches the product code and ProductId that
 * TransformationServerProduct.formalizeTransformationServerProduct derives from it. As a result,
 * getProduct and getProductId never re-read their sources.
 */
package com.galtetix.ts;

import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.ProductPhase;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class ConstantTransformationServerProduct extends TransformationServerProductImpl {
	
	private final int product;
	private final TransformationServerProduct.ProductId productId;
	
	protected ConstantTransformationServerProduct() {
		String productName;
		if (ProductPhase.isBuildPhase()) {
			productName = "MSSQL";
		} else {
			// Outside the build phase the com.ibm.producttype system property takes precedence,
			// and conf/producttype is read only when that property is unset.
			productName = System.getProperty("com.ibm.producttype");
			if (productName == null) {
				productName = readProductType();
			}
		}
		ProductInfo productInfo = TransformationServerProduct.formalizeTransformationServerProduct(productName);
		product = productInfo.getProduct();
		productId = productInfo.getProductId();
	}
	
	private String readProductType() {
		String productType = null;

		try {
			// Unlike the packaging file there is no existence check here, so a missing
			// conf/producttype surfaces as a RuntimeException from the constructor.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("conf/producttype"), Charsets.UTF8));
			productType = bufferedReader.readLine();
			bufferedReader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return productType;
	}
	
	@Override
	protected int getProduct() {
		return product;
	}
	
	@Override
	protected TransformationServerProduct.ProductId getProductId() {
		return productId;
	}
}
