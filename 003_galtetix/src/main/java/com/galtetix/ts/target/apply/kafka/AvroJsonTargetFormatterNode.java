/*
 * Turns the row changes that reach a target pipeline into Avro-encoded Kafka messages and passes
 * everything else downstream unchanged. The single job from delegateCreatePipelineJobs runs
 * execute. It reads target operations from the input queue with a timeout and flushes the buffered
 * output queue whenever that read times out. INSERT, UPDATE and DELETE go through
 * formatTargetOperationKafka and then setKafkaImage. These read each column's before or after
 * image into pipeline-owned reusable wrappers, fill the Avro generic records through
 * AvroJsonFormatter, encode them into reused ByteBuffers and enqueue KafkaTargetDMLOperation
 * entries. Per-operation state (databaseEvent, keyChanged and the three buffers) must be reset
 * before each operation is formatted. Static helpers build the key and value schemas and the
 * schema-registry subject names.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.source.replication.Lob;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter.DatabaseEvent;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisedNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.NormalApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Pipeline node that consumes TargetOperationIf entries and produces KafkaOperation entries. As an
 * HTTPSupervisedNode it can be told to close its schema service connection.
 */
public class AvroJsonTargetFormatterNode extends AbstractPipelineNode<TargetOperationIf, KafkaOperation> implements HTTPSupervisedNode {

    // Amount of time to wait for a new operation in the queue before deciding
    // to flush the output queue, as defined in the configuration properties.
    private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties
            .getQueueBlockingCallBeforeFlushingTimeout();

    /**
     * First schema service of the publisher proxy, fixed at construction. registerSchema and
     * shutdownHttpConnection use it.
     */
    private final SchemaRestProxy schemaProxy;

    private AvroJsonFormatter.DatabaseEvent lastOp;

    /**
     * Obtained from the controller and cast to the Kafka publisher proxy. It supplies the schema
     * services in the constructor and registers the topic queues at the start of execute.
     */
    private final KafkaTargetPublisherProxy targetPublisherProxy;

    /**
     * Part of both the node name and the output queue name, so each parallel formatter gets
     * distinct names.
     */
    private int pipelineIndex;

    /**
     * Event of the operation being formatted. It is reset to null per operation and chosen by
     * formatTargetOperationKafka. setKafkaImage then uses it to pick which encoded buffer and
     * which KafkaOperation type to emit.
     */
    private DatabaseEvent databaseEvent = null;

    /**
     * True only for an UPDATE whose key column values differ between the before and after images.
     * It makes setKafkaImage also format the old key values and emit a DELETE ahead of the INSERT.
     */
    boolean keyChanged = false;

    /**
     * Date formatters are created once and handed to formatMessage for every column rather than
     * built per value. SimpleDateFormat keeps mutable state, so these instances must stay confined
     * to the thread running this node.
     */
    private ExtendedDateFormat extendedDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnppp");
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Encoded message for INSERT events and the new row of an UPDATE. It is null until
     * encodeAvroRecord first leaves a buffer in the array slot, then cleared and reused for each
     * operation.
     */
    private ByteBuffer encodedMessage;

    /**
     * Encoded message published for DELETE events; handled the same way as encodedMessage.
     */
    private ByteBuffer encodedDeleteMessage;

    /**
     * Encoded message for the DELETE that precedes an UPDATE whose key changed.
     */
    private ByteBuffer encodedMessageKeyChanged;

    /**
     * Job wrapper that lets the pipeline engine run this node; its name is the subscription name
     * and node name separated by a space.
     */
    public class AvroJsonTargetFormatterPipelineJob extends AbstractPipelineJob {

        public AvroJsonTargetFormatterPipelineJob() {
            super(AvroJsonTargetFormatterNode.this.getSubscriptionName() + " "
                    + AvroJsonTargetFormatterNode.this.getNodeName());
        }

        @Override
        public void execute() {
            // All work happens in the outer node's execute loop; the job adds nothing of its own.
            AvroJsonTargetFormatterNode.this.execute();
        }

        @Override
        public PipelineNode<TargetOperationIf, KafkaOperation> getPipelineNode() {
            return AvroJsonTargetFormatterNode.this;
        }
    }

    /**
     * @return the pipelineIndex
     */
    public int getPipelineIndex() {
        return pipelineIndex;
    }

    /**
     * Fails fast when no schema service exists. The controller must be a
     * TargetSubscriptionController whose publisher proxy is a KafkaTargetPublisherProxy, otherwise
     * the casts throw ClassCastException.
     */
    public AvroJsonTargetFormatterNode(PipelineComponent<?, ?> component, int pipelineIndex) {
        // Node name is the component name plus the index, for example component "Fmt" with index 2
        // gives "Fmt:2".
        super(component, component.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
        lastOp = AvroJsonFormatter.DatabaseEvent.INSERT;
        targetPublisherProxy = (KafkaTargetPublisherProxy) ((TargetSubscriptionController) getController())
                .getTargetPublisherProxy();
        List<SchemaRestProxy> schemaServices = targetPublisherProxy.getSchemaServices();
        SchemaRestProxy aProxy = null;
        // Only the first configured schema service is used; any further ones are ignored here.
        if (schemaServices.size() > 0) {
            aProxy = schemaServices.get(0); // TODO: What should we do if there
                                            // are multiple Schema Services
                                            // defined?
        }

        // Reached when the list is empty or its first entry is null, so the node is never built
        // without a schema proxy.
        if (aProxy == null) {
            throw new NecessityException("Schema service must be configured");
        }

        schemaProxy = aProxy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SOURCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // Exactly one job is created, so execute and the per-operation fields are driven by one
        // job per node.
        PipelineJob job = new AvroJsonTargetFormatterPipelineJob();

        List<PipelineJob> result = new ArrayList<>();
        result.add(job);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected CdcQueue<KafkaOperation> delegateCreateOutputQueue() {
        // The queue name combines the fixed prefix, the pipeline index and the controller id, for
        // example "AvroJsonTargetFormatterQueue:0:" followed by the id.
        TargetPipelineController controller = (TargetPipelineController) this.getController();
        String queueName = "AvroJsonTargetFormatterQueue:";
        // The underlying queue holds lists of operations, sized from the target CDC queue
        // property. It is given the stop request state so blocked waits can be broken on stop.
        Queue<List<KafkaOperation>> unbufferedQueue = new Queue<List<KafkaOperation>>(
                TsProperties.getTargetCdcQueueSize(),
                queueName + this.getPipelineIndex() + ":" + controller.getId(), this.getStopRequestState(),
                DebugCategories.APPLY);
        // The buffered wrapper gathers single putEntry calls into a writing array that
        // flushWritingArray hands to the list queue, which is why execute flushes on timeouts and
        // at the stop marker.
        return new MemoryEstimatableBufferedQueue<KafkaOperation>(unbufferedQueue);
    }

    /**
     * Runs until a STOP or DDL_TEXT operation arrives or an immediate or abort stop is requested.
     * A broken wait ends it quietly, and the finally block then requests a normal component stop
     * unless an immediate or abort stop is already pending.
     */
    public void execute() {
        Object nextEntry = null;
        TargetOperationIf operation = null;
        OperationType opType = null;
        boolean foundStopMessage = false;
        boolean flushQueue = false;

        try {
            StopRequestState stopRequestState = getStopRequestState();

            // Topic queues must be registered before any operation is formatted and published.
            targetPublisherProxy.registerAllTopicQueues();

            while (!foundStopMessage && !stopRequestState.isImmediateOrAbortStopRequested()) {
                // Wait for the next operation, timing out so the output can be flushed
                nextEntry = inputQueue.getEntry(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
                // Whole units of work are not accepted on this path; each entry must be a single
                // target operation.
                if (nextEntry instanceof NormalApplyTargetUnitOfWork) {
                    throw new NecessityException("bad type, NormalApplyTargetUnitOfWork in Kafka not allowed!");
                }

                // A null entry after the cast means the timed wait expired with nothing to read.
                operation = (TargetOperationIf) nextEntry;
                nextEntry = null;

                // Flushing on an idle timeout keeps already formatted messages from waiting in the
                // writing array until more input arrives.
                if (operation == null) {
                    // If we have timed out on the queue, flush whatever
                    // operations we have to the publisher.
                    outputQueue.flushWritingArray(true);
                    continue;
                }

                // The formal operation type decides between Avro formatting and forwarding the
                // operation as is.
                opType = ((TargetOperation) operation).getFormalOpType();
                switch (opType) {
                case INSERT:
                case UPDATE:
                case DELETE:
                    try {
                        // Formatting failures are traced, logged and turned into an abort stop of
                        // the pipeline instead of escaping the loop.
                        formatTargetOperationKafka((TargetOperation) operation, null);
                    } catch (ForcefulTerminationException fte) {
                        // We don't ever expect forceful terminations, but we
                        // will handle it the same as any type of exception
                        handleException(fte, stopRequestState);
                    } catch (AgentException e) {
                        handleException(e, stopRequestState);
                    } catch (DEParseException e) {
                        handleException(e, stopRequestState);
                    } catch (CdcConfigurationException e) {
                        handleException(e, stopRequestState);
                    } catch (EvaluationFatalException e) {
                        handleException(e, stopRequestState);
                    } catch (DataParseException e) {
                        handleException(e, stopRequestState);
                    } catch (KafkaRestApiException e) {
                        handleException(e, stopRequestState);
                    } catch (SQLException e) {
                        handleException(e, stopRequestState);
                    } catch (IOException e) {
                        handleException(e, stopRequestState);
                    }

                    // Row changes are emitted only as the DML operations built by setKafkaImage
                    // and are never also forwarded as ORGOP.
                    continue;
                // DDL_TEXT and STOP both end the loop and fall through to default so they are
                // still forwarded below.
                case DDL_TEXT:
                case STOP:
                    foundStopMessage = true;
                    flushQueue = true;
                default:
                    break;
                }

                // Every non-DML operation, including the final STOP, is wrapped as ORGOP so
                // downstream nodes see it in its original order.
                KafkaTargetOtherOperation kafkaOp = new KafkaTargetOtherOperation(KafkaOperation.Operation.ORGOP,
                        operation);
                outputQueue.putEntry(kafkaOp);

                // At the stop marker the buffer is flushed at once so the last batch does not wait
                // for another timeout.
                if (flushQueue) {
                    outputQueue.flushWritingArray(true);
                }
            }
        } catch (WaitBrokenException e) {
            // A broken wait leaves the loop without further output; the finally block still runs.
            return;
        } finally {
            // Make sure the rest of the subscription is shut down.
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                // A normal COMPLETE stop lets the rest of the subscription shut down after this
                // node ends on its own.
                getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
            }
        }
    }

    /**
     * Log and cause an abort
     *
     * @param e
     *            The thrown exception
     */
    private void handleException(CdcException e, StopRequestState stopRequestState) {
        // Traces the exception, logs an event for it and then requests an abort, so the failure is
        // recorded before the pipeline stops.
        Trace.traceAlways(e);
        logEvent(e);
        stopSubscription(stopRequestState);
    }

    /**
     * Log and cause an abort
     *
     * @param e
     *            The thrown exception
     */
    private void handleException(SQLException e, StopRequestState stopRequestState) {
        // Same sequence as the CdcException overload; here logEvent resolves to the generic
        // Exception version.
        Trace.traceAlways(e);
        logEvent(e);
        stopSubscription(stopRequestState);
    }

    /**
     * Log and cause an abort
     *
     * @param e
     *            The thrown exception
     */
    private void handleException(IOException e, StopRequestState stopRequestState) {
        // Same sequence for I/O failures; logEvent again resolves to the generic Exception
        // version.
        Trace.traceAlways(e);
        logEvent(e);
        stopSubscription(stopRequestState);
    }

    /**
     * Log an error event for the exception
     *
     * @param e
     *            The exception that was thrown
     */
    private void logEvent(CdcException e) {
        // Source event carrying the exception's localized message and the exception itself.
        EventLogger.logSourceEvent(EventType.KafkaConversationError, null, TSUtils.getLocalizableExceptionMessage(e),
                getSubscriptionName(), e, getClass());
    }

    /**
     * Log a generic Kafka parse error event
     *
     */
    private void logEvent(Exception e) {
        // Used for non-CdcException failures. It logs a fixed Kafka parse error text without the
        // exception's own message.
        EventLogger.logTargetEvent(EventType.KafkaConversationError, null,
                new LocalizableString(ResourceKey.KafkaServiceParseError), getSubscriptionName(), null,
                CdcDsStageThread.class.getClass());
    }

    /**
     * Cause an abort stop of the subscription
     */
    private void stopSubscription(StopRequestState stopRequestState) {
        // The abort is raised on the pipeline-level stop state with a non-recoverable reason, so
        // the whole pipeline stops and not just this node.
        stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    /**
     * Sets the DatabaseEvent of the operation currently being formatted.
     */
    private void setDatabaseEvent(DatabaseEvent databaseEventNewVal) {
        this.databaseEvent = databaseEventNewVal;
    }
    /**
     * Returns the DatabaseEvent of the operation currently being formatted.
     */
    private DatabaseEvent getDatabaseEvent() {
        return databaseEvent;
    }

    /**
     * Must run before each operation. keyChanged is set only for UPDATE, so without the reset a
     * previous update's value would carry over. ByteBuffer.clear only resets position and limit,
     * so the buffers are overwritten rather than reallocated.
     */
    private void initializeTargetNodeFormatterForNewOperation() {
        setDatabaseEvent(null);
        keyChanged = false;
        if (encodedMessage != null) {
            encodedMessage.clear();
        }
        if (encodedDeleteMessage != null) {
            encodedDeleteMessage.clear();
        }
        if (encodedMessageKeyChanged != null) {
            encodedMessageKeyChanged.clear();
        }
    }

    /**
     * Chooses the DatabaseEvent and, for updates, whether the key changed, then encodes and
     * enqueues the row. When the mapping has no JSON value schema, nothing is emitted for the
     * operation.
     */
    private void formatTargetOperationKafka(TargetOperation targetOp, List<Lob> remainingLobs)
            throws SQLException, IOException, ForcefulTerminationException, AgentException, DEParseException,
            CdcConfigurationException, EvaluationFatalException, DataParseException, KafkaRestApiException {
        KafkaTargetMappingContext mappingContext = (KafkaTargetMappingContext) (KafkaTargetMappingContext) targetOp
                .getTargetMappingContext();

        // Reset happens before the event is chosen so all later decisions see only this
        // operation's state.
        initializeTargetNodeFormatterForNewOperation();

        OperationType operationType = targetOp.getFormalOpType();

        switch (operationType) {
        case INSERT:
            setDatabaseEvent(DatabaseEvent.INSERT);
            break;
        case UPDATE:
            setDatabaseEvent(DatabaseEvent.UPDATE);
            // Only UPDATE computes keyChanged; INSERT and DELETE keep the false set by the reset.
            keyChanged = isKeyChanged(targetOp);
            break;
        case DELETE:
            // Without a key schema a delete is published as an insert event
            if (mappingContext.getAvroKeySchema() != null) {
                setDatabaseEvent(DatabaseEvent.DELETE);
            } else {
                setDatabaseEvent(DatabaseEvent.INSERT);
            }
            break;
        default:
            // execute passes only INSERT, UPDATE and DELETE here, so any other type signals an
            // unexpected call.
            throw new NecessityException(operationType.toString());
        }

        // The value schema is null when buildAvroSchemas found no columns for it.
        if (mappingContext.getKafkaJsonValueSchema() != null) {
            setKafkaImage(targetOp);
        }
    }

    /**
     * Build the Avro key and value schemas for the mapping context and store
     * them in it.
     *
     * @param mappingContext
     *            The mapping context whose source columns are used.
     **/
    public static void buildAvroSchemas(KafkaTargetMappingContext mappingContext) {

        // Both schemas are built in one pass over the source columns and stored in the mapping
        // context.
        StringBuilder keySchema = new StringBuilder();
        StringBuilder valueSchema = new StringBuilder();
        // Index 0 tracks the key schema and index 1 the value schema. They are passed as an array
        // so the AvroJsonFormatter calls can clear them.
        boolean[] isFirstValueArray = { true, true };
        boolean isKey = false;

        AvroJsonFormatter.startBuildingSchemas(mappingContext, keySchema, valueSchema);

        // Get column objects from current schema and append to schema string
        for (SourceColumn column : mappingContext.getSourceColumns()) {

            // A column belongs to the key when its unique key sequence is positive, for example
            // sequences 1 and 2 are key columns and 0 is not.
            isKey = column.getUniqueKeySeq() > 0;

            AvroJsonFormatter.addColumnToSchemaLogicalType(column, isKey, isFirstValueArray, keySchema, valueSchema);
        }

        // The flags are read before finishing so the closing text matches whether each schema
        // received columns.
        AvroJsonFormatter.finishBuildingSchemas(isFirstValueArray[0], isFirstValueArray[1], keySchema, valueSchema);
        String avroJsonValueSchema = valueSchema.toString();

        // A cleared flag means at least one column was added to that schema.
        if (!isFirstValueArray[0]) {

            mappingContext.setKafkaJsonKeySchema(keySchema.toString());

        } else {
            // Tables without key columns get a null key schema.
            mappingContext.setKafkaJsonKeySchema(null);
        }

        if (!isFirstValueArray[1]) {

            mappingContext.setKafkaJsonValueSchema(avroJsonValueSchema);

        } else {
            // With no value columns the value schema is left as it was and only a trace line is
            // written.
            Trace.traceAlways("Tried to build a JsonValue Schema With no Columns.");
        }
    }

    /**
     * Inline strings are decoded from their byte region with the wrapper's own charset converter.
     * Any other string wrapper must be a ClobDataWrapper, otherwise the cast throws
     * ClassCastException.
     */
    private static String stringValue(StringDataWrapper sdw) {
        if (sdw.isInline()) {
            ByteArrayRegion stringRegion = sdw.getStringRegion();
            CharsetCharacteristics charsetCharacteristics = sdw.getDataCharsetCharacteristics();
            return charsetCharacteristics.getEncodingConverter().convertToString(stringRegion.getBytes(),
                    stringRegion.getOffset(), stringRegion.getLength());
        }
        return ((ClobDataWrapper) sdw).getString();
    }

    /*
     * Encodes the row image of an INSERT, UPDATE or DELETE operation and
     * queues the resulting Kafka operations.
     */
    private ArrayList<Lob> setKafkaImage(TargetOperation targetOp) throws SQLException, IOException,
            ForcefulTerminationException, EvaluationFatalException, DataParseException, DEParseException {
        ArrayList<Lob> remainingLobs = null;

        KafkaTargetMappingContext mappingContext = (KafkaTargetMappingContext) targetOp.getTargetMappingContext();
        SourceTable sourceTable = mappingContext.getSourceTable();
        TargetDataManipulationOperation dmo = (TargetDataManipulationOperation) targetOp;

        // Per-pipeline context that owns the reusable data wrappers and the Avro generic records,
        // refilled on each operation.
        TargetMappingContext.TargetPipelineSpecificContext targetPipelineContext = mappingContext
                .getPipelineThreadSpecificContext();

        OperationType operationType = targetOp.getFormalOpType();
        boolean beforeImage = operationType == OperationType.DELETE;

        ReusableDataWrapper reusableDataWrapper = null;
        ReusableDataWrapper.Type colDataType = null;
        boolean isColumnKey = false;

        // DELETE reads the before image, INSERT and UPDATE the after image.
        // For an UPDATE that changed the key, the before image of the key
        // columns is formatted as well.
        for (SourceColumn column : mappingContext.getSourceColumns()) {
            // Any other operation type leaves the column unformatted; formatTargetOperationKafka
            // only lets these three through.
            switch (operationType) {
            case INSERT:
            case UPDATE:
            case DELETE:
                isColumnKey = column.getUniqueKeySeq() > 0;

                if (beforeImage) {
                    // Wrappers are shared per column index, so reading here overwrites what the
                    // previous operation left in them.
                    reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_BEFORE)
                            .get(column.getColumnIndex());
                    dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_BEFORE, reusableDataWrapper);
                } else {
                    reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_AFTER)
                            .get(column.getColumnIndex());
                    dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_AFTER, reusableDataWrapper);
                }
                colDataType = reusableDataWrapper.getType();
                Object value;

                // Non-null strings become Java Strings and non-null binaries a ByteBuffer wrapping
                // the returned array. Nulls and every other type go through asObject.
                if (!reusableDataWrapper.isNull() && colDataType == ReusableDataWrapper.Type.STRING) {
                    value = stringValue((StringDataWrapper) reusableDataWrapper);
                }

                else if (!reusableDataWrapper.isNull() && colDataType == ReusableDataWrapper.Type.BINARY) {
                    BinaryDataWrapper bdw = (BinaryDataWrapper) reusableDataWrapper;

                    value = ByteBuffer.wrap(bdw.getBytes());
                } else {

                    value = reusableDataWrapper.asObject();

                }

                try {
                    // The boolean argument is false for the current image here and true in the
                    // call below for the old key value. All three generic records are passed so
                    // formatMessage can place the value in the right one.
                    AvroJsonFormatter.formatMessage(column.getColumnName(), value,
                            column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), isColumnKey,
                            false, column.getLength(), column.getScale(),
                            targetPipelineContext.getKafkaAvroValueGenericRecord(),
                            targetPipelineContext.getKafkaAvroKeyGenericRecord(),
                            targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(), timeOnlyFormat, dateOnlyFormat,
                            timestampFormat, extendedDateFormat);

                    // Only key columns of an UPDATE whose key changed need their before-image
                    // value as well.
                    if (getDatabaseEvent() == DatabaseEvent.UPDATE && keyChanged && isColumnKey) {
                        Object oldValue = null;
                        // The before-image wrapper is a different object from the after-image one
                        // read above, so the new value already handed to formatMessage is not
                        // disturbed.
                        reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_BEFORE)
                                .get(column.getColumnIndex());
                        dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_BEFORE,
                                reusableDataWrapper);
                        // The type test reuses colDataType from the after image, so the before
                        // image is expected to hold the same type.
                        if (!reusableDataWrapper.isNull() && colDataType == ReusableDataWrapper.Type.STRING) {
                            oldValue = stringValue((StringDataWrapper) reusableDataWrapper);
                        }

                        else if (!reusableDataWrapper.isNull() && colDataType == ReusableDataWrapper.Type.BINARY) {
                            BinaryDataWrapper bdw = (BinaryDataWrapper) reusableDataWrapper;

                            oldValue = ByteBuffer.wrap(bdw.getBytes());
                        } else {

                            oldValue = reusableDataWrapper.asObject();

                        }
                        AvroJsonFormatter.formatMessage(column.getColumnName(), oldValue,
                                column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(),
                                isColumnKey, true, column.getLength(), column.getScale(),
                                targetPipelineContext.getKafkaAvroValueGenericRecord(),
                                targetPipelineContext.getKafkaAvroKeyGenericRecord(),
                                targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(), timeOnlyFormat,
                                dateOnlyFormat, timestampFormat, extendedDateFormat);
                    }

                } catch (DataTypeConversionException e) {
                    // These are not expected exceptions, as an error around here is a bug
                    throw new NecessityException(e);
                }

                break;
            default:
                break;
            }
        }

        /*
         * Now that we have iterated through the values we have to write the key
         * and the value
         */

        try {
            // The three buffers travel in an array and are read back afterwards, so any buffer
            // encodeAvroRecord allocates or replaces is kept for the next operation.
            ByteBuffer[] encodedAvroMessages = new ByteBuffer[] { encodedMessage, encodedDeleteMessage,
                    encodedMessageKeyChanged };

            AvroJsonFormatter
                    .encodeAvroRecord(mappingContext.getAvroKeySchema(),
                            targetPipelineContext.getKafkaAvroKeyGenericRecord(), mappingContext.getAvroValueSchema(),
                            targetPipelineContext.getKafkaAvroValueGenericRecord(),
                            targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(), encodedAvroMessages,
                            keyChanged, databaseEvent);
            encodedMessage = encodedAvroMessages[0];
            encodedDeleteMessage = encodedAvroMessages[1];
            encodedMessageKeyChanged = encodedAvroMessages[2];
        } catch (IOException ioe) {
            // These are not expected exceptions, as an error around here is a bug
            throw new NecessityException(ioe);
        }

        // INSERT, including a DELETE without a key schema, gives one INSERT from encodedMessage.
        // DELETE gives one DELETE from encodedDeleteMessage. An UPDATE whose key changed from 5 to
        // 7 gives a DELETE from encodedMessageKeyChanged and then an INSERT; an UPDATE with an
        // unchanged key gives only the INSERT.
        if (getDatabaseEvent() == DatabaseEvent.INSERT) {
            KafkaTargetDMLOperation insertOp = new KafkaTargetDMLOperation(KafkaOperation.Operation.INSERT, dmo,
                    mappingContext.getKafkaTopicName(), sourceTable.getSrcID(), 0L, mappingContext.getKafkaKeySchemaId(),
                    mappingContext.getKafkaValueSchemaId(), encodedMessage);
            outputQueue.putEntry(insertOp);
        } else if (databaseEvent == DatabaseEvent.DELETE) {
            KafkaTargetDMLOperation deleteOp = new KafkaTargetDMLOperation(KafkaOperation.Operation.DELETE, dmo,
                    mappingContext.getKafkaTopicName(), sourceTable.getSrcID(), 0L, mappingContext.getKafkaKeySchemaId(),
                    mappingContext.getKafkaValueSchemaId(), encodedDeleteMessage);
            outputQueue.putEntry(deleteOp);
        } else if (databaseEvent == DatabaseEvent.UPDATE) {
            if (keyChanged) {
                KafkaTargetDMLOperation deleteOp = new KafkaTargetDMLOperation(KafkaOperation.Operation.DELETE, dmo,
                        mappingContext.getKafkaTopicName(), sourceTable.getSrcID(), 0L,
                        mappingContext.getKafkaKeySchemaId(), mappingContext.getKafkaValueSchemaId(),
                        encodedMessageKeyChanged);
                outputQueue.putEntry(deleteOp);
            }
            KafkaTargetDMLOperation updateOp = new KafkaTargetDMLOperation(KafkaOperation.Operation.INSERT, dmo,
                    mappingContext.getKafkaTopicName(), sourceTable.getSrcID(), 0L, mappingContext.getKafkaKeySchemaId(),
                    mappingContext.getKafkaValueSchemaId(), encodedMessage);
            outputQueue.putEntry(updateOp);
        }
        return remainingLobs;
    }

    /**
     * Reads the before and after image of every key column into the pipeline wrappers and compares
     * them. It stops at the first difference and returns false when the table has no key columns.
     * setKafkaImage later rereads the same wrappers.
     */
    private boolean isKeyChanged(TargetOperation targetOperation) {
        boolean keyChanged = false;
        int uniqueKeySeq = -1;
        TargetDataManipulationOperation dmo = (TargetDataManipulationOperation) targetOperation;

        TargetMappingContext mappingContext = dmo.getTargetMappingContext();

        TargetMappingContext.TargetPipelineSpecificContext targetPipelineContext = mappingContext
                .getPipelineThreadSpecificContext();
        AbstractColumnSet<SourceColumn> sourceCols = dmo.getTargetMappingContext().getSourceTable().getColumnSet();
        // Iterates the source table's full column set, skipping non-key columns with a unique key
        // sequence of zero or below.
        for (SourceColumn sourceColumn : sourceCols.getColumns()) {
            uniqueKeySeq = sourceColumn.getUniqueKeySeq();
            if (uniqueKeySeq <= 0) {
                continue;
            }
            ReusableDataWrapper beforeReusableDataWrapper = targetPipelineContext
                    .getDataWrappers(ImageType.SOURCE_BEFORE).get(sourceColumn.getColumnIndex());
            ReusableDataWrapper afterReusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_AFTER)
                    .get(sourceColumn.getColumnIndex());

            dmo.readReusableDataWrapper(sourceColumn.getColumnIndex(), ImageType.SOURCE_BEFORE,
                    beforeReusableDataWrapper);
            dmo.readReusableDataWrapper(sourceColumn.getColumnIndex(), ImageType.SOURCE_AFTER, afterReusableDataWrapper);

            // The key changed if any key column value differs between the
            // before and after images
            if (beforeReusableDataWrapper.compareTo(afterReusableDataWrapper) != 0) {
                keyChanged = true;
                break;
            }
        }
        return keyChanged;
    }

    /**
     * Compares new and old values of column positions 0 up to the key column count minus one,
     * stopping at the first pair that differs. Old values must be non-null because equals is
     * called on them.
     */
    private boolean isKeyChanged(SubscriptionOperation subscriptionOperation) {
        boolean keyChanged = false;

        DataManipulationOperation dmo = (DataManipulationOperation) subscriptionOperation.getSourceOperation();
        ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext = dmo.getScrapedTableContext();

        int keyColumns = scrapedTableContext.getKeyColumnList().size();


        for (int i = 0; i < keyColumns; i++) {
            Object value = dmo.getObject(i, false);
            Object oldValue = dmo.getObject(i, true);

            // The key changed if any key column value differs between the
            // old and new values
            if (!oldValue.equals(value)) {
                keyChanged = true;
                break;
            }
        }
        return keyChanged;
    }

    /**
     * Registry subject for a topic's key schema, for example "orders" gives "orders-key". The null
     * check runs only when assertions are enabled.
     */
    public static String formatTopicNameForKeyRegistration(String kafkaTopicName) {
        assert (kafkaTopicName != null) : "Kafka topic name can not be null";

        String subjectName = kafkaTopicName;

        subjectName += "-key";

        return subjectName;
    }

    /**
     * Registry subject for a topic's value schema, for example "orders" gives "orders-value".
     */
    public static String formatTopicNameForValueRegistration(String kafkaTopicName) {
        assert (kafkaTopicName != null) : "Kafka Topic name can not be null";

        String subjectName = kafkaTopicName;

        subjectName += "-value";

        return subjectName;
    }

    /**
     * Wraps the schema in the registration envelope and returns the id that the schema proxy
     * reports for the subject.
     */
    private long registerSchema(String subjectName, String schema) throws KafkaRestApiException {
        assert (subjectName != null) : "subject name can not be null";
        assert (schema != null) : "schema name can not be null";

        return schemaProxy.registerSchema(subjectName, formatSchemaForRegistration(schema));
    }

    public static String formatSchemaForRegistration(String schema) {
        assert (schema != null) : "schema name can not be null";
        // Only double quotes are escaped. A schema {"type":"string"} becomes { "schema":
        // "{\"type\":\"string\"}"}.
        return "{ \"schema\": \"" + schema.replaceAll("\"", "\\\\\"") + "\"}";
    }

    public final SourceMirrorSubscriptionController getMirrorController() {
        // Casts the controller, so it throws ClassCastException unless the controller is a
        // SourceMirrorSubscriptionController.
        return (SourceMirrorSubscriptionController) getController();
    }

    @Override
    public void shutdownHttpConnection() {
        // Closes the connection of the single schema proxy chosen in the constructor.
        schemaProxy.shutdown();
    }

}
