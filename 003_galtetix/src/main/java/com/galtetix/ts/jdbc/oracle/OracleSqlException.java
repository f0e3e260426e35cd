package com.galtetix.ts.jdbc.oracle;

import java.sql.SQLException;

/**
 * This class wraps an SQLException. It retains the message, SQL state and error code of the SQLException and keeps
 * it as its cause.
 */
class OracleSqlException extends SQLException {
    private static final long serialVersionUID = -1151439859935149320L;

    OracleSqlException(SQLException theCause) {
        super(theCause.getMessage(), theCause.getSQLState(), theCause.getErrorCode());
        // The cause is set here and not passed to super, and initCause may run only once. A second
        // call throws IllegalStateException.
        super.initCause(theCause);
    }
}
