/*
 * DDL operation with type code 'L' and no fields of its own. It is built from a position and table
 * context, or decoded from a stored or traced buffer through DataDefinitionOperation. Unlike
 * ReplicateDdlOperationBase, it passes no pre-DDL table name and carries no commit time.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

public class SuspiciousDdlOperation extends DataDefinitionOperation {

    public final static int NUM_CLASS_FIELDS = 0;
    public final static int FIRST_FIELD_OFFSET  = DataDefinitionOperation.FIRST_FIELD_OFFSET + 0;

    public SuspiciousDdlOperation(int journalId,CurrentPosition currentPos, TransactionContextOperation txnInfo,ScrapedTableContext tableContext) {
        // Uses the parent constructor that takes no pre-DDL table name, with zero extra slots.
        super(journalId,currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS);
    }

    public SuspiciousDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) throws SQLException, CdcException {
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
    }

    public SuspiciousDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) throws SQLException, CdcException {
        super(scrapedTableContextCache, txnInfo, inBuf);
    }

    public char getOperationType() {
        // Type code that ReplicateDdlOperationBase's description contrasts itself with.
        return 'L';
    }

}
