package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;

public class MediaHeaderRegion extends LogRegion implements LogBlockVisitable{

   /**
    * The type of backup, which is either a tape backup or a native backup.
    */
   private static final MssqlLogRecordRegion.Item ID   = new MssqlLogRecordRegion.Item(0, 8);
	
	public MediaHeaderType getIdentifier() {

		// The identifier is the region's first 8 bytes, read in the buffer's current byte order.
		buffer.position(offset + ID.getOffset());
		long type = buffer.getLong();
		// An unrecognised value yields null rather than an exception.
		return MediaHeaderType.fromLong(type);
	}
	
	public MediaHeaderBlock getMediaHeaderBlock(){
		return new MediaHeaderBlock(getIdentifier());
	}

	@Override
	public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
		visitor.visit(metadata, this);
	}
}
