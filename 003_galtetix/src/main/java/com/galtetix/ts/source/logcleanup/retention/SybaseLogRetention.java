/*
 * Implements log retention for the Sybase source by handing each query to a new SybaseLogAnalyzer,
 * which is created, asked one question and closed within the same call. The analyzer answers with
 * LocalizableString values, and these are turned into plain strings using the caller's resource
 * bundle. Log I/O and SQL failures become a LogRetentionException, while an
 * EnvironmentUserException is rethrown unchecked with an English message. The journal id and the
 * runCommand flag are accepted by every public method but never read.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzer;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class SybaseLogRetention extends LogRetention
{
    public SybaseLogRetention()
    {
        super();
    }
    
    /**
     * 
     * @param journalId The id of the scraped journal
     * @param restart The restart position to run against
     * @param verbose Flag for whether the output should try to be as human-readable as possible. 
     *                Works from low-level "migrate" up to GalteTix user-friendly messages. 
     * @param resourceBundle Resource bundle for localization
     * @return array of the required archives for the journal with this restart position that are missing.
     * @exception LogRetentionException if the archives could not be read
     */
    @Override
    public String[] healthCheckFromPosition(int journalId,
            RestartPosition restart, boolean verbose, CdcResourceBundle resourceBundle)
    throws LogRetentionException
    {
        try
        {
            // The analyzer finds the missing archives from the restart position alone, so
            // journalId does not affect the result.
            SybaseLogAnalyzer sala = new SybaseLogAnalyzer();
            LocalizableString[] missingArchives = sala.listMissingArchives(restart, verbose);
            sala.close();
            // An empty array means no required archive is missing; each element is one localized
            // message from the analyzer.
            return localizeStrings(missingArchives, resourceBundle);
        }
        catch (LogIOException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (java.sql.SQLException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (EnvironmentUserException ex)
        {
            // This is not wrapped in a LogRetentionException, so callers that only catch that type
            // will not see it. The message is always rendered in English, whatever bundle was
            // passed in.
            throw new RuntimeException(ex.getLocalizableMessage().
               getLocalizedString(TSUtils.getEnglishResourceBundle()), ex);
        }
    }

    @Override
    public String[] requiredLogsFromPosition(int journalId, 
            RestartPosition restart, boolean verbose, CdcResourceBundle resourceBudle, boolean runCommand)
    throws LogRetentionException
    {
        try
        {
            SybaseLogAnalyzer sala = new SybaseLogAnalyzer();
            LocalizableString[] requiredArchives = 
                sala.listRequiredArchives(restart, verbose);
            sala.close();
            // Unlike the Oracle implementation, this returns whatever the analyzer lists, even an
            // empty array, with no check and no special "Online" marker.
            return localizeStrings(requiredArchives, resourceBudle);
        }
        catch (LogIOException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (java.sql.SQLException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (EnvironmentUserException ex)
        {
            throw new RuntimeException(ex.getLocalizableMessage().
               getLocalizedString(TSUtils.getEnglishResourceBundle()), ex);
        }

    }
    
    /**
     * @param resourceBudle May be null if english is acceptable
     */
    private String[] localizeStrings (LocalizableString[] strs, CdcResourceBundle resourceBudle)
    {
        // The output array has the same length and order as the input, so strs must not be null.
        String[] result = new String[strs.length];
        for (int i = 0 ; i < strs.length ; i++)
        {
            LocalizableString str = strs[i];
            // Per the doc comment above, passing a null bundle gives the English text.
            result[i] = str.getLocalizedString(resourceBudle);
        }
        return result;
    }

    @Override
    public String logInfoForPosition(int journalId, RestartPosition position,
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand)
    throws LogRetentionException
    {
        // Both overloads reach the same helper because RestartPosition and CurrentPosition are
        // both accepted as PositionBytes. No conversion between them is needed here, unlike the
        // Oracle version, which builds a CurrentPosition first.
        return getLogInfoForPosition(position, verbose, resourceBundle);
    }

    @Override
    public String logInfoForPosition(int journalId, CurrentPosition position,
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand)
    throws LogRetentionException
    {
        return getLogInfoForPosition(position, verbose, resourceBundle);
    }

    private String getLogInfoForPosition(PositionBytes position, boolean verbose, CdcResourceBundle resourceBundle) 
    throws LogRetentionException
    {
        try
        {
            SybaseLogAnalyzer sala = new SybaseLogAnalyzer();
            // The answer is the newest archive that holds the position, localized into one string
            // for the caller.
            LocalizableString loc = sala.getLatestArchiveContaining(position, verbose);
            sala.close();
            return loc.getLocalizedString(resourceBundle);
        }
        catch (LogIOException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (java.sql.SQLException ex)
        {
            throw new LogRetentionException(ex);
        }
        catch (EnvironmentUserException ex)
        {
            throw new RuntimeException(ex.getLocalizableMessage().
               getLocalizedString(TSUtils.getEnglishResourceBundle()), ex);
        }
    }
}
