/*
 * Represents a scraped row insert as a flat array of indexed fields. The slots inherited from
 * DataManipulationOperation come first, then five journal control strings (program, user name, job
 * user, job name, job number), then one slot per scraped column. The control setters write UTF-8
 * strings to fixed slots and the getters read them back, while getFieldIndex maps a zero-based
 * column index to its slot by adding a constant. One constructor sizes the field array from the
 * table context's scraped columns; the other rebuilds the operation from a big-endian buffer
 * through the superclass.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

public class InsertOperationJOT extends DataManipulationOperation {
    /**
     * Control slots start right after every slot the parent declares, so no slot numbers overlap
     * between the two classes.
     */
    public static final int FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET + DataManipulationOperation.NUM_CLASS_FIELDS;

    /**
     * Static counter that hands out slot numbers in declaration order, so moving or inserting one
     * of the following lines renumbers every later slot and START_COLUMN_FIELD_OFFSET.
     */
    static int fieldOffset = FIRST_FIELD_OFFSET;
    public static final int FIELD_JRN_CONTROL_PROGRAM          = fieldOffset++;
    public static final int FIELD_JRN_CONTROL_USER_NAME        = fieldOffset++;
    public static final int FIELD_JRN_CONTROL_JOB_USER         = fieldOffset++;
    public static final int FIELD_JRN_CONTROL_JOB_NAME         = fieldOffset++;
    public static final int FIELD_JRN_CONTROL_JOB_NUMBER       = fieldOffset++;
    /**
     * This is the first column slot, just after the last control field (job number). If
     * FIRST_FIELD_OFFSET is F, the control fields are F..F+4 and this is F+5, so the zero-based
     * scraped column index 0 maps to F+5.
     */
    public static final int START_COLUMN_FIELD_OFFSET = fieldOffset;

    /**
     * After the five increments this is 5. Column slots are not included here because their count
     * depends on the table.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

    public InsertOperationJOT(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext tableContext) {
        // Field count is the scraped column count plus the five control slots; a table with 3
        // scraped columns passes 8.
        super(journalId, currentPos, txnInfo, tableContext, tableContext.getScrapedColumns().size() + NUM_CLASS_FIELDS);
    }

    public InsertOperationJOT(ScrapedTableContextVersionCache scrapedTableContextCache,
                               OptimizedStringReaderWriter spaceOptimizer,
                               TransactionContextOperation txnInfo,
                               ByteArrayDecoderBE inBuf) throws SQLException, CdcException {
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
    }

    @Override
    public int getFieldIndex(int columnIndex, boolean beforeImage) {
        // beforeImage is ignored because an insert has a single image, so column 2 maps to
        // START_COLUMN_FIELD_OFFSET + 2 in both cases.
        return START_COLUMN_FIELD_OFFSET + columnIndex;
    }

    @Override
    public char getOperationType() { return 'I'; }

    @Override
    public void ensureOnlyKeysAndChanges() {}

    @Override
    public void setProgram(String programName) {
        putUtf8String(FIELD_JRN_CONTROL_PROGRAM, programName);
    }

    @Override
    public void setUserName(String userName) {
        putUtf8String(FIELD_JRN_CONTROL_USER_NAME, userName);
    }

    @Override
    public void setJobUser(String sessionOsUser) {
        putUtf8String(FIELD_JRN_CONTROL_JOB_USER, sessionOsUser);
    }

    @Override
    public void setJobNumber(String jobNumber) {
        putUtf8String(FIELD_JRN_CONTROL_JOB_NUMBER, jobNumber);
    }

    @Override
    public void setJobName(String jobName) {
        putUtf8String(FIELD_JRN_CONTROL_JOB_NAME, jobName);
    }

    /**
     * Each getter fills the caller's ByteArrayRegion with the stored UTF-8 bytes instead of
     * building a String.
     */
    @Override
    public void getProgram(ByteArrayRegion region) {
        takeUtf8StringRegion(region, FIELD_JRN_CONTROL_PROGRAM);
    }

    @Override
    public void getJobUser(ByteArrayRegion region) { takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_USER); }

    @Override
    public void getUserName(ByteArrayRegion region) {
        takeUtf8StringRegion(region, FIELD_JRN_CONTROL_USER_NAME);
    }

    @Override
    public void getJobName(ByteArrayRegion region) {
        takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NAME);
    }

    @Override public void getJobNumber(ByteArrayRegion region) {
        takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NUMBER);
    }
}
