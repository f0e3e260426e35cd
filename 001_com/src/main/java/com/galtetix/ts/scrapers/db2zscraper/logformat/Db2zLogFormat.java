/*
 * Decodes the record at a given offset by reading its log record header and picking a region type
 * from the record type and, for UR control records, from the subtype. One region instance per type
 * is reused, so each returned region stays valid only until the next call that yields the same
 * type.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

import java.nio.ByteBuffer;

public class Db2zLogFormat {

	private final  Db2zUrControlRecordRegion urControlRecordRegion = new Db2zUrControlRecordRegion();
	private final Db2zUndoRedoRecordRegion undoRedoRecordRegion = new Db2zUndoRedoRecordRegion();
	private final Db2zResourceMgrRecordRegion resourceMgrRecordRegion = new Db2zResourceMgrRecordRegion();
	private final  Db2zBeginUrRecordRegion beginUrRecordRegion;
	private final Db2zLogRecordHeaderRegion lrhCommonLogRecordHeader = new Db2zLogRecordHeaderRegion();

	public Db2zLogFormat() {
		beginUrRecordRegion = new Db2zBeginUrRecordRegion();
	}

	public Db2zLogRecordRegion nextRegion(final ByteBuffer buffer, final int offset){
		final int logRecordHeaderRegionOffset = offset + Db2zIFIHeaderRegion.LENGTH;
		// log record header is 80 bytes long
		lrhCommonLogRecordHeader.setRegion(buffer, logRecordHeaderRegionOffset, 80);

		// The length in the header leaves out the 28-byte IFI header, which the region spans as
		// well: a header length of 200 gives a 228-byte region.
		final int recordLength = lrhCommonLogRecordHeader.getRecordLength() + Db2zIFIHeaderRegion.LENGTH;
		final RecordType recordType = lrhCommonLogRecordHeader.getRecordType();	
		switch (recordType) {
		case LRHURRE:
		case LRHUNRE:
		case LRHURUN:
			undoRedoRecordRegion.setRegion(buffer, offset, recordLength);
			return undoRedoRecordRegion;
		case LRHURCT:
			// Set first only to read the subtype; a begin-UR record is then positioned again over
			// the same bytes.
			urControlRecordRegion.setRegion(buffer, offset, recordLength);
			final RecordSubtype recordSubtype = urControlRecordRegion.getRecordSubType();
			switch(recordSubtype){
			case LRHBEGUR:
				beginUrRecordRegion.setRegion(buffer, offset, recordLength);
				return beginUrRecordRegion;
			default: 
				return urControlRecordRegion;
			}
		case LRHRMC3:
			resourceMgrRecordRegion.setRegion(buffer, offset, recordLength);
			return resourceMgrRecordRegion;
		default:
			throw new NecessityException("region for recordType " + recordType +" is not implemented");
		}

	}
}
