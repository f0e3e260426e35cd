package com.galtetix.ts.metadata.db2z;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

/*
 * Table checksum calculator for DB2z. Both the full and the compatible checksum fall back to the minimal table
 * checksum.
 */
public class Db2zTableChecksumCalculator extends TableChecksumCalculator {

	@Override
	protected long calculateFullTableChecksum(Connection connection, DbTableName table) {
		return getMinimalTableChecksum(connection, table);
	}

	/**
	 * targetMetadata is unused. The full and compatible checksums are always equal here, both
	 * being the minimal checksum.
	 */
	@Override
	protected long calculateCompatibleTableChecksum(MetadataModel targetMetadata, Connection connection, DbTableName table) {

		return getMinimalTableChecksum(connection, table);

	}
}
