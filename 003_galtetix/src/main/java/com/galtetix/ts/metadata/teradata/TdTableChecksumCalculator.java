/*
 * Teradata checksum calculator that answers both the full and the compatible checksum request with
 * the inherited minimal table checksum. The compatible variant ignores the metadata model, so both
 * checksums are always equal for the same table.
 */
package com.galtetix.ts.metadata.teradata;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class TdTableChecksumCalculator extends TableChecksumCalculator {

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
