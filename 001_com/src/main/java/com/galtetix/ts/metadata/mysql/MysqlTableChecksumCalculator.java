/*
 * MySQL table checksum calculator whose two checksum hooks both call the base class's
 * getMinimalTableChecksum, using only the connection and the table name. A change to either hook
 * alone would make the two checksums of one table differ.
 */
package com.galtetix.ts.metadata.mysql;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

/**
 * Implementation specific logic for calculating table checksum.
 */
public class MysqlTableChecksumCalculator extends TableChecksumCalculator {

    /**
     * Both checksum variants return the minimal table checksum, so the full and compatible
     * checksums are always the same value and the metadata model is not consulted.
     */
    @Override
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }

    @Override
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection,
            DbTableName dbTableName) {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }
}
