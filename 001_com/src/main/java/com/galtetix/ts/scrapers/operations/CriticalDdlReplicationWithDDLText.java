package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * Mysql Critical DDL Replication Operation with DDL Text
 *
 */
public class CriticalDdlReplicationWithDDLText extends CriticalDdlOperation
{

    /**
     * Starts right after the parent's fields; the "+ 0" keeps the offset-chain pattern used by the
     * other operation classes.
     */
    public static final int FIRST_FIELD_OFFSET = CriticalDdlOperation.FIRST_FIELD_OFFSET + 0;
    /**
     * Static initialisers run in textual order, so every fieldOffset++ must come before
     * NUM_CLASS_FIELDS is computed.
     */
    private static int fieldOffset = FIRST_FIELD_OFFSET;

    /** DDL Text field */
    private static final int DDL_TEXT = fieldOffset++;

    /**
     * With only DDL_TEXT declared, this is 1: DDL_TEXT takes FIRST_FIELD_OFFSET and fieldOffset
     * ends one past it.
     */
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;
    /**
     * Constructs the Critical DDL datastructure with the DDL Text
     * 
     * @param journalId
     * @param currentPos
     * @param txnInfo
     * @param tableContext
     * @param ddlText - the ddl text
     * */

    public CriticalDdlReplicationWithDDLText(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext tableContext,String ddlText)
    {
        super(journalId, currentPos, txnInfo, tableContext);
        // Stored in UTF-16 form; getDdlText decodes it again on every call.
        putUtf16String(DDL_TEXT, ddlText);
    }

    /**
     * @param scrapedTableContextCache
     * @param spaceOptimizer
     * @param txnInfo
     * @param inBuf
     */
    public CriticalDdlReplicationWithDDLText(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        // Deserialization path: the DDL text arrives inside inBuf and is not decoded until
        // getDdlText is called.
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
    }

    /**
     * @param scrapedTableContextCache
     * @param txnInfo
     * @param inBuf
     */
    public CriticalDdlReplicationWithDDLText(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        super(scrapedTableContextCache, txnInfo, inBuf);
    }

    @Override
    public char getOperationType()
    {
        // Fixed type code returned by every instance of this class.
        return 'y';
    }
    
    public String getDdlText()
    {
        return takeUtf16String(DDL_TEXT);
    }
    
    @Override
    public String toString()
    {
        StringBuilder strBuffer = new StringBuilder(super.toString());
        // Appends as "DDL Text: {text} " after the parent description.
        strBuffer.append("DDL Text: {" + getDdlText()).append("} ");
        return strBuffer.toString();
    }
}
