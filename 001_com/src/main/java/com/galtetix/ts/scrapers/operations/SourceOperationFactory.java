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
 * Simple static facade for singleton that handles initialization of source operation factory
 */
public class SourceOperationFactory
{
    /**
     * Static internal singleton, created at class load time according to the current product.
     *
     */
    private static GenericSourceOperationFactory sourceOperationFactory;

    /**
     * Picks the implementation once, when the class loads, from the product code. An unmatched
     * code throws AssertionError out of the initializer, and later uses of the class then fail
     * with NoClassDefFoundError.
     */
    static
    {
        int product = TransformationServerProduct.getProduct();

        switch (product)
        {
        // -999 fails the same way as default, but is matched explicitly.
        case TransformationServerProduct.TSNEWPRODUCT :
            throw new AssertionError(product);

        case TransformationServerProduct.TSUDB :
        case TransformationServerProduct.TSPB :
        case TransformationServerProduct.TSTERADATA :
        case TransformationServerProduct.TSMSSQL :
        case TransformationServerProduct.TSES :
        case TransformationServerProduct.TSORACLE_TRIGGER :
        case TransformationServerProduct.TSSYBASE :
        case TransformationServerProduct.TSDS :
        case TransformationServerProduct.TSINFORMIX :
        case TransformationServerProduct.TSDB2Z :
        case TransformationServerProduct.NetezzaCDC :
        case TransformationServerProduct.NetezzaDR :
        case TransformationServerProduct.TSKAFKA :
        case TransformationServerProduct.TSPOSTGRESQL :
        case TransformationServerProduct.TSMYSQL :
            // All of these product codes share the generic factory.
            sourceOperationFactory = new GenericSourceOperationFactory();
            break;
        case TransformationServerProduct.TSORACLE_REDO:
            // Only product code 8 uses the redo-specific factory.
            sourceOperationFactory = new OracleRedoSourceOperationFactory();
            break;
            
            
        default:
        	throw new AssertionError(product);
        }
    }

    /**
     * Default constructor 
     */
    private SourceOperationFactory ()
    {
        // Never instantiated; all access goes through the static methods.
        super();
    }

    /**
     * method
     * @param scrapedTableContextCache ScrapedTableContextVersionCache
     * @param spaceOptimizer OptimizedStringReaderWriter
     * @param txnContextOp TransactionContextOperation
     * @param opcode char
     * @param inbuf ByteArrayDecoderBE
     * @return SourceOperation
     * @throws SQLException
     * @throws CdcException
     */
    public static SourceOperation createSourceOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
            OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnContextOp, char opcode,
            ByteArrayDecoderBE inbuf) throws SQLException, CdcException
    {

        // Every method below only forwards to the factory chosen at class load, so results depend
        // on the product code. Here the opcode selects which operation is rebuilt from inbuf,
        // using spaceOptimizer to decode the shared strings.
        return sourceOperationFactory.createSourceOperation(scrapedTableContextCache, spaceOptimizer, txnContextOp,
                opcode, inbuf);
    }
    
    /**
     * method
     * @param logRec LogEntry
     * @param txnContext TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @return DataManipulationOperation
     */
    public static DataManipulationOperation createBookmarkSourceDmlOperation(LogEntry logRec,
            TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext)
    {

        // The bookmark variant goes to a separate factory method from createSourceDmlOperation,
        // though both take the same arguments.
        return sourceOperationFactory.createBookmarkSourceDmlOperation(logRec, txnContext, tableContext);
    }
   
    /**
     * method
     * @param logRec LogEntry
     * @param txnContext TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @return DataManipulationOperation
     */
    public static DataManipulationOperation createSourceDmlOperation(LogEntry logRec,
            TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext)
    {

        return sourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
    }
    
    /**
     * method
     * @param opcode char
     * @param journalId int
     * @param position CurrentPosition
     * @param txn TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @return DataManipulationOperation
     */
    public static DataManipulationOperation createSourceDmlOperation(char opcode, int journalId,
            CurrentPosition position, TransactionContextOperation txn, ScrapedTableContext<?> tableContext)
    {

        // Builds the operation from explicit opcode, journal and position values rather than from
        // a log entry.
        return sourceOperationFactory.createSourceDmlOperation(opcode, journalId, position, txn, tableContext);
    }
    
    /**
     * method
     * @param logRec LogEntry
     * @param txnContext TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @return DataDefinitionOperation
     */
    public static DataDefinitionOperation createSourceDdlOperation(LogEntry logRec,
            TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext)
    {
        return sourceOperationFactory.createSourceDdlOperation(logRec, txnContext, tableContext);
    }
    
    /**
     * method
     * @param opcode char
     * @param journalId int
     * @param position CurrentPosition
     * @param txnContext TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @return DataDefinitionOperation
     */
    public static DataDefinitionOperation createSourceDdlOperation(char opcode, int journalId,
            CurrentPosition position, TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext)
    {

        return sourceOperationFactory.createSourceDdlOperation(opcode, journalId, position, txnContext, tableContext);
    }

    /**
     * method
     * @param opcode char
     * @param journalId int
     * @param position CurrentPosition
     * @param txnContext TransactionContextOperation
     * @param tableContext ScrapedTableContext<?>
     * @param ddlText String
     * @return DataDefinitionOperation
     */
    public static DataDefinitionOperation createSourceDdlOperation(char opcode, int journalId,
            CurrentPosition position, TransactionContextOperation txnContext, ScrapedTableContext<?> tableContext,
            String ddlText)
    {

        // Same as the overload above, but also carries the DDL statement text.
        return sourceOperationFactory.createSourceDdlOperation(opcode, journalId, position, txnContext, tableContext,
                ddlText);
    }

	/**
	 * factory method
	 * 
	 * @param currentPos
	 * @param txnInfo
	 * @param preDDLTableName
	 * @param scrapedTableContext
	 * @param ddlStatement
	 * @param defaultSchema
	 * @param ddlStmtType
	 * @param commitTimeInMilliseconds
	 */
	public static DataDefinitionOperation createSourceReplicatedDdlOperation(CurrentPosition currentPos,
			TransactionContextOperation txnInfo, DbTableName preDDLTableName, ScrapedTableContext<?> scrapedTableContext,
			String ddlStatement, String defaultSchema, TsDdlStatementTypes ddlStmtType,
			long commitTimeInMilliseconds) {
		// The pre-DDL table name and the commit time in milliseconds are passed through unchanged.
		return sourceOperationFactory.createSourceReplicatedDdlOperation(currentPos, txnInfo, preDDLTableName,
				scrapedTableContext, ddlStatement, defaultSchema, ddlStmtType, commitTimeInMilliseconds);
	}

    /**
     * method
     * @param opcode char
     * @param journalId int
     * @param currentPos CurrentPosition
     * @param txnContext TransactionContextOperation
     * @param restartPos RestartPosition
     * @return CommitTxnOperation
     */
    public static CommitTxnOperation createSourceCommitOperation(char opcode, int journalId, CurrentPosition currentPos,
            TransactionContextOperation txnContext, RestartPosition restartPos)
    {
        return sourceOperationFactory.createSourceCommitOperation(opcode, journalId, currentPos, txnContext,
                restartPos);
    }

    /**
     * method
     * @param opcode char
     * @param journalId int
     * @param currentPos CurrentPosition
     * @param txnContext TransactionContextOperation
     * @param restartPos RestartPosition
     * @return SubCommitOperation
     */
    public static SubCommitOperation createSourceSubCommitOperation(char opcode, int journalId,
            CurrentPosition currentPos, TransactionContextOperation txnContext, RestartPosition restartPos)
    {
        return sourceOperationFactory.createSourceSubCommitOperation(opcode, journalId, currentPos, txnContext,
                restartPos);
    }

    /**
     * method
     * @param op char
     * @return boolean
     */
    public static boolean isDatabaseOperation(char op)
    {
        // The answer for a given opcode can differ between products, because the chosen factory
        // decides.
        return sourceOperationFactory.isDatabaseOperation(op);
    }

    /**
     * This method is utilized to reconstruct a SourceOperation from the trace buffer. The creation is
     * delegated to the configured factory.
     *
     * @param scrapedTableContextVersionCache ScrapedTableContextVersionCache
     * @param txnContextOp TransactionContextOperation
     * @param opCode char
     * @param traceBuffer ByteArrayDecoderBE
     * @return SourceOperation
     * @throws SQLException
     * @throws CdcException
     */
    public static SourceOperation createSourceOperationFromTrace(ScrapedTableContextVersionCache scrapedTableContextVersionCache,
        TransactionContextOperation txnContextOp, char opCode, ByteArrayDecoderBE traceBuffer) throws SQLException, CdcException
    {
        // Counterpart of createSourceOperation for the trace format. It takes no optimizer,
        // because the trace form writes table names in full.
        return sourceOperationFactory.createSourceOperationFromTrace(scrapedTableContextVersionCache, txnContextOp, opCode, traceBuffer);
    }
}
