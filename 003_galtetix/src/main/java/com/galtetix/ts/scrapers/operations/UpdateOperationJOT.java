/*
 * Represents a row update, reported with operation type 'U', that also carries five journal
 * control values: program, user name, job user, job name and job number. These are stored as UTF-8
 * strings in fixed field slots ahead of the column images. The column values follow those slots as
 * a before image of every scraped column and then an after image, and getFieldIndex maps a column
 * to its slot. The setters and getters read and write the control slots through putUtf8String and
 * takeUtf8StringRegion.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * Provides convenience fields for accessing the journal control header of an update.
 */
public class UpdateOperationJOT extends DataManipulationOperation {
	public final static int    FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET + DataManipulationOperation.NUM_CLASS_FIELDS;

	/**
	 * Counter used only while the static fields below are initialized. Java runs static
	 * initializers in textual order, so each constant takes the next index, and reordering these
	 * lines changes every slot number.
	 */
	static int fieldOffset = FIRST_FIELD_OFFSET;

	public static final int   FIELD_JRN_CONTROL_PROGRAM = fieldOffset++;
	public static final int   FIELD_JRN_CONTROL_USER_NAME = fieldOffset++;
	public static final int   FIELD_JRN_CONTROL_JOB_USER = fieldOffset++;
	public static final int   FIELD_JRN_CONTROL_JOB_NAME = fieldOffset++;
	public static final int   FIELD_JRN_CONTROL_JOB_NUMBER = fieldOffset++;
	/**
	 * First slot after the five control fields, FIRST_FIELD_OFFSET + 5, where the before image
	 * begins.
	 */
	public static final int   START_COLUMN_FIELD_OFFSET = fieldOffset;

	/**
	 * Evaluates to 5, the number of control fields declared above.
	 */
	public static final int   NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;


	protected UpdateOperationJOT(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext	tableContext) {
		// Field storage is two slots per scraped column plus the five control slots, so 3 columns
		// give 11.
		super(journalId, currentPos, txnInfo, tableContext, tableContext.getScrapedColumns().size() * 2 + NUM_CLASS_FIELDS );
	}

	public UpdateOperationJOT(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer,
	                           TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)throws SQLException, CdcException
	{
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	@Override
	public int getFieldIndex( int columnIndex, boolean beforeImage )
	{
		int fieldIndex;

		if ( beforeImage )
		{
			fieldIndex = START_COLUMN_FIELD_OFFSET + columnIndex;
		}
		else
		{
			// With 3 scraped columns, column 1 maps to START_COLUMN_FIELD_OFFSET + 1 before and
			// START_COLUMN_FIELD_OFFSET + 4 after.
			fieldIndex = START_COLUMN_FIELD_OFFSET + getScrapedTableContext().getScrapedColumns().size() + columnIndex;
		}

		return fieldIndex;
	}

	@Override
	public			char getOperationType()
	{
		return 'U';
	}

	@Override
	public	void ensureOnlyKeysAndChanges()
	{
		if ( getScrapedTableContext().hasKeyInformation())
		{
			return;
		}
	}

	@Override
	public void setProgram( String programName ) {
		putUtf8String( FIELD_JRN_CONTROL_PROGRAM, programName );
	}

	@Override
	public void setUserName( String userName ) {
		putUtf8String( FIELD_JRN_CONTROL_USER_NAME, userName );
	}

	@Override
	public void setJobUser( String sessionOsUser ) {
		putUtf8String( FIELD_JRN_CONTROL_JOB_USER, sessionOsUser );
	}

	@Override
	public void setJobNumber( String jobNumber ) {
		putUtf8String( FIELD_JRN_CONTROL_JOB_NUMBER, jobNumber );
	}

	@Override
	public void setJobName( String jobName ) {
		putUtf8String( FIELD_JRN_CONTROL_JOB_NAME, jobName );
	}

	@Override
	public void getProgram( ByteArrayRegion region ) {
		takeUtf8StringRegion( region, FIELD_JRN_CONTROL_PROGRAM );
	}

	@Override
	public void getJobUser( ByteArrayRegion region ) {
		takeUtf8StringRegion( region, FIELD_JRN_CONTROL_JOB_USER );
	}

	@Override
	public void getUserName( ByteArrayRegion region ) {
		takeUtf8StringRegion( region, FIELD_JRN_CONTROL_USER_NAME );
	}

	@Override
	public void getJobName( ByteArrayRegion region ) {
		takeUtf8StringRegion( region, FIELD_JRN_CONTROL_JOB_NAME );
	}

	@Override
	public void getJobNumber( ByteArrayRegion region ) {
		takeUtf8StringRegion( region, FIELD_JRN_CONTROL_JOB_NUMBER );
	}
}
