/*
 * Records one added column's name, description, datatype, position, lengths, nullability, scale,
 * encoding and default value as numbered fields of the base operation's field store. The first
 * constructor writes each value into its FIELD_ slot with a put call. The other two rebuild the
 * operation from an encoded buffer through the base class. The getters then read each value back
 * with the matching take call. Field numbers continue from those of ReplicateDdlOperationBase, so
 * the two classes' slots do not overlap.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class AddColumnDdlOperation extends ReplicateDdlOperationBase
{
	/** Field offset for initializing subsequent class fields */
	public static final int FIRST_FIELD_OFFSET = ReplicateDdlOperationBase.FIRST_FIELD_OFFSET + ReplicateDdlOperationBase.NUM_CLASS_FIELDS;

	/**
	 * Static initializers run in source order, so each FIELD_ constant gets the next slot number:
	 * FIELD_COLUMN_NAME is FIRST_FIELD_OFFSET and FIELD_DEFAULT_VALUE is FIRST_FIELD_OFFSET + 9. A
	 * new field must be declared above NUM_CLASS_FIELDS to be counted, and moving a field shifts
	 * the slot of every field after it.
	 */
	private static int fieldIndex = FIRST_FIELD_OFFSET;
	public static final int FIELD_COLUMN_NAME   		 = fieldIndex++;
	public static final int FIELD_COLUMN_DESCRIPTION     = fieldIndex++;
	public static final int FIELD_TS_DATATYPE_ID         = fieldIndex++;
	public static final int FIELD_COLUMN_POSITION        = fieldIndex++;
	public static final int FIELD_LENGTH        		 = fieldIndex++;
	public static final int FIELD_LENGTH_IN_BYTES		 = fieldIndex++;
	public static final int FIELD_NULLABLE    	 	 	 = fieldIndex++;
	public static final int FIELD_SCALE            = fieldIndex++;
	public static final int FIELD_ENCODING_NAME    = fieldIndex++;
	public static final int FIELD_DEFAULT_VALUE    = fieldIndex++;	
	
	/**
	 * Counts the slots declared above, 10 here; the constructor passes it to the base so that room
	 * is reserved for these fields.
	 */
	public static final int NUM_CLASS_FIELDS     = fieldIndex-FIRST_FIELD_OFFSET;

	 public AddColumnDdlOperation(CurrentPosition currentPos,
			 					  TransactionContextOperation txnInfo, 
			 					 
			 					  DbTableName preDDLTableName,
			 					   
			 					  ScrapedTableContext<? extends ColumnMetadata> tableContext,
			 					  long commitTimeInMilliseconds,
              
			 					  String columnName,
	              				  String columnDescription, 
	              				  TsDatatype tsDatatype,
	              				  int columnPosition,
        
	              				  int length,
	              				  int lengthInBytes,
	              				  boolean nullable,
	              				  int scale,
	              				  String encodingName,
	              				  String defaultValue

	 ) 
	 {
		super(0, currentPos, txnInfo, preDDLTableName, tableContext, commitTimeInMilliseconds, NUM_CLASS_FIELDS);
		
		 putUtf16String(FIELD_COLUMN_NAME, columnName);
		 putUtf16String(FIELD_COLUMN_DESCRIPTION, columnDescription);
		 // Only the datatype's id is stored, so a null tsDatatype throws NullPointerException
		 // here. Integer fields are written with a width argument of 4, which each getter passes
		 // back to takeInt.
		 putInt(FIELD_TS_DATATYPE_ID, 4, tsDatatype.getId());
		 putInt(FIELD_COLUMN_POSITION, 4, columnPosition);
		 putInt(FIELD_LENGTH, 4, length);
		 putInt(FIELD_LENGTH_IN_BYTES, 4, lengthInBytes);
		 putBoolean(FIELD_NULLABLE, nullable);
		 putInt(FIELD_SCALE, 4, scale);
		 putUtf16String(FIELD_ENCODING_NAME, encodingName);
		 putUtf16String(FIELD_DEFAULT_VALUE, defaultValue);
	 }

	 
	/**
	 * Decode constructors take every field value from inBuf through the base class; this form also
	 * uses the space optimizer, and the next one does not.
	 */
	public AddColumnDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, 
								 OptimizedStringReaderWriter spaceOptimizer, 
								 TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	
	public AddColumnDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(scrapedTableContextCache, txnInfo, inBuf);
	}
	
	
	@Override
	public char  getOperationType() { return 'm'; }	
	
	 
    @Override
    public long getMemoryEstimate()
    {
        return super.getMemoryEstimate();
    }	
	
	
	public String getColumnName()
	{
        return takeUtf16String(FIELD_COLUMN_NAME);
	}
	
	public String getColumnDescription()
	{
        return takeUtf16String(FIELD_COLUMN_DESCRIPTION);
	}
	 
	
	public TsDatatype getTsDataType()
	{
		// The stored id is mapped back through TsDatatypeRegistry, so the result is whatever type
		// the registry holds for that id at the time of the call.
		int tsDatatypeId = (int)takeInt(FIELD_TS_DATATYPE_ID, 4);
		return TsDatatypeRegistry.getDatatypeById(tsDatatypeId);
	}
	
	
	public int getLength()
	{
		// takeInt yields a long; the cast back to int matches the four-byte width the value was
		// written with.
		return (int) takeInt(FIELD_LENGTH, 4);
	}

	public int getLengthInBytes()
	{
		return (int) takeInt(FIELD_LENGTH_IN_BYTES, 4);
	}

	public boolean getNullable()
	{	
		return takeBoolean(FIELD_NULLABLE);
	}

	public int getScale()
	{
		return (int) takeInt(FIELD_SCALE, 4);
	}

	public String getEncodingName()
	{		
		return takeUtf16String(FIELD_ENCODING_NAME);
	}

	
	public int getColumnPosition()
	{
		return  (int) takeInt(FIELD_COLUMN_POSITION, 4);
	}
	
	
	public String getDefaultValue()
	{
		return takeUtf16String(FIELD_DEFAULT_VALUE);
	}
	
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();				
		
		// Each getter decodes its field again on every call, so building this string reads all ten
		// fields.
		builder.append(" Name {").append(getColumnName()).append("}");
		builder.append(" Description {").append(getColumnDescription()).append("}");
		builder.append(" Position {").append(getColumnPosition()).append("}");
		builder.append(" Ts Datatype  {").append(getTsDataType()).append("}");
		builder.append(" Length {").append(getLength()).append("}");
		builder.append(" Length in Bytes {").append(getLengthInBytes()).append("}");
		builder.append(" Nullable {").append(getNullable()).append("}");		
		builder.append(" Scale {").append(getScale()).append("}");
		builder.append(" Encoding {").append(getEncodingName()).append("}");
		builder.append(" Default {").append(getDefaultValue()).append("}");
		return builder.toString();
	}
}
