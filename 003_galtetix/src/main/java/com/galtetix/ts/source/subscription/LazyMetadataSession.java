package com.galtetix.ts.source.subscription;

import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.metadata.MetadataManager;

import java.sql.SQLException;

/**
 * Class to hold a metadata session that may or may not be grabbed. It has methods to grab a
 * session on demand and to release the session.
 */
public class LazyMetadataSession {
    /** Metadata session */
    private MetaDataSession session;
    private SubscribedTableContext subscribedTableContext;

    public LazyMetadataSession(SubscribedTableContext subscribedTableContext) {
        this.subscribedTableContext = subscribedTableContext;
    }

    /**
     * Returns the metadata session held by this object and grabs a new metadata session object
     * from DBConnectionManager if one is not yet grabbed.
     *
     * @return The metadata session object held by this.
     * @throws SQLException
     */
    public MetaDataSession getSession() throws SQLException {
        // The first call grabs a session; later calls return that same one until
        // releaseMetadataSession clears it.
        if (null == session) {
            grabSession();
        }

        return session;
    }

    /**
     * Grabs a new metadata session object from DBConnectionManager, storing it in this.
     * @throws SQLException
     */
    private void grabSession() throws SQLException {
        // If the grab throws, session stays null, so the next getSession tries again.
        session = DBConnectionManager.getInstance()
                .grabMetaDataSession(1,
                        MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    }

    public boolean isMetadataSessionGrabbed() {
        return null != session;
    }

    /**
     * Releases the metadata session held by this object through
     * DBConnectionManager.releaseMetaDataSession. After calling this method, the metadata
     * session object held by this is set to null.
     */
    public void releaseMetadataSession() {
        DBConnectionManager.getInstance().releaseMetaDataSession(session);
        // Clearing the field makes the next getSession grab a fresh session instead of reusing the
        // released one.
        session = null;
    }
}
