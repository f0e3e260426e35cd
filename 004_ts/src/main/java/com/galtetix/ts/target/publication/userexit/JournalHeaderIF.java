package com.galtetix.ts.target.publication.userexit;

/**
 * The interface defines methods required to get journal header information
 * related to the specific replication events.
 *
 */
public interface JournalHeaderIF {

    /**
     * Returns the journal identifier sequence number.
     *
     * @return A journal identifier sequence number
     */
    String getSeqNo();

    /**
     * Returns the name of the journal for the journal entry being processed.
     *
     * @return the name of the journal
     */
    String getJournalName();

    /**
     * Returns the name of the library that contains the journal for the
     * journal entry being processed.
     *
     * @return the name of the library that contains the journal
     */
    String getJournalLib();

    /**
     * Returns the name of the library for the table that the replication
     * event affects.
     *
     * @return the name of the library for the table
     */
    String getLibrary();

    /**
     * Returns the journal entry type code.
     *
     * @return the journal entry type code
     */
    String getJournalCode();

    /**
     * Returns the record number (in the member) that the current journal
     * entry affects.
     *
     * @return the record number
     */
    String getRelativeRecNum();

    /**
     * Returns the internal entity identifier for the current journal entry.
     *
     * @return the entity identifier
     */
    String getEntityType();

    /**
     * Returns the entry type for the current journal entry.
     *
     * @return the entry type
     */
    String getEntryType();

    /**
     * Returns the date/time for when the current journal entry occurred.
     *
     * @return the date/time for when the current journal entry occurred
     */
    String getTimestamp();

    /**
     * Returns the current journal entry's time stamp in UTC.
     *
     * @return the journal entry's time stamp in UTC
     */
    String getUtcTimestamp();

    /**
     * Returns the name of the job that made the current journal entry.
     *
     * @return the name of the job
     */
    String getJobName();

    /**
     * Returns the user name of the job that made the current journal entry.
     *
     * @return the user name of the job
     */
    String getJobUser();

    /**
     * Returns the current journal entry's user profile name.
     *
     * @return The current journal entry's user profile name
     */
    String getUserName();

    /**
     * Returns the job number of the job that made the current journal entry.
     *
     * @return the job number of the job
     */
    String getJobNumber();

    /**
     * Returns the program name that is associated with the current journal
     * entry.
     *
     * @return the program name that is associated with this entry
     */
    String getProgramName();

    /**
     * Returns the object name of the journal entry that is being processed.
     *
     * @return the object name of the journal entry that is being processed
     */
    String getObjectName();

    /**
     * Returns the current journal entry's member name associated with this
     * entry.
     *
     * @return the member name associated with this entry
     */
    String getMemberName();

    /**
     * Returns the current journal entry's commit ID.
     *
     * @return the commit ID
     */
    String getCommitID();

    /**
     * Returns the system name.
     *
     * @return the system name
     */
    String getSystemName();

    /**
     * Returns the current journal entry's bookmark.
     *
     * @return the journal bookmark
     *
     */
    byte[] getBookmark();
}
