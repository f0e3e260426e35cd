package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

/**
 * Log entry for the Oracle redo reader. It adds an operation subtype and, for special-operation
 * entries, a redo thread id.
 */
public class OracleRedoLogEntry
    extends LogEntry
{
    /**
     * Default 'C'; with operation 'J', 'C' and 'T' count as regular DML.
     */
    private char      operationSubType = 'C';
    private int       threadId         = -1;
    /**
     * Lazily cached; -1 means not yet computed. Being transient, it is not kept by Java
     * serialization.
     */
    private transient int      oracleRedoLogEntryMemoryEstimate = -1; // memory estimate is calculated only if required

    public OracleRedoLogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam,
                              char opParam, char opSubTypeParam, long objectIdParam, DbTableName tableNameParam,
                              byte[] rawRecordImageArrayParam, long utcTimeMillisParam)
    {
        super(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam,
            rawRecordImageArrayParam, utcTimeMillisParam, "", 0);
        this.operationSubType = opSubTypeParam;
    }

    /**
     * Entry carrying a redo thread; operationSubType keeps the default 'C'.
     */
    public OracleRedoLogEntry(CurrentPosition curLogPositionParam, char opParam, int journalId, int threadId)
    {
        super(curLogPositionParam, opParam, journalId);
        this.threadId = threadId;
    }

    public OracleRedoLogEntry()
    {
        // for subclasses
    }

    public char getJordOperationSubType()
    {
        return operationSubType;
    }

    /*
     * @see com.galtetix.ts.scrapers.cdc.LogEntry#isRegularDML()
     */
    @Override
    public boolean isRegularDML()
    {
        if((super.getOperation() == 'J') && ((operationSubType == 'C')
            || (operationSubType == 'T')))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDdlAwarenessOp()
    {
        if(super.isDdlAwarenessOp() == false)
        {
            // besides what the base class accepts, only operation 'V' counts
            if((super.getOperation() != 'V'))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer)
    {
        // let the buffer write the Log Entry fields first,
        // then write these fields
        // note- this implies we must maintain the align of the classes expectation

        super.writeObject(outBuffer);
        // The subtype is written after the base fields, so readObject must read it in the same
        // position. threadId is not written, so an entry read back has -1.
        outBuffer.putChar(this.operationSubType);
    }

    @Override
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
        // let the Log Entry read its fields first,
        // then read the fields of this class
        super.readObject(inBuffer);
        this.operationSubType = inBuffer.getChar();
    }

    @Override
    protected String printMoreFields()
    {
        return " operationSubType: " + operationSubType + " ";
    }

    /**
     * (non-Javadoc).
     *
     * @see com.galtetix.ts.scrapers.cdc.LogEntry#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate()
    {
        // Computed once; later changes to base fields do not update the cached value.
        if(oracleRedoLogEntryMemoryEstimate == -1)
        {
            int runningEstimate = (int) super.getMemoryEstimate();
            // add redo log entry to memory estimate
            runningEstimate = runningEstimate + MemoryEstimater.Primitive.CHAR;

            oracleRedoLogEntryMemoryEstimate = runningEstimate;
        }
        return oracleRedoLogEntryMemoryEstimate;
    }

    public int getSpecialOpsThreadId()
    {
        return threadId;
    }
}
