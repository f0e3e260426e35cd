/*
 * Turns a one-character op code into the matching SourceOperation subclass. createSourceOperation
 * rebuilds any operation from a serialized buffer through the string optimizer, and
 * createSourceOperationFromTrace does the same for trace-format buffers. The other create methods
 * build narrower DML, DDL, commit and sub-commit operations from a log entry or from a
 * caller-supplied journal id and position. For delete, insert and update, the buffer and DML paths
 * pick the JOT variant when the product is TSORACLE_TRIGGER and fine-grain commitment control for
 * triggers is turned off. Every method throws NecessityException for a code it does not map, and
 * isDatabaseOperation classifies the same code set that createSourceOperation accepts.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * Generate source operations based on the op code in the CDC record.
 */
public class GenericSourceOperationFactory
{
  /**
   * Each case passes the buffer to the chosen constructor, which does the decoding, as
   * LoadStartOperation shows. Types that need them also get the table context cache, the string
   * optimizer and the enclosing transaction context. Progress, stop, load-start,
   * transaction-context and progress-position records take no transaction context. For example,
   * 'U' on TSORACLE_TRIGGER with the fine-grain property off yields UpdateOperationJOT, and on any
   * other product it yields UpdateOperation.
   */
  public SourceOperation createSourceOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
      OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnContextOp, char opcode,
      ByteArrayDecoderBE inbuf) throws SQLException, CdcException
  {
    switch (opcode)
    {
      case 'C':
        return new CommitTxnOperation(spaceOptimizer, txnContextOp, inbuf);
      case 'D':
        // Product 6 without fine grain commitment control for triggers uses the JOT variants
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
          !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new DeleteOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
        else
          return new DeleteOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      // This uses the same product and property test as the delete case; the check runs again for
      // each record rather than being stored in the factory.
      case 'I':
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
          !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new InsertOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
        else
          return new InsertOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'L':
        return new SuspiciousDdlOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'P':
        return new ProgressIdleOperation(spaceOptimizer, inbuf);
      case 'Q':
        return new CriticalDdlOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'S':
        return new StopOperation(spaceOptimizer, inbuf);
      case 'T':
        return new TruncateOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'U':
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
          !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new UpdateOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
        else
          return new UpdateOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'Y':
        return new UnparsableOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'Z':
        return new ReplicateDdlOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      // Lowercase 'd' is a separate code from 'D' and yields TableAgedOperation, not a delete.
      case 'd':
        return new TableAgedOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'i':
        return new TxHintOperation(spaceOptimizer, txnContextOp, inbuf);
      case 'l':
        return new LoadStartOperation(spaceOptimizer, inbuf);
      case 'p':
        return new ProgressPositionOperation(spaceOptimizer, inbuf);
      case 's':
        return new SubCommitOperation(spaceOptimizer, txnContextOp, inbuf);
      case 't':
        return new TransactionContextOperation(spaceOptimizer, inbuf);
      case 'y':
        return new CriticalDdlReplicationWithDDLText(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      case 'z':
        return new SuspiciousDdlOperationWithDDLText(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
      // Any code outside the nineteen listed fails here, including 'b' and 'V', which the narrower
      // factories accept.
      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a SourceOperation type");
    }
  }

  /**
   * Returns exactly what the LogEntry overload of createSourceDmlOperation returns and adds no
   * bookmark-specific handling.
   */
  public DataManipulationOperation createBookmarkSourceDmlOperation(LogEntry logRec,
      TransactionContextOperation txnContext, ScrapedTableContext tableContext)
  {
    return createSourceDmlOperation(logRec, txnContext, tableContext);
  }

  /**
   * Unpacks the op code, journal id and current log position from the log entry and delegates to
   * the opcode-based overload.
   */
  public DataManipulationOperation createSourceDmlOperation(LogEntry logRec, TransactionContextOperation txnContext,
      ScrapedTableContext tableContext)
  {
    return createSourceDmlOperation(logRec.getOperation(), logRec.getJournalId(), logRec.getCurrentLogPosition(),
        txnContext, tableContext);
  }

  /**
   * Only the row-level codes D, I, T, U, b and d are accepted. The position comes from the caller
   * instead of a buffer, so nothing is decoded here.
   */
  public DataManipulationOperation createSourceDmlOperation(char opcode, int journalId, CurrentPosition position,
      TransactionContextOperation txnContext, ScrapedTableContext tableContext)
  {
    DataManipulationOperation newOperation = null;
    switch (opcode)
    {
      case 'D':
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
         !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new DeleteOperationJOT(journalId, position, txnContext, tableContext);
        else
          return new DeleteOperation(journalId, position, txnContext, tableContext);
      case 'I':
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
         !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new InsertOperationJOT(journalId, position, txnContext, tableContext);
        else
          return new InsertOperation(journalId, position, txnContext, tableContext);
      case 'T':
        return new TruncateOperation(journalId, position, txnContext, tableContext);
      // 'U' and 'b' share one branch, including the JOT choice, so both produce the same update
      // type.
      case 'U' :
      case 'b':
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER &&
          !TsProperties.useFineGrainCommitmentControlForTriggers())
          return new UpdateOperationJOT(journalId, position, txnContext, tableContext);
        else
          return new UpdateOperation(journalId, position, txnContext, tableContext);
      case 'd':
        return new TableAgedOperation(journalId, position, txnContext, tableContext);
      default:
        // 'C', 'L', 'Q' and the other non-row codes are rejected here even though
        // createSourceOperation maps them.
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a DataManipulationOperation type");
    }
  }

  /**
   * Unpacks op code, journal id and position from the log entry exactly as the DML overload does.
   */
  public DataDefinitionOperation createSourceDdlOperation(LogEntry logRec, TransactionContextOperation txnContext,
      ScrapedTableContext tableContext)
  {
    return createSourceDdlOperation(logRec.getOperation(), logRec.getJournalId(), logRec.getCurrentLogPosition(),
        txnContext, tableContext);
  }

  /**
   * Covers the DDL codes L, Q, V and Y, whose constructors take no statement text. 'V' is accepted
   * only here and not by createSourceOperation.
   */
  public DataDefinitionOperation createSourceDdlOperation(char opcode, int journalId, CurrentPosition position,
      TransactionContextOperation txnContext, ScrapedTableContext tableContext)
  {
    switch (opcode)
    {
      case 'L':
        return new SuspiciousDdlOperation(journalId, position, txnContext, tableContext);
      case 'Q':
        return new CriticalDdlOperation(journalId, position, txnContext, tableContext);
      case 'V':
        return new DropSuppLoggingOperation(journalId, position, txnContext, tableContext);
      case 'Y':
        return new UnparsableOperation(journalId, position, txnContext, tableContext);
      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a DataDefinitionOperation type");
    }
  }

  /**
   * This overload handles only the two codes that carry DDL text, 'y' and 'z'. Passing 'L' or 'Q'
   * here throws, even though the five-argument overload accepts them.
   */
  public DataDefinitionOperation createSourceDdlOperation(char opcode, int journalId, CurrentPosition position,
      TransactionContextOperation txnContext, ScrapedTableContext tableContext, String ddlText)
  {
    switch (opcode)
    {
      case 'y':
        return new CriticalDdlReplicationWithDDLText(journalId, position, txnContext, tableContext, ddlText);
      case 'z':
        return new SuspiciousDdlOperationWithDDLText(journalId, position, txnContext, tableContext, ddlText);

      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a DataDefinitionOperation type");
    }
  }

  /**
   * Builds a ReplicateDdlOperation directly, with no op code check. It carries the pre-DDL table
   * name, statement text, default schema, statement type and commit time supplied by the caller.
   */
  public DataDefinitionOperation createSourceReplicatedDdlOperation(CurrentPosition currentPos,
      TransactionContextOperation txnInfo, DbTableName preDDLTableName, ScrapedTableContext tableContext,
      String ddlStatement, String defaultSchema, TsDdlStatementTypes ddlStmtType,
      long commitTimeInMilliseconds)
  {
    return new ReplicateDdlOperation(currentPos, txnInfo, preDDLTableName, tableContext, ddlStatement, defaultSchema,
        ddlStmtType, commitTimeInMilliseconds);
  }

  /**
   * Takes an op code only to verify it is 'C'; any other value throws, so a mismatched code cannot
   * yield a commit.
   */
  public CommitTxnOperation createSourceCommitOperation(char opcode, int journalId, CurrentPosition currentPos,
      TransactionContextOperation txnContext, RestartPosition restartPos)
  {
    switch (opcode)
    {
      case 'C':
        return new CommitTxnOperation(journalId, currentPos, txnContext, restartPos);
      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a CommitTxnOperation type");
    }
  }

  /**
   * Same pattern as the commit factory, with 's' as the only accepted code.
   */
  public SubCommitOperation createSourceSubCommitOperation(char opcode, int journalId, CurrentPosition currentPos,
      TransactionContextOperation txnContext, RestartPosition restartPos)
  {
    switch (opcode)
    {
      case 's':
        return new SubCommitOperation(journalId, currentPos, txnContext, restartPos);
      default:
        throw new NecessityException("opcode " + opcode + " is not "
            + "mapped to a SubCommitOperation type");
    }
  }

  /**
   * @param opcode the op code
   * @return whether the op code denotes a database operation
   */
  public boolean isDatabaseOperation(char opcode)
  {
    // Returns true for the commit, row, DDL, hint and sub-commit codes, and false for P, S, l, p
    // and t. An unknown code throws rather than returning false, so callers must pass only codes
    // that createSourceOperation accepts.
    switch (opcode)
    {
      case 'C':
      case 'D':
      case 'I':
      case 'L':
      case 'Q':
      case 'T':
        return true;
      case 'y':
      case 'z':
        return true;
      case 'U':
      case 'Y':
      case 'Z':
      case 'd':
      case 'i':
      case 's':
        return true;
      case 'P':
      case 'S':
      case 'l':
      case 'p':
      case 't':
        return false;
      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a SourceOperation type");
    }
  }

  /**
   * Trace-format counterpart of createSourceOperation, with the same nineteen codes and target
   * types. No string optimizer is passed, and delete, insert and update always get the non-JOT
   * classes regardless of product or property.
   */
  public SourceOperation createSourceOperationFromTrace(ScrapedTableContextVersionCache scrapedTableContextCache,
      TransactionContextOperation txnContextOp, char opcode, ByteArrayDecoderBE inbuf) throws SQLException, CdcException
  {
    switch (opcode)
    {
      case 'C':
        return new CommitTxnOperation(txnContextOp, inbuf);
      case 'D':
        return new DeleteOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'I':
        return new InsertOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'L':
        return new SuspiciousDdlOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'P':
        return new ProgressIdleOperation(inbuf);
      case 'Q':
        return new CriticalDdlOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'S':
        return new StopOperation(inbuf);
      case 'T':
        return new TruncateOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'U':
        return new UpdateOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'Y':
        return new UnparsableOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'Z':
        return new ReplicateDdlOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'd':
        return new TableAgedOperation(scrapedTableContextCache, txnContextOp, inbuf);
      case 'i':
        return new TxHintOperation(txnContextOp, inbuf);
      case 'l':
        return new LoadStartOperation(inbuf);
      case 'p':
        return new ProgressPositionOperation(inbuf);
      case 's':
        return new SubCommitOperation(txnContextOp, inbuf);
      case 't':
        return new TransactionContextOperation(inbuf);
      case 'y':
        return new CriticalDdlReplicationWithDDLText(scrapedTableContextCache, txnContextOp, inbuf);
      case 'z':
        return new SuspiciousDdlOperationWithDDLText(scrapedTableContextCache, txnContextOp, inbuf);
      default:
        throw new NecessityException("opcode " + opcode + " is not " + "mapped to a SourceOperation type");
    }
  }

}
