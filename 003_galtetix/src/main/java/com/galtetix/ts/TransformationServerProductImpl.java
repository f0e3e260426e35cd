/*
 * Abstract source of the current product's integer code and ProductId, which
 * TransformationServerProduct's static queries delegate to.
 */
package com.galtetix.ts;

abstract class TransformationServerProductImpl
{
  protected abstract int getProduct();
  
  protected abstract TransformationServerProduct.ProductId getProductId();
}
