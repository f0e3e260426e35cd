package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransactionLogDirectoryValidator {

    // If the number of files in the transaction log directory exceeds this value, add a warning
    // and report the directory as not valid.
    private static final int MAX_FILES_BEFORE_WARNING = 1000;

    /**
     * Checks run in order (exists, is a directory, readable), and the first failure adds exactly
     * one warning and returns false.
     */
    public boolean isBasicValid(List<LocalizableString> warnings, File transactionLogDirectory) {
        String absolutePath = transactionLogDirectory.getAbsolutePath();

        // verify that the file exists and its a directory and it is read-able
        if (!transactionLogDirectory.exists()) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileDoesNotExist,
                    new String[]{TransformationServerProduct.getProductName(), absolutePath}));
            return false;
        }

        if (!transactionLogDirectory.isDirectory()) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_FileNotDirectory,
                    new String[]{TransformationServerProduct.getProductName(), absolutePath}));
            return false;
        }

        if (!transactionLogDirectory.canRead()) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_CanNotRead,
                    new String[]{TransformationServerProduct.getProductName(), absolutePath}));
            return false;
        }

        return true;
    }

    /**
     * Unlike the basic check, all three checks below run, so one call can add up to three warnings
     * before returning false.
     */
    public boolean isExtendedValid(List<LocalizableString> warnings, File transactionLogDirectory) {
        // check if we have too many files
        File[] files = transactionLogDirectory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be listed; the other
        // checks are then skipped.
        if (files == null) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_ListFilesNull,
                    new String[]{TransformationServerProduct.getProductName(), transactionLogDirectory.getAbsolutePath()}));
            return false;
        }

        int fileNr = files.length;

        boolean isExtdendeValid = true;
        String absolutePath = transactionLogDirectory.getAbsolutePath();

        // The limit is exclusive: 1000 files still pass, 1001 files fail.
        if (fileNr > MAX_FILES_BEFORE_WARNING) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TooManyFiles,
            		new Object[]{TransformationServerProduct.getProductName(), Integer.valueOf(fileNr), absolutePath}));
            isExtdendeValid = false;
        }

        // check if we have subdirectories
        for (File file : files) {
            // Only the first subdirectory found is reported, because of the break.
            if (file.isDirectory()) {
                warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_TheArchiveDirectoryContainsSubDirectories,
                        new String[]{TransformationServerProduct.getProductName(), file.getAbsolutePath()}));
                isExtdendeValid = false;
                break;
            }
        }

        // check if we have more than one file type
        Set<String> fileExtensions = getFileExtensions(files, warnings);
        // Files without an extension are ignored, so "a.trn", "B.TRN" and "notes" give {trn} and
        // pass.
        if (fileExtensions.size() > 1) {
            warnings.add(new LocalizableString(ResourceKey.DirectoryTransactionLogMetadataProvider_MultipleFileTypes,
                    new String[]{TransformationServerProduct.getProductName(), fileExtensions.toString(), absolutePath}));
            isExtdendeValid = false;
        }

        return isExtdendeValid;
    }

    /**
     * Retrieves the file extensions (like TRN, BAK,...) from the given list of files.
     * The extensions are returned in lower case.
     *
     * @param files    the list of files
     * @param warnings a list containing warning messages.
     * @return a set containing all extensions from the given set of input files.
     */
    private Set<String> getFileExtensions(File[] files, List<LocalizableString> warnings) {
        Set<String> extensions = new HashSet<String>();
        try {
            for (File file : files) {
                if (!file.isDirectory()) {
                    String canonicalPath = file.getCanonicalPath();
                    int i = canonicalPath.lastIndexOf('.');
                    // The dot must not be the last character, so a name ending in "." adds
                    // nothing. Example: "C:\logs\db1.TRN" gives "trn".
                    if (i > 0 && i < canonicalPath.length() - 1) {
                        // Extensions differing only in case are treated as the same type.
                        String extension = canonicalPath.substring(i + 1).toLowerCase();
                        extensions.add(extension);
                    }
                }
            }
        } catch (IOException e) {
            // The loop stops at the first failure and the extensions found so far are returned; no
            // warning is added here.
            if (Trace.isOn()) {
                Trace.traceAlways(e);
            }
        }
        return extensions;
    }


}
