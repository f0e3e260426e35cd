/*
 * Reads every mapped source column of one source table over its own JDBC connection and turns the
 * rows into target refresh operations on the owning node's output queue. The constructor copies
 * the connection settings and the mapping context from the node's controller. execute then
 * connects, builds and runs the SELECT, and queues one REFRESH_START, one REFRESH_RECORD per row
 * read, and a REFRESH_END unless an immediate or abort stop was requested. Per-column data
 * extractors are built from the result set metadata before any row is read. Whatever the outcome,
 * the result set, statement and connection are released and the parent controller's count of ended
 * loads goes up.
 */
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
import com.galtetix.ts.util.Clock;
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
import java.sql.Timestamp;
import java.util.List;

/**
 * A pipeline job that executes parallel table load by subscription.
 */
public class TargetTableLoadJob extends AbstractPipelineJob
{
    // The table load node
    private TargetTableLoadNode node;
    /**
     * Publisher proxy that is passed to every operation this job creates.
     */
    private TargetPublisherProxy targetPublisherProxy;
    private int tableId = 0;
    private String dbHostName;
    private String dbName;
    private String dbPort;
    private String dbUser;
    private String dbPassword;
    private TargetMappingContext aTargetMappingContext;
    /**
     * Set in connectToDatabase with auto-commit off, so the whole read is one unit of work that
     * closeResources commits before closing.
     */
    private Connection dbConnection = null;
    /**
     * Statement and result set come from queryData and are kept in fields so closeResources can
     * release them from execute's finally block.
     */
    private Statement loadStatement;
    private ResultSet tableResultSet;
    /**
     * Taken after the connection and statement text are ready and just before the query runs.
     */
    private Timestamp refreshTime;
    private int m_RRN = -1;
    /**
     * One extractor per source column, in getSourceColumns order, filled before the row loop
     * starts.
     */
    private List<DataExtractor> dataExtractors;
    private TsDb2zDatatypes db2zDataTypes;

    /**
     * Creates {@code TargetTableLoadJob} object.
     * 
     * @param node the table load node this job runs for.
     */
    public TargetTableLoadJob(TargetTableLoadNode node)
    {
        // Job name is the subscription name and the node name joined by a space; for example SUB1
        // and LOAD1 give "SUB1 LOAD1".
        super(node.getSubscriptionName()+ " "+node.getNodeName());
        this.node = node;
        // The node's controller must implement TargetTableLoadControllerInterface and also be a
        // TargetSubscriptionController, or these casts throw ClassCastException when the job is
        // built.
        tableId = ((TargetTableLoadControllerInterface)node.getController()).getSrcReportTableId();
        aTargetMappingContext = ((TargetTableLoadControllerInterface)node.getController()).getTableMappingContext();
        dbHostName = ((TargetTableLoadControllerInterface)node.getController()).getdbHostName();
        dbName = ((TargetTableLoadControllerInterface)node.getController()).getdbName();
        dbPort = ((TargetTableLoadControllerInterface)node.getController()).getdbPort();
        dbUser = ((TargetTableLoadControllerInterface)node.getController()).getdbUser();
        dbPassword = ((TargetTableLoadControllerInterface)node.getController()).getdbPassword();
        targetPublisherProxy = ((TargetSubscriptionController)node.getController()).getTargetPublisherProxy();
        dataExtractors = new SimpleArrayList<DataExtractor>();
        db2zDataTypes = new TsDb2zDatatypes();
    }
    
    /**
     * @see com.galtetix.ts.engine.component.PipelineJob#execute()
     */
    @Override
    public void execute()
    {
        // Fetched before the try so the finally block can report the end of this load to the
        // parent controller even when reading fails.
        TargetTableLoadControllerInterface loadInterfaceController = (TargetTableLoadControllerInterface)node.getController();
        try
        {
            // The result set must exist before operations can be created from it. A failure in
            // either step is handled by the catch blocks below.
            beginTableRead();
            createTargetOperationsFromResultSet();
        }
        catch(EnvironmentUserException eue)
        {
            // A driver class that cannot be loaded arrives here as EnvironmentUserException. It is
            // logged as a bad replication end and an abort stop is requested, and the finally
            // block still runs after the return.
            logEvent(eue);
            stopOnError();
            return;                                    
        }
        catch(SQLException sqe)
        {
            // SQL failures while connecting, querying or reading rows are handled the same way.
            // Other throwables, such as the AssertionError from getDb2zDataExtractor, are not
            // caught here and propagate after the finally block.
            logEvent(sqe);
            stopOnError();
            return;            
        }
        finally
        {
            // Runs on success, after the handled failures and on uncaught errors, so the
            // ended-load count is raised whether or not the load succeeded.
            closeResources();
            /* Executes after a successful table load or a failed table load. */
           String sourceTableName = aTargetMappingContext.getSourceTable().getDbTableName().getFullTableName();
           
           Trace.traceAlways("Internal parallel table load has completed for source table  " + 
        		   			 sourceTableName);
           loadInterfaceController.getParentController().incNumLoadsEnded();
        }
        
    }

    private void beginTableRead() throws EnvironmentUserException, SQLException
    {
        // Connecting comes first because queryData needs dbConnection. Building the statement text
        // itself uses no connection.
        connectToDatabase();
        String selectString = null;
        selectString = buildSelectStatement();
        //Store the operational information about the table load
        refreshTime = new Timestamp(Clock.currentTimeMillis());
        //Run this query
        queryData(selectString);
    }

    private void createTargetOperationsFromResultSet() throws SQLException
    {
        // INSERT START REFRESH --------------------------
        TargetOperationIf startRefreshOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_START,
                                                                           null, aTargetMappingContext,
                                                                           targetPublisherProxy ,false);
        // flushWritingArray(true) follows every putEntry, so each operation is passed on at once
        // instead of waiting in the buffered queue's writing array for more entries.
        node.getOutputQueue().putEntry(startRefreshOperation);
        node.getOutputQueue().flushWritingArray(true);

        // This needs the result set from queryData. getColumnPosition is used as the JDBC column
        // index, so it must match the column's 1-based place in the SELECT list, which is built in
        // the same getSourceColumns order.
        for(SourceColumn sourceColumn:aTargetMappingContext.getSourceColumns())
        {
            dataExtractors.add(getDb2zDataExtractor(sourceColumn, tableResultSet.getMetaData(), sourceColumn.getColumnPosition()));
        }
        
        // INSERT REFRESH FOR EACH ROW --------------------
        while (tableResultSet.next() && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            // next() is called before the stop check, so a stop is noticed only after one more row
            // has been fetched; that row produces no operation. Every other fetched row yields
            // exactly one REFRESH_RECORD.
            SurrogateInternalRefreshRecordMessageParser surrogateRefreshMsg=null;

            // Create the operational message
            TargetOperationIf op = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_RECORD,
                                                                surrogateRefreshMsg, aTargetMappingContext,
                                                                targetPublisherProxy,false);
            node.getOutputQueue().putEntry(op);
            node.getOutputQueue().flushWritingArray(true);
        }

        // On an immediate or abort stop the consumer sees a REFRESH_START with no REFRESH_END. For
        // an empty table, START is followed directly by END.
        if(!getStopRequestState().isImmediateOrAbortStopRequested())
        {
            // INSERT END REFRESH -----------------------------------
            TargetOperationIf endRefreshOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_END,
                                                                           null, aTargetMappingContext,
                                                                                        targetPublisherProxy,false);
            node.getOutputQueue().putEntry(endRefreshOperation);
            node.getOutputQueue().flushWritingArray(true);          
        }

    }
    
    private void queryData(String selectString) throws SQLException
    {
    	loadStatement = dbConnection.createStatement();
    	tableResultSet = loadStatement.executeQuery(selectString);
    }
    
    /**
     * Builds the SELECT statement that reads all mapped source columns of the source table.
     * 
     * @return the SELECT statement
     */
    private String buildSelectStatement() {
        // The builder decides how each column appears in the select list from its name, datatype
        // and size in bytes.
        SqlStatementBuilder sqlStatementBuilder = new Db2zSqlStatementBuilder();
        
        StringBuilder selectString = new StringBuilder("SELECT ");
        
        // Build the column selection list
        boolean firstColumn = true;
        for (SourceColumn srcColumnInfo : aTargetMappingContext.getSourceColumns()) {

            // A comma goes before every column except the first. Columns A, B and C give "SELECT
            // a, b, c FROM ...", where a, b and c are the builder's expressions.
            if (firstColumn) {
                firstColumn = false;
            } else {
                selectString.append(", ");
            }
            
            int columnSizeInBytes = srcColumnInfo.getSizeInBytes();
            String columnName = srcColumnInfo.getColumnName();
            TsDatatype datatype = srcColumnInfo.getTsDatatype();
            selectString.append(sqlStatementBuilder.buildSelectWhatForColumn(columnName, datatype, columnSizeInBytes));
        }

        // Add the FROM clause
        selectString.append(" FROM ");
        SourceTable tableName = aTargetMappingContext.getSourceTable();
        selectString.append(tableName.getDbTableName().getFullTableNameEscaped());

        // Added only for the UDB product with currently committed semantics on, so the read waits
        // for the outcome of in-flight changes instead of returning the currently committed data.
        if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isCurrentlyCommittedOn())
        	selectString.append(" WAIT FOR OUTCOME");
        
        // The full statement text is traced only when tracing is on.
        if(Trace.isOn())
            Trace.traceAlways(selectString.toString());
        
        return selectString.toString();

    }
    
    private void connectToDatabase() throws SQLException, EnvironmentUserException
    {
        String driverClassName = "com.ibm.db2.jcc.DB2Driver";
        String url = "jdbc:db2://"+dbHostName+":"+dbPort+"/"+dbName;
        
        try
        {
            // The driver class is loaded by name before DriverManager is asked for a connection.
            // If it is missing from the classpath, the ClassNotFoundException becomes an
            // EnvironmentUserException below.
            Class.forName(driverClassName);
            dbConnection = DriverManager.getConnection(url,dbUser,dbPassword);
            // Auto-commit is off so the read stays in one unit of work, which ends with the commit
            // in closeResources.
            dbConnection.setAutoCommit(false);
        }
        catch(SQLException e)
        {
            // The SQL error is traced here and rethrown so that execute can log it and request the
            // stop.
            Trace.traceAlways(e);
            throw e;
        }
        catch (ClassNotFoundException e)
        {
             throw new EnvironmentUserException(e);
        }
    }

    /**
     * Closes the result set and statement, ends the unit of work and closes the connection.
     */
    private void closeResources()
    {
        // Order matters: result set, then statement, then commit, then close. This runs even when
        // connecting or querying failed, so some of these fields may still be null.
        DbUtils.closeResultSet(tableResultSet);
        DbUtils.closeStatement(loadStatement);
        DbUtils.commitConnection(dbConnection);
        DbUtils.closeConnection(dbConnection);
    }
    
    /**
     * Builds the data extractor for a source column from the JDBC metadata of the result set.
     * 
     * @param SrcColumn the source column
     * @param rsmd the result set metadata
     * @param columnId the position of the column in the result set
     * @return the data extractor for the column
     */
    private DataExtractor getDb2zDataExtractor(SourceColumn SrcColumn, ResultSetMetaData rsmd,int columnId) throws SQLException {
        DataExtractor retVal = null;
        // Type, type name and precision are read at the given 1-based index and mapped to a
        // TsDatatype, whose id selects the extractor class below.
        int jdbcDatatype = rsmd.getColumnType(columnId);
        String jdbcDatatypeName = rsmd.getColumnTypeName(columnId);
        int jdbcColumnLength = rsmd.getPrecision(columnId);

        // Map the JDBC column information onto a TsDatatype
        TsDatatype tsDataType = db2zDataTypes.getDatatypeForJdbcInfo(jdbcDatatype, jdbcDatatypeName, jdbcColumnLength);

        // Build a DataExtractor
        switch (tsDataType.getId())
        {
            case 2:
                retVal = new BinaryDataExtractor();
                break;
                
            case 3:
            case 5:
                retVal = new LargeBinaryDataExtractor();
                break;

            case 4:
            case 12:
                // Character extractors use the encoding of the target column mapped to this source
                // column's ID. Byte-based extraction is chosen when the datatype supports setting
                // and getting bytes, and char-based extraction otherwise.
                String encoding = aTargetMappingContext.getTargetColumnEncoding(SrcColumn.getColumnID());
                if (tsDataType.supportsSetGetBytes()) {
                    retVal = new StringDataBytesExtractor(encoding);
                } else {
                    retVal = new StringDataCharsExtractor(encoding);
                }
                break;

            case 6:
                retVal = new DateDataExtractor();
                break;

            case 7:
                retVal = new TimestampDataExtractor();
                break;

            case 8:
                // Chosen by the source byte size: 4 gives FloatDataExtractor, and any other size
                // gives DoubleDataExtractor.
                if (SrcColumn.getSizeInBytes() == 4)
                {
                    retVal = new FloatDataExtractor();
                }
                else
                {
                    retVal = new DoubleDataExtractor();
                }
                break;

            case 9:
                // Sizes 1, 2, 4 and 8 give the byte, short, int and long extractors. Any other
                // size throws AssertionError, which execute does not catch.
                if (SrcColumn.getSizeInBytes() == 1)
                {
                    retVal = new ByteDataExtractor();
                }
                else if (SrcColumn.getSizeInBytes() == 2)
                {
                    retVal = new ShortDataExtractor();
                }
                else if (SrcColumn.getSizeInBytes() == 4)
                {
                    retVal = new IntDataExtractor();
                }
                else if (SrcColumn.getSizeInBytes() == 8)
                {
                    retVal = new LongDataExtractor();
                }
                else
                {
                    // Unsupported integer size
                    throw new java.lang.AssertionError();
                }
                break;

            case 10:
                // Decimal values are extracted using the source column's scale.
                retVal = new DecimalDataExtractor(SrcColumn.getScale());
                break;

            case 11:
                retVal = new TimeDataExtractor();
                break;

            case 22:
                retVal = new TextNumericDataExtractor();
                break;

            default:
                // Any datatype id without a case throws AssertionError naming the column's network
                // data type. As an Error it passes through execute's SQLException and
                // EnvironmentUserException handlers.
                throw new java.lang.AssertionError("Unimplemented type: " +
                                                       SrcColumn.getNetworkDataType());
        }

        return retVal;
    }
    
    @Override
    public PipelineNode< ? , ? > getPipelineNode()
    {
        return node;
    }

    private void stopOnError()
    {
        // Requests an abort stop for the whole pipeline, not just this job, marked as a
        // non-recoverable error.
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
    }
    
    /**
     * Log the replication end BAD event w/ reason.
     * @param e exception
     */
    private void logEvent(Throwable e)
    {
        // The subscription name is the event's message parameter, and both the exception's
        // localizable message and the exception itself are attached.
        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()},
                TSUtils.getLocalizableExceptionMessage(e), node.getSubscriptionName(), e, this.getClass());
    }
}
