/*
 * Picks the bulk apply options for one subscription and table by asking the options container that
 * matches the running product.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.target.apply.bulkapply.db2.Db2BulkApplyOptionsContainer;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaBulkApplyOptionsContainer;

public class BulkApplyOptionsFactory
{
	public static BulkApplyOptions getBulkApplyOptions(String subscriptionName, String tableName)
	{
		switch (TransformationServerProduct.getProduct())
		{
			case TransformationServerProduct.TSUDB:
			{
				return Db2BulkApplyOptionsContainer.getBulkApplyOptions(subscriptionName, tableName);				
			}
			
			case TransformationServerProduct.NetezzaCDC:
			{
				return NetezzaBulkApplyOptionsContainer.getBulkApplyOptions(subscriptionName, tableName);				
			}

			// Any other product has no bulk apply options here, so the switch throws an
			// AssertionError rather than returning null.
			default:
				throw new AssertionError();			
		}
	}

}
