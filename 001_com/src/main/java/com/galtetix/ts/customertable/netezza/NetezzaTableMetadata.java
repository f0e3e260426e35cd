/*
 * Binds TableMetadata to NetezzaColumnMetadata and supplies the copy factory the superclass calls,
 * so copied column lists keep the Netezza column type and its -1 byte size.
 */
package com.galtetix.ts.customertable.netezza;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Table metadata for Netezza tables, holding NetezzaColumnMetadata columns.
 */
public class NetezzaTableMetadata extends TableMetadata<NetezzaColumnMetadata> {

    public NetezzaTableMetadata(long dbObjectId, DbTableName dbTableName, List<NetezzaColumnMetadata> allColumns,
            List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        super(dbObjectId, dbTableName, allColumns, indexes, children, compression);
    }

    /**
     * Overridden so that copies made by the superclass stay NetezzaColumnMetadata.
     */
    @Override
    protected NetezzaColumnMetadata createColumnCopy(NetezzaColumnMetadata column, boolean isKey, int ordinalPosition,
            int scrapedColumnIndex) {
        // Passes the new key flag, position and index straight through to the copy constructor.
        return new NetezzaColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }
}
