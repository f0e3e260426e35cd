/*
 * Filters a list of database names for display by removing system databases, but only when the
 * current product is Sybase or SQL Server. removeSystemDatabases reads the product id once and
 * asks isSystemDatabase about each name.
 */
package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.TransformationServerProduct;

import java.util.Vector;

public class TsConfigUtils {

	/**
	 * Remove databases that should not be shown
	 * 
	 * - e.g. Sybase internal databases
	 * 
	 * @return the filtered array of database names
	 */
	static public String[] removeSystemDatabases(String[] databases) {
		String[] toReturn;
		TransformationServerProduct.ProductId product = TransformationServerProduct.getProductId();

		// Only Sybase and SQL Server have system databases to filter out
		if ((product != TransformationServerProduct.ProductId.TsSybase)
				&& (product != TransformationServerProduct.ProductId.TsMssql)) {
			// No filtering necessary
			return databases;
		}

		// Kept names stay in input order and are then copied into an array of exactly that size.
		// For Sybase, {"master","sales","TEMPDB"} gives {"sales"}.
		Vector dbs = new Vector(databases.length);
		for (int i = 0; i < databases.length; i++) {
			if (!isSystemDatabase(product, databases[i])) {
				dbs.add(databases[i]);
			}
		}
		int size = dbs.size();
		toReturn = new String[size];
		for (int i = 0; i < size; i++) {
			toReturn[i] = dbs.get(i).toString();
		}

		return toReturn;
	}

	/**
	 * Any product id without a case here reaches the default and throws AssertionError, so a new
	 * product needs its own case.
	 */
	static public boolean isSystemDatabase(TransformationServerProduct.ProductId product, String dbName) {
		switch (product) {
		case TsTeradata:
		case TsDataStage:
		case TsES:
		case TsOracleRedo:
		case TsOracleTrigger:
		case TsDb2z:
		case TsDb2udb:
		case TsPointbase:
		case TsInformix:
		case TsSql92:
		case TsMySql:
		case TsPostgreSQL:
		case TsKafka:
			return false;

		case TsSybase:
			// Matching ignores case, so "MASTER" also counts; a null dbName throws
			// NullPointerException here.
			if (dbName.equalsIgnoreCase("master") || dbName.equalsIgnoreCase("model")
					|| dbName.equalsIgnoreCase("sybsystemprocs") || dbName.equalsIgnoreCase("sybsystemdb")
					|| dbName.equalsIgnoreCase("tempdb")) {
				return true;
			}
			return false;

		case TsMssql:
			if (dbName.equalsIgnoreCase("master") || dbName.equalsIgnoreCase("model") || dbName.equalsIgnoreCase("msdb")
					|| dbName.equalsIgnoreCase("tempdb") || dbName.equalsIgnoreCase("distribution")) {
				return true;
			}
			return false;

		case NetezzaCDC:
		case NetezzaDR:
			return false;

		case TSNEWPRODUCT:
			throw new AssertionError();
		default:
			throw new AssertionError();
		}
	}

}
