package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.sybase.SybaseColumnMetadata;
import com.galtetix.ts.customertable.sybase.SybaseTableMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * Sybase table context. It stores the DML sequence number as an 8-byte integer at
 * DataManipulationOperation.FIRST_FIELD_OFFSET.
 */
public class SybaseScrapedTableContext extends ScrapedTableContext<SybaseColumnMetadata>
{
    /**
     * The position in a Sybase DML Operation object where its sequence number is stored.
     */
    private static final int SEQNO_POSITION = DataManipulationOperation.FIRST_FIELD_OFFSET;

    /**
    * Constructs an instance of a database table.
    *
    * @param dbObjectId       the database object id for this database table
    * @param dbTableName      the database table name for this database table (e.g. the dbo.leLog table)
    * @param allColumns       the list of ColumnMetadata for all of the columns in the database table. This list
    *                         contains non serializable elements which are not included in the serialized
    *                         description of a database table.
    * @param indexes          the list of indexes defined for this database table.
    * @param children         the list of objectIds representing child database objects.
    * @param compression      the compression paramater for this table, one of the
    *                         {@link com.galtetix.ts.customertable.ColumnMetadata#COMPRESSION_FULL},
    *                         {@link com.galtetix.ts.customertable.ColumnMetadata#COMPRESSION_TRANSACTIONAL} or
    *                         {@link com.galtetix.ts.customertable.ColumnMetadata#COMPRESSION_NONE} constants
     */
    public SybaseScrapedTableContext(final long dbObjectId, final DbTableName dbTableName,
                                     final List<SybaseColumnMetadata> allColumns, final List<IndexMetadata> indexes,
                                     final List<ObjectId> children, final int compression)
    {
        // The table metadata is built here from the raw parts, so callers never construct
        // SybaseTableMetadata themselves.
        super(new SybaseTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children, compression));
    }

    /**
     * A private constructor for creating a duplicate ScrapedTableContext.  This is intended to be used ONLY by
     * the <code>createUncertainTableContext()</code> method.
     *
     * @param certainScrapedTableContext - The source from which to create the new ScrapedTableContext.
     */
    private SybaseScrapedTableContext(final SybaseScrapedTableContext certainScrapedTableContext)
    {
        // Copies the certain context. createUncertainTableContext is what makes the copy
        // uncertain.
        super(certainScrapedTableContext);
    }

    /**
     * Constructs a table context according to the values included in the supplied table metadata.
     *
     * @param tableMetadata the metadata for the desired table
     */
    public SybaseScrapedTableContext(final SybaseTableMetadata tableMetadata)
    {
        super(tableMetadata);
    }

    /**
     * Creates an uncertain copy of this certain table context as a SybaseScrapedTableContext.
     */
    public SybaseScrapedTableContext createUncertainTableContext()
    {
        // This is checked only when assertions are enabled. Without them, an uncertain context can
        // be copied again without complaint.
        assert isCertain();  // should not create uncertain out of an uncertain
        return new SybaseScrapedTableContext(this);
    }

    /**
     * Puts an integer sequence number into an operation at the appropriate seqno field position.
     * @param operation the operation into which to put the sequence number
     * @param seqNo the sequence number
     */
    @Override
    public void putSequenceNumber(final DataManipulationOperation operation, final long seqNo)
    {
        // The offset and the width of 8 bytes must match getSequenceNumber. Otherwise a stored
        // seqno reads back wrong.
        operation.putInt(SEQNO_POSITION, 8, seqNo);
    }

    /**
     * Pulls an integer data field from a change record's "seqno" field, if any.
     *
     * @param operation the operation from which to pull the sequence number
     * @return the sequence number
     */
    @Override
    public long getSequenceNumber(final DataManipulationOperation operation)
    {
        // Reads the same 8-byte field that putSequenceNumber writes.
        return operation.takeInt(SEQNO_POSITION, 8);
    }
}
