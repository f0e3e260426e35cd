package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * Represents the message that describes DML operations (OHMM_JRN_DATA),
 * DDL operation are handled using with help of other classes
 * This class works with raw, unparsed journal entries.
 *
 */
public class OhmJrnRawDataStruct implements MemoryEstimatable {
    /** Structure header.*/
    public OhmHdrStruct                     hdr = new OhmHdrStruct();

    /** Journal header.*/
    public OhmJrnHdrStruct                  jrnHdr = new OhmJrnHdrStruct();

    /** object id */
    public long objId;

    /** internal (partition) object id */
    public long dataId;

    /** Type of the object */
    public int objType;

    /** IOT flag */
    public  int           isIOT;

    public int            logEndianess;      // little endian or big endian
    /** set when this is a dml operation */
    public boolean dmlAction = false;

    public long           oraFileVersion;     //  Version of origin Oracle
    public int            logPadding;
    public int            operationSubType;

    public int            objSpecValid;
    /** object specific psection */
    public OhObjSpecStruct       objSpec = new OhObjSpecStruct();
    public int            numLogEntries;
    public long           logEntryDataSize;

    public OhRawJrnEntryStruct entry [];

    /** true if instead of before/after/suplemental logging, the column list logging is used */
    public boolean useColumnList = false;

    /**
     * Byte offset of supRowFb within the record, the same value as the constant in
     * OhmJrnDataStruct.
     */
    public static final int OFFSETOF_SUPROWFB = 82;

    /**
     * Reads member variables from buffer
     * @param buffer buffer from which the variables are read
     * @throws LogParserException exception if something goes wrong
     */
    public void readFromBuffer (ByteArrayDbOrderDecoder buffer) throws LogParserException {
        // Unlike OhmJrnDataStruct, this read fills objType and parses the object-specific section
        // instead of skipping it.
        hdr.readFromBuffer (buffer);
        jrnHdr.readFromBuffer (buffer);
        objId = buffer.getInt () & 0xffffffffL;
        dataId = buffer.getInt () & 0xffffffffL;
        objType = buffer.getShort () & 0xffff;
        isIOT = buffer.get () & 0xff;
        logEndianess = buffer.get () & 0xff;
        dmlAction = getBoolean (buffer);
        oraFileVersion = buffer.getInt ();
        logPadding  = buffer.get () & 0xff;
        operationSubType = buffer.get () & 0xff;
        objSpecValid = buffer.get ();
        objSpec.readFromBuffer (buffer);
        long nLogEntries = buffer.getInt () & 0xffffffffL;
        logEntryDataSize = buffer.getInt () & 0xffffffffL;
        // A count above Integer.MAX_VALUE cannot size a Java array, so it is rejected. Fields read
        // before this point remain set on the failed instance.
        if (nLogEntries >  Integer.MAX_VALUE){
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object []{toString(), jrnHdr.getCurrentPosition ().toString ()}, null), null);
        }
        numLogEntries = (int) nLogEntries;
        // A count of zero gives an empty array and reads nothing further. Otherwise each entry
        // reads itself in turn, leaving the buffer just past the last entry.
        entry = new OhRawJrnEntryStruct [numLogEntries];
        for (int i = 0; i < numLogEntries; i++) {
            entry [i] = new OhRawJrnEntryStruct ();
            entry [i].readFromBuffer (buffer);
        }
    }

    /**
     * Reads the next byte of the buffer as a boolean
     * @param buffer buffer to read the value from
     * @return true when the byte is 1
     */
    static public  boolean getBoolean (ByteArrayDbOrderDecoder buffer) {
        // Only the byte value 1 counts as true.
        byte bool = buffer.get ();
        if (bool == 1)
            return true;
        return false;
    }

    /**
     * toString method for the class
     * @return string representation of the class
     */
    @Override
    public String toString()
    {
        // entry and objSpec are not included in the text.
        StringBuilder sb = new StringBuilder();
        sb.append ( "OhmJrnRawDataStruct: ");
        sb.append( " Header: " + hdr.toString ());
        sb.append( " JrnHeader: " + jrnHdr.toString ());
        sb.append( " Object_ID: " + objId);
        sb.append( " Data_ID: " + dataId);
        sb.append( " Object_Type: " + objType);
        sb.append( " IOT: " + isIOT);
        sb.append( " DmlAction: " + dmlAction);
        sb.append( " oraFileVersion: " + oraFileVersion);
        return sb.toString ();
    }

    /** Estimate of memory usage for this object.*/
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    /** Smallest possible memory usage in bytes for simple object instances of this class.*/
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();

    /** Estimate of contributions to memory usage for the actual data stored within this object.*/
    protected static final int actualDataFixedEstimate =
         4*MemoryEstimater.Primitive.LONG +               // objId, dataId, oraFileVersion, logEntryDataSize
         2*MemoryEstimater.Primitive.BOOLEAN +            // dmlAction, useColumnList
         6*MemoryEstimater.Primitive.INT;                 // objType, isIOT, logEndianess, operationSubType, objSpecValid numLogEntries

    /** Smallest possible memory usage in bytes for instances of this class.*/
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    /** Current estimate of memory usage for this object in bytes. */
    protected int memoryEstimate = -1;

    /**
     * @see MemoryEstimatable#getMemoryEstimate()
     */
    @Override
    public long getMemoryEstimate() {
        // Cached after the first call, so entries read later are not counted.
        if (memoryEstimate == -1) { // We will calculate it only once for this object.
            memoryEstimate = fixedOverhead;

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // hdr
            if(hdr != null) {
                memoryEstimate += hdr.getMemoryEstimate();
            }

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // jrnHdr
            if(jrnHdr != null) {
                memoryEstimate += jrnHdr.getMemoryEstimate();
            }

            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // objSpec
            if (objSpec != null) {
                memoryEstimate += objSpec.getMemoryEstimate();
            }
            memoryEstimate += memoryEstimater.getObjectReferenceSize(); // entry
            // Every entry is estimated at the size of the first one. A null or empty array adds
            // only the reference, with no array overhead.
            if (entry != null && entry.length != 0) {
                memoryEstimate += memoryEstimater.getArrayOverhead() + entry.length*(memoryEstimater.getObjectReferenceSize() + entry[0].getMemoryEstimate() );
            }
        }

        return memoryEstimate;
    }
}
