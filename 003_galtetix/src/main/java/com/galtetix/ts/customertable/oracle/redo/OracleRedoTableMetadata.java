/*
 * Table metadata over OracleRedoColumnMetadata columns. It forwards construction to the Oracle
 * base, counts the physical columns once, and supplies createColumnCopy so that base-class copying
 * builds columns through the clone constructor.
 */
package com.galtetix.ts.customertable.oracle.redo;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.OracleTableMetadata;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class OracleRedoTableMetadata extends OracleTableMetadata<OracleRedoColumnMetadata> {

    private final int physicalColumnCount;

    public OracleRedoTableMetadata(long dbObjectId, DbTableName dbTableName, List<OracleRedoColumnMetadata> columns, List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        super(dbObjectId, dbTableName, columns, indexes, children, compression);

        int physicalColumnCount = 0;
        // A column counts as physical only if its segColNum is positive, so segColNum values 1, 2
        // and 0 give a count of 2.
        for (OracleRedoColumnMetadata column : columns) {
            if (column.getSegColNum() > 0) ++physicalColumnCount;
        }
        this.physicalColumnCount = physicalColumnCount;
    }

    public int getPhysicalColumnCount() { return physicalColumnCount; }

    @Override
    protected OracleRedoColumnMetadata createColumnCopy(OracleRedoColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        return new OracleRedoColumnMetadata(column, isKey, ordinalPosition, scrapedColumnIndex);
    }

}
