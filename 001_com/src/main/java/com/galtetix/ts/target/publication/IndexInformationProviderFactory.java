/*
 * Picks the IndexInformationProvider variant for the engine type that TransformationServerProduct
 * reports, and passes the connection to its constructor. A UDB, Oracle or Netezza type gets its
 * own provider, the listed generic engines share the base class that reads keys through JDBC
 * DatabaseMetaData, and any other type throws AssertionError.
 */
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

	/**
	 * Only the static method is meant to be used, so the constructor is private.
	 */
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
		// The engine type comes from process-wide product state, not from the connection that is
		// passed in.
		int product = TransformationServerProduct.getProduct();
		switch (product)
		{
		// This placeholder type throws instead of falling back to the generic provider.
		case TransformationServerProduct.TSNEWPRODUCT:
			throw new AssertionError("A IndexInformationProvider implementation has to be defined for every new engine type or the genric one must be used");
		case TransformationServerProduct.TSUDB:
			infoProvider = new UdbIndexInformationProvider(conn);
			break;
		case TransformationServerProduct.TSPB:
		case TransformationServerProduct.TSTERADATA:
		case TransformationServerProduct.TSMSSQL:
		case TransformationServerProduct.TSES:
		case TransformationServerProduct.TSSYBASE:
		case TransformationServerProduct.TSDS:
		case TransformationServerProduct.TSINFORMIX:
		case TransformationServerProduct.TSDB2Z:
		case TransformationServerProduct.TSSQL92:
		case TransformationServerProduct.TSKAFKA:
		case TransformationServerProduct.TSPOSTGRESQL:
		case TransformationServerProduct.TSMYSQL:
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
		// Any product constant not listed above fails here, so each new engine type must be given
		// a case.
		default:
			throw new AssertionError("Unknown engine type "+String.valueOf(product));
		}
		return infoProvider;
	}
}
