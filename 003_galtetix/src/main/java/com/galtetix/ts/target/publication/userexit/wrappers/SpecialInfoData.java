package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packs sixteen zero-terminated strings, twelve stored procedure names and four table names, into
 * one direct buffer at fixed offsets for the native user exit.
 */
public class SpecialInfoData
{
    private static final int TEMPTABLESIZE = 100;
    private static final int FUNCTIONSIZE = 128;
    /**
     * Each length includes one byte for the terminating zero: 128 + 1 = 129 for a function name,
     * 100 + 1 = 101 for a table name.
     */
    private static final int USRACFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBCFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRADFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBDFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRAIFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBIFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRAUFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBUFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRARFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBRFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRASFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int USRBSFNC_LENGTH = FUNCTIONSIZE + 1;
    private static final int UPDTBLNME_LENGTH = TEMPTABLESIZE + 1;
    private static final int KEYTBLNME_LENGTH = TEMPTABLESIZE + 1;
    private static final int BFRTBLNME_LENGTH = TEMPTABLESIZE + 1;
    private static final int JRNTBLNME_LENGTH = TEMPTABLESIZE + 1;

    /** fields for the offsets of each string within the buffer to pass to the C*/
    private static final int USRACFNC_OFFSET = 0;
    /**
     * Offsets follow each other with no padding, so fields must stay in this order: 0, 129, 258
     * and so on, up to 1419 for the last function name.
     */
    private static final int USRBCFNC_OFFSET = USRACFNC_OFFSET + USRACFNC_LENGTH;
    private static final int USRADFNC_OFFSET = USRBCFNC_OFFSET + USRBCFNC_LENGTH;
    private static final int USRBDFNC_OFFSET = USRADFNC_OFFSET + USRADFNC_LENGTH;
    private static final int USRAIFNC_OFFSET = USRBDFNC_OFFSET + USRBDFNC_LENGTH;
    private static final int USRBIFNC_OFFSET = USRAIFNC_OFFSET + USRAIFNC_LENGTH;
    private static final int USRAUFNC_OFFSET = USRBIFNC_OFFSET + USRBIFNC_LENGTH;
    private static final int USRBUFNC_OFFSET = USRAUFNC_OFFSET + USRAUFNC_LENGTH;
    private static final int USRARFNC_OFFSET = USRBUFNC_OFFSET + USRBUFNC_LENGTH;
    private static final int USRBRFNC_OFFSET = USRARFNC_OFFSET + USRARFNC_LENGTH;
    private static final int USRASFNC_OFFSET = USRBRFNC_OFFSET + USRBRFNC_LENGTH;
    private static final int USRBSFNC_OFFSET = USRASFNC_OFFSET + USRASFNC_LENGTH;
    /**
     * Table names follow at 1548, 1649, 1750 and 1851, making 1952 bytes in total.
     */
    private static final int UPDTBLNME_OFFSET = USRBSFNC_OFFSET + USRBSFNC_LENGTH;
    private static final int KEYTBLNME_OFFSET = UPDTBLNME_OFFSET + UPDTBLNME_LENGTH;
    private static final int BFRTBLNME_OFFSET = KEYTBLNME_OFFSET + KEYTBLNME_LENGTH;
    private static final int JRNTBLNME_OFFSET = BFRTBLNME_OFFSET + BFRTBLNME_LENGTH;

    /** The size of the whole presentation of the data to pass to the native function */
    private static final int SPECIALINFO_SIZE = JRNTBLNME_OFFSET + JRNTBLNME_LENGTH;

    /** The buffer that will be used to hold the values to pass to the native function */
    private final ByteBuffer specialInfoDataBuffer = ByteBuffer.allocateDirect(SPECIALINFO_SIZE).order(ByteOrder.nativeOrder());

    /**
     * A method to parse stored procedure parameters into a buffer to send to the native user exit
     * @param storedProcedureParameters the stored procedure parameters from the publisher
     */
    public void parse(MssqlSpUserExitParameters storedProcedureParameters)
    {
        // Every field is rewritten on each parse, so one buffer can be reused across calls.
        setStringField(storedProcedureParameters.getAfterTruncateStoredProcedure(), USRACFNC_OFFSET, USRACFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeTruncateStoredProcedure(), USRBCFNC_OFFSET, USRBCFNC_LENGTH);
        setStringField(storedProcedureParameters.getAfterDeleteStoredProcedure(), USRADFNC_OFFSET, USRADFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeDeleteStoredProcedure(), USRBDFNC_OFFSET, USRBDFNC_LENGTH);
        setStringField(storedProcedureParameters.getAfterInsertStoredProcedure(), USRAIFNC_OFFSET, USRAIFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeInsertStoredProcedure(), USRBIFNC_OFFSET, USRBIFNC_LENGTH);
        setStringField(storedProcedureParameters.getAfterUpdateStoredProcedure(), USRAUFNC_OFFSET, USRAUFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeUpdateStoredProcedure(), USRBUFNC_OFFSET, USRBUFNC_LENGTH);
        setStringField(storedProcedureParameters.getAfterRefreshStoredProcedure(), USRARFNC_OFFSET, USRARFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeRefreshStoredProcedure(), USRBRFNC_OFFSET, USRBRFNC_LENGTH);
        setStringField(storedProcedureParameters.getAfterStartupStoredProcedure(), USRASFNC_OFFSET, USRASFNC_LENGTH);
        setStringField(storedProcedureParameters.getBeforeStartupStoredProcedure(), USRBSFNC_OFFSET, USRBSFNC_LENGTH);
        setStringField(storedProcedureParameters.getUpdateTableImage(), UPDTBLNME_OFFSET, UPDTBLNME_LENGTH);
        setStringField(storedProcedureParameters.getKeyTableImage(), KEYTBLNME_OFFSET, KEYTBLNME_LENGTH);
        setStringField(storedProcedureParameters.getBeforeTableImage(), BFRTBLNME_OFFSET, BFRTBLNME_LENGTH);
        setStringField(storedProcedureParameters.getJournalTableImage(), JRNTBLNME_OFFSET, JRNTBLNME_LENGTH);
    }

    /**
     * The buffer that will be used to hold the values to pass to the native function
     * @return the buffer
     */
    public ByteBuffer getBuffer()
    {
        return specialInfoDataBuffer;
    }

    /** 
     * Set a particular field in the data buffer.
     * @param string The value of the string we're putting in the table
     * @param offset the offset for this field within the buffer
     * @param fieldSize the end-size of this field within the buffer
     */
    private void setStringField(String string, int offset, int fieldSize)
    {

        // A null or empty string only zeroes the first byte of its field; the rest of the field
        // keeps earlier contents.
        if ((string != null) && (string.length() > 0))
        {
            byte[] bytes = ByteBufferUtility.getBytes(string);
            // Truncation is by bytes, so a multi-byte character may be cut. At most fieldSize - 1
            // bytes are copied, so the field always keeps a terminating zero; a 128-byte function
            // name still fits whole.
            int bytesToCopy = Math.min(bytes.length, fieldSize - 1);
            for (int i = 0; i < bytesToCopy; i++)
            {
                // Absolute puts leave the buffer's position and limit unchanged. Bytes past the
                // terminator keep whatever an earlier, longer value wrote.
                specialInfoDataBuffer.put(offset + i, bytes[i]);
            }
            // At most fieldSize - 1 bytes were copied, so the terminator always fits.
            specialInfoDataBuffer.put(offset + bytesToCopy, (byte)0);
        }
        else
        {
            specialInfoDataBuffer.put(offset, (byte)0);
        }
    }
}
