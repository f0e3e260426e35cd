package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * Log entry that carries a second "type 2" current position. That position is serialized after the
 * base fields and used as the revert position.
 */
public class Db2PureScaleLogEntry extends UdbLogEntry {
    private CurrentPosition currentLogPositionType2;
    /**
     * Cached result of getMemoryEstimate; -1 means not yet computed. Being transient, it is not
     * part of Java serialization and starts at its default after deserialization.
     */
    private transient int udb98LogEntryMemoryEstimate = -1;

    /**
     * Create a Db2PureScaleLogEntry instance.
     * @param txnIdParam
     * @param globalTxnIdParam
     * @param commitLogPositionParam
     * @param curLogPositionParam
     * @param curLogPositionType2Param
     * @param prevLogPositionParam
     * @param opParam
     * @param objectIdParam
     * @param tableNameParam
     * @param rawRecordImageArrayParam
     * @param rowMetaInfoParam      RowMetaInfo obj created at the reader for this log entry
     * @param journalId - id of journal record came from
     */
    public Db2PureScaleLogEntry(TransactionId txnIdParam,
                                TransactionId globalTxnIdParam,
                                CommitPosition commitLogPositionParam,
                                CurrentPosition curLogPositionParam,
                                CurrentPosition curLogPositionType2Param,
                                CurrentPosition prevLogPositionParam,
                                char opParam,
                                long objectIdParam,
                                DbTableName tableNameParam,
                                byte[] rawRecordImageArrayParam,
                                RowMetaInfo rowMetaInfoParam,
                                int journalId) {
        super(txnIdParam, globalTxnIdParam, commitLogPositionParam, curLogPositionParam, prevLogPositionParam, opParam,
                objectIdParam, tableNameParam, rawRecordImageArrayParam, rowMetaInfoParam, journalId);
        currentLogPositionType2 = curLogPositionType2Param;
    }


    /**
     * Create a Db2PureScaleLogEntry instance with a time and user name.
     * @param txnIdParam
     * @param globalTxnIdParam
     * @param commitLogPositionParam
     * @param curLogPositionParam
     * @param curLogPositionType2Param
     * @param prevLogPositionParam
     * @param opParam
     * @param objectIdParam
     * @param tableNameParam
     * @param rawRecordImageArrayParam
     * @param utcTimeMillisParam
     * @param userNameParam
     * @param journalId - id of journal record came from
     */
    public Db2PureScaleLogEntry(TransactionId txnIdParam,
                                TransactionId globalTxnIdParam,
                                CommitPosition commitLogPositionParam,
                                CurrentPosition curLogPositionParam,
                                CurrentPosition curLogPositionType2Param,
                                CurrentPosition prevLogPositionParam,
                                char opParam,
                                long objectIdParam,
                                DbTableName tableNameParam,
                                byte[] rawRecordImageArrayParam,
                                long utcTimeMillisParam,
                                String userNameParam,
                                int journalId) {
        super(txnIdParam, globalTxnIdParam, commitLogPositionParam, curLogPositionParam, prevLogPositionParam, opParam,
                objectIdParam, tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, userNameParam, journalId);
        currentLogPositionType2 = curLogPositionType2Param;
        // This constructor assigns the commit position and global transaction id directly after
        // super; the other constructor does not.
        this.commitLogPosition = commitLogPositionParam;
        this.globalTransactionId = globalTxnIdParam;
    }

    /**
     * Creates an empty log entry.
     */
    public Db2PureScaleLogEntry() {
    }

    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer) {
        super.writeObject(outBuffer);
        // The order must mirror readObject: base fields first, then the type 2 position.
        currentLogPositionType2.writeObject(outBuffer);
    }

    @Override
    public void readObject(ByteArrayDecoderBE inBuffer) {
        super.readObject(inBuffer);
        // Reads with the current provider's builder, which must match the format that wrote the
        // bytes.
        currentLogPositionType2 = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
    }

    @Override
    public long getMemoryEstimate() {
        // Computed once per instance; later calls return the cached value even if the builder
        // changes.
        if (udb98LogEntryMemoryEstimate == -1) {
            int runningEstimate = (int) super.getMemoryEstimate();
            // Adds the reference and the position object held in currentLogPositionType2.
            runningEstimate += memoryEstimater.getObjectReferenceSize(); // currentLogPositionType2
            runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
            // Accounts for the cached estimate field itself.
            runningEstimate += MemoryEstimater.Primitive.INT;
            udb98LogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
        }
        return udb98LogEntryMemoryEstimate;
    }


    public CurrentPosition getCurrentPositionType2() {
        return currentLogPositionType2;
    }

    /**
     * This function returns a DB2 position used for transaction revert.
     *
     * @return a DB2 log position.
     */
    @Override
    public CurrentPosition getCurrentLogPositionForRevert() {
        // Revert uses the type 2 position rather than the base current position.
        return currentLogPositionType2;
    }

    /**
     * Returns string representation
     * @return a string
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(" currentLogPositionType2: ").append(currentLogPositionType2);
        stringBuilder.append(' ');

        return stringBuilder.toString();
    }
}
