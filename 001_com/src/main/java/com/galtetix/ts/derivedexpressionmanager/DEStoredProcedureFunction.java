/*
 * Runs a database stored procedure as a user-exit function and returns its single output value. On
 * the first call for a name it reads the procedure's parameter metadata, builds a JDBC call escape
 * string with the output placeholder first, prepares it, and caches the string, statement,
 * connection and parameter list under that name. Later calls reuse the cached statement unless the
 * data source now returns a different connection object, in which case the statement is prepared
 * again. Each call registers statement index 1 as output, binds arguments from index 2, executes,
 * and reads index 1 back. Subclasses can change how arguments are bound and the result is read.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DEStoredProcedureFunction implements DEUserExitFunctionIF{
	protected class ParameterInfo {
		private int 										parmType;
		private int 										parmScale;
		private String 										parmTypeName								= null;
		private boolean 									isReturn;
		private boolean 									isOut;
		private TsDatatype									tsDatatype;
		private String										name;
		private int											position;
		ParameterInfo (int aParmType, int aParmScale, String aParmTypeName, boolean aIsReturn, boolean aIsOut, String aName, int aPosition, TsDatatype aTsDatatype) {
			parmType = aParmType;
			parmScale = aParmScale;
			parmTypeName = aParmTypeName;
			tsDatatype = aTsDatatype;
			isReturn = aIsReturn;
			isOut = aIsOut;
			name = aName;
			position = aPosition;
		}
		public int getParameterType() {
			return parmType;
		}
		public int getParameterScale() {
			return parmScale;
		}
		public String getParameterTypeName() {
			return parmTypeName;
		}
		public boolean isReturnValue() {
			return isReturn;
		}
		public boolean isOutParameter() {
			return isOut;
		}
		public TsDatatype getTsDatatype () {
			return tsDatatype;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The enclosing instance is part of the hash and of equals, so ParameterInfo objects
			// built by different DEStoredProcedureFunction instances are never equal unless those
			// instances are equal.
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
			final ParameterInfo other = (ParameterInfo) obj;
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
		public String toString () {
			// Used in error messages through parameterToString, e.g. "2 - P_IN in ".
			return String.valueOf (position) + " - " + name + (isOut ? " out " : " in ");
		}
	}

	/**
	 * Cache entry for one procedure name; the call string is kept so the statement can be prepared
	 * again when the connection changes.
	 */
	private static class StoredProcInfo {
		private ArrayList<ParameterInfo>					storedProcParameters;
		private String										storedProcCallStatementStr;
		private CallableStatement							storedProcStatement					= null;
		private Connection									connectionForCallableStatement		= null;

		StoredProcInfo (String aStatementStr, CallableStatement aCallable, Connection aConnection, ArrayList<ParameterInfo> aParameterList) {
			storedProcCallStatementStr = aStatementStr;
			storedProcStatement = aCallable;
			connectionForCallableStatement = aConnection;
			storedProcParameters = aParameterList;
		}

		public final ArrayList<ParameterInfo> getStoredProcParameters() {
			return storedProcParameters;
		}

		public final String getStoredProcCallStatementStr() {
			return storedProcCallStatementStr;
		}

		public final CallableStatement getStoredProcStatement() {
			return storedProcStatement;
		}

		public final void setStoredProcStatementWithConnection(CallableStatement aCallable, Connection aConnection) {
			storedProcStatement = aCallable;
			connectionForCallableStatement = aConnection;
		}

		/**
		 * Compares by reference, so any other connection object forces a new statement even if it
		 * reaches the same database.
		 */
		public final boolean isRecreateStatementRequired(Connection dbConnection) throws SQLException {
			return dbConnection != connectionForCallableStatement;
		}
	}

	/**
	 * Keyed by the name exactly as passed in; entries are never removed, and the placeholder count
	 * comes from the argument count of the first call for that name.
	 */
	private HashMap<String, StoredProcInfo> preparedStoredProcCache = new HashMap<String, StoredProcInfo> ();

	@Override
	public Object execute (DEEvaluateDataSourceIF deeDS, String procedureName, Object[] parameterList) throws UserExitInvalidArgumentException, UserExitInvokeException, LocalizableUserExitException {
		StringBuilder storedProcedureCall= new StringBuilder();

		String parameterSeparator="";

		Object returnObject = null;
		CallableStatement callableStatement = null;

		try {
			StoredProcInfo storeProcInfo = preparedStoredProcCache.get (procedureName);

			if (storeProcInfo==null) {
				ArrayList<ParameterInfo> storedProcParameters = getStoredProcParametersInfo (deeDS.getUserDbConnection(),  procedureName);
				// getStoredProcParametersInfo either throws or returns a non-empty list whose
				// first entry is the output parameter, so get(0) is safe.
				ParameterInfo outputParmInfo = storedProcParameters.get(0);

				if (outputParmInfo.isReturnValue()) {
					// Return-value form; argument placeholders follow with no leading comma, e.g.
					// two arguments give "{? = CALL S.P ( ?, ?)}".
					storedProcedureCall.append("{? = CALL ").append(procedureName).append(" (");
				}
				else {
					// Out-parameter form; the first "?" is the output, so later placeholders need
					// a leading comma, e.g. two arguments give "{CALL S.P (?, ?, ?)}". Informix
					// gets a lowercase keyword.
					if (TransformationServerProduct.getProduct()==TransformationServerProduct.TSINFORMIX)  storedProcedureCall.append("{call ").append(procedureName).append(" (?");
					else												storedProcedureCall.append("{CALL ").append(procedureName).append(" (?");

					parameterSeparator=",";
				}

				for(int parameterIndex=0; parameterIndex< parameterList.length;parameterIndex++) {
					storedProcedureCall.append(parameterSeparator).append(" ?");
					parameterSeparator=",";
				}

				storedProcedureCall.append(")}");

				callableStatement = deeDS.getUserDbConnection().prepareCall(storedProcedureCall.toString());

				storeProcInfo = new StoredProcInfo (storedProcedureCall.toString(), callableStatement, deeDS.getUserDbConnection(), storedProcParameters);
				preparedStoredProcCache.put (procedureName, storeProcInfo);
			}

			// When the data source's connection is a different object from the one the statement
			// was prepared on, the old statement is closed and the cached call string is prepared
			// on the new connection.
			if (storeProcInfo.isRecreateStatementRequired(deeDS.getUserDbConnection())) {
				// Close the Statement if you can
				DbUtils.closeStatement(storeProcInfo.getStoredProcStatement());
				callableStatement = deeDS.getUserDbConnection().prepareCall(storeProcInfo.getStoredProcCallStatementStr());
				storeProcInfo.setStoredProcStatementWithConnection(callableStatement, deeDS.getUserDbConnection());
			}
			else
				callableStatement = storeProcInfo.getStoredProcStatement();

			ArrayList<ParameterInfo> storedProcParameters = storeProcInfo.getStoredProcParameters();

			// register the output parameter, which is always the first one
			ParameterInfo outputParmInfo = storedProcParameters.get(0);
			// A scale is passed to registerOutParameter only for the TSUDB product and only when
			// it is non-zero; otherwise the type-only overload is used.
			int scale = outputParmInfo.getParameterScale();
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB	&& scale != 0) {
				callableStatement.registerOutParameter(1, outputParmInfo.getParameterType(), scale);
			}
			else {
				callableStatement.registerOutParameter(1, outputParmInfo.getParameterType());
			}

			// input parameters start at statement index 2, after the output parameter
			for(int parameterIndex=0; parameterIndex< parameterList.length;parameterIndex++) {
				// Null arguments are bound with setNull and the metadata JDBC type, because
				// setObject cannot infer a type from null.
				if (parameterList[parameterIndex]==null)
					callableStatement.setNull(parameterIndex+1+1, storedProcParameters.get(parameterIndex+1).getParameterType());
				else
					setStatementParameter(parameterList,callableStatement,parameterIndex,storedProcParameters.get(parameterIndex+1));
			}

			callableStatement.execute();

			returnObject = getReturnValue(callableStatement, outputParmInfo);
		}
		catch(SQLException e) {
			// The cached entry and its statement stay in place after a failure and are reused by
			// the next call.
			throw new LocalizableUserExitException(e);
		}
		return returnObject;
	}

	/**
	 * Reads the output as a generic object; parmInfo is not used here but is passed so overrides
	 * can convert by type.
	 */
	protected Object getReturnValue (CallableStatement callable, ParameterInfo parmInfo) throws SQLException {
		return callable.getObject(1);
	}

	protected void setStatementParameter (Object parameterList[], CallableStatement statement, int index, ParameterInfo parmInfo) throws SQLException {
		// The +1+1 offset skips the output placeholder at index 1 and converts the 0-based
		// argument index to JDBC's 1-based numbering.
		statement.setObject(index+1+1, parameterList[index]);
	}

	/**
	 * Validates the qualified name, checks that the procedure exists, then turns each metadata
	 * column into a ParameterInfo. The result is never empty and always starts with the output
	 * parameter; anything else is rejected with a localized error.
	 */
	private ArrayList<ParameterInfo> getStoredProcParametersInfo (Connection connection, String fullProcedureName) throws LocalizableUserExitException, UserExitInvokeException {
		int jdbcType = java.sql.Types.OTHER;
		String typeName = null;
		short scale = 0;
		// determine the schema from the procedure name
		String[] tokens = fullProcedureName.split("[.]",-1); //-1 so doesnt strip off trailing dots if present

		boolean isReturn=false;

		// we need a qualified name of two or three parts;
		// any other combination is rejected
		if (tokens.length != 2 && tokens.length != 3) {
			// Rejects names such as "P" (one part) or "A.B.C.D" (four parts).
			throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DEStoredProcedureFunction_InvalidStoredProcedureName));
		}

		// For Oracle, a three-part name is the schema followed by a package-qualified procedure name;
		// otherwise the last two parts are the schema and the procedure
		String schema;
		String procedureName;

		// Oracle "S.PKG.P" gives schema "S" and procedure "PKG.P".
		if (TransformationServerProduct.isOracle() && tokens.length == 3) {
			schema = tokens[0];
			procedureName = tokens[1] + "." + tokens[2];
		}
		else {
			// Otherwise the first part of a three-part name is dropped: "C.S.P" and "S.P" both
			// give schema "S" and procedure "P"; the catalog is always passed as null.
			schema = tokens[tokens.length-2];
			procedureName = tokens[tokens.length-2+1];
		}

		ResultSet resultset = null;
		ArrayList<ParameterInfo> parameters = new ArrayList<ParameterInfo> ();

		try {
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			
			// JDBC metadata arguments are search patterns, so both names are passed through the
			// driver's search-string escape before use.
			String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, databaseMetaData.getSearchStringEscape());
			String escapedProcName = DbUtils.escapeDbObjectNameForJdbcPattern(procedureName, databaseMetaData.getSearchStringEscape());
			
			// We want to detect user exits that do not exist
			// according to getProcedures before looking at
			// their columns
			resultset = databaseMetaData.getProcedures(null, escapedSchemaName, escapedProcName);
			// No procedure row reports the full name as not found.
			if (!resultset.next()) {
				throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DMMDAccessLayer_noUserExitFound, new Object[] {fullProcedureName, TransformationServerProduct.getProductName()}));
			}
			// Closed here before the variable is reused; the finally block closes only the second
			// result set.
			DbUtils.closeResultSet(resultset);
			
			// A null column pattern asks for every column of the procedure.
			resultset = databaseMetaData.getProcedureColumns(null, escapedSchemaName, escapedProcName, null);

			boolean hasData = resultset.next();
			ParameterInfo outputParameter = null;
			// The procedure exists but shows no columns, which is reported as a permission error.
			if (!hasData) {
				// Either the procedure doesn't exist, or
				// permission denied. We should say something
				// clearer than "permission denied" here
				throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DMMDAccessLayer_userExitNoPermissionError, new String[] {procedureName, TransformationServerProduct.getProductName()}));
			}

			int position = 1;
			while (hasData) {
				// If SqlServer, skip any rows which is @RETURN_VALUE
				if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL &&
						resultset.getString ("COLUMN_NAME").equalsIgnoreCase("@RETURN_VALUE"))
				{
					hasData = resultset.next ();
					continue;
				}
				
				// Don't be concerned about the repeated getInt calls to jdbcType
				// below since the later call overrides the value anyway.
				short columnType = resultset.getShort("COLUMN_TYPE");
				scale = resultset.getShort("SCALE");
				String name = resultset.getString("COLUMN_NAME");

		        // Determine the TsDatatype from the column definition reported for this parameter.
				jdbcType = resultset.getInt("DATA_TYPE");
				typeName = resultset.getString("TYPE_NAME");
				int dataLength = resultset.getInt ("LENGTH");
				
		        // The TsDatatype comes from the type the driver reports; the later
		        // UNIQUEIDENTIFIER and SQL_VARIANT remapping to VARBINARY changes only jdbcType,
		        // not this value.
		        TsDatatype tsDatatype = TsDatatypeRegistry.getDatatypeForColumnDef (jdbcType, typeName, dataLength);
		        
		        // For these products the first column of type "5" is treated as the
		        // return value, so the return value placeholder ("{? = CALL ")
		        // is needed in the query generated.
				if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ||
						TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) && columnType == 5 && outputParameter == null ) {
					jdbcType = resultset.getInt("DATA_TYPE");
					typeName = resultset.getString("TYPE_NAME");
					isReturn = true;
					outputParameter = new ParameterInfo (jdbcType, scale, typeName, isReturn, true, name, position, tsDatatype);
					parameters.add(outputParameter);
				}
				// "4" in type indicates an outbound param, "2" an in/out param
				else if ((columnType==java.sql.DatabaseMetaData.procedureColumnOut || columnType==java.sql.DatabaseMetaData.procedureColumnInOut) && outputParameter == null) {
					jdbcType = resultset.getInt("DATA_TYPE");
					typeName = resultset.getString("TYPE_NAME");

					// uniqueidentifier is handled as varbinary
					if (typeName.equalsIgnoreCase("UNIQUEIDENTIFIER"))
						jdbcType=java.sql.Types.VARBINARY;

					outputParameter = new ParameterInfo (jdbcType, scale, typeName, isReturn, true, name, position, tsDatatype);
					parameters.add(outputParameter);
				}
				else {
					jdbcType = resultset.getInt("DATA_TYPE");
					typeName = resultset.getString("TYPE_NAME");
					// uniqueidentifier is handled as varbinary
					if (typeName.equalsIgnoreCase("UNIQUEIDENTIFIER"))
						jdbcType=java.sql.Types.VARBINARY;
					//SqlServer's SqlVariant is handled as varbinary
					if (typeName.equalsIgnoreCase("SQL_VARIANT"))
						jdbcType=java.sql.Types.VARBINARY;
					// Input parameters always get scale 0 and both flags false.
					parameters.add(new ParameterInfo (jdbcType, 0, typeName, false, false, name, position, tsDatatype));
				}
					
				hasData = resultset.next();
				++position;
			}

			// Only possible when every row was a skipped SQL Server @RETURN_VALUE row.
			if (parameters.size() == 0) {
				// Either the procedure doesn't exist, or
				// permission denied. We should say something
				// clearer than "permission denied" here
				throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DMMDAccessLayer_userExitNoPermissionError, new String[] {procedureName, TransformationServerProduct.getProductName()}));
			}
			
			// there must be an output parameter, and it must be the first one
			if (outputParameter == null) {
				throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DMMDAccessLayer_userExitNoOutput, new String[] {procedureName, parameterToString(parameters), TransformationServerProduct.getProductName()}));
			}
			else if (!outputParameter.equals(parameters.get(0))) {
				throw new LocalizableUserExitException(new LocalizableString (ResourceKey.DMMDAccessLayer_userExitOutputNotFirst, new String[] {procedureName, parameterToString(parameters), TransformationServerProduct.getProductName()}));
			}
		} catch (SQLException e) {
			throw new LocalizableUserExitException(e);
		}
		finally {
			DbUtils.closeResultSet(resultset);
		}

		return parameters;
	}
	
	/**
	 * Joins each parameter's toString with " : ", leaving a trailing separator, e.g. "1 - R out :
	 * 2 - A in : ".
	 */
	private String parameterToString(List<ParameterInfo> parameters) {
		StringBuilder parmInfoStr = new StringBuilder();
		for (ParameterInfo parameterInfo : parameters) {
			parmInfoStr.append(parameterInfo).append(" : ");
		}
		return parmInfoStr.toString();
	}
}
