package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * This is a simple extension to the base class that incorporates the DDL text as a utf16 string
 */
public class SuspiciousDdlOperationWithDDLText extends SuspiciousDdlOperation 
{
	/**
	 * Counts from SuspiciousDdlOperation.FIRST_FIELD_OFFSET. DDL_TEXT takes the first value and
	 * NUM_CLASS_FIELDS comes out as 1.
	 */
	public static final int FIRST_FIELD_OFFSET = SuspiciousDdlOperation.FIRST_FIELD_OFFSET + 0;
	private static int fieldOffset = FIRST_FIELD_OFFSET;

	private static final int DDL_TEXT = fieldOffset++;
	
	public static final int NUM_CLASS_FIELDS =  fieldOffset - FIRST_FIELD_OFFSET;
	
	public SuspiciousDdlOperationWithDDLText(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext scrapedTableContext, String ddlText) 
	{
		super(journalId, currentPos, txnInfo, scrapedTableContext);
		// Must run after super(), which sets up the field storage that DDL_TEXT indexes.
		putUtf16String(DDL_TEXT, ddlText);
	}

	public SuspiciousDdlOperationWithDDLText(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter optimizer, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) throws SQLException, CdcException 
	{
		// Nothing extra is read here. The DDL text comes back through the field data restored by
		// the base constructor.
		super(scrapedTableContextCache, optimizer, txnContext, inBuf);
	}

	public SuspiciousDdlOperationWithDDLText(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) throws SQLException, CdcException 
	{
		super(scrapedTableContextCache, txnContext, inBuf);
	}

	/**
	 * accessor
	 * @return a unique character value that identifies this operation
	 */
	public char getOperationType()
	{
		// This character identifies the operation type, so changing it changes how the operation
		// is recognized.
		return 'z';
	}
	
	public String getDdlText()
	{
		return takeUtf16String(DDL_TEXT);
	}
	
	/**
	 * return a String representation of this operation. It should include field values, 
	 * even the ones from base class.
	 */
	public String toString()
	{
		StringBuilder strBuffer = new StringBuilder(super.toString());
		// Braces mark where the text starts and ends, since DDL text may contain spaces.
		strBuffer.append("DDL Text: {" + getDdlText()).append("} ");
		return strBuffer.toString();
	}
}
