/*
 * Immutable value giving where one online log page lies; the four values are fixed at construction
 * and only read back.
 */
package com.galtetix.ts.scrapers.sybasescraper.onlinelog;

/**
 * Where an online log page is: the device file, the page's byte offset in it, and the byte offset
 * just past the log segment that holds the page. Data beyond the segment end belongs to another
 * segment and is not read as part of the page.
 */
public class SybaseOnlinePageInfo {

	private final long pageNo;
	private final String filename;
	private final long offset;
	/**
	 * Exclusive bound: with offset 4096 and segmentEnd 6144, at most 2048 bytes of the page belong
	 * to this segment.
	 */
	private final long segmentEnd;

	public SybaseOnlinePageInfo(long pageNo, String filename, long offset, long segmentEnd) {
		this.pageNo = pageNo;
		this.filename = filename;
		this.offset = offset;
		this.segmentEnd = segmentEnd;
	}

	public long getPageNo() {
		return pageNo;
	}

	public String getFilename() {
		return filename;
	}

	public long getOffset() {
		return offset;
	}

	public long getSegmentEnd() {
		return segmentEnd;
	}
}
