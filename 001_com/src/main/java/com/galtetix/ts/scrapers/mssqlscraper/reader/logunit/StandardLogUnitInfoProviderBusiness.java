package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

/**
 * Extract meta info about available transaction log files.<br>
 * Loads archive log info if the read position is before the last backup
 * position, otherwise online log info only.
 */

class StandardLogUnitInfoProviderBusiness implements LogUnitInfoProvidable {

	/**
	 * Used only when the read position is before the last backup position.
	 */
	private final LogUnitInfoProvidable archiveLogUnitInfoProvider;
	/**
	 * Used when the read position is at or after the last backup position.
	 */
	private final LogUnitInfoProvidable onlineLogUnitInfoProvider;

	/**
	 * Initialize a StandardLogUnitInfoProviderBusiness
	 *
	 * @param archiveLogUnitInfoProvider
	 * 		provider of the backup log info
	 * @param onlineLogUnitInfoProvider
	 * 		provider of the online log info
	 */
	StandardLogUnitInfoProviderBusiness(final LogUnitInfoProvidable archiveLogUnitInfoProvider, final LogUnitInfoProvidable onlineLogUnitInfoProvider) {
		super();
		this.archiveLogUnitInfoProvider = archiveLogUnitInfoProvider;
		this.onlineLogUnitInfoProvider = onlineLogUnitInfoProvider;
	}

	/**
	 * @see LogUnitInfoProvidable#loadLogUnitInfo(CurrentPosition, CurrentPosition,
	 *      List)
	 */
	@Override
	public LogUnitInfoSet loadLogUnitInfo(final CurrentPosition readPosition, final CurrentPosition lastBackupPosition, final List<LocalizableString> warnings)
			throws LogIOException, EnvironmentUserException {
		// readPosition must not be null. Only a position strictly before the last backup goes to
		// the archive provider. Equal positions load online log info, and the two branches never
		// combine results.
		if (readPosition.isBefore(lastBackupPosition)) {
			// start position before last backup
			// position ->
			// reload info about offline log
			if (Trace.isOn()) {
				Trace.trace("readPosition " + readPosition + " lastBackupPosition: " + lastBackupPosition + " reloading offline log info");
			}
			return this.archiveLogUnitInfoProvider.loadLogUnitInfo(readPosition, lastBackupPosition, warnings);
		}
		if (Trace.isOn()) {
			Trace.trace("readPosition" + readPosition + " lastBackupPosition:" + lastBackupPosition + ". Loading online info only");
		}
		return this.onlineLogUnitInfoProvider.loadLogUnitInfo(readPosition, lastBackupPosition, warnings);
	}
}
