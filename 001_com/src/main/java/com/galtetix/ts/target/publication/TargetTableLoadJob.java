package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.BinaryDataExtractor;
import com.galtetix.ts.data.ByteDataExtractor;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DateDataExtractor;
import com.galtetix.ts.data.DecimalDataExtractor;
import com.galtetix.ts.data.DoubleDataExtractor;
import com.galtetix.ts.data.FloatDataExtractor;
import com.galtetix.ts.data.IntDataExtractor;
import com.galtetix.ts.data.LargeBinaryDataExtractor;
import com.galtetix.ts.data.LongDataExtractor;
import com.galtetix.ts.data.ShortDataExtractor;
import com.galtetix.ts.data.StringDataBytesExtractor;
import com.galtetix.ts.data.StringDataCharsExtractor;
import com.galtetix.ts.data.TextNumericDataExtractor;
import com.galtetix.ts.data.TimeDataExtractor;
import com.galtetix.ts.data.TimestampDataExtractor;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDb2zDatatypes;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.sql.Db2zSqlStatementBuilder;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SimpleArrayList;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Job for performing a full load of the target.
 */
public class TargetTableLoadJob extends AbstractPipelineJob {

	private TargetTableLoadNode node;

	/**
	 * Target publisher proxy
	 */
	private TargetPublisherProxy targetPublisherProxy;

	/**
	 * Tables Id
	 */
	private int tableId = 0;

	/**
	 * Host Name of Database machine
	 */
	private String dbHostName;

	/**
	 * Name of the Database
	 */
	private String dbName;

	/**
	 * Port number of Database
	 */
	private String dbPort;

	/**
	 * Name of the Database user
	 */
	private String dbUser;

	/**
	 * Password of the Database user
	 */
	private String dbPassword;

	/**
	 * Target mapping context
	 */
	private TargetMappingContext aTargetMappingContext;

	/**
	 * Handler for database connection
	 */
	private Connection dbConnection = null;

	/**
	 * Instance of Statement
	 */
	private Statement loadStatement;

	/**
	 * Result set of the table
	 */
	private ResultSet tableResultSet;

	/**
	 * List of extractors for extracting the data
	 */
	private List<DataExtractor> dataExtractors;

	/**
	 * Maps JDBC column information to Db2 z/OS datatypes
	 */
	private TsDb2zDatatypes	db2zDataTypes;

	/**
	 * Reads every setting from the node's controller once, so later changes on the controller are
	 * not seen. The controller must implement both TargetTableLoadControllerInterface and
	 * TargetSubscriptionController, or construction fails with ClassCastException.
	 */
	public TargetTableLoadJob(TargetTableLoadNode node) {
		super(node.getSubscriptionName() + " " + node.getNodeName());
		this.node = node;

		this.tableId = ((TargetTableLoadControllerInterface) node.getController()).getSrcReportTableId();

		this.aTargetMappingContext = ((TargetTableLoadControllerInterface) node.getController()).getTableMappingContext();

		this.dbHostName = ((TargetTableLoadControllerInterface) node.getController()).getdbHostName();

		this.dbName = ((TargetTableLoadControllerInterface) node.getController()).getdbName();

		this.dbPort = ((TargetTableLoadControllerInterface) node.getController()).getdbPort();

		this.dbUser = ((TargetTableLoadControllerInterface) node.getController()).getdbUser();

		this.dbPassword = ((TargetTableLoadControllerInterface) node.getController()).getdbPassword();

		this.targetPublisherProxy = ((TargetSubscriptionController) node.getController()).getTargetPublisherProxy();

		this.dataExtractors = new SimpleArrayList<DataExtractor>();

		this.db2zDataTypes = new TsDb2zDatatypes();
	}

	/**
	 * An EnvironmentUserException or SQLException is logged and requests an abort stop of the
	 * pipeline. The finally block runs on success, on those errors and on any other throwable, so
	 * the parent's count of ended loads is always raised exactly once per job.
	 */
	@Override
	public void execute() {
		TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface) node
				.getController();

		try {
			beginTableRead();
			createTargetOperationsFromResultSet();
		}
		catch (EnvironmentUserException eue) {
			logEvent(eue);
			stopOnError();

			return;
		}
		catch (SQLException sqe) {
			logEvent(sqe);
			stopOnError();

			return;
		}
		finally {
			closeResources();
			// This runs even after a failure, so the mapping context must hold a source table at
			// that point.
			String sourceTableName = aTargetMappingContext.getSourceTable().getDbTableName().getFullTableName();
			Trace.traceAlways("Internal parallel table load has completed for source table  " + sourceTableName);
			loadInterfaceController.getParentController().incNumLoadsEnded();
		}
	}

	/**
	 * Begins execution of the table reading mechanism.
	 * 
	 * @throws EnvironmentUserException
	 * @throws SQLException
	 */
	private void beginTableRead() throws EnvironmentUserException, SQLException {
		// The connection has to exist before queryData, which creates its statement on it.
		connectToDatabase();
		String selectString = null;

		selectString = buildSelectStatement();
		queryData(selectString);
	}

	/**
	 * Reads all rows from the result set and creates a TargetOperation instance
	 * for each.
	 * 
	 * @throws SQLException
	 */
	private void createTargetOperationsFromResultSet() throws SQLException {
		// Deliver the refresh-start operation
		TargetOperationIf startRefreshOperation = TargetOperationFactory.createTableMappingOperation(
				OperationType.REFRESH_START, null, aTargetMappingContext, targetPublisherProxy, false);
		// REFRESH_START is always delivered first, even for an empty table. Each operation is
		// flushed as soon as it is queued.
		node.getOutputQueue().putEntry(startRefreshOperation);
	
		// Flush the queue right away
		node.getOutputQueue().flushWritingArray(true);

		// Build up a list of which data extractors (for mapping the data value
		// types) get used for which columns.
		
		for (SourceColumn sourceColumn : aTargetMappingContext.getSourceColumns()) {
			// Extractors are resolved once per column, before any row is read. getColumnPosition
			// is used as the 1-based JDBC index, so it must match the column's place in the select
			// list built from the same column order. An unmapped type throws AssertionError, which
			// no catch in execute handles; only its finally runs.
			dataExtractors.add(getDb2zDataExtractor(sourceColumn, tableResultSet.getMetaData(),
					sourceColumn.getColumnPosition()));
		}

		// next() is evaluated before the stop check. Only an immediate or abort stop ends the loop
		// early; any other stop still lets every remaining row be delivered.
		while (tableResultSet.next() && !getStopRequestState().isImmediateOrAbortStopRequested()) {
			SurrogateInternalRefreshRecordMessageParser surrogateRefreshMsg = null;
			TargetOperationIf op = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_RECORD,
					surrogateRefreshMsg, aTargetMappingContext, targetPublisherProxy, false);
			node.getOutputQueue().putEntry(op);

			// Flush the queue right away
			node.getOutputQueue().flushWritingArray(true);
		}

		// Deliver the refresh-end operation
		if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
			// REFRESH_END is sent only when no immediate or abort stop was requested. A stopped
			// load therefore never looks complete downstream, while an empty table gives
			// REFRESH_START then REFRESH_END.
			TargetOperationIf endRefreshOperation = TargetOperationFactory.createTableMappingOperation(
					OperationType.REFRESH_END, null, aTargetMappingContext, targetPublisherProxy, false);
			node.getOutputQueue().putEntry(endRefreshOperation);

			// Flush the queue right away
			node.getOutputQueue().flushWritingArray(true);
		}
	}

	/**
	 * Queries all rows from the table.
	 * 
	 * @param selectString
	 *            SQL statement
	 * @throws SQLException
	 */
	private void queryData(String selectString) throws SQLException {
		// Runs on the connection opened by connectToDatabase, where auto-commit is off.
		loadStatement = dbConnection.createStatement();
		tableResultSet = loadStatement.executeQuery(selectString);
	}

	/**
	 * Builds the SQL statement that is used for retrieving the table content.
	 * 
	 * @return SQL statement as string
	 */
	private String buildSelectStatement() {
		// Columns are listed in getSourceColumns order, each in the form the Db2 z/OS builder
		// produces for its type and size. Two columns give "SELECT <col1>, <col2> FROM <escaped
		// table name>".
		SqlStatementBuilder sqlStatementBuilder = new Db2zSqlStatementBuilder();
		StringBuilder selectString = new StringBuilder("SELECT ");
		boolean firstColumn = true;
		for (SourceColumn srcColumnInfo : aTargetMappingContext.getSourceColumns()) {
			// The separator goes only between columns, never before the first one.
			if (firstColumn) {
				firstColumn = false;
			}
			else {
				selectString.append(", ");
			}
			int columnSizeInBytes = srcColumnInfo.getSizeInBytes();
			String columnName = srcColumnInfo.getColumnName();
			TsDatatype datatype = srcColumnInfo.getTsDatatype();
			selectString.append(sqlStatementBuilder.buildSelectWhatForColumn(columnName, datatype, columnSizeInBytes));
		}
		selectString.append(" FROM ");

		SourceTable tableName = aTargetMappingContext.getSourceTable();
		selectString.append(tableName.getDbTableName().getFullTableNameEscaped());

		// Only on UDB with currently committed semantics on, the scan waits for in-flight updates
		// to commit or roll back instead of reading the last committed version.
		if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isCurrentlyCommittedOn()) {
			selectString.append(" WAIT FOR OUTCOME");
		}

		if (Trace.isOn()) {
			Trace.traceAlways(selectString.toString());
		}

		return selectString.toString();
	}

	/**
	 * Establishes database connection.
	 * 
	 * @throws SQLException
	 * @throws EnvironmentUserException
	 */
	private void connectToDatabase() throws SQLException, EnvironmentUserException {
		String driverClassName = "com.ibm.db2.jcc.DB2Driver";
		String url = "jdbc:db2://" + dbHostName + ":" + dbPort + "/" + dbName;

		try {
			Class.forName(driverClassName);
			// Auto-commit is turned off right after connecting, so the whole read runs in one unit
			// of work.
			dbConnection = DriverManager.getConnection(url, dbUser, dbPassword);

			// disable auto commit
			dbConnection.setAutoCommit(false);
		}
		catch (SQLException e) {
			// The exception is rethrown unchanged so execute can log it and stop the pipeline.
			Trace.traceAlways(e);
			throw e;
		}
		catch (ClassNotFoundException e) {
			throw new EnvironmentUserException(e);
		}
	}

	/**
	 * Returns the appropriate data extractor for transferring the data of the
	 * source table to the target.
	 * 
	 * @param SrcColumn
	 *            Contains datatype information for the data to return
	 * @param rsmd
	 *            Contains metadata of the result set, i.e. metadata of the table
	 *            data
	 * @param columnId
	 *            Identifies the col for which the data extractor should be
	 *            retrieved
	 * @return A suitable data extractor for the column specified by columnId
	 * @throws SQLException
	 */
	private DataExtractor getDb2zDataExtractor(SourceColumn SrcColumn, ResultSetMetaData rsmd, int columnId)
			throws SQLException {
		DataExtractor retVal = null;
		int jdbcDatatype = rsmd.getColumnType(columnId);
		String jdbcDatatypeName = rsmd.getColumnTypeName(columnId);
		int jdbcColumnLength = rsmd.getPrecision(columnId);

		// The datatype comes from the result set's JDBC metadata, not from the SourceColumn. The
		// SourceColumn only supplies size, scale and encoding.
		TsDatatype tsDataType = db2zDataTypes.getDatatypeForJdbcInfo(jdbcDatatype, jdbcDatatypeName, jdbcColumnLength);

		// Cases are TsDatatype ids
		switch (tsDataType.getId()) {
		case 2:
		case 17:
		case 25:
		case 26:
			retVal = new BinaryDataExtractor();
			break;
		case 3:
		case 5:
			retVal = new LargeBinaryDataExtractor();
			break;
		case 4:
		case 12:
			String encoding = aTargetMappingContext.getTargetColumnEncoding(SrcColumn.getColumnID());
			// The target column's encoding is used, with a byte-based or char-based extractor
			// depending on what the datatype supports.
			if (tsDataType.supportsSetGetBytes()) {
				retVal = new StringDataBytesExtractor(encoding);
			}
			else {
				retVal = new StringDataCharsExtractor(encoding);
			}
			break;
		case 6:
			retVal = new DateDataExtractor();
			break;
		case 7:
			retVal = new TimestampDataExtractor();
			break;
		case 9:
			// The source size in bytes picks the width: 1, 2, 4 or 8. Any other size throws
			// AssertionError.
			if (SrcColumn.getSizeInBytes() == 1) {
				retVal = new ByteDataExtractor();
			}
			else if (SrcColumn.getSizeInBytes() == 2) {
				retVal = new ShortDataExtractor();
			}
			else if (SrcColumn.getSizeInBytes() == 4) {
				retVal = new IntDataExtractor();
			}
			else if (SrcColumn.getSizeInBytes() == 8) {
				retVal = new LongDataExtractor();
			}
			else {
				throw new AssertionError();
			}
			break;
		case 10:
			retVal = new DecimalDataExtractor(SrcColumn.getScale());
			break;
		case 11:
			retVal = new TimeDataExtractor();
			break;
		case 16:
			// Exactly 4 bytes selects float; every other size selects double.
			if (SrcColumn.getSizeInBytes() == 4) {
				retVal = new FloatDataExtractor();
			}
			else {
				retVal = new DoubleDataExtractor();
			}
			break;
		case 22:
			retVal = new TextNumericDataExtractor();
			break;
		default:
			// Any datatype id not listed above stops extractor resolution with the network type
			// and table id in the message.
			throw new AssertionError("Unimplemented type: " + SrcColumn.getNetworkDataType() + " table id " + tableId);
		}

		return retVal;
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	}

	/**
	 * Closes the result set and statement, ends the unit of work and closes the connection.
	 */
	private void closeResources() {
		DbUtils.closeResultSet(tableResultSet);
		DbUtils.closeStatement(loadStatement);
		DbUtils.commitConnection(dbConnection);
		DbUtils.closeConnection(dbConnection);
	}

	/**
	 * Requests an abort of the whole pipeline, not just this job, with a non-recoverable reason.
	 */
	private void stopOnError() {
		getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	private void logEvent(Throwable exception) {
		EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() },
				TSUtils.getLocalizableExceptionMessage(exception), node.getSubscriptionName(), exception, getClass());
	}
}
