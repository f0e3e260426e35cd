package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.target.publication.userexit.ArchiveLogPathUserExit;
import com.galtetix.ts.target.publication.userexit.UserExitException;

/**
 * Implements the replace-path user exit for ArchiveAccess
 */

public class ArchiveLogPathUserExitSample implements ArchiveLogPathUserExit
{
    /**
     * threadId is ignored, so every thread gets back exactly the filename it passed in.
     */
    public String getArchiveLogPath(String filename, long threadId)
            throws UserExitException
    {
        // sample: returns the file name unchanged
        return filename;
    }
}
