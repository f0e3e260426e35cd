package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Maps the numeric state column of sys.database_files. Ids must stay unique, because fromInt
 * returns the first constant that matches.
 */
public enum SysDatabaseFilesState {
    // Data and log files can be added to and removed from databases, files can be
    // redefined, and so on. If a file is unavailable for any reason, its state is
    // recorded as part of the database.
    // 
    //     Databases and their associated files can be in several states. The
    //     following states have been defined for files and filegroups:
    // Online
    ONLINE(0),

    // 
    // Restoring
    // 
    // One or more files of the primary filegroup are being restored, or one or
    // more secondary files are being restored offline. The database is
    // unavailable.
    // 
    RESTORING(1),

    // 
    // Recovering
    // 
    // The file is being recovered. A recovering state is a transient state; the
    // file will soon be online or marked as suspect.
    // 
    RECOVERING(2),

    // 
    // Recovery Pending
    // 
    // The file could not be recovered because of a resource problem. A system
    // administrator will have to intervene further to resolve the problem.
    // 
    RECOVERY_PENDING(3),

    // 
    // Suspect
    // 
    // The file could not be recovered because of one or more errors during the
    // recovery process. The file is probably damaged and is unusable.
    // 
    SUSPECT(4),

    // 
    // Offline
    // 
    // The file has been explicitly made offline or the file could not be
    // recovered during database startup.
    // 
    OFFLINE(6),

    // 
    // Defunct
    // 
    // Applies to a database state. The defunct state indicates that a file group
    // within a database has been dropped and no database files exist in that
    // filegroup. Applies only to databases in a partially contained environment.
    // 
    DEFUNCT(7);

    private final int id;

    private SysDatabaseFilesState(int id) { this.id = id; }
    
    /**
     * Linear search over the constants. No constant has id 5, so fromInt(5) throws
     * NecessityException, as does any other id not listed.
     */
    public static SysDatabaseFilesState fromInt(int id) {
        for (SysDatabaseFilesState value : SysDatabaseFilesState.values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new NecessityException("Invalid id " + id);
    }
    
    /**
     * Only ONLINE counts; transient states such as RECOVERING also return false.
     */
    public boolean isOnline() {
        return this == ONLINE;
    }
}
