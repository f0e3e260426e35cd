/*
 * Turns target insert, update and delete operations read from the pipeline input queue into Kafka
 * operations on a buffered output queue. The execute loop hands each DML entry to
 * formatTargetOperationKafka, which sets the per-operation fields databaseEvent and keyChanged. It
 * then calls setKafkaImage, which fills the pipeline context's Avro generic records column by
 * column through AvroJsonFormatter. The filled records are then handled by target type: REST
 * targets get encoded buffers, while broker and zookeeper targets get Confluent-serialized
 * ProducerRecords, either built here or returned by a configured user exit. Those per-operation
 * fields and buffers are reset at the start of each operation, so one operation must finish
 * formatting before the next begins. Static helpers build the Avro key and value schemas and the
 * registry subject names and payloads.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper.Type;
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
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.Lob;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter.DatabaseEvent;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisedNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaOperation.Operation;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy.KafkaTargetType;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetMappingContext.TargetPipelineSpecificContext;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.optimizer.NormalApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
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

import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * A pipeline node that reads TargetOperationIf entries and emits KafkaOperation entries. It keeps
 * per-operation formatting state in instance fields, and delegateCreatePipelineJobs creates one
 * job for it, which drives execute.
 */
public class AvroJsonTargetFormatterNode extends AbstractPipelineNode<TargetOperationIf, KafkaOperation>
		implements HTTPSupervisedNode {

	/**
	 * Passed to both Confluent serializers as max.schemas.per.subject when the constructor
	 * configures them.
	 */
	public static final int CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE = 5000;
	/**
	 * Because this is the constant true, the constructor always sets the registry URL and
	 * configures both serializers.
	 */
	public static final boolean USE_CONFLUENT_JAVA_API = true;
	private int pipelineIndex;
	private final KafkaTargetPublisherProxy targetPublisherProxy;
	/**
	 * Wait limit for each input queue read; when it runs out with no entry, execute flushes
	 * whatever the output queue has buffered.
	 */
	private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties
			.getQueueBlockingCallBeforeFlushingTimeout();

	/**
	 * Set for each operation by formatTargetOperationKafka; a source DELETE becomes
	 * DatabaseEvent.DELETE only when the mapping has an Avro key schema, otherwise INSERT.
	 */
	private DatabaseEvent databaseEvent = null;
	/**
	 * True only for an UPDATE whose key columns differ between the before and after images; it
	 * adds a delete for the old key and fills the key-update record.
	 */
	boolean keyChanged = false;

	/**
	 * Date and time formatters handed to every formatMessage call; the extended pattern carries
	 * more fractional digits than timestampFormat's SSS field.
	 */
	private ExtendedDateFormat extendedDateFormat = new ExtendedDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSNNNnnnppp");
	private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * REST-path buffers, passed to encodeAvroRecord as index 0 (insert and update value), 1
	 * (delete) and 2 (old-key delete on key change), and replaced by whatever that call leaves in
	 * the array.
	 */
	private ByteBuffer encodedMessage;
	private ByteBuffer encodedDeleteMessage;
	private ByteBuffer encodedMessageKeyChanged;

	/**
	 * Key serializer configured with isKey true and value serializer with false; both serialize
	 * against the mapping's topic name in the non-user-exit broker path.
	 */
	private KafkaAvroSerializer confluentKeySerializer;
	private KafkaAvroSerializer confluentValueSerializer;
	/**
	 * Serializer configuration holding the registry URL and the schema cache size.
	 */
	private Map<String, Object> propsMap = new Hashtable<>();
	/**
	 * One user-exit input object reused for every operation; each field is overwritten before
	 * createProducerRecords is called.
	 */
	private KafkaKcopOperationIn kafkaUEOperationIn = new KafkaKcopOperationIn();

	/**
	 * Job that runs this node's execute loop and reports this node as its pipeline node.
	 */
	public class AvroJsonTargetFormatterPipelineJob extends AbstractPipelineJob {

		/**
		 * The job name is the subscription name, a space, then the node name.
		 */
		public AvroJsonTargetFormatterPipelineJob() {
			super(AvroJsonTargetFormatterNode.this.getSubscriptionName() + " "
					+ AvroJsonTargetFormatterNode.this.getNodeName());
		}

		@Override
		public void execute() {
			AvroJsonTargetFormatterNode.this.execute();
		}

		@Override
		public PipelineNode<TargetOperationIf, KafkaOperation> getPipelineNode() {
			return AvroJsonTargetFormatterNode.this;
		}
	}

	public int getPipelineIndex() {
		return pipelineIndex;
	}

	/**
	 * Names the node component name plus ":" plus index, for example "Apply:2". It casts the
	 * controller to TargetSubscriptionController and its publisher proxy to the Kafka proxy. Only
	 * the first schema service, if there is one, supplies the registry URL.
	 */
	public AvroJsonTargetFormatterNode(PipelineComponent<?, ?> component, int pipelineIndex)
			throws CriticalTargetReplicationException {

		super(component, component.getComponentName() + ":" + pipelineIndex);

		this.pipelineIndex = pipelineIndex;
		this.targetPublisherProxy = (KafkaTargetPublisherProxy) ((TargetSubscriptionController) getController())
				.getTargetPublisherProxy();
		List<SchemaRestProxy> schemaServices = this.targetPublisherProxy.getSchemaServices();
		SchemaRestProxy aProxy = null;
		if (schemaServices.size() > 0) {
			aProxy = schemaServices.get(0);
		}
		if (USE_CONFLUENT_JAVA_API) {
			if (aProxy != null && aProxy.baseSchemaUrl.endsWith("/")) {
				propsMap.put("schema.registry.url", aProxy.baseSchemaUrl.substring(0, aProxy.baseSchemaUrl.length() - 1));
			}else if (aProxy != null) {
				propsMap.put("schema.registry.url", aProxy.baseSchemaUrl);
			}else {
				//To do change the below host
				propsMap.put("schema.registry.url","http://localhost:8081");
			}
			propsMap.put("max.schemas.per.subject", CONFLUENT_SCHEMA_REGISTRY_CACHE_SIZE);
			confluentKeySerializer =  new KafkaAvroSerializer();
			confluentValueSerializer =  new KafkaAvroSerializer();
			// The second argument of configure tells the serializer whether it handles keys or
			// values, which selects the key or value subject naming.
			confluentKeySerializer.configure(propsMap, true);
			confluentValueSerializer.configure(propsMap, false);
		}
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SOURCE;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {

		// Exactly one job is created, so execute and the shared per-operation fields run on a
		// single job.
		PipelineJob job = new AvroJsonTargetFormatterPipelineJob();
		List<PipelineJob> result = new ArrayList<>();
		result.add(job);
		return result;
	}

	@Override
	protected CdcQueue<KafkaOperation> delegateCreateOutputQueue() {
		// The queue is named like "AvroJsonTargetFormatterQueue:0:<controller id>" and sized from
		// properties. Entries gather in the buffered wrapper's writing array until
		// flushWritingArray is called.
		TargetPipelineController controller = (TargetPipelineController) getController();
		String queueName = "AvroJsonTargetFormatterQueue:";
		Queue<List<KafkaOperation>> unbufferedQueue = new Queue<>(TsProperties.getTargetCdcQueueSize(),
				queueName + getPipelineIndex() + ":" + controller.getId(), getStopRequestState(),
				DebugCategories.APPLY);
		return new MemoryEstimatableBufferedQueue<>(unbufferedQueue);
	}

	/**
	 * Main loop: it reads until a STOP or DDL_TEXT entry is forwarded or an immediate or abort
	 * stop is seen. Each DML entry is formatted into output operations, and every other entry is
	 * wrapped and passed on unchanged.
	 */
	public void execute() {
		Object nextEntry = null;
		TargetOperationIf operation = null;
		OperationType opType = null;
		boolean foundStopMessage = false;
		boolean flushQueue = false;

		try {
			StopRequestState stopRequestState = getStopRequestState();

			// Topic queues are registered once, before any entry is consumed.
			targetPublisherProxy.registerAllTopicQueues();

			while (!foundStopMessage && !stopRequestState.isImmediateOrAbortStopRequested()) {

				// A null result, which the code treats as the timeout passing with nothing to
				// read, is handled below by flushing.
				nextEntry = inputQueue.getEntry(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);

				// Unit-of-work entries are rejected outright, since only single operations are
				// cast and formatted here.
				if (nextEntry instanceof NormalApplyTargetUnitOfWork) {
					throw new NecessityException("bad type, NormalApplyTargetUnitOfWork in Kafka not allowed!");
				}

				operation = (TargetOperationIf) nextEntry;
				nextEntry = null;
				// Flushing on an idle timeout pushes a partly filled writing array downstream
				// instead of holding it until more entries arrive.
				if (operation == null) {
					outputQueue.flushWritingArray(true);
					continue;
				}

				opType = ((TargetOperation) operation).getFormalOpType();
				switch (opType) {
					case INSERT:
					case UPDATE:
					case DELETE:
						// Each listed checked exception is traced, logged and turns into an abort
						// stop of the pipeline. The loop then runs only until the stop state
						// reports the stop.
						try {
							formatTargetOperationKafka((TargetOperation) operation, null);
						} catch (ForcefulTerminationException e) {
							handleException(e, stopRequestState);
						}catch (AgentException e) {
							handleException(e, stopRequestState);
						}catch (DEParseException e) {
							handleException(e, stopRequestState);
						}catch (CdcConfigurationException e) {
							handleException(e, stopRequestState);
						}catch (EvaluationFatalException e) {
							handleException(e, stopRequestState);
						}catch (DataParseException e) {
							handleException(e, stopRequestState);
						}catch (KafkaRestApiException e) {
							handleException(e, stopRequestState);
						}catch (SQLException e) {
							handleException(e, stopRequestState);
						}catch (IOException e) {
							handleException(e, stopRequestState);
						}
						break;
					
					// DDL_TEXT and STOP set both flags and fall through into default, so they too
					// are wrapped as ORGOP and forwarded. Then the output is flushed and the loop
					// ends.
					case DDL_TEXT:
					case STOP:
						foundStopMessage = true;
						flushQueue = true;
					default:
						
						// DMLOperation and TargetStop extend TargetOperation.  If it gets here, it's a Kafka specific type
						// of record that we can pass on to the format step in the pipeline.
						KafkaTargetOtherOperation kafkaOp = new KafkaTargetOtherOperation(
								KafkaOperation.Operation.ORGOP, operation);
						// Entries reaching this point are passed on as they are, wrapped with the
						// ORGOP operation code.
						outputQueue.putEntry(kafkaOp);
						// Only the terminating entries force a flush; other pass-through entries
						// wait in the buffer.
						if(flushQueue) {
							outputQueue.flushWritingArray(true);
						}
				}

			}
		} catch (WaitBrokenException e) {
		} finally {
			// When no immediate or abort stop is pending, such as after STOP or a broken wait, the
			// node requests a normal component stop with reason COMPLETE.
			if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
				getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
			}
		}
	}

	/**
	 * Overload chosen when the caught exception's static type is a CdcException; it logs through
	 * the CdcException variant of logEvent.
	 */
	private void handleException(CdcException e, StopRequestState stopRequestState) {
		Trace.traceAlways(e);
		logEvent(e);
		stopSubscription(stopRequestState);
	}

	/**
	 * Overload for every other caught exception; the trace, log and stop steps are the same, but
	 * logging goes through the generic variant.
	 */
	private void handleException(Exception e, StopRequestState stopRequestState) {
		Trace.traceAlways(e);
		logEvent(e);
		stopSubscription(stopRequestState);
		
	}

	/**
	 * Logs a source event that carries the exception's own localized message and the exception.
	 */
	private void logEvent(CdcException e) {
		EventLogger.logSourceEvent(EventType.KafkaConversationError, null, TSUtils.getLocalizableExceptionMessage(e),
				getSubscriptionName(), e, getClass());
		
	}

	/**
	 * Logs a target event with the fixed KafkaServiceParseError text; the exception object is not
	 * passed to the logger.
	 */
	private void logEvent(Exception e) {
		EventLogger.logTargetEvent(EventType.KafkaConversationError, null,
				new LocalizableString(ResourceKey.KafkaServiceParseError), getSubscriptionName(), null,
				CdcDsStageThread.class.getClass());
	}

	/**
	 * The abort is requested on the pipeline-level stop state with reason NON_RECOVERABLE_ERROR,
	 * not only on this component.
	 */
	private void stopSubscription(StopRequestState stopRequestState) {
		stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);

	}

	private void setDatabaseEvent(DatabaseEvent databaseEventNewVal) {
		databaseEvent = databaseEventNewVal;
	}

	private DatabaseEvent getDatabaseEvent() {
		return databaseEvent;
	}

	/**
	 * Resets the shared per-operation state. keyChanged is recomputed only for updates, so without
	 * this an insert after a key-changing update would still emit the extra delete. The buffers
	 * are cleared for reuse rather than reallocated.
	 */
	private void initializeTargetNodeFormatterForNewOperation() {
		setDatabaseEvent(null);
		this.keyChanged = false;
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
	 * Maps the operation type to a DatabaseEvent, computes keyChanged for updates, and then builds
	 * and queues the output through setKafkaImage. Any type other than insert, update or delete
	 * raises NecessityException.
	 */
	private void formatTargetOperationKafka(TargetOperation targetOp, List<Lob> remainingLobs)
			throws SQLException, IOException, ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException, EvaluationFatalException, DataParseException, KafkaRestApiException {
		
		KafkaTargetMappingContext mappingContext = (KafkaTargetMappingContext) targetOp.getTargetMappingContext();
		initializeTargetNodeFormatterForNewOperation();

		// Set DatabaseEvent
		OperationType operationType = targetOp.getFormalOpType();
		switch (operationType) {
			case INSERT:
				setDatabaseEvent(DatabaseEvent.INSERT);
				break;
			case UPDATE:
				setDatabaseEvent(DatabaseEvent.UPDATE);
				// Key comparison needs both images, so it is done only for updates and before any
				// column is formatted.
				keyChanged = isKeyChanged(targetOp);
	
				break;
			case DELETE:
				// Example: a DELETE on a topic with no Avro key schema is formatted as INSERT.
				// setKafkaImage still reads the before image, so the deleted row's values are sent
				// as an insert.
				if (mappingContext.getAvroKeySchema() != null) {
					setDatabaseEvent(DatabaseEvent.DELETE);
				} else {
					// no key to delete - use insert
					setDatabaseEvent(DatabaseEvent.INSERT);
				}
				break;
			default:
				throw new NecessityException(operationType.toString());
		}

		if (mappingContext.getKafkaJsonValueSchema() == null) {
		}

		setKafkaImage(targetOp);

	}

	/**
	 * Builds key and value schema text from the non-journal source columns. A column goes into the
	 * key when its uniqueKeySeq is above zero. Flags 0 (key) and 1 (value) are passed in an array
	 * so the formatter can clear them as columns are added. A flag that is still true means
	 * nothing was added: the key schema is then set to null, and the value schema is left as it
	 * was and only traced.
	 */
	public static void buildAvroSchemas(KafkaTargetMappingContext mappingContext) {
		String avroJsonValueSchema;

		StringBuilder keySchema = new StringBuilder();
		StringBuilder valueSchema = new StringBuilder();
		boolean[] isFirstValueArray = { true, true };
		boolean isKey = false;
		AvroJsonFormatter.startBuildingSchemas(mappingContext, keySchema, valueSchema);
		for (SourceColumn column : mappingContext.getSourceColumns()) {
			if (!column.isJournalControlField()) {
				isKey = column.getUniqueKeySeq() > 0;
				AvroJsonFormatter.addColumnToSchemaLogicalType(column, isKey, isFirstValueArray, keySchema,
						valueSchema);
			}
		}
		AvroJsonFormatter.finishBuildingSchemas(isFirstValueArray[0], isFirstValueArray[1], keySchema, valueSchema);
		avroJsonValueSchema = valueSchema.toString();
		if (isFirstValueArray[0] != true) {
			mappingContext.setKafkaJsonKeySchema(keySchema.toString());
		} else {
			mappingContext.setKafkaJsonKeySchema(null);
		}
		if (isFirstValueArray[1] != true) {
			mappingContext.setKafkaJsonValueSchema(avroJsonValueSchema);
		} else {
			Trace.traceAlways("Tried to build a JsonValue Schema With no Columns.");
		}

	}

	/**
	 * Inline strings are decoded from their byte region with the column's charset converter. Any
	 * other string wrapper is cast to ClobDataWrapper and read as a whole string.
	 */
	private static String stringValue(StringDataWrapper sdw) {
		if (sdw.isInline()) {
			ByteArrayRegion stringRegion = sdw.getStringRegion();
			CharsetCharacteristics charsetCharacteristics = sdw.getDataCharsetCharacteristics();
			return charsetCharacteristics.getEncodingConverter().convertToString(
					stringRegion.getBytes(), stringRegion.getOffset(), stringRegion.getLength());
		}
		return ((ClobDataWrapper) sdw).getString();
	}

	/**
	 * For each non-journal column it reads the relevant image into the context's reusable wrapper
	 * and converts it to a Java value. AvroJsonFormatter writes that value into the key, value,
	 * key-update and before-value records. The records are then turned into REST or binary
	 * operations and queued.
	 */
	private ArrayList<Lob> setKafkaImage(TargetOperation targetOp)
			throws SQLException, IOException, ForcefulTerminationException, EvaluationFatalException, DataParseException, DEParseException {
		// Iterate through each column in the table/topic, formatting them.
		KafkaTargetMappingContext mappingContext = (KafkaTargetMappingContext) targetOp.getTargetMappingContext();
		TargetDataManipulationOperation dmo = (TargetDataManipulationOperation) targetOp;
		TargetPipelineSpecificContext targetPipelineContext = mappingContext.getPipelineThreadSpecificContext();
		OperationType operationType = targetOp.getFormalOpType();
		// Deletes read the before image; inserts and updates read the after image first.
		boolean beforeImage = operationType == OperationType.DELETE;


		ReusableDataWrapper reusableDataWrapper = null;
		Type colDataType = null;

		boolean isColumnKey = false;
		GenericData.Record kafkaAvroUEBeforeValueGenericRecord = null;
	

		for (SourceColumn column : mappingContext.getSourceColumns()) {
			if (column.isJournalControlField()) {
				continue;
			} else {
				switch (operationType) {
					case INSERT:
					case UPDATE:
					case DELETE:
					
						// a uniqueKeySeq greater than 0 marks the column as part of the key
						isColumnKey = column.getUniqueKeySeq()>0;
						// Reset for each column so the before-value record is only passed when
						// this column's branch sets it.
						kafkaAvroUEBeforeValueGenericRecord = null;
						if (beforeImage) {
							reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_BEFORE)
									.get(column.getColumnIndex());
							dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_BEFORE,
									reusableDataWrapper);
							// The before-value record is used only when a user exit is configured,
							// so the exit can see the deleted row.
							kafkaAvroUEBeforeValueGenericRecord = targetPublisherProxy.getKafkaOperationProcessorUserExit() != null
									? targetPipelineContext.getKafkaAvroUEBeforeValueGenericRecord()
									: null;
						} else {
							reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_AFTER)
									.get(column.getColumnIndex());
							dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_AFTER,
									reusableDataWrapper);
						}
						// The type from this first read is reused when the before image is
						// converted below, so both images are treated as the same type.
						colDataType = reusableDataWrapper.getType();
						Object value = null;
						// Non-null strings become Strings and non-null binaries are wrapped in a
						// ByteBuffer; nulls and every other type go through asObject.
						if (!reusableDataWrapper.isNull() && colDataType == Type.STRING) {
							value = stringValue((StringDataWrapper) reusableDataWrapper);
						} else if (!reusableDataWrapper.isNull() && colDataType == Type.BINARY) {
							BinaryDataWrapper bdw = (BinaryDataWrapper) reusableDataWrapper;
							value = ByteBuffer.wrap(bdw.getBytes());
						} else {
							value = reusableDataWrapper.asObject();
						}
						// For a delete the value record is passed as null, so only key fields are
						// written.
						if (getDatabaseEvent() == DatabaseEvent.DELETE) {
							// No need to send the message for KafkaUserExit as
							// we are sending using key only for DELETE
							if (targetPublisherProxy.getKafkaOperationProcessorUserExit() != null) {
								// Clearing the context's value record means a delete hands no
								// value record to the user exit or to the serializers.
								targetPipelineContext.setKafkaAvroValueGenericRecord(null);
							}
							AvroJsonFormatter.formatMessage(column.getColumnName(), value,
									column.getTsDatatype().getFormalColumnDatatype(),
									column.getNetworkDataType(), isColumnKey, false, column.getLength(), column.getScale(),
									null, targetPipelineContext.getKafkaAvroKeyGenericRecord(),
									targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(),
									kafkaAvroUEBeforeValueGenericRecord, timeOnlyFormat, dateOnlyFormat, timestampFormat,
									extendedDateFormat, targetPublisherProxy.getKafkaTargetType());
						} else {
							AvroJsonFormatter.formatMessage(column.getColumnName(), value,
									column.getTsDatatype().getFormalColumnDatatype(),
									column.getNetworkDataType(), isColumnKey, false,
									column.getLength(), column.getScale(),
									targetPipelineContext.getKafkaAvroValueGenericRecord(),
									targetPipelineContext.getKafkaAvroKeyGenericRecord(),
									targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(),
									kafkaAvroUEBeforeValueGenericRecord, timeOnlyFormat, dateOnlyFormat, timestampFormat,
									extendedDateFormat, targetPublisherProxy.getKafkaTargetType());
						}

						// The before image is formatted a second time, with the before flag true,
						// for key columns of a key-changing update. When a user exit is configured
						// it is done for every column of any update, so the exit also gets a full
						// before-value record.
						if (getDatabaseEvent() == DatabaseEvent.UPDATE
									&& ((keyChanged && isColumnKey) || targetPublisherProxy.getKafkaOperationProcessorUserExit() != null)) {
							
							value = null;
							reusableDataWrapper = targetPipelineContext.getDataWrappers(ImageType.SOURCE_BEFORE)
									.get(column.getColumnIndex());
							dmo.readReusableDataWrapper(column.getColumnIndex(), ImageType.SOURCE_BEFORE,
									reusableDataWrapper);
							if (!reusableDataWrapper.isNull() && colDataType == Type.STRING) {
								value = stringValue((StringDataWrapper) reusableDataWrapper);
							} else if (!reusableDataWrapper.isNull() && colDataType == Type.BINARY) {
								BinaryDataWrapper bdw = (BinaryDataWrapper) reusableDataWrapper;
								value = ByteBuffer.wrap(bdw.getBytes());
							} else {
								value = reusableDataWrapper.asObject();
							}
							kafkaAvroUEBeforeValueGenericRecord = targetPublisherProxy.getKafkaOperationProcessorUserExit() != null
									? targetPipelineContext.getKafkaAvroUEBeforeValueGenericRecord()
									: null;
							AvroJsonFormatter.formatMessage(column.getColumnName(), value,
									column.getTsDatatype().getFormalColumnDatatype(),
									column.getNetworkDataType(), isColumnKey, true, column.getLength(), column.getScale(),
									targetPipelineContext.getKafkaAvroValueGenericRecord(),
									targetPipelineContext.getKafkaAvroKeyGenericRecord(),
									targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(),
									kafkaAvroUEBeforeValueGenericRecord, timeOnlyFormat, dateOnlyFormat, timestampFormat,
									extendedDateFormat, targetPublisherProxy.getKafkaTargetType());
						}
						break;
					default:
						// Other operation types leave the column unformatted.
						continue;
				}
			}
		}

		// Special Cases (if message must be encoded for Kafka -r / AVRO
		// Serialization, etc.)
		if (targetPublisherProxy.getKafkaTargetType() == KafkaTargetType.KAFKA_REST_TARGET) {
			try {
				// Passing the fields in an array lets encodeAvroRecord swap in larger buffers,
				// which are stored back below for reuse.
				ByteBuffer[] encodedAvroMessages = { encodedMessage, encodedDeleteMessage, encodedMessageKeyChanged };
				AvroJsonFormatter.encodeAvroRecord(mappingContext.getAvroKeySchema(),
						targetPipelineContext.getKafkaAvroKeyGenericRecord(),
						mappingContext.getAvroValueSchema(), targetPipelineContext.getKafkaAvroValueGenericRecord(),
						targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord(), encodedAvroMessages, keyChanged,
						databaseEvent);
				encodedMessage = encodedAvroMessages[0];
				encodedDeleteMessage = encodedAvroMessages[1];
				encodedMessageKeyChanged = encodedAvroMessages[2];
				if (getDatabaseEvent() == DatabaseEvent.INSERT) {
					KafkaTargetDMLRESTOperation insertOp = new KafkaTargetDMLRESTOperation(
							KafkaOperation.Operation.INSERT,
							dmo, mappingContext.getKafkaKeySchemaId(), mappingContext.getKafkaValueSchemaId(),
							encodedMessage);
					outputQueue.putEntry(insertOp);
				} else if (getDatabaseEvent() == DatabaseEvent.DELETE) {
					KafkaTargetDMLRESTOperation deleteOp = new KafkaTargetDMLRESTOperation(
							KafkaOperation.Operation.DELETE,
							dmo, mappingContext.getKafkaKeySchemaId(), mappingContext.getKafkaValueSchemaId(),
							encodedDeleteMessage);
					outputQueue.putEntry(deleteOp);
				} else if (getDatabaseEvent() == DatabaseEvent.UPDATE) {
					// Example: an update that moves key 5 to key 7 queues a DELETE built from the
					// old-key buffer, then an INSERT built from the new record.
					if (keyChanged) {
						KafkaTargetDMLRESTOperation deleteOp = new KafkaTargetDMLRESTOperation(
								KafkaOperation.Operation.DELETE,
								dmo, mappingContext.getKafkaKeySchemaId(), mappingContext.getKafkaValueSchemaId(),
								encodedMessageKeyChanged);
						outputQueue.putEntry(deleteOp);
					}
					KafkaTargetDMLRESTOperation updateOp = new KafkaTargetDMLRESTOperation(
							KafkaOperation.Operation.INSERT,
							dmo, mappingContext.getKafkaKeySchemaId(), mappingContext.getKafkaValueSchemaId(),
							encodedMessage);
					outputQueue.putEntry(updateOp);
				}
			} catch (IOException e1) {
				// An encoding IOException is rethrown as NecessityException instead of the checked
				// exceptions execute catches.
				throw new NecessityException(e1);
			}

		} else if (targetPublisherProxy.getKafkaTargetType() == KafkaTargetType.KAFKA_ZOOKEEPER_TARGET
				||  targetPublisherProxy.getKafkaTargetType() == KafkaTargetType.KAFKA_BROKER_TARGET) {
			if (targetPublisherProxy.getKafkaOperationProcessorUserExit() != null) {
				// replication event type codes passed to the user exit
				int opTypeForUE;
				// The user exit receives the before-event code that matches the chosen
				// DatabaseEvent; a delete formatted as INSERT is therefore reported as an insert.
				switch (databaseEvent) {
					case INSERT:
						opTypeForUE = ReplicationEventTypes.BEFORE_INSERT_EVENT;
						break;
					case DELETE:
						opTypeForUE = ReplicationEventTypes.BEFORE_DELETE_EVENT;
						break;
					case UPDATE:
						opTypeForUE = ReplicationEventTypes.BEFORE_UPDATE_EVENT;
						break;
					default:
						throw new NecessityException(operationType.toString());
				}
				// When the exit is not subscribed to this event, nothing is added to the binary op
				// array, so no message is queued for this operation.
				if (targetPublisherProxy.getKafkaUECoordinator().isEventSubscribedTo(opTypeForUE)) {
					kafkaUEOperationIn
							.setKafkaAvroKeyGenericRecord(targetPipelineContext.getKafkaAvroKeyGenericRecord());
					kafkaUEOperationIn
							.setKafkaAvroValueGenericRecord(targetPipelineContext.getKafkaAvroValueGenericRecord());
					if (keyChanged) {
						kafkaUEOperationIn.setKafkaAvroKeyUpdatedRecord(
								targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord());
					} else {
						kafkaUEOperationIn.setKafkaAvroKeyUpdatedRecord(null);
					}
					kafkaUEOperationIn
							.setKafkaAvroBeforeValueGenericRecord(kafkaAvroUEBeforeValueGenericRecord);
					kafkaUEOperationIn.setKafkaTopicName(mappingContext.getKafkaTopicName());
					// A configured producer partitioner gets partition null, letting it choose;
					// otherwise every record goes to partition 0.
					if (targetPublisherProxy.getIsKafkaProducerPartitionerDefined())
						kafkaUEOperationIn.setPartition(null);
					else
						kafkaUEOperationIn.setPartition(0);
					kafkaUEOperationIn.setReplicationEventType(opTypeForUE);
					kafkaUEOperationIn
							.setUserExitJournalHeader(new UserExitJournalHeader(dmo, false));
					kafkaUEOperationIn
							.setUserExitBeforeJournalHeader(new UserExitJournalHeader(dmo, true));

					try {
						ArrayList<ProducerRecord<byte[], byte[]>> producerRecordList = targetPublisherProxy
								.getKafkaOperationProcessorUserExit()
								.createProducerRecords(kafkaUEOperationIn, targetPublisherProxy.getKafkaUECoordinator());
						// Records returned by the exit become binary operations: a null value
						// means DELETE and any other value means INSERT.
						createBinaryKafkaOperations(producerRecordList, targetPipelineContext.getKafkaBinaryOpArray(), dmo);
					} catch (UserExitException e) {
						// A user exit failure is handled like the other formatting errors: traced,
						// logged and turned into a pipeline abort.
						handleException(e, getStopRequestState());
					} finally {
						// Fresh records are created from the schemas even on failure, so the next
						// operation fills new records instead of ones already given to the exit.
						// Key records are recreated only when a key record exists.
						if (targetPipelineContext.getKafkaAvroKeyGenericRecord() != null) {
							targetPipelineContext.setKafkaAvroKeyGenericRecord(
									AvroJsonFormatter.createGenericRecord(mappingContext.getAvroKeySchema()));
							targetPipelineContext.setKafkaAvroKeyUpdateGenericRecord(
									AvroJsonFormatter.createGenericRecord(mappingContext.getAvroKeySchema()));
						}
						targetPipelineContext.setKafkaAvroValueGenericRecord(
								AvroJsonFormatter.createGenericRecord(mappingContext.getAvroValueSchema()));
						targetPipelineContext.setKafkaAvroUEBeforeValueGenericRecord(
								AvroJsonFormatter.createGenericRecord(mappingContext.getAvroValueSchema()));
					}
				}
			} else {
				// Without a user exit the records are serialized here with the Confluent
				// serializers.
				createBinaryKafkaOperations(targetPipelineContext, mappingContext, dmo,
						targetPipelineContext.getKafkaBinaryOpArray());
			}
			// Every collected operation is queued in order, and the shared array is cleared so the
			// next operation starts empty.
			Iterator<KafkaTargetDMLBinaryOperation> kafkaTargetBinaryOpsToWrite = targetPipelineContext.getKafkaBinaryOpArray()
					.iterator();
			while (kafkaTargetBinaryOpsToWrite.hasNext()) {
				outputQueue.putEntry(kafkaTargetBinaryOpsToWrite.next());
			}
			targetPipelineContext.getKafkaBinaryOpArray().clear();
		} else {
			// Any other target type stops formatting with NecessityException.
			throw new NecessityException(
					"The Type of Kafka Target Type is unknown / not supported. " + targetPublisherProxy.getKafkaTargetType());
		}
		return null;
	}

	/**
	 * Serializes the key once. A missing key record gives an empty array, which becomes a null
	 * record key. Inserts carry key and value, and deletes carry a null value. An update with a
	 * changed key first adds a delete for the old key serialized from the key-update record, then
	 * an insert with the new key and value. Each record uses partition 0 unless a producer
	 * partitioner is defined.
	 */
	private void createBinaryKafkaOperations(TargetPipelineSpecificContext targetPipelineContext,
			KafkaTargetMappingContext mappingContext, TargetDataManipulationOperation dmo,
			ArrayList<KafkaTargetDMLBinaryOperation> kafkaBinaryOpArray) {
		byte[] kafkaAvroKeyByteArray;
		GenericRecord kafkaAvroKeyGenericRecord = targetPipelineContext.getKafkaAvroKeyGenericRecord();
		kafkaAvroKeyByteArray = ( kafkaAvroKeyGenericRecord == null ? new byte[0] : confluentKeySerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroKeyGenericRecord()));
		byte[] kafkaAvroValueByteArray;
		if (databaseEvent == DatabaseEvent.INSERT) {
			KafkaTargetDMLBinaryOperation kafkaOp;
			ProducerRecord<byte[], byte[]> insertKafkaProducerRecord;
			if (targetPublisherProxy.getIsKafkaProducerPartitionerDefined()) {
				kafkaAvroValueByteArray = confluentValueSerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroValueGenericRecord());
				// Without an explicit partition the ProducerRecord constructor leaves the
				// partition null, so the producer's partitioner chooses.
				insertKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(),
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null,
						kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
			} else {
				kafkaAvroValueByteArray = confluentValueSerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroValueGenericRecord());
				insertKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(), 0,
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null,
						kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
			}
			kafkaOp = new KafkaTargetDMLBinaryOperation(KafkaOperation.Operation.INSERT, dmo,
					insertKafkaProducerRecord);
			kafkaBinaryOpArray.add(kafkaOp);
		} else if (databaseEvent == DatabaseEvent.DELETE) {
			ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord;
			if (targetPublisherProxy.getIsKafkaProducerPartitionerDefined()) {
				// A delete is sent as a record with a null value, keyed by the serialized key.
				deleteKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(),
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null, null);
			} else {
				deleteKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(), 0,
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null, null);
			}
			KafkaTargetDMLBinaryOperation deleteOp = new KafkaTargetDMLBinaryOperation(
					KafkaOperation.Operation.DELETE, dmo, deleteKafkaProducerRecord);
			kafkaBinaryOpArray.add(deleteOp);
		} else {
			if (keyChanged) {
				byte[] kafkaAvroKeyChangeByteArray;
				// The old key comes from the key-update record, which setKafkaImage filled from
				// the before image of key columns.
				kafkaAvroKeyChangeByteArray = confluentKeySerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroKeyUpdateGenericRecord());
				ProducerRecord<byte[], byte[]> deleteKafkaProducerRecord;
				if (targetPublisherProxy.getIsKafkaProducerPartitionerDefined()) {
					deleteKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
							mappingContext.getKafkaTopicName(),
							kafkaAvroKeyChangeByteArray.length != 0 ? kafkaAvroKeyChangeByteArray : null, null);
				} else {
					deleteKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
							mappingContext.getKafkaTopicName(), 0,
							kafkaAvroKeyChangeByteArray.length != 0 ? kafkaAvroKeyChangeByteArray : null, null);
				}
				KafkaTargetDMLBinaryOperation deleteOp = new KafkaTargetDMLBinaryOperation(
						KafkaOperation.Operation.DELETE, dmo, deleteKafkaProducerRecord);
				kafkaBinaryOpArray.add(deleteOp);
			}
			KafkaTargetDMLBinaryOperation kafkaOp;
			ProducerRecord<byte[], byte[]> insertKafkaProducerRecord;
			if (targetPublisherProxy.getIsKafkaProducerPartitionerDefined()) {
				kafkaAvroValueByteArray = confluentValueSerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroValueGenericRecord());
				insertKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(),
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null,
						kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
			} else {
				kafkaAvroValueByteArray = confluentValueSerializer.serialize(mappingContext.getKafkaTopicName(), targetPipelineContext.getKafkaAvroValueGenericRecord());
				insertKafkaProducerRecord = new ProducerRecord<byte[], byte[]>(
						mappingContext.getKafkaTopicName(), 0,
						kafkaAvroKeyByteArray.length != 0 ? kafkaAvroKeyByteArray : null,
						kafkaAvroValueByteArray.length != 0 ? kafkaAvroValueByteArray : null);
			}
			kafkaOp = new KafkaTargetDMLBinaryOperation(KafkaOperation.Operation.INSERT, dmo,
					insertKafkaProducerRecord);
			kafkaBinaryOpArray.add(kafkaOp);
		}
	}

	/**
	 * Wraps each user-exit record as a binary operation, using DELETE for a null value and INSERT
	 * otherwise. A null list adds nothing.
	 */
	private void createBinaryKafkaOperations(
			ArrayList<ProducerRecord<byte[], byte[]>> producerRecordList,
			ArrayList<KafkaTargetDMLBinaryOperation> kafkaBinaryOpArray,
			TargetDataManipulationOperation dmo) {
		if (producerRecordList != null) {
			KafkaTargetDMLBinaryOperation kafkaOp;
			java.util.Iterator<ProducerRecord<byte[], byte[]>> producerRecordIterator = producerRecordList
					.iterator();
			while (producerRecordIterator.hasNext()) {
				ProducerRecord<byte[], byte[]> producerRecord = producerRecordIterator.next();
				Operation kafkaOpType = (producerRecord.value() == null) ? Operation.DELETE : Operation.INSERT;
				kafkaOp = new KafkaTargetDMLBinaryOperation(kafkaOpType, dmo, producerRecord);
				kafkaBinaryOpArray.add(kafkaOp);
			}
		}
	}

	/**
	 * Compares before and after images only for source-table columns whose uniqueKeySeq is above
	 * zero, and stops at the first difference. With no key columns the result is false. Both
	 * images are read into the context's reusable wrappers, which setKafkaImage reads into again
	 * later.
	 */
	private boolean isKeyChanged(TargetOperation targetOperation) {
		boolean keyChanged = false;
		int uniqueKeySeq = -1;
		TargetDataManipulationOperation dmo = (TargetDataManipulationOperation) targetOperation;
		TargetMappingContext mappingContext = dmo.getTargetMappingContext();
		TargetPipelineSpecificContext targetPipelineContext = mappingContext.getPipelineThreadSpecificContext();
		AbstractColumnSet<SourceColumn> sourceCols = dmo.getTargetMappingContext().getSourceTable().getColumnSet();
		for (SourceColumn sourceColumn : sourceCols.getColumns()) {
			// only key columns (uniqueKeySeq greater than 0) are compared
			uniqueKeySeq = sourceColumn.getUniqueKeySeq();
			if(uniqueKeySeq<=0){
				continue;
			}
			ReusableDataWrapper beforeReusableDataWrapper = targetPipelineContext
					.getDataWrappers(ImageType.SOURCE_BEFORE).get(sourceColumn.getColumnIndex());
			ReusableDataWrapper afterReusableDataWrapper = targetPipelineContext
					.getDataWrappers(ImageType.SOURCE_AFTER).get(sourceColumn.getColumnIndex());

			dmo.readReusableDataWrapper(sourceColumn.getColumnIndex(), ImageType.SOURCE_BEFORE,
					beforeReusableDataWrapper);
			dmo.readReusableDataWrapper(sourceColumn.getColumnIndex(), ImageType.SOURCE_AFTER,
					afterReusableDataWrapper);

			// Any nonzero compareTo result counts as a change, for example a key going from 5 to
			// 7.
			if (beforeReusableDataWrapper.compareTo(afterReusableDataWrapper) != 0) {
				keyChanged = true;
				break;
			}
		}
		return keyChanged;
	}

	/**
	 * Registry key subject name: "orders" becomes "orders-key".
	 */
	public static String formatTopicNameForKeyRegistration(String kafkaTopicName) {
		assert kafkaTopicName != null : "Kafka topic name can not be null";
		// convention "{-topic-}-key" indicates this is the key schema
		String subjectName = kafkaTopicName;
		subjectName += "-key";
		return subjectName;
	}

	/**
	 * Registry value subject name: "orders" becomes "orders-value".
	 */
	public static String formatTopicNameForValueRegistration(String kafkaTopicName) {
		assert kafkaTopicName != null : "Kafka Topic name can not be null";
		// convention "{-topic-}-value" indicates this is the value schema
		String subjectName = kafkaTopicName;
		subjectName += "-value";
		return subjectName;
	}

	/**
	 * Each double quote is backslash-escaped and the text is wrapped as the schema field, so
	 * {"type":"int"} becomes { "schema": "{\"type\":\"int\"}"}.
	 */
	public static String formatSchemaForRegistration(String schema) {
		assert schema != null : "schema name can not be null";
		return "{ \"schema\": \"" + schema.replaceAll("\"", "\\\\\"") +"\"}";
	}

	/**
	 * Casts the same controller that the constructor casts to TargetSubscriptionController; a
	 * controller of another type throws ClassCastException.
	 */
	public final SourceMirrorSubscriptionController getMirrorController() {
		return (SourceMirrorSubscriptionController) getController();
	}

	/**
	 * Empty because this node keeps no HTTP connection of its own.
	 */
	@Override
	public void shutdownHttpConnection() {
		
	}

}
