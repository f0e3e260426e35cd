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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The DirectoryTransactionLogMetadataProvider extracts the metadata (bookmark) information from
 * a collection of transaction log backup files located in a specified directory.
 * 
 */
public class DirectoryTransactionLogMetadataProvider implements TransactionLogBackupMetadataProvidable
{
    /**
     * Maximum number of warnings added for a single directory listing
     */
    private static final int MAX_WARNINGS_PER_DIRECTORY_LISTING = 50;

    /**
     * The query to execute to read the MetaData from Disk
     */
    private static final String RESTORE_HEADERSFROM_DISK_QUERY = "RESTORE HEADERONLY FROM DISK = ? WITH NOUNLOAD";

    /**
     * SoftwareVendor, if SoftwareNodeType=4 -> 4608: Microsoft SQL Server (default)
     */
    private static final int MS_SQL_SERVER_VENDOR_ID = 4608;

    /**
     * Every nr of file we print the current progress (filename and number of files processed)
     */
    private static final int TRACE_PROGRESS_EVERY_FILES = 100;

    /**
     * The path containing all the files of the expected types
     */
    private final File pathName;

    /**
     * The connection to the source database of interest.
     */
    private final Connection customerDatabaseConnection;
    
    /**
     * {@link DbVersionMetadataExtractor} implementer to read back from file
     */
    private DbVersionMetadataExtractor dbVersionMetadataExtractor;

    /**
     * Optional filter selecting the files of the directory that are examined as transaction log
     * files; when {@code null} all files of the directory are examined.
     */
    private FileFilter fileFilter;

	/**
	 * Instantiates a DirectoryTransactionLogMetadataProvider
	 * @param pathName location of transaction logs
     * @param customerDatabaseConnection the connection to the source database of interest
	 */
	public DirectoryTransactionLogMetadataProvider(File pathName, Connection customerDatabaseConnection)
	{
	    // A null filter means every entry of the directory is examined.
	    this(null, pathName, customerDatabaseConnection);
	}

	/**
	 * Instantiates a DirectoryTransactionLogMetadataProvider
	 * 
     * @param fileFilter an optional filter to exclude some file
     * @param pathName location of transaction logs
     * @param customerDatabaseConnection the connection to the source database of interest
	 */
    public DirectoryTransactionLogMetadataProvider(FileFilter fileFilter, File pathName, Connection customerDatabaseConnection)
    {
        this.fileFilter = fileFilter;
        this.pathName = pathName;
        this.customerDatabaseConnection = customerDatabaseConnection;

        // The extractor is chosen once, from the server version the environment reports at
        // construction. From SQL Server 2014 on the KeyAlgorithm column is read; before that every
        // backup set is reported as UNENCRYPTED.
        if (TsMssqlEnvironment.isSql2014AndAbove())
        {
            dbVersionMetadataExtractor = new Sql2014UpTransactionLogMetadataProvider();
        }
        else
        {
            dbVersionMetadataExtractor = new Sql2012TransactionLogMetadataProvider();
        }
    }
    
    /**
     * Sometimes an extracted file (i.e. the indicated extension) is not a transaction
     * backup file at all, hence the information that was extracted is not relevant.
     * (nor correct, nor parseable).
     * 
     * Print a warning, and completely ignore the current file (filenames are canonicalized)
     * 
     * {@inheritDoc}
     * 
     */
    @Override
    public BackupSetInfoSet extractMetadata(String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException
    {
        List<BackupSetInfo> entries = new ArrayList<>();
        
        File transactionLogDirectory = pathName;
        TransactionLogDirectoryValidator directoryValidator = new TransactionLogDirectoryValidator();
        // A directory failing the basic checks yields an empty set rather than an exception.
        if (!directoryValidator.isBasicValid(warnings, transactionLogDirectory))
        {
            return new BackupSetInfoSetImpl(entries);
        }

        // Checks might fail, but we can still list the files (maybe we've still got
        // translog bkups on disk)
        directoryValidator.isExtendedValid(warnings, transactionLogDirectory);

        // Only if we can list the files we'll be extracting meta data for all of those
        File[] transactionLogDirectoryFiles = transactionLogDirectory.listFiles();
        // File.listFiles returns null when the path cannot be listed, e.g. it is not a directory
        // or cannot be read; the result is then an empty set.
        if (transactionLogDirectoryFiles == null)
        {
            return new BackupSetInfoSetImpl(entries);
        }

        // With a filter set, the directory is listed again through it and that listing replaces
        // the unfiltered one.
        if (fileFilter != null)
        {
            transactionLogDirectoryFiles = transactionLogDirectory.listFiles(fileFilter);
        }

        if (transactionLogDirectoryFiles == null)
        {
            return new BackupSetInfoSetImpl(entries);
        }

        // Directories, unreadable files and foreign backup files only produce warnings; the checks
        // on each backup set can throw.
        return extractHeaderInformation(dbName, warnings, transactionLogDirectoryFiles, readPosition);

    }

    /**
     * Extracts the metadata, like LSNs, database name, backup type, etc.
     * If an {@code EnvironmentUserException} is thrown upstream, for example as result of verification of the state of
     * the environment during traversal of the log backup files, the file currently being processed is closed properly.
     * @param filteringDbName database name used when filtering, may be {@code null}, in which case no filtering
     *             on the database name is done.
     * @param warnings the list of warnings
     * @param transactionLogDirectoryFiles the files of the transaction log directory
     * 
     * @param readPosition
     *            last known position
     */
    private BackupSetInfoSet extractHeaderInformation(String filteringDbName, List<LocalizableString> warnings, File[] transactionLogDirectoryFiles, CurrentPosition readPosition) throws EnvironmentUserException
    {
        List<BackupSetInfo> entries = new ArrayList<>();
        ResultSet rs = null;

        PreparedStatement pstmt = null;
        try
        {
            // One prepared statement serves every file; only the disk path parameter changes.
            pstmt = customerDatabaseConnection.prepareStatement(RESTORE_HEADERSFROM_DISK_QUERY);
            int currentFileIndex = 0;
            // The warnings count shared by all capped warning kinds, at most 50 per call. Warnings
            // from SQL or I/O failures are added without counting against it.
            int nrWarningPerListing = 0;

            for (File transactionLogFile : transactionLogDirectoryFiles)
            {
                currentFileIndex++;
                // Progress is traced at the 100th, 200th, ... entry, and only when tracing is on.
                if ((currentFileIndex % TRACE_PROGRESS_EVERY_FILES) == 0)
                {
                    if (Trace.isOn())
                    {
                        Trace.traceAlways("Processed " + currentFileIndex + "files. Currently processing " + transactionLogFile.getAbsolutePath() + " file.");
                    }
                }

                // Subdirectories are not descended into; each gets a capped warning.
                if (transactionLogFile.isDirectory())
                {
                    if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING)
                    {
                        warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TheArchiveDirectoryContainsSubDirectories, new String[] {TransformationServerProduct.getProductName(), transactionLogFile.getAbsolutePath()}));
                        nrWarningPerListing++;
                    }

                }
                else
                {
                    try
                    {
                        // Counts the backup sets (header rows) of the current file, 1-based, reset
                        // for every file.
                        int backupSetNr = 0;

                        // The canonical path is sent to the server and stored in the entries, so
                        // one file reached through different paths is named the same way.
                        // getCanonicalPath can throw IOException, reported below with the absolute
                        // path.
                        String canonicalFileName = transactionLogFile.getCanonicalPath();
                        try
                        {
                            pstmt.setString(1, canonicalFileName);
                            // RESTORE HEADERONLY returns one row per backup set contained in the
                            // file.
                            rs = pstmt.executeQuery();
                            
                            if (!rs.next() && nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING)
                            {

                                warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile, new String[] {TransformationServerProduct.getProductName(), canonicalFileName}));
                                nrWarningPerListing++;
                            }

                            do
                            { // When the cursor is not empty, we do have at least one result
                                backupSetNr++;

                                String extractedDbName = rs.getString("DatabaseName");
                                // A null filtering name accepts every database. On a mismatch the
                                // rest of the file is skipped; entries already added from earlier
                                // rows of the same file stay.
                                if (filteringDbName != null && !filteringDbName.equals(extractedDbName))
                                {
                                    if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING)
                                    {
                                        warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileBelongsToDifferentDb, new String[] {TransformationServerProduct.getProductName(), canonicalFileName, extractedDbName, filteringDbName}));
                                        nrWarningPerListing++;
                                    }
                                    rs.close();
                                    break;
                                }

                                BackupType logType = BackupType.fromInt(rs.getInt("BackupType"));
                                // A non-log first set skips the file with a warning. A non-log
                                // later set throws rather than warning, so nothing gathered so far
                                // is returned.
                                if (logType != BackupType.TRANSACTION_LOG)
                                {
                                    if (backupSetNr == 1)
                                    { // First in the file -> can't be a mixed backup set file
                                        if (nrWarningPerListing < MAX_WARNINGS_PER_DIRECTORY_LISTING)
                                        {
                                            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileNotTransactionLogBackup, new String[] {TransformationServerProduct.getProductName(), canonicalFileName, logType.toString()}));
                                            nrWarningPerListing++;
                                        }
                                        rs.close();
                                        break;
                                    }
                                    else
                                    {	
                                        // A later backup set of a different type: the file mixes backup sets
                                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TheFileContainsMultipleDifferentBackupSets,
                                        		new String[] {TransformationServerProduct.getProductName(), canonicalFileName}));
                                    }
                                }

                                // Skip a backup set that ends before the read position; later sets of the file are still checked
                                BigDecimal lastLsnBd = rs.getBigDecimal("LastLSN");
                                // This check runs before the vendor, damage and compression
                                // checks, so a set wholly before the read position never raises
                                // those errors. A null read position keeps every set.
                                CurrentPosition logLastLsn = MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBd);
                                if (readPosition != null && logLastLsn.isBefore(readPosition))
                                {	
                                    continue;
                                }

                                int vendorId = rs.getInt("SoftwareVendorId");
                                // 4608 is the vendor id of Microsoft SQL Server, per the constant;
                                // any other vendor ends the extraction with an exception.
                                if (vendorId != MS_SQL_SERVER_VENDOR_ID)
                                {	
                                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogNotBackedUpByMicrosoft, new String[] {TransformationServerProduct.getProductName(), canonicalFileName, String.valueOf(vendorId)}));
                                }

                                boolean isDamaged = rs.getBoolean("IsDamaged");
                                if (isDamaged)
                                {
                                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogDamaged, new String[] {TransformationServerProduct.getProductName(), canonicalFileName}));
                                }

                                // Compressed is read as an int and only the value 1 is rejected.
                                int isCompressed = rs.getInt("Compressed");
                                if (isCompressed == 1)
                                {	
                                    // Compressed backups are not supported
                                    throw new EnvironmentUserException(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TransactionLogCompressed, new String[] {TransformationServerProduct.getProductName(), canonicalFileName}));
                                }

                                // Must run before rs.next(), since the conversion reads the row
                                // the cursor is on.
                                entries.add(convert(canonicalFileName, rs));

                            }
                            while (rs.next());
                        }
                        catch (SQLException e)
                        {
                            // An SQL failure on one file becomes a warning and the loop moves on
                            // to the next file.
                            Trace.traceAlways(e);
                            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile, new String[] {TransformationServerProduct.getProductName(), canonicalFileName}, TSUtils.getLocalizableExceptionMessage(e)));
                        }

                    }
                    catch (IOException e)
                    {
                        Trace.traceAlways(e);
                        warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_CouldNotExtractHeadersForFile, new String[] {TransformationServerProduct.getProductName(), transactionLogFile.getAbsolutePath()}, TSUtils.getLocalizableExceptionMessage(e)));
                    }
                }

            }

        }
        catch (SQLException e)
        {
            // Reached when the statement cannot be prepared, which is outside the per-file
            // handling.
            throw new EnvironmentUserException(e);
        }
        finally
        {
            // Closes the result set of the last file that was queried.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            // The rollback runs even when an exception is in flight. If the rollback itself fails,
            // its exception replaces the one in flight.
            try
            {
                // end the transaction opened by the header queries
                customerDatabaseConnection.rollback();
            }
            catch (SQLException e)
            {
                throw new EnvironmentUserException(e);
            }
        }
        return new BackupSetInfoSetImpl(entries);
    }
    
    /**
     * Converts result row to {@link BackupSetInfo}
     * @param canonicalFileName the canonical name of the backup file
     * @param rs the ResultSet positioned on the row to convert
     * @return {@link BackupSetInfo}
     * @throws SQLException
     */
    private BackupSetInfo convert(String canonicalFileName, ResultSet rs) throws SQLException
    {
        // Delegates to the extractor chosen for the server version in the constructor.
        return dbVersionMetadataExtractor.convertCurrentRow(canonicalFileName, rs);
    }

    /**
     * Defines the API needed for supporting properly the different flavors of metadata
     * extraction logic based on the version associated with the current SQL Server version.
     *
     */
    private abstract class DbVersionMetadataExtractor
    {
        /**
         * Converts the incoming {@link ResultSet}, which must be positioned on the row to process,
         * to a {@link BackupSetInfo}
         * @param canonicalFileName used for the constructor
         * @param rs the ResultSet
         * @return {@link BackupSetInfo}
         * @throws SQLException
         */
        protected abstract BackupSetInfo convertCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException;

        /**
         * Each LSN column is read as a BigDecimal and turned into a position by
         * MssqlBookmarkBuilder.
         */
        protected CurrentPosition getFirstLsn(ResultSet rs) throws SQLException
        {
            BigDecimal firstLsnBD = rs.getBigDecimal("FirstLSN");
            return MssqlBookmarkBuilder.constructCurrentPosition(firstLsnBD);
        }
        
        protected CurrentPosition getLastLsn(ResultSet rs) throws SQLException
        {
            BigDecimal lastLsnBD = rs.getBigDecimal("LastLSN");
            return MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);
        }
        
        protected CurrentPosition getCheckPointLsn(ResultSet rs) throws SQLException
        {
            BigDecimal checkpointLsnBD = rs.getBigDecimal("CheckpointLSN");
            return MssqlBookmarkBuilder.constructCurrentPosition(checkpointLsnBD);
        }
        
        protected CurrentPosition getDatabaseBackupLsn(ResultSet rs) throws SQLException
        {
            BigDecimal databasebackupLsnBD = rs.getBigDecimal("DatabaseBackupLSN");
            return MssqlBookmarkBuilder.constructCurrentPosition(databasebackupLsnBD);
        }
        
        protected BackupType getType(ResultSet rs) throws SQLException
        {
            return BackupType.fromInt(rs.getInt("BackupType"));
        }
        
        protected Timestamp getLastDate(ResultSet rs) throws SQLException
        {
            return rs.getTimestamp("BackupFinishDate");
        }
        
        protected BackupDeviceType getDeviceType(ResultSet rs) throws SQLException
        {
            return BackupDeviceType.fromInt(rs.getInt("DeviceType"));
        }
        
        /**
         * Only the 2014-and-above extractor calls this.
         */
        protected BackupKeyAlgorithm getKeyAlgorithm(ResultSet rs) throws SQLException
        {
            return BackupKeyAlgorithm.fromString(rs.getString("KeyAlgorithm"));
        }
        
    }
    
    /**
     * Pre-2014 header layout: KeyAlgorithm is not read and UNENCRYPTED is always used.
     */
    private class Sql2012TransactionLogMetadataProvider extends DbVersionMetadataExtractor
    {
        @Override
        protected final BackupSetInfo convertCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException
        {
            return new BackupSetInfoImpl(canonicalFileName, 
            		                     getFirstLsn(rs), 
            		                     getLastLsn(rs),
            		                     getCheckPointLsn(rs),
            		                     getDatabaseBackupLsn(rs),
            		                     getLastDate(rs), 
            		                     getType(rs), 
            		                     getDeviceType(rs),
            		                     BackupKeyAlgorithm.UNENCRYPTED);
        }
    }
    
    /**
     * 2014-and-above header layout, which includes the KeyAlgorithm column.
     */
    private class Sql2014UpTransactionLogMetadataProvider extends DbVersionMetadataExtractor
    {
        @Override
        protected BackupSetInfo convertCurrentRow(String canonicalFileName, ResultSet rs) throws SQLException
        {
            return new BackupSetInfoImpl(canonicalFileName, 
                                         getFirstLsn(rs), 
                                         getLastLsn(rs), 
                                         getCheckPointLsn(rs),
                                         getDatabaseBackupLsn(rs),
                                         getLastDate(rs), 
                                         getType(rs), 
                                         getDeviceType(rs), 
                                         getKeyAlgorithm(rs));
        }
    }

}
