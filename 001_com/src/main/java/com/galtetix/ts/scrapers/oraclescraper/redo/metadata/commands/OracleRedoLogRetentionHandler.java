/*
 * Reports, for a replication position, which Oracle redo and archive logs are involved and whether
 * the archived ones are still usable. Each public method reads the current incarnation's reset SCN
 * and the database log mode over the customer connection. It then asks a retention data access
 * object, created per call by a factory, for the log retention set on a single thread. The results
 * are formatted by a visitor chosen from the configured Oracle configuration mode, and warnings
 * collected during extraction are chained and appended last. No state is kept between calls beyond
 * the connection and the metadata model.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogRetentionDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogRetentionDAOFactory;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseIncarnationDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetention;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetentionSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogRetentionVisitor;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseInfo;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OracleRedoLogRetentionHandler {

	private final Connection customerDatabaseConnection;
	private final MetadataModel model;

	public OracleRedoLogRetentionHandler(Connection customerDatabaseConnection, MetadataModel model) {
		assert customerDatabaseConnection != null : "customerDatabaseConnection can not be null";
		assert model != null : "model can not be null";
		this.customerDatabaseConnection = customerDatabaseConnection;
		this.model = model;
	}

	/**
	 * Returns one line that starts with the no-archive-mode warning if archive logging is off.
	 * When the set is non-empty, a comma and the first retention entry, formatted by the visitor,
	 * follow. When both are absent, the line is the localized no-information text instead, and
	 * chained warnings are appended with no separator. For example, archive mode on and a
	 * non-empty set yields just the formatted first entry.
	 */
	public String logInfoForPosition(CurrentPosition currentPosition, Locale locale) throws EnvironmentUserException {

		StringBuilder tmpBuiler = new StringBuilder();

		// The position is reduced to an SCN, which becomes the read SCN of the search criteria.
		long currentPositionScn = OracleRedoBookmarkHandler.getSCNFromPosition(currentPosition);

		VDatabaseIncarnationInfo currentDatabaseIncarnation = extractDatabaseIncarnation();
		long resetScn = currentDatabaseIncarnation.getResetScn();

		VDatabaseInfo databaseInfo = extractDatabaseInfo();

		List<LocalizableString> warnings = new ArrayList<LocalizableString>();

		if (!databaseInfo.getLogMode().isArchiveLogMode()) {
			tmpBuiler.append(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode).getLocalizedString(locale));
		}

		OracleLogRetentionSet logRetentionSet = extractLogRetentionSet(currentPositionScn, warnings, resetScn);

		if (!logRetentionSet.isEmpty()) {
			OracleLogRetention firstEntry = logRetentionSet.getFirstEntry();

			OracleConfigurationMode configurationMode = OracleConfigurationMode.fromId(TsProperties.getOracleConfigMode()); 
			OracleLogRetentionVisitor oracleLogRetentionVisitor = OracleLogRetentionVisitor.forConfiguration(configurationMode);
			String formattedLine = firstEntry.accept(oracleLogRetentionVisitor);

			if (tmpBuiler.length() > 0) {
				tmpBuiler.append(",");
			}

			tmpBuiler.append(formattedLine);
		}
		if (tmpBuiler.length() == 0) {
			String noInformation = new LocalizableString(ResourceKey.OracleRedoLogRetentionHandler_NoInformation ).getLocalizedString(locale);
			tmpBuiler.append(noInformation);
		}

		if (warnings.size() != 0) {
			tmpBuiler.append(TSUtils.chainLocalizableString(warnings).getLocalizedString(locale));
		}

		return tmpBuiler.toString();	
	}

	public String[] requiredLogsFromPosition(RestartPosition restart, Locale locale) throws EnvironmentUserException {
		List<String> tmpFormattedEntries = new ArrayList<String>();

		List<LocalizableString> warnings = new ArrayList<LocalizableString>();

		// The restart position's string form must be a decimal number; anything else throws
		// NumberFormatException out of this method.
		Long restartScn = Long.valueOf(restart.toString());

		OracleLogRetentionSet logRetentionSet = extractLogRetentionSet(restartScn, locale, tmpFormattedEntries, warnings);

		// When the set is empty or holds only online files, the list is reset to the single word
		// Online. This also discards any no-archive-mode warning that extraction added to it.
		if (logRetentionSet.containsOnlyOnlineFiles() || logRetentionSet.isEmpty()) {
			tmpFormattedEntries.clear();
			tmpFormattedEntries.add("Online");
		}

		// from this point on: we only need to show the archived files 
		logRetentionSet = filterArchivedFilesOnly(logRetentionSet);

		if (!logRetentionSet.isEmpty()) {			
			OracleConfigurationMode configurationMode = OracleConfigurationMode.fromId(TsProperties.getOracleConfigMode()); 
			OracleLogRetentionVisitor oracleLogRetentionVisitor = OracleLogRetentionVisitor.forConfiguration(configurationMode);
			List<String> formattedEntries = logRetentionSet.accept(oracleLogRetentionVisitor);
			tmpFormattedEntries.addAll(formattedEntries);
		}

		if (warnings.size() != 0) {
			tmpFormattedEntries.add(TSUtils.chainLocalizableString(warnings).getLocalizedString(locale));
		}

		return tmpFormattedEntries.toArray(new String[0]);
	}

	/**
	 * Lists only archived entries that are unavailable or whose file is absent, each formatted by
	 * the visitor. A result with nothing but the no-archive-mode warning and chained warnings
	 * means every archived file in the set was found and available.
	 */
	public String[] healthCheckFromPosition(RestartPosition restart, Locale locale) throws EnvironmentUserException {
		List<String> tmpFormattedEntries = new ArrayList<String>();

		List<LocalizableString> warnings = new ArrayList<LocalizableString>();

		Long restartScn = Long.valueOf(restart.toString());

		OracleLogRetentionSet logRetentionSet = extractLogRetentionSet(restartScn, locale, tmpFormattedEntries, warnings);

		// only archived files make a difference for health check
		logRetentionSet = filterArchivedFilesOnly(logRetentionSet);


		OracleConfigurationMode configurationMode = OracleConfigurationMode.fromId(TsProperties.getOracleConfigMode()); 
		OracleLogRetentionVisitor retentionVisitor = OracleLogRetentionVisitor.forConfiguration(configurationMode);

		// check required files for existence and availability
		for (OracleLogRetention entry : logRetentionSet) {
			// Existence is checked on this host's file system with the path exactly as recorded,
			// so only an entry both flagged available and present is skipped.
			boolean exists = new File(entry.getFullyQualifiedFileName()).exists();

			if (entry.isAvailable() && exists) {
				continue;
			}
			tmpFormattedEntries.add(entry.accept(retentionVisitor));
		}

		if (warnings.size() != 0) {
			tmpFormattedEntries.add(TSUtils.chainLocalizableString(warnings).getLocalizedString(locale));
		}
		return tmpFormattedEntries.toArray(new String[0]);

	}

	/**
	 * Keeps only entries whose isArchived is true; filter's result is what gets returned, so
	 * callers must use the returned set.
	 */
	private OracleLogRetentionSet filterArchivedFilesOnly(OracleLogRetentionSet logRetentionSet) {
		logRetentionSet = logRetentionSet.filter(new Filter<OracleLogRetention>() {
			@Override
			public boolean accept(OracleLogRetention t) {
				return t.isArchived();					
			}
		});
		return logRetentionSet;
	}

	/**
	 * Adds the localized no-archive-mode warning straight into the caller's output list, then
	 * delegates with the current incarnation's reset SCN.
	 */
	private OracleLogRetentionSet extractLogRetentionSet(long readScn, Locale locale,
			List<String> tmpFormattedEntries, List<LocalizableString> warnings) throws EnvironmentUserException {

		VDatabaseIncarnationInfo currentDatabaseIncarnation = extractDatabaseIncarnation();
		long resetScn = currentDatabaseIncarnation.getResetScn();

		VDatabaseInfo databaseInfo = extractDatabaseInfo();
		if (!databaseInfo.getLogMode().isArchiveLogMode()) {
			tmpFormattedEntries.add(new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode).getLocalizedString(locale));
		}

		return extractLogRetentionSet(readScn, warnings, resetScn);
	}

	private OracleLogRetentionSet extractLogRetentionSet(
			long readScn, List<LocalizableString> warnings, long resetScn)
					throws EnvironmentUserException {
		OracleLogRetentionDAOFactory factory = new OracleLogRetentionDAOFactory();
		OracleLogRetentionDAO logRetentionDAO = factory.createLogRetentionDAO(customerDatabaseConnection, model);

		// Without a RAC node list the search uses thread 1; with one, only the first listed node's
		// thread is searched and the others are ignored.
		int threadId = 1; // default to thread 1 for unknown RAC involvement
		String  racClusterNodeList = TsProperties.getRacClusterNodeList();
		if (racClusterNodeList != null && racClusterNodeList.length() > 0) {
			List<RacNode> includeNodes = RacNode.parse(racClusterNodeList, "[,]");

			// take first node only
			threadId = includeNodes.get(0).getThreadId();
		}

		// The criteria combine the reset SCN, the thread and the read SCN; the caller's warning
		// list is handed on so the data access object can add to it.
		OracleLogMetadataSearchCriteria criteria = new OracleLogMetadataSearchCriteria(resetScn, threadId, readScn);
		return logRetentionDAO.extractLogRetentionSet(criteria, warnings);
	}

	/**
	 * A new DAO is created per call and queried over the shared customer connection, so each
	 * public method issues this query afresh.
	 */
	private VDatabaseInfo extractDatabaseInfo() throws EnvironmentUserException {
		VDatabaseDAO databaseDAO = new VDatabaseDAO();
		return databaseDAO.extractDatabaseInfo(customerDatabaseConnection);
	}

	/**
	 * Like extractDatabaseInfo, this queries anew on every call; both public report methods use
	 * the resulting reset SCN for the search criteria.
	 */
	private VDatabaseIncarnationInfo extractDatabaseIncarnation() throws EnvironmentUserException {
		VDatabaseIncarnationDAO databaseIncarnationDAO = new VDatabaseIncarnationDAO();
		return databaseIncarnationDAO.extractCurrentDatabaseIncarnationInfo(customerDatabaseConnection);
	}

}
