/*
 * Carries either a localizable message or the SQLException it wraps, each passed unchanged to the
 * CdcException constructor.
 */
package com.galtetix.ts.jdbc;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

/**
 * Exception for failures on a database connection.
 */

public class CdcDatabaseConnectionException extends CdcException {

    private static final long serialVersionUID = 1L;

    public CdcDatabaseConnectionException(LocalizableString msg) {
        super(msg);
    }

    public CdcDatabaseConnectionException(SQLException e) {
        super(e);
    }
    
}
