/*
 * Abstract base for a unit that holds one row-level change from the redo log. It keeps the
 * transaction and table context, object ids, timestamp, affected-row count and flags for before
 * and after images. Subclasses fill these by receiving log entries through add, build the result
 * in assemble, and answer questions about each column's image, null state, presence and update
 * status by tuple and column index. getColumnImageKey gives subclasses a string key for one column
 * image.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.ByteArrayRegion;

public abstract class DmlUnit extends OracleRedoOperationUnit {
    protected char operationType = Character.MIN_VALUE;
    protected TransactionContextOperation txnContext = null;
    protected OracleRedoScrapedTableContext tableContext = null;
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
     * Ignores hard and returns null instead of a unit.
     */
    @Override
    public DmlUnit reset(boolean hard) throws LogParserException {
        return null;
    }

    @Override
    public int getUnitType() {
        return 1;
    }

    @Override
    public char getOperationType() {
        return operationType;
    }

    public void setOperationType(char opType) {
        this.operationType = opType;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getObjectDataId() {
        return objectDataId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setObjectDataId(long objectDataId) {
        this.objectDataId = objectDataId;
    }

    public long getTimestamp() {
        return timeStamp;
    }

    public void setTimestamp(long timestamp) {
        this.timeStamp = timestamp;
    }

    public int getNumberOfAffectedRows() {
        return numberOfRows;
    }

    /**
     * Only subclasses set this flag, since this class never assigns it after its initial false.
     */
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public boolean isUnexpected(LogicalLogEntry logicalLogEntry) {
        // Never treats an incoming entry as unexpected.
        return false;
    }

    public void setNumberOfAffectedRows(int numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    /**
     * Fills the caller's buffer through getColumnImageIfPresent and discards the ColumnPresent
     * result. Callers that need to know whether the column was present must call that method
     * directly.
     */
    public ByteArrayRegion getColumnImage(int iTupleId, int iColId, boolean isBeforeImage, ByteArrayRegion imagebuf) throws LogParserException {
        getColumnImageIfPresent(iTupleId, iColId, isBeforeImage, imagebuf);
        return imagebuf;
    }

    public abstract ColumnPresent getColumnImageIfPresent(int iTupleId, int iColId, boolean isBeforeImage, ByteArrayRegion imagebuf) throws LogParserException;

    public boolean hasAfter() {
        return hasAfter;
    }

    public boolean hasBefore() {
        return hasBefore;
    }

    public abstract boolean isColumnNull(int iTupleId, int iColId, boolean isBeforeImage) throws LogParserException;

    public abstract boolean isColumnPresent(int iTupleId, int iColId, boolean isBeforeImage) throws LogParserException;

    public abstract boolean isColumnUpdated(int iTupleId, int iColId, boolean isBeforeImage, boolean includeNullColumns) throws LogParserException;

    /**
     * Prints "Unknown" when either the table context or its table name is null.
     */
    public String toString() {
        StringBuilder lcr = new StringBuilder();
        lcr.append("Table: ");
        OracleRedoScrapedTableContext tblCntxt = this.getTableContext();
        if (tblCntxt != null) {
            if (tblCntxt.getDbTableName() != null) {
                lcr.append(tblCntxt.getDbTableName().getFullTableName());
            } else {
                lcr.append("Unknown");
            }
        } else {
            lcr.append("Unknown");
        }
        lcr.append(" Operation: ").append(this.getOperationType());
        lcr.append(" CurrentTimeStamp: ").append(this.getTimestamp());
        lcr.append(" ObjectId: ").append(this.getObjectId());
        lcr.append(" DataId: ").append(this.getObjectDataId());
        return lcr.toString();
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            // Adds fixed sizes for the ids, the timestamp and other fields, plus two references
            // for the contexts. Like other units, it is computed once and cached while
            // memoryEstimate is -1.
            int computedSize = (int) (super.getMemoryEstimate() + 4L + 8L + 8L   // objectId,
                    // objectDataId
                    + 4L + 8L // timeStamp
                    + 12L + memoryEstimater.getObjectReferenceSize() * 2 // txnContext,
                    // tableContext
            );
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    public abstract OraRowidStruct getRowId(int iRowId);

    /**
     * Joins the three parts with commas, for example row 3, column 7 and a before image give
     * "3,7,true".
     */
    protected String getColumnImageKey(int rowId, int colId, boolean isBeforeImage) {
        return rowId + "," + colId + "," + isBeforeImage;
    }

    @Override
    public abstract void add(LogicalLogEntry logicalLogEntry) throws LogParserException;

    public abstract void assemble() throws CdcException;
}
