package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveFilePersistentInfo;

/**
 * Each constructor picks a resource key by how much archive context is known: two archive logs,
 * one, or none. The caller's message is nested as the detail. logPosition and every archive info
 * passed must be non-null, since their text is read here.
 */
public class PositionNotFoundException extends CdcException 
{
    /**
     * This exception is thrown when the log position could not be found
     * between two archive logs.
     *
	 * @param message the error message
     * @param logPosition the log position we were trying to find
     * @param beforeInfo the earliest archive log info
     * @param afterInfo the latest archive log info
     */
    public PositionNotFoundException(LocalizableString message, 
    								 CurrentPosition logPosition, 
    								 SybaseArchiveFilePersistentInfo beforeInfo, 
    								 SybaseArchiveFilePersistentInfo afterInfo) {
        // Arguments are the position text, then the earlier file name, then the later one.
        super(new LocalizableString(ResourceKey.PositionNotFoundException_TwoArchivedLogs, 
                                   new Object[] {logPosition.toString(), 
                                                 beforeInfo.getFileName(), 
                                                 afterInfo.getFileName()},
                                   message));
    }
    
    /**
     * This exception is thrown when an archive log was discovered, but the 
     * log position wasn't found inside that specified archive log file.
     *
	 * @param message the error message
     * @param logPosition the log position we were trying to find
     * @param archiveInfo the archive information
     */
    public PositionNotFoundException(LocalizableString message, 
    								 CurrentPosition logPosition, 
    								 SybaseArchiveFilePersistentInfo archiveInfo) {
        // Arguments are the position text and the name of the one archive file searched.
        super(new LocalizableString(ResourceKey.PositionNotFoundException_OneArchivedLog, 
                                   new Object[] {logPosition.toString(), 
                                                 archiveInfo.getFileName()},
                                   message));
    }

    /**
     * This exception is thrown when the log position could not be found
     * without reference to a specific archive log.
     *
	 * @param message the error message
     * @param logPosition the log position we were trying to find
     */
    public PositionNotFoundException(LocalizableString message, CurrentPosition logPosition) {
        // Only the position text is reported.
        super(new LocalizableString(ResourceKey.PositionNotFoundException_NoArchivedLog, 
                                    new Object[] {logPosition.toString()},
                                    message));
    }
    
}
