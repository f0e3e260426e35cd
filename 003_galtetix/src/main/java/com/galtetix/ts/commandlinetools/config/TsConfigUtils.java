package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerProduct.ProductId;

import java.util.Vector;

/**
 * Common utilities used by the database specific adapters.
 */
public class TsConfigUtils {

	/**
	 * Removes system databases from the database list, needed for MSSQL and Sybase adapters.
	 * 
	 * @param databases database list which may contain systems databases.
	 * @return a filtered database list.
	 */
	public static String[] removeSystemDatabases(String[] databases) {

		// Trim system databases from Sybase and MSSQL
		ProductId product = TransformationServerProduct.getProductId();
		// Other products get the same array back, not a copy. For Sybase and MSSQL a new array
		// keeps the remaining names in order, e.g. MSSQL {"master","Sales","TEMPDB"} gives
		// {"Sales"}. A null array or a null entry throws NullPointerException.
		if( product == ProductId.TsSybase || product == ProductId.TsMssql) {
			
			Vector dbs = new Vector(databases.length);
			for( int i = 0; i < databases.length; i++) {
				if( ! isSystemDatabase(product, databases[i])) {
					dbs.add(databases[i]);
				}
			}
			
			int size = dbs.size();
			String[] toReturn = new String[size];
			for( int i = 0; i < size; i++) {
				toReturn[i] = dbs.get(i).toString();
			}
			
			return toReturn;
			
		} else {
			return databases;
		}
	}

	/**
	 * Returns true if database is a system database that should be
	 * hidden, false otherwise.
	 * 
	 * @param product the product for which to count system databases.
	 * @param db the name of the database to check
	 * @return true if system database, false otherwise.
	 */
	public static boolean isSystemDatabase(ProductId product, String db) {
		// Names are compared case-insensitively. Listed products without their own names return
		// false. TSNEWPRODUCT and any constant not listed throw AssertionError, so a new ProductId
		// needs its own case here.
		switch(product) {
		case TsSybase:
			return (db.equalsIgnoreCase("master") ||
			        db.equalsIgnoreCase("model") ||
					db.equalsIgnoreCase("sybsystemprocs") ||
					db.equalsIgnoreCase("sybsystemdb") ||
					db.equalsIgnoreCase("tempdb"));
		case TsMssql:
			return (db.equalsIgnoreCase("master") || 
			        db.equalsIgnoreCase("model") || 
					db.equalsIgnoreCase("msdb") || 
					db.equalsIgnoreCase("tempdb") || 
					db.equalsIgnoreCase("distribution"));
		case TsDb2udb:break;
		case TsTeradata:break;
		case TsPointbase:break;
		case TsES:break;
		case TsInformix:break;
		case TsDataStage: break;
		case TsKafka:break;
		case TsSql92:break;
		case TsOracleRedo:break;
		case TsOracleTrigger:break;
		case NetezzaCDC:break;
		case NetezzaDR:break;
		
		// These cases do not exist
		case TSNEWPRODUCT:
		default:
			throw new AssertionError();
		}
		return false;
	}
	
}
