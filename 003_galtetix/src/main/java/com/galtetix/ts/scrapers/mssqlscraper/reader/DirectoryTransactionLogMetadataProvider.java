package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DirectoryTransactionLogMetadataProvider implements TransactionLogBackupMetadataProvidable {

	/**
	 * Progress is traced on every 100th file, e.g. at the 100th and 200th.
	 */
	private static final int TRACE_PROGRESS_EVERY_FILES = 100;
	//SoftwareVendorId is 4608 to indicate that Microsoft SQL Server created the backup.
	private static final int MS_SQL_SERVER_VENDOR_ID = 4608;

	/**
	 * Returns one row per backup set held in the file.
	 */
	private static final String RESTORE_HEADERSFROM_DISK_QUERY = "RESTORE HEADERONLY FROM DISK = ? WITH NOUNLOAD";

	private final File pathName;
	private final Connection customerDatabaseConnection;
	private FileFilter fileFilter;
	
	// extracts the backup set metadata from the result set of the backup header
	// ;
	// depending on the version it is executed with a different data set
	private DbVersionMetadataExtractor dbVersionMetadataExtractor;

	// If there are to many problems we will stop after a few warnings per
	// directory listing
	private final int MAX_WARNINGS_PER_DIRECTORY_LISTING = 50;

	public DirectoryTransactionLogMetadataProvider(File pathName, Connection customerDatabaseConnection) {
		this(null, pathName, customerDatabaseConnection);
	}

	public DirectoryTransactionLogMetadataProvider(FileFilter fileFilter, File pathName, Connection customerDatabaseConnection) {
		this.fileFilter = fileFilter;
		this.pathName = pathName;
		this.customerDatabaseConnection = customerDatabaseConnection;
		// Only the 2014-and-above extractor reads the KeyAlgorithm column. The older one always
		// passes null.
		if (TsMssqlEnvironment.isSql2014AndAbove()) {
			dbVersionMetadataExtractor = new Sql2014UpTransactionLogMetadataProvider();
		} else {
			dbVersionMetadataExtractor = new Sql2012TransactionLogMetadataProvider();
		}
	}

	@Override
	public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {
		List<BackupSetInfo> entries = new ArrayList<BackupSetInfo>();
		File transactionLogDirectory = this.pathName;
		//Note it is possible the directory provided does not exist
		TransactionLogDirectoryValidator directoryValidator = new TransactionLogDirectoryValidator();
		// A directory failing the basic check yields an empty set. The extended check only adds
		// warnings, and its result does not stop the scan.
		if (!directoryValidator.isBasicValid(warnings, transactionLogDirectory)) {
			return new BackupSetInfoSet(entries);
		}
		directoryValidator.isExtendedValid(warnings, transactionLogDirectory);
		
		//Detect null on the elements
		File[] files = transactionLogDirectory.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (files == null) {
			//No files were found
			return new BackupSetInfoSet(entries);
		}
	    File[] transactionLogDirectoryFiles = files;
		if (fileFilter!=null) {
		    transactionLogDirectoryFiles = transactionLogDirectory.listFiles(fileFilter);
		}
		return extractHeaderInformation(dbName, warnings, transactionLogDirectoryFiles, readPosition);
	}

	private BackupSetInfoSet extractHeaderInformation(String filteringDbName, List<LocalizableString> warnings, File[] transactionLogDirectoryFiles, CurrentPosition readPosition)
			throws EnvironmentUserException {
		List<BackupSetInfo> entries = new ArrayList<BackupSetInfo>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// Execute a RESTORE HEADERONLY query for each file.
			pstmt = this.customerDatabaseConnection.prepareStatement(RESTORE_HEADERSFROM_DISK_QUERY);
			int currentFileIndex = 0;
			// One cap shared by all warning kinds in this listing. SQL and I/O failures further
			// down are added without counting against it.
			int nrWarningPerListing = 0;
			for (File transactionLogFile : transactionLogDirectoryFiles) {
				currentFileIndex++;
				if ((currentFileIndex % TRACE_PROGRESS_EVERY_FILES == 0) && Trace.isOn()) {
					Trace.traceAlways("Processed " + currentFileIndex + "files. Currently processing " + transactionLogFile.getAbsolutePath() + " file.");
				}
				// Sub-directories are never descended into.
				if (transactionLogFile.isDirectory()) {
					//If this is a sub directory we issue a warning
					//It might be a excluded-folders or something
					if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING) {
						warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TheArchiveDirectoryContainsSubDirectories, new String[] { TransformationServerProduct.getProductName(), transactionLogFile.getAbsolutePath() }));
						nrWarningPerListing++;
					}
				} else {
					// Canonical paths give one name per physical file, which the shared-file
					// detection in BackupSetInfoSet relies on.
					try {
						// Retrieve the full path to the file.
						String canonicalFileName = transactionLogFile.getCanonicalPath();
						try {

							// Holds the backupset number of the current
							// file;
							// we always start with
							// the first;
							// an log back file can
							// potentially contain
							// multiple backupsets
							int backupSetNr = 0;
							pstmt.setString(1, canonicalFileName);
							rs = pstmt.executeQuery();

							if (!rs.next()) {
								// If there were no rows returned make
								// a warning - it may represent a file
								// which is not a backup
								if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING) {
									warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile, new String[] { TransformationServerProduct.getProductName(), canonicalFileName }));
									nrWarningPerListing++;
								}
								//skip this file
								continue;
							}
							// Walks every backup set in the file. Each break below skips the
							// remaining sets of this file, but entries already added from earlier
							// sets are kept.
							do {
								backupSetNr++;
								// Check Customer DATABASE
								// attribute database
								String extractedDbName = rs.getString("DatabaseName");

								// A null database name disables the filter.
								if ((filteringDbName != null) && !filteringDbName.equals(extractedDbName)) {
									// This log file belongs to a
									// different DB - we assume
									// that 'RESTORE LOG' is run
									// for one DB at a time
									if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING) {
										warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileBelongsToDifferentDb, new String[] { TransformationServerProduct.getProductName(), canonicalFileName, extractedDbName, filteringDbName }));
										nrWarningPerListing++;
									}
									rs.close();
									//skip this file
									break;
								}

								BackupType logType = BackupType.fromInt(rs.getInt("BackupType"));
								if (logType != BackupType.TRANSACTION_LOG) {
									// A first set that is not a log backup skips the whole file
									// with a warning. A non-log set after a log set aborts the
									// whole extraction.
									if (backupSetNr == 1 ) {
										if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING) {
											warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileNotTransactionLogBackup, new String[] { TransformationServerProduct.getProductName(), canonicalFileName, logType.toString() }));
											nrWarningPerListing++;
										}
										rs.close();
										//skip this file
										break;
									} else {
										throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TheFileContainsMultipleDifferentBackupSets, new String[] { TransformationServerProduct.getProductName(), canonicalFileName }));
									}
								}


								BigDecimal lastLsnBd = rs.getBigDecimal("LastLSN");
								CurrentPosition logLastLsn = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBd);
								// A null read position disables this filter. A log ending before
								// the read position has already been read.
								if ((readPosition != null) && logLastLsn.isBefore(readPosition)) {
									// This log set is already catchupped to,
									// ignore it and check the next set.
									continue;
								}
								
								//SoftwareVendorId is 4608 to indicate that Microsoft SQL Server created the backup.
								int vendorId = rs.getInt("SoftwareVendorId");
								// Unlike the warnings above, this and the damaged and compressed
								// checks end the whole extraction.
								if (vendorId != MS_SQL_SERVER_VENDOR_ID) {
									//The backup was not created by microsoft
									throw new EnvironmentUserException(new LocalizableString(
											ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogNotBackedUpByMicrosoft,
											new String[] { TransformationServerProduct.getProductName(), canonicalFileName, String.valueOf(vendorId) }));
								}

								boolean isDamaged = rs.getBoolean("IsDamaged");
								if (isDamaged) {
									throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogDamaged, new String[] { TransformationServerProduct.getProductName(), canonicalFileName }));
								}
								int isCompressed = rs.getInt("Compressed");
								if (isCompressed == 1) {
									throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogCompressed, new String[] { TransformationServerProduct.getProductName(), canonicalFileName }));
								}
								
								// Reached only for log backup rows, so the stored type is always
								// "L".
								BackupSetInfo backupSetInfo = convert(canonicalFileName, rs);
								entries.add(backupSetInfo);
							} while (rs.next());
						} catch (SQLException e) {
							Trace.traceAlways(e);
							// If there were problems executing
							// the query we make a warning
							String localizableExceptionMessage = TSUtils.getLocalizableExceptionMessage(e);
							warnings.add(new LocalizableString(
									ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile,
									new String[] { TransformationServerProduct.getProductName(), canonicalFileName },localizableExceptionMessage));
						}
					} catch (IOException e) {
						Trace.traceAlways(e);
						//We were not able to verify this file because of issues reading
						//the file path
						String localizableExceptionMessage = TSUtils.getLocalizableExceptionMessage(e);
						warnings.add(new LocalizableString(
								ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile,
								new String[] { TransformationServerProduct.getProductName(), transactionLogFile.getAbsolutePath() },localizableExceptionMessage));
					}
				}
			}

		} catch (SQLException e) {
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			try {
				// Prevent final statements from locking the database
				this.customerDatabaseConnection.rollback(); // equivalent to
															// commit here
			} catch (SQLException e) {
				throw new EnvironmentUserException(e);
			}
		}
		return new BackupSetInfoSet(entries);

	}

	private BackupSetInfo convert(String canonicalFileName, ResultSet rs) throws SQLException {
		return dbVersionMetadataExtractor.converCurrentRow(canonicalFileName, rs);
	}



	/**
	 * Maps header type codes to msdb labels. Unrecognised codes become UNKNOWN, whose label is
	 * null.
	 */
	private enum BackupType {

		// Backup type codes as returned by RESTORE HEADERONLY, each with the
		// character label used by msdb.

		/**
		 * The backup is a database backup.
		 */
		DATABASE(1,"D"),
		/**
		 * The backup is a log backup.
		 */
		TRANSACTION_LOG(2,"L"),
		/**
		 * The backup is a file backup. 
		 */
		FILE(4,"F"),
		/**
		 * Differential database backup
		 */
		DIFFERENTIAL_DATABASE(5,"I"),
		/**
		 * Differential file backup
		 */
		DIFFERENTIAL_FILE(6,"G"),
		/**
		 * Partial - The backup is a partial backup
		 */
		PARTIAL(7,"P"),
		/**
		 * Differential_partial - The backup is a differential partial backup
		 */
		DIFFERENTIAL_PARTIAL(8,"O"),

		/**
		 * Returned when the backup type code is not recognised
		 */
		UNKNOWN(100,null);

		private int type;
		private String msdbType;
		
		BackupType(int type,String msdbType) {
			this.type = type;
			this.msdbType=msdbType;
		}
		

		/**
		 * Return the {@link BackupType} corresponding to the specified integer value.
		 */
		static BackupType fromInt(int type) {
			// Linear scan; the enum is small.
			for (BackupType logType : BackupType.values()) {
				if (logType.type == type) {
					return logType;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Get back the old character labels like used by msdb.
		 */
		String asMsdbType() {
			return msdbType;
		}

	}

	private abstract class DbVersionMetadataExtractor {

		protected abstract BackupSetInfo converCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException;
		
		protected CurrentPosition getFirstLsn(ResultSet rs) throws SQLException {
			BigDecimal firstLsnBD = rs.getBigDecimal("FirstLSN");
			return MssqlBookmarkBuilder.constructCurrentPosition(firstLsnBD);
		}
		
		protected CurrentPosition getLastLsn(ResultSet rs) throws SQLException {
			BigDecimal lastLsnBD = rs.getBigDecimal("LastLSN");
			return MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);
		}
		
		protected CurrentPosition getCheckPointLsn(ResultSet rs) throws SQLException {
			BigDecimal checkpointLsnBD = rs.getBigDecimal("CheckpointLSN");
			return MssqlBookmarkBuilder.constructCurrentPosition(checkpointLsnBD);
		}

		protected CurrentPosition getDatabaseBackupLsn(ResultSet rs) throws SQLException {
			BigDecimal databasebackupLsnBD = rs.getBigDecimal("DatabaseBackupLSN");
			return MssqlBookmarkBuilder.constructCurrentPosition(databasebackupLsnBD);
		}
		
		protected String getType(ResultSet rs) throws SQLException {
			return BackupType.fromInt(rs.getInt("BackupType")).asMsdbType();
		}
		
		/**
		 * The file length, so every backup set in one file reports the same size. File.length
		 * gives 0 for a missing file.
		 */
		protected long getSize(String fileName) {
			File file = new File(fileName);
			return file.length();
		}
		
		protected Date getLastDate(ResultSet rs) throws SQLException {
			return rs.getDate("BackupFinishDate");
		}
		
		protected String getKeyAlgorithm(ResultSet rs) throws SQLException {
			return rs.getString("KeyAlgorithm");
		}
	}

	/**
	 * Extract the metadata from the resultset of the 2012 version of the sql
	 * server if transactional logbackup
	 *
	 */
	private class Sql2012TransactionLogMetadataProvider extends DbVersionMetadataExtractor {

		@Override
		protected final BackupSetInfo converCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException {
			// Key algorithm is always null here.
			return new BackupSetInfo(canonicalFileName, getFirstLsn(rs), getLastLsn(rs),
					getCheckPointLsn(rs),getDatabaseBackupLsn(rs), getSize(canonicalFileName), 
					getLastDate(rs),getType(rs),null);
		}

	}

	private class Sql2014UpTransactionLogMetadataProvider extends DbVersionMetadataExtractor {

		@Override
		protected BackupSetInfo converCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException {
			return new BackupSetInfo(canonicalFileName, getFirstLsn(rs), getLastLsn(rs),
					getCheckPointLsn(rs),getDatabaseBackupLsn(rs), getSize(canonicalFileName), 
					getLastDate(rs),getType(rs),getKeyAlgorithm(rs));
		}
	}

}
