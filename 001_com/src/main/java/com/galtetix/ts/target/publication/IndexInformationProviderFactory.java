package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;

import java.sql.Connection;

/**
 * This is the Index-Information-Provider factory, which is
 * associated with Engine Type. Thus, the methods, which
 * execute database specific queries are redirected to driver specific 
 * logic.
 *
 */
public class IndexInformationProviderFactory {

	private IndexInformationProviderFactory() {
		// no instances
	}
	
	
	/**
	 * 
	 * @param conn the given connection. 
	 * @return the appropriate IndexInformationProvider
	 */
	public static IndexInformationProvider createIndexInfo(Connection conn)
	{
		IndexInformationProvider infoProvider = null;
		int product = TransformationServerProduct.getProduct();
		// Every product code must be listed. A code with no case fails at runtime with
		// AssertionError, so a new engine type needs its own case here.
		switch (product)
		{
		// -999 gets its own message instead of the generic unknown-engine one.
		case -999:
			throw new AssertionError("A IndexInformationProvider implementation has to be defined for every new engine type or the genric one must be used");
		case 1:
			infoProvider = new UdbIndexInformationProvider(conn);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 10:
		case 11:
		case 13:
		case 16:
		case 19:
		case 21:
		case 22:
			infoProvider = new IndexInformationProvider(conn);
			break;
		case 6:
		case 8:
			infoProvider = new OracleIndexInformationProvider(conn);
			break;
		case 15:
		case 18:
			infoProvider = new NetezzaIndexInformationProvider(conn);
			break;
		default:
			throw new AssertionError("Unknown engine type "+String.valueOf(product));
		}
		return infoProvider;
	}
}
