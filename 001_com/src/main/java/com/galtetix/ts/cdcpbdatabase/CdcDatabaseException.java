package com.galtetix.ts.cdcpbdatabase;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Unchecked, so SQL failures need no throws clauses. The message always uses the English text, and
 * sqe stays the cause.
 */
public class CdcDatabaseException
    extends RuntimeException
{
private static final long serialVersionUID = 1L;

/**
 * @param sqe The SQLException to wrap
 * @param databaseName The name to use to indicate the database that caused the error
 *
 */
public CdcDatabaseException(SQLException sqe, String databaseName)
    {
    // Wrap the message from the SQL exception and include a prefix identifying the database.
    super(databaseName + " database error: " + TSUtils.getLocalizableExceptionMessage(sqe).getEnglishString(), sqe);
    }

}
