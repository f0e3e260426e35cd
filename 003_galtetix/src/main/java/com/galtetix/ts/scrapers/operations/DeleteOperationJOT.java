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
 * Delete that also stores five journal control fields ahead of the payload columns. The factory
 * builds it only when the product is 6 and fine-grain commitment control for triggers is off.
 */
public class DeleteOperationJOT extends DataManipulationOperation {

	// Public members

    // offset to apply to field index for value of an Column index
    public static final int FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET +
       DataManipulationOperation.NUM_CLASS_FIELDS;

    // Integer indexes of fields in class for which setters or getters do exist.
    static int fieldOffset = FIRST_FIELD_OFFSET;
    /**
     * fieldOffset is a static counter that these initializers consume in declaration order.
     * Reordering or inserting a constant here shifts every field index after it.
     */
    public static final int FIELD_JRN_CONTROL_PROGRAM          = fieldOffset++; 		// journal control: program
    public static final int FIELD_JRN_CONTROL_USER_NAME        = fieldOffset++;    	// journal control: user name
    public static final int FIELD_JRN_CONTROL_JOB_USER         = fieldOffset++;    	// journal control: job user
    public static final int FIELD_JRN_CONTROL_JOB_NAME         = fieldOffset++;    	// journal control: job name
    public static final int FIELD_JRN_CONTROL_JOB_NUMBER       = fieldOffset++;    	// journal control: job number
    /**
     * This is the first field after the journal control fields. The zero-based scraped column 0
     * therefore lands on the first free field. For example, if FIRST_FIELD_OFFSET is 10, the
     * control fields are 10 to 14, this value is 15, and column 0 maps to field 15.
     */
    public static final int START_COLUMN_FIELD_OFFSET          = fieldOffset;   // base added to the column index for payload columns

    // Number of class fields this class adds to super.NUM_CLASS_FIELDS.
    public static final int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;  // the number of jot fields
      
	public DeleteOperationJOT(int 							journalId,
			               CurrentPosition				currentPos,
			               TransactionContextOperation	txnInfo,
			               ScrapedTableContext			tableContext)	{
		// The field count is the scraped columns plus the five journal control fields.
		super(journalId, currentPos, txnInfo, tableContext, tableContext.getScrapedColumns().size() + NUM_CLASS_FIELDS); // add the number of jot columns to all the other (payload) columns
	}

	public DeleteOperationJOT(ScrapedTableContextVersionCache	scrapedTableContextCache,
            			   OptimizedStringReaderWriter			spaceOptimizer,
            			   TransactionContextOperation			txnInfo,
            			   ByteArrayDecoderBE 				    inBuf)
        throws SQLException, CdcException
	{
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);  
	}

	@Override
	public int getFieldIndex(int columnIndex, boolean beforeImage) {
		// Apply the offset to the provided zero-based column number to make it work with the DataManipulationOperation setter and getter methods
			return START_COLUMN_FIELD_OFFSET+columnIndex;
	}
	
	@Override
	public char getOperationType() {
		return 'D';
	}


	/**
	 * Left empty, so every column value and all control fields are kept.
	 */
	@Override
	public void ensureOnlyKeysAndChanges() {
		// Do nothing
	}
	
	
	// The methods below put and get the journal control jot fields

	@Override 
	public void setProgram(String program)			 { putUtf8String(FIELD_JRN_CONTROL_PROGRAM, program); }

	@Override
	public void setUserName(String sessionUserName)  { putUtf8String(FIELD_JRN_CONTROL_USER_NAME, sessionUserName); }

	@Override
	public void setJobUser(String sessionOsUser)  	 { putUtf8String(FIELD_JRN_CONTROL_JOB_USER, sessionOsUser); }

	@Override
	public void setJobNumber(String jobNumber)  	 { putUtf8String(FIELD_JRN_CONTROL_JOB_NUMBER, jobNumber ); }

	@Override
	public void setJobName(String jobName)     	 { putUtf8String(FIELD_JRN_CONTROL_JOB_NAME, jobName ); }			

	//jot getters
	@Override
	public void getProgram(ByteArrayRegion region)		{ takeUtf8StringRegion(region, FIELD_JRN_CONTROL_PROGRAM); }

	@Override
	public void getJobUser(ByteArrayRegion region)		{ takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_USER); }

	@Override
	public void getUserName(ByteArrayRegion region)		{ takeUtf8StringRegion(region, FIELD_JRN_CONTROL_USER_NAME); }

	@Override
	public void getJobName(ByteArrayRegion region)	{takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NAME); }			

	@Override
	public void getJobNumber(ByteArrayRegion region)	{takeUtf8StringRegion(region, FIELD_JRN_CONTROL_JOB_NUMBER); }	
}
