/*
 * Reports Informix log positions by a single unique id taken from the bookmark bytes. Both public
 * logInfoForPosition overloads hand off to one private formatter, and requiredLogsFromPosition
 * wraps the same id in a localized message. The health check is not supported and fails with an
 * AssertionError.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.TSUtils;

import java.nio.ByteBuffer;

public class InformixLogRetention extends LogRetention
{

    public String[] healthCheckFromPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose, CdcResourceBundle resourceBundle) 
        throws LogRetentionException
    {
        throw new AssertionError("OptionsSupportedByProduct.SHOW_LOG_DEPENDENCY_HEALTH_CHECK is true but"+
        " healthCheckFromPosition is not implemented for this product.");
    }

    public String logInfoForPosition(
        int serviceDefinitionUid,
        CurrentPosition currentPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle, 
        boolean deleteTruncateAllowedOnDb2SapNw 
    ) throws LogRetentionException
    {
        return logInfoForPosition(currentPosition,verbose);
    }

    public String logInfoForPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle, 
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        return logInfoForPosition(restartPosition,verbose);
    }

    private String logInfoForPosition(PositionBytes position, boolean verbose)
    {
        // Verbose output labels the id, so id 5 gives "uniqid=5"; otherwise the bare "5" is
        // returned.
        int uniqId = getUniqId(position);
        if (verbose)
        {
            return "uniqid="+uniqId;
        }
        else
        {
            return ""+uniqId;
        }
    }

    // The unique id is held in the upper 32 bits of the first long of the position.
    private int getUniqId(PositionBytes position)
    {
        byte[] bytes = position.getBytes();
        // ByteBuffer reads big-endian by default, so the first eight bytes are taken most
        // significant first; fewer than eight bytes would throw BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        // Dividing by 2^32 keeps the high word: for a first long of 0x0000000500000010 the result
        // is 5.
        return (int)(bb.getLong()/0x100000000L);
    }

    public String[] requiredLogsFromPosition(
        int serviceDefinitionUid,
        RestartPosition restartPosition, 
        boolean verbose,
        CdcResourceBundle resourceBundle,
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        // Only the unique id is used; the result is always a one-element array holding the
        // localized required-logs message, with the id boxed as a Long.
        int uniqid = getUniqId(restartPosition);
        
        return new String[] {
                TSUtils.getRecursiveLocalizedString(
                    new LocalizableString(
                        ResourceKey.LogRetention_Informix_LogsRequired,new Object[] {new Long(uniqid)}
                    ),
                    resourceBundle
                )
            };
    }

}
