/*
 * Provides a JDBC session for DB2 that records two connection conditions and reports that it
 * should be closed when either one is set.
 */
package com.galtetix.ts.datamanagement;

import java.sql.Connection;

public class JDBCDb2Session extends JDBCSession {

    private boolean isTemporalHistoryDisabled = false;

    private boolean isIntraParallelEnabled = false;

    public JDBCDb2Session(Connection dbConnection) {
        super(dbConnection);
    }

    /**
     * Both flags start false and only their setters change them, so a new session is not marked
     * for closing.
     */
    @Override
    public boolean shouldBeClosed() {
        return (isTemporalHistoryDisabled || isIntraParallelEnabled);
    }

    public void setIsTemporalHistoryDisabled(boolean isDisabled) {
        this.isTemporalHistoryDisabled = isDisabled;
    }

    public void setIsIntraParallelEnabled(boolean isEnabled) {
        this.isIntraParallelEnabled = isEnabled;
    }
}
