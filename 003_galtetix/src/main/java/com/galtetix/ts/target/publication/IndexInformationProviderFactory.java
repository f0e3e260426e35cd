/*
 * Picks the IndexInformationProvider for the engine product reported by
 * TransformationServerProduct.getProduct(). The UDB, Oracle and Netezza products get their own
 * subclasses, and a group of other products share the base provider. The placeholder new-product
 * constant and any unlisted value throw AssertionError, so each new product value must be added to
 * this switch before a provider can be made for it.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;

import java.sql.Connection;

public class IndexInformationProviderFactory {
	
	/**
	 * Private, so the class is used only through its static method.
	 */
	private IndexInformationProviderFactory(){
		
	}
	
    /**
     * Builds a new provider on each call and passes conn to its constructor without checking it.
     */
    public static IndexInformationProvider createIndexInfo(Connection conn)
    {
        IndexInformationProvider infoProvider = null;
        int product = TransformationServerProduct.getProduct();
        switch (product)
        {
            // Thrown explicitly rather than left to the default branch, so the placeholder product
            // fails with its own message.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new AssertionError("A IndexInformationProvider implementation has to be defined for every new engine type or the " +
                                        "genric one must be used");
            case TransformationServerProduct.TSUDB:
                infoProvider = new UdbIndexInformationProvider(conn);
                break;
            case TransformationServerProduct.TSTERADATA:
            // These products fall through to the base provider, which reads keys through standard
            // JDBC DatabaseMetaData.
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.TSKAFKA:
            	infoProvider = new IndexInformationProvider(conn);
                break;
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                infoProvider = new OracleIndexInformationProvider(conn);
                break;
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                infoProvider = new NetezzaIndexInformationProvider(conn);
                break;
            default:
                throw new AssertionError("Unknown engine type "+product);
        }
        return infoProvider;
    }
}
