/*
 * Turns incoming target operations into operations with built row images and passes them to the
 * next pipeline node. execute polls the node's input queue and dispatches on each operation's
 * apply type. For row operations, extractAndPrepareImage reads source images from the engine
 * message (extractImagesFromDataMessage, then extractSourceOperation per image), builds target
 * images (prepareAfterImage, prepareBeforeImage or prepareBeforeAndAfterImage) and, when a bulk
 * apply builder exists, wraps the row in a bulk apply operation. Group refresh messages are split
 * into one surrogate refresh record per non-empty after image. Results leave through putEntry, and
 * the output queue is flushed after control operations, on an idle poll and when the loop ends.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetMessageOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.generated.DmlOrClearOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithBookmarkParser;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.GetColumnsDataException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptions;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyOptionsFactory;
import com.galtetix.ts.target.publication.optimizer.bulkapply.AbstractTargetBulkApplyOperationBuilder;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationImageBuilderFactory;
import com.galtetix.ts.target.publication.transform.DerivedExpressionEvaluator;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

public class TargetImageBuilderJob extends AbstractPipelineJob
{

	/**
	 * Source of the input and output queues and of the controller; the controller is cast to a
	 * subscription or pipeline controller wherever it is used.
	 */
	private TargetImageBuilderNode node;

	/**
	 * Taken from the controller once at construction; supplies the subscription name, mapping
	 * contexts by table id and the stop-on-error settings.
	 */
	private TargetPublisherProxy targetPublisherProxy;

	/**
	 * Poll timeout for the input queue, read once when the class loads and shared by every job.
	 */
	private static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();

	/**
	 * Relative record number handed to surrogate refresh records; kept across group messages. It
	 * starts at -1 so the first pre-increment yields 0, e.g. two groups without record numbers
	 * holding 3 and 2 non-empty records get 0, 1, 2 and then 3, 4.
	 */
	private int m_RRN = -1;
	
	/**
	 * Set on the first execute call through init.
	 */
	private boolean initialized = false;

	/**
	 * Non-null only for apply component type 10; when set, every row passing through
	 * extractAndPrepareImage is replaced by a bulk apply operation.
	 */
	private AbstractTargetBulkApplyOperationBuilder bulkApplyImageBuilder;

	/**
	 * Switched on together with the bulk apply builder; gates every user exit call made in this
	 * class, and when false the refresh start and end handlers return true at once.
	 */
	private boolean callUserExitWhenBuildingImage = false;

	@TsStatistic
	public volatile long BytesTranslated = 0;

	/**
	 * Number of operations processed by this job.
	 */
	@TsStatistic
	public volatile long numberOfRowsProcessed = 0;

	/**
	 * Elapsed time spent evaluating derived expressions, in milliseconds.
	 */
	@TsStatistic
	public volatile long EvaluateDerivedExpressionElapsed_ms = 0;
	/**
	 * CPU time spent evaluating derived expressions, in nanoseconds.
	 */
	@TsStatistic
	public volatile long EvaluateDerivedExpressionCpu_ns = 0;

	/**
	 * Runs on the node's construction path; the job name is the subscription name and the node
	 * name joined by a space.
	 */
	TargetImageBuilderJob(TargetImageBuilderNode node)
	{
		super(node.getSubscriptionName() + " " + node.getNodeName()); //$NON-NLS-1$
		this.node = node;
		TargetSubscriptionController controller = (TargetSubscriptionController) node.getController();
		this.targetPublisherProxy = controller.getTargetPublisherProxy();
		// One check enables both the bulk apply builder and user exit calls; for any other apply
		// component type both stay off for the life of the job.
		if (controller.getApplyComponentType() == 10)
		{
			// One bulk apply image builder per job, reused for every operation
			this.bulkApplyImageBuilder = TargetBulkApplyOperationImageBuilderFactory.getBulkApplyImageBuilder();
			this.callUserExitWhenBuildingImage = true;
		}
	}

	/**
	 * Only marks the job initialized; execute calls it before its first poll.
	 */
	private void init()
	{
		this.initialized = true;
	}
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.engine.component.AbstractPipelineJob#execute()
	 */
	@Override
	public void execute()
	{
		if (!this.initialized)
			this.init();
		
		// Declared outside the loop and reassigned by the refresh record and refresh start cases.
		EngineMessageParser baseMessage = null;
		boolean foundStopMessage = false;
		boolean groupMessage = false;
		boolean flushQueue = false;
		// Only an immediate or abort stop request ends the loop early; otherwise the job keeps
		// polling until a STOP operation arrives through the queue.
		while (!foundStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested())
		{
			try
			{
				// Waits up to timeoutInMills; null means no operation arrived in that time.
				TargetOperationIf nextOperation = node.getInputQueue().getEntry(timeoutInMills); 
				if (nextOperation == null)
				{
					// While input is idle, pending output is pushed on so operations already built
					// do not wait for the next arrival.
					node.getOutputQueue().flushWritingArray(true);
					continue;				
				}
				
				// Both flags are per operation and must be reset here, or a flush or group skip
				// from the previous operation would carry over.
				flushQueue = false;
				groupMessage = false;
				switch (nextOperation.getApplyOperationType())
				{
					// The STOP operation is still queued below, so the next node also sees it, and
					// the loop ends after it is flushed.
					case STOP:
					{
						foundStopMessage = true;
						flushQueue = true;
						break;
					}
					// Wrappers held from a previous use of the operation are cleared before new
					// images are extracted; nextOperation becomes the message operation or, with
					// bulk apply on, the new bulk apply operation.
					case INSERT:
					case DELETE:
					case UPDATE:
					{
						TargetDataManipulationOperation tgtDmlOp = (TargetDataManipulationOperation) ((TargetMessageOperation)nextOperation).getBaseOperation();
						tgtDmlOp.clearWrappers();
						nextOperation = extractAndPrepareImage((TargetMessageOperation)nextOperation);
						break;
					}
					// A refresh record without a message is built in place and stays as
					// nextOperation; one with a message goes through the common
					// extract-and-prepare path.
					case REFRESH_RECORD:			
					{
						baseMessage = ((TargetMessageOperation) nextOperation).getBaseMessage();
						if (baseMessage == null)
						{
							// Internal refresh record without a message: only the operation is present
							extractFromInternalRefreshRecordMessage(((TargetMessageOperation) nextOperation).getBaseOperation());
						}
						else
						{
							nextOperation = extractFromRefreshRecordMessage((TargetMessageOperation) nextOperation);
						}
						break;
					}
					// The group operation itself is never queued: groupMessage stops the putEntry
					// below, and its records are queued one by one inside extractFromGroupMessage.
					case REFRESH_GROUP:
					{
						groupMessage = true;
						flushQueue = true;
						extractFromGroupMessage(nextOperation);
						break;
					}
					// These are queued unchanged, then flushed so they and everything before them
					// reach the next node without waiting.
					case DDL_TEXT:
					case REPORT_POSITION:
					case TERMINATE:
					case CLEAR:
					case CLEAR_AUDIT:
					case AUDIT:
					case LOG_POSITION_STATUS:
					{
						// Nothing to do here.
						// However we need to flush the queue.
						flushQueue = true;
						break;
					}
					// Before-refresh user exits run before the refresh start operation is queued
					// and flushed.
					case REFRESH_START:
					{
						baseMessage = ((TargetMessageOperation) nextOperation).getBaseMessage();
						this.processBeforeRefreshUserExit(baseMessage, ((TargetMessageOperation) nextOperation).getBaseOperation());
						flushQueue = true;
						break;
					}
					case REFRESH_END:
					{
						this.processAfterRefreshUserExit(((TargetMessageOperation) nextOperation).getBaseOperation());	
						flushQueue = true;
						break;
					}
					// These are queued without a flush; they go out with the next flush or the
					// next idle poll.
					case COMMIT:
					case TRANSACTION_HINT:
					case SUBCOMMIT:
					case TABLE_LOAD_TARGET_READY:
					case TABLE_LOAD_COMPLETE:
					case CONFIRM_CHANGE_TABLE_STATE:
					case FORCE_COMMIT:
					case ADD_INPUT_QUEUE_FOR_DATASTAGE_APPLY:
					{
						// Nothing to do here.						
						break;
					}
					default:
					{
						// Unknown types trip only when assertions are enabled; otherwise they are
						// queued like the types above.
						assert false;
						break;
					}
				}
				
				// The second stage looks at the underlying operation, whether nextOperation is
				// still a message wrapper or already a built operation.
				TargetOperation tgtOp;
				if (nextOperation instanceof TargetMessageOperation)
					tgtOp = (TargetOperation)((TargetMessageOperation)nextOperation).getBaseOperation();
				else
					tgtOp = (TargetOperation)nextOperation;
				
				// This switch uses the formal type, not the apply type that the refresh paths
				// changed to INSERT.
				OperationType opType  = tgtOp.getFormalOpType();
				switch (opType)
				{
					// A CLEAR_AUDIT is always replaced by an operation with a fake after image
					// built for the current apply component type.
					case CLEAR_AUDIT:
					{
						TargetDataManipulationOperation tgtDmlOp = (TargetDataManipulationOperation)tgtOp;
						nextOperation = tgtDmlOp.createFakeAfterDataImage(((TargetPipelineController)node.getController()).getApplyComponentType());
						break;
					}
					case AUDIT:
					case REFRESH_START:
					{
						TargetDataManipulationOperation tgtDmlOp = (TargetDataManipulationOperation)tgtOp;
						// AUDIT and REFRESH_START get the fake after image only for audit
						// assignments whose insert user action is not 'N'; otherwise they go on
						// unchanged.
						if (tgtDmlOp.getTargetMappingContext().isAuditAssignment() && 'N'!= (tgtDmlOp.getTargetMappingContext().getInsertUserAction()))
							nextOperation = tgtDmlOp.createFakeAfterDataImage(((TargetPipelineController)node.getController()).getApplyComponentType());
						break;
					}
					default:
						break;
				}
				
				// Message wrappers are removed so only base operations reach the output queue.
				if (groupMessage == false)
				{
					if (nextOperation instanceof TargetMessageOperation)
						nextOperation = ((TargetMessageOperation)nextOperation).getBaseOperation();
					this.putEntry(nextOperation);
				}
				// The flush comes after putEntry, so it includes the operation just queued.
				if (flushQueue)
				{
					node.getOutputQueue().flushWritingArray(false);
				}
			}
			catch (TargetReplicationException e)
			{
				// A non-critical error only logs; the failing operation is not queued and the loop
				// moves on to the next one.
				e.logEvents();
				Trace.traceAlways(e);
				if (e instanceof CriticalTargetReplicationException)
				{
					// A critical error ends the replication with an abort stop
					String subscriptionName = targetPublisherProxy.getSubscriptionName();
					// Without a subscription name a combined event is logged instead of the
					// per-subscription one.
					if (subscriptionName == null)
					{
						EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, this.getClass());
					}
					else {
						EventLogger.logTargetEvent(
								EventType.E_REPLICATION_ENDS_BAD2,
								new String[] { subscriptionName }, 
								null, 
								subscriptionName, 
								this.getClass());
					}
					// The abort stop makes the loop condition false, so the loop ends after this
					// pass.
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
			}
		}
		// Final flush runs on every exit from the loop, including after an abort stop.
		node.getOutputQueue().flushWritingArray(true);
	}

	/**
	 * Handles a refresh record that has no engine message: there is nothing to extract, so only
	 * the after image is built, as an INSERT. The operation is not replaced by a bulk apply
	 * operation and numberOfRowsProcessed is not incremented. Checked errors are rethrown as
	 * replication exceptions built with shouldStopOnError.
	 */
	private void extractFromInternalRefreshRecordMessage(TargetOperationIf operation)
			throws TargetReplicationException
	{
		((TargetDataManipulationOperation) operation).setApplyOperationType(OperationType.INSERT);
		try
		{
			this.prepareAfterImage(((TargetDataManipulationOperation) operation), null);
		}
		catch (GetColumnsDataException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		}
		catch (CdcConfigurationException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		}
		finally
		{
			// The statistics are copied whether the build succeeded or threw.
			this.EvaluateDerivedExpressionElapsed_ms = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats
					.getElapsed();
			this.EvaluateDerivedExpressionCpu_ns = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getCpu();
		}

	}

	/**
	 * Splits a group refresh message into individual refresh records, building and queuing each
	 * record's images before moving to the next. Only after images are read; records whose after
	 * image size is 0 produce nothing, so a group where every size is 0 queues nothing.
	 */
	public void extractFromGroupMessage(TargetOperationIf groupRefreshOperation)
			throws TargetReplicationException
	{
		GroupRefreshRecordMessageParser grr = (GroupRefreshRecordMessageParser) ((TargetMessageOperation) groupRefreshOperation)
				.getBaseMessage();
		int numberOfRecords = grr.getAfterImageArrayArraySize();
		int[] afterImageSize = new int[numberOfRecords]; // Ignoring the before image size for now

		// Get size of each record
		grr.extractAfterImageArrayArrayElementSize(afterImageSize);

		long[] relativeRecordNumberArray = grr.getRelativeRecordNumberArray();
		byte[][] afterImageArray = grr.getAfterImageArray();

		// surrogate heavy refresh record operation
		TargetOperationIf newOperation;
		int countNotNull = 0;

		// Find out how many non zero records for setting the end of chunk
		if (groupRefreshOperation.isLastOperationInChunk())
			for (int i = 0; i < numberOfRecords; i++)
			{
				if (afterImageSize[i] > 0)
					countNotNull++;
			}

		int notNullSoFar = 0;

		for (int i = 0; i < numberOfRecords; i++)
		{
			// Example: sizes [5, 0, 7, 0] in a last-in-chunk group give countNotNull 2; the record
			// at index 2 is the second non-empty one, so it is flagged, and the two empty ones are
			// skipped.
			if (afterImageSize[i] > 0)
			{
				notNullSoFar++;
				SurrogateRefreshRecordMessageParser rr;
				// Without a record number array, numbers continue from m_RRN; with one, m_RRN
				// follows the array so later numbering continues from the last value seen.
				if (relativeRecordNumberArray == null)
				{
					rr = new SurrogateRefreshRecordMessageParser(grr, ++m_RRN, afterImageArray[i]);
				}
				else
				{
					// Set m_RRN to the RelativeRecordNumber in case
					// we get an addRow request on the next row
					m_RRN = (int) relativeRecordNumberArray[i];
					rr = new SurrogateRefreshRecordMessageParser(grr, m_RRN, afterImageArray[i]);
				}

				// All records share the group's table id and so the same mapping context.
				int tableID = (int) grr.getTableIdentifier();
				TargetMappingContext mappingContext = targetPublisherProxy
						.getMappingContext(tableID);
				
				// Each record becomes a REFRESH_RECORD operation applied as an INSERT, is wrapped
				// with its surrogate parser and gets journal control variables set before its
				// images are built.
				newOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_RECORD, rr,
						mappingContext, targetPublisherProxy, false);
				((TargetDataManipulationOperation) newOperation).setApplyOperationType(OperationType.INSERT);
				TargetMessageOperation messageOp = TargetOperationFactory.createTargetMessageOperation(newOperation, rr);
				((TargetSubscriptionController) node.getController())
						.setJcfVariablesAndExtractFromMessage(newOperation, rr, "RR");
				newOperation = this.extractAndPrepareImage(messageOp);
				// Cleared once the last non-empty record is flagged; every later index is an empty
				// record, so this check is not reached again.
				if (groupRefreshOperation.isLastOperationInChunk() && notNullSoFar >= countNotNull)
				{
					newOperation.setIsLastOperationInChunk(true);
					groupRefreshOperation = null;
				}
				if (newOperation instanceof TargetMessageOperation)
					newOperation = ((TargetMessageOperation)newOperation).getBaseOperation();
				this.putEntry(newOperation);
			}
		}
	}

	/**
	 * Marks the refresh record as an INSERT before the common path, so image building and the bulk
	 * apply choice treat it as one.
	 */
	public TargetOperationIf extractFromRefreshRecordMessage(TargetMessageOperation newOperation)
			throws TargetReplicationException
	{
		// TODO Decide whether we need to create A SurrogateRefreshRecordMessageParser
		((TargetDataManipulationOperation) newOperation.getBaseOperation()).setApplyOperationType(OperationType.INSERT);
		return this.extractAndPrepareImage(newOperation);
	}

	/**
	 * Returns the same message operation, or the bulk apply operation built from it when a builder
	 * is configured. The row counter rises only when the build succeeds; replication exceptions
	 * from the inner steps pass through unchanged, while the two checked errors are converted.
	 */
	private TargetOperationIf extractAndPrepareImage(TargetMessageOperation operation)
			throws TargetReplicationException
	{
		TargetOperationIf returnOp = operation;
		try
		{			
			TargetDataManipulationOperation dmlOp = (TargetDataManipulationOperation) operation.getBaseOperation();
			this.extractAndPrepareImage(dmlOp, operation.getBaseMessage());
			if (this.bulkApplyImageBuilder != null)
			{
				returnOp = this.createAndStoreBulkApplyOperation(operation);
			}
			this.numberOfRowsProcessed++;
		}
		catch (GetColumnsDataException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		}
		catch (CdcConfigurationException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		}
		finally
		{
			this.EvaluateDerivedExpressionElapsed_ms = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats
					.getElapsed();
			this.EvaluateDerivedExpressionCpu_ns = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getCpu();
		}
		return returnOp;
	}

	/**
	 * Builds one bulk apply operation from the row's images and keeps the row on it. Refresh rows
	 * for standard or audit assignments get only an after image applied as REFRESH_RECORD.
	 * Otherwise a DELETE gets its before image as DELETE, an INSERT its after image as INSERT, and
	 * an UPDATE both. Adaptive apply or refresh-while-active adds the after image as a DELETE: in
	 * the before slot for an INSERT, which has no before image, and in the second before slot for
	 * an UPDATE.
	 */
	private TargetOperationIf createAndStoreBulkApplyOperation(TargetMessageOperation operation) throws CriticalTargetReplicationException
	{
		boolean storeBookmark = false;
		TargetDataManipulationOperation dmlOp = (TargetDataManipulationOperation) operation.getBaseOperation();
		TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
		EngineMessageParser message = operation.getBaseMessage();
		// A bookmark is stored only when the message carries one.
		if (message instanceof MessageWithBookmarkParser)
		{
			storeBookmark = true;
		}
		TargetOperationIf newOperation = TargetOperationFactory.createTableMappingOperation(
				OperationType.BULK_APPLY_OPS, message,
				targetMappingContext, targetPublisherProxy, storeBookmark);
		try
		{
			TargetBulkApplyOpsOperation newOpsOp = (TargetBulkApplyOpsOperation) newOperation;
			newOpsOp.setDmlOp(dmlOp);
			BulkApplyOptions bulkApplyOptions = BulkApplyOptionsFactory.getBulkApplyOptions(
					targetMappingContext.getSubName(),
					targetMappingContext.getTargetTableFullName().getFullTableName());
			TargetBulkApplyOperation bulkApplyOperation;
			if (((TargetSubscriptionController) node.getController()).isRefreshing() && 
					(targetMappingContext.getAssignmentType() == TsAssignment.Assigntype.STANDARD || 
					targetMappingContext.getAssignmentType() == TsAssignment.Assigntype.AUDIT))
			{
				bulkApplyOperation = this.bulkApplyImageBuilder.createTargetBulkApplyOperation(dmlOp, ImageType.TARGET_AFTER,
						bulkApplyOptions, OperationType.REFRESH_RECORD);
				newOpsOp.setTargetBulkApplyOperationOnAfterImage(bulkApplyOperation);
			}
			else
			{
				if (dmlOp.getFormalOpType() == OperationType.DELETE || dmlOp.getFormalOpType() == OperationType.UPDATE)
				{
					bulkApplyOperation = this.bulkApplyImageBuilder.createTargetBulkApplyOperation(dmlOp, ImageType.TARGET_BEFORE,
							bulkApplyOptions, OperationType.DELETE);
					newOpsOp.setTargetBulkApplyOperationOnBeforeImage(bulkApplyOperation);

				}
				if (dmlOp.getFormalOpType() == OperationType.INSERT || dmlOp.getFormalOpType() == OperationType.UPDATE)
				{
					bulkApplyOperation = this.bulkApplyImageBuilder.createTargetBulkApplyOperation(dmlOp,
							ImageType.TARGET_AFTER, bulkApplyOptions, OperationType.INSERT);
					newOpsOp.setTargetBulkApplyOperationOnAfterImage(bulkApplyOperation);
				}

				if (targetMappingContext.getAssignmentType() == TsAssignment.Assigntype.ADAPTIVE_APPLY || dmlOp.isRefreshWhileActive())
				{

					if (dmlOp.getFormalOpType() == OperationType.INSERT)
					{
						bulkApplyOperation = this.bulkApplyImageBuilder.createTargetBulkApplyOperation(dmlOp, ImageType.TARGET_AFTER,
								bulkApplyOptions, OperationType.DELETE);
						newOpsOp.setTargetBulkApplyOperationOnBeforeImage(bulkApplyOperation);

					}
					else if (dmlOp.getFormalOpType() == OperationType.UPDATE)
					{
						bulkApplyOperation = this.bulkApplyImageBuilder.createTargetBulkApplyOperation(dmlOp, ImageType.TARGET_AFTER,
								bulkApplyOptions, OperationType.DELETE);					
						newOpsOp.setTargetBulkApplyOperationOnBeforeImage2(bulkApplyOperation);
					}
				}
			}
			return newOperation;
		}
		catch (NativeApplyException e)
		{
			// The event type follows the formal type, UPDATE included; any other type raises a
			// NecessityException instead.
			EventType eventType = null;
			if (dmlOp.getFormalOpType() == OperationType.INSERT)
			{
				eventType = EventType.E_RECORD_INSERT;
			}
			else if (dmlOp.getFormalOpType() == OperationType.DELETE)
			{
				eventType = EventType.E_RECORD_DELETE;
			}
			else if (dmlOp.getFormalOpType() == OperationType.UPDATE)
			{
				eventType = EventType.E_RECORD_DELETE;
			}
			else
			{
				throw new NecessityException(new LocalizableString(ResourceKey.UNEXPECTED_TARGET_OPERATION, e.getLocalizableMessage()).toString());
			}
			throw new CriticalTargetReplicationException(eventType, new Object[]{targetMappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)}, targetMappingContext.getSubName(),e.getLocalizableMessage());
		}
	}
	
	/**
	 * Chooses between the refresh and mirroring stop-on-error settings by whether the subscription
	 * is refreshing now.
	 */
	private boolean shouldStopOnError()
	{
		return ((TargetSubscriptionController)this.node.getController()).isRefreshing() 
				? targetPublisherProxy.shouldStopRefreshingOnError()
				:targetPublisherProxy.shouldStopMirroringOnError();
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.engine.component.AbstractPipelineJob#getPipelineNode()
	 */
	@Override
	public PipelineNode<?, ?> getPipelineNode()
	{
		return this.node;
	}

	/**
	 * Source images must be extracted before target images are built, because the copy path marks
	 * target values as identical to the source values just read. Types other than INSERT, DELETE
	 * and UPDATE trip the assertion and otherwise get no target image.
	 */
	private final void extractAndPrepareImage(TargetDataManipulationOperation dmlOp, EngineMessageParser baseMessage) throws TargetReplicationException, GetColumnsDataException, CdcConfigurationException
	{
		this.extractImagesFromDataMessage(dmlOp, baseMessage);

		switch (dmlOp.getFormalOpType())
		{
			case INSERT :
				this.prepareAfterImage(dmlOp, null);
				break;

			case DELETE :
				this.prepareBeforeImage(dmlOp, null);
				break;

			case UPDATE :
				this.prepareBeforeAndAfterImage(dmlOp, null);
				break;

			default :
				assert false;
		}

	}

	/**
	 * Builds the target after image, either by marking each target column identical to its source
	 * or by calculating every target column. Callers in this class pass a null session.
	 */
	private final void prepareAfterImage(TargetDataManipulationOperation dmlOp,
			MetaDataSession databaseSession) throws TargetReplicationException, GetColumnsDataException,
			CdcConfigurationException
	{

		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		
		// The reload runs before the copy-or-calculate decision so that decision sees the reloaded
		// context.
		if (mappingContext.isImplicitTransformationReloadRequired())
			recalculateDynamicContext(mappingContext);
		
		// Copying is used only when the context allows it and no local multi-byte translation or
		// variable-length encoding conversion is needed; otherwise each column is calculated.
		if (mappingContext.isSafeToCopySourceImageToTargetImage()
			&& !mappingContext.isMbcsTranslationLocal()
			&& !mappingContext.isEncodingConversionVariableByteLength())
		{
			dmlOp.setTgtIdenticalToSrc();

			for (Column targetColumn : mappingContext.getTargetColumns())
			{
				dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER);
				this.checkForSourceDecfloatSpecialValues(dmlOp, targetColumn, ImageType.TARGET_AFTER);
			}
		}
		else
			TargetImageBuilder.calculateAllTargetColumns(dmlOp, databaseSession, ImageType.TARGET_AFTER, false);
		
		
		if(this.callUserExitWhenBuildingImage)
		{
			// The after image uses slot 3 of the before-user-exit array, the before image slot 4
			// and the update slot 5; each is called only when a proxy is set there.
			UserExitProxy userExitProxy = dmlOp.getTargetMappingContext().getUserExitsProxyBeforeArr()[3];
			if (userExitProxy != null)
			{
				TargetApplyJob.staticProcessUserExit(dmlOp, 3, 16, null, false, true);		
			}
		}		
	}

	/**
	 * Builds both target images of an update, before then after, with the same copy-or-calculate
	 * choice as the single-image methods.
	 */
	private final void prepareBeforeAndAfterImage(TargetDataManipulationOperation dmlOp,
			MetaDataSession databaseSession) throws TargetReplicationException, GetColumnsDataException,
			CdcConfigurationException
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		
		// clear all key errors before building the images
		mappingContext.getTargetTableAllKeys().clearAllKeyErrors();
			
		if (mappingContext.isImplicitTransformationReloadRequired())
			recalculateDynamicContext(mappingContext);

		if (mappingContext.isSafeToCopySourceImageToTargetImage()
				&& !mappingContext.isMbcsTranslationLocal()
				&& !mappingContext.isEncodingConversionVariableByteLength())
		{ // don't need calculation if source is present on target:
			dmlOp.setTgtIdenticalToSrc();

			for (Column targetColumn : mappingContext.getTargetColumns())
			{
				dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), ImageType.TARGET_BEFORE);
				checkForSourceDecfloatSpecialValues(dmlOp, targetColumn, ImageType.TARGET_BEFORE);

				dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), ImageType.TARGET_AFTER);
				checkForSourceDecfloatSpecialValues(dmlOp, targetColumn, ImageType.TARGET_AFTER);
			}
		}
		else
		{
			TargetImageBuilder.calculateAllTargetColumns(dmlOp, databaseSession, ImageType.TARGET_BEFORE, false);
			
			TargetImageBuilder.calculateAllTargetColumns(dmlOp, databaseSession, ImageType.TARGET_AFTER, false);
		}
				
		if(this.callUserExitWhenBuildingImage)
		{
			UserExitProxy userExitProxy = dmlOp.getTargetMappingContext().getUserExitsProxyBeforeArr()[5];
			if (userExitProxy != null)
			{
				TargetApplyJob.staticProcessUserExit(dmlOp, 5, 64, null, false, true);		
			}
		}
	}
	
	/**
	 * Builds the target before image of a delete; same structure as prepareAfterImage but for the
	 * before image.
	 */
	private final void prepareBeforeImage(TargetDataManipulationOperation dmlOp,
			MetaDataSession databaseSession) throws TargetReplicationException, GetColumnsDataException,
			CdcConfigurationException
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		
		if (mappingContext.isImplicitTransformationReloadRequired())
			recalculateDynamicContext(mappingContext);

		if (mappingContext.isSafeToCopySourceImageToTargetImage()
				&& !mappingContext.isMbcsTranslationLocal()
				&& !mappingContext.isEncodingConversionVariableByteLength())
		{ // don't need calculation if source is present on target:
			dmlOp.setTgtIdenticalToSrc();

			for (Column targetColumn : mappingContext.getTargetColumns())
			{
				dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), ImageType.TARGET_BEFORE);
				checkForSourceDecfloatSpecialValues(dmlOp, targetColumn, ImageType.TARGET_BEFORE);
			}
		}
		else
			TargetImageBuilder.calculateAllTargetColumns(dmlOp, databaseSession, ImageType.TARGET_BEFORE, false);

		if(this.callUserExitWhenBuildingImage)
		{
			UserExitProxy userExitProxy = dmlOp.getTargetMappingContext().getUserExitsProxyBeforeArr()[4];
			if (userExitProxy != null)
			{
				TargetApplyJob.staticProcessUserExit(dmlOp, 4, 32, null, false, true);		
			}
		}
	}

	/**
	 * Recomputes whether target and source images are identical, then reloads the implicit
	 * transformation.
	 */
	private void recalculateDynamicContext(TargetMappingContext mappingContext)
	{
		mappingContext.recalculateTargetAndSourceImageIdentical();
		mappingContext.reloadImplicitTransformation();
	}

	/**
	 * Reads the data message and extracts the source images of the operation.
	 */
	private void extractImagesFromDataMessage(TargetDataManipulationOperation dmlOp,
			EngineMessageParser baseMessage) throws CriticalTargetReplicationException
	{
		// The refresh-while-active flag is read only from DML or clear messages; refresh record
		// and group refresh record messages are excluded before the cast.
		if (baseMessage != null
				&& baseMessage.getMessageId() != EngineMessageId.REFRESH_RECORD_ID
				&& baseMessage.getMessageId() != EngineMessageId.GROUP_REFRESH_RECORD_ID
				&& ((DmlOrClearOperationMessageParser) baseMessage).getRefreshWhileActiveFlag() == 1)
		{
			dmlOp.setRefreshWhileActive();
		}
		// Fall back to the database default encoding when the session does not translate
		EncodingScheme dataEncodingScheme = dmlOp.getTargetMappingContext().getTargetPublisherProxy()
				.getReplicationSession().getDataEncodingScheme();
		if(!dataEncodingScheme.isTranslating())
		{
			MetadataManager metadataManager = MetadataManager.getMetadataManager();
			dataEncodingScheme = metadataManager.getDatabaseDefaultEncodingScheme(metadataManager
					.getCurrentCustomerDatabaseName());
		}
		// The message must be read before any column is queried in extractSourceOperation.
		DataOperationMessage dataOperationMessage = new DataOperationMessage((RowDataOperationMessageParser) baseMessage, dataEncodingScheme);

		dataOperationMessage.readMessage();

		// For an UPDATE the before image is read first, because the after pass can mark columns as
		// identical to the before image instead of converting them.
		OperationType opType = dmlOp.getFormalOpType();
		switch (opType)
		{
			case INSERT :
				this.extractSourceOperation(dmlOp, dataOperationMessage, ImageType.SOURCE_AFTER);
				break;

			case DELETE :
				this.extractSourceOperation(dmlOp, dataOperationMessage, ImageType.SOURCE_BEFORE);
				break;

			case UPDATE :
				this.extractSourceOperation(dmlOp, dataOperationMessage, ImageType.SOURCE_BEFORE);
				this.extractSourceOperation(dmlOp, dataOperationMessage, ImageType.SOURCE_AFTER);
				break;

			default :
				break;
		}

		baseMessage = null;
	}

	/**
	 * Reads one source image column by column into the operation: journal control fields and
	 * fragmented values are skipped, missing columns are marked not present, nulls are marked
	 * null, LOB types keep raw bytes and other values are converted into reusable wrappers. A
	 * parse error on a column logs a warning once per column and puts the column's default value
	 * in its place; the per-image counts are then sent to the node's statistics.
	 */
	private void extractSourceOperation(TargetDataManipulationOperation dmlOp,
			DataOperationMessage dataOperationMessage, ImageType imageType) throws CriticalTargetReplicationException
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		List<SourceColumn> sourceColumns = mappingContext.getSourceColumns();
		boolean[] dataParsingWarnings = mappingContext.getDataParsingWarnings();
		TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
		int notSentColumn = 0;
		int jcfSentColumn = 0;
		int nullSentColumn = 0;
		int lobSentColumn = 0;
		int dataSentColumn = 0;

		for (SourceColumn sourceColumn : sourceColumns)
		{
			int columnIndex = sourceColumn.getColumnIndex();
			ImageType readMessageImageType = imageType;
			try
			{
				if (sourceColumn.isJournalControlField())
				{
					continue;
				}

				// A column missing from the before image may still be read from the
				// after image when both images are identical

				if (!dataOperationMessage.isDataAvailable(columnIndex, imageType))
				{
					// Example: a before image that lacks column 4 still reads it from the after
					// image if the after image carries it and the message says both images are
					// identical.
					if (imageType == ImageType.SOURCE_BEFORE
							&& dataOperationMessage.isDataAvailable(columnIndex, ImageType.SOURCE_AFTER)
							&& dataOperationMessage.isBeforeAndAfterImageIdentical(columnIndex))
					{
						readMessageImageType = ImageType.SOURCE_AFTER;
					}
					else if (!dataOperationMessage.isDataFragmented(columnIndex, imageType))
					{
						/*
						 * Set column as not present only if neither source image carries the column
						 */
						dmlOp.setNotPresent(columnIndex, imageType);
						notSentColumn++;
						continue;
					}
					else
					{
						/*
						 * Fragmented values are skipped here
						 */
						continue;
					}
				}

				/*
				 * Copy the before image to the after image to save the network translation work.
				 */
				if (imageType == ImageType.SOURCE_AFTER
						&& dataOperationMessage.isBeforeAndAfterImageIdentical(columnIndex))
				{
					dmlOp.setAfterIdenticalToBefore(columnIndex, ImageType.SOURCE_AFTER);
					List<ColumnAssigned> colAssignedList = sourceColumn.getColumnsAssigned();
					if (colAssignedList != null)
						for (ColumnAssigned colAssign : colAssignedList)
						{
							int targetColumnIndex = colAssign.getTargetColumn().getColumnIndex();
							dmlOp.setAfterIdenticalToBefore(targetColumnIndex, ImageType.TARGET_AFTER);
						}
					continue;
				}

				/*
				 * Save time if this is a null
				 */
				if (dataOperationMessage.isNull(columnIndex, readMessageImageType))
				{
					nullSentColumn++;
					dmlOp.setNull(columnIndex, imageType);
					continue;
				}

				// Converters and wrappers come from the pipeline thread's context and are indexed
				// by source column.
				DataNetworkConverter dataNetworkConverter = pipelineContext.getDataConverter().get(columnIndex);
				ByteArrayRegion tmpSourceDataBytes = new ByteArrayRegion();
				/*
				 * Without column flags the data is converted directly.
				 */
				if (!dataOperationMessage.isColumnFlagsPresent())
				{
					dataSentColumn++;
					ReusableDataWrapper dataWrapper = pipelineContext.getDataWrappers(imageType).get(columnIndex);

					dataNetworkConverter.populateDataFromTargetDataImage(dataWrapper, dataOperationMessage,
							readMessageImageType, sourceColumn, 0, tmpSourceDataBytes);
					dmlOp.setReusableDataWrapper(columnIndex, imageType, dataWrapper);
					continue;
				}

				/*
				 * Skip extracting of data if fragmented.
				 */
				if (dataOperationMessage.isDataFragmented(columnIndex, readMessageImageType))
				{
					continue;
				}

				if (dataOperationMessage.isNull(columnIndex, readMessageImageType))
				{
					dmlOp.setNull(columnIndex, imageType);
					continue;
				}

				// These network data types keep the raw field bytes
				if (sourceColumn.getNetworkDataType() == NetworkDatatype.ALTCLOB 
						|| sourceColumn.getNetworkDataType() == NetworkDatatype.CLOB 
						|| sourceColumn.getNetworkDataType() == NetworkDatatype.BLOB)
				{
					dataOperationMessage.getFieldBytes(columnIndex, readMessageImageType, 0, tmpSourceDataBytes);
					dmlOp.setByteArrayRegion(columnIndex, imageType, tmpSourceDataBytes);
					continue;
				}
				else
				{
					dataSentColumn++;
					ReusableDataWrapper dataWrapper = pipelineContext.getDataWrappers(imageType).get(columnIndex);
					dataNetworkConverter.populateDataFromTargetDataImage(dataWrapper, dataOperationMessage,
							readMessageImageType, sourceColumn, 0, tmpSourceDataBytes);
					dmlOp.setReusableDataWrapper(columnIndex, imageType, dataWrapper);
				}

			}
			catch (DataParseException e)
			{
				// Traced on every failure, but the event below is logged only once per column for
				// each mapping context.
				Trace.traceAlways(e);
				if (!dataParsingWarnings[columnIndex])
				{
					if (sourceColumn.isColumnAssigned())
					{
						// The warning names the first target column the source column is assigned
						// to.
						Column targetColumn = sourceColumn.getColumnsAssigned().get(0).getTargetColumn();
						EventLogger.logTargetEvent(EventType.W_INVALID_DATA, new String[] {
								targetColumn.getColumnName(), sourceColumn.getColumnName(),
								mappingContext.getTargetTable().getDbTableName()
										.getFullTableName(),
								mappingContext.getSourceTable().getDbTableName()
										.getFullTableName(),
								targetColumn.getNativeType() }, e.getLocalizableMessage(),
								mappingContext.getTargetPublisherProxy().getSrcName(),
								getClass());
					}
					else
					{
						EventLogger.logTargetEvent(EventType.W_INVALID_DATA_FOR_UNMAPPED_COLUMN, new String[] {
								sourceColumn.getColumnName(),
								mappingContext.getSourceTable().getDbTableName().getFullTableName(),
								mappingContext.getTargetTable().getDbTableName()
										.getFullTableName() }, e.getLocalizableMessage(),
								mappingContext.getTargetPublisherProxy().getSrcName(),
								getClass());
					}

					dataParsingWarnings[columnIndex] = true;
				}

				// The failed column gets its default value in this image, so the row continues
				// with the remaining columns.
				sourceColumn.getDefaultValue().setDefaultValue(columnIndex, dmlOp, imageType);
			}
		}
		// Record base statistics
		if (this.node != null)
		{
			this.node.updateStatistics(notSentColumn, jcfSentColumn, nullSentColumn, lobSentColumn, dataSentColumn);
		}
	}
	
	/**
	 * Marks decfloat values that report isSpecial in a copied image so the apply side uses its
	 * special statement. Checked only for the TsDb2udb product, for target columns mapped directly
	 * from a source column whose type is DECFLOAT_IEEE; the source wrapper for the image matching
	 * the target image is read, and null values are skipped.
	 */
	private void checkForSourceDecfloatSpecialValues(TargetDataManipulationOperation dmlOp, Column targetColumn, ImageType targetImageType)
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext(); 
		if ( TransformationServerProduct.getProductId() == TransformationServerProduct.ProductId.TsDb2udb
				&& targetColumn.getColumnAssigned().getMappingType() == TsColAssign.Mappingtype.SOURCE_COLUMN)
		{
			SourceColumn sourceColumn = targetColumn.getColumnAssigned().getSourceColumn();
			FormalColumnDatatype sourceColumnFormalType = sourceColumn.getTsDatatype().getFormalColumnDatatype();
			if (sourceColumnFormalType == FormalColumnDatatype.DECFLOAT_IEEE)
			{
				int sourceColumnIndex = sourceColumn.getColumnIndex();
				ImageType sourceImageType = dmlOp.getSourceImageType(targetImageType);
				TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
				List<ReusableDataWrapper> dataWrappersList = pipelineContext.getDataWrappers(sourceImageType);
				DecfloatDataWrapper decfloatDataWrapper = (DecfloatDataWrapper)dataWrappersList.get(sourceColumnIndex);
				dmlOp.readReusableDataWrapper(sourceColumnIndex, sourceImageType, decfloatDataWrapper);
				if (! decfloatDataWrapper.isNull())
				{
					BigDecimalDecfloat bddf = decfloatDataWrapper.getDecfloat();
					if (bddf.isSpecial())
					{
						dmlOp.setSpecial(sourceColumnIndex, sourceImageType);
						dmlOp.setSpecialApplyStatementNeeded();
					}
				}
			}	
		}
		
	}

	/**
	 * Runs the before-refresh user exits for a refresh start. The refresh type comes from the
	 * message as an index into the enum constants and stays STANDARD without a message or for a
	 * negative value. The slot 2 exit runs only when the slot 1 exit returned true and the type is
	 * STANDARD; with no slot 1 proxy the result stays false and slot 2 is skipped.
	 */
	private boolean processBeforeRefreshUserExit(EngineMessageParser baseMessage, TargetOperationIf operation)
			throws TargetReplicationException
	{
		boolean userExitRet = false;
		
		if(!this.callUserExitWhenBuildingImage)
		{
			return true;
		}
		
		int refreshTypeInt = 0;
		TargetReplicationHandler.RefreshType refreshType = TargetReplicationHandler.RefreshType.STANDARD;

		if(baseMessage != null)
		{
			refreshTypeInt = ((StartTableRefreshMessageParser) baseMessage).getRefreshType();
			if(refreshTypeInt >= 0)
				refreshType = TargetReplicationHandler.RefreshType.class.getEnumConstants()[refreshTypeInt];
		}	

		UserExitProxy userExitProxy = operation.getTargetMappingContext().getUserExitsProxyBeforeArr()[1];
		if (userExitProxy != null)
		{		
			userExitRet = userExitProxy.processEvent(2, null, (TargetDataManipulationOperation) operation,
					operation.getTargetMappingContext().getTargetPublisherProxy().shouldStopRefreshingOnError(), null);
		}
		
		userExitProxy = operation.getTargetMappingContext().getUserExitsProxyBeforeArr()[2];

		if (userExitRet && TargetReplicationHandler.RefreshType.STANDARD == refreshType && userExitProxy != null)
		{
			userExitRet = userExitProxy.processEvent(1, null, (TargetDataManipulationOperation) operation,
					operation.getTargetMappingContext().getTargetPublisherProxy().shouldStopRefreshingOnError(), null);
		}
		return userExitRet;
	}
	
	/**
	 * Runs the after-refresh user exit in slot 1 of the after array, if set.
	 */
	private boolean processAfterRefreshUserExit(TargetOperationIf operation)
			throws TargetReplicationException
	{
		boolean userExitRet = false;
		
		if(!this.callUserExitWhenBuildingImage)
		{
			return true;
		}

		UserExitProxy userExitProxy = operation.getTargetMappingContext().getUserExitsProxyAfterArr()[1];
		if (userExitProxy != null)
		{
			userExitProxy.processEvent(131072, null,
					(TargetDataManipulationOperation) operation,
					operation.getTargetMappingContext().getTargetPublisherProxy().shouldStopRefreshingOnError(),
					null);
		}	
		return userExitRet;
	}
	
	/**
	 * Every operation this job sends on passes through here; its cached memory estimate is dropped
	 * before it is queued.
	 */
	private void putEntry(TargetOperationIf operation)
	{
		operation.invalidateMemoryEstimate();
		node.getOutputQueue().putEntry(operation);
	}
}
