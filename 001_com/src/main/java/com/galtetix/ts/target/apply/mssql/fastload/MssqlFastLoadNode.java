/*
 * Pipeline end node that takes fast-load operations from its input queue and loads each submitted
 * data file into the target database. execute opens one connection with auto-commit off, asks the
 * factory for a provider, then loops until an immediate or abort stop. A START operation stores
 * the table details used by later files. Each file operation is bulk loaded and committed, and
 * STOP ends the loop. Failures are logged as target events and turned into an abort stop of the
 * pipeline, and the connection is closed on every exit from execute.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.FileAction;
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
import java.util.ArrayList;
import java.util.List;

public class MssqlFastLoadNode extends
        AbstractPipelineNode<FastLoadOperation, Object>
{
    /**
     * Capacity of the input queue built in bindInputQueue.
     */
    private static final int QUEUE_SIZE = 1;
    private int pipelineIndex;
    /**
     * Set by each START operation and read by every following file operation, so a file operation
     * must come after a START; its apply count grows by each loaded file's row count.
     */
    private MssqlBcpApply.FastLoadInfo fastLoadInfo;
    /**
     * Looked up once for this component's subscription and used both to open the connection and by
     * the provider factory.
     */
    private final CustomerDatabaseParams customerDatabaseParams;

    public MssqlFastLoadNode(
            PipelineComponent<FastLoadOperation, Object> component,
            int pipelineIndex)
    {
        super(component, component.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
        this.customerDatabaseParams = MetadataManager.getMetadataManager()
                .getTargetCustomerDatabaseParamsForSub(
                        component.getSubscriptionName());
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue()
    {
        // No output queue is created; loaded operations are not passed on.
        return null;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs()
            throws SQLException, CdcException
    {
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new MssqlFastLoadJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.APPLY;
    }

    public void execute()
    {
        Connection connection = null;

        try
        {
            try
            {
                connection = TsEnvironment.getEnvironment()
                        .openCustomerDatabaseConnection(customerDatabaseParams,
                                "BcpApply " + this.pipelineIndex);
                // With auto-commit off, each file load becomes durable only through the commit
                // call after bulkLoad returns.
                connection.setAutoCommit(false);
            }
            catch (EnvironmentUserException exception)
            {
                // Both kinds of open failure are rewrapped with the ErrorInBCP key and land in the
                // outer EnvironmentUserException handler.
                throw new EnvironmentUserException(
                        new LocalizableString(
                                ResourceKey.MssqlBcpApply_ErrorInBCP,
                                exception.getLocalizableMessage()),
                        exception);
            }
            catch (SQLException exception)
            {
                throw new EnvironmentUserException(
                        new LocalizableString(
                                ResourceKey.MssqlBcpApply_ErrorInBCP,
                                TSUtils.getLocalizableExceptionMessage(
                                        exception)),
                        exception);
            }

            String path = TsProperties.getFastLoadPath();
            FastLoadProviderFactory fastLoadFactory = new FastLoadProviderFactory();
            List<LocalizableString> warnings = new ArrayList<>();

            // The provider is chosen once per execute call and reused for every file.
            FastLoadProvidable fastLoadProvider = fastLoadFactory
                    .createFastLoadProvider(connection, customerDatabaseParams,
                            path, warnings);

            // The stop state is checked only between operations, so an operation already taken
            // from the queue is finished first.
            while (!getStopRequestState().isImmediateOrAbortStopRequested())
            {
                FastLoadOperation fastLoadOperation = getInputQueue()
                        .getEntry();

                if (fastLoadOperation
                        .getFastLoadOperationType() == FastLoadOperationType.START)
                {
                    this.fastLoadInfo = (MssqlBcpApply.FastLoadInfo) fastLoadOperation;
                    continue;
                }
                else if (fastLoadOperation
                        .getFastLoadOperationType() == FastLoadOperationType.STOP)
                {
                    return;
                }
                else
                {
                    // Received a SubmittedFileInfo that need to be BCP'ed to DB
                    MssqlBcpApply.SubmittedFileInfo fileInfo = (MssqlBcpApply.SubmittedFileInfo) fastLoadOperation;
                    try
                    {
                        // Identity values are kept unless the latest START asked to omit identity
                        // columns in inserts.
                        fastLoadProvider.bulkLoad(connection,
                                this.fastLoadInfo.tableFullName,
                                fileInfo.getFileName(),
                                !this.fastLoadInfo.omitIdentityInInsertRequested,
                                fileInfo.getFormatFileName());
                        // A SQLException from the load or the commit becomes a
                        // NativeApplyException naming the file. A bcp process that exits non-zero
                        // without error text instead raises EnvironmentUserException, which goes
                        // to the first outer handler.
                        connection.commit();
                    }
                    catch (SQLException e)
                    {
                        throw new NativeApplyException(
                                new LocalizableString(
                                        ResourceKey.MssqlBcpApply_ErrorInBCPLoad,
                                        new Object[] { fileInfo.getFileName() },
                                        TSUtils.getLocalizableExceptionMessage(
                                                e)),
                                e);
                    }

                    // The row count and file deletion happen only after a successful commit, so a
                    // failed load leaves its file on disk and the count unchanged.
                    this.fastLoadInfo.aApplyNumber += fileInfo.getNumRows();

                    if (TsProperties.getDelFastLoadFile())
                    {
                        // Clean up file after load.
                        File delFile = new File(fileInfo.getFileName());
                        FileAction action = new FileAction(delFile);
                        action.delete();
                    }
                }

            }
        }
        catch (EnvironmentUserException exception)
        {
            // Neither handler rethrows; each logs the failure and requests an abort stop with a
            // non-recoverable reason, which ends processing for the pipeline.
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                    new String[] { getSubscriptionName() },
                    exception.getLocalizableMessage(), getSubscriptionName(),
                    getClass());
            getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch (NativeApplyException e)
        {
            Trace.traceAlways(e);
            // Reports the bcp error against the table name taken from the most recent START.
            EventLogger.logTargetEvent(EventType.E_MSSQL_BCP_ERROR, new Object[] { fastLoadInfo.tableFullName.getFullTableName()
                    },
                    e.getLocalizableMessage(), getSubscriptionName(), e,
                    getClass());
            // A second event marks the end of replication, with no message of its own.
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                    new String[] { getSubscriptionName() }, null,
                    getSubscriptionName(), getClass());
            getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        finally
        {
            // Runs on every exit from execute, including the return taken on STOP.
            DbUtils.closeConnection(connection);
        }
    }

    @Override
    public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor)
            throws BindingNotSupportedException
    {
        // The queue is named after the controller id and uses the predecessor's stop-request
        // state; the predecessor is then told to bind its output to this node.
        inputQueue = new Queue<FastLoadOperation>(QUEUE_SIZE,
                "TargetFastLoadQueue:"
                        + this.getController().getId(),
                predecessor.getStopRequestState(), DebugCategories.APPLY);
        predecessor.bindOutputQueue(this);

    }
}
