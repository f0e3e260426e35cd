/*
 * Supplies PostgreSQL table checksums by sending both the full and the compatible calculation to
 * the inherited getMinimalTableChecksum. Both therefore return the same value, and the metadata
 * model is never consulted. No column-level CRC is built here.
 */
package com.galtetix.ts.metadata.postgresql;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class PostgreSQLTableChecksumCalculator extends TableChecksumCalculator {

	/*~*******************************************************************************************
	 * Constructors
	 *****************************************************************************************~*/

	public PostgreSQLTableChecksumCalculator() {
		super();
	}

	/*~*******************************************************************************************
	 * Methods
	 *****************************************************************************************~*/
	
	/**
	 * Uses the minimal table checksum
	 * @see com.galtetix.ts.metadata.TableChecksumCalculator#calculateFullTableChecksum(java.sql.Connection, com.galtetix.ts.util.DbTableName)
	 */
	protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName) {
		// Same value as calculateCompatibleTableChecksum, so checksums never differ between the
		// two modes on this platform.
		return getMinimalTableChecksum(dbConnection, dbTableName);
	}

	/**
	 * Uses the minimal table checksum
	 * @see com.galtetix.ts.metadata.TableChecksumCalculator#calculateCompatibleTableChecksum(com.galtetix.ts.metadata.model.MetadataModel, java.sql.Connection, com.galtetix.ts.util.DbTableName)
	 */
	protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection, DbTableName dbTableName) {
		// metadataModel is ignored; the result depends only on the connection and table name.
		return getMinimalTableChecksum(dbConnection, dbTableName);
	}
}
