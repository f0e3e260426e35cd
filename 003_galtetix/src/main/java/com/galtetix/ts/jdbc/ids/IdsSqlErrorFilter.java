/*
 * Error filter holding vendor error codes as named constants and deciding which SQLExceptions
 * count as duplicate-key violations.
 */
package com.galtetix.ts.jdbc.ids;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class IdsSqlErrorFilter extends SqlErrorFilter {

    public static final int SQL_DUP_INFORMIX_KEY_ERROR = -268;
    public static final int SQL_DUP_INFORMIX_KEY_ERROR_CONSTRAINT = -239;

    public static final int SQL_DB_DROPPED_CONNECTION_INFORMIX_ERROR = -52;
    public static final int SQL_DB_CONNECTION_RESET_BY_PEER_INFORMIX_ERROR = -54;
    public static final int SQL_DB_CONNECTION_TIMEOUT_INFORMIX_ERROR = -60;
    public static final int SQL_DB_INVALID_CONNECTION_HANDLE_INFORMIX_ERROR = -7470;
    public static final int SQL_DB_READ_ERROR_INFORMIX_ERROR = -27001;
    public static final int SQL_DB_H_INFORMIX_ERROR = -8433;

    @Override
    public boolean isDuplicateKeyException(SQLException e) {
        // Only the vendor code from getErrorCode is compared; SQLState and chained exceptions are
        // not examined, so an exception carrying SQL_DUP_INFORMIX_KEY_ERROR or
        // SQL_DUP_INFORMIX_KEY_ERROR_CONSTRAINT returns true and any other code returns false.
        int sqlErrCode = e.getErrorCode();
        return SQL_DUP_INFORMIX_KEY_ERROR == sqlErrCode
            || SQL_DUP_INFORMIX_KEY_ERROR_CONSTRAINT == sqlErrCode;
    }
}
