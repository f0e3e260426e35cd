package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import java.nio.ByteBuffer;

/**
 * Class for working with mssql log format
 */
public class MssqlLogFormat {
    /**
     * These instances are reused for every record. The region returned by one nextRegion call is
     * re-pointed by the next call.
     */
    private final MssqlLogRecordRegion commonLogRecordRegion = new CommonLogRecordRegion();
    private final MssqlLogRecordRegion hobtDdlLogRegion = new HobtDdlLogRecordRegion();
    private final MssqlLogRecordRegion commitLogRegion = new CommitLogRecordRegion();
    private final MssqlLogRecordRegion textInfoLogRecordRegion = new TextInfoLogRecordRegion();
    private final MssqlLogRecordRegion textValueLogRecordRegion = new TextValueLogRecordRegion();

    /**
     * Returns the next log region based on provided buffer and offset.
     * It is determined by lop field of log block.
     * @param buffer byte buffer that contains last read logs
     * @param offset offset in the provided buffer that contains beginning of the all logs.
     * @param length entire length of log record.
     * @return log region positioned on the record
     */
    public MssqlLogRecordRegion nextRegion(ByteBuffer buffer, int offset, int length) {
        // The common view is positioned first, only to read the lop code shared by every record
        // type.
        commonLogRecordRegion.setRegion(buffer, offset, length);
        int lopCode = commonLogRecordRegion.getLopCode();
        switch(lopCode) {
            // Each lop code is mapped to its record view. The chosen view is positioned on the
            // same bytes as the common one.
            case 129:
                commitLogRegion.setRegion(buffer, offset, length);
                return commitLogRegion;
            case 204:
            case 205:
                textInfoLogRecordRegion.setRegion(buffer, offset, length);
                return textInfoLogRecordRegion;
            case 207:
                textValueLogRecordRegion.setRegion(buffer, offset, length);
                return textValueLogRecordRegion;
            case 137:
                hobtDdlLogRegion.setRegion(buffer, offset, length);
                return hobtDdlLogRegion;
            // Any other code uses the common view, which is already positioned by the first step.
            default:
                return commonLogRecordRegion;
        }
    }
}
