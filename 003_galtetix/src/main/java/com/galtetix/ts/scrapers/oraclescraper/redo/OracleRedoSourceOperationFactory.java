package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.GenericSourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.oracle.OracleRedoNativeApi;

/**
 * Oracle redo-specific remapping of SourceOperation types.
 */
public class OracleRedoSourceOperationFactory extends GenericSourceOperationFactory {
    
    /**
     * Create a "bookmark" SourceOperation; i.e., a SourceOperation that identifies a bookmark table record.
     * A journal entry record is always remapped to I.  The source operation's position is the current
     * log position of the log entry.
     * 
     * @param logRec Log record off which the bookmark will be based
     * @param transactionContextOp Transaction context
     * @param scrapedTableContext Table context
     * @return new ProcessorSourceOperation instance
     */
    public DataManipulationOperation createBookmarkSourceDmlOperation(
        LogEntry logRec, TransactionContextOperation transactionContextOp, ScrapedTableContext scrapedTableContext) {
    
        return super.createSourceDmlOperation(remapOperationType(logRec, true), logRec.getJournalId(),
            logRec.getCurrentLogPosition(), transactionContextOp, scrapedTableContext);
        
    }

    /**
     * Create a SourceOperation, remapping a journal entry record to I, U, or D depending on its JRN header.
     * 
     * @param logRec Log entry off which the source op will be based
     * @param transactionContextOp Transaction context
     * @param scrapedTableContext Table context 
     * @return new SourceInfo dml operation instance
     */
    public DataManipulationOperation createSourceDmlOperation(
        LogEntry logRec, TransactionContextOperation transactionContextOp, ScrapedTableContext scrapedTableContext) {
    
        return super.createSourceDmlOperation(remapOperationType(logRec, false), logRec.getJournalId(),
            logRec.getCurrentLogPosition(), transactionContextOp, scrapedTableContext);
        
    }

    /**
     * Remaps a journal entry ('J') to I, U, or D from its JRN header; bookmark records are always remapped to I.
     * Other operation types are returned unchanged.
     */
    private char remapOperationType(LogEntry logRec, boolean isBookmarkTable) {   
        
        // Only 'J' records are remapped; every other code is returned unchanged.
        char opCode = logRec.getOperation();
        
        if (opCode == 'J') {
            
            ByteArrayDbOrderDecoder data = logRec.getRawDataImage();
            // Rewinds so the JRN header is read from the start of the raw image, whatever position
            // earlier reads left. The bookmark case rewinds too, although it reads nothing.
            data.rewind();
            
            if (isBookmarkTable) { // remapping "bookmark" record
                opCode = 'I';
            } else { // from JRN header
                TsJrnDataStruct jrnData = new TsJrnDataStruct();
                jrnData.readFromBuffer(data, true);
                // An entry type matching none of insert, delete or update leaves the code as 'J'.
                if (jrnData.entryType.equals(OracleRedoNativeApi.JORD_ENTRY_TYPE_CODE_INSERT)) {
                    opCode = 'I';
                } else if (jrnData.entryType.equals(OracleRedoNativeApi.JORD_ENTRY_TYPE_CODE_DELETE)) {
                    opCode = 'D';
                } else if(jrnData.entryType.equals(OracleRedoNativeApi.JORD_ENTRY_TYPE_CODE_UPDATE)) {
                    opCode = 'U';
                }
            }

        }
        return opCode;
        
    }

}
