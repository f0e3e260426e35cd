/*
 * Extends the 2008 record filtering with two cases for op code 4 records in context 1 or 2, chosen
 * by the replicate and revert flag bits; every other record goes to the 2008 logic. A replicate
 * record passes a table scope check and becomes a 'U' entry whose raw image packs the before and
 * after row images. A revert record becomes an 'R' entry with no image. The replicate path reads
 * element positions straight from the analyzer's arrays, so it depends on that analyzer having
 * just measured this record.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.FlagBitsFormat;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;

import java.nio.ByteBuffer;

public class Mssql2012RecordReader extends Mssql2008RecordReader {

    /**
     * One instance is reused for every replicate record rather than built per call.
     */
    private CdcUpdateLogEntry cdcUpdateLogEntry = new CdcUpdateLogEntry();

    public Mssql2012RecordReader(MssqlLogReader logReader)
            throws StopOnErrorException {
        super(logReader);
    }

    @Override
    protected MssqlLogEntry constructLogEntryFromRecordInfo(ByteBuffer buffer,
            MssqlLogRecordRegion logRecordRegion,
            CurrentPosition currentPosition)
            throws StopOnErrorException {
        FlagBitsFormat flagBitsFormat = logRecordRegion.getFlagBitsFormat();

        int lopCode = logRecordRegion.getLopCode();
        int context = logRecordRegion.getContext();
        int recordStartOffset = logRecordRegion.getOffset();
        long objectID = 0;

        if (flagBitsFormat.isReplicate()
                && lopCode == 4
                && (context == 2
                        || context == 1)) {
            Mssql2005RecordStructureAnalyzer recordAnalyzer = getRecordAnalyzer();

            // obtain table id.
            buffer.position(recordStartOffset
                    + recordAnalyzer.curRecordElementOffsetArray[3] + 6);
            // Masked to an unsigned 32-bit id, so a stored -1 becomes 4294967295.
            objectID = buffer.getInt() & 0xffffffffL;
            // Out-of-scope tables stop here, before any image is copied or counted.
            if (!isInScope(objectID, currentPosition, true)) {
                return null;
            }

            // get the before and after raw data images
            buffer.position(logRecordRegion.getOffset()
                    + recordAnalyzer.curRecordElementOffsetArray[0]);
            byte[] beforeImageRawDataImageArray = new byte[recordAnalyzer.curRecordElementLengthArray[0]];
            buffer.get(beforeImageRawDataImageArray);
            buffer.position(logRecordRegion.getOffset()
                    + recordAnalyzer.curRecordElementOffsetArray[1]);
            byte[] afterImageRawDataImageArray = new byte[recordAnalyzer.curRecordElementLengthArray[1]];
            buffer.get(afterImageRawDataImageArray);
            cdcUpdateLogEntry.put(beforeImageRawDataImageArray, afterImageRawDataImageArray);
            byte[] rawDataImage = cdcUpdateLogEntry.asBytes();
            // Counted only for records that pass the scope check.
            myLogReader.UpdateCount++;

            long utcTimeMillis = 0;
            return new MssqlLogEntry(logRecordRegion
                    .getTransactionId(), currentPosition,
                    logRecordRegion.getPreviousPosition(), 'U',
                    objectID,
                    null,
                    rawDataImage,
                    utcTimeMillis, "", 0);
        }
        else if (flagBitsFormat.isRevert()
                && lopCode == 4
                && (context == 2
                        || context == 1)) {
            // No table id is read on this path, so the entry carries objectID 0.
            long utcTimeMillis = 0;
            return new MssqlLogEntry(logRecordRegion
                    .getTransactionId(), currentPosition,
                    logRecordRegion.getPreviousPosition(), 'R',
                    objectID,
                    null,
                    null,
                    utcTimeMillis, "", 0);
        }

        // This includes op 4 records in context 1 or 2 with neither flag set, which the 2008 logic
        // turns into null.
        return super.constructLogEntryFromRecordInfo(buffer, logRecordRegion,
                currentPosition);
    }
}
