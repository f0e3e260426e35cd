/*
 * Holds one table description read from an inline describe message and hands out its columns one
 * at a time as SourceColumn objects. read must run once before anything else; it checks the
 * schema, table name and column count, fills the per-column arrays and only then marks the object
 * initialized, after which a second read throws. Callers then loop with hasNextColumn and
 * nextSourceColumn, which share a cursor that reset rewinds. Each column is built by a
 * TargetDescribeHandler against the source table that getSourceTable creates on first use and then
 * reuses, so its table ID is allocated only once.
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
    /**
     * Set only on the last step of read, so a read that throws part way leaves it false and read
     * may be called again.
     */
    private boolean isInitialized = false;
    private static final int UNKNOWN = -1;
    private int describedTableId;
    private DbTableName dbTableName;
    /**
     * Before read this is -1, so hasNextColumn compares 0 < -1 and reports no columns.
     */
    private int numberOfColumns = UNKNOWN;
    private String tableDescription;
    /**
     * The int and byte arrays get numberOfColumns entries before the parser fills them; the String
     * arrays are the ones the parser returns.
     */
    private int[] columnPositions;
    private String[] columnDescriptions;
    private String[] columnNames;
    private int[] columnDataTypes;
    private int[] columnLength;
    private byte[] columnNullable;
    private int[] columnPrecision;
    private int[] columnScale;
    private byte[] columnKnown;
    private String[] columnNativeDataType;
    private String[] columnEncoding;
    /**
     * Cursor into the column arrays: nextSourceColumn advances it and reset sets it back to 0.
     */
    private int currentIndex = 0;
    private SourceTable sourceTable;
    private TargetPublisherProxy targetPublisherProxy;
    private TargetDescribeHandler columnDescribeHandler;
    private InlineDescribeMessageParser inlineDescribeMessage;

    public InlineDescribeInfo(TargetPublisherProxy targetPublisherProxy) {
        if (null == targetPublisherProxy) {
            throw new NullPointerException("Target publisher proxy is null in contructor for InlineDescribeInfo");
        }
        this.targetPublisherProxy = targetPublisherProxy;
        this.columnDescribeHandler = new TargetDescribeHandler(targetPublisherProxy);
    }

    /**
     * Steps run in order: the schema and table name are checked before the DbTableName is built,
     * and the column count is checked before any array is sized from it.
     */
    public void read(InlineDescribeMessageParser inlineDescribeMessage) throws MalformedRequestEngineException {
        if (isInitialized) {
            throw new NecessityException("The object is immutable after reading one inline describe information/");
        }

        this.inlineDescribeMessage = inlineDescribeMessage;
        this.describedTableId = (int)this.inlineDescribeMessage.getTableIdentifier();
        
        String schema = inlineDescribeMessage.getTablePath(targetPublisherProxy.getMessageEncodingScheme());
        String table = inlineDescribeMessage.getTableName(targetPublisherProxy.getMessageEncodingScheme());
        // A null name and an empty name give the same error with a different argument, "null" or
        // "''".
        if ((schema == null) || (schema.length() == 0)) {
            throw new MalformedRequestEngineException(new LocalizableString(ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTablePath, new String[] {schema == null ? "null" : "''"}));
        } else if ((table == null) || (table.length() == 0)) {
            throw new MalformedRequestEngineException(new LocalizableString(ResourceKey.TargetMirrorHandler_InlineDescribe_InvalidTableName, new String[] {table == null ? "null" : "''"}));
        }
        
        this.dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(), schema, table);

        long columnArraySize = inlineDescribeMessage.getColumnArraySize();
        // The count is checked while still a long: 3000000000 would wrap to a negative int if cast
        // first. A count of 0 passes here and is rejected just below.
        if (columnArraySize < 0 || columnArraySize > Integer.MAX_VALUE) {
            throw new NecessityException("Inline describe did not provide a positive number of columns for table {" + this.dbTableName + "}");            
        }
        numberOfColumns = (int)columnArraySize;

        if (numberOfColumns == 0) {
            throw new NecessityException("Inline describe defined the {" + this.dbTableName + "} as having 0 columns");
        }

        tableDescription = inlineDescribeMessage.getTableDescription(targetPublisherProxy.getMessageEncodingScheme());

        // Must follow the count check and come before the extract calls, which write into these
        // arrays rather than returning new ones.
        initializeColumnInformationArrays();

        columnDescriptions = inlineDescribeMessage.getColumnDescriptionArray(targetPublisherProxy.getMessageEncodingScheme());
        this.columnNames = inlineDescribeMessage.getColumnNameArray(this.targetPublisherProxy.getMessageEncodingScheme());
        inlineDescribeMessage.extractColumnPositionArray(columnPositions);
        inlineDescribeMessage.extractColumnDataTypeArray(columnDataTypes);
        inlineDescribeMessage.extractColumnLengthArray(columnLength);
        inlineDescribeMessage.extractColumnPrecisionArray(columnPrecision);
        inlineDescribeMessage.extractColumnScaleArray(columnScale);
        inlineDescribeMessage.extractColumnLengthKnownArray(columnKnown);
        inlineDescribeMessage.extractColumnNullableArray(columnNullable);
        columnNativeDataType = inlineDescribeMessage.getColumnNativeTypeArray(targetPublisherProxy.getMessageEncodingScheme());
        columnEncoding = inlineDescribeMessage.getColumnEncodingNameArray(targetPublisherProxy.getMessageEncodingScheme());

        // Set last so that only a read that got through every step counts as initialized.
        isInitialized = true;
    }

    public int getDescribedTableId() {
        return describedTableId;
    }

    /**
     * Does not check initialization; it only compares the cursor with the column count.
     */
    public boolean hasNextColumn() {
        return (currentIndex < numberOfColumns);
    }

    /**
     * Lift packaging gives a static subscribed table with type 1, otherwise rule-based with type
     * 0. Both are used only when the table is first created; later calls return the cached table.
     */
    public SourceTable getSourceTable(MetadataModel metadataModel) {
        testIsInitialized();
        SubscribedTableType subscribedTableType = SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE;
        int sourceTableType = 0;
        if (CachedCdcPackaging.getPackaging().isLiftPackaging()) {
            subscribedTableType =  SubscribedTableType.STATIC_SUBSCRIBED_TABLE;
            sourceTableType = 1;
        }
        if (null == sourceTable) {
            // Saving the next source table ID happens only on the first call, so every column of
            // this description shares one table ID.
            int srcTableID = targetPublisherProxy.getSystemParamDM().saveNextSourceTableID(metadataModel);                                                                                                                    
            sourceTable = new SourceTable(srcTableID, dbTableName, tableDescription, null, targetPublisherProxy.getSrcID(), '.', MbcsAutoMapping.ON, subscribedTableType, sourceTableType);
        }
        return sourceTable;
    }
    

    public DbTableName getDbTableName() {
        testIsInitialized();
        return this.dbTableName;
    }

    private void testIsInitialized() {
        if (!isInitialized) {
            throw new NecessityException();
        }
    }

    /**
     * Only the cursor is rewound; the cached source table and the column arrays stay, so a second
     * pass builds columns against the same table.
     */
    public void reset() {
        currentIndex = 0;
    }

    public SourceColumn nextSourceColumn(MetadataModel metadataModel) {
        testIsInitialized();
        // With 3 columns the valid indexes are 0 to 2; a call when the cursor is 3 throws here.
        if (currentIndex > (this.numberOfColumns -1)) {
            throw new IndexOutOfBoundsException("Current Index in the described columns is " + currentIndex + ". Total number of columns " + numberOfColumns + ".");
        }

        int flag = 0;
        // Rank 0, user encoding true, no admin user encoding and flag 0 are passed for every
        // column.
        SourceColumn sourceColumn = columnDescribeHandler.getSourceColumnForDescribe(
                getSourceTable(metadataModel).getTableId(),
                columnNames[currentIndex],
                columnDescriptions[currentIndex],
                columnPositions[currentIndex],
                columnDataTypes[currentIndex],
                columnLength[currentIndex],
                columnPrecision[currentIndex],
                columnScale[currentIndex],
                columnNullable[currentIndex],
                0 /*rank*/,
                columnNativeDataType[currentIndex],
                columnEncoding[currentIndex],
                true /*is user encoding*/,
                null/*admin userencoding*/,
                flag);

        // The cursor moves only after the handler returns, so if it throws the next call tries the
        // same column again.
        currentIndex ++;
        return sourceColumn;
    }

    private void initializeColumnInformationArrays() {
        columnPositions = new int[numberOfColumns];
        columnDataTypes = new int[numberOfColumns];
        columnLength = new int[numberOfColumns];
        
        columnNullable = new byte[numberOfColumns];
        columnPrecision = new int[numberOfColumns];
        columnScale = new int[numberOfColumns];
        columnKnown = new byte[numberOfColumns];
    }
}
