/*
 * Computes table checksums for this database by routing both checksum modes to the base class's
 * minimal checksum.
 */
package com.galtetix.ts.metadata.ids;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

/**
 * Implementation specific logic for calculating table checksum.
 */
public class IdsTableChecksumCalculator extends TableChecksumCalculator {

    @Override
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName) {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }

    /**
     * The metadata model is not used, so for a given table this returns the same value as
     * calculateFullTableChecksum.
     */
    @Override
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection,
            DbTableName dbTableName) {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }
}
