/*
 * Static facade that chooses one concrete operation factory when the class is initialized, based
 * on the running product code. Every creation and classification call is then forwarded to that
 * factory unchanged. The Oracle redo product gets OracleRedoSourceOperationFactory, which is held
 * in the same field as the generic factory and so is a subtype of it. The listed products share
 * GenericSourceOperationFactory, and any other code fails class initialization. Callers pick an
 * overload to decode an operation from a stored buffer or trace, or to build fresh DML, DDL,
 * replicated DDL, commit and sub-commit operations from a log entry or from explicit positions.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoSourceOperationFactory;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * Purpose: Factory for the creation on <code>SourceOperation</code>
 */
public class SourceOperationFactory {

	/**
	 * Assigned only in the static block and shared by all calls; nothing reassigns it afterwards.
	 */
	private static GenericSourceOperationFactory sourceOperationFactory;
	
	static{
		// product codes served by the generic factory; 8 uses the Oracle redo factory
		switch(TransformationServerProduct.getProduct()){
			case TransformationServerProduct.TSUDB : 
			case TransformationServerProduct.TSPB :
			case TransformationServerProduct.TSTERADATA : 
			case TransformationServerProduct.TSMSSQL : 
			case TransformationServerProduct.TSES : 
			case TransformationServerProduct.TSORACLE_TRIGGER : 
			case TransformationServerProduct.TSSYBASE : 
			case TransformationServerProduct.TSDS :
			case TransformationServerProduct.TSINFORMIX : 
			case TransformationServerProduct.NetezzaCDC :
			case TransformationServerProduct.NetezzaDR :
			case TransformationServerProduct.TSKAFKA : 
				sourceOperationFactory = new GenericSourceOperationFactory();
				break;

			case TransformationServerProduct.TSORACLE_REDO : 
				sourceOperationFactory = new OracleRedoSourceOperationFactory();
				break;
			default : 
				// Thrown from a static initializer, so the first use of this class raises
				// ExceptionInInitializerError and later uses get NoClassDefFoundError.
				throw new AssertionError(TransformationServerProduct.getProduct());
		}
	}
	
	/**
	 * Only the static methods are meant to be used, so no instances are made.
	 */
	private SourceOperationFactory(){
	}
	
	/**
	 * The delegate picks the concrete operation type from opcode and decodes it with the space
	 * optimizer; this is the stored-form counterpart of createSourceOperationFromTrace.
	 */
	public static SourceOperation createSourceOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnContextOp, char opcode, ByteArrayDecoderBE inbuf) throws SQLException, CdcException {
		return sourceOperationFactory.createSourceOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp, opcode, inbuf);
	}

	/**
	 * Takes the same inputs as createSourceDmlOperation but goes to the delegate's
	 * bookmark-specific builder.
	 */
	public static DataManipulationOperation createBookmarkSourceDmlOperation(LogEntry logRec, TransactionContextOperation txnContext,
			ScrapedTableContext<?> tableContext) {
		return sourceOperationFactory.createBookmarkSourceDmlOperation(logRec, txnContext, tableContext);
	}

	public static DataManipulationOperation createSourceDmlOperation(LogEntry logRec, TransactionContextOperation txnContext,
			ScrapedTableContext<?> tableContext) {
		return sourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
	}

	/**
	 * For callers that already hold the opcode, journal id and position rather than a LogEntry.
	 */
	public static DataManipulationOperation createSourceDmlOperation(char opCode, int journalId, CurrentPosition currentPos,
			TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext) {
		return sourceOperationFactory.createSourceDmlOperation(opCode, journalId, currentPos, txnContext, tableContext);
	}

	public static DataDefinitionOperation createSourceDdlOperation(LogEntry logRec, TransactionContextOperation txnContext,
			ScrapedTableContext<?> tableContext) {
		return sourceOperationFactory.createSourceDdlOperation(logRec, txnContext, tableContext);
	}

	public static DataDefinitionOperation createSourceDdlOperation(char opCode, int journalId, CurrentPosition currentPos,
			TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext) {
		return sourceOperationFactory.createSourceDdlOperation(opCode, journalId, currentPos, txnContext, tableContext);
	}

	/**
	 * Builds a DDL operation carrying the statement text, default schema, statement type and
	 * commit time; unlike the other builders it takes no journal id or opcode.
	 */
	public static DataDefinitionOperation createSourceReplicatedDdlOperation (
		    CurrentPosition currentPos,
		    TransactionContextOperation txnInfo,
		    DbTableName preDDLTableName,
		    ScrapedTableContext<?> tableContext,
		    String ddlStatement,
		    String defaultSchema,
		    TsDdlStatementTypes ddlStmtType, long commitTimeInMilliseconds) {
		return sourceOperationFactory.createSourceReplicatedDdlOperation(currentPos, txnInfo, preDDLTableName, tableContext, ddlStatement,defaultSchema,ddlStmtType, commitTimeInMilliseconds);
	}
	
	/**
	 * Commit and sub-commit builders both take a restart position, which the resulting operation
	 * uses when it builds its bookmark.
	 */
	public static CommitTxnOperation createSourceCommitOperation(char opCode, int journalId, CurrentPosition currentPos,
			TransactionContextOperation txnContext, RestartPosition restartPos){
		return sourceOperationFactory.createSourceCommitOperation(opCode, journalId, currentPos, txnContext, restartPos);
	}
	
	public static SubCommitOperation createSourceSubCommitOperation(char opCode, int journalId, CurrentPosition currentPos,
			TransactionContextOperation txnContext, RestartPosition restartPos){
		return sourceOperationFactory.createSourceSubCommitOperation(opCode, journalId, currentPos, txnContext, restartPos);
	}

	/**
	 * return true only if the operation is a DML(Data Manipulation) or a DDL(Data Definition) which is
	 * by definition, a Database Operation.
	 * 
	 * @param opCode
	 * @return boolean
	 */
	public static boolean isDatabaseOperation(char opCode){
		// The set of opcodes that count as database operations depends on which factory the static
		// block chose.
		return sourceOperationFactory.isDatabaseOperation(opCode);

	}

	/*
	 * Creates a source operation from a trace. For tracing use only
	 */

	public static SourceOperation createSourceOperationFromTrace(ScrapedTableContextVersionCache scrapedTableContextVersionCache,
			TransactionContextOperation txnContextOp, char opCode, ByteArrayDecoderBE traceBuffer) throws SQLException, CdcException{
		// Takes no space optimizer, matching the trace constructors, which read the trace layout
		// rather than the stored one.
		return sourceOperationFactory.createSourceOperationFromTrace(scrapedTableContextVersionCache, txnContextOp, opCode, traceBuffer);
	}
}
