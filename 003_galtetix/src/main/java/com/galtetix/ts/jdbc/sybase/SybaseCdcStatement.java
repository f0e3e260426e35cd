package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcResultSet;
import com.galtetix.ts.jdbc.CdcStatement;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Wraps a Sybase Statement so its result sets carry the label-based Sybase metadata.
 */
public class SybaseCdcStatement extends CdcStatement {

    /**
     * Creates a new SybaseCdcStatement to wrap the database specific Statement.
     *
     * @param conn
     *            - the Sybase connection
     * @param delegate
     *            - the database specific Statement
     */
    public SybaseCdcStatement(CdcConnection conn, Statement delegate) {
        super(conn, delegate);
    }

    @Override
    protected CdcResultSet delegate_new_ResultSet(ResultSet rs) {
        // Passes itself as the owning statement of each result set.
        return new SybaseCdcResultSet(this, rs);
    }
}
