/*
 * Loads delimited files into a Db2 table through the native load API as the single job of a
 * pipeline node. Operations arrive on a one-entry input queue: START stores the table and load
 * settings, each file group is loaded with those settings, and STOP ends the loop. A native
 * connection opened at the start of execute is closed in finally. Row counts returned in loadInfo
 * decide success, add to the committed-row total, and control whether the load message file is
 * deleted or kept under a timestamped name. A failed load logs events and requests an abort stop
 * of the pipeline. The node produces no output.
 */
package com.galtetix.ts.target.apply.udb.fastload;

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
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Db2LuwFastLoadNode extends AbstractPipelineNode<FastLoadOperation, Object> {
    /**
     * Replaced by each START entry, and every later file group is loaded with these settings until
     * the next START. It is also read when logging an error, where it can still be null.
     */
    private Db2FastLoadInfo fastLoadInfo;
    /**
     * Filled by DB2NativeAPI.load on each call. execute reads slots 1 to 4 as rows skipped,
     * loaded, rejected and deleted. The array is reused, so each load overwrites the previous
     * values.
     */
    private long[] loadInfo = new long[6];
    /**
     * Resolved once when the node is built, and used to open the native connection.
     */
    private final CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

    /**
     * Capacity of the input queue built in bindInputQueue.
     */
    private static final int QUEUE_SIZE = 1;

    public Db2LuwFastLoadNode(PipelineComponent<FastLoadOperation, Object> component, int pipelineIndex) {
        // The node name is the component name, a colon and the pipeline index; for example, index
        // 0 gives "name:0".
        super(component, component.getComponentName() + ":" + pipelineIndex);
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        List<PipelineJob> jobs = new ArrayList<>();
        // Each node has one Db2LuwFastLoadJob.
        jobs.add(new Db2LuwFastLoadJob(this));
        return jobs;
    }

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue() {
        // Returns null because loads produce no entries for a downstream node.
        return null;
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    /**
     * Loops until an immediate or abort stop is requested or a STOP entry arrives. A
     * NativeApplyException ends the loop, logs the load-error and replication-ends events, and
     * requests an abort stop. The native connection is disconnected in finally, and any disconnect
     * error is only traced.
     */
    public void execute() {
        ByteBuffer cliConnectionHandles = null;
        BuffersContainerForLoadApi buffersContainer = null;
        try {
            try {
                // Connects on the partition number from getCurrentDbPartitionNum. An SQLException
                // is rethrown as NativeApplyException so that it reaches the abort handling below.
                final int currentPartition = TsUdbEnvironment.getCurrentDbPartitionNum();
                cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, currentPartition);
            } catch (SQLException e) {
                Trace.traceAlways(e);
                throw new NativeApplyException(e);
            }
            // One suffix is taken per execute call from a shared counter, so each run gets its own
            // message-file names; for example, a counter value of 7 gives "_7".
            String messageFileNameSuffix = "_" + DB2NativeAPI.msgFileNameUniqueNumber.getAndIncrement();
            String messageFileWithErrorName = null;
            while (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                FastLoadOperation fastLoadOperation = getInputQueue().getEntry();
                if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START) {
                    fastLoadInfo = (Db2FastLoadInfo) fastLoadOperation;
                    // Dropping the buffers forces them to be rebuilt from the new settings when
                    // the next file arrives.
                    buffersContainer = null;
                } else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP) {
                    break;
                } else {
                    // Any operation type other than START or STOP is cast to a load file group.
                    UDBFastloadApply.LoadFilesGroup fileGroup = (UDBFastloadApply.LoadFilesGroup) fastLoadOperation;
                    String delFileName = fileGroup.getDelFile();
                    // Encoded with the platform default charset, and the name buffer is sized in
                    // these bytes.
                    byte[] fileNameBytes = delFileName.getBytes();
                    // Buffers are sized from the encoded file name and filled from the START
                    // settings. Later files reuse them until the next START or a name that does
                    // not fit.
                    if (buffersContainer == null
                            || buffersContainer.getFileNameBuffer().capacity() < fileNameBytes.length + 1) {
                        // For example, a first name of 20 bytes builds a buffer requested at 21
                        // bytes. A later name of 25 bytes needs 26 and forces a rebuild, while a
                        // 15-byte name reuses the existing buffer.
                        final String fileTypeMod = fastLoadInfo.generateFileTypeModifiers();
                        Trace.traceAlways("fileTypeMod:" + fileTypeMod);
                        Trace.traceAlways(fastLoadInfo.insertStringForLoad);
                        buffersContainer = DB2NativeAPI.createBuffersContainerForLoadApi(fileNameBytes.length + 1,
                                fastLoadInfo.targetTableFullName.getFullTableNameEscaped(),
                                fastLoadInfo.insertStringForLoad,
                                fastLoadInfo.fastloadBackupPath,
                                fastLoadInfo.fastloadDataFilesPath,
                                fileTypeMod,
                                messageFileNameSuffix);
                    }
                    ByteBuffer fileNameBuffer = buffersContainer.getFileNameBuffer();
                    // rewind sets the position back to 0 so every name is written from the start.
                    // The zero byte written after the name ends it, so leftover bytes from a
                    // longer earlier name lie beyond the terminator.
                    fileNameBuffer.rewind();
                    fileNameBuffer.put(fileNameBytes);
                    fileNameBuffer.put((byte) 0);

                    boolean loadFailed = false;
                    try {
                        // Log retain and LOB presence come from the START settings, and backup
                        // comes from the properties. The last argument is always true.
                        DB2NativeAPI.load(fastLoadInfo.isLogRetain,
                                TsProperties.getBackupFastLoad(),
                                fastLoadInfo.hasLobs,
                                buffersContainer,
                                loadInfo,
                                true);

                        final long oRowsSkipped = loadInfo[1];
                        final long oRowsLoaded = loadInfo[2];
                        final long oRowsRejected = loadInfo[3];
                        final long oRowsDeleted = loadInfo[4];
                        // The committed count grows by rows loaded minus rows deleted; for
                        // example, 100 loaded and 2 deleted adds 98. It is updated before the
                        // failure check, so a failing load still adds its rows.
                        fastLoadInfo.aCommittedRows += oRowsLoaded - oRowsDeleted;
                        // A load fails if it loaded nothing or skipped or rejected any row; for
                        // example, 100 loaded with 1 rejected fails. Deleted rows on their own
                        // only trace a warning below.
                        loadFailed = oRowsLoaded == 0 || oRowsSkipped != 0 || oRowsRejected != 0;
                        if (loadFailed) {
                            String fileName = DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);
                            // The timestamped name that finally renames the message file to; the
                            // error message shows it under the instance log directory.
                            messageFileWithErrorName = fileName + "_" + System.currentTimeMillis();
                            throw new NativeApplyException(new LocalizableString(
                                    ResourceKey.UDBFastloadApply_FastLoadErrorPattern,
                                    new Object[] { delFileName, TSUtils.getInstanceLogDir().toString() + File.separator + messageFileWithErrorName }));
                        }
                        if (oRowsDeleted != 0) {
                            Trace.traceAlways("Warning! Rows have been deleted during db2load.  This may or may not be an issue.");
                        }
                    } catch (SQLException e) {
                        loadFailed = true;
                        String fileName = DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);
                        messageFileWithErrorName = fileName + "_" + System.currentTimeMillis();
                        Trace.traceAlways(e);
                        throw new NativeApplyException(new LocalizableString(
                                ResourceKey.UDBFastloadApply_FastLoadErrorPattern,
                                new Object[] { delFileName, TSUtils.getInstanceLogDir().toString() + File.separator + messageFileWithErrorName },
                                TSUtils.getLocalizableExceptionMessage(e)), e);
                    } finally {
                        // On failure, an existing message file is renamed so that it is kept, and
                        // the suffix is cleared. If no message file exists, the suffix is kept. On
                        // success, the message files with this suffix are deleted.
                        if (loadFailed) {
                            String fileName = DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);
                            File messageFile = new File(fileName);
                            if (messageFile.exists()) {
                                new FileAction(messageFile).renameTo(new File(messageFileWithErrorName));
                                messageFileNameSuffix = null;
                            }
                        } else if (messageFileNameSuffix != null) {
                            DB2NativeAPI.deleteLoadMessageFilesWithSuffix(messageFileNameSuffix);
                        }
                    }
                    // Reached only after a successful load, because a failed load throws before
                    // this point and leaves its files in place.
                    if (TsProperties.getDelFastLoadFile()) {
                        fileGroup.deleteAllFiles();
                    }
                }
            }
        } catch (NativeApplyException e) {
            Trace.traceAlways(e);
            // fastLoadInfo is null if the error came before any START, in which case the literal
            // string "null" is logged as the table name.
            EventLogger.logTargetEvent(EventType.E_DB2_LUW_FAST_LOAD_ERROR,
                    new Object[] { fastLoadInfo == null || fastLoadInfo.targetTableFullName == null ? "null" : fastLoadInfo.targetTableFullName.getFullTableName() },
                    e.getLocalizableMessage(),
                    getSubscriptionName(),
                    e,
                    getClass());
            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String [] {getSubscriptionName()}, null, getSubscriptionName(), getClass());
            // Aborts the whole pipeline with a non-recoverable reason instead of stopping only
            // this node.
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        } finally {
            try {
                // Disconnects only if the connect call returned handles.
                if (cliConnectionHandles != null) {
                    DB2NativeAPI.disconnect(cliConnectionHandles);
                }
            } catch (SQLException e) {
                Trace.traceAlways(e);
            }
        }
    }

    @Override
    public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor) throws BindingNotSupportedException {
        // The queue takes the predecessor's stop state and is named after the controller id. It is
        // created before predecessor.bindOutputQueue(this) is called.
        inputQueue = new Queue<>(QUEUE_SIZE, "TargetFastLoadQueue: " + getController().getId(), predecessor.getStopRequestState(), DebugCategories.APPLY);
        predecessor.bindOutputQueue(this);
    }
}
