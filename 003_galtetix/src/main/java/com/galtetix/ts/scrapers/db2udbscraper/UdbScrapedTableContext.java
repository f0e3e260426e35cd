/*
 * Holds the scraper's view of one DB2 LUW table and adjusts the shared table-context behaviour for
 * it. The public constructor that takes table parts also looks the table up in the metadata model
 * and classifies it as a temporal history, temporal base or regular table. Every other constructor
 * marks the table regular. The classification decides where getKeyColumnList gets its keys: a
 * history table returns the list given to setHistoryTableKeys, so that setter must run first or
 * the result is null. DECFLOAT WHERE-clause parameters and unparsable-column detection are handled
 * here too.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.db2luw.UdbLuwColumnMetadata;
import com.galtetix.ts.customertable.db2luw.UdbLuwTableMetadata;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.util.List;

/**
 * DB2 UDB-specific scraped table context
 */
public class UdbScrapedTableContext extends ScrapedTableContext<UdbLuwColumnMetadata> {

    /**
     * Fixed at construction, and read by getKeyColumnList to choose between the stored history
     * keys and the inherited key list.
     */
    final TsTables.Temporaltabletype temporalTableType;

    public UdbScrapedTableContext(long dbObjectId, DbTableName dbTableName, List<UdbLuwColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> children) {
        super(new UdbLuwTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children));
        MetadataModel metadataModel = new MetadataModel();
        try {
            // A table that has a base table recorded is itself a history table. A table that has a
            // history table recorded is a base table. If both lookups return non-null, the first
            // branch wins and the table is treated as a history table.
            DbTableName baseTable = TsUdbEnvironment.getBaseTableFromMd(metadataModel, dbTableName, "P");
            DbTableName historyTable = TsUdbEnvironment.getHistoryTableFromMd(metadataModel, dbTableName, "P");

            if (baseTable != null) {
                temporalTableType = TsTables.Temporaltabletype.HISTORY_TABLE;
            } else if (historyTable != null) {
                temporalTableType = TsTables.Temporaltabletype.BASE_TABLE;
            } else {
                temporalTableType = TsTables.Temporaltabletype.REGULAR_TABLE;
            }
        } finally {
            // Closing in finally releases the metadata model even when one of the lookups throws.
            metadataModel.close();
        }
    }

    /**
     * Only createUncertainTableContext calls this. The copy is always REGULAR_TABLE, so an
     * uncertain copy of a history table uses the inherited key list, not historyTableKeys.
     */
    private UdbScrapedTableContext(UdbScrapedTableContext certainScrapedTableContext) {
        super(certainScrapedTableContext);
        temporalTableType = TsTables.Temporaltabletype.REGULAR_TABLE;
    }

    public UdbScrapedTableContext(UdbLuwTableMetadata tableMetadata) {
        super(tableMetadata);
        temporalTableType = TsTables.Temporaltabletype.REGULAR_TABLE;
    }

    /**
     * The assert needs the source context to be certain, and it is checked only when assertions
     * are enabled.
     */
    public UdbScrapedTableContext createUncertainTableContext() {
        assert isCertain();
        return new UdbScrapedTableContext(this);
    }


    @Override
    public void buildWhereClauseParam(StringBuilder buffer,
                                      FormalColumnDatatype formalColumnDatatype,
                                      int scrapedColumnIndex,
                                      DataManipulationOperation dataManipulationOperation) {
        // For a special DECFLOAT value, the value's text is written inline as CAST('<text>' AS
        // DECFLOAT). Every other value and every other datatype is handled by the base class.
        if (formalColumnDatatype == FormalColumnDatatype.DECFLOAT_IEEE) {
            // For a DECFLOAT_IEEE column, the value must be a non-null BigDecimalDecfloat.
            // Otherwise the cast throws ClassCastException or isSpecial throws
            // NullPointerException.
            BigDecimalDecfloat bddf = (BigDecimalDecfloat) dataManipulationOperation.getObject(scrapedColumnIndex, false);
            if (bddf.isSpecial()) {
                buffer.append(" = CAST").append('(').append("'").append(bddf.toString()).append("' AS DECFLOAT").append(')');
            } else {
                super.buildWhereClauseParam(buffer, formalColumnDatatype, scrapedColumnIndex, dataManipulationOperation);
            }
        } else {
            super.buildWhereClauseParam(buffer, formalColumnDatatype, scrapedColumnIndex, dataManipulationOperation);
        }
    }


    public TsTables.Temporaltabletype getTemporaltabletype() {
        return temporalTableType;
    }

    /**
     * Stays null until setHistoryTableKeys is called. It is used only when the table is classified
     * as HISTORY_TABLE.
     */
    List<UdbLuwColumnMetadata> historyTableKeys = null;

    @Override
    public List<UdbLuwColumnMetadata> getKeyColumnList() {
        if (temporalTableType == TsTables.Temporaltabletype.HISTORY_TABLE) {
            return historyTableKeys;
        } else {
            return super.getKeyColumnList();
        }
    }

    public void setHistoryTableKeys(List<UdbLuwColumnMetadata> historyTableKeys) {
        this.historyTableKeys = historyTableKeys;
    }

    @Override
    public boolean isUnparsable() {
        // Columns are scanned only when the base check passes. The first column carrying the
        // UNPARSABLE flag makes the whole table unparsable and ends the scan.
        boolean isUnparsable = super.isUnparsable();
        if (!isUnparsable) {
            List<UdbLuwColumnMetadata> columns = this.getTableMetadata().getAllColumns();

            for (UdbLuwColumnMetadata column : columns) {
                if (Db2ColumnFlags.UNPARSABLE.isSet(column.getFlags())) {
                    isUnparsable = true;
                    break;
                }
            }
        }
        return isUnparsable;
    }
}
