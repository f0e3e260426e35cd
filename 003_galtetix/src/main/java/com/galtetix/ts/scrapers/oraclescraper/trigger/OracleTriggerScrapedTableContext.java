package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerColumnMetadata;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerTableMetadata;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * The class extends the {@link OracleScrapedTableContext} to handle the trigger specific operations
 */
public class OracleTriggerScrapedTableContext extends OracleScrapedTableContext<OracleTriggerColumnMetadata> {
    /**
     * The position of the sequence number field in a {@link DataManipulationOperation}
     */
    private final static int SEQNO_POSITION = DataManipulationOperation.FIRST_FIELD_OFFSET + 1;

    /**
     * Create an Oracle context for trigger based scrapers
     *
     * @param dbObjectId object id of the table this context describes
     * @param dbTableName the table name
     * @param columns columns in the table
     * @param indexes indexes defined on the table
     * @param children children tables
     * @param compression the LOB compression setting
     */
    public OracleTriggerScrapedTableContext(long dbObjectId, DbTableName dbTableName, List<OracleTriggerColumnMetadata> columns, List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
        // The table metadata is always built as OracleTriggerTableMetadata, which the casts in
        // getColumnInTriggerOrder and getNumVarCharCols rely on.
        super(new OracleTriggerTableMetadata(dbObjectId,dbTableName, columns,indexes,children, compression));
    }

    /**
     * Create an uncertain context for a Oracle trigger scraper
     *
     * @param certainScrapedTableContext the certain context to copy
     */
    private OracleTriggerScrapedTableContext(OracleTriggerScrapedTableContext certainScrapedTableContext) {
       // Reachable only through createUncertainTableContext, so an uncertain context is always
       // derived from an existing context of this class.
       super(certainScrapedTableContext);
    }


    /**
     * Create context using existing table metadata
     * @param tableMetadata the existing table metadata
     */
    public OracleTriggerScrapedTableContext(OracleTriggerTableMetadata tableMetadata) {
        // Accepting only OracleTriggerTableMetadata keeps the casts below valid for contexts built
        // from existing metadata.
        super(tableMetadata);
    }

    /**
     *  Creates an uncertain version of this table context for use in an uncertain operation. When an operation is marked as uncertain due to tracking failure.
     * @return the created uncertain table context
     */
    public OracleTriggerScrapedTableContext createUncertainTableContext() {
        // This precondition is checked only when assertions are enabled.
        assert this.isCertain(); //this method should only be called on certain table contexts
        return new OracleTriggerScrapedTableContext(this);
    }


    /**
     * Fetches the column details from the column in trigger order
     * @param columnIndex 0 based index of the column
     * @return the column metadata
     */
    public ColumnMetadata getColumnInTriggerOrder(int columnIndex) {
        return ((OracleTriggerTableMetadata)getTableMetadata()).getColumnInTriggerOrder(columnIndex);
    }

    /**
     * Get number of columns in the table that are varchar
     * @return number of columns in the table that are varchar
     */
    public int getNumVarCharCols() {
        return ((OracleTriggerTableMetadata)getTableMetadata()).getNumVarCharCols();
    }

    /**
     * The sequence number is an 8-byte integer one position past FIRST_FIELD_OFFSET.
     * putSequenceNumber and getSequenceNumber must use the same position and width, or a stored
     * value reads back differently.
     */
    @Override
    public void putSequenceNumber(DataManipulationOperation operation, long seqno) {
        operation.putInt(SEQNO_POSITION, 8, seqno);
    }

    @Override
    public long getSequenceNumber(DataManipulationOperation operation) {
       return operation.takeInt(SEQNO_POSITION, 8);
    }


}
