/*
 * Calls one Db2 stored procedure through JDBC with a fixed five-parameter signature: a request
 * code and a JSON payload go in, and an integer return code, binary data and character data come
 * out. Each public request method funnels into execute and differs only in which output it hands
 * back: charOut, dataOut or nothing. After each call the return code is classified, and negative
 * codes become exceptions whose detail is parsed as JSON from the character output. SQL errors
 * with the generic routine-invocation code are searched for WLM reason codes to give more specific
 * messages. Each call prepares and closes its own statement.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.error.BadArguments;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.error.IfiCallError;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class Db2zChcrlrspDao {

    private final Connection customerDbConnection;
    private final String storedProcedure;
    private final String spCallStatement;

    /**
     * SQL error code for a failed routine invocation; only errors with this code are searched for
     * the two WLM reason strings below.
     */
    private static final int GENERIC_ROUTINE_INVOCATION_FAILED = -471;
    private static final String WLM_NOT_DEFINED_OR_NOT_RUNNING = "00E7900C";
    private static final String WLM_USER_INSUFFICIENT_PRIVILEGES = "00E79002";

    public Db2zChcrlrspDao(Connection customerDbConnection, String storedProcedure) {
        this.customerDbConnection = customerDbConnection;
        this.storedProcedure = storedProcedure;
        // The call text is built once per instance. Parameter order must match the procedure:
        // request code, payload, return code, binary output, character output.
        this.spCallStatement = "CALL " + storedProcedure + "(?,?,?,?,?)";
    }

    /**
     * The character output returned here is parsed by the caller as the session handle JSON.
     */
    public String initialize(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnCharOut(parameters);
    }

    public void initLogReading(StoredProcInputParameters parameters) throws EnvironmentUserException {
        execute(parameters);
    }

    public byte[] headOfLog(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnDataOut(parameters);
    }

    public byte[] readLog(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnDataOut(parameters);
    }

    public String diagnostics(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnCharOut(parameters);
    }

    public String setDiagnostics(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnCharOut(parameters);
    }

    public String statistics(StoredProcInputParameters parameters) throws EnvironmentUserException {
        return returnCharOut(parameters);
    }

    public void terminate(StoredProcInputParameters parameters) throws EnvironmentUserException {
        execute(parameters);
    }

    private byte[] returnDataOut(StoredProcInputParameters parameters) throws EnvironmentUserException {
        ReturnData data = execute(parameters);
        return data.dataOut;
    }

    private String returnCharOut(StoredProcInputParameters parameters) throws EnvironmentUserException {
        ReturnData data = execute(parameters);
        return data.charOut;
    }

    /**
     * Binds both inputs, registers the three outputs, executes, then reads all outputs before
     * classifying the return code, so the error detail in parameter 5 is available to
     * handleReturnCode. Try-with-resources closes the statement whether the call returns or
     * throws.
     */
    private ReturnData execute(StoredProcInputParameters parameters) throws EnvironmentUserException {
        try (CallableStatement statement = customerDbConnection.prepareCall(spCallStatement)) {
            statement.setInt(1, parameters.request().code());
            statement.setString(2, parameters.payloadAsString());
            statement.registerOutParameter(3, Types.INTEGER);
            statement.registerOutParameter(4, Types.VARBINARY);
            statement.registerOutParameter(5, Types.VARCHAR);

            statement.execute();

            // Codes not listed in ReturnCode fall back by sign, so unknown positive values pass as
            // warnings instead of failing the call.
            ReturnCode returnCode = ReturnCode.fromInt(statement.getInt(3));
            ReturnData returnData = new ReturnData();
            returnData.dataOut = statement.getBytes(4);
            returnData.charOut = statement.getString(5);

            // Zero and positive codes, such as NO_DATA (1), return the outputs unchanged; only
            // negative codes throw.
            handleReturnCode(parameters, returnCode, returnData);

            return returnData;
        } catch (SQLException e) {
            throw handleException(e);
        }
    }

    private void handleReturnCode(StoredProcInputParameters parameters, ReturnCode returnCode, ReturnData returnData)
            throws EnvironmentUserException {
        if (returnCode.isError()) {
            if (returnCode.isBadArguments()) {
                // For BAD_ARGS (-2) the character output is a JSON error description, and the
                // error is raised as a NecessityException rather than an EnvironmentUserException.
                BadArguments badArgs = BadArguments.fromJson(returnData.charOut);
                throw new NecessityException("The stored procedure " + storedProcedure + " with payload "
                        + parameters.payloadAsString() + " and " + parameters.request().code()
                        + "  returned an error. The error code returned is : " + badArgs.getErrorCode() + " Message: "
                        + badArgs.getErrorMessage());
            } else if (returnCode.isIFIError()) {
                IfiCallError ifiError = IfiCallError.fromJson(returnData.charOut);
                // For IFI_ERROR (-7) the reason code is shown as uppercase hex with a 0x prefix;
                // for example, a reason code of 14 becomes 0xE.
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.Db2zChcrlrspDao_IFIError,
                        new Object[]{storedProcedure, Integer.valueOf(ifiError.getReturnCode()), "0x"
                                + Long.toHexString(ifiError.getReasonCode()).toUpperCase(), ifiError.getMessage()}));
            } else {
                // Any other negative code, including unlisted ones mapped to UNKNOWN_ERROR, is
                // reported with the enum name and the raw character output.
                throw new EnvironmentUserException(ResourceKey.Db2zChcrlrspDao_storedProcError,
                        new Object[]{storedProcedure, returnCode.toString(), returnData.charOut});
            }
        }
    }

    private EnvironmentUserException handleException(SQLException e) {
        // The WLM reason code is found by a substring search in the SQL message, and the original
        // exception is kept as the cause.
        if (e.getErrorCode() == GENERIC_ROUTINE_INVOCATION_FAILED) {
            final String message = e.getMessage();
            if (message.indexOf(WLM_NOT_DEFINED_OR_NOT_RUNNING) != -1) {
                return new EnvironmentUserException(new LocalizableString(ResourceKey.Db2zChcrlrspDao_WlmNotRunning,
                        TSUtils.getLocalizableExceptionMessage(e)), e);
            } else if (message.indexOf(WLM_USER_INSUFFICIENT_PRIVILEGES) != -1) {
                return new EnvironmentUserException(
                        new LocalizableString(ResourceKey.Db2zChcrlrspDao_WlmUserInsufficientPrivileges,
                                TSUtils.getLocalizableExceptionMessage(e)),
                        e);
            }
        }

        // Any other SQL error, or a -471 error without either reason code, is wrapped without a
        // specific message.
        return new EnvironmentUserException(e);
    }

    /**
     * Holds the two outputs of one call. Either may be null when the procedure leaves that
     * parameter as SQL NULL, because JDBC getString and getBytes return null for it.
     */
    private static class ReturnData {
        private String charOut;
        private byte[] dataOut;
    }
}
