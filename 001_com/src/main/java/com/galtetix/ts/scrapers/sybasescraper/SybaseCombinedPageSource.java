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
 * Log page source that reads Sybase archived log files and then continues to
 * read values from the online Sybase log file.
 * 
 *
 */
public class SybaseCombinedPageSource implements SybaseLogPageSource
{
	/**
	 * Archive log directory manager.
	 */
	private final SybaseArchiveDirectoryManager archiveDirectoryManager;

	/**
	 * Online log reader.
	 */
	private final SybaseOnlineLogReader onlineLogReader;

	/**
	 * Indicates if only archive log files are to be read (e.g. if the include
	 * online logs feature is not being used).
	 */
	private final boolean archiveOnly;

	/**
	 * Current page source. This is either the archive log directory manager or
	 * the online log reader, depending what pages are being fetched by the
	 * caller.
	 */
	private SybaseLogPageSource pageSource = null;

	/**
	 * Create a new combined archive and online log reader.
	 * 
	 * @param archiveDirectoryManager
	 *            archive log directory manager
	 * @param onlineLogReader
	 *            online log reader
	 * @throws SQLException
	 *             if a database error occurs
	 * @throws LogIOException
	 *             if a physical I/O problem occurs
	 */
	public SybaseCombinedPageSource(SybaseArchiveDirectoryManager archiveDirectoryManager, 
			SybaseOnlineLogReader onlineLogReader) throws SQLException, LogIOException
	{
		this.archiveDirectoryManager = archiveDirectoryManager;
		this.onlineLogReader = onlineLogReader;
		
		// A null online reader is what selects archive-only mode; every later switch to the online
		// reader is guarded by this flag.
		if (null == onlineLogReader)
		{
			this.archiveOnly = true;
		}
		else
		{
			this.archiveOnly = false;
		}
	}

	public void updateFirstOnlinePageTimestamp() throws SQLException, LogIOException
	{
		if (!archiveOnly)
        {
            onlineLogReader.updateFirstOnlinePageTimestamp();
        }
	}
	
	@Override
	public SybaseLogPage firstPage() throws SQLException, LogIOException
	{
		SybaseLogPage page;

		// Initially, always read archived logs.
		pageSource = (SybaseLogPageSource) archiveDirectoryManager;
		// Each call to firstPage restarts from the archive source. A null page here means there
		// are no archived pages to read.
		page = pageSource.firstPage();

		// In archive-only mode a null from the archive is returned as is, so the caller sees the
		// end of data.
		if (page == null && !archiveOnly)
		{
			// fallback to online logs
			pageSource = (SybaseLogPageSource) onlineLogReader;
			page = pageSource.firstPage();
		}

		return page;
	}

	@Override
	public SybaseLogPage pageAt(CurrentPosition logPosition)
			throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException
	{
		SybaseLogPage page;

		// Positions whose page timestamp is at or after the first online page timestamp go to the
		// online log. Everything earlier, and every position in archive-only mode, goes to the
		// archives.
		if (!archiveOnly && SybaseBookmarkHandler.getPageTimestamp(logPosition) >= onlineLogReader.getFirstOnlinePageTimestamp())
		{
			// The timestamp is in the online log.
			pageSource = (SybaseLogPageSource) onlineLogReader;
		}
		else
		{
			// Check archived logs
			pageSource = (SybaseLogPageSource) archiveDirectoryManager;
		}
		
		try
		{
			page = pageSource.pageAt(logPosition);
		}
		catch (LogHoleDetectedException e)
		{
			// Only the archive source is expected to report holes. The online reader is treated as
			// gap-free.
			if (pageSource == onlineLogReader) {
                throw new AssertionError("Online log cannot have holes");
            }

			if (!TsProperties.autoSkipLogHoles() || archiveOnly)
			{
				throw e;
            }

			// fallback to online logs
			pageSource = (SybaseLogPageSource) onlineLogReader;
			// When holes are auto-skipped, reading resumes at the first online page, not at the
			// requested position. Everything between the two is skipped.
			page = pageSource.firstPage();
		}

		return page;
	}

	@Override
	public SybaseLogPage lastPage() throws SQLException, LogIOException
	{
		throw new AssertionError("Not implemented");
	}

	@Override
	public SybaseLogPage nextPage() throws SQLException, LogIOException, LogHoleDetectedException
	{
		SybaseLogPage page;

		// The current source is set only by firstPage or pageAt, so one of them must run before
		// nextPage.
		if (pageSource == null) {
            throw new AssertionError("pageAt() was not called");
        }

		page = pageSource.nextPage();
		
		// The switch to the online log happens only when the archives run out. It never happens
		// once the online log is already the source.
		if (page == null && pageSource == archiveDirectoryManager && !archiveOnly)
		{
			// fallback to online logs
			SybaseArchiveFilePersistentInfo lastArchive = archiveDirectoryManager.getLastArchiveLogInfo();
			SybaseLogPage firstOnlinePage = onlineLogReader.firstPage();

			// The first online page is read before the check, so the same page object can be
			// returned when the switch is allowed.
			boolean isContinuous = isContinuous(firstOnlinePage, lastArchive);
			
			if (isContinuous) {
				pageSource = (SybaseLogPageSource) onlineLogReader;
				return firstOnlinePage;
			}
			Trace.traceAlways("There is a log hole between " + lastArchive.getFileName() + " and online log. " + 
					  "The file " + lastArchive.getFileName() + " was last modified on " + lastArchive.getFileLastModified());
			
			if (TsProperties.autoSkipLogHoles())
			{
				Trace.traceAlways("The system parameter auto_skip_log_holes is set to true. The log hole will be ignored.");
				pageSource = (SybaseLogPageSource) onlineLogReader;
				return firstOnlinePage;
			}
			else
			{
				Trace.traceAlways("The system parameter auto_skip_log_holes is set to false. The replication will stop.");
				throw new LogHoleDetectedException(null, lastArchive);			
			}
		}

		return page;
	}
	
	public boolean isContinuous(SybaseLogPage firstOnlinePage, SybaseArchiveFilePersistentInfo arc) {
		long arcLastPageTimestamp = SybaseBookmarkHandler.getPageTimestamp(new CurrentPosition(arc
				.getToPosition()));
		long onlineFirstPageTimestamp = firstOnlinePage.getTimestamp();
		// Only an exact match counts as continuous: the timestamp of the last archive's
		// to-position must equal the first online page timestamp.
		return (arcLastPageTimestamp == onlineFirstPageTimestamp);
	}
}
