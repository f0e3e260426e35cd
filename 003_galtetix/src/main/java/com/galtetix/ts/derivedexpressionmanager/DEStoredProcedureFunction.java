/*
 * Runs a named database stored procedure or function as a user exit and returns its first output
 * value. On the first call for a name, it reads the procedure's parameters from JDBC metadata and
 * requires an output or return parameter to come first. It then builds a JDBC call escape string
 * with an output slot plus one placeholder per argument, prepares it, and caches it under that
 * name. Later calls reuse the cached statement, preparing it again when the data source returns a
 * different connection object. Each call registers slot 1 as output, binds the arguments from slot
 * 2 on, executes, and reads slot 1 through methods that subclasses can override.
 */
package com.galtetix.ts.derivedexpressionmanager;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DEStoredProcedureFunction is used to execute the stored procedure.
 */
public class DEStoredProcedureFunction implements DEUserExitFunctionIF {

    /**
     * ParameterInfo is used to store stored procedure parameter information
     */
    protected class ParameterInfo {
        /**
         * A java.sql.Types code from metadata, possibly replaced by VARBINARY, used by
         * registerOutParameter and setNull.
         */
        private int parmType;       // column data type
        /**
         * Holds the metadata scale only for the output entry; input entries are always built with
         * 0.
         */
        private int parmScale;

        private String parmTypeName = null;

        private boolean isReturn;   // identifies the parameter as return value
        private boolean isOut;      // identifies the parameter as "out" or "in-out" parameter
        private TsDatatype tsDatatype;
        private String name;        // parameter name
        /**
         * Counts only metadata rows that were kept, so a skipped driver-added return row does not
         * use up a number.
         */
        private int position;       // positional parameter number, starting at 1

        ParameterInfo(int aParmType, int aParmScale, String parmTypeName, boolean aIsReturn, boolean isOut, String name, int position, TsDatatype tsDatatype) {
            this.parmType = aParmType;
            this.parmScale = aParmScale;
            this.parmTypeName = parmTypeName;
            this.tsDatatype = tsDatatype;
            this.isReturn = aIsReturn;

            this.isOut = isOut;
            this.name = name;
            this.position = position;
        }

        public int getParameterType() {
            return this.parmType;
        }

        public int getParameterScale() {
            return this.parmScale;
        }

        public String getParameterTypeName() {
            return this.parmTypeName;
        }

        /**
         * Identifies the parameter as return value.
         */
        public boolean isReturnValue() {
            return this.isReturn;
        }

        /**
         * Identifies the parameter as "out" or "in-out" parameter
         */
        public boolean isOutParameter() {
            return this.isOut;
        }

        public TsDatatype getTsDatatype() {
            return this.tsDatatype;
        }

        /**
         * Leaves out name, position, type name and datatype, matching equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + (isOut ? 1231 : 1237);
            result = prime * result + (isReturn ? 1231 : 1237);
            result = prime * result + parmScale;
            result = prime * result + parmType;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ParameterInfo other = (ParameterInfo) obj;
            // Entries from different function instances never compare equal, even with identical
            // fields.
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (isOut != other.isOut)
                return false;
            if (isReturn != other.isReturn)
                return false;
            if (parmScale != other.parmScale)
                return false;
            if (parmType != other.parmType)
                return false;
            return true;
        }

        private DEStoredProcedureFunction getOuterType() {
            return DEStoredProcedureFunction.this;
        }

        @Override
        public String toString() {
            // Gives text such as "2 - A in ", which parameterToString joins for error messages.
            return String.valueOf(position) + " - " + name + (isOut ? " out " : " in ");
        }
    }

    /**
     * StoredProcInfo wraps prepared statement, it's connection, the actual call string and stored procedure parameters
     */
    private class StoredProcInfo {

        /**
         * Holds the output entry first, then the inputs in metadata order, as
         * getStoredProcParametersInfo returns them.
         */
        private ArrayList<ParameterInfo> storedProcParameters = null; // collection of parameter information

        /**
         * Kept so the same call can be prepared again on a new connection without reading metadata
         * again.
         */
        private String storedProcCallStatementStr = ""; // the actual call string for the stored proc

        private CallableStatement storedProcStatement = null; // prepared statement for executing calls to the stored proc
        /**
         * The connection the statement was prepared on; isRecreateStatementRequired compares
         * against it.
         */
        private Connection connectionForCallableStatement = null;

        StoredProcInfo(String storedProcCallStatementStr, CallableStatement storedProcStatement, Connection connectionForCallableStatement, ArrayList<ParameterInfo> storedProcParameters) {
            this.storedProcCallStatementStr = storedProcCallStatementStr;
            this.storedProcStatement = storedProcStatement;

            this.connectionForCallableStatement = connectionForCallableStatement;
            this.storedProcParameters = storedProcParameters;
        }

        public final ArrayList<ParameterInfo> getStoredProcParameters() {
            return storedProcParameters;
        }

        public final String getStoredProcCallStatementStr() {
            return this.storedProcCallStatementStr;
        }

        public final CallableStatement getStoredProcStatement() {
            return this.storedProcStatement;
        }

        /**
         * Replaces the statement and its connection together so the next identity check uses the
         * new connection.
         */
        public final void setStoredProcStatementWithConnection(CallableStatement storedProcStatement, Connection callableStatementConnection) {
            this.storedProcStatement = storedProcStatement;
            connectionForCallableStatement = callableStatementConnection;
        }

        /**
         * Returns true when the cached statement was prepared on a different connection.
         */
        public final boolean isRecreateStatementRequired(Connection dbConnection) throws SQLException {
            // Compares object identity, not equals, so a distinct but equivalent connection still
            // causes a new prepare.
            return (dbConnection != this.connectionForCallableStatement);
        }
    }


    /**
     * preparedStoredProcCache is used to cache the prepared stored procedure call.
     *
     */
    private HashMap<String, StoredProcInfo> preparedStoredProcCache = new HashMap<String, StoredProcInfo>();

    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(DEEvaluateDataSourceIF deeDS, String procedureName, Object[] parameterList) throws UserExitInvalidArgumentException, UserExitInvokeException,
            LocalizableUserExitException {
        Object returnObject;
        String parameterSeparator;
        CallableStatement callableStatement;
        StringBuilder storedProcedureCall;
        StoredProcInfo storeProcInfo;
        storedProcedureCall = new StringBuilder();
        parameterSeparator = "";
        returnObject = null;
        callableStatement = null;
        try {
            // if not in cache then parse this stored proc and add prepared call to cache.
            storeProcInfo = preparedStoredProcCache.get(procedureName);
            // On a cache miss, metadata is read and the call string is built; a hit skips all of
            // this.
            if (storeProcInfo == null) {
                ParameterInfo outputParmInfo;
                ArrayList<ParameterInfo> storedProcParameters;

                // Throws unless an output entry is first, so get(0) below always yields an output
                // or return parameter.
                storedProcParameters = getStoredProcParametersInfo(deeDS.getUserDbConnection(), procedureName);
                outputParmInfo = storedProcParameters.get(0);
                // A return value takes the "? =" slot and leaves the separator empty. For example,
                // two arguments give "{? = CALL S.F ( ?, ?)}", while a procedure with two
                // arguments gives "{CALL S.P (?, ?, ?)}".
                if (outputParmInfo.isReturnValue()) {
                    // Identify the stored procdure call as a function
                    storedProcedureCall.append("{? = CALL ").append(procedureName).append(" (");
                } else {
                    // Informix gets a lowercase call keyword; the placeholder layout is the same.
                    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX) {
                        // Identify the stored procdure call as a stored procedure
                        storedProcedureCall.append("{call ").append(procedureName).append(" (?");
                    } else {
                        // Identify the stored procdure call as a stored procedure
                        storedProcedureCall.append("{CALL ").append(procedureName).append(" (?"); // positional first output parameter
                    }
                    parameterSeparator = ","; // next parameter separator
                }

                // The placeholder count comes from this call's argument count, not from metadata,
                // and the cache key is only the name, so later calls reuse the first call's count.
                for (int parameterIndex = 0; parameterIndex < parameterList.length; ++parameterIndex) {
                    // prepare stored proc call for callable statement
                    storedProcedureCall.append(parameterSeparator).append(" ?");
                    parameterSeparator = ",";
                }

                storedProcedureCall.append(")}");

                // prepare procedure call for repeated execution
                callableStatement = deeDS.getUserDbConnection().prepareCall(storedProcedureCall.toString());
                // Records the connection used, so a later call from a different connection
                // prepares the statement again.
                storeProcInfo = new StoredProcInfo(storedProcedureCall.toString(), callableStatement, deeDS.getUserDbConnection(), storedProcParameters);
                preparedStoredProcCache.put(procedureName, storeProcInfo);
            }
            // check that statement is still "valid"
            if (storeProcInfo.isRecreateStatementRequired(deeDS.getUserDbConnection())) {
                // close prior callableStatement object if connection is different, then
                // create new prepared call/cache it with the new connection
                DbUtils.closeStatement(storeProcInfo.getStoredProcStatement());
                // re-create prepared call
                callableStatement = deeDS.getUserDbConnection().prepareCall(storeProcInfo.getStoredProcCallStatementStr());
                // The old statement was closed just before this, so only the new one stays
                // reachable from the cache.
                storeProcInfo.setStoredProcStatementWithConnection(callableStatement, deeDS.getUserDbConnection());
            } else {
                callableStatement = storeProcInfo.getStoredProcStatement();
            }

            // Type information comes from the first metadata read for this name, even when the
            // statement was prepared again.
            ArrayList<ParameterInfo> storedProcParameters = storeProcInfo.getStoredProcParameters();

            // register the output parameter, with its scale where the product requires it
            ParameterInfo outputParmInfo = storedProcParameters.get(0);
            // Only the output entry carries a real scale; see getStoredProcParametersInfo.
            int scale = outputParmInfo.getParameterScale();
            // The scale overload is used only for the UDB product with a nonzero scale; every
            // other case registers the type alone.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB && scale != 0) {
                callableStatement.registerOutParameter(1, outputParmInfo.getParameterType(), scale);
            } else {
                callableStatement.registerOutParameter(1, outputParmInfo.getParameterType());
            }

            // Slot 1 is the output in both call forms, so argument i binds to slot i+2 and takes
            // its metadata from entry i+1; argument 0 goes to slot 2 and uses entry 1. More
            // arguments than declared inputs makes get throw IndexOutOfBoundsException.
            for (int parameterIndex = 0; parameterIndex < parameterList.length; ++parameterIndex) {
                // null arguments are bound as SQL NULL of the parameter's type
                if (parameterList[parameterIndex] == null) {
                    // A null cannot carry a type, so the declared JDBC type from metadata is used.
                    callableStatement.setNull(1 + parameterIndex + 1, storedProcParameters.get(parameterIndex + 1).getParameterType());
                } else {
                    setStatementParameter(parameterList, callableStatement, parameterIndex, storedProcParameters.get(parameterIndex + 1));
                }
            }

            // The output is registered and the arguments are bound on every call because the
            // statement may be shared with or carried over from earlier calls.
            callableStatement.execute();

            // Goes through the overridable reader so subclasses can convert using the output
            // entry.
            returnObject = getReturnValue(callableStatement, outputParmInfo);
        } catch (SQLException sqlError) {
            // Wraps JDBC failures; an entry cached earlier in this call stays cached.
            throw new LocalizableUserExitException(sqlError);
        }
        return returnObject;
    }

    /**
     * getReturnValue is used to get the return value.
     *
     */
    protected Object getReturnValue(CallableStatement callableStatement, ParameterInfo outputParameter) throws SQLException {
        // Reads slot 1, which execute registered as output, as the Java object the driver maps its
        // type to.
        return callableStatement.getObject(1);
    }

    /**
     * Called from execute() to add a parameter to the callable statement.
     *
     */
    protected void setStatementParameter(Object[] parameterList, CallableStatement callableStatement, int parameterIndex, ParameterInfo parameterInfo) throws SQLException {
        // Uses the same slot shift as execute, so argument 0 lands in slot 2 after the output
        // slot.
        callableStatement.setObject(1 + parameterIndex + 1, parameterList[parameterIndex]);
    }

    /**
     * getStoredProcParametersInfo reads the parameter information of the stored procedure.
     */
    private ArrayList<ParameterInfo> getStoredProcParametersInfo(Connection connection, String fullProcedureName) throws LocalizableUserExitException, UserExitInvokeException {
        String name;
        int jdbcType = Types.OTHER;
        String typeName = null; // JDBC type name
        short scale = 0;
        String[] tokens;
        int dataLength;
        boolean isReturn = false;
        String schema;
        String procedureName;
        ResultSet resultSet = null;
        ParameterInfo outputParameter = null;
        // Position counter for input and output parameters, starting at 1
        int position;
        ArrayList<ParameterInfo> parameters;
        parameters = new ArrayList<ParameterInfo>();
        // The -1 limit keeps empty tokens, so "S..P" has three parts. Names with fewer than two or
        // more than three parts are rejected.
        tokens = fullProcedureName.split("[.]", -1);
        if (tokens.length != 2 && tokens.length != 3) {
            throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DEStoredProcedureFunction_InvalidStoredProcedureName));
        }
        // On Oracle, "SCHEMA.PKG.FUNC" becomes schema SCHEMA and procedure "PKG.FUNC", joining the
        // package and function names.
        if (TransformationServerProduct.isOracle()) {
            if (tokens.length == 3) {
                schema = tokens[0];
                procedureName = tokens[1] + "." + tokens[2]; //package name and function name concatenated with a dot
            } else {
                schema = tokens[tokens.length - 2];
                procedureName = tokens[tokens.length - 2 + 1];
            }
        } else {
            // Elsewhere the last two tokens are used, so "CAT.OWNER.PROC" gives OWNER and PROC;
            // the first token is dropped and the catalog is passed as null.
            schema = tokens[tokens.length - 2];
            procedureName = tokens[tokens.length - 2 + 1];
        }
        try {
            DatabaseMetaData metadata = connection.getMetaData();
            //Escape search patterns so '_' is matched literally instead of any character.
            String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, metadata.getSearchStringEscape());
            String escapedProcName = DbUtils.escapeDbObjectNameForJdbcPattern(procedureName, metadata.getSearchStringEscape());

            // Checks that the procedure exists before asking for its columns; no row means an
            // unknown user exit.
            resultSet = metadata.getProcedures(null, escapedSchemaName, escapedProcName);
            if (resultSet.next()) {
                // A null column pattern returns every parameter row, in the driver's order.
                resultSet = metadata.getProcedureColumns(null, escapedSchemaName, escapedProcName, null);
            } else {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DMMDAccessLayer_noUserExitFound, new Object[] { fullProcedureName,
                        TransformationServerProduct.getProductName() }));
            }

            // Zero column rows for an existing procedure is treated as missing permission.
            if (resultSet.next()) {
                boolean hasData;
                //may contain a return value
                position = 1;
                // The loop uses an explicit flag so the skip branch can advance the cursor and
                // continue without changing position.
                hasData = true;
                while (hasData) {
                    //skip the "@RETURN_VALUE" column added by the driver
                    if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL
                            && resultSet.getString("COLUMN_NAME").equalsIgnoreCase("@RETURN_VALUE")) {
                        // Skips the driver's return-value row on MSSQL without incrementing
                        // position.
                        hasData = resultSet.next();
                        continue;
                    }
                    short columnType = resultSet.getShort("COLUMN_TYPE");
                    //read the current record
                    scale = resultSet.getShort("SCALE");
                    name = resultSet.getString("COLUMN_NAME");
                    jdbcType = resultSet.getInt("DATA_TYPE");
                    typeName = resultSet.getString("TYPE_NAME");
                    dataLength = resultSet.getInt("LENGTH");
                    // The datatype is mapped from the raw metadata type before the VARBINARY
                    // overrides below change jdbcType.
                    TsDatatype tsDatatype = TsDatatypeRegistry.getDatatypeForColumnDef(jdbcType, typeName, dataLength);
                    // the first procedure return column is used as the output parameter
                    if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ||
                            TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) && columnType == DatabaseMetaData.procedureColumnReturn
                            && outputParameter == null) {
                        // Only for the Oracle redo and trigger products does the first return row
                        // become the output, with isReturn true so execute builds the "? =" form.
                        // For other products, return rows fall through to the input branch.
                        jdbcType = resultSet.getInt("DATA_TYPE");
                        typeName = resultSet.getString("TYPE_NAME");
                        // Once set, isReturn stays true, but the output branches are not taken
                        // again because outputParameter is no longer null.
                        isReturn = true;
                        outputParameter = new ParameterInfo(jdbcType, scale, typeName, isReturn, true, name, position, tsDatatype);
                        parameters.add(outputParameter);
                    } else if ((columnType == DatabaseMetaData.procedureColumnOut || columnType == DatabaseMetaData.procedureColumnInOut) && outputParameter == null) {
                        jdbcType = resultSet.getInt("DATA_TYPE");
                        typeName = resultSet.getString("TYPE_NAME");
                        // UNIQUEIDENTIFIER parameters are registered and bound as VARBINARY.
                        if (typeName.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
                            jdbcType = Types.VARBINARY;
                        }
                        outputParameter = new ParameterInfo(jdbcType, scale, typeName, isReturn, true, name, position, tsDatatype);
                        parameters.add(outputParameter);
                    } else {
                        jdbcType = resultSet.getInt("DATA_TYPE");
                        typeName = resultSet.getString("TYPE_NAME");
                        if (typeName.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
                            jdbcType = Types.VARBINARY;
                        }
                        // Sql_Variant类型JDBC里面没有定义
                        if (typeName.equalsIgnoreCase("SQL_VARIANT")) {
                            // SQL_VARIANT has no JDBC type constant, so it is also bound as
                            // VARBINARY.
                            jdbcType = Types.VARBINARY;
                        }
                        // Input entries always have isOut false and scale 0.
                        parameters.add(new ParameterInfo(jdbcType, 0, typeName, false, false, name, position, tsDatatype));
                    }
                    hasData = resultSet.next();
                    ++position;
                } // end while
            } else { // no records from getProcedureColumns, thus no permission
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DMMDAccessLayer_userExitNoPermissionError, new String[] { procedureName,
                        TransformationServerProduct.getProductName() }));
            }
            // The list can be empty when the only row was the skipped MSSQL return row.
            if (parameters.size() == 0) {
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DMMDAccessLayer_userExitNoPermissionError, new String[] { procedureName,
                        TransformationServerProduct.getProductName() }));
            } else if (outputParameter == null) { // only input parameter(s), exit
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DMMDAccessLayer_userExitNoOutput, new String[] { procedureName,
                        parameterToString(parameters), TransformationServerProduct.getProductName() }));
            } else if (!outputParameter.equals(parameters.get(0))) { // stored proc must have output parameter first
                throw new LocalizableUserExitException(new LocalizableString(ResourceKey.DMMDAccessLayer_userExitOutputNotFirst, new String[] { procedureName,
                        parameterToString(parameters), TransformationServerProduct.getProductName() }));
            }
        } catch (SQLException sqlError) {
            // SQL failures from metadata access are wrapped; the localized errors above pass
            // through unchanged.
            throw new LocalizableUserExitException(sqlError);
        } finally {
            // Closes the result set that resultSet last referred to, on both success and failure.
            DbUtils.closeResultSet(resultSet);
        }
        return parameters;
    }

    /**
     * parameterToString returns the desired output string of the parameters
     *
     */
    private String parameterToString(List<ParameterInfo> parameters) {
        // Produces text such as "1 - R out : 2 - A in : ", with a trailing separator after each
        // entry.
        StringBuilder builder = new StringBuilder();

        for (ParameterInfo parameterInfo : parameters) {
            builder.append(parameterInfo).append(" : ");
        }

        return builder.toString();
    }
}
