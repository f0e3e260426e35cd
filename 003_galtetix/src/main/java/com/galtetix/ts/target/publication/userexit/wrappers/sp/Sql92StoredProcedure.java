/*
 * Copies stored procedure parameters between a DataRecordIF and the inherited callableStatement,
 * choosing the JDBC setter or getter from each parameter's SQL type code. Each parameter gives its
 * statement position through getParameterOrder and its record field through getDataValue. Null
 * values become setNull on the statement or on the record. Unsupported types raise
 * NecessityException, and every failure leaves as a StoredProcedureException that names the
 * parameter and the procedure. SQLXML objects created for inputs stay in a list until
 * releaseStatementResources frees them, so that method has to run once the statement no longer
 * needs them.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data type mappings from SQL to Java for stored procedure parameters.
 *
 */
public class Sql92StoredProcedure extends StoredProcedure
{
	/**
	 * Used to manage resource allocated by the JDBC driver so we can free them.
	 */
	private List<SQLXML> xmlAllocatedResources = new ArrayList<SQLXML>();

	/**
	 * Binds one input parameter. A null record and a null field both bind SQL NULL using the
	 * parameter's own SQL type. The explicit null check covers a null record even when assertions
	 * are disabled and the assert does nothing.
	 */
	@Override
	protected void setDataParameter(DataRecordIF dataRecord, StoredProcedureParameter spParam) throws StoredProcedureException 
	{
		try 
		{
			assert (dataRecord != null);
			if (dataRecord != null && !dataRecord.isNull(spParam.getDataValue())) 
			{
				// Get the TS data type.
				TsDatatype tsDatatype = spParam.getTsDatatype();
				int sqlType = spParam.getSqlDataType();				
				int tsDatatypeId = tsDatatype.getId();

				// Only the SQL type code selects the branch; the TsDatatype is used just for the
				// error text in the default case.
				switch (sqlType) 
				{
					case Types.LONGVARCHAR:
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
						break;
						
					case Types.CHAR:
					case Types.NCHAR:
						callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
						break;
						
					case Types.NVARCHAR:
						callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
						break;
						
					case Types.BIT:
						callableStatement.setBoolean(spParam.getParameterOrder(), dataRecord.getBoolean(spParam.getDataValue()));
						break;
						
					// TINYINT is bound as a short, the same way as SMALLINT further down.
					case Types.TINYINT:
						callableStatement.setShort(spParam.getParameterOrder(), dataRecord.getShort(spParam.getDataValue()));
						break;
						
					case Types.BIGINT:
						callableStatement.setLong(spParam.getParameterOrder(), dataRecord.getLong(spParam.getDataValue()));
						break;
						
					case Types.LONGVARBINARY:
					case Types.BLOB:
					{
						// The stream length passed is the array length, e.g. 10 bytes gives a
						// length of 10, so the driver reads exactly those bytes.
						byte[] bytes = dataRecord.getBytes(spParam.getDataValue());
						callableStatement.setBlob(spParam.getParameterOrder(), new ByteArrayInputStream(bytes), bytes.length);
						break;
					}
					case Types.VARBINARY:
						callableStatement.setBytes(spParam.getParameterOrder(), dataRecord.getBytes(spParam.getDataValue()));
						break;
						
					case Types.BINARY:
						callableStatement.setBytes(spParam.getParameterOrder(), dataRecord.getBytes(spParam.getDataValue()));
						break;
						
					case Types.NUMERIC:
					case Types.DECIMAL:
						callableStatement.setBigDecimal(spParam.getParameterOrder(), dataRecord.getBigDecimal(spParam.getDataValue()));
						break;
						
					case Types.INTEGER:
						callableStatement.setInt(spParam.getParameterOrder(), dataRecord.getInt(spParam.getDataValue()));
						break;
						
					case Types.SMALLINT:
						callableStatement.setShort(spParam.getParameterOrder(), dataRecord.getShort(spParam.getDataValue()));
						break;
						
					case Types.FLOAT:
					case Types.DOUBLE:
						callableStatement.setDouble(spParam.getParameterOrder(), dataRecord.getDouble(spParam.getDataValue()));
						break;
						
					case Types.REAL:
						callableStatement.setFloat(spParam.getParameterOrder(), dataRecord.getFloat(spParam.getDataValue()));
						break;
						
					case Types.VARCHAR:
						callableStatement.setString(spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
						break;

					case Types.BOOLEAN:
						callableStatement.setBoolean(spParam.getParameterOrder(), dataRecord.getBoolean(spParam.getDataValue()));
						break;
					
					case Types.DATE:
						callableStatement.setDate(spParam.getParameterOrder(), dataRecord.getDate(spParam.getDataValue()));
						break;

					case Types.TIME:
						callableStatement.setTime(spParam.getParameterOrder(), dataRecord.getTime(spParam.getDataValue()));
						break;

					// Timestamps go through the inherited setTimestamp hook, which
					// database-specific subclasses such as the DB2 and Oracle ones in this package
					// replace.
					case Types.TIMESTAMP:
						setTimestamp(dataRecord ,spParam);
						break;
						
					// The XML text is wrapped in a driver SQLXML object instead of being bound as
					// a plain string.
					case Types.SQLXML:
						setSqlXmlParameter(callableStatement, spParam.getParameterOrder(), dataRecord.getString(spParam.getDataValue()));
						break;
						
					// Types with no case end here; the NecessityException is caught below and
					// wrapped like any other failure.
					default:
						throw new NecessityException("Add support for data type " + tsDatatype.getName() + " id " + tsDatatypeId);
				}
			} 
			else 
			{
				callableStatement.setNull(spParam.getParameterOrder(), spParam.getSqlDataType());
			}
		}
		catch (Exception e) 
		{
			// Any exception, including SQLException and the NecessityException above, is wrapped
			// with the input-failure key, the parameter name and procedureName.
			throw new StoredProcedureException(
					new LocalizableString(ResourceKey.StoredProcedure_InputParameterFailure, new Object[] {spParam.getParameterName(), this.procedureName}, TSUtils.getLocalizableExceptionMessage(e)),
					e);
		}
	}

	/**
	 * Bind the XML string as JDBC SQLXML.
	 * @param stmt
	 * @param paramNum
	 * @param xml
	 * @throws SQLException
	 * @throws IOException 
	 */
	protected void setSqlXmlParameter(CallableStatement stmt, int paramNum, String xml)  throws SQLException, IOException 
	{
		// The SQLXML is created from the statement's own connection and added to the list before
		// setString, so releaseStatementResources still frees it if setString or setSQLXML throws.
		SQLXML sqlXml = stmt.getConnection().createSQLXML();
		xmlAllocatedResources.add(sqlXml);
		sqlXml.setString(xml);
		stmt.setSQLXML(paramNum, sqlXml);
	}

	@Override
	protected void getDataParameter(DataRecordIF dataRecord, StoredProcedureParameter spParam) throws StoredProcedureException 
	{
		// Reads one output parameter back into the record, using the same position and field as on
		// input.
		try
		{
			assert (dataRecord != null);
			// getObject is checked first so that a SQL NULL becomes a null record field rather
			// than a default such as 0 or false from the typed getters.
			if (callableStatement.getObject(spParam.getParameterOrder()) == null)
			{
				dataRecord.setNull(spParam.getDataValue());
			}
			else 
			{
				TsDatatype tsDatatype = spParam.getTsDatatype();
				int sqlType = spParam.getSqlDataType();
				// As on input, the SQL type code alone chooses the getter.
				switch(sqlType)
				{
					case Types.LONGVARCHAR:
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
						break;
						
					case Types.CHAR:
					case Types.NCHAR:
						dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
						break;
						
					case Types.NVARCHAR:
						dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
						break;
						
					case Types.BIT:
						dataRecord.setBoolean(spParam.getDataValue(), callableStatement.getBoolean(spParam.getParameterOrder()));
						break;
						
					case Types.BIGINT:
						dataRecord.setLong(spParam.getDataValue(), callableStatement.getLong(spParam.getParameterOrder()));
						break;
						
					case Types.LONGVARBINARY:
					case Types.BLOB:
						dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
						break;

					case Types.VARBINARY:
						dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
						break;
						
					case Types.BINARY:
						dataRecord.setBytes(spParam.getDataValue(), callableStatement.getBytes(spParam.getParameterOrder()));
						break;
						
					case Types.NUMERIC:
					case Types.DECIMAL:
						dataRecord.setBigDecimal(spParam.getDataValue(), callableStatement.getBigDecimal(spParam.getParameterOrder()));
						break;
						
					case Types.INTEGER:
						dataRecord.setInt(spParam.getDataValue(), callableStatement.getInt(spParam.getParameterOrder()));
						break;
						
					case Types.SMALLINT:
						dataRecord.setShort(spParam.getDataValue(), callableStatement.getShort(spParam.getParameterOrder()));
						break;
						
					case Types.FLOAT:
					case Types.DOUBLE:
						dataRecord.setDouble(spParam.getDataValue(), callableStatement.getDouble(spParam.getParameterOrder()));
						break;
						
					case Types.REAL:
						dataRecord.setFloat(spParam.getDataValue(), callableStatement.getFloat(spParam.getParameterOrder()));
						break;
						
					case Types.VARCHAR:
						dataRecord.setString(spParam.getDataValue(), callableStatement.getString(spParam.getParameterOrder()));
						break;
						
					case Types.BOOLEAN:
						dataRecord.setBoolean(spParam.getDataValue(), callableStatement.getBoolean(spParam.getParameterOrder()));
						break;
						
					case Types.TINYINT:
					case 20:					// driver specific type code read as short
						dataRecord.setShort(spParam.getDataValue(), callableStatement.getShort(spParam.getParameterOrder()));
						break;
						
					case Types.DATE:
						dataRecord.setDate(spParam.getDataValue(), callableStatement.getDate(spParam.getParameterOrder()));
						break;
						
					case Types.TIME:
						dataRecord.setTime(spParam.getDataValue(), callableStatement.getTime(spParam.getParameterOrder()));
						break;

					case Types.TIMESTAMP:
						// Timestamps are read here with the plain JDBC getter; this method does
						// not call the getTimestamp hook that the DB2 and Oracle classes override.
						dataRecord.setTimestamp(spParam.getDataValue(), callableStatement.getTimestamp(spParam.getParameterOrder()));
						break;
						
				    case Types.SQLXML:
			            // The SQLXML is read as a string and freed straight away, so output XML
			            // never goes into the list used by releaseStatementResources.
			            SQLXML sqlxml = callableStatement.getSQLXML(spParam.getParameterOrder());
			            String data = sqlxml.getString();
			            dataRecord.setString(spParam.getDataValue(), data);
			            sqlxml.free();
				    	break;					

				    default:
						throw new NecessityException("Add support for data type " + tsDatatype.getName() + " id " + tsDatatype.getId());
				}
			}
		}
		catch (Exception e)	
		{
			// Same wrapping as on input, but with the output-failure key.
			throw new StoredProcedureException(
					new LocalizableString(ResourceKey.StoredProcedure_OutputParameterFailure, new Object[] {spParam.getParameterName(), this.procedureName}, TSUtils.getLocalizableExceptionMessage(e)),
					e);
		}
	}

	/**
	 * Free the SQLXML objects allocated for the input parameters of the statement.
	 */
	@Override
	protected void releaseStatementResources()
	{
		// A failing free is only traced, so one bad object does not stop the rest from being
		// freed.
		for (SQLXML sqlxml : xmlAllocatedResources)
		{
			try
			{
				sqlxml.free();
			}
			catch (SQLException e)
			{
				if (Trace.isOn())
				{
					Trace.trace(e);
				}
			}
		}
		// Clearing the list afterwards keeps a later call from freeing the same objects again.
		xmlAllocatedResources.clear();
	}
}
