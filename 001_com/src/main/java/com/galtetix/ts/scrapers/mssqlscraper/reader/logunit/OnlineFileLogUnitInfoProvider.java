/*
 * Builds log unit metadata from the database's online transaction log files, one file at a time.
 * It lists the database files, keeps the transaction log files that are online, and for each asks
 * a single-file provider for that file's VLFs, merging the results into one set. The online file
 * info in the shared container is reloaded and stored back whenever it lacks a listed file id, so
 * the VLF extractor built on that container and later callers see the fresh set. An empty result
 * is an error, not an empty return.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logunit;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.OnlineLogVlfExtractor;
import com.galtetix.ts.scrapers.mssqlscraper.reader.MetadataProvider;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSet;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineFileInfoSetContainer;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFiles;
import com.galtetix.ts.scrapers.mssqlscraper.system.SysDatabaseFilesDao;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

public class OnlineFileLogUnitInfoProvider implements LogUnitInfoProvidable, MssqlConstants {

	private final Connection customerDatabaseConnection;
	private final MetadataProvider metadataProvider;
	private final OnlineFileInfoSetContainer onlineFileInfoSetContainer;

	public OnlineFileLogUnitInfoProvider(final Connection customerDatabaseConnection, final MetadataProvider metadataProvider,
			final OnlineFileInfoSetContainer onlineFileInfoSetContainer) {
		super();
		this.customerDatabaseConnection = customerDatabaseConnection;
		this.metadataProvider = metadataProvider;
		this.onlineFileInfoSetContainer = onlineFileInfoSetContainer;
	}

	/**
	 * @see LogUnitInfoProvidable#loadLogUnitInfo(CurrentPosition, CurrentPosition, List)
	 */
	@Override
	public LogUnitInfoSet loadLogUnitInfo(final CurrentPosition readPosition, final CurrentPosition lastBackupPosition, final List<LocalizableString> warnings)
			throws LogIOException, EnvironmentUserException {
		// Starts empty and grows by merge; it stays empty if no file qualifies or no file yields a
		// VLF, which is caught below.
		LogUnitInfoSet fullSet = new LogUnitInfoSet(Collections.emptyList());
		OnlineFileInfoSet onlineFileInfoSet = this.onlineFileInfoSetContainer.getOnlineFileInfoSet();
		final OnlineLogVlfExtractor vlfExtractor = new OnlineLogVlfExtractor(this.onlineFileInfoSetContainer);

		final SysDatabaseFilesDao dao = new SysDatabaseFilesDao();
		final List<SysDatabaseFiles> databaseFiles = dao.extractSysDatabaseFiles(this.customerDatabaseConnection);
		for (SysDatabaseFiles databaseFile : databaseFiles) {
			if (databaseFile.getType().isTransactionLog() && databaseFile.getState().isOnline()) {
				final int fileId = databaseFile.getFileId();
				// A reload replaces both the local reference and the container's set, so later
				// files are checked against the fresh set and one reload can serve several files.
				if (!onlineFileInfoSet.containsFileId(fileId)) {
					onlineFileInfoSet = this.metadataProvider.loadOnlineLogFileInfoSet(this.customerDatabaseConnection);
					this.onlineFileInfoSetContainer.setOnlineFileInfoSet(onlineFileInfoSet);
				}
				final String fileName = databaseFile.getPhysicalName();

				final SingleOnlineFileLogUnitInfoProvider singleProvider = new SingleOnlineFileLogUnitInfoProvider(vlfExtractor, fileName, fileId);
				LogUnitInfoSet singleSet = singleProvider.loadLogUnitInfo(readPosition, lastBackupPosition, warnings);
				fullSet = fullSet.merge(singleSet);
			}
		}
		// The message lists every file the query returned, not only the online log files, to show
		// what was found.
		if (fullSet.size() == 0) {
			throw new EnvironmentUserException(ResourceKey.MssqlLogReader_OnlineFileNoVLFFound,
					new Object[]{TransformationServerProduct.getProductName(), databaseFiles.toString()});
		}
		return fullSet;
	}
}
