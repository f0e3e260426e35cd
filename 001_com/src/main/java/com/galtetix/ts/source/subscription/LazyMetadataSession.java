package com.galtetix.ts.source.subscription;

import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.metadata.MetadataManager;

import java.sql.SQLException;

/**
 * Holds a metadata session that is grabbed on first use and kept until it is released,
 * so that all work done through it uses the same connection.
 */
public class LazyMetadataSession {
    
    private MetaDataSession session;
    private SubscribedTableContext subscribedTableContext;

    public LazyMetadataSession() {
    }

    public LazyMetadataSession(SubscribedTableContext subscribedTableContext) {
        this.subscribedTableContext = subscribedTableContext;
    }

    /**
     * Grabs a session on the first call and returns that same session on later calls until
     * releaseMetadataSession clears it.
     */
    public MetaDataSession getSession() throws SQLException {
        if (null == session) {
            grabSession();
        }
        return session;
    }
    
    private void grabSession() throws SQLException {
        session = DBConnectionManager.getInstance().grabMetaDataSession(1, MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName());
    }
    
    public boolean isMetadataSessionGrabbed() {
        return session != null;
    }
    
    /**
     * Passes the field as it stands, so it is null if nothing was grabbed. Afterwards the next
     * getSession grabs a new session.
     */
    public void releaseMetadataSession() {
        DBConnectionManager.getInstance().releaseMetaDataSession(session);
        session = null;
    }
}
