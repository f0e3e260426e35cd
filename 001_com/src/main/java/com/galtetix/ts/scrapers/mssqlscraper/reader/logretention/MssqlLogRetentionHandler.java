/*
 * Answers log retention questions for the connected database as text: which log file holds a given
 * position, which log files are needed from a start position, and which archived log backups are
 * needed. Each method builds a fresh provider and reads the last log backup position from the
 * database recovery status. It then lists the files and renders them through a verbose or terse
 * visitor.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatus;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseRecoveryStatusDao;
import com.galtetix.ts.source.logcleanup.retention.LogRetentionException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MssqlLogRetentionHandler {

	/**
	 * Returns null when no listed file covers the position; otherwise returns the description of
	 * that one file.
	 */
	public String logInfoForPosition(Connection customerDbConnection, CurrentPosition position, boolean verbose, Locale locale)
    throws LogRetentionException, EnvironmentUserException, LogIOException {
	    LogFileInfoProviderFactory logFileProviderFactory = new LogFileInfoProviderFactory(); 
		LogFileInfoProvidable logFileProvider = logFileProviderFactory.createLogFileInfoProvider(customerDbConnection);
		// The recovery status supplies the last log backup LSN, which the combined provider uses
		// to choose between archived and online files.
		SysDatabaseRecoveryStatusDao dao = new SysDatabaseRecoveryStatusDao();
		SysDatabaseRecoveryStatus recoveryStatus = dao.extractSysDatabaseRecoveryStatus(customerDbConnection);
		CurrentPosition backupPosition = recoveryStatus.getLastLogBackupLsn();
		LogFileInfoSet set = logFileProvider.extractLogFiles(customerDbConnection, position, backupPosition);
		LogFileInfo logFileInfo = set.findLogFileInfoFor(position);
		if (logFileInfo == null) {
			return null;
		}
		LogFileDescriptionVisitor visitor = createVisitor(verbose, locale);
		logFileInfo.accept(visitor);
		List<String> descriptions = visitor.getDescriptions();
		return descriptions.get(0); // there should be one logfileinfo, hence one description.
    }
	/**
	 * Describes every file the combined provider lists from the start position, in the set's entry
	 * order, one string per file.
	 */
	public List<String> requiredLogsFromPosition(Connection customerDbConnection, CurrentPosition startPosition, boolean verbose, Locale locale)
    throws EnvironmentUserException, LogIOException {
	    LogFileInfoProviderFactory logFileProviderFactory = new LogFileInfoProviderFactory(); 
		LogFileInfoProvidable logFileProvider = logFileProviderFactory.createLogFileInfoProvider(customerDbConnection);
		SysDatabaseRecoveryStatusDao dao = new SysDatabaseRecoveryStatusDao();
		SysDatabaseRecoveryStatus recoveryStatus = dao.extractSysDatabaseRecoveryStatus(customerDbConnection);
		CurrentPosition backupPosition = recoveryStatus.getLastLogBackupLsn();
		LogFileInfoSet set = logFileProvider.extractLogFiles(customerDbConnection, startPosition, backupPosition);
		LogFileDescriptionVisitor visitor = createVisitor(verbose, locale);
		set.accept(visitor);
		return visitor.getDescriptions();
    }

	/**
	 * Works like requiredLogsFromPosition but asks only the archive provider, so online log files
	 * are left out. The backup position is still read and passed on.
	 */
	public List<String> requiredArchiveLogsFromPosition(Connection customerDbConnection, CurrentPosition startPosition, boolean verbose, Locale locale)
    throws EnvironmentUserException, LogIOException {
		
	    LogFileInfoProviderFactory logFileProviderFactory = new LogFileInfoProviderFactory(); 
		LogFileInfoProvidable logFileProvider = logFileProviderFactory.createArchiveLogFileInfoProvider(customerDbConnection);
		SysDatabaseRecoveryStatusDao dao = new SysDatabaseRecoveryStatusDao();
		SysDatabaseRecoveryStatus recoveryStatus = dao.extractSysDatabaseRecoveryStatus(customerDbConnection);
		CurrentPosition backupPosition = recoveryStatus.getLastLogBackupLsn();
		LogFileInfoSet set = logFileProvider.extractLogFiles(customerDbConnection, startPosition, backupPosition);
		LogFileDescriptionVisitor visitor = createVisitor(verbose, locale);
		set.accept(visitor);
		return visitor.getDescriptions();
    }


	/**
	 * Visitor that collects one string per visited file and hands back the collected list.
	 */
	private interface LogFileDescriptionVisitor extends LogFileVisitor {

		List<String> getDescriptions();
		
	}
	
	/**
	 * Produces the localized verbose message with file name, size in bytes and timestamp. The
	 * locale applies to the message text, while the date pattern is fixed.
	 */
	private static class VerboseVisitor implements LogFileDescriptionVisitor {
		
		private final List<String> descriptions = new ArrayList<String>();
		private final Locale locale;
		/**
		 * Each visitor has its own formatter instance, and the pattern renders times in the JVM
		 * default time zone.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		VerboseVisitor(Locale locale) {
			this.locale = locale;
		}
		
		@Override
		public void visit(LogFileInfo logFileInfo) {
			String description = new LocalizableString(ResourceKey.MssqlLogRetention_verbose, new Object[]{logFileInfo.getFileName(), Long.toString(logFileInfo.getSize()),dateFormat.format(logFileInfo.getTimestamp())}).getLocalizedString(locale);
			descriptions.add(description);
		}

		@Override
		public List<String> getDescriptions() {
			// Returns the live list, so later visits add to the list already handed out.
			return descriptions;
		}
	}

	/**
	 * Collects only file names.
	 */
	private static class TerseVisitor implements LogFileDescriptionVisitor {

		private final List<String> descriptions = new ArrayList<String>();

		@Override
		public void visit(LogFileInfo logFileInfo) {
			descriptions.add(logFileInfo.getFileName());
		}

		@Override
		public List<String> getDescriptions() {
			return descriptions;
		}

	}

	/**
	 * A true verbose flag gives file name with size and time; otherwise names alone are given.
	 */
	private LogFileDescriptionVisitor createVisitor(boolean verbose, Locale locale) {
		if (verbose) {
			return new VerboseVisitor(locale);
		}
		else {
			return new TerseVisitor();
		}
    }
}
