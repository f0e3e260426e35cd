/*
 * Turns replicated database changes into Avro-encoded Kafka messages. A single pipeline job runs
 * execute(), which takes SubscriptionOps from the input queue and dispatches them by class. DML
 * rows are shaped by one shared AvroJsonFormatter into KafkaDMLOperations, and control markers are
 * passed through. All of these land in a ParallelBufferedQueue. Per-table key and value schemas
 * are built once (or again on DDL), registered through the first SchemaRestProxy, and cached on
 * the table context. For each DML row the order is fixed: set the event and key-change flag,
 * ensure schemas, load them into the formatter, format columns, encode, then queue. The lastOp
 * field decides when buffered messages are flushed as a batch.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.SchemaRestProxy;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.source.replication.Lob;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter.DatabaseEvent;
import com.galtetix.ts.source.replication.kafka.KafkaOperation.Operation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.source.subscription.SubscriptionOp.OperationClass;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.source.subscription.SubscriptionRefreshRow;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pipeline node that consumes SubscriptionOperation input and produces KafkaOperation output; as
 * an HTTPSupervisedNode it also exposes shutdownHttpConnection for the schema registry proxy.
 */
public class AvroJsonFormatterNode extends
        AbstractPipelineNode<SubscriptionOperation, KafkaOperation> implements
        HTTPSupervisedNode {
	/**
	 * Read once at class load; it is the longest execute() waits on the input queue before
	 * flushing whatever is buffered in the output queue's writing array.
	 */
	private static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

	/**
	 * The only job this node creates; its execute() runs the node's processing loop on whatever
	 * thread the pipeline assigns, and its name is the subscription name plus the node name.
	 */
	public class AvroJsonFormatterPipelineJob extends AbstractPipelineJob {
		public AvroJsonFormatterPipelineJob() {
			super(AvroJsonFormatterNode.this.getSubscriptionName() + " " + AvroJsonFormatterNode.this.getNodeName());
		}

		@Override
		public void execute() {
			AvroJsonFormatterNode.this.execute();
		}

		@Override
		public PipelineNode<SubscriptionOperation, KafkaOperation> getPipelineNode() {
			return AvroJsonFormatterNode.this;
		}
	}

	/**
	 * Set in the constructor from the first configured schema service; used for every schema
	 * registration and closed by shutdownHttpConnection.
	 */
	private final SchemaRestProxy schemaProxy;

	/**
	 * One formatter serves every table and operation, so its event, key-changed flag, schemas and
	 * formatted fields are overwritten per row; each row's steps must finish before the next row
	 * starts.
	 */
	private AvroJsonFormatter avroJsonformatter = new AvroJsonFormatter(AvroJsonFormatter.EncodeType.JSON);
	/**
	 * Kind of message last placed in the current output batch; a change of kind triggers a flush.
	 * Starting at INSERT means a first insert or update does not flush an empty batch.
	 */
	private AvroJsonFormatter.DatabaseEvent lastOp = AvroJsonFormatter.DatabaseEvent.INSERT;

	private final KafkaSubscriberProxy kafkaSubscriberProxy;
	/**
	 * Scratch buffers reused for every column: imageBytes receives scraped column bytes and
	 * convertedValue receives CHAR/VARCHAR conversions.
	 */
	private final ByteArrayRegion convertedValue = new ByteArrayRegion();
	private final ByteArrayRegion imageBytes = new ByteArrayRegion();
	/**
	 * Encoding handed to the column converters; the Strings built from convertedValue are decoded
	 * as UTF-8 to match.
	 */
	private static final EncodingScheme kafkaEncodingScheme = new EncodingScheme("UTF-8");
	
	/**
	 * Casts the controller to SourcePipelineController and its subscriber proxy to
	 * KafkaSubscriberProxy, then keeps only the first schema service; an empty list ends in a
	 * NecessityException.
	 */
	public AvroJsonFormatterNode(PipelineComponent<?, ?> component, String nodeName) {
		super(component, component.getComponentName());

		kafkaSubscriberProxy = (KafkaSubscriberProxy)((SourcePipelineController)getController()).getSubscriberProxy();
		List<SchemaRestProxy> schemaServices = kafkaSubscriberProxy.getSchemaServices();

		SchemaRestProxy aProxy = null;
		if (schemaServices.size() > 0) {
			aProxy = schemaServices.get(0);
		}
		if (aProxy == null)
			throw new NecessityException("Schema service must be configured");
		this.schemaProxy = aProxy;
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.SOURCE;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		// Exactly one job, so rows are formatted and queued strictly in input order.
		PipelineJob job = new AvroJsonFormatterPipelineJob();
		List<PipelineJob> result = new ArrayList<PipelineJob>();
		result.add(job);
		return result;
	}
	
	@Override
	protected CdcQueue<KafkaOperation> delegateCreateOutputQueue() {
		// Created lazily on first call and returned unchanged afterwards, so every caller shares
		// one queue bound to the Kafka subscriber proxy.
		if (outputQueue == null) {
			outputQueue = new ParallelBufferedQueue(kafkaSubscriberProxy);
		}
		return outputQueue;
	}
	
	
	/**
	 * Runs until an immediate or abort stop is requested, a STOP operation arrives, waiting on the
	 * input queue is broken, or an unchecked exception escapes; in every case the finally block
	 * runs.
	 */
	public void execute() {
		
		try {
			StopRequestState stopRequestState = getStopRequestState();
			while (stopRequestState.isImmediateOrAbortStopRequested() == false) {
				// A null return means the timeout passed with no input, so the loop flushes the
				// partially filled batch.
				SubscriptionOp operation = inputQueue.getEntry(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
				if (operation == null) {
					// Nothing arrived in time; flush the writing array.
					outputQueue.flushWritingArray(true);
					continue;
				}

				if (operation.getOperationClass() == OperationClass.DML) {
					
					// Only these two DML shapes are formatted; any other DML object throws a
					// NecessityException, which no catch here handles, so it leaves the loop.
					if (operation instanceof SubscriptionOperation || operation instanceof SubscriptionRefreshRow) {
					
						// Each checked failure from formatting goes to handleException, which
						// traces, logs a KafkaConversationError event and requests an abort stop
						// on the pipeline; the loop condition is checked again on the next
						// iteration.
						try {
							formatOperationKafka(operation, null);
						} catch (ForcefulTerminationException e) {
							handleException(e, stopRequestState);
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
						} catch (SQLException e ) {
							handleException(e, stopRequestState);
						} catch (IOException e ) {
							handleException(e, stopRequestState);
						}
					} else {
						throw new NecessityException("bad type " + operation.getClass().getCanonicalName());
					}

				} else if (operation.getOperationClass() == OperationClass.DDL) {
					// DDL always rebuilds and re-registers the table's schemas, replacing any ids
					// and JSON schemas already cached on the table context.
					processDdl(operation);
				} else if (operation.getOperationClass() == OperationClass.PROGRESS) {
					// Flush anything from writing array to queue first, then write progress operation
					outputQueue.flushWritingArray(true);
					// The flush before putEntry puts earlier data in its own batch; the flush
					// after it isolates the progress marker, so the marker follows every preceding
					// message.
					KafkaProgressOperation kafkaOp = new KafkaProgressOperation(((ProgressOp)operation).getProgressOperation(), kafkaSubscriberProxy);
					outputQueue.putEntry(kafkaOp);					
					outputQueue.flushWritingArray(true);
					
				} else if (operation.getOperationClass() == OperationClass.START) {
					// The START operation is cast straight to KafkaOperation, so the incoming
					// object must already be of that type.
					outputQueue.putEntry((KafkaOperation)operation);
					outputQueue.flushWritingArray(true);
				} else if (operation.getOperationClass() == OperationClass.STOP) {
					outputQueue.flushWritingArray(true);
					// The stop marker gets its own batch after all buffered data, and the break
					// ends the loop without waiting for more input.
					KafkaStopOperation kafkaOp = new KafkaStopOperation(kafkaSubscriberProxy);
					outputQueue.putEntry(kafkaOp);
					outputQueue.flushWritingArray(true);
					break;
				} else {
					throw new NecessityException("Unknown SubscriptionOp operation type." + operation.getOperationClass());
				}
			}
			
		} catch (WaitBrokenException e) {
			// Waiting on the input queue was broken. Stop processing.
		}
		finally
		{
			// A normal COMPLETE stop is requested only when no immediate or abort stop is already
			// pending, so an abort from handleException is not downgraded.
			if (getStopRequestState().isImmediateOrAbortStopRequested() == false) {
				getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
			}

		}
	}
	
	/**
	 * The three overloads behave the same; they differ only in the exception types they accept
	 * from execute's catch blocks.
	 */
	private void handleException(CdcException e, StopRequestState stopRequestState) {
		Trace.traceAlways(e);
		logEvent(e);
		stopSubscription(stopRequestState);
	}
	
	private void handleException(SQLException e, StopRequestState stopRequestState) {
		Trace.traceAlways(e);
		logEvent(e);
		stopSubscription(stopRequestState);
	}
	
	private void handleException(IOException e, StopRequestState stopRequestState) {
		Trace.traceAlways(e);
		logEvent(e);
		stopSubscription(stopRequestState);
	}

	/**
	 * Logs the localizable message of the exception, tied to this subscription and class, as a
	 * KafkaConversationError source event.
	 */
	private void logEvent(CdcException e) {
		EventLogger.logSourceEvent(EventType.KafkaConversationError, null,
				TSUtils.getLocalizableExceptionMessage(e), getSubscriptionName(), e, getClass());
		
	}
	
	private void logEvent(Exception e) {
		EventLogger.logSourceEvent(EventType.KafkaConversationError, null,
				TSUtils.getLocalizableExceptionMessage(e), getSubscriptionName(), e, getClass());
		
	}
	
	private void stopSubscription(StopRequestState stopRequestState) {
		// The abort is requested on the pipeline-wide stop state, not just this component's, and
		// is marked as a non-recoverable error.
		stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
	}
	
	/**
	 * Only registry failures are caught here, and they always abort the pipeline; this path takes
	 * the stop state from getPipelineComponent() rather than from the node.
	 */
	private void processDdl(SubscriptionOp operation)  {

		try {
			buildAndRegisterAvroSchemas(operation);
		} catch (KafkaRestApiException e) {
			StopRequestState stopRequestState = getPipelineComponent().getStopRequestState();
			// Always FATAL
			handleException(e, stopRequestState);
		}
		
	}
	
	/**
	 * For example, a 'U' row whose key moved sets UPDATE, keyChanged=true, ensures schemas, then
	 * setKafkaImage emits a DELETE for the old key followed by an INSERT; other operation codes
	 * throw a NecessityException.
	 */
	private void formatOperationKafka(SubscriptionOp subscriptionOp, List<Lob> remainingLobs) throws SQLException, IOException, ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException, EvaluationFatalException, DataParseException, KafkaRestApiException {

		char operationType = subscriptionOp.getOperationType();
		boolean keyChanged = false;
		
		switch (operationType) {
		case 'I': 
			avroJsonformatter.setDatabaseEvent(DatabaseEvent.INSERT); 
			break;
		case 'U':
			avroJsonformatter.setDatabaseEvent(DatabaseEvent.UPDATE);
			// Only updates are checked for a key change; inserts and deletes always leave the flag
			// false.
			keyChanged = isKeyChanged((SubscriptionOperation)subscriptionOp);
			break;
		case 'D': 
			avroJsonformatter.setDatabaseEvent(DatabaseEvent.DELETE); 
			break;
		default: 
			throw new NecessityException(operationType);
		}
		
		avroJsonformatter.setKeyChanged(keyChanged);

		SubscribedTableContext subscribedTableContext = subscriptionOp.getSubscribedTableContext();

		// Build and register the schemas if none is defined yet for this table
		if (subscribedTableContext.isAnyKafkaSchemaDefined() == false) {			
			buildAndRegisterAvroSchemas(subscriptionOp);
		}

		// Because the formatter is shared across tables, the table's JSON schemas are loaded into
		// it and the Avro schemas recreated on every row; otherwise a row could be encoded with
		// another table's schema.
		initAvroJsonFormatterSchemaInfo(subscribedTableContext);

		// If the formatter ends up without an Avro schema, the row produces no Kafka message.
		if (avroJsonformatter.isHasAvroSchema()) {
			setKafkaImage(subscriptionOp);
		}
		
	}

	/**
	 * Builds the schemas from the database name, source schema and table name. Selected table
	 * columns are added with their key flag, then selected derived columns as non-key. A column
	 * type the formatter cannot convert becomes a NecessityException.
	 */
	private void buildAndRegisterAvroSchemas(SubscriptionOp subscriptionOp) throws KafkaRestApiException {
	
		SubscribedTableContextStatic subscribedTableContext = (SubscribedTableContextStatic) subscriptionOp.getSubscribedTableContext();


		DbTableName dbTableName = subscribedTableContext.getTable().getDbTableName();
		avroJsonformatter.startBuildingSchemas(TsProperties.getCustomerDatabaseName(), dbTableName.getSchemaName(), dbTableName.getTableName());
		for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
			if (column.isSelected()) {
				ColumnMetadata columnMetadata = subscriptionOp.getScrapedColumnData(column); 
				try {
					avroJsonformatter.addColumnToSchemaLogicalType(column, columnMetadata.isKey() );
				} catch (DataTypeConversionException e) {
					throw new NecessityException(e);
				}
			}
		}
		// Resolves to the table-context overload, which adds derived columns to the schema rather
		// than formatting values.
		derivedColumns(subscribedTableContext);
		
		avroJsonformatter.finishBuildingSchemas();
		
		// Register the key and value schemas and record them on the table context.
		String kafkaTopicName = subscribedTableContext.getKafkaTopicName(); 

		// The key schema is registered first; if value registration then fails, the context
		// already holds the new key id while the value id and JSON schemas keep their previous
		// values.
		long registerKeySchemaId = registerKeySchemaId(kafkaTopicName);
		subscribedTableContext.setKafkaKeySchemaId(registerKeySchemaId);
		subscribedTableContext.setKafkaValueSchemaId(registerValueSchemaId(kafkaTopicName));
		subscribedTableContext.setKafkaJsonKeySchema(avroJsonformatter.getJsonKeySchema());
		subscribedTableContext.setKafkaJsonValueSchema(avroJsonformatter.getJsonValueSchema());
	}

	private void initAvroJsonFormatterSchemaInfo(SubscribedTableContext subscribedTableContext) {
		avroJsonformatter.setJsonKeySchema(subscribedTableContext.getKafkaJsonKeySchema());
		avroJsonformatter.setJsonValueSchema(subscribedTableContext.getKafkaJsonValueSchema());
		avroJsonformatter.createAvroSchemas();
	}
		
	/**
	 * Fills the formatter's fields for each selected column, then derived columns, encodes the
	 * record and queues one or two KafkaDMLOperations by event type, flushing when the message
	 * kind changes from lastOp.
	 */
	private ArrayList<Lob> setKafkaImage(SubscriptionOp subscriptionOp) throws SQLException, IOException, ForcefulTerminationException, EvaluationFatalException, DataParseException, DEParseException {
		SubscribedTableContextStatic subscribedTableContext = (SubscribedTableContextStatic) subscriptionOp.getSubscribedTableContext();	

		for (SubscribedDbColumn column : subscribedTableContext.getSubscribedDbTableColumns()) {
			if (column.isSelected()) {
				if (subscriptionOp instanceof SubscriptionOperation) {
					SubscriptionOperation operation = (SubscriptionOperation) subscriptionOp;
					// Deletes use the before image
					boolean beforeImage = avroJsonformatter.getDatabaseEvent() == DatabaseEvent.DELETE ? true : false;
					ColumnMetadata columnMetadata = operation.getScrapedColumnData(column, beforeImage, imageBytes);
					Object value = null;
					int networkDataType = column.getNetworkDataType();
					// CHAR and VARCHAR bytes are converted with the column's UTF-8 converter into
					// a String; a null image skips both special paths and falls to
					// getScrapedValue.
					if (!imageBytes.isNull() && (networkDataType == NetworkDatatype.CHAR || networkDataType == NetworkDatatype.VARCHAR)) {
						// Convert directly from the scraped data rather than through the table column data wrapper
					
						DataNetworkConverter dnc = column.getDataNetworkConverter(kafkaEncodingScheme);
						dnc.convert(imageBytes, columnMetadata, convertedValue);
						value = new String(convertedValue.getBytes(), convertedValue.getOffset(), convertedValue.getLength(), "UTF-8");
						
					}
					else if (!imageBytes.isNull() && columnMetadata.getDatatype() == FormalColumnDatatype.VARCHAR && networkDataType == NetworkDatatype.BINARY) {
						// Send the raw bytes to Kafka
						value = ByteBuffer.wrap(imageBytes.getBytes(), imageBytes.getOffset(), imageBytes.getLength());
					}
					else {
						value = subscriptionOp.getScrapedValue(columnMetadata, beforeImage);
					}
					// The false argument marks this as the current value, not the old key.
					avroJsonformatter.formatMessage(column.getColumnName(), value, column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), columnMetadata.isKey(), false, column.getLength(), column.getScale());
					// On a key change, also format the old key value from the before image.
					if (avroJsonformatter.getDatabaseEvent() == DatabaseEvent.UPDATE && avroJsonformatter.isKeyChanged() && columnMetadata.isKey()) {
						Object oldValue = null;
						// Overwrites imageBytes, which held the after-image bytes for the same
						// column, after formatMessage has already been called with them.
						operation.getScrapedColumnData(column, true, imageBytes);
						if (!imageBytes.isNull() && (networkDataType == NetworkDatatype.CHAR || networkDataType == NetworkDatatype.VARCHAR)) {
							// Convert directly from the scraped data rather than through the table column data wrapper
						
							DataNetworkConverter dnc = column.getDataNetworkConverter(kafkaEncodingScheme);
							dnc.convert(imageBytes, columnMetadata, convertedValue);
							oldValue = new String(convertedValue.getBytes(), convertedValue.getOffset(), convertedValue.getLength(), "UTF-8");
							
						}
						else if (!imageBytes.isNull() && columnMetadata.getDatatype() == FormalColumnDatatype.VARCHAR && networkDataType == NetworkDatatype.BINARY) {
							// Send the raw bytes to Kafka
							oldValue = ByteBuffer.wrap(imageBytes.getBytes(), imageBytes.getOffset(), imageBytes.getLength());
						}
						else {
							oldValue = subscriptionOp.getScrapedValue(columnMetadata, true);
						}
						avroJsonformatter.formatMessage(column.getColumnName(), oldValue, column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), columnMetadata.isKey(), true, column.getLength(), column.getScale());
					}
				} else {
		
					// Refresh row: take the value from the table column data wrapper
					ColumnMetadata columnMetadata = subscriptionOp.getScrapedColumnData(column);
					Object value = null;
					// Refresh rows have no before/after images, so the value comes from the table
					// column data wrapper and no old key is formatted.
					value = subscriptionOp.getTableColumnDataWrapper(column).asObject();
		
					avroJsonformatter.formatMessage(column.getColumnName(), value, column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), columnMetadata.isKey(), false, column.getLength(), column.getScale());
				}
			}
		}
		// Resolves to the SubscriptionOp overload, which formats derived column values after the
		// table columns.
		derivedColumns(subscriptionOp);
	
		try {
			avroJsonformatter.encodeAvroRecord();
		} catch (IOException e1) {
			// Encoding failures become an unchecked NecessityException, so they bypass execute's
			// handleException catches.
			throw new NecessityException(e1);
		}
		// INSERT and UPDATE rows share batches; a DELETE or key-change delete before them forces a
		// flush. For the sequence I, U, D, I: no flush, no flush, flush (lastOp DELETE), flush
		// (lastOp INSERT).
		if (avroJsonformatter.getDatabaseEvent() == DatabaseEvent.INSERT) {
			if (lastOp != DatabaseEvent.INSERT && lastOp != DatabaseEvent.UPDATE ) {
				outputQueue.flushWritingArray(true);
				lastOp = DatabaseEvent.INSERT;
			}
			KafkaDMLOperation insertOp = new KafkaDMLOperation(Operation.INSERT , subscriptionOp, KafkaOperation.EmbeddedFormat.AVRO, 
																subscribedTableContext.getKafkaTopicName(), 
																subscribedTableContext.getTableID(), 
																0,
																subscribedTableContext.getKafkaKeySchemaId(),
																subscribedTableContext.getKafkaValueSchemaId(),
																avroJsonformatter.getEncodedMessage(),
																subscriptionOp.getBookmark());
			outputQueue.putEntry(insertOp);
	
		} else if (avroJsonformatter.getDatabaseEvent() == DatabaseEvent.DELETE) {
			if (lastOp != DatabaseEvent.DELETE) {
				outputQueue.flushWritingArray(true);
				lastOp = DatabaseEvent.DELETE;
			}
			
			// Deletes carry getEncodedDeleteMessage rather than the full encoded message.
			KafkaDMLOperation deleteOp = new KafkaDMLOperation(Operation.DELETE , subscriptionOp, KafkaOperation.EmbeddedFormat.AVRO,
																subscribedTableContext.getKafkaTopicName(), 
																subscribedTableContext.getTableID(), 
																0,
																subscribedTableContext.getKafkaKeySchemaId(),
																subscribedTableContext.getKafkaValueSchemaId(),
																avroJsonformatter.getEncodedDeleteMessage(),
																subscriptionOp.getBookmark());
			outputQueue.putEntry(deleteOp);
		} else if (avroJsonformatter.getDatabaseEvent() == DatabaseEvent.UPDATE) {
			
			// A key-changed update first emits a DELETE carrying the old key. After an INSERT
			// batch this flushes and sets lastOp to UPDATEKEY; the check below then flushes again
			// and sets UPDATE, so the delete forms a batch of its own.
			if (avroJsonformatter.isKeyChanged()) {
				if (lastOp != DatabaseEvent.UPDATEKEY) {
					outputQueue.flushWritingArray(true);
					lastOp = DatabaseEvent.UPDATEKEY;
				}
				
				KafkaDMLOperation deleteOp = new KafkaDMLOperation(Operation.DELETE , subscriptionOp, KafkaOperation.EmbeddedFormat.AVRO,
																	subscribedTableContext.getKafkaTopicName(), 
																	subscribedTableContext.getTableID(), 
																	0,
																	subscribedTableContext.getKafkaKeySchemaId(),
																	subscribedTableContext.getKafkaValueSchemaId(),
																	avroJsonformatter.getEncodedMessageKeyChanged(),
																	subscriptionOp.getBookmark());
				outputQueue.putEntry(deleteOp);
			}
		
			if (lastOp != DatabaseEvent.INSERT && lastOp != DatabaseEvent.UPDATE ) {
				outputQueue.flushWritingArray(true);
				lastOp = DatabaseEvent.UPDATE;
			}
			// insert after delete if key changed.
			KafkaDMLOperation updateOp = new KafkaDMLOperation(Operation.INSERT , subscriptionOp, KafkaOperation.EmbeddedFormat.AVRO,
																subscribedTableContext.getKafkaTopicName(), 
																subscribedTableContext.getTableID(), 
																0,
																subscribedTableContext.getKafkaKeySchemaId(),
																subscribedTableContext.getKafkaValueSchemaId(),
																avroJsonformatter.getEncodedMessage(),
																subscriptionOp.getBookmark());
			outputQueue.putEntry(updateOp);
		}
		return null;
	}


	/**
	 * Compares after and before values at indexes 0 up to the key column count and stops at the
	 * first difference. For example, with two key columns and (1,'a') becoming (1,'b'), index 0
	 * matches and index 1 differs, giving true.
	 */
	private boolean isKeyChanged(SubscriptionOperation subscriptionOperation) {
		boolean keyChanged = false;
		DataManipulationOperation dmo = (DataManipulationOperation)subscriptionOperation.getSourceOperation();
		ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext = dmo.getScrapedTableContext();
		int keyColumns = scrapedTableContext.getKeyColumnList().size(); 
		for (int i = 0; i < keyColumns; i++) {
			Object value = dmo.getObject(i, false);
			Object oldValue = dmo.getObject(i, true);
			if (!oldValue.equals(value)) {
				keyChanged = true;
				break;
			}
		}
		
		return keyChanged;	
	}
	
	private long registerKeySchemaId(String kafkaTopicName) throws KafkaRestApiException {
		
		
		// These asserts only run when assertions are enabled; otherwise a null topic would yield
		// the subject "null-key".
		assert kafkaTopicName != null:"Kafka topic name can not be null"; 
		// Subject naming is topic plus "-key", e.g. topic orders registers under orders-key; the
		// value schema uses orders-value.
		String subjectName = kafkaTopicName;
		subjectName += "-key";
		String schema = avroJsonformatter.getJsonKeySchema();

		return registerSchema(subjectName, schema);
		
	}

	private long registerValueSchemaId(String kafkaTopicName) throws KafkaRestApiException {
		
		assert kafkaTopicName != null:"Kafka topic name can not be null"; 
		String subjectName = kafkaTopicName;
		subjectName += "-value";
		String schema = avroJsonformatter.getJsonValueSchema();
		
		return registerSchema(subjectName, schema);
	}


	private long registerSchema(String subjectName, String schema) throws KafkaRestApiException {
		assert subjectName != null:"subject name can not be null"; 
		assert schema != null:"schema name can not be null";

		// Wraps the schema JSON as a string field of a request body, backslash-escaping each
		// double quote: {"type":"string"} becomes { "schema": "{\"type\":\"string\"}"}.
		schema = "{ \"schema\": \"" + schema.replaceAll("\"", "\\\\\"") + "\"}";
		return schemaProxy.registerSchema(subjectName, schema);
	}

	
	public final SourceMirrorSubscriptionController getMirrorController() {
		// The cast requires this node's controller to be a SourceMirrorSubscriptionController.
		return (SourceMirrorSubscriptionController) this.getController();
	}
	
	/**
	 * Schema-building overload: each selected derived column is added as a non-key field, and
	 * conversion failures become a NecessityException.
	 */
	private void derivedColumns(SubscribedTableContext subscribedTableContext) {
		for (SubscribedDerivedColumn column : subscribedTableContext.getDerivedColumns()) {
			if (column.isSelected()) {
				try {
					avroJsonformatter.addColumnToSchemaLogicalType(column, false );
				} catch (DataTypeConversionException e) {
					throw new NecessityException(e);
				}
			}
		}

	}
	
	/**
	 * Value overload: change rows read derived data from the before image for deletes and the
	 * after image otherwise, while refresh rows use getDerivedColumnData. Derived columns are
	 * never key or old-key fields.
	 */
	private void derivedColumns(SubscriptionOp subscription) {
		SubscribedTableContext subscribedTableContext = subscription.getSubscribedTableContext();
		for (SubscribedDerivedColumn column : subscribedTableContext.getDerivedColumns()) {
			if (column.isSelected()) {
				if (subscription instanceof SubscriptionOperation) {		
					Object value = null;
					if (avroJsonformatter.getDatabaseEvent() == DatabaseEvent.DELETE) {
						value = ((SubscriptionOperation)subscription).getDerivedColumnDataBefore(column);
					} else {
						value = ((SubscriptionOperation)subscription).getDerivedColumnDataAfter(column);
					}
					avroJsonformatter.formatMessage(column.getColumnName(), value, column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), false, false, column.getLength(), column.getScale());
				}
				else {
					// Refresh row
					Object value = null;
					value = ((SubscriptionRefreshRow)subscription).getDerivedColumnData(column);
					avroJsonformatter.formatMessage(column.getColumnName(), value, column.getTsDatatype().getFormalColumnDatatype(), column.getNetworkDataType(), false, false, column.getLength(), column.getScale());
				}
			}
		}

	}

	@Override
	public void shutdownHttpConnection() {
		// Delegates to the schema proxy's own shutdown; called through the HTTPSupervisedNode
		// contract.
		schemaProxy.shutdown();
		
	}
}
