/*
 * Removes a manually shipped archive log's registration from the metadata model, optionally
 * together with every registration the data access object treats as prior to it. execute first
 * rejects any configuration mode other than manual log shipping. It then confirms the entry is
 * registered by looking up its key, and only after that deletes and publishes a deregistration
 * notice for each removed entry. The entry, flag and mode are fixed at construction, so one
 * instance describes one request.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleManualLogShippingDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingNotificationPublisher;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.OracleLogArchiveFormat;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.List;

public class DeregisterArchiveLogFileCommand implements Command {

	private final MetadataModel metadataModel;
	private final LogShippingFileInfo entry;
	private final OracleConfigurationMode configurationMode;
	/**
	 * When true, execute calls deleteUpTo instead of delete, so the deletion may span several
	 * registrations, each of which is then published.
	 */
	private final boolean removeAllEntriesPriorTo; 

	/** WARNING: may remove prior entries! */
	public DeregisterArchiveLogFileCommand(MetadataModel metadataModel, boolean removeAllEntriesPriorTo, 
			LogShippingFileInfo entry, OracleConfigurationMode configurationMode) {
		assert metadataModel != null : "metadataModel can not be null";
		assert entry != null : "entry can not be null";
		assert configurationMode != null : "configurationMode can not be null";

		this.metadataModel = metadataModel;
		this.removeAllEntriesPriorTo = removeAllEntriesPriorTo;
		this.entry = entry;
		this.configurationMode = configurationMode;
	}

	/**
	 * Builds the entry by parsing the thread and sequence numbers from the file name with the
	 * given archive format. A name the format cannot parse surfaces as DataParseException before
	 * any command exists.
	 */
	@Deprecated
	public DeregisterArchiveLogFileCommand(MetadataModel metadataModel, boolean removeAllEntriesPriorTo, 
			String fullyQualifiedFileName, OracleLogArchiveFormat fileFormat, 
			OracleConfigurationMode configurationMode) throws DataParseException {
		this(metadataModel, removeAllEntriesPriorTo, new LogShippingFileInfo(fullyQualifiedFileName, 
				fileFormat.parseThreadId(fullyQualifiedFileName), fileFormat.parseSequenceNumber(fullyQualifiedFileName)), configurationMode);
	}

	@Override
	public void execute() throws EnvironmentUserException {

		if (configurationMode != OracleConfigurationMode.MANUAL_LOG_SHIPPING) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.ArchiveLogCommandNotApplicable,
					TransformationServerProduct.getProductName()));
		}

		OracleManualLogShippingDAO dao = new OracleManualLogShippingDAO(metadataModel);

		// Runs before either delete branch, so an unregistered file raises the not-in-CDC error
		// and nothing is deleted or published.
		validateEntryExists(dao);

		if (removeAllEntriesPriorTo) {
			List<LogShippingFileInfo> removedEntries = dao.deleteUpTo(entry);
			logDeregistered(removedEntries); 
		} else {
			dao.delete(entry);

			LogShippingNotificationPublisher.logDeRegistered(entry);
		}

	}

	/**
	 * Publishes one deregistration notice per removed entry, in list order; an empty list
	 * publishes nothing.
	 */
	public void logDeregistered(List<LogShippingFileInfo> removedEntries) {
		for (LogShippingFileInfo entry : removedEntries) {
			LogShippingNotificationPublisher.logDeRegistered(entry);
		}
		
	}

	private void validateEntryExists(OracleManualLogShippingDAO dao) throws EnvironmentUserException {
		LogShippingFileInfoSet extractMetadata = dao.extractMetadata(entry.createKey());
		if (extractMetadata.isEmpty()) {
			throw new EnvironmentUserException(
					new LocalizableString(ResourceKey.OracleRedoArchiveLog_archivelog_not_in_CDC,
							entry.getFullyQualifiedFileName(), TransformationServerProduct.getProductName()));
		}
	}

}
