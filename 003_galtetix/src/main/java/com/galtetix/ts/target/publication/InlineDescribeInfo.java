/*
 * Holds one table's inline describe message. read() checks the schema, table name, column count
 * and column names, then copies each column's attributes into parallel arrays where index i is
 * column i. After a successful read, getSourceTable creates and caches a SourceTable under a newly
 * saved id. nextSourceColumn then walks the columns with a cursor and builds a SourceColumn for
 * each one through TargetDescribeHandler. read works once only, and the guarded accessors throw
 * NecessityException until it has succeeded; reset rewinds the cursor for another pass.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.DbTableName;

public class InlineDescribeInfo {
	
	private boolean isInitialized = false;
	/**
	 * Sentinel that numberOfColumns starts at, so before read hasNextColumn compares 0 < -1 and
	 * returns false.
	 */
	private static final int UNKNOWN = -1;
	private int describedTableId;
	private DbTableName dbTableName;
	private int numberOfColumns = UNKNOWN;
	private String tableDescription;
	private int[] columnPositions;
	private String[] columnDescriptions;
	private String[] columnNames;
	private String[] columnCodePage;
    private int [] columnDataTypes;
    private int [] columnLength;
    private byte [] columnNullable;
    private int [] columnPrecision;
    private int [] columnScale;
    private byte [] columnKnown;
    private String [] columnNativeDataType;
  
    private String [] columnEncoding;
    /**
     * Cursor into the column arrays, advanced by nextSourceColumn and rewound by reset.
     */
    private int currentIndex = 0;
    private SourceTable sourceTable;
    private TargetPublisherProxy targetPublisherProxy;
    private TargetDescribeHandler columnDescribeHandler;
	private InlineDescribeMessageParser inlineDescribeMessage;
	
	/**
	 * A null proxy throws NullPointerException; the describe handler is bound to the same proxy.
	 */
	public InlineDescribeInfo(TargetPublisherProxy targetPublisherProxy){
		if(null == targetPublisherProxy)
		{
			throw new NullPointerException("Target publisher proxy is null in contructor for InlineDescribeInfo");
		}
		this.targetPublisherProxy = targetPublisherProxy;
		this.columnDescribeHandler = new TargetDescribeHandler(targetPublisherProxy);
		
	}
	
	
	public void read(InlineDescribeMessageParser inlineDescribeMessage) throws MalformedRequestEngineException
	{
		if(isInitialized)
		{
			throw new NecessityException("The object is immutable after reading one inline describe information/");
		}
		this.inlineDescribeMessage = inlineDescribeMessage;
		// The long identifier is narrowed to int, which keeps only its low 32 bits.
		this.describedTableId = (int)inlineDescribeMessage.getTableIdentifier();
      
      // Schema and table are decoded with the proxy's message encoding scheme, as are all text
      // fields below.
      String schema = inlineDescribeMessage.getTablePath(targetPublisherProxy.getMessageEncodingScheme());
      String table = inlineDescribeMessage.getTableName(targetPublisherProxy.getMessageEncodingScheme());
      
      // Null and empty are both rejected, and the message argument tells them apart as "null" or
      // "''".
      if (schema == null || schema.length() == 0)
      {
      	throw new com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException(
      			new LocalizableString(
      					ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTablePath, 
      					new String[] {schema == null ? "null" : "''"}));
      }

      if (table == null || table.length() == 0)
      {
      	throw new com.galtetix.ts.jdbcagent.message.MalformedRequestEngineException(
      			new LocalizableString(
      					ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTableName, 
      					new String[] {table == null ? "null" : "''"}));
      }
      
      this.dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),schema, table);
      long columnArraySize = inlineDescribeMessage.getColumnArraySize();
      // The cast happens before the range check, so the check tests the long itself: 4294967301
      // casts to 5 but is still rejected because it exceeds Integer.MAX_VALUE.
      this.numberOfColumns = (int)columnArraySize;
      if(columnArraySize < 0 || columnArraySize > Integer.MAX_VALUE || this.numberOfColumns <= UNKNOWN)
      {
      	throw new NecessityException("Inline describe did not provide a positive number of columns for table {" +
				this.dbTableName + "}");
      }else if(this.numberOfColumns == 0)
      {
      	throw new NecessityException("Inline describe defined the {" + this.dbTableName + "} as having" +
				" 0 columns");
      }
      this.tableDescription = inlineDescribeMessage.getTableDescription(targetPublisherProxy.getMessageEncodingScheme());
      this.columnDescriptions = inlineDescribeMessage.getColumnDescriptionArray(targetPublisherProxy.getMessageEncodingScheme());
      this.columnNames = inlineDescribeMessage.getColumnNameArray(targetPublisherProxy.getMessageEncodingScheme());
      // Names must cover every column, and entries past numberOfColumns are ignored.
      if(this.columnNames == null || this.columnNames.length < this.numberOfColumns)
      {
      	throw new NecessityException("Inline describe defined the {" + this.dbTableName + "} as having " +
				this.numberOfColumns + " columns, but did not provide a name for each of them");
      }
      // Allocates the numeric arrays at numberOfColumns length, so the extract calls below have
      // arrays to fill; it must run after numberOfColumns is known.
      this.initializeColumnInformationArrays();
      this.inlineDescribeMessage.extractColumnPositionArray(this.columnPositions);
      this.columnCodePage = inlineDescribeMessage.getColumnCpArray(targetPublisherProxy.getMessageEncodingScheme());

      this.inlineDescribeMessage.extractColumnDataTypeArray(this.columnDataTypes);
      this.inlineDescribeMessage.extractColumnLengthArray(this.columnLength);
      this.inlineDescribeMessage.extractColumnPrecisionArray(this.columnPrecision);
      this.inlineDescribeMessage.extractColumnScaleArray(this.columnScale);
      this.inlineDescribeMessage.extractColumnLengthKnownArray(this.columnKnown);
      this.inlineDescribeMessage.extractColumnNullableArray(this.columnNullable);

      this.columnNativeDataType = this.inlineDescribeMessage.getColumnNativeTypeArray(targetPublisherProxy.getMessageEncodingScheme());
     
      this.columnEncoding = inlineDescribeMessage.getColumnEncodingNameArray(targetPublisherProxy.getMessageEncodingScheme());
     
      // Set only after every check and extraction has passed, so a read that throws leaves the
      // object unread and read may be called again.
      this.isInitialized = true;
	}

	
	/**
	 * Not guarded by testIsInitialized, so before read it returns 0.
	 */
	public int getDescribedTableId(){
		return this.describedTableId;
	}
	
	public boolean hasNextColumn() {
		return currentIndex < this.numberOfColumns;
	}
	
	/**
	 * Cloud packaging selects a static subscribed table with source type 1; otherwise the table is
	 * rule based with type 0. The SourceTable is built on the first call and cached, so later
	 * calls return that same table even with another metadataModel, and they save no new id.
	 */
	public SourceTable getSourceTable(MetadataModel metadataModel){
		testIsInitialized();
		//SUBSCRIBED/RULE BASED
		SubscribedTableType subscribedTableType = SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
		int sourceTableType = 0;
		if(CachedCdcPackaging.getPackaging().isCloudPackaging())
		{
		  subscribedTableType = SubscribedTableType.STATIC_SUBSCRIBED_TABLE;
		  sourceTableType = 1;
		}
		if(null == sourceTable){
			// Takes the next source table id from the proxy's system parameters, saving it through
			// metadataModel.
			int srcTableID = targetPublisherProxy.getSystemParamDM().saveNextSourceTableID(metadataModel);
			this.sourceTable = new SourceTable(srcTableID, dbTableName, tableDescription, null,
					targetPublisherProxy.getSrcID(),'.', MbcsAutoMapping.ON, subscribedTableType, sourceTableType);
		}

		return this.sourceTable;	
		
	}
	
	public DbTableName getDbTableName()
	{
		this.testIsInitialized();
		return this.dbTableName;
	}
	
	/**
	 * Throws NecessityException, with no message, whenever read has not yet succeeded.
	 */
	private void testIsInitialized()
	{
		if(!this.isInitialized)
		{
			throw new NecessityException();
		}
	}
	/**
	 * Rewinds only the cursor; the cached SourceTable and the column data are kept.
	 */
	public void reset() {
		currentIndex = 0;
	}
	
	/**
	 * Each call returns the column at the cursor and then advances it. For 3 columns, calls one to
	 * three return columns 0 to 2, and a fourth call throws IndexOutOfBoundsException with index
	 * 3. The first call also creates the cached SourceTable, whose id every column receives.
	 */
	public SourceColumn nextSourceColumn(MetadataModel metadataModel) 
	{
		testIsInitialized();
		// Validate exceed column
      if (currentIndex > numberOfColumns - 1) {
         throw new IndexOutOfBoundsException("Current Index in the described columns is " + 
        		 currentIndex + ". Total number of columns " + numberOfColumns + ".");
      }

      int  flag = 0;
            
      SourceColumn sourceColumn = columnDescribeHandler.getSourceColumnForDescribe(this.getSourceTable(metadataModel).getTableId(),
	                                               this.columnNames[this.currentIndex],
	                                               this.columnDescriptions[this.currentIndex],
	                                               this.columnPositions[this.currentIndex],
	                                               this.columnDataTypes[this.currentIndex],
	                                               this.columnLength[this.currentIndex],
	                                               this.columnPrecision[this.currentIndex],
	                                               this.columnScale[this.currentIndex],
	                                               this.columnNullable[this.currentIndex],
	                                               0,                                          // We can't get source size from describe
	                                               this.columnNativeDataType[this.currentIndex],
	                                               this.columnEncoding[this.currentIndex],
	                                               true, // Columns in the describe are subscribed columns
	                                               null,
	                                               flag);
	   
	   // The cursor moves only after the handler returns, so if the handler throws, the same
	   // column is tried again on the next call.
	   this.currentIndex++;
	   return sourceColumn;
	}
	
	/**
	 * Only the numeric and byte arrays are allocated here; the text arrays come already built from
	 * the message getters.
	 */
	private void initializeColumnInformationArrays(){
		
		 this.columnPositions = new int[this.numberOfColumns];
	      this.columnDataTypes= new int[this.numberOfColumns];
	      this.columnLength= new int[this.numberOfColumns];
	      this.columnNullable= new byte[this.numberOfColumns];
	      this.columnPrecision= new int[this.numberOfColumns];
	      this.columnScale= new int[this.numberOfColumns];
	      this.columnKnown= new byte[this.numberOfColumns];	      	
	}

}
