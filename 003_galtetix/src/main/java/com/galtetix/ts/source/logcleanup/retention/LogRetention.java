package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

/**
 * This class performs following task:
 * 1. Returns the text to be displayed in Bookmarks view (it provides the info about current position and 
 * the restart position).
 * 2. Returns a health indicator.
 * 3. Returns the list of log files required for a particular position.
 * 
 * Implementations of this class are created per product by LogRetentionFactory.
 */
public abstract class LogRetention
{

    /**
     * Only subclasses construct instances, and LogRetentionFactory keeps a single shared one.
     * Subclasses may implement an operation by throwing AssertionError when the product does not
     * offer it, as GenericLogRetention and InformixLogRetention do for health checks, so callers
     * must check the product options before calling.
     */
    protected LogRetention()
    {
        super();
    }

    /**
     * This methods performs a health check for the given restart position.
     * @param serviceDefinitionUid
     * @param restartPosition
     * @param verbose
     * @param resourceBundle the resource bundle in which to create the resultant strings
     * @return A non-null array of Strings that identifies log files, that are required for the given start position
     * they do not exists in the log directory. If all the log files are healthy a zero length array
     *  will be returned
     * @throws LogRetentionException 
     */
    public abstract String[] healthCheckFromPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose,
        CdcResourceBundle resourceBundle
    ) throws LogRetentionException;
    
    /**
     * This method calculates the log file required for the given CDCposition.
     * @param serviceDefinitionUid
     * @param currentPosition the Current position for which to calculate the log file
     * @param verbose if verbose information should be returned 
     * @param resourceBundle
     * @param deleteTruncateAllowedOnDb2SapNw
     * @return A log name for the given current position
     * @throws LogRetentionException 
     */
    public abstract String logInfoForPosition(
        int serviceDefinitionUid,
        CurrentPosition currentPosition, 
        boolean verbose,
        CdcResourceBundle resourceBundle,
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException;

    /**
     * This method calculates the log file required for the given restart position.
     * @param serviceDefinitionUid
     * @param restartPosition
     * @param verbose
     * @param resourceBundle
     * @param deleteTruncateAllowedOnDb2SapNw
     * @return A log name for the given restart position
     * @throws LogRetentionException 
     */
    public abstract String logInfoForPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle, 
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException;
    
    /**
     * Gets a list of logs files which will be required for a restart operation.
     * <p>
     * @param serviceDefinitionUid
     * @param restartPosition
     * @param verbose
     * @param resourceBundle
     * @param deleteTruncateAllowedOnDb2SapNw
     * @return the names of the required log files
     * @throws LogRetentionException 
     */
    public abstract String[] requiredLogsFromPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle, 
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException;

}
