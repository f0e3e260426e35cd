/*
 * Adds Oracle rowid handling to a scraped table context. The rowid is stored in the operation's
 * first field as UTF-8 bytes, or as SQL null, and read back as raw bytes or as a decoded string.
 * getWhereClause and setWhereClauseParams make the same choice between the single placeholder
 * "ROWID = ?" and the superclass's key-based clause, so the SQL text and the bound parameters
 * always match. Timestamps come from the operation's scrape timestamp, and columns are looked up
 * by the subscribed column's name.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.customertable.oracle.OracleColumnMetadata;
import com.galtetix.ts.customertable.oracle.OracleTableMetadata;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Subclasses supply the column type and may override useRowidWhereClause when rowids are not
 * supported.
 */
public abstract class OracleScrapedTableContext<ColumnType extends OracleColumnMetadata> extends ScrapedTableContext<ColumnType> {

    /**
     * Storing and reading the rowid both use this position.
     */
    private static final int ROWID_POSITION = DataManipulationOperation.FIRST_FIELD_OFFSET;

    protected OracleScrapedTableContext(OracleTableMetadata<ColumnType> mirrorTableSchema) {
        super(mirrorTableSchema);
    }

    /**
     * Copy constructor.
     * @param certainScrapedTableContext context to copy
     */
    protected OracleScrapedTableContext(OracleScrapedTableContext<ColumnType> certainScrapedTableContext) {
        super(certainScrapedTableContext);
    }

    @Override
    public final void putRowid(DataManipulationOperation operation, String rowid) {
        try {
            // A null rowid is stored as SQL null, which getRowidAsString later reports as null,
            // sending the where-clause choice to the key columns.
            if (null == rowid) {
                operation.putNull(ROWID_POSITION);
            } else {
                operation.putVarchar(ROWID_POSITION, rowid.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);     // UTF-8 must always be supported
        }
    }

    @Override
    public void getRowid(DataManipulationOperation operation, ByteArrayRegion bytes) {
        // Fills the caller's region with the raw bytes stored by putRowid.
        operation.takeBinary(ROWID_POSITION, bytes);
    }

    public String getRowidAsString(DataManipulationOperation operation) {

        ByteArrayRegion bytes = new ByteArrayRegion();
        operation.takeBinary(ROWID_POSITION, bytes);

        //    UTF-8 encoding.
        String retVal = null;
        try {
            // Returns null for a null field; a non-null field is decoded from the region's offset
            // and length by the charset registry's UTF-8 converter.
            if (bytes.isNull()) {
                return null;
            } else {
                String testVal = new String(bytes.getBytes(), bytes.getOffset(), bytes.getLength(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
        EncodingConverter encodingConverter = utf8CharsetCharacteristics.getEncodingConverter();
        retVal = encodingConverter.convertToString(bytes.getBytes(), bytes.getOffset(), bytes.getLength());
        return retVal;
    }

    // Choose between using the rowid where clause or the standard keys where clause
    @Override
    public String getWhereClause(DataManipulationOperation dataManipulationOperation, boolean useRowidWhereClause) {
        // With the flag true and a rowid present the result is "ROWID = ?"; with the flag false or
        // a null rowid the key clause is used.
        if (false == useRowidWhereClause) {
            return getKeysWhereClause(dataManipulationOperation);
        }
        String rowid = getRowidAsString(dataManipulationOperation);

        if (null == rowid) {
            return getKeysWhereClause(dataManipulationOperation);
        } else {
            return getRowidWhereClause(dataManipulationOperation);
        }
    }

    // Set params for where clause (uses same logic as getWhereClause above)
    @Override
    public void setWhereClauseParams(DataManipulationOperation dataManipulationOperation, PreparedStatement preparedStatement, boolean useRowidWhereClause) throws SQLException {
        // Must follow the same branches as getWhereClause, or the parameters bound would not fit
        // the placeholders in the SQL.
        if (false == useRowidWhereClause) {
            setKeysWhereClauseParams(dataManipulationOperation, preparedStatement);
            return;
        }

        String rowid = getRowidAsString(dataManipulationOperation);
        if (null == rowid) {
            setKeysWhereClauseParams(dataManipulationOperation, preparedStatement);
        } else {
            setRowidWhereClauseParams(dataManipulationOperation, preparedStatement);
        }
    }

    // Keys where clause as built by the superclass
    private String getKeysWhereClause(DataManipulationOperation operation) {
        // Calls the superclass version directly with false, so the key clause is built without
        // coming back through this class's override.
        return super.getWhereClause(operation, false);
    }

    // Set the params in the prepared statement
    public void setKeysWhereClauseParams(DataManipulationOperation dataManipulationOperation, PreparedStatement preparedStatement) throws SQLException {
        super.setWhereClauseParams(dataManipulationOperation, preparedStatement, false);
    }

    // The following translates to the SQL: ROWID = ?
    private String getRowidWhereClause(DataManipulationOperation dataManipulationOperation) {
        return "ROWID = ?";
    }

    // Set the single param in the prepared statement
    private void setRowidWhereClauseParams(DataManipulationOperation dataManipulationOperation, PreparedStatement preparedStatement) throws SQLException {

        String rowid = getRowidAsString(dataManipulationOperation);
        // Index 1 because the rowid clause has exactly one placeholder; the rowid is decoded again
        // here from the operation.
        preparedStatement.setString(1, rowid);
    }

    //    Override in subclass if rowid is not supported
    @Override
    public boolean useRowidWhereClause() {
        return true;
    }

    //    Keys where clause is usable only when the table has key columns
    @Override
    public boolean useKeysWhereClause() {
        // A table with zero key columns gives false, for example.
        return (0 < getKeyColumnList().size());
    }

    //    Overridden to return timestamp from scraper.
    @Override
    public long getTimestamp(DataManipulationOperation dataManipulationOperation) {
        return dataManipulationOperation.getScrapeTimestamp();
    }

    @Override
    public ColumnType getColumn(SubscribedDbColumn subscribedColumn) {
        // Delegates to the name-based getColumn lookup.
        return getColumn(subscribedColumn.getColumnName());
    }

}
