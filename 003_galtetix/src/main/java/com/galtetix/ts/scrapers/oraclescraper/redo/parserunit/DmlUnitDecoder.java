/*
 * Pulls redo units from this node's input queue on one pipeline job, turns them into source
 * operations and hands them to the parent log parser, which puts them on its shared operations
 * queue. execute first resolves that outbound queue under a lock on the pipeline component, then
 * loops: DML units become one operation per affected row, DDL units become one replicated-DDL
 * operation, ready-made operations pass through, and 'i' hint operations are held back until a
 * multi-row insert or delete uses them. Operations are dropped until one lies past the start
 * bookmark. A failing DML unit yields a 'Y' operation in its place, while any other failure aborts
 * the pipeline. Counters and the last position are exposed as statistics.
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

@TsStatisticProvider
public class DmlUnitDecoder extends AbstractPipelineNode<OracleRedoUnit, SourceOperation> {
   /**
    * Job run by the pipeline for this node; its name joins the subscription name with the parser's
    * node name, and execute hands control to the outer execute.
    */
   public class DecoderPipelineJob extends AbstractPipelineJob {
      public DecoderPipelineJob() {
         super(DmlUnitDecoder.this.subName + " " + DmlUnitDecoder.this.oracleLogParser.getNodeName() + ":DECODER");
      }

      @Override
      public void execute() {
         DmlUnitDecoder.this.execute(this);
      }

      @Override
      public PipelineNode<?, ?> getPipelineNode() {
         return DmlUnitDecoder.this;
      }
   }

   /**
    * Set at the start of execute, so getStopRequestStateFromJob returns null before the first run.
    */
   protected DecoderPipelineJob job;
   private final OracleRedoLogParser oracleLogParser;
   private OracleRedoDmlUnitDecoder dmlDecoder = new OracleRedoDmlUnitDecoder();
   private final String subName;

   /**
    * Read once in the constructor; when true, the row id is parsed and stored for every decoded
    * row, even if the table context selects no columns from the database.
    */
   protected boolean alwaysDecodeRowId = false;

   /**
    * Hint taken from an 'i' source operation; it is forwarded once by the next multi-row insert or
    * delete and cleared by a commit.
    */
   private TxHintOperation hintOperation;

   /**
    * Loop flag for execute; cleared by stop requests, an 'S' operation, an immediate abort, and
    * unexpected errors on non-DML units.
    */
   private boolean continueRunning = true;
   /**
    * Latches true once one operation lies after the start bookmark; no shown code resets it, so
    * later runs of execute skip the bookmark check.
    */
   private boolean pastStartingPoint = false;

   /*
    * Statistics
    */
   @TsStatistic
   public volatile long numberOfDmlOperations = 0;
   @TsStatistic
   public volatile long numberOfDdlOperations = 0;
   @TsStatistic
   public volatile long numberOfDiscardedOperations = 0;
   @TsStatistic
   public volatile long numberOfInsertOperations = 0;
   @TsStatistic
   public volatile long numberOfDeleteOperations = 0;
   @TsStatistic
   public volatile long numberOfUpdateOperations = 0;
   @TsStatistic
   public volatile long numberOfCommitOperations = 0;
   @TsStatistic
   public volatile long numberOfProgressOperations = 0;
   @TsStatistic
   public volatile long numberOfIdleOperations = 0;
   @TsStatistic
   public volatile long numberOfOtherOperations = 0;
   @TsStatistic
   public volatile long numberOfAuxiliaryOperations = 0;
   @TsStatistic
   public volatile long numberOfOutBoundFlushes = 0;
   /**
    * Updated from pass-through operations and decoded DML rows, not from DDL operations; read only
    * by the statistic methods below.
    */
   private CurrentPosition currentDecoderPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
   private long currentTimeStamp = 0;
   @TsStatistic
   public volatile String currentObjectName = "";
   @TsStatistic
   public volatile long currentObjectId = 0;
   @TsStatistic
   public volatile long currentObjectDataId = 0;

   @TsStatistic
   public String currentPosition() {
      return this.currentDecoderPosition.toString();
   }

   @TsStatistic
   public String currentTimestamp() {
      // Milliseconds since the epoch; before any operation it is 0, so the statistic shows the
      // epoch.
      Timestamp timestamp = new Timestamp(this.currentTimeStamp);
      return timestamp.toString();
   }

   /**
    * Unsuspends the parser decoder here; execute suspends it again on each way out. The cast
    * requires the parser component to be an OracleRedoLogParserComponent.
    */
   public DmlUnitDecoder(final OracleRedoLogParser oracleLogParser) throws CdcException, SQLException {
      super(oracleLogParser.getPipelineComponent(), "DML Unit Decoder");
      this.oracleLogParser = oracleLogParser;

      this.subName = oracleLogParser.getPipelineComponent().getSubscriptionName();

      this.alwaysDecodeRowId = TsProperties.alwaysDecodeRowId();

      ((OracleRedoLogParserComponent)oracleLogParser.parserComponent).unsuspendLogParserDecoder();

   }

   /**
    * execute sets job before its loop calls this, so the loop always sees a stop state.
    */
   public StopRequestState getStopRequestStateFromJob() {
      if (this.job != null) {
         return this.job.getPipelineNode().getStopRequestState();
      }
      return null;
   }

   public void execute(DecoderPipelineJob parent) {
      this.job = parent;
      OracleRedoUnit redoUnit = null;
      this.continueRunning = true;

      // Shared setup: the first decoder to run finds the outbound queue and stores it on the
      // parser, so later runs skip this block once the operations queue is set.
      synchronized (getPipelineComponent()) {
         if (this.oracleLogParser.getOperationsQueue() == null) {
            if (this.oracleLogParser.getAbstractPipelineNodeOutputQueue() == null) {
               // The queue comes from the controller: a shared scrape feeds the single scrape
               // component's input, a source mirror feeds the sink component's input; any other
               // controller leaves it unset.
               if (getController() instanceof SharedScrapeController) {
                  SharedScrapeController ssController = (SharedScrapeController)getController();
                  this.outputQueue = ssController.getSingleScrapeComponent().getInputNode().getInputQueue();
                  this.oracleLogParser.setAbstractPipelineNodeOutputQueue(this.outputQueue);
               } else if (getController() instanceof SourceMirrorSubscriptionController) {
                  SourceMirrorSubscriptionController smsController = (SourceMirrorSubscriptionController)getController();
                  this.outputQueue = smsController.getScrapePipelineSinkComponent().getInputNode().getInputQueue();
                  this.oracleLogParser.setAbstractPipelineNodeOutputQueue(this.outputQueue);
               }

               // Still unset here means no controller supplied a queue; this is logged as a failed
               // assumption instead of stopping.
               if (this.oracleLogParser.getAbstractPipelineNodeOutputQueue() == null) {
                  String errorString = "Log Parser output queue is null!";
                  assert false : errorString;
                  Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), this.subName);
               }
            }

            // Publishes this node's output queue as the parser's operations queue; it may be one
            // bound earlier through bindOutputQueue.
            this.oracleLogParser.setOperationsQueue(this.outputQueue);
         }

      }

      try {
         while(this.continueRunning) {
            try {
               // Checked before each blocking read so an immediate or abort stop ends the loop
               // without taking another unit.
               if (getStopRequestStateFromJob().isImmediateOrAbortStopRequested()) {
                  this.continueRunning = false;
                  break;
               }

               // Cleared first so that if the read throws, the error handlers see null, not the
               // previous unit, and take the abort branch.
               redoUnit = null;
               redoUnit = this.getFromRedoUnitQueue();

               // Unit type codes as used here: 1 is DML, 4 is DDL, 3 wraps a finished source
               // operation, 2 is auxiliary.
               if (redoUnit.getUnitType() == 1) {
                  this.parseDmlOperation((DmlUnit)redoUnit);
                  ++this.numberOfDmlOperations;
               } else if (redoUnit.getUnitType() == 4) {
                  this.parseDdlOperation((DdlUnit)redoUnit);
                  ++this.numberOfDdlOperations;
               } else if (redoUnit.getUnitType() == 3) {
                  SourceOperation sourceOp = ((SourceOpUnit)redoUnit).getSourceOperation();
                  // Hints are not forwarded or counted; continue also skips the flush check for
                  // this unit.
                  if (sourceOp.getOperationType() == 'i') {
                     this.hintOperation = (TxHintOperation)sourceOp;
                     continue;
                  }

                  this.processAndPutInOperationQueue(sourceOp);
                  this.currentDecoderPosition = sourceOp.getCurrentPosition();
                  this.currentTimeStamp = sourceOp.getScrapeTimestamp();
                  switch(sourceOp.getOperationType()) {
                  case 'C':
                     ++this.numberOfCommitOperations;
                     // A commit drops any unused hint so it cannot be attached to rows of a later
                     // transaction.
                     this.hintOperation = null;
                     break;
                  case 'P':
                     ++this.numberOfIdleOperations;
                     break;
                  case 'p':
                     ++this.numberOfProgressOperations;
                     break;
                  default:
                     ++this.numberOfOtherOperations;
                  }

                  // An 'S' operation is forwarded regardless of the start bookmark, then requests
                  // a normal COMPLETE stop unless a real stop is already pending, and ends the
                  // loop after the flush check below.
                  if (sourceOp.getOperationType() == 'S') {
                     if (!getStopRequestStateFromJob().isRealStopRequested()) {
                        getStopRequestStateFromJob().getPipelineStopRequestState().requestNormalStop(StopRequestReason.COMPLETE);
                     }

                     this.continueRunning = false;
                  }
               } else if (redoUnit.getUnitType() == 2) {
                  // No operation is built for auxiliary units; one with a log entry is only logged
                  // and counted.
                  LogEntry logEntry = ((AuxiliaryUnit)redoUnit).getLogEntry();
                  if (logEntry != null) {
                     Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { "AuxiliaryUnit not currently used. Code to create source operation for an auxiliary unit needs to be written" }), this.subName);
                     ++this.numberOfAuxiliaryOperations;
                  }
               }

               // Flushes the operations queue after the unit when it asks for it, so its
               // operations are pushed on before the next unit.
               if (redoUnit.shouldFlush()) {
                  this.oracleLogParser.flushOperationsQueue(true);
                  ++this.numberOfOutBoundFlushes;
               }
            } catch (StopComponentImmediateAbortException sciae) {
               // Ends the loop quietly; the decoder is then suspended after the loop.
               this.continueRunning = false;
            } catch (DataParseException dpe) {
               // Checked failures do not end the loop by themselves: unexpectedOperation decides
               // between a 'Y' operation for a DML unit and an abort stop.
               Trace.traceAlways(dpe);
               this.unexpectedOperation(redoUnit, dpe.getLocalizableMessage());
            } catch (LogParserException lpe) {
               Trace.traceAlways(lpe);
               this.unexpectedOperation(redoUnit, lpe.getLocalizableMessage());
            } catch (EnvironmentUserException eUE) {
               Trace.traceAlways(eUE);
               this.unexpectedOperation(redoUnit, eUE.getLocalizableMessage());
            } catch (SQLException eSE) {
               Trace.traceAlways(eSE);
               this.unexpectedOperation(redoUnit, TSUtils.getLocalizableExceptionMessage(eSE));
            } catch (CdcException eCE) {
               Trace.traceAlways(eCE);
               this.unexpectedOperation(redoUnit, eCE.getLocalizableMessage());
            } catch (RuntimeException re) {
               Trace.traceAlways(re);
               // A runtime failure on a DML unit is handled like a checked one and the loop goes
               // on; for any other unit it is logged and rethrown, reaching the outer handler
               // below.
               if (redoUnit != null && redoUnit instanceof DmlUnit) {
                  this.unexpectedOperation(redoUnit, TSUtils.getLocalizableExceptionMessage(re));
                  continue;
               }

               EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNEXPECTED, null, TSUtils.getLocalizableExceptionMessage(re), this.subName, this.getClass());
               throw re;
            }
         }
      } catch (StopComponentImmediateAbortException e) {
         ((OracleRedoLogParserComponent)this.oracleLogParser.parserComponent).suspendLogParserDecoder();
         // Each of the three exits from execute suspends the parser decoder, matching the
         // unsuspend in the constructor.
         return;
      } catch (Throwable e) {
         ((OracleRedoLogParserComponent)this.oracleLogParser.parserComponent).suspendLogParserDecoder();
         throw e;
      }
      ((OracleRedoLogParserComponent)this.oracleLogParser.parserComponent).suspendLogParserDecoder();

   }

   /**
    * For a DML unit, builds a 'Y' operation carrying the unit's position, transaction and table
    * context and sends it through the bookmark filter, so the loop keeps running; for null or any
    * other unit it logs an event, requests an abort stop as non-recoverable and ends the loop.
    */
   private void unexpectedOperation(OracleRedoUnit op, LocalizableString cause) throws StopComponentImmediateAbortException {
      if (op != null && op instanceof DmlUnit) {
         Trace.traceAlways("Unexpected Error for: " + op.toString());
         SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, op.getCurrentPosition(), ((DmlUnit)op).getTxnContext(), ((DmlUnit)op).getTableContext());
         this.processAndPutInOperationQueue(operation);
      } else {
         // we don't know what it is, but we need to abort!
         EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNEXPECTED, null, cause, this.subName, this.getClass());
         this.getStopRequestStateFromJob().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
         this.continueRunning = false;
      }
   }

   /**
    * Parse a DdlUnit
    *
    * @param ddlUnit
    * @throws CdcException
    * @throws SQLException
    * @throws EnvironmentUserException
    */
   private void parseDdlOperation(DdlUnit ddlUnit) throws CdcException, SQLException, EnvironmentUserException {
      // Missing table contexts give null names rather than failing; the name from the context
      // before the DDL goes out as the operation's table name alongside the context after it.
      if (ddlUnit == null) return;

      OracleRedoScrapedTableContext tableContext = ddlUnit.getTableContext();
      DbTableName dbTableName;
      if (null == tableContext) {
         dbTableName = null;
      } else {
         dbTableName = tableContext.getDbTableName();
      }
      OracleRedoScrapedTableContext preDDLTableContext = ddlUnit.getPreDDLTableContext();
      DbTableName preDDLTableName;
      if (null == preDDLTableContext) {
         preDDLTableName = null;
      } else {
         preDDLTableName = preDDLTableContext.getDbTableName();
      }

      if (CompatibleTrace.isOn()) {
         CompatibleTrace.trace("DDL: dbTableName = " + String.valueOf(dbTableName) + "DDL: parseDdlOperation " + ddlUnit.toString());
      }

      // Create SourceDDL operation based on parsed information
      SourceOperation operation = SourceOperationFactory.createSourceReplicatedDdlOperation(
            ddlUnit.getCurrentPosition(),
            ddlUnit.getTxnContext(),
            preDDLTableName,
            tableContext,
            new String(ddlUnit.getDdlText()),
            new String(ddlUnit.getDefaultSchema()),
            ddlUnit.getDdlStmtType(),
            ddlUnit.getCommitTimeInMilliseconds()
      );
      // Built operations go through the same bookmark filter as DML rows, so DDL before the start
      // point is dropped.
      if (Trace.isOn()) Trace.trace("DDL Operation  " + operation.toString());

      // Add to operations queue
      this.processAndPutInOperationQueue(operation);
   }

   private void processAndPutInOperationQueue(SourceOperation operation) throws StopComponentImmediateAbortException {
      // 'S' bypasses the filter so a stop still reaches the queue before the start point. Until
      // the latch is set, each operation is compared with the start bookmark of its own journal
      // and dropped if not past it; e.g. with the start at 100, operations at 90 and 95 are
      // dropped, the first one after 100 sets the latch and is forwarded, and later ones are
      // forwarded with no comparison.
      if ((pastStartingPoint) || (operation.getOperationType() == 'S')) {
         this.oracleLogParser.processAndPutInOperationsQueue(operation);
      } else if (!pastStartingPoint) {
         // Check whether we have moved past our initial bookmark.
         // Once we have, there is no use comparing each time, so just set our flag.
         if (oracleLogParser.startBookmarkContainer.getJournalBookmark(operation.getJournalId()).isOperationBefore(operation.getBookmark())) pastStartingPoint = true;

         // If we are now past our starting point, then go ahead and put it in our operation queue
         if (pastStartingPoint) this.oracleLogParser.processAndPutInOperationsQueue(operation);
      }
   }
   
   /**
    * Parse a regular dmlUnit
    *
    * @param dmlUnit
    */
   private void parseDmlOperation(DmlUnit dmlUnit) throws CdcException, SQLException, EnvironmentUserException {
      if (dmlUnit == null) return;

      // Assembled before any row, id or table data is read from the unit.
      dmlUnit.assemble();

      this.currentObjectId = dmlUnit.getObjectId();
      this.currentObjectDataId = dmlUnit.getObjectDataId();
      this.currentObjectName = dmlUnit.getTableContext().getDbTableName().getFullTableName();

      int numberOfOperations = dmlUnit.getNumberOfAffectedRows();
      for (int rowIdx = 0; rowIdx < numberOfOperations; ++rowIdx) {
         int arrayEntryIdenitifier = 0;
         // Single-row units use identifier 0; multi-row units number rows from 1, so a 3-row unit
         // gives 1, 2, 3.
         if (numberOfOperations > 1)
            arrayEntryIdenitifier = rowIdx + 1;
         SourceOperation operation = this.dmlDecoder.createSourceOperationForRow(this.subName, rowIdx, arrayEntryIdenitifier, dmlUnit);

         // A null result drops the row, counts it as discarded and leaves the current position
         // unchanged.
         if (operation == null) {
            ++this.numberOfDiscardedOperations;
         } else {
            // Row ids are parsed only when the property forces it or the table context fetches
            // columns from the database, and are stored against the operation in that context.
            if (this.alwaysDecodeRowId || dmlUnit.getTableContext().hasColumnsSelectedFromDatabase()) {
               dmlUnit.getTableContext().putRowid((DataManipulationOperation)operation, this.dmlDecoder.parseRowId(dmlUnit.getRowId(rowIdx)));
            }

            this.currentDecoderPosition = operation.getCurrentPosition();
            this.currentTimeStamp = operation.getScrapeTimestamp();

            switch(operation.getOperationType()) {
            case 'D':
               ++this.numberOfDeleteOperations;
               break;
            case 'I':
               ++this.numberOfInsertOperations;
               break;
            case 'U':
               ++this.numberOfUpdateOperations;
               break;
            default:
            }

            // A held hint is forwarded only before the first row of a multi-row insert or delete,
            // with that unit's type set, then cleared so it goes out once; single-row units and
            // updates leave it held.
            if (this.hintOperation != null && (dmlUnit.getOperationType() == 'I' || dmlUnit.getOperationType() == 'D')) {
               if (numberOfOperations > 1) {
                  this.hintOperation.setTxOpType(dmlUnit.getOperationType());
                  this.processAndPutInOperationQueue(this.hintOperation);
                  this.hintOperation = null;
               }
            }

            this.processAndPutInOperationQueue(operation);
         }
      }
   }

   /**
    * Each attempt first honours a pending suspend request. A non-blocking poll comes first; when
    * the input is empty the outbound queue is flushed before blocking, so downstream does not wait
    * on queued operations while this thread waits. A broken wait retries and so re-checks for
    * suspension.
    */
   private OracleRedoUnit getFromRedoUnitQueue() throws StopComponentImmediateAbortException, CdcException, SQLException {
      OracleRedoUnit nextRedoUnit = null;

      boolean success = false;

      while(!success) {
         this.oracleLogParser.handleDecoderSuspendRequest();
         success = true;
         try {
            nextRedoUnit = this.getInputQueue().pollEntry();
            if (nextRedoUnit == null) {
               this.oracleLogParser.flushOperationsQueue(true);
               ++this.numberOfOutBoundFlushes;
               nextRedoUnit = this.getInputQueue().getEntry();
            }

         } catch (WaitBrokenException wbe) {
            success = false;
         }
      }

      return nextRedoUnit;
   }

   @Override
   protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
      // The OperationsQueue of the oracleLogParser parent will be created in the execute
      TSUtils.dumpThread(Thread.currentThread());

      String errorString = "Oracle Log Parser Decoder delegateCreateOutputQueue was called!";
      Necessity.sourceNecessity(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), this.subName);
      return null;
   }

   @Override
   public CdcQueue<SourceOperation> bindOutputQueue(PipelineNode<SourceOperation, ?> successor) throws BindingNotSupportedException {
      synchronized (getPipelineComponent()) {
         if (this.outputQueue == null) {
            this.outputQueue = this.oracleLogParser.bindOutputQueue(successor);
         }
      }
      return this.outputQueue;
   }

   @Override
   protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
      List<PipelineJob> jobs = new ArrayList<PipelineJob>();
      jobs.add(new DecoderPipelineJob());
      return jobs;
   }

   @Override
   public DebugCategories getDebugCategory() {
      // Uses the pipeline component's category, so decoder output is grouped with its component.
      return getPipelineComponent().getDebugCategory();
   }

}
