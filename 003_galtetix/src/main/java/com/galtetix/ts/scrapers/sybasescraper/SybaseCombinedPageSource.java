package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveDirectoryManager;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;

/**
 * Presents the archived logs followed by the online log as one page stream. pageSource records
 * which of the two is current. nextPage moves from the archives to the online log only after
 * checking that the two join up.
 */
public class SybaseCombinedPageSource implements SybaseLogPageSource {

	private final SybaseArchiveDirectoryManager archiveDirectoryManager;
	private final SybaseOnlineLogReader onlineLogReader;
	private final boolean archiveOnly;
	private SybaseLogPageSource pageSource = null;

	/**
	 * Constructor.
	 */
	public SybaseCombinedPageSource(
		SybaseArchiveDirectoryManager archiveDirectoryManager,
		SybaseOnlineLogReader onlineLogReader)
		throws SQLException, LogIOException{
	
		this.archiveDirectoryManager = archiveDirectoryManager;
		this.onlineLogReader = onlineLogReader;
		
		// A null online reader puts this source in archive-only mode, and every online step is
		// then skipped.
		if (null == onlineLogReader)
			// without an online log reader only the archived logs are read
			archiveOnly = true;
		else
			archiveOnly = false;
	}

	public void updateFirstOnlinePageTimestamp() throws SQLException, LogIOException {
		if (!archiveOnly)
			onlineLogReader.updateFirstOnlinePageTimestamp();
	}

	@Override
	public SybaseLogPage firstPage() throws SQLException, LogIOException {
		// go from the beginning
		pageSource = archiveDirectoryManager;
		// The online log is tried only when the archives hold no page. In archive-only mode, an
		// empty archive yields null.
		SybaseLogPage page = pageSource.firstPage();
		if (page == null && !archiveOnly) {
			pageSource = onlineLogReader;
			page = pageSource.firstPage();
		}
		return page;
	}

	@Override
	public SybaseLogPage pageAt(CurrentPosition logPosition) throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException {
		// Positions whose page timestamp is at or after the first online page's timestamp are read
		// from the online log. Earlier ones are read from the archives. The boundary comes from
		// the reader and is refreshed by updateFirstOnlinePageTimestamp.
		if (!archiveOnly && SybaseBookmarkHandler.getPageTimestamp(logPosition) >= onlineLogReader.getFirstOnlinePageTimestamp()) {
			// load from online log
			pageSource = onlineLogReader;
			if (archiveOnly) {
				return null;
			}
		} else {
			// load from archived logs
			pageSource = archiveDirectoryManager;
		}
		SybaseLogPage page;
		try {
			page = pageSource.pageAt(logPosition);
		} catch (LogHoleDetectedException e) {
			if (pageSource == onlineLogReader) {
				throw new AssertionError("Online log cannot have holes");
			}
			// When skipping is allowed, reading resumes at the first online page, so the page for
			// the requested position is not returned.
			if (!TsProperties.autoSkipLogHoles() || archiveOnly) {
				throw e;
			}
			// skip the log hole by switching to the online log
			pageSource = onlineLogReader;
			page = pageSource.firstPage();
		}
		return page;
	}

	@Override
	public SybaseLogPage lastPage() throws SQLException, LogIOException {
		throw new AssertionError("Not implemented");
	}

	@Override
	public SybaseLogPage nextPage() throws SQLException, LogIOException, LogHoleDetectedException {
		// A prior firstPage or pageAt call is needed to choose the current source.
		if (pageSource == null) {
			throw new AssertionError("pageAt() was not called");
		}
		SybaseLogPage page = pageSource.nextPage();
		
		// if the nextPage() method returns a null and it is currently using Sybase archive log
		// then some logic is needed to determine whether there is a problem with log hole
		if (page == null && pageSource == archiveDirectoryManager && !archiveOnly) {
			// no more pages in archives
			// check whether the online log is continuous with the last archive
			SybaseArchiveFilePersistentInfo lastArchive = archiveDirectoryManager.getLastArchiveLogInfo();

			// grab the first page in the online log
			SybaseLogPage firstOnlinePage = onlineLogReader.firstPage();
			
			// check whether there is a log hole
			boolean isContinuous = isContinuous(firstOnlinePage, lastArchive);
			if (isContinuous) {
				// return the first page of online log - it's still continuous with the last archive
				pageSource = onlineLogReader;
				return firstOnlinePage;
			}
			Trace.traceAlways("There is a log hole between " + lastArchive.getFileName() + " and online log. The file "  + lastArchive.getFileName() + " was last modified on " + lastArchive.getFileLastModified());
			// With auto_skip_log_holes on, the pages missing between the two logs are passed over
			// and reading goes on from the online log.
			if (TsProperties.autoSkipLogHoles()) {
				Trace.traceAlways("The system parameter auto_skip_log_holes is set to true. The log hole will be ignored.");
				pageSource = onlineLogReader;
				return firstOnlinePage;
			}
			Trace.traceAlways("The system parameter auto_skip_log_holes is set to false. The replication will stop.");
			throw new LogHoleDetectedException(null, lastArchive);
		} 
		return page;
	}
	

	/*
	 * Check whether the online log is continuous with the last archive log
	 * by comparing the timestamp of the last page in that archive log with
	 * the timestamp of the first page in the online log.
	 */
	public boolean isContinuous(SybaseLogPage firstOnlinePage, SybaseArchiveFilePersistentInfo arc)
	{
		// Only exact equality of the two timestamps counts as continuous. A difference in either
		// direction is treated as a log hole.
		long arcLastPageTimestamp = SybaseBookmarkHandler.getPageTimestamp(new CurrentPosition(arc.getToPosition()));
		long onlineFirstPageTimestamp = firstOnlinePage.getTimestamp();
		return arcLastPageTimestamp == onlineFirstPageTimestamp;
	}
}
