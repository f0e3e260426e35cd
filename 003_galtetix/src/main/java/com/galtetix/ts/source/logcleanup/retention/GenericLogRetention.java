/*
 * Fallback LogRetention for products with no log-specific handling: both logInfoForPosition
 * overloads just return the position's own toString text. The health check and the required-log
 * list are not supported and fail with an AssertionError if reached.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

public class GenericLogRetention extends LogRetention
{
    public String[] healthCheckFromPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition,
        boolean verbose, CdcResourceBundle resourceBundle) 
        throws LogRetentionException
    {
        // Throws an Error rather than LogRetentionException, so it passes by catch blocks written
        // for the declared exception.
        throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_HEALTH_CHECK is true but"+
            " healthCheckFromPosition is not implemented for this product.");
    }

    public String logInfoForPosition(
        int serviceDefinitionUid,CurrentPosition currentPosition, boolean verbose, 
        CdcResourceBundle resourceBundle, boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        // None of the other arguments are used; the position's own text is the whole answer.
        return currentPosition.toString();
    }

    public String logInfoForPosition(
        int serviceDefinitionUid,RestartPosition restartPosition, boolean verbose, 
        CdcResourceBundle resourceBundle, boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        return restartPosition.toString();
    }

    public String[] requiredLogsFromPosition(
        int serviceDefinitionUid, RestartPosition restartPosition, boolean verbose, 
        CdcResourceBundle resourceBundle, boolean deleteTruncateAllowedOnDb2SapNw) 
        throws LogRetentionException
    {
        throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_REQUIRED_LIST is true but"+
            " healthCheckFromPosition is not implemented for this product.");
    }
}
