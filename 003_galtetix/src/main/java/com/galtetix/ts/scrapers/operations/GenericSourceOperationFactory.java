/*
 * Maps one-character opcodes to SourceOperation subclasses along three paths. The first decodes an
 * operation from a buffer with a string space optimizer. The second builds a fresh operation from
 * a scraped log record and its table context. The third rebuilds an operation from a trace buffer.
 * For delete, insert and update, the decoding and scraping paths pick the JOT classes only when
 * the product is TSORACLE_TRIGGER and fine-grain commitment control for triggers is off. The trace
 * path always uses the plain classes. Unmapped opcodes throw NecessityException, and the factory
 * keeps no state between calls.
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

public class GenericSourceOperationFactory {

	public GenericSourceOperationFactory() {
	}

	/**
	 * Decodes one operation of the given opcode from inbuf. Table-related operations also receive
	 * the table context cache and the transaction context. Progress, stop and load-start
	 * operations, and the transaction context itself, need only the optimizer and the buffer.
	 */
	public SourceOperation createSourceOperation (
			ScrapedTableContextVersionCache				scrapedTableContextCache,
			OptimizedStringReaderWriter			spaceOptimizer,
			TransactionContextOperation			txnContextOp,
			char 								opcode,
			ByteArrayDecoderBE 				inbuf
			) throws SQLException, CdcException
	{
		switch (opcode)
		{
		case 'C': return new CommitTxnOperation(spaceOptimizer, txnContextOp, inbuf);
		// The product and the property are read again on every call. The JOT and plain classes map
		// columns to different field indexes: the JOT delete places five journal control fields
		// before the payload columns.
		case 'D': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
			      {return new DeleteOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);}
				  else {
				  return new DeleteOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf); 
				  }
		case 'I': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
		          {return new InsertOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);}
		          else {
				  return new InsertOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf); 
			      }
		case 'L': return new SuspiciousDdlOperation (scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
		case 'P': return new ProgressIdleOperation(spaceOptimizer, inbuf);
		case 'Q': return new CriticalDdlOperation (scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
		case 'S': return new StopOperation(spaceOptimizer, inbuf);
		case 'T': return new TruncateOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
		case 'U': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
		          {return new UpdateOperationJOT(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);}
		          else {
				  return new UpdateOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf); 
		      		}
		case 'Y': return new UnparsableOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
		case 'Z': return new ReplicateDdlOperation (scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf);
		case 'd': return new TableAgedOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, inbuf); 
		case 'i': return new TxHintOperation(spaceOptimizer, txnContextOp, inbuf);
		case 'l': return new LoadStartOperation(spaceOptimizer, inbuf);
		case 'p': return new ProgressPositionOperation(spaceOptimizer, inbuf);
		case 's': return new SubCommitOperation(spaceOptimizer, txnContextOp, inbuf);
		case 't': return new TransactionContextOperation(spaceOptimizer, inbuf);
		default:  
			// Any opcode not listed ends here, including 'V' and 'b', which only the DDL and DML
			// builders below accept.
			throw new NecessityException("opcode " + opcode + " is not mapped to a SourceOperation type");
		}
	}
	
	/**
	 * Delegates unchanged to createSourceDmlOperation, so bookmark DML operations are built
	 * exactly like ordinary ones.
	 */
	public DataManipulationOperation
	createBookmarkSourceDmlOperation(
			LogEntry												logRec,
			TransactionContextOperation							parentLogRec,
			ScrapedTableContext									scrapedTable)
	{
		return createSourceDmlOperation(logRec, parentLogRec, scrapedTable);
	}

	public DataManipulationOperation
	createSourceDmlOperation(
			LogEntry												logRec,
			TransactionContextOperation							parentLogRec,
			ScrapedTableContext									scrapedTable)
	{
		// Takes the opcode, journal id and current log position from the log record and passes
		// them to the opcode switch below.
		return createSourceDmlOperation(logRec.getOperation(), logRec.getJournalId(), logRec.getCurrentLogPosition(),
				parentLogRec, scrapedTable);
	}

	public DataManipulationOperation 
	createSourceDmlOperation(
			char													opcode, 
			int														journalId,
			CurrentPosition											position,
			TransactionContextOperation								txnContextOp,
			ScrapedTableContext										tableContext)
	{
		DataManipulationOperation newOperation = null;
		
		switch (opcode)
		{
		case 'D': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
	      			{return new DeleteOperationJOT(journalId, position, txnContextOp, tableContext);}
			      else {
				  return new DeleteOperation(journalId, position, txnContextOp, tableContext); 
			      }
		case 'I': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
	       			 {return new InsertOperationJOT(journalId, position, txnContextOp, tableContext);}
		          else {
				  return new InsertOperation(journalId, position, txnContextOp, tableContext); 
		  			}
		case 'T': return new TruncateOperation(journalId, position, txnContextOp, tableContext);
		case 'U':
		// 'U' and 'b' both produce an update. For example, a record with opcode 'b' becomes a
		// plain UpdateOperation when the JOT condition is false.
		case 'b': if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER && !TsProperties.useFineGrainCommitmentControlForTriggers())
       			  {return new UpdateOperationJOT(journalId, position, txnContextOp, tableContext);}
		          else {
				  return new UpdateOperation(journalId, position, txnContextOp, tableContext); 
		  			}
		case 'd': return new TableAgedOperation(journalId, position, txnContextOp, tableContext); 
		default:
			// Opcodes that are valid in createSourceOperation but are not DML, such as 'C' or 'L',
			// throw here.
			throw new NecessityException("opcode " + opcode + " is not mapped to a DataManipulationOperation type");
		}
	}
	
	public DataDefinitionOperation
	createSourceDdlOperation(
			LogEntry												logRec,
			TransactionContextOperation								txnContextOp,
			ScrapedTableContext									    scrapedTableContext)
	{
		// Unpacks the log record the same way as the DML variant and passes the values to the DDL
		// opcode switch.
		return createSourceDdlOperation(logRec.getOperation(), logRec.getJournalId(), logRec.getCurrentLogPosition(),
				txnContextOp, scrapedTableContext);
	}

	public DataDefinitionOperation 
	createSourceDdlOperation(
			char													opcode, 
			int														journalId,
			CurrentPosition											position,
			TransactionContextOperation								txnContextOp,
			ScrapedTableContext										tableContext)
	{
		// Only four DDL opcodes are built here. 'Z' is instead created by
		// createSourceReplicatedDdlOperation, which takes the statement text and DDL type rather
		// than an opcode.
		switch (opcode)
		{
		case 'L': return new SuspiciousDdlOperation(journalId, position, txnContextOp, tableContext);
		case 'Q': return new CriticalDdlOperation (journalId, position, txnContextOp, tableContext);
		case 'V': return new DropSuppLoggingOperation(journalId, position, txnContextOp, tableContext);
		case 'Y': return new UnparsableOperation(journalId, position, txnContextOp, tableContext);
		default:
			throw new NecessityException("opcode " + opcode + " is not mapped to a DataDefinitionOperation type");
		}
	}
	
	public DataDefinitionOperation
	createSourceReplicatedDdlOperation(
			CurrentPosition											originalCurrentPosition,
			TransactionContextOperation								txnContextOp,
			DbTableName												preDDLTableName,
			ScrapedTableContext										preDDLTableContext,
			String													ddlStatementText,
			String													defaultSchemaCode,
			TsDdlStatementTypes										ddlType,
			long													agentCommitTimeMilliseconds)
	{
		// No opcode is checked on this path. The original record's position, the pre-DDL table
		// name and context, the statement text, the default schema and the commit time are all
		// handed over as given.
		return new ReplicateDdlOperation(originalCurrentPosition, txnContextOp, preDDLTableName, 
				preDDLTableContext, ddlStatementText, defaultSchemaCode, ddlType,
				agentCommitTimeMilliseconds);
	}

    public CommitTxnOperation 
	createSourceCommitOperation(
			char													opcode, 
			int														journalId,
			CurrentPosition											position,
			TransactionContextOperation								txnContextOp,
			RestartPosition 										originalRestartPosition)
	{
		// Only 'C' is accepted, so any other code, even 's', throws. The subcommit builder below
		// does the same for 's'.
		switch (opcode)
		{
			case 'C': return new CommitTxnOperation(journalId, position, txnContextOp, originalRestartPosition);
		default:
			throw new NecessityException("opcode " + opcode + " is not mapped to a CommitTxnOperation type");
		}
	}

    public SubCommitOperation 
	createSourceSubCommitOperation(
			char													opcode, 
			int														journalId,
			CurrentPosition											position,
			TransactionContextOperation								txnContextOp,
			RestartPosition 										originalRestartPosition)
	{
		switch (opcode)
		{
			case 's': return new SubCommitOperation(journalId, position, txnContextOp, originalRestartPosition);
		default:
			throw new NecessityException("opcode " + opcode + " is not mapped to a SubCommitOperation type");
		}
	}

	/**
	 * Classifies an opcode without building anything. For example, 'U' returns true and 'p'
	 * returns false. Its case list holds the same 17 opcodes as createSourceOperation, so an
	 * opcode either maps in both methods or throws in both.
	 */
	public boolean
	isDatabaseOperation(
			char 													opcode)
	{
		switch (opcode)
		{
		case 'C':
		case 'D':
		case 'I':
		case 'L':
		case 'Q':
		case 'T':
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
			throw new NecessityException("opcode " + opcode + " is not mapped to a SourceOperation type");
		}
	}
	
	/**
	 * Rebuilds an operation from a trace using the constructors that take no string space
	 * optimizer. It never chooses a JOT class, so 'D', 'I' and 'U' always give DeleteOperation,
	 * InsertOperation and UpdateOperation.
	 */
	public SourceOperation createSourceOperationFromTrace (
			ScrapedTableContextVersionCache				scrapedTableContextCache,
			TransactionContextOperation			txnContextOp,
			char 								opcode,
			ByteArrayDecoderBE 				inbuf
			) throws SQLException, CdcException
	{
		switch (opcode)
		{
		case 'C': return new CommitTxnOperation(txnContextOp, inbuf);
		case 'D': return new DeleteOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'I': return new InsertOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'L': return new SuspiciousDdlOperation (scrapedTableContextCache, txnContextOp, inbuf);
		case 'P': return new ProgressIdleOperation(inbuf);
		case 'Q': return new CriticalDdlOperation (scrapedTableContextCache, txnContextOp, inbuf);
		case 'S': return new StopOperation(inbuf);
		case 'T': return new TruncateOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'U': return new UpdateOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'Y': return new UnparsableOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'Z': return new ReplicateDdlOperation (scrapedTableContextCache, txnContextOp, inbuf);
		case 'd': return new TableAgedOperation(scrapedTableContextCache, txnContextOp, inbuf);
		case 'i': return new TxHintOperation(txnContextOp, inbuf);
		case 'l': return new LoadStartOperation(inbuf);
		case 'p': return new ProgressPositionOperation(inbuf);
		case 's': return new SubCommitOperation(txnContextOp, inbuf);
		case 't': return new TransactionContextOperation(inbuf);
		default:  
			throw new NecessityException("opcode " + opcode + " is not mapped to a SourceOperation type");
		}
	}
}
