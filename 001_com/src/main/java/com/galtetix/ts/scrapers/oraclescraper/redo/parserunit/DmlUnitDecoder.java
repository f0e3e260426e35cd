/*
 * Takes Oracle redo units from its input queue on one pipeline job and turns them into source
 * operations on the log parser's shared operations queue. execute first sets up the output queue,
 * then loops. DML units are decoded row by row, either inline or batched through
 * ParseDmlOperationWithParallelism. DDL units become replicated DDL operations, and ready-made
 * source operations pass straight through with hint, commit and stop handling. Before going on the
 * queue, operations pass the parser's replication filter and the starting-point check. The
 * constructor unsuspends the parser's decoder and every exit from execute shuts the thread pool
 * and suspends it again.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleRedoLogParserComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Exposes the public volatile counters and the two annotated getters as statistics for monitoring.
 */
@TsStatisticProvider
public class DmlUnitDecoder extends AbstractPipelineNode<OracleRedoUnit, SourceOperation>
{
   /**
    * Pipeline job that runs the enclosing decoder's loop. Its name joins the subscription name and
    * the parser's node name, both set by the outer constructor before any job is created.
    */
   public class DecoderPipelineJob extends AbstractPipelineJob
   {
      public DecoderPipelineJob()
      {
         super(subName + " " + oracleLogParser.getNodeName() + ":DECODER");
      }

      @Override
      public void execute()
      {
         DmlUnitDecoder.this.execute(this);
      }

      @Override
      public PipelineNode < ?, ? > getPipelineNode()
      {
         return DmlUnitDecoder.this;
      }
   }
   /**
    * Set by execute. Until then getStopRequestStateFromJob returns null.
    */
   protected DecoderPipelineJob job;
   private final OracleRedoLogParser oracleLogParser;
   private final String subName;

   /**
    * Data used for parsing DML operations.
    */
   private OracleRedoDmlUnitDecoder oracleRedoDmlUnitDecoder = new OracleRedoDmlUnitDecoder();
   /**
    * Overwritten in the constructor from TsProperties. When true, each decoded row's rowid is
    * parsed and stored in the table context even if the table has no columns selected from the
    * database.
    */
   protected boolean alwaysDecodeRowId = false;

   /**
    * Holds current hint operation.
    */
   private TxHintOperation hintOperation;

   /**
    * Flag indicating if the source operation generation loop should continue.
    */

   private boolean continueRunning = true;

   /**
    * Starts false and, once set by checkPastStartingPointAndPutInOperationQueue, never goes back
    * to false. While false, operations are dropped unless their bookmark shows they come after the
    * start bookmark.
    */
   private boolean pastStartingPoint = false;

   /**
    * Two or more threads switch on batched parallel DML parsing. The batch size is only traced in
    * this class.
    */
   protected final int parser_number_of_threads = TsProperties.getOracleParserNumberOfThreads();
   protected final int parser_concurrent_max_batch_size = TsProperties.getOracleParserConcurrentMaxBatchSize();
   protected final boolean use_parser_parallelism = (parser_number_of_threads > 1) ? true : false;
   /**
    * Created anew on each execute run when parallelism is on, and shut down on every exit path of
    * that run.
    */
   protected ExecutorService executorService;
   protected ParseDmlOperationWithParallelism pdmlo;

   /**
    * Lock for processHintOperation, so that only one caller emits and clears the pending hint
    * operation.
    */
   private Object hintOpSync;

   /** Number of DML operations done by the decoder */
   @TsStatistic
   public volatile long numberOfDmlOperations = 0;

   /**
    * Counted after each DDL unit has been parsed and queued.
    */
   @TsStatistic
   public volatile long numberOfDdlOperations = 0;

   /**
    * Rows for which the row decoder returned no operation.
    */
   @TsStatistic
   public volatile long numberOfDiscardedOperations = 0;

   /** Number of Insert operations done by the decoder */
   @TsStatistic
   public volatile long numberOfInsertOperations = 0;

   /** Number of Delete operations done by the decoder */
   @TsStatistic
   public volatile long numberOfDeleteOperations = 0;

   /** Number of Update operations done by the decoder */
   @TsStatistic
   public volatile long numberOfUpdateOperations = 0;

   /**
    * Counted for pass-through source operations of type 'C'. The counters on the next two fields
    * count types 'p' and 'P' in the same way.
    */
   @TsStatistic
   public volatile long numberOfCommitOperations = 0;

   @TsStatistic
   public volatile long numberOfProgressOperations = 0;

   @TsStatistic
   public volatile long numberOfIdleOperations = 0;

   /** Number of Other operations done by the decoder */
   @TsStatistic
   public volatile long numberOfOtherOperations = 0;

   /**
    * Counts auxiliary units that carry a log entry.
    */
   @TsStatistic
   public volatile long numberOfAuxiliaryOperations = 0;

   /**
    * Counts simple flushes of the operations queue, both those asked for by a unit and those made
    * when the input queue is empty.
    */
   @TsStatistic
   public volatile long numberOfOutBoundFlushes = 0;

   /**
    * This is the position of the last operation the decoder has produced.
    */
   private CurrentPosition currentDecoderPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();

   /**
    * This is the scrape timestamp of the last operation the decoder has produced.
    */
   private long currentTimeStamp = 0;

   /**
    * Position of the last operation produced. Before any operation it is the builder's invalid
    * position.
    */
   @TsStatistic
   public String currentPosition()
   {
      return currentDecoderPosition.toString();
   }

   /**
    * Before any operation the timestamp is built from 0 milliseconds, the epoch, shown in the
    * JVM's time zone.
    */
   @TsStatistic
   public String currentTimestamp()
   {
      Timestamp obj = new Timestamp(currentTimeStamp);
      return obj.toString();
   }

   /**
    * Currently serviced objectName
    */
   @TsStatistic
   public volatile String currentObjectName = "";

   /**
    * Currently serviced objectId
    */
   @TsStatistic
   public volatile long currentObjectId = 0;

   /**
    * Currently serviced objectDataId
    */
   @TsStatistic
   public volatile long currentObjectDataId = 0;

   /**
    * Reads the rowid setting and unsuspends the parser's decoder, which every exit from execute
    * suspends again.
    */
   public DmlUnitDecoder(OracleRedoLogParser oracleLogParser) throws CdcException, SQLException
   {
      super(oracleLogParser.getPipelineComponent(), "DML Unit Decoder");
      this.oracleLogParser = oracleLogParser;
      this.subName = oracleLogParser.getPipelineComponent().getSubscriptionName();
      hintOpSync = new Object();
      alwaysDecodeRowId = TsProperties.alwaysDecodeRowId();
      ((OracleRedoLogParserComponent) oracleLogParser.parserComponent).unsuspendLogParserDecoder();
   }

   /**
    * Reaches the stop state through the job's pipeline node, which is this decoder. Returns null
    * before execute has stored the job.
    */
   public StopRequestState getStopRequestStateFromJob()
   {
      if (job != null)
      {
         return job.getPipelineNode().getStopRequestState();
      }
      return null;
   }

   /**
    * Main decode loop, run by DecoderPipelineJob. It binds the output queue, optionally starts the
    * parse pool, and then takes one unit at a time until a stop is requested, a unit of operation
    * type 'S' arrives, or an immediate abort is raised. Every exit shuts down the pool and
    * suspends the parser's decoder.
    */
   public void execute(DecoderPipelineJob parent)
   {
      job = parent;
      OracleRedoUnit redoUnit = null;
      continueRunning = true;
      // Locks on the component, as bindOutputQueue does, so that setting up the queue and binding
      // it cannot interleave.
      synchronized (getPipelineComponent())
      {
         // When the parser has no operations queue yet, the code uses the parser's stored node
         // output queue or takes the input queue of the downstream component from a shared-scrape
         // or source-mirror controller. The parser then keeps that queue for later runs.
         if (oracleLogParser.getOperationsQueue() == null)
         {
            if (oracleLogParser.getAbstractPipelineNodeOutputQueue() == null)
            {
               if (getController() instanceof SharedScrapeController)
               {
                  SharedScrapeController ssController = (SharedScrapeController) getController();
                  outputQueue = ssController.getSingleScrapeComponent().getInputNode().getInputQueue();
                  oracleLogParser.setAbstractPipelineNodeOutputQueue(outputQueue);
               }
               else if (getController() instanceof SourceMirrorSubscriptionController)
               {
                  SourceMirrorSubscriptionController smsController = (SourceMirrorSubscriptionController) getController();
                  outputQueue = smsController.getScrapePipelineSinkComponent().getInputNode().getInputQueue();
                  oracleLogParser.setAbstractPipelineNodeOutputQueue(outputQueue);
               }
               // If neither controller gave a queue, the code logs a source assumption (and fails
               // the assert when assertions are enabled). Execution then carries on.
               if (oracleLogParser.getAbstractPipelineNodeOutputQueue() == null)
               {
                  String errorString = "Log Parser output queue is null!";
                  assert false : errorString;
                  Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
               }
            }
            oracleLogParser.setOperationsQueue(this.outputQueue);
         }
      }
      try
      {
         // The pool's threads come from ParseDmlOperationThreadFactory, named after this class.
         if (use_parser_parallelism)
         {
            Trace.traceAlways("Parser parallelism is turned ON with '" +
               parser_number_of_threads + "' parser_number_of_threads and '" +
               parser_concurrent_max_batch_size +  "' parser_concurrent_batch_size");
            executorService = Executors.newFixedThreadPool(parser_number_of_threads,
               new ParseDmlOperationThreadFactory(this.getClass().getSimpleName()));
            pdmlo = new ParseDmlOperationWithParallelism(executorService, this);
         }
         while (continueRunning)
         {
            try
            {
               // The stop state is checked before each unit, so an immediate or abort stop ends
               // the loop without taking another unit.
               if (getStopRequestStateFromJob().isImmediateOrAbortStopRequested())
               {
                  continueRunning = false;
                  break;
               }
               // Decode until we are told to stop.
               redoUnit = null;
               // Blocks until a unit is available, see getFromRedoUnitQueue.
               redoUnit = getFromRedoUnitQueue();
               // Units of type 1 are handled as DmlUnit. In parallel mode they are only added to
               // the pending batch and are decoded later.
               if (redoUnit.getUnitType() == 1)
               {
                  if (use_parser_parallelism)
                  {
                     pdmlo.addDmlUnit((DmlUnit) redoUnit);
                  }
                  else
                  {
                     parseDmlOperationAndIncrementCounter((DmlUnit) redoUnit);
                  }
               }
               else
               {
                  // Any other unit first drains the pending DML batch. This keeps operations in
                  // redo order relative to DDL and pass-through operations.
                  if (use_parser_parallelism)
                  {
                     pdmlo.parseDmlUnits();
                  }
                  if (redoUnit.getUnitType() == 4)
                  {
                     parseDdlOperation((DdlUnit) redoUnit);
                     numberOfDdlOperations++;
                  }
                  else if (redoUnit.getUnitType() == 3)
                  {
                     SourceOperation sourceOp = ((SourceOpUnit) redoUnit).getSourceOperation();
                     // A type 'i' operation is kept as the pending hint and is not queued. The
                     // next multi-row insert or delete emits it, and a 'C' operation clears it.
                     // The continue also skips the flush check.
                     if (sourceOp.getOperationType() == 'i')
                     {
                        hintOperation = (TxHintOperation) sourceOp;
                        continue;
                     }
                     processAndPutInOperationQueue(sourceOp);
                     // Position and timestamp are updated even when the filter or the
                     // starting-point check dropped the operation.
                     this.currentDecoderPosition = sourceOp.getCurrentPosition();
                     this.currentTimeStamp = sourceOp.getScrapeTimestamp();
                     switch (sourceOp.getOperationType())
                     {
                        case 'C':
                           numberOfCommitOperations++;
                           hintOperation = null;
                           break;
                        case 'P':
                           numberOfIdleOperations++;
                           break;
                        case 'p':
                           numberOfProgressOperations++;
                           break;
                        default:
                           numberOfOtherOperations++;
                           break;
                     }
                     // An 'S' operation, which is counted as other, asks for a normal stop with
                     // reason COMPLETE unless a real stop is already requested, and ends the loop
                     // after this unit.
                     if (sourceOp.getOperationType() == 'S')
                     {
                        if (! getStopRequestStateFromJob().isRealStopRequested())
                        {
                           getStopRequestStateFromJob().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
                        }
                        continueRunning = false;
                     }
                  }
                  else if (redoUnit.getUnitType() == 2)
                  {
                     LogEntry logEntry = ((AuxiliaryUnit) redoUnit).getLogEntry();
                     if (logEntry != null)
                     {
                        // TODO: Add code here to create a source operation and add to the output queue
                        String msg = "AuxiliaryUnit not currently used. Code to create source operation for an auxiliary unit needs to be written";
                        Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{msg}), subName);
                        numberOfAuxiliaryOperations++;
                     }
                  }
               }
               // The unit's own flag asks for a simple flush of the operations queue after it has
               // been handled.
               if (redoUnit.shouldFlush())
               {
                  oracleLogParser.flushOperationsQueue(true); // use simple flush
                  this.numberOfOutBoundFlushes++;
               }
            }
            catch (StopComponentImmediateAbortException sciae)
            {
               // An immediate abort raised while waiting on or filling a queue ends the loop
               // without further handling.
               continueRunning = false;
            }
            catch (DataParseException dpe)
            {
               // Parse failures go to unexpectedOperation. A DML unit is turned into a placeholder
               // operation and the loop goes on; any other unit aborts the pipeline.
               Trace.traceAlways(dpe);
               unexpectedOperation(redoUnit, dpe.getLocalizableMessage());
            }
            catch (LogParserException lpe)
            {
               Trace.traceAlways(lpe);
               unexpectedOperation(redoUnit, lpe.getLocalizableMessage());
            }
            catch (EnvironmentUserException eUE)
            {
               Trace.traceAlways(eUE);
               unexpectedOperation(redoUnit, eUE.getLocalizableMessage());
            }
            catch (SQLException eSE)
            {
               Trace.traceAlways(eSE);
               unexpectedOperation(redoUnit, TSUtils.getLocalizableExceptionMessage(eSE));
            }
            catch (CdcException eCE)
            {
               Trace.traceAlways(eCE);
               unexpectedOperation(redoUnit, eCE.getLocalizableMessage());
            }
            catch (RuntimeException re)
            {
               // Runtime errors on a DML unit are handled like parse failures. For any other unit
               // an event is logged and the error is rethrown, which reaches the outer Throwable
               // handler.
               Trace.traceAlways(re);
               if (redoUnit != null && redoUnit instanceof DmlUnit)
               {
                  unexpectedOperation(redoUnit, TSUtils.getLocalizableExceptionMessage(re));
               }
               else
               {
                  EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNEXPECTED,
                                             null,
                                             TSUtils.getLocalizableExceptionMessage(re),
                                             subName,
                                             getClass());
                  throw re;
               }
            }
         }
      }
      catch (StopComponentImmediateAbortException e)
      {
         // Shuts the pool down and waits up to 30 seconds for running parse tasks, only tracing if
         // they are still running, then suspends the decoder and returns normally.
         if (executorService != null)
         {
            executorService.shutdown();
            try
            {
               int timeToWait = 30;
               TimeUnit timeUnit = TimeUnit.SECONDS;
               boolean didTerminate = executorService.awaitTermination(timeToWait, timeUnit);
               if (!didTerminate)
               {
                  Trace.traceAlways("Task did not terminate within: " + timeToWait + " " + timeUnit.toString());
               }
            }
            catch (InterruptedException e1)
            {
               // An interrupt during the wait is turned into an AssertionError.
               throw new AssertionError("This should not be interrupted.", e1);
            }
         }
         ((OracleRedoLogParserComponent) oracleLogParser.parserComponent).suspendLogParserDecoder();
         return;
      }
      catch (Throwable e)
      {
         // Same cleanup as the abort path, but the original throwable is rethrown to the job.
         if (executorService != null)
         {
            executorService.shutdown();
            try
            {
               int timeToWait = 30;
               TimeUnit timeUnit = TimeUnit.SECONDS;
               boolean didTerminate = executorService.awaitTermination(timeToWait, timeUnit);
               if (!didTerminate)
               {
                  Trace.traceAlways("Task did not terminate within: " + timeToWait + " " + timeUnit.toString());
               }
            }
            catch (InterruptedException e1)
            {
               throw new AssertionError("This should not be interrupted.", e1);
            }
         }
         ((OracleRedoLogParserComponent) oracleLogParser.parserComponent).suspendLogParserDecoder();
         throw e;
      }
      // Normal end of the loop (stop request or 'S' operation): same pool shutdown and decoder
      // suspension.
      if (executorService != null)
      {
        executorService.shutdown();
        try
        {
           int timeToWait = 30;
           TimeUnit timeUnit = TimeUnit.SECONDS;
           boolean didTerminate = executorService.awaitTermination(timeToWait, timeUnit);
           if (!didTerminate)
           {
              Trace.traceAlways("Task did not terminate within: " + timeToWait + " " + timeUnit.toString());
           }
        }
        catch (InterruptedException e)
        {
           throw new AssertionError("This should not be interrupted.", e);
        }
      }
      ((OracleRedoLogParserComponent) oracleLogParser.parserComponent).suspendLogParserDecoder();
   }

  /**
   * Single-thread path. A unit is counted as one DML operation however many rows it affects.
   */
  public void parseDmlOperationAndIncrementCounter(DmlUnit redoUnit) throws EnvironmentUserException, CdcException, SQLException  {
      parseDmlOperation(redoUnit);
      numberOfDmlOperations++;
   }

   /**
    * For a null or non-DML unit, logs an event, requests an abort stop with NON_RECOVERABLE_ERROR
    * and ends the loop. For a DML unit, the code queues instead a 'Y' DDL-type operation carrying
    * the unit's position, transaction and table contexts, so decoding goes on.
    */
   private void unexpectedOperation(OracleRedoUnit op, LocalizableString cause) throws StopComponentImmediateAbortException
   {
      if (op == null || ! (op instanceof DmlUnit))
      {
         EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNEXPECTED, null, cause, subName, getClass());
         getStopRequestStateFromJob().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
         continueRunning = false;
      }
      else
      {
         Trace.traceAlways("Unexpected Error for: " + op.toString());
         SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, op.getCurrentPosition(),
                 ((DmlUnit) op).getTxnContext(), ((DmlUnit) op).getTableContext());
         processAndPutInOperationQueue(operation);
      }

   }

   /**
    * A null unit is skipped. Missing current or pre-DDL table contexts lead to null table names,
    * which are passed on to the factory as they are.
    */
   private void parseDdlOperation(DdlUnit ddlUnit) throws CdcException, SQLException, EnvironmentUserException
   {
      if (ddlUnit == null)
      {
         return; // Sometimes, we get these, ignore them and keep going.
      }
      OracleRedoScrapedTableContext tableContext = ddlUnit.getTableContext();
      DbTableName dbTableName;
      if (null == tableContext)
      {
         dbTableName = null;
      }
      else
      {
         dbTableName = tableContext.getDbTableName();
      }
      OracleRedoScrapedTableContext preDDLTableContext = ddlUnit.getPreDDLTableContext();
      DbTableName preDDLTableName;
      if (null == preDDLTableContext)
      {
         preDDLTableName = null;
      }
      else
      {
         preDDLTableName = preDDLTableContext.getDbTableName();
      }

      if (CompatibleTrace.isOn())
      {
         CompatibleTrace.trace("DDL: dbTableName = " + dbTableName + "DDL: parseDdlOperation " + ddlUnit.toString());
      }

      // The operation carries the pre-DDL table name together with the current table context, the
      // DDL text, the default schema, the statement type and the commit time.
      SourceOperation operation = SourceOperationFactory.createSourceReplicatedDdlOperation(
         ddlUnit.getCurrentPosition(),
         ddlUnit.getTxnContext(),
         preDDLTableName,
         tableContext,
         ddlUnit.getDdlText(),
         ddlUnit.getDefaultSchema(),
         ddlUnit.getDdlStmtType(),
         ddlUnit.getCommitTimeInMilliseconds());
      if (Trace.isOn())
      {
         Trace.trace("DDL Operation " + " " + operation.toString());
      }
      processAndPutInOperationQueue(operation);
   }

   /**
    * Operations that the parser's replication filter rejects are dropped without counting here.
    */
   public void processAndPutInOperationQueue(SourceOperation operation) throws StopComponentImmediateAbortException
   {
      if (oracleLogParser.allowedToReplicate(operation))
      {
         checkPastStartingPointAndPutInOperationQueue(operation);
      }
   }

   /**
    * Type 'S' always passes. Otherwise, until the flag is set, each operation is checked against
    * its journal's start bookmark and is dropped if it does not come after it. The first operation
    * that does sets the flag permanently, so later operations skip the bookmark lookup.
    */
   public void checkPastStartingPointAndPutInOperationQueue(SourceOperation operation) throws StopComponentImmediateAbortException
   {
      if (pastStartingPoint || operation.getOperationType() == 'S')
      {
         oracleLogParser.putInOperationsQueue(operation);
         return;
      }

      if (!pastStartingPoint)
      {
         if (oracleLogParser.startBookmarkContainer.getJournalBookmark(operation.getJournalId()).isOperationBefore(operation.getBookmark()))
         {
            pastStartingPoint = true;
         }
      }
      if (pastStartingPoint)
      {
         oracleLogParser.putInOperationsQueue(operation);
      }
   }

   /**
    * Inline path. The null list makes each row go straight through the filter and the
    * starting-point check, and the decoder's own OracleRedoDmlUnitDecoder is used.
    */
   public void parseDmlOperation(DmlUnit dmlUnit) throws EnvironmentUserException, CdcException, SQLException
   {
      /*
       * Create SourceOperation objects from DmlUnit object content.
       */

      parseDmlOperation(dmlUnit, null, oracleRedoDmlUnitDecoder);
   }

   /**
    * Decodes every affected row of one DML unit into operations, updating counters, position and
    * current object. Operations are added to operationArray when parallelism is on and a list is
    * given, and are queued otherwise. A null unit is skipped.
    */
   public void parseDmlOperation(DmlUnit dmlUnit, List<SourceOperation> operationArray, OracleRedoDmlUnitDecoder dmlDecoderIn) throws CdcException, SQLException, EnvironmentUserException
   {
      if (dmlUnit == null)
      {
         return; // Sometimes, we get these, ignore them and keep going.
      }

      // Assembles the unit before its rows, object ids and row ids are read.
      dmlUnit.assemble();

      // Current object fields are updated per unit for monitoring.
      this.currentObjectId = dmlUnit.getObjectId();
      this.currentObjectDataId = dmlUnit.getObjectDataId();
      this.currentObjectName = dmlUnit.getTableContext().getDbTableName().getFullTableName();

      int numberOfOperations = dmlUnit.getNumberOfAffectedRows();

      for (int rowIdx = 0; rowIdx < numberOfOperations; rowIdx++)
      {
         int arrayEntryIdenitifier = 0;

         // Example: 3 affected rows give identifiers 1, 2 and 3. A single-row unit keeps
         // identifier 0.
         if (numberOfOperations > 1)
         {
            // We are in an array operation - we need to make sure we assign an identifier to each array operation.
            arrayEntryIdenitifier = rowIdx + 1;
         }

         SourceOperation operation =
            dmlDecoderIn.createSourceOperationForRow(subName, rowIdx, arrayEntryIdenitifier, dmlUnit);

         // A null result means the row produced no operation. It is only counted.
         if (operation == null)
         {
            numberOfDiscardedOperations++;
         }
         else
         {
            if (this.alwaysDecodeRowId || dmlUnit.getTableContext().hasColumnsSelectedFromDatabase())
            {
               // Parses the row's rowid and stores it in the table context for this operation.
               dmlUnit.getTableContext().putRowid((DataManipulationOperation) operation, dmlDecoderIn.parseRowId(dmlUnit.getRowId(rowIdx)));
            }

            this.currentDecoderPosition = operation.getCurrentPosition();
            this.currentTimeStamp = operation.getScrapeTimestamp();
            // Counting uses the row operation's type, while the hint check below uses the unit's
            // type.
            switch (operation.getOperationType())
            {
               case 'D':
                  numberOfDeleteOperations++;
                  break;
               case 'I':
                  numberOfInsertOperations++;
                  break;

               case 'U':
                  numberOfUpdateOperations++;
                  break;
               default:
                  break;
            }
            // For a multi-row insert or delete with a pending hint, the hint is emitted before the
            // first row's operation. processHintOperation clears it, so later rows emit nothing
            // more.
            if (hintOperation != null && (dmlUnit.getOperationType() == 'I' ||
               dmlUnit.getOperationType() == 'D') && numberOfOperations > 1)
            {
               processHintOperation(operationArray, dmlUnit);
            }
            processOperation(operationArray, operation);
         }
      }
   }

   /**
    * In parallel mode with a list, the filter is applied here, rejected operations are counted on
    * the parser, and accepted ones are collected. The starting-point check is not applied to the
    * list here. Otherwise the operation is filtered, checked and queued at once.
    */
   private void processOperation(List<SourceOperation> operationArray, SourceOperation operation) throws StopComponentImmediateAbortException
   {
      if (use_parser_parallelism && operationArray != null)
      {
         if (oracleLogParser.allowedToReplicate(operation))
         {
            operationArray.add(operation);
         }
         else
         {
           oracleLogParser.numberOfOperationsDiscardedSendingFilter++;
         }
      }
      else
      {
         processAndPutInOperationQueue(operation);
      }
   }

   private void processHintOperation(List<SourceOperation> operationArray, DmlUnit dmlUnit)
      throws StopComponentImmediateAbortException
   {
      // Rechecks the hint under the lock, so the first caller consumes it and later callers
      // return.
      synchronized (hintOpSync)
      {
         if (hintOperation == null)
         {
            return;
         }
         // Tags the hint with the DML unit's operation type before it is emitted.
         hintOperation.setTxOpType(dmlUnit.getOperationType());
         processOperation(operationArray, hintOperation);
         hintOperation = null;
      }
   }

   /**
    * Each attempt first honours a pending suspend request. An empty poll triggers a simple flush
    * of the operations queue and then a blocking wait. A broken wait retries the whole attempt,
    * which runs the suspend handling again.
    */
   private OracleRedoUnit getFromRedoUnitQueue() throws StopComponentImmediateAbortException, CdcException, SQLException
   {
      OracleRedoUnit nextRedoUnit = null;
      boolean success = false;
      while (!success)
      {
         oracleLogParser.handleDecoderSuspendRequest();        
         success = true;
         try
         {
            nextRedoUnit = this.getInputQueue().pollEntry();
            if (nextRedoUnit == null)
            {
               // Nothing available right now: flush downstream, then wait for the next unit.
               oracleLogParser.flushOperationsQueue(true); // use simple flush
               numberOfOutBoundFlushes++;
               nextRedoUnit = this.getInputQueue().getEntry();
            }
         }
         catch (WaitBrokenException wbe)
         {
            success = false;
         }
      }
      return nextRedoUnit;
   }

   /**
    * This node gets its output queue only by binding, so this method always fails the necessity
    * check and returns null.
    */
   @Override
   protected CdcQueue<SourceOperation> delegateCreateOutputQueue()
   {
      // doesn't directly create an output queue.  Need to bind.  If called, likely a programming problem.
      TSUtils.dumpThread(Thread.currentThread());
      String errorString = "Oracle Log Parser Decoder delegateCreateOutputQueue was called!";
      Necessity.necessity(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}));
      return null;
   }

   /**
    * The first binding asks the parser for the queue. Later calls return the same queue. It locks
    * on the component, like the queue setup in execute.
    */
   @Override
   public CdcQueue<SourceOperation> bindOutputQueue(PipelineNode<SourceOperation, ?> successor) throws BindingNotSupportedException
   {
       synchronized (getPipelineComponent())
       {
          if (this.outputQueue == null)
          {
             this.outputQueue = oracleLogParser.bindOutputQueue(successor);
          }
       }
      return outputQueue;
   }

   /**
    * The decoder always runs as exactly one DecoderPipelineJob.
    */
   @Override
   protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
   {
      List<PipelineJob> jobs = new ArrayList<PipelineJob>();
      jobs.add(new DecoderPipelineJob());
      return jobs;
   }

   /**
    * Uses the owning component's debug category.
    */
   @Override
   public DebugCategories getDebugCategory()
   {
      return super.getPipelineComponent().getDebugCategory();
   }
}
