/*
 * Turns SQL Server log records into entries for the newer log format, handling only records that
 * have lop code 4 and context 1 or 2 and are flagged as replicate or revert; every other record
 * goes to the 2008 reader it extends. For a replicate record it reads an object id from record
 * element 3 and drops the record when that id is out of scope. Otherwise it copies the before
 * image (element 0) and after image (element 1) and joins them through one CdcUpdateLogEntry into
 * the entry's data. Every offset and length comes from the record analyzer's current element
 * arrays.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.CdcUpdateLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.FlagBitsFormat;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogRecordRegion;

import java.nio.ByteBuffer;

public class Mssql2012RecordReader extends Mssql2008RecordReader
{

	/**
	 * One instance serves every replicate record this reader builds; each call puts fresh before
	 * and after images into it and then takes its bytes.
	 */
	private CdcUpdateLogEntry cdcUpdateLogEntry =new CdcUpdateLogEntry();
	
    public Mssql2012RecordReader(MssqlLogReader in_Reader, MssqlLogReaderInterface mssqlLogReaderInterface)
            throws StopOnErrorException
    {
        super(in_Reader, mssqlLogReaderInterface);
    }

    public Mssql2012RecordReader(MssqlLogReader in_Reader, MssqlLogReaderInterface mssqlLogReaderInterface,
    		Mssql2005RecordStructureAnalyzer recordStructureAnalyzer)
            throws StopOnErrorException
    {
        super(in_Reader, mssqlLogReaderInterface, recordStructureAnalyzer);
    }

    /**
     * Returns null when a replicate record is out of scope, a new 'U' or 'R' entry for the two
     * handled cases, and otherwise whatever the superclass builds.
     */
    @Override
    protected MssqlLogEntry constructLogEntryFromRecordInfo(ByteBuffer logBuffer,
            MssqlLogRecordRegion logRecordRegion, CurrentPosition currentPos)
            throws StopOnErrorException
    {
        String rowBook = "";
        FlagBitsFormat flagBitsFormat = logRecordRegion.getFlagBitsFormat();
        int lopCode = logRecordRegion.getLopCode();
        int Context = logRecordRegion.getContext();
        int recordStartOffset = logRecordRegion.getOffset();
        byte[] beforeImageRawDataImageArray;
        byte[] afterImageRawDataImageArray;
        int beforeImageRawDataLength;
        int afterImageRawDataLength;

        long objectID = 0;

        MssqlLogEntry newEntry;
        
        // replicated row modification (lop code 4, context 2 or 1)
        if (flagBitsFormat.isReplicate() && lopCode == 4 && (Context == 2 || Context == 1)){
        	 Mssql2005RecordStructureAnalyzer recordAnalyzer = getRecordAnalyzer();   
        	// the object id is read 6 bytes into record element 3
        	logBuffer.position(recordStartOffset + recordAnalyzer.curRecordElementOffsetArray[3] + 6);
             // The mask keeps the 32-bit id unsigned inside the long, so bytes that read as int -1
             // give 4294967295 rather than -1.
             objectID = logBuffer.getInt() & 0xFFFFFFFFL;
            // fast filter
     		if(!isInScope(objectID, currentPos, true)) return null;		      

            
			// Each image is read by absolute position (record start plus element offset) with the
			// length from the matching length array, so the order of the two copies does not
			// matter.
			logBuffer.position(logRecordRegion.getOffset()
					+ recordAnalyzer.curRecordElementOffsetArray[0]);

            beforeImageRawDataLength = recordAnalyzer.curRecordElementLengthArray[0];
            beforeImageRawDataImageArray = new byte[beforeImageRawDataLength];

            logBuffer.get(beforeImageRawDataImageArray);

			logBuffer.position(logRecordRegion.getOffset()
					+ recordAnalyzer.curRecordElementOffsetArray[1]);

            afterImageRawDataLength = recordAnalyzer.curRecordElementLengthArray[1];
            afterImageRawDataImageArray = new byte[afterImageRawDataLength];

            logBuffer.get(afterImageRawDataImageArray);
            // The combined bytes, not the two separate arrays, become the entry's raw data image.
            cdcUpdateLogEntry.put(beforeImageRawDataImageArray, afterImageRawDataImageArray);
            byte[] rawDataImageArray = cdcUpdateLogEntry.asBytes();
            
            // Counts the record as an update in the owning log reader's statistics before the
            // entry is built.
            myLogReader.UpdateCount++;

            long commitTimeMillis = 0;

            // The entry is built with commit time 0, an empty row bookmark and a null before-data
            // argument.
            newEntry = new MssqlLogEntry(logRecordRegion.getTransactionId(), currentPos,
                    logRecordRegion.getPreviousPosition(), 'U', objectID,
                    null, rawDataImageArray, commitTimeMillis, rowBook, 0);

            return newEntry;


        /*
         * Revert revoked Operation.
         */
        }else if (flagBitsFormat.isRevert() && lopCode == 4 && (Context == 2 || Context == 1)){
            // No buffer bytes are read in this branch, so objectID stays 0 and no scope check
            // runs.
            long commitTimeMillis = 0;

            // empty reverse entry without image data
            newEntry = new MssqlLogEntry(logRecordRegion.getTransactionId(), currentPos,
                    logRecordRegion.getPreviousPosition(), 'R', objectID,
                    null, null, commitTimeMillis, rowBook, 0);

            return newEntry;


        }

        // Lop code 4 records without the replicate or revert flag, and all other lop codes, fall
        // through to here.
        return super.constructLogEntryFromRecordInfo(logBuffer, logRecordRegion, currentPos);

    }

}
