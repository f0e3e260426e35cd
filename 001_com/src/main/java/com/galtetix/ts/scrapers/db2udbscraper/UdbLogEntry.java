package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * Encapsulates a DB2 UDB log entry.
 */
public class UdbLogEntry extends LogEntry 
{

    /** Estimated class size. */
    private transient int db2LogEntryMemoryEstimate = -1;

    /** The log position of the commit record for this updated record. */
    protected CommitPosition commitLogPosition;

    /**
     * Global transaction id. The progress-idle constructor sets it to the invalid id. It is
     * serialized right after the commit position.
     */
    protected TransactionId globalTransactionId;
    /**
     * Creates a transaction log entry based on the provided objects.
     *
     * @param localTxnIdParam          The local transaction ID.
     * @param globalTxnIdParam         The global transaction ID.
     * @param commitLogPositionParam   The commit log position.
     * @param curLogPositionParam      The current (local) log position.
     * @param prevLogPositionParam     The previous (local) log position.
     * @param opParam                  The log operation.
     * @param objectIdParam            The log record's object id.
     * @param tableNameParam           The database table name.
     * @param rawRecordImageArrayParam The user data bytes.
     * @param rowMetaInfoParam         The meta info for rawRecordImageArrayParam.
     * @param journalId                The journal id for this log entry.
     */
    public UdbLogEntry( TransactionId localTxnIdParam, TransactionId globalTxnIdParam,
                        CommitPosition commitLogPositionParam, CurrentPosition curLogPositionParam,
                        CurrentPosition prevLogPositionParam, char opParam, long objectIdParam,
                        DbTableName tableNameParam, byte[] rawRecordImageArrayParam,
                        RowMetaInfo rowMetaInfoParam, int journalId )
    {
        // Builds the entry with row meta info. The commit position and global id are stored only
        // by this subclass.
        super( localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam,
               objectIdParam, tableNameParam, rawRecordImageArrayParam, rowMetaInfoParam, journalId );

        commitLogPosition = commitLogPositionParam;
        globalTransactionId = globalTxnIdParam;
    }

    /**
     * Creates a transaction log entry based on the provided objects.
     *
     * @param localTxnIdParam          The local transaction ID.
     * @param globalTxnIdParam         The global transaction ID.
     * @param commitLogPositionParam   The commit log position.
     * @param curLogPositionParam      The current (local) log position.
     * @param prevLogPositionParam     The previous (local) log position.
     * @param opParam                  The log operation.
     * @param objectIdParam            The log record's object id.
     * @param tableNameParam           The database table name.
     * @param rawRecordImageArrayParam The user data bytes.
     * @param utcTimeMillisParam       The time portion of the commit record that matches this row update, in UTC milliseconds.
     * @param userNameParam            The user name portion of the commit record that matches this row update.
     * @param journalId                The journal id for this log entry.
     */
    public UdbLogEntry( TransactionId localTxnIdParam, TransactionId globalTxnIdParam,
                        CommitPosition commitLogPositionParam, CurrentPosition curLogPositionParam,
                        CurrentPosition prevLogPositionParam, char opParam, long objectIdParam,
                        DbTableName tableNameParam, byte[] rawRecordImageArrayParam,
                        long utcTimeMillisParam, String userNameParam, int journalId )
    {
        // Same as the constructor above, except the commit record's UTC time in milliseconds and
        // its user name replace the row meta info.
        super( localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam,
               objectIdParam, tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, userNameParam, journalId);

        commitLogPosition = commitLogPositionParam;
        globalTransactionId = globalTxnIdParam;
    }

    /**
     * Constructor used when reading a serialized object.
     */
    public UdbLogEntry()
    {
    }

    /**
     * Creates a transaction log entry based on the provided objects.
     *
     * @param currentPosition The current (and previous) log position.
     * @param commitPosition  The commit log position.
     * @param opProgressIdle  Special opcode for use by progress indicators.
     * @param journalId       The table journal id.
     */
    public UdbLogEntry( CurrentPosition currentPosition, CommitPosition commitPosition, 
                        char opProgressIdle, int journalId )
    {
        // Progress-idle entry: there is no local transaction, and the one position is used as both
        // the current and the previous position.
        super( currentPosition, opProgressIdle, journalId );

        commitLogPosition = commitPosition;
        
        // Initialize globalTransactionId to invalid.
        globalTransactionId = TransactionIdFactory.getInvalidTransactionId();
    }

    /**
     * Write all the fields of this object. 
     *
     * @param outBuffer Buffer to write all field values to.
     */
    @Override
	public void writeObject( final ByteArrayDecoderBE outBuffer )
    {
        super.writeObject( outBuffer );
        // The order of fields here must match readObject: base fields, then commit position, then
        // global id. Reordering breaks reading entries that are already persisted.
        commitLogPosition.writeObject( outBuffer );
        // A null global id fails here, so a caller of setGlobalTransactionId must not leave it
        // null before serializing.
        globalTransactionId.writeObject(outBuffer);
    }

    /**
     * Read all the fields of this object.
     *
     * @param inBuffer A ByteArrayDecoderBE to read all field values from.
     */
    @Override
	public void readObject( final ByteArrayDecoderBE inBuffer )
    {
        super.readObject( inBuffer );
        // Rebuilt through the current bookmark builder, so entries are read with the builder in
        // effect now rather than the one that wrote them.
        commitLogPosition = BookmarkBuilderProvider.getBuilder().readCommitPosition(inBuffer);
        globalTransactionId = TransactionIdFactory.readObject(inBuffer);
    }
    
    /**
     * Estimates how much memory needs to be allocated to create one instance of this class and its inherited
     * members. The estimate is computed once and cached.
     * @return The estimated number of bytes needed to create one instance of this class plus
     * inherited members.
     */
    @Override
	public long getMemoryEstimate()
    {
        // -1 means not computed yet. The cache is never written by writeObject, so a deserialized
        // entry starts at -1 and computes the estimate on first use.
        if ( db2LogEntryMemoryEstimate == -1 )
        {
            // The total is kept as an int, so the base estimate is cast down.
            int runningEstimate = (int)super.getMemoryEstimate();
            // One reference for commitLogPosition plus the commit position object it points to.
            runningEstimate += memoryEstimater.getObjectReferenceSize();
            runningEstimate += BookmarkBuilderProvider.getBuilder().getCommitPositionMemoryEstimate();
            // One reference for globalTransactionId, sized from the zero transaction id as a
            // representative instance.
            runningEstimate += memoryEstimater.getObjectReferenceSize();
            runningEstimate += TransactionIdFactory.getZeroTransactionId().getMemoryEstimate();
            // The 4 bytes of the int cache field db2LogEntryMemoryEstimate.
            runningEstimate += 4;
            db2LogEntryMemoryEstimate = (int)memoryEstimater.getRoundedMemoryEstimate( runningEstimate );
        }

        return db2LogEntryMemoryEstimate;
    }

    /**
     * Gets the commit record's log position.
     *
     * @return This object's commit log position.
     */
    @Override
    public CommitPosition getCommitLogPosition()
    {
        return commitLogPosition;
    }

    public void setGlobalTransactionId(TransactionId globalTransactionId) {
        this.globalTransactionId = globalTransactionId;
    }

    public TransactionId getGlobalTransactionId() {
        return globalTransactionId;
    }

    /**
     * Gets a string representation of this object.
     */
    @Override
	public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder( );

        stringBuilder.append( super.toString() );
        stringBuilder.append( " commit position: " ).append( commitLogPosition );
        stringBuilder.append(" global txid: ").append(globalTransactionId);
        // The trailing space keeps concatenated traces readable.
        stringBuilder.append( ' ' );

        return stringBuilder.toString();
    }
}
