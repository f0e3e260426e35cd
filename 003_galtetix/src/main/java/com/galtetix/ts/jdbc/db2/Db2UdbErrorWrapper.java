/*
 * Rebuilds a JDBC exception chain so that each exception carries DB2 SQLCA message text and SQL
 * code where the driver provides an SQLCA. The public querySqlErrorMessage walks the
 * getNextException chain and dispatches each element by runtime type to a private overload. Each
 * overload constructs a new exception of the same type from getMessage and getSqlCode, the
 * original SQLState and cause, plus type-specific data, and copies the stack trace. The rebuilt
 * elements are linked in their original order. All members are static and keep no state.
 */
package com.galtetix.ts.jdbc.db2;

import com.galtetix.ts.util.trace.Trace;
import com.ibm.db2.jcc.DB2Diagnosable;
import com.ibm.db2.jcc.DB2Sqlca;

import java.sql.BatchUpdateException;
import java.sql.DataTruncation;
import java.sql.SQLClientInfoException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLNonTransientException;
import java.sql.SQLRecoverableException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;
import java.sql.SQLTransientConnectionException;
import java.sql.SQLTransientException;
import java.sql.SQLWarning;

import javax.sql.rowset.RowSetWarning;
import javax.sql.rowset.serial.SerialException;
import javax.sql.rowset.spi.SyncFactoryException;
import javax.sql.rowset.spi.SyncProviderException;

public class Db2UdbErrorWrapper {

    /**
     * Returns a new chain mirroring the input, or the input itself when it is null. The original
     * exceptions are not linked into the result as causes or next exceptions.
     */
    public static SQLException querySqlErrorMessage(final SQLException sqlException) {
        SQLException result = null;
        SQLException tempException = null;
        SQLException currentException = sqlException;
        // Visits the head and then every next exception; each visited element produces exactly one
        // rebuilt element.
        while (currentException != null) {
            // Order matters because instanceof also matches subclasses. Each subtype must be
            // tested before its supertype, or it would be rebuilt as the broader type and lose its
            // specific class.
            if (currentException instanceof java.sql.BatchUpdateException) {
                tempException = querySqlErrorMessage((BatchUpdateException) currentException);
            } else if (currentException instanceof javax.sql.rowset.RowSetWarning) {
                tempException = querySqlErrorMessage((RowSetWarning) currentException);
            } else if (currentException instanceof javax.sql.rowset.serial.SerialException) {
                tempException = querySqlErrorMessage((SerialException) currentException);
            } else if (currentException instanceof java.sql.SQLClientInfoException) {
                tempException = querySqlErrorMessage((SQLClientInfoException) currentException);
            } else if (currentException instanceof java.sql.SQLDataException) {
                tempException = querySqlErrorMessage((SQLDataException) currentException);
            } else if (currentException instanceof java.sql.SQLFeatureNotSupportedException) {
                tempException = querySqlErrorMessage((SQLFeatureNotSupportedException) currentException);
            } else if (currentException instanceof java.sql.SQLIntegrityConstraintViolationException) {
                tempException = querySqlErrorMessage((SQLIntegrityConstraintViolationException) currentException);
            } else if (currentException instanceof java.sql.SQLInvalidAuthorizationSpecException) {
                tempException = querySqlErrorMessage((SQLInvalidAuthorizationSpecException) currentException);
            } else if (currentException instanceof java.sql.SQLNonTransientConnectionException) {
                // SQLSyntaxErrorException, like the data, feature, integrity, authorization and
                // connection exceptions above, is a subclass of SQLNonTransientException, so all
                // of them come before it.
                tempException = querySqlErrorMessage((SQLNonTransientConnectionException) currentException);
            } else if (currentException instanceof java.sql.SQLSyntaxErrorException) {
                tempException = querySqlErrorMessage((SQLSyntaxErrorException) currentException);
            } else if (currentException instanceof java.sql.SQLNonTransientException) {
                tempException = querySqlErrorMessage((SQLNonTransientException) currentException);
            } else if (currentException instanceof java.sql.SQLRecoverableException) {
                // SQLRecoverableException extends SQLException directly, so its position relative
                // to the transient branches does not matter.
                tempException = querySqlErrorMessage((SQLRecoverableException) currentException);
            } else if (currentException instanceof java.sql.SQLTimeoutException) {
                // Timeout, rollback and transient-connection exceptions extend
                // SQLTransientException and therefore come before that branch.
                tempException = querySqlErrorMessage((SQLTimeoutException) currentException);
            } else if (currentException instanceof java.sql.SQLTransactionRollbackException) {
                tempException = querySqlErrorMessage((SQLTransactionRollbackException) currentException);
            } else if (currentException instanceof java.sql.SQLTransientConnectionException) {
                tempException = querySqlErrorMessage((SQLTransientConnectionException) currentException);
            } else if (currentException instanceof java.sql.SQLTransientException) {
                tempException = querySqlErrorMessage((SQLTransientException) currentException);
            } else if (currentException instanceof java.sql.DataTruncation) {
                // DataTruncation extends SQLWarning, so it must be tested first.
                tempException = querySqlErrorMessage((DataTruncation) currentException);
            } else if (currentException instanceof java.sql.SQLWarning) {
                tempException = querySqlErrorMessage((SQLWarning) currentException);
            } else if (currentException instanceof javax.sql.rowset.spi.SyncFactoryException) {
                tempException = querySqlErrorMessage((SyncFactoryException) currentException);
            } else if (currentException instanceof javax.sql.rowset.spi.SyncProviderException) {
                tempException = querySqlErrorMessage((SyncProviderException) currentException);
            } else {
                // Fallback for a plain SQLException. Message and error code come from the SQLCA
                // where the driver provides one.
                tempException = new SQLException(getMessage(currentException), currentException.getSQLState(), getSqlCode(currentException), currentException.getCause());
                // Copying the stack trace makes the rebuilt exception point at where the driver
                // raised the error, not at this wrapper.
                tempException.setStackTrace(currentException.getStackTrace());
            }
            // Example: for an input chain of a SQLSyntaxErrorException followed by an SQLWarning,
            // the first pass makes the rebuilt syntax error the result. The second pass appends
            // the rebuilt warning with setNextException, which attaches at the end of the chain,
            // so the order is preserved.
            if (result == null) result = tempException;
            else result.setNextException(tempException);
            // Advances using the original chain; the rebuilt exceptions start with no next
            // exception of their own.
            currentException = currentException.getNextException();
        }
        // result is null only when the input was null, because any non-null input yields at least
        // one rebuilt element.
        if (result != null) return result;
        return sqlException;
    }

    /**
     * Keeps the per-statement update counts so callers can still tell which batch entries ran.
     */
    private static BatchUpdateException querySqlErrorMessage(final BatchUpdateException batchUpdateException) {
        final BatchUpdateException bue = new BatchUpdateException(getMessage(batchUpdateException), batchUpdateException.getSQLState(), getSqlCode(batchUpdateException), batchUpdateException.getUpdateCounts(), batchUpdateException.getCause());
        bue.setStackTrace(batchUpdateException.getStackTrace());
        return bue;
    }

    private static RowSetWarning querySqlErrorMessage(final RowSetWarning rowSetWarning) {
        final RowSetWarning rsw = new RowSetWarning(getMessage(rowSetWarning), rowSetWarning.getSQLState(), getSqlCode(rowSetWarning));
        rsw.setStackTrace(rowSetWarning.getStackTrace());
        return rsw;
    }

    /**
     * SerialException is rebuilt from the message alone; SQLState, error code and cause are not
     * carried over.
     */
    private static SerialException querySqlErrorMessage(final SerialException serialException) {
        final SerialException se = new SerialException(getMessage(serialException));
        se.setStackTrace(serialException.getStackTrace());
        return se;
    }

    /**
     * Preserves the failed client-info properties map along with state, code and cause.
     */
    private static SQLClientInfoException querySqlErrorMessage(final SQLClientInfoException sqlClientInfoException) {
        final SQLClientInfoException scie = new SQLClientInfoException(getMessage(sqlClientInfoException), sqlClientInfoException.getSQLState(), getSqlCode(sqlClientInfoException), sqlClientInfoException.getFailedProperties(), sqlClientInfoException.getCause());
        scie.setStackTrace(sqlClientInfoException.getStackTrace());
        return scie;
    }

    /**
     * Reached only for SQLNonTransientException subtypes that have no branch of their own, or for
     * the base type itself.
     */
    private static SQLNonTransientException querySqlErrorMessage(final SQLNonTransientException exception) {
        final SQLNonTransientException snte = new SQLNonTransientException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLDataException querySqlErrorMessage(final SQLDataException exception) {
        final SQLDataException snte = new SQLDataException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLFeatureNotSupportedException querySqlErrorMessage(final SQLFeatureNotSupportedException exception) {
        final SQLFeatureNotSupportedException snte = new SQLFeatureNotSupportedException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLIntegrityConstraintViolationException querySqlErrorMessage(final SQLIntegrityConstraintViolationException exception) {
        final SQLIntegrityConstraintViolationException snte = new SQLIntegrityConstraintViolationException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLInvalidAuthorizationSpecException querySqlErrorMessage(final SQLInvalidAuthorizationSpecException exception) {
        final SQLInvalidAuthorizationSpecException snte = new SQLInvalidAuthorizationSpecException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLNonTransientConnectionException querySqlErrorMessage(final SQLNonTransientConnectionException exception) {
        final SQLNonTransientConnectionException snte = new SQLNonTransientConnectionException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    private static SQLSyntaxErrorException querySqlErrorMessage(final SQLSyntaxErrorException exception) {
        final SQLSyntaxErrorException snte = new SQLSyntaxErrorException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        snte.setStackTrace(exception.getStackTrace());
        return snte;
    }

    /**
     * All constructors here take (message, SQLState, vendor code, cause), so the rebuilt exception
     * matches the original apart from the message and code.
     */
    private static SQLRecoverableException querySqlErrorMessage(final SQLRecoverableException exception) {
        final SQLRecoverableException sqe = new SQLRecoverableException(getMessage(exception), exception.getSQLState(), getSqlCode(exception), exception.getCause());
        sqe.setStackTrace(exception.getStackTrace());
        return sqe;
    }

    private static SQLTransientException querySqlErrorMessage(final SQLTransientException sqlTransientException) {
        final SQLTransientException bue = new SQLTransientException(getMessage(sqlTransientException), sqlTransientException.getSQLState(), getSqlCode(sqlTransientException), sqlTransientException.getCause());
        bue.setStackTrace(sqlTransientException.getStackTrace());
        return bue;
    }

    private static SQLTimeoutException querySqlErrorMessage(final SQLTimeoutException sqlTimeoutException) {
        final SQLTimeoutException bue = new SQLTimeoutException(getMessage(sqlTimeoutException), sqlTimeoutException.getSQLState(), getSqlCode(sqlTimeoutException), sqlTimeoutException.getCause());
        bue.setStackTrace(sqlTimeoutException.getStackTrace());
        return bue;
    }

    private static SQLTransactionRollbackException querySqlErrorMessage(final SQLTransactionRollbackException sqlTransactionRollbackException) {
        final SQLTransactionRollbackException bue = new SQLTransactionRollbackException(getMessage(sqlTransactionRollbackException), sqlTransactionRollbackException.getSQLState(), getSqlCode(sqlTransactionRollbackException), sqlTransactionRollbackException.getCause());
        bue.setStackTrace(sqlTransactionRollbackException.getStackTrace());
        return bue;
    }

    private static SQLTransientConnectionException querySqlErrorMessage(final SQLTransientConnectionException sqlTransientConnectionException) {
        final SQLTransientConnectionException bue = new SQLTransientConnectionException(getMessage(sqlTransientConnectionException), sqlTransientConnectionException.getSQLState(), getSqlCode(sqlTransientConnectionException), sqlTransientConnectionException.getCause());
        bue.setStackTrace(sqlTransientConnectionException.getStackTrace());
        return bue;
    }

    /**
     * Also used for SQLWarning subtypes without their own branch; those come back as plain
     * SQLWarning.
     */
    private static SQLWarning querySqlErrorMessage(final SQLWarning sqlWarning) {
        final SQLWarning se = new SQLWarning(getMessage(sqlWarning), sqlWarning.getSQLState(), getSqlCode(sqlWarning), sqlWarning.getCause());
        se.setStackTrace(sqlWarning.getStackTrace());
        return se;
    }

    /**
     * DataTruncation's constructor builds its own message and SQLState from these fields, so
     * neither getMessage nor getSqlCode is applied here.
     */
    private static DataTruncation querySqlErrorMessage(final DataTruncation dataTruncation) {
        final DataTruncation se = new DataTruncation(dataTruncation.getIndex(), dataTruncation.getParameter(), dataTruncation.getRead(), dataTruncation.getDataSize(), dataTruncation.getTransferSize(), dataTruncation.getCause());
        se.setStackTrace(dataTruncation.getStackTrace());
        return se;
    }

    /**
     * Like SyncProviderException below, only the message is kept.
     */
    private static SyncFactoryException querySqlErrorMessage(final SyncFactoryException syncFactoryException) {
        final SyncFactoryException sfe = new SyncFactoryException(getMessage(syncFactoryException));
        sfe.setStackTrace(syncFactoryException.getStackTrace());
        return sfe;
    }

    private static SyncProviderException querySqlErrorMessage(final SyncProviderException syncProviderException) {
        final SyncProviderException spe = new SyncProviderException(getMessage(syncProviderException));
        spe.setStackTrace(syncProviderException.getStackTrace());
        return spe;
    }

    /**
     * Prefers the SQLCA message text when the exception implements DB2Diagnosable and has an
     * SQLCA. If that text cannot be produced, it traces the failure and falls back to the
     * exception's own message.
     */
    private static String getMessage(final SQLException e) {
        if (e instanceof DB2Diagnosable) {
            DB2Sqlca sqlca = ((DB2Diagnosable) e).getSqlca();
            if (sqlca != null) {
                try {
                    // Retrieving the formatted SQLCA message can throw SQLException; the catch
                    // keeps a message lookup from replacing the exception being rebuilt.
                    return sqlca.getMessage();
                } catch (SQLException se) {
                    Trace.traceAlways(se);
                }
            }
        }
        return e.getMessage();
    }

    /**
     * Returns the SQLCA SQL code for DB2Diagnosable exceptions with an SQLCA, otherwise the
     * standard JDBC vendor error code. Unlike getMessage, this lookup declares no checked
     * exception, so no fallback on failure is needed.
     */
    private static int getSqlCode(final SQLException e) {
        if (e instanceof DB2Diagnosable) {
            final DB2Sqlca sqlca = ((DB2Diagnosable) e).getSqlca();
            if (sqlca != null) {
                return sqlca.getSqlCode();
            }
        }
        return e.getErrorCode();
    }
}
