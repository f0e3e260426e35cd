/*
 * Registers a manually shipped archive log in the metadata model after checking it against the
 * file system, the customer database and the existing registrations. execute runs in a fixed
 * order: configuration mode check, file checks, lookup of the registrations on the entry's thread,
 * duplicate check, insert and registration notice. A gap check on the set that includes the new
 * entry comes last. Because the gap check follows the insert, a reported hole leaves the new
 * registration in place. A null entry makes execute return right after the mode check.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.commands;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogMetadataDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleManualLogShippingDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoHole;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.LogShippingNotificationPublisher;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.transform.OracleLogArchiveFormat;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class RegisterArchiveLogFileCommand implements Command {

	private final MetadataModel metadataModel;
	private final LogShippingFileInfo entry;
	private final OracleConfigurationMode configurationMode;

	/**
	 * Used only to read the archive log's expected size from the database during the
	 * pre-registration checks.
	 */
	private final Connection customerDatabaseConnection;

	public RegisterArchiveLogFileCommand(MetadataModel metadataModel, LogShippingFileInfo entry, 
			OracleConfigurationMode configurationMode,
			Connection customerDatabaseConnection) {
		this.metadataModel = metadataModel;
		this.entry = entry;
		this.configurationMode = configurationMode;
		this.customerDatabaseConnection = customerDatabaseConnection;
	}

	@Deprecated
	public RegisterArchiveLogFileCommand(MetadataModel metadataModel,
			String fullyQualifiedFileName,
			OracleLogArchiveFormat fileFormat, OracleConfigurationMode configurationMode,
			Connection customerDatabaseConnection) throws DataParseException {
		// A null file name yields a null entry instead of a parse attempt, which execute then
		// treats as nothing to register. Any other name must parse under the given format, or
		// DataParseException is thrown.
		this(metadataModel, fullyQualifiedFileName == null? null : new LogShippingFileInfo(fullyQualifiedFileName, 
				fileFormat.parseThreadId(fullyQualifiedFileName), fileFormat.parseSequenceNumber(fullyQualifiedFileName)),
				configurationMode, customerDatabaseConnection);
	}

	@Override
	public void execute() throws EnvironmentUserException {
		if (configurationMode != OracleConfigurationMode.MANUAL_LOG_SHIPPING) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.ArchiveLogCommandNotApplicable,
					TransformationServerProduct.getProductName()));
		}

		if (this.entry == null) {
			return;
		}

		executePreregistrationValidations(entry);

		OracleManualLogShippingDAO dao = new OracleManualLogShippingDAO(metadataModel);

		// Only the thread ID narrows this search, with -1 passed for both SCN arguments; the
		// resulting set feeds both the duplicate check and the gap check.
		OracleLogMetadataSearchCriteria criteria = new OracleLogMetadataSearchCriteria(-1, this.entry.getThreadId(), -1);
		List<LocalizableString> warnings  = new ArrayList<LocalizableString>();
		LogShippingFileInfoSet registeredLogsSet = dao.extractMetadata(criteria, warnings);

		testForDuplicateEntries(registeredLogsSet, this.entry);

		dao.insert(this.entry);

		LogShippingNotificationPublisher.logRegistered(this.entry);

		// The in-memory set is extended with the new entry rather than reread, so the gap check
		// sees it without another query.
		registeredLogsSet = registeredLogsSet.registerEntry(this.entry);

		executePostRegistrationValidations(registeredLogsSet);
	}

	/**
	 * Duplicates are matched by createKey, not by file name, so a different path with the same key
	 * is still rejected, and the message names both paths.
	 */
	private void testForDuplicateEntries(LogShippingFileInfoSet registeredLogsSet, LogShippingFileInfo info) throws EnvironmentUserException {
		LogShippingFileInfo registered = registeredLogsSet.findByKey(info.createKey());
		if (registered == null) {
			return;
		}
		throw new EnvironmentUserException(new LocalizableString(ResourceKey. RegisterArchiveLogFileCommand_FileAlreadyRegistered, 
				registered.getThreadId(), registered.getSequenceId(), 
				registered.getFullyQualifiedFileName(), info.getFullyQualifiedFileName()));
	}

	/**
	 * An empty set or one without holes returns normally; otherwise every hole is listed in one
	 * localized error.
	 */
	private void executePostRegistrationValidations(LogShippingFileInfoSet registeredLogsSet) throws EnvironmentUserException {
		if (registeredLogsSet.isEmpty()) {
			return;
		}

		if (!registeredLogsSet.containsShippedLogHoles()) {
			return;
		}

		List<LogShippingFileInfoHole> entriesAroundHoles = registeredLogsSet.getEntriesAroundHoles();
		assert entriesAroundHoles.size() > 0;

		throw new EnvironmentUserException(new LocalizableString(ResourceKey.RegisterArchiveLogFileCommand_ContainsHole, 
				new String[]{TransformationServerProduct.getProductName()}, toEventCause(entriesAroundHoles)));		
	}

	/**
	 * Each hole becomes one message that names, by path, sequence and thread, the last entry
	 * before the hole and the first entry after it; the messages are chained into one.
	 */
	private LocalizableString toEventCause(List<LogShippingFileInfoHole> entriesAroundHoles) {
		StringBuilder eventCause = new StringBuilder();
		List<LocalizableString> holes = new ArrayList<LocalizableString>();
		for (LogShippingFileInfoHole hole : entriesAroundHoles) {
			LogShippingFileInfo before = hole.getLastEntryBeforeHole();
			LogShippingFileInfo after = hole.getFirstEntryAfterHole();
			LocalizableString holeInformation = new LocalizableString(ResourceKey.RegisterArchiveLogFileCommand_OneHole, 
					before.getFullyQualifiedFileName(), before.getSequenceId(), before.getThreadId(), 
					after.getFullyQualifiedFileName(), after.getSequenceId(), after.getThreadId());
			holes.add(holeInformation);
		}

		return TSUtils.chainLocalizableString(holes);
	}

	/**
	 * Checks run in order: file existence, file readability, then a size match against the
	 * database record. For a missing file, both a missing directory and a present readable
	 * directory give the not-shipped error; only an unreadable directory gets the permission
	 * message.
	 */
	private void executePreregistrationValidations(LogShippingFileInfo entry) throws EnvironmentUserException {

		String fullyQualifiedFileName = entry.getFullyQualifiedFileName();
		File fileToProcess = new File(fullyQualifiedFileName);
		File containingDirectory = fileToProcess.getParentFile();

		if (!fileToProcess.exists()) {
			if (!containingDirectory.exists()) {
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_archiveLog_not_shipped,
					fullyQualifiedFileName, TransformationServerProduct.getProductName()));
			}
			if (!containingDirectory.canRead()) {
				throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_archiveLogDirectory_doesnot_have_read_permission,
						containingDirectory.getAbsoluteFile(), fullyQualifiedFileName, TransformationServerProduct.getProductName()));
			}
			throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_archiveLog_not_shipped,
					fullyQualifiedFileName, TransformationServerProduct.getProductName()));
		}

		if (!fileToProcess.canRead()) {
			throw new  EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_archiveLog_doesnot_have_read_permission,
					fullyQualifiedFileName, TransformationServerProduct.getProductName()));
		}

		// Entries with isManagedByAsm true skip the size comparison. For the others, the local
		// file length must equal the size the database reports for the same thread and sequence,
		// so 2048 bytes on disk against 1024 recorded fails.
		if (!entry.isManagedByAsm()) {
			OracleLogMetadataDAO dao = new OracleLogMetadataDAO();
			try {
				long archiveLogFileSize = dao.extractArchiveLogFileSize(entry.getThreadId(), entry.getSequenceId(), customerDatabaseConnection);

				if (fileToProcess.length() != archiveLogFileSize) {
					throw new  EnvironmentUserException(new LocalizableString(ResourceKey.OracleRedoArchiveLog_archiveLog_file_size_mismatch,
							fullyQualifiedFileName, Long.toString(fileToProcess.length()), entry.getFullyQualifiedFileName(), Long.toString(archiveLogFileSize)));
				}
			} catch (CustomerDatabaseException e) {
				// Database read failures are rethrown wrapped in the user-facing exception type.
				throw new  EnvironmentUserException(e);
			}
		}
	}
}
