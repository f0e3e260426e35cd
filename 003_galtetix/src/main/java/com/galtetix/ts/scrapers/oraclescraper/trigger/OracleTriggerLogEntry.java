package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.OracleRowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

/**
 * Defines a log entry for an Oracle journal table type.	 */
public class OracleTriggerLogEntry extends LogEntry {

    /**
     * Contains the data StringBuilder image of a transaction event.
     */
    private StringBuilder dataImage;

    /**
     * The field represents the sequence number for the operation.
     */
    private long sequenceNumber;

    private String program;
    private String targetSubscriptionName;

    /**
     * Constructor used when generating a new OracleTriggerLogEntry
     *
     * @param transactionIDParam  The Transaction Id for the operation.
     * @param currentLSNParam     The current LSN Position for the operation.
     * @param previousLSNParam    The previous LSN Position for the operation.
     * @param operationParam      The operation code (I/D/U as one character).
     * @param seqNumber           The sequence number for this operation.
     * @param programName         The program name that made the operation.
     * @param userName            The user name who made the operation.
     * @param targetSubName       The target subscription name for this operation.
     * @param processId           The process Id that made the operation.
     * @param rowID               The row identifier.
     * @param osUser              The OS user that made the operation
     * @param tableNameParam      The table name.
     * @param tableDataImage      The data image StringBuilder.
     * @param inUTCTimeMillis     The commit UTC time in milliseconds (e.g. System.currentTimeMillis()).
     */
    public OracleTriggerLogEntry(TransactionId transactionIDParam, CurrentPosition currentLSNParam, CurrentPosition previousLSNParam,
                                 char operationParam, long seqNumber, String programName, String userName, String targetSubName, String processId,
                                 String rowID, String osUser, DbTableName tableNameParam, StringBuilder tableDataImage,
                                 long inUTCTimeMillis) {
        super(transactionIDParam, currentLSNParam, previousLSNParam, operationParam,0L, tableNameParam, null, inUTCTimeMillis);
        dataImage = tableDataImage;
        sequenceNumber = seqNumber;

        getRowMetaInfo().setProgram(programName);
        getRowMetaInfo().setUserName(userName);

        // Only OracleRowMetaInfo holds process id, OS user and row id. With any other meta info
        // type these three values are dropped.
        if (getRowMetaInfo() instanceof OracleRowMetaInfo) {
            ((OracleRowMetaInfo) getRowMetaInfo()).setJobNumber(processId);
            ((OracleRowMetaInfo) getRowMetaInfo()).setJobUser(osUser);
            ((OracleRowMetaInfo) getRowMetaInfo()).setRowId(rowID);
        }

        targetSubscriptionName = targetSubName;
    }

    /**
     * Default empty constructor used as target of intermediate serialized
     * object stream.
     */
    public OracleTriggerLogEntry() {
    }


    /**
     * Returns the sequence number for the operation.
     *
     * @return The sequence number.
     */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Returns the StringBuilder image for this operation.
     *
     * @return The data image as a StringBuilder.
     */
    public StringBuilder getStringBuilderImage() {
        return dataImage;
    }


    /**
     * Returns the target subscription name without its three-character prefix.
     *
     * @return The target subscription name, or null if none is set.
     */
    public String getTargetSubscriptionName() {
        if (targetSubscriptionName != null) {
            // The stored value keeps the three-character prefix; only this getter drops it. A
            // non-null value shorter than three characters throws StringIndexOutOfBoundsException.
            return targetSubscriptionName.substring(3,targetSubscriptionName.length());
        }

        return null;
    }

    /**
     * Converts (serializes) this object to the passed ByteBuffer
     *
     * @param outBuffer The ByteBuffer to which this object should be serialized
     */
    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer) {
        // The write order must match readObject exactly: base fields, sequence number, data image,
        // program, target name.
        super.writeObject(outBuffer);

        outBuffer.putLong(sequenceNumber);

        String dataImageString;

        // A null image is written as a null string, so readObject can restore null.
        if (dataImage!=null) {
            dataImageString = dataImage.toString();
        }
        else {
            dataImageString = null;
        }

        TSUtils.putStringToByteBuffer(outBuffer, dataImageString);
        TSUtils.putStringToByteBuffer(outBuffer, program);

        TSUtils.putStringToByteBuffer(outBuffer, targetSubscriptionName);
    }

    /**
     * Reconstructs (deserializes) this object from the passed ByteBuffer
     *
     * @param inBuffer The ByteBuffer from which the content of this object should be retrieved
     */
    @Override
    public void readObject(ByteArrayDecoderBE inBuffer) {
        super.readObject(inBuffer);
        sequenceNumber = inBuffer.getLong();

        String dataImageString = TSUtils.getStringFromByteBuffer(inBuffer);

        // For a null string, dataImage keeps its current value, which is null on a
        // default-constructed entry.
        if (dataImageString!=null) {
            dataImage = new StringBuilder(dataImageString);
        }

        program = TSUtils.getStringFromByteBuffer(inBuffer);

        targetSubscriptionName = TSUtils.getStringFromByteBuffer(inBuffer);
    }
}
