/*
 * Client-info exception for unsupported operations, carrying the given reason and no
 * failed-property map.
 */
package com.galtetix.ts.jdbc.jdbc41;

import java.sql.SQLClientInfoException;

public class NotImplementedSQLClientInfoException extends SQLClientInfoException {

    public NotImplementedSQLClientInfoException(String reason) {
        super(reason, null);
    }

}
