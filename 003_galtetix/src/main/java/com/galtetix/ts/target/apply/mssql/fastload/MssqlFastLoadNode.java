/*
 * Carries out bulk loads into a SQL Server target for one pipeline index. The node takes fast-load
 * operations from a one-slot input queue bound to its predecessor and runs them on a single job,
 * through one connection opened by execute. A START operation sets the table information used by
 * later loads, each submitted file becomes a BULK INSERT committed on its own, and STOP ends the
 * loop. Failures while connecting or loading are logged as events and request an abort stop of the
 * whole pipeline; the statement and connection are closed on every exit.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.mssql.MssqlBcpApply;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MssqlFastLoadNode extends AbstractPipelineNode<FastLoadOperation, Object> {

    private int pipelineIndex;

    /**
     * Set only by a START operation and read by every later file load for the table name, the
     * identity flag and the applied-row counter, so a START must arrive before the first file.
     */
    private MssqlBcpApply.FastLoadInfo fastLoadInfo;

    /**
     * Looked up once from the subscription name at construction; its name prefixes the table in
     * each BULK INSERT.
     */
    private final CustomerDatabaseParams customerDatabaseParams;

    /**
     * Capacity of the input queue, so at most one operation waits for this node at a time.
     */
    private static final int QUEUE_SIZE = 1;

    public MssqlFastLoadNode(PipelineComponent<FastLoadOperation, Object> component, int pipelineIndex) {
        super(component, component.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
        this.customerDatabaseParams = MetadataManager.getMetadataManager().getTargetCustomerDatabaseParamsForSub(
                component.getSubscriptionName());
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue() {
        // No output queue, as nothing follows this node in the pipeline.
        return null;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {

        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new MssqlFastLoadJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    public void execute() {

        Connection aConnection = null;
        Statement stmt = null;

        try {

            try {
                // Autocommit is turned off so each file's load is committed explicitly right after
                // its statement runs.
                aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
                        "BcpApply");
                aConnection.setAutoCommit(false);
                stmt = aConnection.createStatement();
            } catch (EnvironmentUserException e) {
                // Both failure kinds are rewrapped as EnvironmentUserException carrying the BCP
                // error text, so the outer catch logs them as a replication end and requests an
                // abort stop.
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.MssqlBcpApply_ErrorInBCP, e.getLocalizableMessage()), e);
            } catch (SQLException e) {
                throw new EnvironmentUserException(new LocalizableString(
                        ResourceKey.MssqlBcpApply_ErrorInBCP, TSUtils.getLocalizableExceptionMessage(e)), e);
            }

            /* main loop: get operations from the queue, execute and repeat */

            while (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                // The stop state is checked before each operation is taken, so an immediate or
                // abort stop ends the loop between operations, not during a load.
                FastLoadOperation fastLoadOperation = getInputQueue().getEntry();

                // START only records the load information and STOP returns at once; the connection
                // is still closed by the finally block.
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START) {
                    fastLoadInfo = (MssqlBcpApply.FastLoadInfo) fastLoadOperation;
                    continue;
                } else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP) {
                    return;
                }

                // Every operation other than START or STOP is taken to be a submitted file, and
                // the cast fails otherwise.
                MssqlBcpApply.SubmittedFileInfo fileInfo = (MssqlBcpApply.SubmittedFileInfo) fastLoadOperation;

                /* bulk insert into the database */

                String bulkInsertSql = "BULK INSERT " + customerDatabaseParams.getName() + "."
                        + fastLoadInfo.tableFullName.getFullTableNameEscaped() + " FROM '" + fileInfo.getFileName()
                        + "' WITH (CODEPAGE='RAW', DATAFILETYPE='native', ";

                // KEEPIDENTITY is added unless omitting identity was requested.
                if (!fastLoadInfo.omitIdentityInInsertRequested) {
                    bulkInsertSql += "KEEPIDENTITY, ";
                }

                String formatFileName = fileInfo.getFormatFileName();
                // FORMATFILE is added only when the submitted file has a format file name; without
                // it the load relies on the native file type alone.
                if (null != formatFileName) {
                    bulkInsertSql += " FORMATFILE = '" + formatFileName + "', ";
                }

                // With identity kept and a format file, the statement ends ...'f.dat' WITH
                // (CODEPAGE='RAW', DATAFILETYPE='native', KEEPIDENTITY,  FORMATFILE = 'f.fmt',
                // KEEPNULLS, MAXERRORS=0, TABLOCK); the doubled spaces are harmless.
                bulkInsertSql += " KEEPNULLS, MAXERRORS=0, TABLOCK)";

                try {

                    stmt.execute(bulkInsertSql);
                    // Committing per file makes each file its own transaction, so files loaded
                    // before a failure stay committed.
                    aConnection.commit();

                } catch (SQLException e) {
                    throw new NativeApplyException(new LocalizableString(
                            ResourceKey.MssqlBcpApply_ErrorInBCPLoad,
                            new Object[] {fileInfo.getFileName()}, 
                            TSUtils.getLocalizableExceptionMessage(e)), e);
                }

                /* successful load - accumulate counters */

                fastLoadInfo.aApplyNumber += fileInfo.getNumRows();

                // Runs only after a successful commit and only when the property asks for it; the
                // boolean returned by delete is not checked.
                if (TsProperties.getDelFastLoadFile()) {
                    File delFile = new File(fileInfo.getFileName());
                    delFile.delete();
                }
            }
        } catch (EnvironmentUserException e) {
            // Connection setup failures end here: the replication-end event carries the error
            // message, then an abort stop is requested for a non-recoverable error.
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, 
                    new String[] {getSubscriptionName()}, e.getLocalizableMessage(),
                    getSubscriptionName(), this.getClass());
            getStopRequestState().getPipelineStopRequestState()
                .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        } catch (NativeApplyException e) {
            // Load failures are traced, logged as a BCP error naming the table, then as a
            // replication end, followed by the same abort stop request.
            Trace.traceAlways(e);
            EventLogger.logTargetEvent(EventType.E_MSSQL_BCP_ERROR,
                    new Object[] {fastLoadInfo.tableFullName.getFullTableName()}, e.getLocalizableMessage(), 
                    getSubscriptionName(), e, this.getClass());
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                    new String[] {getSubscriptionName()}, null, getSubscriptionName(), this.getClass());
            getStopRequestState().getPipelineStopRequestState()
                .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        } finally {
            // Runs on every exit, including a STOP return and an exception, so the statement is
            // closed before its connection.
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(aConnection);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor) throws BindingNotSupportedException {

        // The queue is created before the predecessor is told to bind its output, and it uses the
        // predecessor's stop request state and a name built from the controller id.
        inputQueue = new Queue<FastLoadOperation>(QUEUE_SIZE, "TargetFastLoadQueue:" + getController().getId(),
                predecessor.getStopRequestState(), DebugCategories.APPLY);

        predecessor.bindOutputQueue(this);
    }

}
