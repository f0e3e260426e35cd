/*
 * Checksum calculator for this platform that answers both the full and the compatible table checks
 * with the inherited minimal checksum, so the metadata model passed to the compatible check is
 * never consulted.
 */
package com.galtetix.ts.metadata.pb;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class PbTableChecksumCalculator extends TableChecksumCalculator
{
    @Override
    protected long calculateFullTableChecksum(Connection dbConnection, DbTableName dbTableName)
    {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }

    @Override
    protected long calculateCompatibleTableChecksum(MetadataModel metadataModel, Connection dbConnection, DbTableName dbTableName)
    {
        return getMinimalTableChecksum(dbConnection, dbTableName);
    }
}
