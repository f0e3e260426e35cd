package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/** Source database change journal information */
public abstract class SrcJournalPersistenceIF extends TablePersistenceBase {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistenceIF}.
     */
    public SrcJournalPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        // This only passes the owning persistence to TablePersistenceBase, and the concrete
        // subclass supplies every statement. rawQueryAll hands an open result set to its caller,
        // while queryAll returns materialised rows. Because the constructor is public, the
        // restriction in the comment above is not enforced here.
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    protected abstract int generateUniqueId();

    /** Inserts the row into the 'src_journal' table of this persistence. */
    protected abstract void insert(SrcJournal row);

    /**
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    protected abstract int update(SrcJournal row);

    /**
     * Deletes the row that has the same primary key with the given row.
     * @return The number of rows deleted.
     */
    protected abstract int delete(SrcJournal row);

    /** Clears all rows of this table. */
    protected abstract void deleteAll();

    /** Returns a result set for all rows from this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    protected abstract ResultSet rawQueryAll();

    /** Returns all rows from this table. */
    protected abstract ArrayList<SrcJournal> queryAll();

}
