package com.galtetix.ts.jdbc.oracle;

import com.galtetix.ts.jdbc.SqlErrorFilter;

import java.sql.SQLException;

/**
 * Classifies Oracle SQLExceptions by vendor error code, not by SQLState.
 */
public class OracleSqlErrorFilter extends SqlErrorFilter
{
  /**
   * ORA-00001: unique constraint violated
   */
  public static final int SQL_DUP_ORACLE_KEY_ERROR = 1;

  /**
   * ORA-00028: session has been killed
   */
  public static final int SQL_DB_CONNECT_ORACLE_SESSION_KILLED_ERROR = 28;

  /**
   * ORA-01012: not logged on
   */
  public static final int SQL_DB_CONNECT_ORACLE_LOGIN_ERROR = 1012;

  /**
   * ORA-12537: TNS:connection closed
   */
  public static final int SQL_DB_CONNECT_ORACLE_ERROR = 12537;

  /**
   * TNS:bad packet
   */
  public static final int SQL_TNS_BAD_PACKET = 12592;

    /**
     * Only codes in this list make isSqlExceptionFatal return true, and the duplicate key code
     * defined above is not in it.
     */
    protected int[] fatalSqlCodes = { 
                                    SQL_DB_CONNECT_ORACLE_SESSION_KILLED_ERROR,
                                    SQL_DB_CONNECT_ORACLE_LOGIN_ERROR,
                                    SQL_DB_CONNECT_ORACLE_ERROR,
                                    SQL_TNS_BAD_PACKET
                                  };

  /**
   * Only ORA-00001 counts as a duplicate key.
   */
  public boolean isDuplicateKeyException(SQLException e)
  {
      int sqlErrCode = e.getErrorCode();
      return (SQL_DUP_ORACLE_KEY_ERROR == sqlErrCode);
  }

  /**
   * Check if the error is one of the fatal error codes
   * @return true if the error is fatal, false otherwise.
   */
  protected boolean isSqlExceptionFatal(SQLException sqe) 
  {
    boolean isSqlExceptionFatal = false;

    int sqlcode = sqe.getErrorCode();
    for (int i = 0; i < fatalSqlCodes.length; i++) 
    {
      // The scan stops at the first match, so a duplicate code in the list changes nothing.
      if(fatalSqlCodes[i] == sqlcode){
        isSqlExceptionFatal = true;
        break;
      }
    }

    return isSqlExceptionFatal;
  }
}
