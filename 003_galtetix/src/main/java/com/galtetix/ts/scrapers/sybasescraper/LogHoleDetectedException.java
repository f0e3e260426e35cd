package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;

/**
 * This class is thrown when a log hole is detected between archived logs,
 * or between the last archived log and the online log.
 */
public class LogHoleDetectedException extends CdcException {

	/**
	 * Constructor.
	 * @param message the error message
	 * @param arc1 the earlier archived log
	 * @param arc2 the later archived log
	 */
	public LogHoleDetectedException(LocalizableString message, SybaseArchiveFilePersistentInfo arc1, SybaseArchiveFilePersistentInfo arc2) {
		// The message arguments are the earlier file's name and last-modified time, then the later
		// file's. Both infos must be non-null. The caller's message is nested as the detail.
		super(
			new LocalizableString(
				ResourceKey.LogHoleDetectedException_TwoArchivedLogs, 
				new Object[] {arc1.getFileName(), Long.toString(arc1.getFileLastModified()), 
					arc2.getFileName(), Long.toString(arc2.getFileLastModified())}, 
				message));
	}
	
	/**
	 * Constructor.
	 * @param message the error message
	 * @param arc the last archived log
	 */
	public LogHoleDetectedException(LocalizableString message, SybaseArchiveFilePersistentInfo arc) {
		// Used when the hole lies between the last archived log and the online log. arc must be
		// non-null, since its name and time are read here.
		super(
			new LocalizableString(
				ResourceKey.LogHoleDetectedException_ArchivedLogOnlineLog, 
				new Object[] {arc.getFileName(), Long.toString(arc.getFileLastModified())},
				message));
	}

	/**
	 * Constructor.
	 * @param message the error message
	 * @param arc the last archived log
	 */
	public LogHoleDetectedException(LocalizableString message, SybaseArchiveFilePersistentInfo arc, boolean firstArchive) {
		// Uses the current-position resource key, with the same two arguments taken from arc.
		super(
			new LocalizableString(
				ResourceKey.LogHoleDetectedException_CurrentPositionArchivedLog, 
				new Object[] {arc.getFileName(), Long.toString(arc.getFileLastModified())},
				message));
	}

}
