/*
 * Abstract base for row-change units tied to a transaction and a scraped table context. It holds
 * shared per-unit state: operation type, object and data-object ids, affected row count,
 * timestamp, before/after flags and completion. Subclasses feed logical log entries through add,
 * then assemble. After that they answer row ids and per-row, per-column image, null, presence and
 * update queries. getColumnImage wraps the subclass's getColumnImageIfPresent, and
 * getColumnImageKey gives a text key per row, column and image side.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.ByteArrayRegion;

public abstract class DmlUnit extends OracleRedoOperationUnit {
    protected char operationType = 0;
    protected TransactionContextOperation txnContext = null;
    protected OracleRedoScrapedTableContext tableContext = null;
    /**
     * Both ids default to 1 until a setter or subclass assigns them.
     */
    protected long objectId = 1;
    protected long objectDataId = 1;
    protected int numberOfRows = 0;

    protected long timeStamp = 0;
    protected boolean hasAfter = false;
    protected boolean hasBefore = false;
    protected boolean isComplete = false;

    public DmlUnit() {
    }

    public DmlUnit(TransactionContextOperation txnContext, OracleRedoScrapedTableContext tableContext) {
        this.txnContext = txnContext;
        this.tableContext = tableContext;
    }

    /**
     * In this base class it changes no state and returns null, whatever the flag.
     */
    public DmlUnit reset(boolean hard) throws LogParserException {
        return null;
    }

    public char getOperationType() {
        return this.operationType;
    }

    public void setOperationType(char opType) {
        this.operationType = opType;
    }

    public long getObjectId() {
        return this.objectId;
    }

    public long getObjectDataId() {
        return this.objectDataId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setObjectDataId(long objectDataId) {
        this.objectDataId = objectDataId;
    }

    public long getTimestamp() {
        return this.timeStamp;
    }

    public void setTimestamp(long timestamp) {
        this.timeStamp = timestamp;
    }

    public int getNumberOfAffectedRows() {
        return this.numberOfRows;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * The base class never treats an entry as unexpected.
     */
    public boolean isUnexpected(LogicalLogEntry logicalLogEntry) {
        return false;
    }

    public void setNumberOfAffectedRows(int rows) {
        this.numberOfRows = rows;
    }

    /**
     * Subclasses take in one logical log entry per call and set isComplete when the unit is
     * finished.
     */
    public abstract void add(LogicalLogEntry logicalLogEntry) throws LogParserException;

    public abstract void assemble() throws CdcException;

    public abstract OraRowidStruct getRowId(int rowNum);

    /**
     * Fills the caller's region through getColumnImageIfPresent, discards the ColumnPresent result
     * and returns the same region object it was given.
     */
    public ByteArrayRegion getColumnImage(int colIndex, int rowIndex, boolean isBeforeImage,
            ByteArrayRegion byteArray) throws LogParserException {
        getColumnImageIfPresent(colIndex, rowIndex, isBeforeImage, byteArray);

        return byteArray;
    }

    /**
     * Writes the column image into the given region and reports through ColumnPresent whether the
     * column was there.
     */
    public abstract ColumnPresent getColumnImageIfPresent(int columnIndex, int rowIndex, boolean hasBeforeImage,
            ByteArrayRegion byteArray) throws LogParserException;

    public boolean hasAfter() {
        return hasAfter;
    }

    public boolean hasBefore() {
        return hasBefore;
    }

    public abstract boolean isColumnNull(int rowIndex, int columnIndex, boolean hasBeforeImage)
            throws LogParserException;

    public abstract boolean isColumnPresent(int rowIndex, int columnIndex, boolean hasBeforeImage)
            throws LogParserException;

    public abstract boolean isColumnUpdated(int rowIndex, int columnIndex) throws LogParserException;

    /**
     * Falls back to "Unknown" when either the table context or its table name is null. The
     * operation char is appended as a character, not as its numeric code.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Table: ");
        OracleRedoScrapedTableContext tblCntxt = getTableContext();
        if (tblCntxt != null) {
            if (tblCntxt.getDbTableName() != null)
                sb.append(tblCntxt.getDbTableName().getFullTableName());
            else
                sb.append("Unknown");
        } else
            sb.append("Unknown");
        sb.append(" Operation: ");
        sb.append(getOperationType());
        sb.append(" CurrentTimeStamp: ");
        sb.append(getTimestamp());
        sb.append(" ObjectId: ");
        sb.append(getObjectId());
        sb.append(" DataId: ");
        sb.append(getObjectDataId());
        return sb.toString();
    }

    /**
     * Counts the char operation type, three longs for the two ids and the timestamp, the int row
     * count, three boolean flags and two references for the contexts. The result is cached in
     * memoryEstimate after the first call.
     */
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            int computedSize =
                    (int) (super.getMemoryEstimate() + MemoryEstimater.Primitive.CHAR + MemoryEstimater.Primitive.LONG
                            + MemoryEstimater.Primitive.LONG + MemoryEstimater.Primitive.INT
                            + MemoryEstimater.Primitive.LONG + 3 * MemoryEstimater.Primitive.BOOLEAN
                            + 2 * memoryEstimater.getObjectReferenceSize());
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    public int getUnitType() {
        // Type code 1; DdlUnit returns 4 and AuxiliaryUnit 2.
        return 1;
    }

    /**
     * For example, row 3, column 5 with before image gives "3,5,true", so the before and after
     * images of the same cell get different keys.
     */
    protected String getColumnImageKey(int rowIndex, int columnIndex, boolean hasBeforeImage) {
        return rowIndex + "," + columnIndex + "," + hasBeforeImage;
    }

}
