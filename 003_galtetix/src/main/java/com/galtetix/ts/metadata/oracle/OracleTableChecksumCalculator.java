/*
 * Oracle checksum calculator that answers both the full and the compatible table checks with the
 * inherited minimal checksum, so the metadata model is never consulted.
 * OracleRedoTableChecksumCalculator overrides both with an object-id and column checksum.
 */
package com.galtetix.ts.metadata.oracle;

import com.galtetix.ts.metadata.TableChecksumCalculator;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;

public class OracleTableChecksumCalculator extends TableChecksumCalculator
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
