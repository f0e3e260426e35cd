package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * This is an Oracle redo log entry. It is inherited from the base class LogEntry.
 */
public class OracleRedoLogEntry
        extends LogEntry {

    /*
     * Sub type of a 'J' operation.
     */
    private char operationSubType = 'C';
    /*
     * Thread id of a special op entry.
     */
    private int threadId = -1; // unassigned

    /**
     * Cached estimate; -1 means not yet computed. It is transient, so it is not carried across
     * Java serialization.
     */
    private transient int oracleRedoLogEntryMemoryEstimate = -1;
    
    public OracleRedoLogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam,
            CurrentPosition prevLogPositionParam, char opParam, char opSubTypeParam, long objectIdParam,
            DbTableName tableNameParam, byte[] rawRecordImageArrayParam, long utcTimeMillisParam) {

        // The two trailing base-class arguments are always "" and 0 for this constructor.
        super(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, 
                tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, "", 0);

        this.operationSubType = opSubTypeParam;
    }


    /**
     * A constructor for special op entries carrying a thread id.
     */
    public OracleRedoLogEntry(CurrentPosition curLogPositionParam, char opParam,
            int journalId, int threadId) {

        // The sub type keeps its default 'C' for special op entries.
        super(curLogPositionParam, opParam, journalId);
        this.threadId = threadId;
    }


    /**
     * Used for deserialization.
     */
    public OracleRedoLogEntry() {}


    /**
     * @return operation sub type, valid only for operation 'J'
     */
    public char getJordOperationSubType() {

        return this.operationSubType;
    }
    
    
    @Override
    public boolean isRegularDML() {
        // Only a 'J' operation with sub type 'C' or 'T' counts as regular DML.
        if (super.getOperation() == 'J' && 
                (this.operationSubType == 'C' ||
                this.operationSubType == 'T') )
            return true;
        else
            return false;
    }
    
    
    /**
     * Thread activation entries ('V') also count as DDL awareness operations.
     * 
     * @return true if the log entry represents a special operation
     */
    @Override
    public boolean isDdlAwarenessOp() {

        // True when the base class reports a DDL awareness op, or when the operation is 'V'.
        if (super.isDdlAwarenessOp() == false && super.getOperation() != 'V')
            return false;
        return true;
    }
    
    
    /**
     * Writes the base fields followed by the operation sub type;
     * must match readObject().
     */
    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer) {
        
        super.writeObject(outBuffer);      
        // threadId is not written, so an entry restored through readObject() reports -1 from
        // getSpecialOpsThreadId().
        outBuffer.putChar(this.operationSubType);
    }
    
    
    /**
     * Reads the base fields followed by the operation sub type;
     * must match writeObject().
     */
    @Override
    public void readObject(ByteArrayDecoderBE inBuffer) {    

        super.readObject(inBuffer);

        // Must read in the same order that writeObject() writes.
        this.operationSubType = inBuffer.getChar();
    }   
    
    
    /**
     * Print the more fields of this operation (called by super.toString())
     */
    @Override
    protected String printMoreFields() {
        
        return " operationSubType: " + this.operationSubType + " ";
    }
    
    
    @Override
    public long getMemoryEstimate() {
      
        // Computed once. Later changes to the base estimate are not reflected.
        if (this.oracleRedoLogEntryMemoryEstimate == -1) {
           
            // The base estimate is narrowed to int before the sub type is added.
            int runningEstimate = (int) super.getMemoryEstimate();
            runningEstimate += 4; // char operationSubType, padded
            this.oracleRedoLogEntryMemoryEstimate = runningEstimate;
        }
        
        return this.oracleRedoLogEntryMemoryEstimate;
    }

    /**
     * @return thread id for special ops, -1 if unset or not a special op log entry
     */
    public int getSpecialOpsThreadId() {
        return this.threadId;
    }
}
