/*
 * Reports whether a media header type marks a compressed or uncompressed backup.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class MediaHeaderBlock {

	private final MediaHeaderType mediaHeaderType;
	
	public MediaHeaderBlock(MediaHeaderType mediaHeaderType){		
		this.mediaHeaderType = mediaHeaderType;		
	}

	public boolean isCompressedBackup() {
		// Null, which fromLong returns for unknown identifiers, makes this and the uncompressed
		// check false.
		return mediaHeaderType != null && mediaHeaderType.isCompressedBackup();
	}
	
	public boolean isUncompressedBackup() {
		return mediaHeaderType != null && mediaHeaderType.isUncompressedBackup();
	}
}
