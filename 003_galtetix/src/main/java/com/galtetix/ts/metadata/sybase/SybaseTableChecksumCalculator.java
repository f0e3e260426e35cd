/*
 * Sybase checksum calculator that answers both the full and the compatible checksum request with
 * the inherited minimal table checksum. The compatible variant ignores the metadata model it
 * receives, so the two checksums are always equal for the same table.
 */
package com.galtetix.ts.metadata.sybase;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class SybaseTableChecksumCalculator extends TableChecksumCalculator {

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
