package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.MetadataPbException;

import java.sql.SQLException;

/**
 * NotSynchronizedMetadataModel is a subclass of MetadataModel whose acquireMetadataLock and
 * releaseMetadataLock operations do nothing, and whose commit and rollback go straight to the
 * connection without any metadata lock handling.
 */
public class NotSynchronizedMetadataModel extends MetadataModel
{
    @Override
    public boolean acquireMetadataLock()
    {
        // Always reports success without taking any lock, so callers go on as if they held it.
        return true;
    }

    @Override
    public void releaseMetadataLock()
    {
        // Nothing is released, because nothing was acquired.
        return; // no-op: do not release the metadata lock
    }

    /**
     * Commit without acquiring any lock
     */
    @Override
    public void commit()
    {
        try
        {
            // Goes straight to the connection, bypassing MetadataModel.commit. Savepoints and the
            // lock holder fields stay untouched.
            getConnection().commit();
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
    }

    /**
     * Rollback without acquiring any lock
     */
    @Override
    public void rollback()
    {
        try
        {
            // Also bypasses MetadataModel.rollback, so lockEntryCount and savepoints are not
            // reset.
            getConnection().rollback();
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
    }
}
