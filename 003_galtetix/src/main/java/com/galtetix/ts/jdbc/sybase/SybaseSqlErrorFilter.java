/*
 * Classifies Sybase SQLExceptions by vendor error code for the shared error-filter logic; only
 * duplicate-key detection is overridden here.
 */
package com.galtetix.ts.jdbc.sybase;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

public class SybaseSqlErrorFilter extends SqlErrorFilter {

    public static final int SQL_DUP_SYBASE_KEY_ERROR = 2601;
    public static final int SQL_DB_CONNECTION_TERMINATED_SYBASE_ERROR = 4224;
    public static final int SQL_DB_UNABLE_TO_CONNECT_SYBASE_ERROR = 13367;
    public static final int SQL_DB_CONNECTION_TIMEOUT_SYBASE_ERROR = 13507;
    public static final int SQL_DB_NOT_CONNECTED_SYBASE_ERROR = 13622;
    public static final int SQL_DB_CONNECTION_SYBASE_ERROR = 13838;


    /* (non-Javadoc)
     * @see com.galtetix.ts.jdbc.SqlErrorFilter#isDuplicateKeyException(java.sql.SQLException)
     */
    @Override
   public boolean isDuplicateKeyException(SQLException exc) {
        // Only the vendor code is compared, not SQLState, so an exception with code 2601 returns
        // true and any other code, such as 4224, returns false.
        int sqlErrCode = exc.getErrorCode();
        return SQL_DUP_SYBASE_KEY_ERROR == sqlErrCode;
    }
}
