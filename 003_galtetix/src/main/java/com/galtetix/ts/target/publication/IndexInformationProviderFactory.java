package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;

import java.sql.Connection;

public class IndexInformationProviderFactory {
	
	private IndexInformationProviderFactory(){
		
	}
	
    /**
     * Chooses the provider for the running product code; the generic provider serves the codes
     * that have no engine-specific one.
     */
    public static IndexInformationProvider createIndexInfo(Connection conn)
    {
        IndexInformationProvider infoProvider = null;
        int product = TransformationServerProduct.getProduct();
        switch (product)
        {
            // This code and any unlisted one throw rather than return null, so each new engine
            // type must be added here.
            case -999:
                throw new AssertionError("A IndexInformationProvider implementation has to be defined for every new engine type or the " +
                                        "genric one must be used");
            case 1:
                infoProvider = new UdbIndexInformationProvider(conn);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 10:
            case 11:
            case 16:
            case 19:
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
                throw new AssertionError("Unknown engine type "+product);
        }
        return infoProvider;
    }
}
