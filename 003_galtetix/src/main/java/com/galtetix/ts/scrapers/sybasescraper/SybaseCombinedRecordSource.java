package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveDirectoryManager;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;

import java.sql.SQLException;

/**
 * Record cursor over the combined page source. It holds one page at a time and discards it before
 * fetching another or on close.
 */
public class SybaseCombinedRecordSource {
	private final SybaseLogReader logReader;
	private final SybaseCombinedPageSource pageSource;
	private final boolean skipDuplicates;
	
	// used for caching
	private SybaseLogPage currentPage = null;
	private int currentRecordNo;
			
	public SybaseCombinedRecordSource(SybaseLogReader logReader, SybaseArchiveDirectoryManager archiveDirectoryManager, SybaseOnlineLogReader onlineLogReader, boolean skipDuplicates) throws SQLException, LogIOException {
		this.logReader = logReader;
		this.skipDuplicates = skipDuplicates;
		pageSource = new SybaseCombinedPageSource(archiveDirectoryManager, onlineLogReader);	
	}
	
	public SybaseLogRecord firstRecord() throws SQLException, LogIOException {
		// go from the beginning
		currentRecordNo = 0;
		discardCurrentPage();
		currentPage = pageSource.firstPage();
		return currentPage.getRecord(currentRecordNo);
	}
		
	public SybaseLogRecord recordAt(CurrentPosition logPosition) throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException {
		// The record number comes from the bookmark, so it may exceed the record count of the
		// first copy of the page found.
		currentRecordNo = SybaseBookmarkHandler.getRecordNo(logPosition);
		discardCurrentPage();
		currentPage = pageSource.pageAt(logPosition);
		long previousPageNo = currentPage.getPageNo();
		// A page that is too short is retried with the following pages while they carry the same
		// page number. A different number, or the end of the log, means the record does not exist.
		while (currentRecordNo >= currentPage.records()) {
			discardCurrentPage();
			currentPage = pageSource.nextPage();
			if (currentPage == null || currentPage.getPageNo() != previousPageNo) {
				discardCurrentPage();
				throw new PositionNotFoundException(new LocalizableString(ResourceKey.SybaseCombinedRecordSource_RecordDoesNotExist), logPosition);
			}
		}
		return currentPage.getRecord(currentRecordNo);
	}

	private void discardCurrentPage() {
		if (currentPage != null) {
			currentPage.discard();
			currentPage = null;
		}
	}

	public SybaseLogRecord nextRecord() throws SQLException, LogIOException, LogHoleDetectedException {
		// Needs firstRecord or recordAt first. After updateFirstOnlinePageTimestamp or close, the
		// page is gone and this check fails as well.
		if (currentPage == null) {
			throw new AssertionError("recordAt() was not called");
		}
		currentRecordNo++;
		if (currentRecordNo < currentPage.records()) {
			return currentPage.nextRecord();
		} else {
			long previousPageNo = currentPage.getPageNo();
			discardCurrentPage();
			currentPage = pageSource.nextPage();
			if (currentPage == null) {
				return null;
			} else {
				// With skipDuplicates, a repeated page number keeps currentRecordNo, so records
				// already returned are not returned again. For example, after all 3 records of
				// page 7, a copy of page 7 holding 5 records resumes at record 3, and a copy
				// holding 3 or fewer is skipped.
				if (currentPage.getPageNo() == previousPageNo && skipDuplicates) {
					//the next page is a duplicate of the previous one, keep the record position and skip pages that don't reach it
					while (currentRecordNo >= currentPage.records()) {
						discardCurrentPage();
						currentPage = pageSource.nextPage();
						if (currentPage == null) {
							// nothing more in source
							return null;
						} else if (currentPage.getPageNo() != previousPageNo) {
							// got a new page
							currentRecordNo = 0;
							return currentPage.firstRecord();
						}
						// else currentPage was a dup of the one before which we've moved past, keep skipping
					}
					//found our place after the dups
					return currentPage.getRecord(currentRecordNo);
				} else {
					// Without skipDuplicates, a repeated page is read again from record 0.
					currentRecordNo = 0;
					return currentPage.firstRecord();
				}
			}
		}
	}
	
	public void updateFirstOnlinePageTimestamp() throws SQLException, LogIOException {
		discardCurrentPage();
		pageSource.updateFirstOnlinePageTimestamp();		
	}
	
	public void close() {
		discardCurrentPage();
	}

}
