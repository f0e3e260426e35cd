package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.wrappers.NativeUserExitReplicationEvents;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class StoredProcedure
{
	// Name of library/schema of stored procedure
	private String schema = "";

	// Name of stored procedure to call
	protected String procedureName = "";

	/**
	 * Created lazily on the first execute and reused afterwards. Null means the call has not yet
	 * been prepared, either initially or after close().
	 */
	protected CallableStatement callableStatement;

	/**
	 * IN and INOUT parameters in declaration order. An INOUT parameter is the same object as its
	 * entry in outputParameters.
	 */
	private List<StoredProcedureParameter> inputParameters = new ArrayList<StoredProcedureParameter>();

	// Output and in/out parameters
	private List<StoredProcedureParameter> outputParameters = new ArrayList<StoredProcedureParameter>();

	/**
	 * Bit masks applied to the event type when resolving key (category 8) parameters. Any
	 * overlapping bit selects that image.
	 */
	private static final int BEFOREIMGEVENTMASK = 2097248;
	private static final int AFTERIMGEVENTMASK = 5242896;

	/**
	 * The names are only read when the statement is first prepared. Changing them after the first
	 * execute has no effect until close() clears the statement.
	 */
	public void initialize(String schemaIn, String procedureNameIn) throws StoredProcedureException
	{
		schema = schemaIn;
		procedureName = procedureNameIn;
	}

	/**
	 * If not already created, creates a callable statement for a stored
	 * procedure. Performs a lookup on the database for the stored procedure, and determines the number
	 * and types of the parameters
	 *
	 * @param sharedConnection
	 * @throws StoredProcedureException
	 */
	private void ensureCallableStatementIsCreated(Connection sharedConnection) throws StoredProcedureException
	{
		// If we already have a callable statement then we don't need to create one
		if (callableStatement == null)
		{
			// Stored proc call
			String storedProcedureCall = "";
			// Separator between parameters for callable statement
			String parameterSeparator = "";
			// Order of parameters. Used to identify IN/OUT parameters in bind
			// operation
			int order = 1;
			String escapedSchemaName;
			String escapedProcName;
			ResultSet resultSet = null;
			try
			{
				DatabaseMetaData metadata = sharedConnection.getMetaData();
				//Escape any '_' characters in schema and procedure names so they are not treated as wildcards
				escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, metadata.getSearchStringEscape());
				escapedProcName = DbUtils.escapeDbObjectNameForJdbcPattern(procedureName, metadata.getSearchStringEscape());
				try
				{
					// A null column pattern returns every column of the procedure, in the order
					// the driver reports them.
					resultSet = metadata.getProcedureColumns(null, escapedSchemaName, escapedProcName, null);

					// Build up the call string
					if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSINFORMIX)
						storedProcedureCall = "{call ";
					else
						storedProcedureCall = "{CALL ";

					storedProcedureCall+=(SqlStatementBuilder.
							getBuilder().buildStoredProcedureIdentifier(
							schema, procedureName)) + " (";

					// Only IN, OUT and INOUT columns yield a placeholder. Return-value and result
					// columns are skipped without advancing order, so each placeholder index
					// matches the parameter's order. For example, two accepted parameters append
					// "(? ,? )}" after the identifier.
					while (resultSet.next())
					{
						// Add the parameter to the parameter lists
						if (addParameterToList(sharedConnection, order, resultSet))
						{
							++order;
							storedProcedureCall = storedProcedureCall + parameterSeparator + "? ";
							parameterSeparator = ",";
						}
					}

					storedProcedureCall = storedProcedureCall + ")}";
				}
				finally
				{
					if (resultSet != null)
					{
						resultSet.close();
					}
				}

				//Set up the callable statement
				callableStatement = sharedConnection.prepareCall(storedProcedureCall);

				//Register the outgoing parameters
				registerOutputParameters();

			}
			catch (SQLException e)
			{
				// storedProcedureCall may be partial or empty here, depending on how far the build
				// got before the failure.
				throw new StoredProcedureException(new LocalizableString(
						ResourceKey.StoredProcedure_UEInitialFailure,
						new Object[] { procedureName, storedProcedureCall },
						TSUtils.getLocalizableExceptionMessage(e)), e);
			}
		}
	}

	/**
	 * Execute the stored procedure.
	 *
	 * @param replicationEventIF
	 * @throws StoredProcedureException
	 */
	public void execute(ReplicationEventIF replicationEventIF) throws StoredProcedureException
	{

		// The metadata lookup and prepare happen only once per statement lifetime. Later calls
		// reuse the same placeholders and registered OUT types.
		ensureCallableStatementIsCreated(replicationEventIF.getSharedConnection());
		// Now execute the stored procedure
		try
		{
			// First, set the IN parameters
			setInputParameters(replicationEventIF);

			callableStatement.execute();

			// Must stay between execute and reading the OUT parameters, because subclasses release
			// statement resources here.
			releaseStatementResources(); // release statement resources before reading the OUT parameters

			// Finally get the OUT parameters
			getOutputParameters(replicationEventIF);
		}
		catch (SQLException e)
		{
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_UEExecuteFailure,
					new Object[] { procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	/**
	 * This routine (default implementation doing nothing) gets called when a stored proc has finished its action in order to close the ResultSet of the stored proc call
	 */
	protected void releaseStatementResources()
	{
	}

	/**
	 * Makes all the "allowed" settings
	 *
	 * @param replicationEventIF
	 * @throws SQLException
	 * @throws StoredProcedureException
	 */
	private void setInputParameters(ReplicationEventIF replicationEventIF) throws SQLException,
			StoredProcedureException
	{
		StoredProcedureParameter storedProcedureParameter;

		// Work through the list of parameters, and apply the correct value to
		// the statement
		for (int i = 0; i < inputParameters.size(); i++)
		{
			storedProcedureParameter = inputParameters.get(i);
			switch (storedProcedureParameter.getCategory())
			{
			case 0:
				throw new StoredProcedureException(
						new LocalizableString(
								ResourceKey.StoredProcedure_UEContainUnknownPrefix,
								new Object[] { procedureName,
										storedProcedureParameter.getParameterName() }));
			// The return code input is preset to 1, matching the failure value that
			// getOutputParameters assumes.
			case 1:
				callableStatement.setInt(storedProcedureParameter.getParameterOrder(), 1);
				break;
			case 2:
				callableStatement.setString(storedProcedureParameter.getParameterOrder(), "");
				break;
			case 3:
				// Set up system based value - i.e source system id, etc
				setSystemParameter(replicationEventIF, storedProcedureParameter);
				break;
			case 4:
				// Set up data in the journal header
				setJournalParameter(replicationEventIF.getJournalHeader(), storedProcedureParameter);
				break;
			case 5:
				// Set update specific values in the journal header.
				setJournalParameter(replicationEventIF.getBeforeJournalHeader(), storedProcedureParameter);
				break;
			case 6:
				// Set before parameters
				setDataParameter(replicationEventIF.getSourceBeforeData(), storedProcedureParameter);
				break;
			case 7:
				// Set after parameters
				setDataParameter(replicationEventIF.getSourceData(), storedProcedureParameter);
				break;
			case 8:
				// Set key parameters
				DataRecordIF dataRecord = null;
				int eventType = replicationEventIF.getEventType();

				// The before mask is tested first, so an event type matching both masks takes its
				// key value from the before image.
				if ((eventType & BEFOREIMGEVENTMASK) != 0)
				{
					dataRecord = replicationEventIF.getBeforeData();
				}
				else if ((eventType & AFTERIMGEVENTMASK) != 0)
				{
					dataRecord = replicationEventIF.getData();
				}

				// Make sure that we have been configured to set a key parameter. If not return an error.
				if (dataRecord != null)
				{
					UserExitRecord record = (UserExitRecord) dataRecord;
					// The column named by the parameter's data value must be a key column of the
					// record. Any other column is rejected rather than silently bound.
					if (!(dataRecord != null && record.isKey(storedProcedureParameter.getDataValue())))
					{
						throw new StoredProcedureException(
								new LocalizableString(
										ResourceKey.StoredProcedure_UEContainNonkey,
										new Object[] { procedureName,
												storedProcedureParameter.getParameterName(),
												storedProcedureParameter.getDataValue() }));
					}
				}

				// Key parameters follow the same type dispatch and null handling as before and
				// after image parameters.
				setDataParameter(dataRecord, storedProcedureParameter);
				break;
			case 9:
				// In/Out after parameters
				setDataParameter(replicationEventIF.getData(), storedProcedureParameter);
				break;
			default:
				// Category values outside 0-9 are treated as a programming error rather than a
				// configuration error.
				throw new AssertionError(storedProcedureParameter.getCategory());
			}// end switch
		}
	}

	/**
	 * Gets all the "allowed" settings
	 *
	 * @param replicationEventIF
	 * @throws SQLException
	 * @throws StoredProcedureException
	 */
	private void getOutputParameters(ReplicationEventIF replicationEventIF) throws SQLException,
			StoredProcedureException
	{
		StoredProcedureParameter storedProcedureParameter;
		String resultMessage;
		// A return code of 1 is assumed until a category 1 parameter is read, so a message
		// parameter that comes before the return code parameter in declaration order always
		// throws, even if the procedure returned 0.
		int returnCode = 1; // 1= "failed" for a transformation server
		resultMessage = "";

		// Work through the list of parameters, and apply the correct value to
		// the statement
		for (int i = 0; i < outputParameters.size(); i++)
		{
			storedProcedureParameter = outputParameters.get(i);

			switch (storedProcedureParameter.getCategory())
			{
			case 1:
				// Return code
				returnCode = callableStatement.getInt(storedProcedureParameter.getParameterOrder());
				break;
			case 2:
				// Return message
				if (returnCode != 0)
				{
					resultMessage = callableStatement.getString(storedProcedureParameter.getParameterOrder());
					throw new StoredProcedureException(new LocalizableString(
							ResourceKey.StoredProcedureUserExit_ErrorReturned, resultMessage));
				}
				break;
			case 9:
				// In/Out data parameters
				if (replicationEventIF.getEventType() == ReplicationEventTypes.BEFORE_INSERT_EVENT || replicationEventIF.getEventType() == ReplicationEventTypes.BEFORE_UPDATE_EVENT)
				{
					getDataParameter(replicationEventIF.getData(), storedProcedureParameter);
				}
				break;
			default:
				break;
			}// end switch
		}
	}

	/**
	 * Sets per statement or dataset based parameters
	 *
	 * @param replicationEventIF
	 * @param storedProcedureParameter
	 * @throws SQLException
	 * @throws StoredProcedureException
	 */
	private void setSystemParameter(ReplicationEventIF replicationEventIF, StoredProcedureParameter storedProcedureParameter) throws SQLException,
			StoredProcedureException
	{
		// Identify what routine to fetch values from
		switch (SystemValueParameter.getSystemValue(storedProcedureParameter.getDataValue()))
		{
		case 0:
			throw new StoredProcedureException(
					new LocalizableString(
							ResourceKey.StoredProcedure_UEContainUnknownSysValue,
							new Object[] { procedureName,
									storedProcedureParameter.getParameterName() }));
		case 1:
			callableStatement.setInt(storedProcedureParameter.getParameterOrder(),
					NativeUserExitReplicationEvents.fromJavaReplicationEvent(replicationEventIF.getEventType()));
			break;
		case 2:
			// This cast requires the event to implement ReplicationEventPublisherIF, otherwise a
			// ClassCastException is thrown.
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					((ReplicationEventPublisherIF) replicationEventIF).getSourceSystemID());
			break;
		case 3:
			// This cast requires the event to be a UserExitProxy.
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					((UserExitProxy) replicationEventIF).getSourceTableName());
			break;
		case 4:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					replicationEventIF.getTableName());
			break;
		default:
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_SysValueNotSupported, new Object[] { storedProcedureParameter.getDataValue() }));
		}// end switch
	}

	/**
	 * Sets parameter values relating to the journal header.
	 *
	 * @param journalHeaderIF
	 * @param storedProcedureParameter
	 * @throws SQLException
	 * @throws StoredProcedureException
	 */
	private void setJournalParameter(JournalHeaderIF journalHeaderIF,
			StoredProcedureParameter storedProcedureParameter) throws SQLException,
			StoredProcedureException
	{
		// Every journal control field is bound as a string, including both timestamps.
		switch (JournalControlFieldParameter.getJournalValue(storedProcedureParameter.getDataValue()))
		{
		case 0:
			throw new StoredProcedureException(
					new LocalizableString(
							ResourceKey.StoredProcedure_UEContainUnknownJournalControlField,
							new Object[] { procedureName,
									storedProcedureParameter.getParameterName() }));

		case 1:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getCommitID());
			break;
		case 2:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getJournalCode());
			break;
		case 3:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getRelativeRecNum());
			break;
		case 4:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getEntryType());
			break;
		case 5:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getJournalName());
			break;
		case 6:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getJobName());
			break;
		case 7:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getMemberName());
			break;
		case 8:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getJobNumber());
			break;
		case 9:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getProgramName());
			break;
		case 10:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getSeqNo());
			break;
		case 11:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getSystemName());
			break;
		case 12:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getJobUser());
			break;
		case 13:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getUserName());
			break;
		case 14:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getTimestamp());
			break;
		case 15:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(),
					journalHeaderIF.getObjectName());
			break;
		case 16:
			callableStatement.setString(storedProcedureParameter.getParameterOrder(), journalHeaderIF.getUtcTimestamp());
			break;
		default:
			throw new StoredProcedureException(
					new LocalizableString(
							ResourceKey.StoredProcedure_JournalControlFieldNotSupported,
							new Object[] { storedProcedureParameter.getDataValue() }));
		}// end switch
	}

	/**
	 * Sets a parameter from the data record column named by the parameter's data value.
	 *
	 * @param dataRecord
	 * @param storedProcedureParameter
	 */
	protected void setDataParameter(DataRecordIF dataRecord, StoredProcedureParameter storedProcedureParameter)
			throws StoredProcedureException
	{
		// A null record binds SQL NULL using the parameter's SQL type, so the procedure always
		// receives every placeholder.
		try
		{
			// Determine if the data record is available
			if (dataRecord != null)
			{
				if (dataRecord.isNull(storedProcedureParameter.getDataValue()))
				{
					// Set the input parameter to null
					callableStatement.setNull(storedProcedureParameter.getParameterOrder(), storedProcedureParameter.getSqlDataType());
				}
				else
				{
					int networkDataType = storedProcedureParameter.getNetworkDatatype();
					// Retrieve the column data with the correct
					// Java data type
					switch (networkDataType)
					{
					case NetworkDatatype.BINARY:
						// Only this product and datatype id 24 take the variant path. All other
						// binary columns are bound as raw bytes.
						if ((TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) &&
								(storedProcedureParameter.getTsDatatype().getId() == TsMssqlDatatypes.SQL_VARIANT))
						{
							setSqlVariantParameter(dataRecord, storedProcedureParameter);
						}
						else
						{
							callableStatement.setBytes(storedProcedureParameter.getParameterOrder(),
									dataRecord.getBytes(storedProcedureParameter.getDataValue()));
						}
						break;
					case NetworkDatatype.ALTCHAR:
					case NetworkDatatype.ALTCLOB:
					case NetworkDatatype.CHAR:
					case NetworkDatatype.CLOB:
					case NetworkDatatype.VARCHAR:
						callableStatement.setString(storedProcedureParameter.getParameterOrder(),
								dataRecord.getString(storedProcedureParameter.getDataValue()));
						break;
					case NetworkDatatype.DATE:
					case NetworkDatatype.DMYDATE:
					case NetworkDatatype.EURDATE:
					case NetworkDatatype.ISODATE:
					case NetworkDatatype.JULDATE:
					case NetworkDatatype.MDYDATE:
					case NetworkDatatype.USADATE:
					case NetworkDatatype.YMDDATE:
						callableStatement.setDate(storedProcedureParameter.getParameterOrder(),
								dataRecord.getDate(storedProcedureParameter.getDataValue()));
						break;
					case NetworkDatatype.DATETIME:
					case NetworkDatatype.DATETIMETZ:
						setTimestamp(dataRecord, storedProcedureParameter);
						break;
					case NetworkDatatype.FLOAT:
						callableStatement.setDouble(storedProcedureParameter.getParameterOrder(),
								dataRecord.getDouble(storedProcedureParameter.getDataValue()));
						break;
					case NetworkDatatype.INT:
						callableStatement.setLong(storedProcedureParameter.getParameterOrder(),
								dataRecord.getLong(storedProcedureParameter.getDataValue()));
						break;
					case NetworkDatatype.PACKED:
					case NetworkDatatype.ZONED:
						callableStatement.setBigDecimal(storedProcedureParameter.getParameterOrder(),
								dataRecord.getBigDecimal(storedProcedureParameter.getDataValue()));
						break;
					case NetworkDatatype.BOOLEAN:
						callableStatement.setBoolean(storedProcedureParameter.getParameterOrder(),
								dataRecord.getBoolean(storedProcedureParameter.getDataValue()));
						break;
					// The Java accessor follows the declared SQL type: DOUBLE binds a double,
					// character types bind a string, and anything else binds a BigDecimal.
					case NetworkDatatype.DECFLOAT:
						if (storedProcedureParameter.getSqlDataType() == java.sql.Types.DOUBLE)
						{
							callableStatement.setDouble(storedProcedureParameter.getParameterOrder(),
									dataRecord.getDouble(storedProcedureParameter.getDataValue()));
						}
						else if (storedProcedureParameter.getSqlDataType() == java.sql.Types.CHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.VARCHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.NCHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.NVARCHAR)
						{
							callableStatement.setString(storedProcedureParameter.getParameterOrder(),
									dataRecord.getString(storedProcedureParameter.getDataValue()));
						}
						else
						{
							callableStatement.setBigDecimal(storedProcedureParameter.getParameterOrder(),
									dataRecord.getBigDecimal(storedProcedureParameter.getDataValue()));
						}
						break;
					case NetworkDatatype.TIME:
					case NetworkDatatype.TIMESEP:
					case NetworkDatatype.TIMEUSA:
						callableStatement.setTime(storedProcedureParameter.getParameterOrder(),
								dataRecord.getTime(storedProcedureParameter.getDataValue()));
						break;
					// ------------------------------- For unforseen column data types,
					// default to the string interface.
					// Sql data type setting should match.
					default:
						callableStatement.setString(storedProcedureParameter.getParameterOrder(),
								dataRecord.getString(storedProcedureParameter.getDataValue()));
						break;
					}
				}
			}
			else
			{
				// Set the input parameter to null
				callableStatement.setNull(storedProcedureParameter.getParameterOrder(), storedProcedureParameter.getSqlDataType());
			}
		}
		catch (SQLException e)
		{
			// SQL and conversion failures are reported under the same message key, naming the
			// parameter and the procedure.
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_InputParameterFailure, new Object[] {
							storedProcedureParameter.getParameterName(), procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (DataTypeConversionException e)
		{
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_InputParameterFailure, new Object[] {
							storedProcedureParameter.getParameterName(), procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	/**
	 * Sets a SQL TIMESTAMP/DATETIME type parameter.
	 * @param dataRecordIF
	 * @param storedProcedureParameter
	 * @throws SQLException
	 * @throws DataTypeConversionException
	 */
	protected void setTimestamp(DataRecordIF dataRecordIF,
			StoredProcedureParameter storedProcedureParameter) throws SQLException, DataTypeConversionException
	{
		callableStatement.setTimestamp(storedProcedureParameter.getParameterOrder(),
				dataRecordIF.getTimestamp(storedProcedureParameter.getDataValue()));
	}

	/**
	 *
	 * Handle MSSQL specific SQL_VARIANT column.
	 *
	 * @param dataRecordIF
	 * @param storedProcedureParameter
	 * @throws SQLException
	 * @throws DataTypeConversionException
	 */
	private void setSqlVariantParameter(DataRecordIF dataRecordIF,
			StoredProcedureParameter storedProcedureParameter) throws SQLException, DataTypeConversionException
	{
		// SQL Server - we'll see what type of object we are fetching
		final int MAX_STRING_SIZE = 4000;
		String strData = null;
		// Dispatch is on the runtime class of the value. Types not listed, including null, fall
		// through to setObject.
		Object data = dataRecordIF.getObject(storedProcedureParameter.getDataValue());
		if (data instanceof String)
		{
			// Instead of assuming that a SQL Server SQL_VARIANT is an NVARCHAR(max), apply the "legacy" logic of
			// truncating the column value.
			strData = (String) data;
			// The datatype test is always true here, because this method is only called for id 24.
			// For example, a 4500-character string is bound as its first 4000 characters.
			if ((strData.length() > MAX_STRING_SIZE) && (storedProcedureParameter.getTsDatatype().getId() == TsMssqlDatatypes.SQL_VARIANT))
			{
				String shortenedStrData = strData.substring(0, MAX_STRING_SIZE);
				callableStatement.setString(storedProcedureParameter.getParameterOrder(), shortenedStrData);
			}
			else
			{
				callableStatement.setString(storedProcedureParameter.getParameterOrder(), (String) data);
			}
		}
		else if (data instanceof Date)
		{
			callableStatement.setDate(storedProcedureParameter.getParameterOrder(), (Date) data);
		}
		else if (data instanceof Time)
		{
			callableStatement.setTime(storedProcedureParameter.getParameterOrder(), (Time) data);
		}
		else if (data instanceof Timestamp)
		{
			callableStatement.setTimestamp(storedProcedureParameter.getParameterOrder(), (Timestamp) data);
		}
		else if (data instanceof Integer)
		{
			callableStatement.setInt(storedProcedureParameter.getParameterOrder(), ((Integer) data).intValue());
		}
		else if (data instanceof Short)
		{
			callableStatement.setShort(storedProcedureParameter.getParameterOrder(), ((Short) data).shortValue());
		}
		else if (data instanceof Boolean)
		{
			callableStatement.setBoolean(storedProcedureParameter.getParameterOrder(), ((Boolean) data).booleanValue());
		}
		else if (data instanceof byte[])
		{
			callableStatement.setBytes(storedProcedureParameter.getParameterOrder(), (byte[]) data);
		}
		else if (data instanceof Double)
		{
			callableStatement.setDouble(storedProcedureParameter.getParameterOrder(), ((Double) data).doubleValue());
		}
		else if (data instanceof Float)
		{
			callableStatement.setFloat(storedProcedureParameter.getParameterOrder(), ((Float) data).floatValue());
		}
		else if (data instanceof Long)
		{
			callableStatement.setLong(storedProcedureParameter.getParameterOrder(), ((Long) data).longValue());
		}
		else
		{
			callableStatement.setObject(storedProcedureParameter.getParameterOrder(), data);
		}
	}

	/**
	 * Reads an output parameter into the data record column named by the parameter's data value.
	 *
	 * @param dataRecord
	 * @param storedProcedureParameter
	 */
	protected void getDataParameter(DataRecordIF dataRecord, StoredProcedureParameter storedProcedureParameter)
			throws StoredProcedureException
	{
		try
		{
			// Determine if the data record is available
			if (dataRecord != null)
			{
				String colName = null;
				// Check if the parameter is null
				if (callableStatement.getObject(storedProcedureParameter.getParameterOrder()) == null)
				{
					colName = storedProcedureParameter.getDataValue();
					dataRecord.setNull(colName);
				}
				else
				{
					int networkDataType = storedProcedureParameter.getNetworkDatatype();
					colName = storedProcedureParameter.getDataValue();

					// Retrieve the parameter data with the correct Java data type
					switch (networkDataType)
					{
					// Types 2 and 7 are read back as bytes here, even though the input side binds
					// them as strings.
					case NetworkDatatype.ALTCLOB:
					case NetworkDatatype.BINARY:
					case NetworkDatatype.CLOB:
						dataRecord.setBytes(colName,
								callableStatement.getBytes(storedProcedureParameter.getParameterOrder()));
						break;
					case NetworkDatatype.BOOLEAN:
						dataRecord.setBoolean(colName,
								callableStatement.getBoolean(storedProcedureParameter.getParameterOrder()));
						break;
					case NetworkDatatype.DATE:
					case NetworkDatatype.DMYDATE:
					case NetworkDatatype.EURDATE:
					case NetworkDatatype.ISODATE:
					case NetworkDatatype.JULDATE:
					case NetworkDatatype.MDYDATE:
					case NetworkDatatype.USADATE:
					case NetworkDatatype.YMDDATE:
						dataRecord.setDate(colName, callableStatement.getDate(storedProcedureParameter.getParameterOrder()));
						break;
					case NetworkDatatype.TIME:
					case NetworkDatatype.TIMESEP:
					case NetworkDatatype.TIMEUSA:
						dataRecord.setTime(colName, callableStatement.getTime(storedProcedureParameter.getParameterOrder()));
						break;
					case NetworkDatatype.DATETIME:
					case NetworkDatatype.DATETIMETZ:
						getTimestamp(dataRecord, storedProcedureParameter);
						break;
					// Types 17 and 25 are read back as double, while the input side binds them as
					// BigDecimal.
					case NetworkDatatype.FLOAT:
					case NetworkDatatype.PACKED:
					case NetworkDatatype.ZONED:
						dataRecord.setDouble(colName, callableStatement.getDouble(storedProcedureParameter.getParameterOrder()));
						break;
					// Type 13 is written back as a BigDecimal, while the input side binds it with
					// setLong.
					case NetworkDatatype.INT:
						dataRecord.setBigDecimal(colName, callableStatement.getBigDecimal(storedProcedureParameter.getParameterOrder()));
						break;
					case NetworkDatatype.DECFLOAT:
						if (storedProcedureParameter.getSqlDataType()==java.sql.Types.DOUBLE)
						{
							dataRecord.setDouble(colName, callableStatement.getDouble(storedProcedureParameter.getParameterOrder()));
						}
						else if (storedProcedureParameter.getSqlDataType() == java.sql.Types.CHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.VARCHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.NCHAR ||
								storedProcedureParameter.getSqlDataType() == java.sql.Types.NVARCHAR)
						{
							dataRecord.setString(colName, callableStatement.getString(storedProcedureParameter.getParameterOrder()));
						}
						else
						{
							dataRecord.setBigDecimal(colName, callableStatement.getBigDecimal(storedProcedureParameter.getParameterOrder()));
						}
						break;
					// ------------------------------- For unforseen column data types, default
					// to the string interface.
					default:
						dataRecord.setString(colName, callableStatement.getString(storedProcedureParameter.getParameterOrder()));
						break;
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_OutputParameterFailure, new Object[] {
							storedProcedureParameter.getParameterName(), procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (DataTypeConversionException e)
		{
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_OutputParameterFailure, new Object[] {
							storedProcedureParameter.getParameterName(), procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (InvalidSetDataException e)
		{
			// Failures to store the value in the record are reported under the same
			// output-parameter message key.
			throw new StoredProcedureException(new LocalizableString(
					ResourceKey.StoredProcedure_OutputParameterFailure, new Object[] {
							storedProcedureParameter.getParameterName(), procedureName },
					TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	/**
	 * Reads a SQL TIMESTAMP/DATETIME type output parameter into the data record.
	 * @param dataRecordIF
	 * @param storedProcedureParameter
	 * @throws DataTypeConversionException
	 * @throws InvalidSetDataException
	 * @throws SQLException
	 */
	protected void getTimestamp(DataRecordIF dataRecordIF,
			StoredProcedureParameter storedProcedureParameter) throws DataTypeConversionException, InvalidSetDataException, SQLException
	{
		dataRecordIF.setTimestamp(storedProcedureParameter.getDataValue(),
				callableStatement.getTimestamp(storedProcedureParameter.getParameterOrder()));
	}


	/**
	 * Add a value into the inParameter and outParameter List objects if the parameter is correctly formatted
	 * @param connection
	 * @param order
	 * @param resultSet
	 * @throws SQLException
	 * @throws StoredProcedureException
	 */
	private boolean addParameterToList(Connection connection, int order, ResultSet resultSet)
			throws SQLException, StoredProcedureException
	{
		boolean returnValue = false;

		String columnName = resultSet.getString("COLUMN_NAME");
		short columnType = resultSet.getShort("COLUMN_TYPE");
		int dataType = resultSet.getInt("DATA_TYPE");
		int length = resultSet.getInt("LENGTH");
		String typeName = resultSet.getString("TYPE_NAME");

		// The type must be corrected before the registry lookup and before parse, so that the
		// corrected type drives both the network datatype and the OUT registration.
		dataType = correctDataType(connection, columnName, typeName, dataType);

		TsDatatype tsDatatype = TsDatatypeRegistry.
				getDatatypeForColumnDef(dataType, typeName, length);

		// Parameters of any other column type are ignored. Returning false tells the caller not to
		// add a placeholder.
		if (columnType == DatabaseMetaData.procedureColumnIn || columnType
				== DatabaseMetaData.procedureColumnInOut
				|| columnType == DatabaseMetaData.procedureColumnOut)
		{
			StoredProcedureParameter storedProcedureParameter = new StoredProcedureParameter();
			storedProcedureParameter.parse(columnName, order, dataType, tsDatatype);

			// Store the input parameter
			if (columnType == DatabaseMetaData.procedureColumnIn || columnType ==
					DatabaseMetaData.procedureColumnInOut)
				inputParameters.add(storedProcedureParameter);

			// Store the output parameters
			if (columnType == DatabaseMetaData.procedureColumnOut || columnType ==
					DatabaseMetaData.procedureColumnInOut)
			{
				outputParameters.add(storedProcedureParameter);
			}

			returnValue = true;
		}

		return returnValue;

	}

	private void registerOutputParameters() throws SQLException
	{
		for (int i = 0; i < outputParameters.size(); i++)
		{
			StoredProcedureParameter storedProcedureParameter = outputParameters.get(i);
			callableStatement.registerOutParameter(storedProcedureParameter.getParameterOrder(),
					storedProcedureParameter.getSqlDataType());
		}
	}

	/**
	 * Procedure uses a registered data type to correct the datatype of the column that was returned by the procedure column metadata
	 *
	 * @param connection
	 * @param parameterName
	 * @param typeName
	 * @param dataType
	 * @return
	 * @throws SQLException
	 */
	private int correctDataType(Connection connection, String parameterName, String typeName, int dataType) throws
			SQLException
	{
		int returnValue = dataType;

		// JDBC driver does not provide MSSqlServer specific data types,
		// so we fix that here.
		//
		switch (TransformationServerProduct.getProduct())
		{
			case TransformationServerProduct.TSMSSQL:
				// The comparison ignores case. Any other type name keeps the driver's reported
				// type.
				if (typeName.equalsIgnoreCase("UNIQUEIDENTIFIER"))
				{
					returnValue = Types.VARBINARY;
				}
				break;
			case TransformationServerProduct.TSORACLE_TRIGGER:
			case TransformationServerProduct.TSORACLE_REDO:
				/*has a non-specific data type*/
				if (dataType == Types.OTHER || dataType == Types.DATE)
				{
					//The type may be NVARCHAR, NCHAR, NCLOB, ..., all of them are only exposed as OTHER.
					//Also DATE may be one of several Oracle data types - ensure we use the correct one.
					returnValue = correctOracleDataType(connection, parameterName, dataType);
				}
				break;
			default:
				// Make no changes for other products.
				break;
		}

		return returnValue;

	}

	/**
	 * Looks up the Oracle argument type to correct the datatype of the column
	 * that was returned by the procedure column metadata
	 *
	 * @param connection
	 * @param parameterName
	 * @param jdbcDataType
	 * @return
	 * @throws SQLException
	 */
	private int correctOracleDataType(Connection connection, String parameterName, int jdbcDataType)
			throws SQLException
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		int parameterDataType = jdbcDataType; //the default value of JDBC datatype

		// The names are compared in upper case, so a procedure or argument stored in mixed case
		// finds no row and keeps the JDBC type.
		String parameterSql = " SELECT DATA_TYPE, TYPE_NAME FROM all_arguments WHERE owner = upper(?) "
				+ " AND object_name = upper(?) "
						+ " AND argument_name = upper(?)";

		try
		{
			statement = connection.prepareStatement(parameterSql);
			statement.setString(1, schema);
			statement.setString(2, procedureName);
			statement.setString(3, parameterName);

			boolean success = statement.execute();

			if (success)
			{
				resultSet = statement.getResultSet();
			}

			//We expect only one row
			if (resultSet != null && resultSet.next())
			{
				// Type names not listed below keep the JDBC type that was passed in.
				String parameterDataTypeName = resultSet.getString("DATA_TYPE");

				//For those unclear ones, choose VARCHAR type to bring it as a string.
				if (parameterDataTypeName.equalsIgnoreCase("NCHAR"))
				{
					parameterDataType = Types.CHAR;
				}
				else if (parameterDataTypeName.equalsIgnoreCase("NVARCHAR2"))
				{
					parameterDataType = Types.VARCHAR;
				}
				else if (parameterDataTypeName.equalsIgnoreCase("BINARY_INTEGER"))
				{
					parameterDataType = Types.INTEGER;
				}
				else if(parameterDataTypeName.equalsIgnoreCase("FLOAT"))
				{
					parameterDataType = Types.FLOAT;
				}
				else if(parameterDataTypeName.equalsIgnoreCase("UNDEFINED"))
				{
					parameterDataType = Types.VARCHAR;
				}
				//Oracle DATE is mapped to TIMESTAMP.
				else if(parameterDataTypeName.equalsIgnoreCase("DATE"))
				{
					parameterDataType = Types.TIMESTAMP;
				}
			}


		}
		finally
		{
			// Each close swallows its own exception, so a failure closing the result set still
			// lets the statement be closed.
			close(resultSet);
			close(statement);
		}

		return parameterDataType;
    }

    /**
     * Null safe close
     *
     * @param thisResultSet
     */
	private void close(ResultSet thisResultSet)
	{
        if (thisResultSet != null)
        {
            try
            {
            	thisResultSet.close();
            }
            catch (SQLException e)
            {
                // Ignore no-effect
            }
        }
    }

    /**
     * Null safe close
     *
     * @param statement
     */
	private void close(PreparedStatement statement)
	{
        if (statement != null)
        {
            try
            {
                statement.close();
            }
            catch (SQLException e)
            {
                // Ignore no-effect
            }
        }
    }

	public void close()
	{
		// Make sure we clean up the statement
		DbUtils.closeStatement(callableStatement);
		// Clearing the field makes the next execute look up the metadata and prepare the call
		// again.
		callableStatement = null;
		inputParameters.clear();
		outputParameters.clear();
	}
	

}
