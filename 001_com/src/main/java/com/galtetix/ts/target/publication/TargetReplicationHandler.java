/*
 * Base for target-side replication handlers: each subclass starts its own pipeline and shares this
 * class's TargetPublisherProxy, which gives access to the subscription controller, mapping
 * contexts and session. Operations reach the pipeline by being put on the head output queue of the
 * subscription controller. terminate puts a blocking TERMINATE signal there unless the pipeline
 * has already stopped. Static helpers decide whether the optimizer thread is used and count
 * fragmented LOB columns in a row message. The binary table-ID trace is written by traceTableId
 * and turned back into text by TableIdTraceDecoder, so both must read and write the same fields in
 * the same order.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.CompressedEngineCapabilities;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.util.trace.BinaryTraceData;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.trace.Utf8Converter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * All Target ReplicationHandlers should inherit from this abstract class
 *
 */

public abstract class TargetReplicationHandler implements SubscriberConstsIF {

    public enum RefreshType {STANDARD, FIXUP, FIXUP_AND_LOG,LOG_ONLY, TARGET_DRIVEN_INTERNAL}

    protected TargetMappingContext mappingContext;
    protected TargetPublisherProxy targetPublisherProxy;
    /**
     * Read once, when the class loads, and shared by all handlers; bypassTarget, by contrast, is
     * read for each instance when it is built.
     */
    protected static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
    protected boolean bypassTarget  = TsProperties.isBypassTarget();

    protected TargetReplicationHandler(TargetPublisherProxy targetPublisherProxy){
        this.targetPublisherProxy = targetPublisherProxy;
    }

    abstract public void startPipeline() throws TargetReplicationException, CriticalTargetReplicationException;

    public void terminate() {
        // Sends the signal only while the pipeline is running; the put flushes and waits, so the
        // caller blocks until the signal has been taken.
        if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()) {
            TargetOperationIf operation = TargetOperationFactory.createSignalOperation(OperationType.TERMINATE, null, false, targetPublisherProxy, true);
            targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation, true, true);  //blocking
        }
    }

    protected void putEntryInOutputQueue(TargetOperationIf operation, boolean flush, boolean waitForFlush){
        targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation, flush, waitForFlush);
    }

    // Parallel mode is allowed only for the row-level actions 'Y', 'A' and 'N' at index 3,
    // and only when no derived expression uses a database connection.
    protected boolean allowParallelPipeline(TargetMappingContext mappingContext){
        // The row-level action is checked first; the derived-expression scan runs only when the
        // action is one of the allowed ones.
        boolean allowParallel = true;
        if (mappingContext.getRowLevelActionArr()[3] != 'Y' &&
            mappingContext.getRowLevelActionArr()[3] != 'A' &&
            mappingContext.getRowLevelActionArr()[3] != 'N'){
            allowParallel = false;
        }else if (mappingContext.containsDerivedExpressionWithDatabaseConnection()){
            allowParallel = false;
        }
        return allowParallel;
    }

    protected boolean isUsingOptimizer(){
        return isUsingOptimizer(this.targetPublisherProxy);
    }

    public static boolean isUsingOptimizer(TargetPublisherProxy inTargetPublisherProxy) {
        // Any one of three conditions is enough: the global optimizer-thread property, the product
        // check with more than one parallel apply thread for this subscription, or an advanced
        // user exit that asks for the optimizer.
        return TsProperties.getTargetUseOptimizerThread()  ||
                isNetezzaParallelApply(inTargetPublisherProxy.getSubscriptionName()) ||
                isFastApplyUserExitExistingAndRequiresOptimizer(inTargetPublisherProxy.getAdvancedSubscriptionUserExit());
    }

    private static boolean isFastApplyUserExitExistingAndRequiresOptimizer(AdvancedSubscriptionUserExitIF advancedSubscriptionUserExitIF) {
        // A null user exit counts as not needing the optimizer.
        return (advancedSubscriptionUserExitIF != null && advancedSubscriptionUserExitIF.useOptimizer());
    }

    private static boolean isNetezzaParallelApply(String subName){
        return TransformationServerProduct.isNetezza() && TsProperties.getNumberOfParallelApplyThreads(subName) > 1;
    }

    public String getSubscriptionName() {
        return targetPublisherProxy.getSubscriptionName();
    }

    public boolean isBypassTarget() {
        return bypassTarget;
    }

    protected final void traceTableId(final int networkTableId) {
        // Every value is gathered up front, and only when tracing is on, so tracing costs nothing
        // otherwise and the writer below uses final snapshots.
        if(Trace.isOn()) {
            final TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(networkTableId);
            final SourceTable sourceTable = mappingContext.getSourceTable();
            final int mdTableId = sourceTable.getTableId();
            final int flags = mappingContext.getSourceTable().getFlags();
            final byte[] sourceCapabilities = targetPublisherProxy.getReplicationSession().getReplicationProperties().getRemoteCapabilities();
            final String dataEncoding = targetPublisherProxy.getReplicationSession().getDataEncodingScheme().getEncodingName();
            final Workload workload = mappingContext.getWorkload();
            final short[] columnsSentAsUtf8 = mappingContext.getColumnsSentAsUtf8();
            final byte[] utcOffset = targetPublisherProxy.getUtcOffsetFromReportUtcOffsetMessage();
            Trace.traceBinary(new BinaryTraceData() {

                @Override protected byte[] getUtf8DecoderClassName() {
                    return TableIdTraceDecoder.DECODER_CLASS_NAME;
                }

                @Override protected void write(OutputStream os) throws IOException {
                    writeInt(os, networkTableId);
                    writeInt(os, mdTableId);
                    writeInt(os, flags);
                    writeByteArray(os, sourceCapabilities);
                    writeString(os, dataEncoding);
                    // Workload is written as one byte, -1 when absent. Null arrays below are
                    // written as empty arrays so that the decoder can always read every field.
                    os.write(workload == null ? -1 : workload.toByteValue());
                    if (columnsSentAsUtf8 != null) {
                        writeShortArray(os, columnsSentAsUtf8);
                    } else {
                        writeShortArray(os, new short[0]);
                    }
                    if (utcOffset != null) {
                        writeByteArray(os, utcOffset);
                    } else {
                        writeByteArray(os, new byte[0]);
                    }
                }

            });
        }
    }

    public static class TableIdTraceDecoder extends BinaryTraceDecoder {
        /**
         * Name written into each trace record so that the trace reader can find this decoder.
         */
        final static byte[] DECODER_CLASS_NAME = Utf8Converter.getUtf8Bytes(TableIdTraceDecoder.class.getName());
        @Override
        public String decode(byte[] bytes, int start, int length) {
            // Reads the fields in exactly the order write produced them; changing one side without
            // the other garbles every later field.
            Offset offset = new Offset(start);
            int networkTableId = readInt(bytes, offset);
            int mdTableId = readInt(bytes, offset);
            int flags = readInt(bytes, offset);
            final byte[] sourceCapabilities = readByteArray(bytes, offset);
            String dataEncoding = readString(bytes, offset);
            byte workload = readByte(bytes, offset);
            short[] columnsSentAsUtf8 = readShortArray(bytes, offset);
            byte[] utcOffset = readByteArray(bytes, offset);

            StringBuilder sb = new StringBuilder();
            sb.append("Table ID=")
                .append(networkTableId)
                .append(" received from the source is " + "mapped to ")
                .append(mdTableId)
                .append("; flags=")
                .append(flags)
                .append("; data channel encoding=")
                .append(dataEncoding)
                .append("; workload=")
                .append(workload)
                .append("; UTF8 columns=[");
            // Each column ID is followed by a comma, so the list ends with a comma before the
            // closing bracket, e.g. "[3,7,]".
            for (short columnId : columnsSentAsUtf8) {
                sb.append(columnId)
                    .append(",");
            }
            sb.append("]; remote capabilities=[");
            // The raw capability bytes are decompressed into name/value pairs; the order of the
            // pairs follows HashMap iteration.
            HashMap<EngineCapability, String> caps = new CompressedEngineCapabilities(true).decompress(sourceCapabilities);
            for (Map.Entry<EngineCapability, String> entry : caps.entrySet()) {
                sb.append(entry.getKey()
                        .getName())
                    .append("=")
                    .append(entry.getValue())
                    .append(",");
            }
            sb.append("]; utcOffset=");
            // An empty array stands for a utcOffset that was null when written.
            if (utcOffset.length == 0) {
                sb.append("null");
            } else {
                sb.append(EngineMessageUtils.getValueAsInteger(utcOffset, 0, utcOffset.length));
            }
            return sb.toString();
        }
    }

    /**
     * Returns 0 and leaves the operation unchanged when the message carries no column flags.
     * Otherwise operation must be a TargetDataManipulationOperation, because the count is also
     * stored on it.
     */
    public static int countFragmentedLobColumns(RowDataOperationMessageParser baseMessage, TargetOperationIf operation) {
        int BEFORE_OR_AFTER_IMAGE_FRAGMENTED_FLAG = 10;

        if(baseMessage.isColumnFlagsAvailable()) {
            int numFragmentedLobColumns = 0;
            byte[] columnFlags = baseMessage.getColumnFlags();
            for (byte columnFlag : columnFlags) {
                // A column counts when its flag byte shares any set bit with the mask; for
                // example, flags {2, 0, 8} give 2 & 10 = 2 and 8 & 10 = 8, so the count is 2.
                if ((columnFlag & BEFORE_OR_AFTER_IMAGE_FRAGMENTED_FLAG) != 0) {
                    numFragmentedLobColumns++;
                }
            }
            ((TargetDataManipulationOperation) operation).setNumberOfFragmentedLobs(numFragmentedLobColumns);
            return numFragmentedLobColumns;
        }
        return 0;
    }
}
