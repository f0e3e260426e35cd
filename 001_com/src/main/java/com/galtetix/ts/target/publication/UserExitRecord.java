/*
 * Gives user exit code typed, 1-based access to one image of a row: one UserExitDataValue holder
 * per column, plus column metadata from a column set. Each read first runs checkForIsAvailable and
 * returns a default or null for SQL nulls. Otherwise it converts the column's ReusableDataWrapper
 * into a new typed wrapper through an ImplicitDataConverter chosen by the source wrapper's class.
 * Writes require an editable record, meaning one that is not a source table record. The value then
 * goes through the column's per-thread implicit converter from the mapping context. After that the
 * DML operation is flagged when the wrapper is not available, and the target column's implicit
 * transformation runs. Name-based overloads resolve the column position and delegate. With MBCS
 * automapping enabled, byte and string access on string or binary columns is refused with
 * localized errors.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.dataconverter.BooleanDataConverter;
import com.galtetix.ts.data.dataconverter.ByteDataConverter;
import com.galtetix.ts.data.dataconverter.DateDataConverter;
import com.galtetix.ts.data.dataconverter.DecfloatDataConverter;
import com.galtetix.ts.data.dataconverter.DecimalDataConverter;
import com.galtetix.ts.data.dataconverter.DoubleDataConverter;
import com.galtetix.ts.data.dataconverter.FloatDataConverter;
import com.galtetix.ts.data.dataconverter.ImplicitDataConverter;
import com.galtetix.ts.data.dataconverter.IntDataConverter;
import com.galtetix.ts.data.dataconverter.LongDataConverter;
import com.galtetix.ts.data.dataconverter.ShortDataConverter;
import com.galtetix.ts.data.dataconverter.TimeDataConverter;
import com.galtetix.ts.data.dataconverter.TimestampDataConverter;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.AbstractColumn;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformation;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.apply.transformation.sourceimage.SourceImageImplicitTransformation;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.Decfloat;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.target.publication.userexit.NoDataAvailableException;
import com.galtetix.ts.target.publication.userexit.ReadOnlyDataException;
import com.galtetix.ts.target.publication.userexit.Timestamp12;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each instance is bound to one non-reusable DML operation and one image. Public column numbers
 * start at 1, while image, warnings, the assigned-column list and the per-thread converter list
 * are indexed from 0.
 */
public final class UserExitRecord implements DataRecordIF
{
    /**
     * The non-reusable form of the operation given to the constructor; setAvailable asks it for a
     * special apply statement when a column whose wrapper is not available receives a value.
     */
    private final TargetDmlOpIf         dmlOp;

    /**
     * Taken from dmlOp. It supplies key information, the MBCS automapping switch, per-column
     * implicit converters, the target timezone calendar, target column encodings and the assigned
     * columns.
     */
    private final TargetMappingContext targetMappingContext;

    /**
     * Holds one value per column at index column - 1. It is stored as passed in and handed back
     * unchanged by getUserExitDataValueArray, so the caller and this record share it.
     */
    private final UserExitDataValue[] image;

    /**
     * Only stored and returned by getImageType; no logic in this class depends on it.
     */
    private final ImageType                              imageType;
    /**
     * Drives metadata, name lookup and getColumnCount. Data access bounds are instead checked
     * against the image length in getColumnDataValue.
     */
    private final AbstractColumnSet<? extends AbstractColumn> columnSet;

    /**
     * Always the inverse of isSourceTableRecord, so checkEditable makes every setter fail on
     * source table records.
     */
    private final boolean m_Editable;
    /**
     * Chooses the source or target path in key checks, type checks, string and byte access,
     * encodings and implicit transformations.
     */
    private final boolean isSourceTableRecord;

    /**
     * Marks columns whose implicit transformation warning was already logged, so the warning is
     * logged only once per column.
     */
    private final boolean[]   warnings;

    /**
     * Evaluated once when the class loads. When true, checkForIsAvailable skips both the read-only
     * and availability checks, and getObject runs image implicit transformations on source
     * columns.
     */
    private static boolean IS_DATASTAGE = (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS);
    
    /**
     * The warnings array is sized from the image, so column numbers passed to
     * executeImplicitTransformation must stay within the image length.
     */
    public UserExitRecord(TargetDmlOpIf inOperation, 
            AbstractColumnSet<? extends AbstractColumn> columnSet, 
            UserExitDataValue[] p_Image, 
            ImageType imageType, 
            boolean p_Editable, 
            boolean isSourceTableRecord)
    {
        // The mapping context is read from the non-reusable operation, so both fields describe the
        // same operation.
        this.dmlOp = inOperation.getNonReusableDmlOp();
        this.targetMappingContext = dmlOp.getTargetMappingContext();
        this.columnSet = columnSet;
        this.warnings = new boolean[p_Image.length];
        this.image = p_Image;
        this.imageType = imageType;
        this.isSourceTableRecord = isSourceTableRecord;
        this.m_Editable = (!isSourceTableRecord);
    }

    @Override
    public int getColumnCount()
    {
        // Counted from the column set, not from the image array used for data access.
        return this.columnSet.getColumns().size();
    }
    
    public int getJournalFieldCount()
    {
        // Not part of the per-column API; the value comes straight from the mapping context.
        return targetMappingContext.getJournalFieldCount();
    }

    @Override
    public String getColumnName(int column)
    {
		if (column < 1 && column > getColumnCount())
		{
			throw new ArrayIndexOutOfBoundsException(column);
		}
		// The column set is searched by 1-based position.
		return columnSet.findByPosition(column).getColumnName();
    }

    @Override
    public int getColumnSize(int column)
    {
		ColumnIF columnInfo = getColumnInfo(column);
		// Size in bytes comes from column metadata, not from the current value.
		return columnInfo.getSizeInBytes();
    }

    @Override
    public int getColumnLength(int column)
    {
		ColumnIF columnInfo = getColumnInfo(column);
		return columnInfo.getLength();
    }

    /**
     * @throws ArrayIndexOutOfBoundsException if not found
     */
    @Override
    public int getColumnLength(String columnName)
    {
		// getColumnIndex turns an unknown name into ArrayIndexOutOfBoundsException with the
		// English column-not-found text; each name overload below resolves the position the same
		// way before delegating.
		int idx = getColumnIndex(columnName);
        return getColumnLength(idx);
    }

    @Override
    public int getColumnScale(int column)
    {
		ColumnIF columnInfo = getColumnInfo(column);
		return columnInfo.getScale();
    }

    /**
     * @throws ArrayIndexOutOfBoundsException if not found
     */
    @Override
    public int getColumnScale(String columnName)
    {
		int idx = getColumnIndex(columnName);
        return getColumnScale(idx);
    }

	@Override
	public String getColumnNativeType(int column)
	{
		ColumnIF columnInfo = getColumnInfo(column);
		return columnInfo.getNativeType();
	}
	
	@Override
	public int getColumnNetworkDataType(int column)
	{
		ColumnIF columnInfo = getColumnInfo(column);
		return columnInfo.getNetworkDataType();
	}
	
	/**
     * @throws ArrayIndexOutOfBoundsException if not found
     */
	@Override
	public int getColumnNetworkDataType(String columnName)
	{
		int idx = getColumnIndex(columnName);
		return getColumnNetworkDataType(idx);
	}

	@Override
	public boolean isNullable(int column)
	{
		ColumnIF columnInfo = getColumnInfo(column);
		return columnInfo.isNullable();
	}

	/*
	 * All columns that are part of
	 * the most important correct key of the target table.
	 */
	@Override
	public boolean isKey(int column)
	{
		// Source table records report no key columns at all.
		boolean isKey = false;
		if(isSourceTableRecord)
		{
			return isKey;
		}
		// Set columnIds to targetTableKey
		int[] keys = targetMappingContext.getTargetTableAllKeys().getMostImportantCorrectKey();
		// Check if column is part of the most important correct target table Key
		isKey = targetMappingContext.getTargetTableAllKeys().isColumnPartOfKey(keys, column - 1);  // All keys start at 0 and we started at 1
		return isKey;
	}

	/**
     * @throws ArrayIndexOutOfBoundsException if not found
     */
	@Override
	public int getColumnSize(String columnName)
	{
		int idx = getColumnIndex(columnName);
		return getColumnSize(idx);
	}

	@Override
	public String getColumnNativeType(String columnName)
	{
		int idx = getColumnIndex(columnName);
		return getColumnNativeType(idx);
	}

	/**
     * @throws ArrayIndexOutOfBoundsException if not found
     */
	@Override
	public boolean isKey(String columnName)
	{
		int idx = getColumnIndex(columnName);
		return isKey(idx);
	}
    
	/**
    * @throws ArrayIndexOutOfBoundsException if not found
    */
	@Override
	public boolean isNullable(String columnName)
	{
		int idx = getColumnIndex(columnName);
		return isNullable(idx);
	}


    @Override
    public boolean isNull(int column)
    {
        // Goes through getColumnDataValue, so this call also runs loadValue on the holder and
        // rejects positions outside 1..image length.
        ReusableDataWrapper dataValue = getColumnDataWrapper(column);

        return (dataValue.isNull());
    }

    @Override
    public boolean isReadOnly(int column)
    {
        // Read-only status belongs to the value holder, not to column metadata.
        UserExitDataValue dataValue = getColumnDataValue(column);

        return (dataValue.isReadOnly());
    }

    @Override
    public boolean isDataAvailable(int column)
    {
        // Availability is a property of the wrapper; getters use it to raise
        // NoDataAvailableException and setters use it to decide whether the DML operation needs a
        // special apply statement.
        ReusableDataWrapper dataValue = getColumnDataWrapper(column);

        return (dataValue.isAvailable());
    }

    /**
     * Every typed getter calls this first. A read-only column therefore fails reads too, with
     * ReadOnlyDataException, before availability is checked.
     */
    private void checkForIsAvailable(int column) throws DataTypeConversionException
    {
    	// Skip all checks for DataStage
    	if(IS_DATASTAGE)
    	{
    		return;
    	}
    	// Read-only is tested before availability, so a read-only column without data reports
    	// ReadOnlyDataException rather than NoDataAvailableException.
    	checkForIsReadOnly(column);

    	// Unavailable data is reported by an exception
    	if(!IS_DATASTAGE && !isDataAvailable(column))
		{
			throw new NoDataAvailableException();
		}
    }

	private void checkForIsReadOnly(int column) throws DataTypeConversionException
    {
    	// Setters call this directly after checkEditable; reads reach it through
    	// checkForIsAvailable.
    	if(isReadOnly(column))
    	{
    		throw new ReadOnlyDataException();
    	}
    }

    @Override
    public String getString(int column) throws DataTypeConversionException
    {
    	// Null columns return null, but only after the read-only and availability checks have
    	// passed.
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	
        // Without MBCS automapping, every column, binary included, is rendered through
        // asDebugString.
        if (!targetMappingContext.isMbcsAutomappingEnabled())
        {
            return getDataAsString(column);
        }

		ColumnIF columnInfo = getColumnInfo(column);
        // Under automapping, a source column of any non-binary category is returned as text, while
        // a binary source column is refused with a localized message naming the column.
        if (isSourceTableRecord)
        {
            if (columnInfo.getTsDatatype().getCategory() != DatatypeCategory.BINARY)
            {
                return getDataAsString(column);
            }
            
            throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeSourceIsBinary, new String[]{getColumnName(column), TransformationServerProduct.getProductName()}));
        }

        /*
         * Only binary target columns are rejected, all other columns are returned as string
         */
        if (isBinary(column) || isBinaryLob(column))
        {
            // Both branches below throw. The network type computed with automapping ON and the
            // assigned column's user override picks the message: the override text when it differs
            // from the column's detected network type, the plain binary text otherwise.
            ColumnAssigned columnAssigned = getColumnAssigned(column);
            int calculatedNetworkDataType = columnInfo.getTsDatatype().getNetworkDatatype(MbcsAutoMapping.ON, columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
            int detectedNetworkDataType = columnInfo.getNetworkDataType();

            if (calculatedNetworkDataType != detectedNetworkDataType)
            {
                throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetOverrideBinary, new String[]{getColumnName(column), columnInfo.getNativeType(), TransformationServerProduct
                    .getProductName()}));
            }

            throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetBinary, new String[]{getColumnName(column), columnInfo.getNativeType(), TransformationServerProduct
                .getProductName()}));
        }

        return getDataAsString(column);
    }

    /**
     * Returns the column value as its debug string.
     * @param column column number
     */
    private String getDataAsString(int column)
	{
		// The text is whatever the wrapper's debug rendering gives for its type; no target-type
		// conversion is applied.
		ReusableDataWrapper columnData = getColumnDataWrapper(column);
        return columnData.asDebugString();
	}

    @Override
    public boolean getBoolean(int column) throws DataTypeConversionException 
    {
    	// Null yields false rather than null. The numeric getters follow the same pattern and
    	// return zero of their type for null.
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return false;
    	}
    	// A new target wrapper is made on each call and filled by convert, so the column's own
    	// wrapper is left as it was.
    	BooleanDataWrapper dataWrapper = new BooleanDataWrapper();
		ImplicitDataConverter converter = new BooleanDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
        return dataWrapper.getBoolean();
    }

    @Override
    public byte getByte(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0;
    	}
    	ByteDataWrapper dataWrapper = new ByteDataWrapper();
		ImplicitDataConverter converter = new ByteDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	// Range and rounding behaviour for narrowing, for example from a long or decimal column,
    	// are decided by the converter; its ConversionException is rethrown as
    	// DataTypeConversionException.
    	convert(converter, value, dataWrapper);
        return dataWrapper.getByte();
    }

    @Override
    public short getShort(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0;
    	}
    	ShortDataWrapper dataWrapper = new ShortDataWrapper();
		ImplicitDataConverter converter = new ShortDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
        return dataWrapper.getShort();
    }

    @Override
    public int getInt(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0;
    	}
    	IntDataWrapper dataWrapper = new IntDataWrapper();
		ImplicitDataConverter converter = new IntDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	// Same pattern as getByte: a new IntDataWrapper filled by IntDataConverter from the column
    	// wrapper, whatever its type.
    	convert(converter, value, dataWrapper);
        return dataWrapper.getInt();
    }

    @Override
    public long getLong(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0L;
    	}
    	LongDataWrapper dataWrapper = new LongDataWrapper();
		ImplicitDataConverter converter = new LongDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
        return dataWrapper.getLong();
    }

    @Override
    public float getFloat(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0.0F;
    	}
    	FloatDataWrapper dataWrapper = new FloatDataWrapper();
		ImplicitDataConverter converter = new FloatDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	// A float result may lose precision from wider sources; that behaviour belongs to
    	// FloatDataConverter.
    	convert(converter, value, dataWrapper);
        return dataWrapper.getFloat();
    }

    @Override
    public double getDouble(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return 0.0D;
    	}
    	DoubleDataWrapper dataWrapper = new DoubleDataWrapper();
		ImplicitDataConverter converter = new DoubleDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
        return dataWrapper.getDouble();
    }

    @Override
    public BigDecimal getBigDecimal(int column) throws DataTypeConversionException 
    {
    	// Unlike the primitive getters, a null column gives null here.
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	DecimalDataWrapper dataWrapper = new DecimalDataWrapper();
		ImplicitDataConverter converter = new DecimalDataConverter();
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
        return dataWrapper.getDecimal();
    }
    
    public Decfloat getDecfloat(int column) throws DataTypeConversionException
    {
      checkForIsAvailable(column);
      if(isNull(column))
      {
        return null;
      }
      DecfloatDataWrapper dataWrapper = new DecfloatDataWrapper();
      ImplicitDataConverter converter = new DecfloatDataConverter();
      ReusableDataWrapper value = getColumnDataWrapper(column);
      convert(converter, value, dataWrapper);
      // The converted value is rebuilt as a Decfloat from its plain string form rather than passed
      // through as an object.
      return Decfloat.convertStringToDecfloat(dataWrapper.getDecfloat().toPlainString());
    }

    @Override
    public byte[] getBytes(int column) throws DataTypeConversionException 
    {
        // Reaching the switch requires a non-null, available, non-read-only column; only STRING
        // and BINARY wrappers yield bytes.
        checkForIsAvailable(column);
        if(isNull(column))
        {
            return null;
        }
        ReusableDataWrapper columnData = getColumnDataWrapper(column);
        switch (columnData.getType())
        {
            case STRING:
                if (!targetMappingContext.isMbcsAutomappingEnabled())
                {
                    // Without automapping, the string wrapper's raw bytes are returned in whatever
                    // encoding that wrapper holds.
                    return ((StringDataWrapper) columnData).getBytes();
                }
                // The helper always throws, so the two lines after it are never executed.
                throwNoBytesForStringDataMbcsAutomapping(column, columnData);
                assert false : "Not reached";
                return null;
            case BINARY:
                return ((BinaryDataWrapper) columnData).getBytes();

            default:
                // Every other wrapper type is refused with a DataTypeConversionException that
                // carries no message.
                throw new DataTypeConversionException();
        }
    }

    /**
     * @throws NecessityException Should not happen. We should get the expected exclusive data type already now.
     */
    private void throwNoBytesForStringDataMbcsAutomapping(int column, ReusableDataWrapper columnData) throws DataTypeConversionException
    {
        // Always throws. Source records get a localized message for STRING-category columns and
        // NecessityException for any other category; target records get one of two localized
        // messages.
        ColumnIF columnInfo = getColumnInfo(column);
        if (isSourceTableRecord)
        {
            if (columnInfo.getTsDatatype().getCategory() == DatatypeCategory.STRING)
            {
                throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeSourceNotBytes, new String[]{getColumnName(column), TransformationServerProduct.getProductName()}));
            }
            throw new NecessityException("The column data holder is StringData. The value of the data is: " + columnData.asDebugString() + " The column data type category is: " + columnInfo.getTsDatatype().getCategory());
        }

        ColumnAssigned columnAssigned = getColumnAssigned(column);
        int calculatedNetworkDataType = columnInfo.getTsDatatype().getNetworkDatatype(MbcsAutoMapping.ON, columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
        // The override message is chosen when the network type computed with automapping ON and
        // the user override differs from the detected one; that message also names the data
        // encoding of the assigned column's translation.
        int detectedNetworkDataType = columnInfo.getNetworkDataType();

        if (calculatedNetworkDataType != detectedNetworkDataType)
        {
            throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetOverrideNotBytes, new String[]{getColumnName(column), columnInfo.getNativeType(), columnAssigned.getMbcsAutoMappingCharacterTranslation().getDataEncoding(), TransformationServerProduct.getProductName()}));
        }

        throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetNotBytes, new String[]{getColumnName(column), columnInfo.getNativeType(), TransformationServerProduct
            .getProductName()}));
    }

    /**
     * @throws NecessityException Should not happen. We should get the expected exclusive data type already now.
     */
    private void throwNoSetBytesForStringDataMbcsAutomapping(int column, ReusableDataWrapper columnData) throws DataTypeConversionException
    {
        // Counterpart of the getter helper with set-specific resource keys; setBytes calls it for
        // string and CLOB wrappers when automapping is on, and it always throws.
        ColumnIF columnInfo = getColumnInfo(column);
        if (isSourceTableRecord)
        {
            if (columnInfo.getTsDatatype().getCategory() == DatatypeCategory.STRING)
            {
                throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeSourceSetNotBytes, new String[]{getColumnName(column), TransformationServerProduct.getProductName()}));
            }
            throw new NecessityException("The column data holder is StringData. The value of the data is: " + columnData.asDebugString() + " The column data type category is: " + columnInfo.getTsDatatype().getCategory());
        }

        ColumnAssigned columnAssigned = getColumnAssigned(column);
        int calculatedNetworkDataType = columnInfo.getTsDatatype().getNetworkDatatype(MbcsAutoMapping.ON, columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
        int detectedNetworkDataType = columnInfo.getNetworkDataType();

        if (calculatedNetworkDataType != detectedNetworkDataType)
        {
            throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetOverrideSetNotBytes, new String[]{getColumnName(column), columnInfo.getNativeType(), columnAssigned.getMbcsAutoMappingCharacterTranslation().getDataEncoding(), TransformationServerProduct.getProductName()}));
        }

        throw new DataTypeConversionException(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeTargetSetNotBytes, new String[]{getColumnName(column), columnInfo.getNativeType(), TransformationServerProduct
            .getProductName()}));
    }

    private ColumnAssigned getColumnAssigned(int columnNumber)
    {
        // Assigned columns are kept 0-based in the mapping context, so column 1 reads index 0;
        // this is only reached on target-record paths.
        return targetMappingContext.getColumnsAssigned().get(columnNumber - 1);
    }

    @Override
    public Date getDate(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	// The new wrapper gets its own calendar, while the converter works with the shared target
    	// timezone calendar.
    	DateDataWrapper dataWrapper = new DateDataWrapper(TSDateTimeUtils.createCalendar());
		// The calendar is per-thread shared state from the pipeline context. It is passed to the
		// converter first and only cleared afterwards, so the conversion has finished with it
		// before the date fields are overwritten.
		Calendar c = targetMappingContext.getPipelineThreadSpecificContext().getTargetTimezoneCalendar();
		ImplicitDataConverter converter = new DateDataConverter(c);
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
		// Clearing drops every field, time of day included, so the result carries midnight in the
		// calendar's timezone.
		c.clear();
		c.set(Calendar.YEAR, dataWrapper.getYear());
		// Wrapper months are 1-based and Calendar months are 0-based; a converted month of 3 is
		// stored as Calendar MONTH 2.
		c.set(Calendar.MONTH, dataWrapper.getMonth() - 1);
		c.set(Calendar.DATE, dataWrapper.getDay());
		return new Date(c.getTimeInMillis());
    }

    @Override
    public Time getTime(int column) throws DataTypeConversionException 
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
		TimeDataWrapper dataWrapper = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
		Calendar c = targetMappingContext.getPipelineThreadSpecificContext().getTargetTimezoneCalendar();
		ImplicitDataConverter converter = new TimeDataConverter(c);
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
		// Date fields stay at their cleared defaults, so the Time carries only hour, minute and
		// second; milliseconds are zero.
		c.clear();
		c.set(Calendar.HOUR_OF_DAY, dataWrapper.getHour());
		c.set(Calendar.MINUTE, dataWrapper.getMinute());
		c.set(Calendar.SECOND, dataWrapper.getSecond());
		return new Time(c.getTimeInMillis());
    }

    @Override
    public Timestamp getTimestamp(int column) throws DataTypeConversionException
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	TimestampDataWrapper dataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
		Calendar c = targetMappingContext.getPipelineThreadSpecificContext().getTargetTimezoneCalendar();
		ImplicitDataConverter converter = new TimestampDataConverter(c);
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
		// Same calendar handling as getDate, with time fields added. Sub-second precision is
		// applied afterwards through setNanos, not through the calendar.
		c.clear();
		c.set(Calendar.YEAR, dataWrapper.getYear());
		c.set(Calendar.MONTH, dataWrapper.getMonth() - 1);
		c.set(Calendar.DATE, dataWrapper.getDay());
		c.set(Calendar.HOUR_OF_DAY, dataWrapper.getHour());
		c.set(Calendar.MINUTE, dataWrapper.getMinute());
		c.set(Calendar.SECOND, dataWrapper.getSecond());
		Timestamp ts = new Timestamp(c.getTimeInMillis());
        // Picoseconds are divided by 1000 to get nanoseconds, for example 123456789000 picos gives
        // 123456789 nanos; the last three digits are dropped.
        ts.setNanos((int) (dataWrapper.getPicos() / 1000L));
        return ts;
    }

    @Override
    public Timestamp12 getTimestamp12(int column) throws DataTypeConversionException
    {
    	// Unlike getTimestamp, the full picosecond value and the offset are passed to Timestamp12.
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	TimestampDataWrapper dataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
		Calendar c = targetMappingContext.getPipelineThreadSpecificContext().getTargetTimezoneCalendar();
		ImplicitDataConverter converter = new TimestampDataConverter(c);
    	ReusableDataWrapper value = getColumnDataWrapper(column);
    	convert(converter, value, dataWrapper);
		c.clear();
		c.set(Calendar.YEAR, dataWrapper.getYear());
		c.set(Calendar.MONTH, dataWrapper.getMonth() - 1);
		c.set(Calendar.DATE, dataWrapper.getDay());
		c.set(Calendar.HOUR_OF_DAY, dataWrapper.getHour());
		c.set(Calendar.MINUTE, dataWrapper.getMinute());
		c.set(Calendar.SECOND, dataWrapper.getSecond());
		// An offset of 6000 means that no offset is known
		return new Timestamp12(c.getTimeInMillis(), dataWrapper.getPicos(), (dataWrapper.getOffset() == 6000) ? 0 : dataWrapper.getOffset());
    }

    @Override
    public Object getObject(int column) throws DataTypeConversionException
    {
    	checkForIsAvailable(column);
    	if(isNull(column))
    	{
    		return null;
    	}
    	// This is the column's own wrapper, so a source image transformation below is applied to
    	// the record's stored value, not to a copy.
    	ReusableDataWrapper columnData = getColumnDataWrapper(column);

    	// DataStage: run the image implicit transformation of the source column, if one is set
    	if(IS_DATASTAGE && isSourceTableRecord)
    	{
    		// Source columns are taken by list index column - 1, which relies on the column list
    		// being in position order.
    		SourceColumn sourceColumn = (SourceColumn)columnSet.getColumns().get(column-1);
    		SourceImageImplicitTransformation imageImplicitTransformation = sourceColumn.getImageImplicitTransformation();
    		if(null != imageImplicitTransformation)
    		{
    			try 
    			{
					imageImplicitTransformation.transform(sourceColumn, columnData);
				} 
    			catch (ImplicitTransformationException e) 
				{
					Trace.traceAlways(e);
					// The failure is traced in full, and the caller receives the localized message
					// built from the whole cause chain.
					throw new DataTypeConversionException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage()));
				}
    		}
    	}
        Object obj = columnData.asObject();
        // An ExtendedTimestamp is returned as java.sql.Timestamp built from its time and
        // nanoseconds, so its picosecond detail beyond nanoseconds and its offset are not carried.
        if (obj instanceof ExtendedTimestamp)
        {
            ExtendedTimestamp extendedTimestamp = (ExtendedTimestamp) obj;
            Timestamp ts = new Timestamp(extendedTimestamp.getTime());
            ts.setNanos(extendedTimestamp.getNanos());
            obj = ts;
        }
        return obj;
    }

    @Override
    public boolean isNull(String columnName)
    {
        int idx = getColumnIndex(columnName);
        return isNull(idx);
    }

    @Override
    public boolean isReadOnly(String columnName)
    {
        int idx = getColumnIndex(columnName);
        return isReadOnly(idx);
    }

    @Override
    public boolean isDataAvailable(String columnName)
    {
        int idx = getColumnIndex(columnName);
        return isDataAvailable(idx);
    }

    @Override
    public String getString(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getString(idx);
    }

    @Override
    public boolean getBoolean(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getBoolean(idx);
    }

    @Override
    public byte getByte(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getByte(idx);
    }

    @Override
    public short getShort(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getShort(idx);
    }

    @Override
    public int getInt(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getInt(idx);
    }

    @Override
    public long getLong(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getLong(idx);
    }

    @Override
    public float getFloat(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getFloat(idx);
    }

    @Override
    public double getDouble(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getDouble(idx);
    }

    @Override
    public BigDecimal getBigDecimal(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getBigDecimal(idx);
    }

    public Decfloat getDecfloat(String columnName) throws DataTypeConversionException
    {
      int idx = getColumnIndex(columnName);
      return getDecfloat(idx);
    }

    @Override
    public byte[] getBytes(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getBytes(idx);
    }

    @Override
    public Date getDate(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getDate(idx);
    }

    @Override
    public Time getTime(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getTime(idx);
    }

    @Override
    public Timestamp getTimestamp(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getTimestamp(idx);
    }

    @Override
    public Timestamp12 getTimestamp12(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getTimestamp12(idx);
    }

    @Override
    public Object getObject(String columnName) throws DataTypeConversionException
    {
        int idx = getColumnIndex(columnName);
        return getObject(idx);
    }

    @Override
    public void setNull(int column) throws DataTypeConversionException, InvalidSetDataException
    {
        // Checks run in this order: editable record, read-only column, then nullable column. The
        // first one to fail decides the exception.
        checkEditable();
    	checkForIsReadOnly(column);
        ColumnIF columnInfo = getColumnInfo(column);
        if (!columnInfo.isNullable())
        {
            MessageFormat messageFormat = new MessageFormat(TSUtils.getLocalizedString(ResourceKey.UserExitRecord_SettingNullToNonNullableColumn));
            // The column name fills the placeholder of the localized non-nullable message.
            String message = messageFormat.format(columnInfo.getColumnName());
            throw new DataTypeConversionException(message);
        }
    	ReusableDataWrapper columnData = getColumnDataWrapper(column);
        columnData.setNull();
    	// Availability is tested after the wrapper is nulled, so whether the operation is flagged
    	// depends on the wrapper's state after setNull.
    	setAvailable(columnData, columnInfo);
    	executeImplicitTransformation(column, columnData);
    }

    @Override
    public void setString(int column, String value) throws DataTypeConversionException, InvalidSetDataException
    {
        // Every typed setter funnels into setObject; the boxed runtime class of the value then
        // picks the setData branch, for example an int arrives as Integer.
        setObject(column, value);
    }

    /**
     * Order matters: the checks come first, then setData writes into the column wrapper, then the
     * availability flag is set, and last the target implicit transformation runs on the stored
     * value.
     */
    private void setObject(int column, Object value) throws DataTypeConversionException, InvalidSetDataException
    {
        checkEditable();
    	checkForIsReadOnly(column);
    	setData(column, value);
    	ReusableDataWrapper columnData = getColumnDataWrapper(column);
    	setAvailable(columnData, column);
    	executeImplicitTransformation(column, columnData);
    }

    @Override
    public void setBoolean(int column, boolean value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setByte(int column, byte value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setShort(int column, short value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setInt(int column, int value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setLong(int column, long value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setFloat(int column, float value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setDouble(int column, double value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setBigDecimal(int column, BigDecimal value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }
    
    public void setDecfloat(int column, Decfloat value) throws DataTypeConversionException, InvalidSetDataException
    {
      // The value must not be null, because it is turned into a BigDecimalDecfloat through its
      // string form before setObject runs.
      BigDecimalDecfloat bddf = BigDecimalDecfloat.convertStringToDecfloat(value.toString());
      setObject(column, bddf);
    }

    @Override
    public void setBytes(int column, byte[] value) throws DataTypeConversionException, InvalidSetDataException
    {
        // The storage path is chosen by the class of the column's current wrapper. CLOB and string
        // wrappers need an encoding and are refused under automapping; any other wrapper receives
        // the raw array through setData's byte[] branch.
        checkEditable();
        checkForIsReadOnly(column);
        ReusableDataWrapper columnDataWrapper = getColumnDataWrapper(column);

        if (columnDataWrapper instanceof ClobDataWrapper)
        {
            if (!targetMappingContext.isMbcsAutomappingEnabled())
            {
                // Stores through setObject, with an encoding chosen by record kind in
                // manualMbcsSetBytes.
                manualMbcsSetBytes(column, value, columnDataWrapper);
            }
            else
            {
                throwNoSetBytesForStringDataMbcsAutomapping(column, columnDataWrapper);
            }
        }
        else if (columnDataWrapper instanceof StringDataWrapper)
        {
            if (!targetMappingContext.isMbcsAutomappingEnabled())
            {
                // The bytes are tagged with the wrapper's own IANA encoding, so setData can decode
                // them into a string wrapper of that charset.
                String encoding = ((StringDataWrapper)columnDataWrapper).getDataCharsetCharacteristics().getIanaEncodingName();
                ByteArrayWithEncoding arrayWithEncoding = new ByteArrayWithEncoding(value, encoding);
                setData(column, arrayWithEncoding);
            }
            else
            {
                throwNoSetBytesForStringDataMbcsAutomapping(column, columnDataWrapper);
            }
        }
        else
        {
            setData(column, value);
        }
        // The flag and the transformation run after storing, as in setObject.
        setAvailable(columnDataWrapper, column);
        executeImplicitTransformation(column, columnDataWrapper);
    }

    /**
     * Set data in byte array format when mapping is done manually.
     * 
     * @throws DataTypeConversionException
     * @throws InvalidSetDataException
     */
    private void manualMbcsSetBytes(int column, byte[] value, ReusableDataWrapper columnData) throws DataTypeConversionException, InvalidSetDataException
    {
        // Source records reuse the encoding of the existing string wrapper; target records take
        // the target column's encoding from the mapping context.
        if (isSourceTableRecord)
        {
            StringDataWrapper stringData = (StringDataWrapper) columnData;
            String encoding = stringData.getDataCharsetCharacteristics().getIanaEncodingName();
            ByteArrayWithEncoding arrayWithEncoding = new ByteArrayWithEncoding(value, encoding);
            setObject(column, arrayWithEncoding);
        }
        else
        {
            String encoding = targetMappingContext.getTargetColumnEncoding(column);
            ByteArrayWithEncoding arrayWithEncoding = new ByteArrayWithEncoding(value, encoding);
            setObject(column, arrayWithEncoding);
        }
    }

    @Override
    public void setDate(int column, Date value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setTime(int column, Time value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setTimestamp(int column, Timestamp value) throws DataTypeConversionException, InvalidSetDataException
    {
        setObject(column, value);
    }

    @Override
    public void setTimestamp12(int column, Timestamp12 value) throws DataTypeConversionException, InvalidSetDataException
    {
        // Carried as ExtendedTimestamp so that setData keeps both picoseconds and offset; the
        // value must not be null.
        ExtendedTimestamp extendedTimestamp = new ExtendedTimestamp(value.getTime(), value.getPicos(), value.getOffset());
        setObject(column, extendedTimestamp);
    }

    @Override
    public void setNull(String columnName) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setNull(idx);
    }

    @Override
    public void setString(String columnName, String value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setString(idx, value);
    }

    @Override
    public void setBoolean(String columnName, boolean value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setBoolean(idx, value);
    }

    @Override
    public void setByte(String columnName, byte value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setByte(idx, value);
    }

    @Override
    public void setShort(String columnName, short value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setShort(idx, value);
    }

    @Override
    public void setInt(String columnName, int value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setInt(idx, value);
    }

    @Override
    public void setLong(String columnName, long value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setLong(idx, value);
    }

    @Override
    public void setFloat(String columnName, float value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setFloat(idx, value);
    }

    @Override
    public void setDouble(String columnName, double value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setDouble(idx, value);
    }

    @Override
    public void setBigDecimal(String columnName, BigDecimal value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setBigDecimal(idx, value);
    }
    
    public void setDecfloat(String columnName, Decfloat value) throws DataTypeConversionException, InvalidSetDataException
    {
      int idx = getColumnIndex(columnName);
      setDecfloat(idx, value);
    }

    @Override
    public void setBytes(String columnName, byte[] value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setBytes(idx, value);
    }

    @Override
    public void setDate(String columnName, Date value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setDate(idx, value);
    }

    @Override
    public void setTime(String columnName, Time value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setTime(idx, value);
    }

    @Override
    public void setTimestamp(String columnName, Timestamp value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setTimestamp(idx, value);
    }

    @Override
    public void setTimestamp12(String columnName, Timestamp12 value) throws DataTypeConversionException, InvalidSetDataException
    {
        int idx = getColumnIndex(columnName);
        setTimestamp12(idx, value);
    }

    private void checkEditable() throws InvalidSetDataException
    {
    	// Only source table records are non-editable; every setter and setValueFromBytesArray call
    	// this first.
    	if(!m_Editable)
    	{
    		throw new InvalidSetDataException();
    	}
    }

	private void executeImplicitTransformation(int columnNumber, ReusableDataWrapper columnData)
	{
		// Only target records run implicit transformations on write; source records skip this step
		// entirely.
		if(!isSourceTableRecord)
		{
			Column targetColumn = (Column)getColumnInfo(columnNumber);
			ImplicitTransformation implicitTransformation = targetColumn.getImplicitTransformation();
			if(null != implicitTransformation)
			{
				// Warnings from the transformation and from a caught
				// ImplicitTransformationException both go into this list, so a failing
				// transformation is logged as a warning rather than thrown to the user exit.
				List<LocalizableString> warningMessages = new ArrayList<>();
				try
				{
					implicitTransformation.transform(targetColumn, columnData, targetColumn.getNegotiatedCharsetCharacteristics(), warningMessages);
				}
				catch (ImplicitTransformationException e)
				{
					Trace.traceAlways(e);
					warningMessages.add(e.getLocalizableMessage());
				}
				// The warnings slot for this column, at index columnNumber - 1, is passed in, and
				// the slot is set once a warning has been logged.
				if (TargetImageBuilder.isWarningRequired(warnings, columnNumber - 1, warningMessages))
				{
					TargetImageBuilder.logImplicitTransformationWarning(targetColumn, targetMappingContext.getTargetTableFullName().getFullTableName(), targetMappingContext.getSubName(), warningMessages);
					warnings[columnNumber - 1] = true;
				}
			}
		}
    }

	private void setAvailable(ReusableDataWrapper columnData, ColumnIF columnInfo)
    {
    	if (!columnData.isAvailable())
    	{
    		// A value written to a column whose wrapper is not available makes the DML operation
    		// require a special apply statement.
    		dmlOp.setSpecialApplyStatementNeeded();
    	}
    }

	private void setAvailable(ReusableDataWrapper columnData, int columnId)
    {
        // The position is resolved to column metadata before delegating to the overload that
        // checks availability.
        setAvailable(columnData, getColumnInfo(columnId));
    }

    private int getColumnIndex(final String columnName)
    {
    	try
    	{
	    	// The result is the 1-based position that the numeric overloads expect.
	    	return columnSet.findByName(columnName).getColumnPosition();
    	}
    	catch(NullPointerException e)
    	{
    		// A NullPointerException from the lookup is reported as ArrayIndexOutOfBoundsException
    		// with the English column-not-found message, matching the @throws notes on the name
    		// overloads.
    		throw new ArrayIndexOutOfBoundsException(new LocalizableString(ResourceKey.UserExitRecord_ColummnNotFound, new String[]{columnName}).getEnglishString());
    	}
    }

    private UserExitDataValue getColumnDataValue(final int columnNumber)
    {
        // Valid positions are 1 to image length, and loadValue runs on each access before the
        // holder is returned, so every getter, setter and availability check triggers it.
        if (columnNumber >= 1 && columnNumber <= image.length)
        {
            UserExitDataValue dataValue = image[columnNumber - 1];
            dataValue.loadValue();

            return dataValue;
        }
        throw new ArrayIndexOutOfBoundsException(columnNumber);
    }

    public ReusableDataWrapper getColumnDataWrapper(final int columnNumber)
    {
    	// Returns the column's live wrapper; writes through it change the record directly.
    	return getColumnDataValue(columnNumber).getDataWrapper();
    }

    public ColumnIF getColumnInfo(int columnNumber)
    {
		if (columnNumber < 1 && columnNumber > getColumnCount())
		{
			throw new ArrayIndexOutOfBoundsException(columnNumber);
		}
		// Metadata is found by 1-based position in the column set.
		return columnSet.findByPosition(columnNumber);
    }

	/**
	 * @return true if the network data type of the column is numeric
	 */
	private boolean isNumeric(ColumnIF columnInfo)
	{
        // FLOAT, INT, PACKED, DECFLOAT and ZONED count as numeric; setValueFromBytesArray uses
        // this to decide between parsing the text as BigDecimal and passing it on as a string.
        int dataType = columnInfo.getNetworkDataType();
		boolean isCorrectType;
        switch (dataType)
        {
            case NetworkDatatype.FLOAT:
            case NetworkDatatype.INT:
            case NetworkDatatype.PACKED:
            case NetworkDatatype.DECFLOAT:
            case NetworkDatatype.ZONED:
                isCorrectType = true;
                break;
            default:
                isCorrectType = false;
        }
		return isCorrectType;
	}

	/**
	 * Returns column data as bytes array.<br>
	 *
	 * Warning: Returned type is byte array, but has no specific structure. For Binary - the
	 * correct binary array is returned, for other types - the data is converted to UTF-8 encoding.
	 */
	public byte[] getValueAsBytesArray(int columnNumber)
	{
	    byte[] retValue = null;
	    // Unlike the typed getters, this skips checkForIsAvailable, so read-only or unavailable
	    // columns are read without an exception.
	    if (isNull(columnNumber))
	    {
	        retValue = null;
	    }
	    else
	    {
            ReusableDataWrapper columnData = getColumnDataWrapper(columnNumber);
            // On target records, isBinary uses the automapping-computed network type, so the cast
            // relies on the wrapper being a BinaryDataWrapper whenever that type matches.
            if (isBinary(columnNumber))
            {
                retValue = ((BinaryDataWrapper)columnData).getBytes();
            }
            else
            {
                String strValue = columnData.asDebugString();
                if (strValue != null)
                {
                    if (columnData.getType() == ReusableDataWrapper.Type.TIMESTAMP)
                    {
                        // Timestamp text keeps only its first 26 characters, which requires the
                        // debug string to be at least that long.
                        strValue = strValue.substring(0, 26);
                    }

                    // Non-binary text is always encoded as UTF-8, whatever the column's own
                    // charset.
                    retValue = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToBytes(strValue);
                }
            }
	    }
	    return retValue;
	}

	/**
	 * @param columnNumber starting from 1.
	 * @return maximum length of the column value as text, -1 if unknown
	 */
	public int getMaxLength(int columnNumber)
	{
	    // Gives the text length needed for the column's value, based on its network type and
	    // metadata length. For example CHAR of length 10 gives 11, INT of size 4 gives 12, PACKED
	    // of length 7 gives 10, and LOB and unlisted types give -1.
	    ColumnIF columnInfo = getColumnInfo(columnNumber);

	    int dataType = columnInfo.getNetworkDataType();		
  		int maxLength = columnInfo.getLength();
	    switch (dataType)
	    {
	        case NetworkDatatype.ALTCHAR:
	        case NetworkDatatype.CHAR:
	        case NetworkDatatype.VARCHAR:
	            maxLength++;
	            break;
	        case NetworkDatatype.ALTCLOB:
	        case NetworkDatatype.BLOB:
	        case NetworkDatatype.CLOB:
	            maxLength = -1;
	            break;
	        case NetworkDatatype.BINARY:
	            // BINARY keeps the metadata length unchanged.
	            break;
	        case NetworkDatatype.DATE:
	            maxLength = 11;
	            break;
	        case NetworkDatatype.DATETIME:
	            maxLength = 27;
	            break;
	        case NetworkDatatype.FLOAT:
	            // Any FLOAT length other than 4 is given 311.
	            if (maxLength == 4)
	            {
	                maxLength = 41;
	            }
	            else
	            {
	                maxLength = 311;
	            }
	            break;
	        case NetworkDatatype.INT:
	            // INT lengths other than 1, 2, 4 and 8 pass through unchanged.
	            if (maxLength == 1)
	            {
	                maxLength = 5;
	            }
	            else if (maxLength == 2)
	            {
	                maxLength = 7;
	            }
	            else if (maxLength == 4)
	            {
	                maxLength = 12;
	            }
	            else if (maxLength == 8)
	            {
	                maxLength = 21;
	            }
	            break;
	        case NetworkDatatype.PACKED:
	        case NetworkDatatype.DECFLOAT:
	        case NetworkDatatype.ZONED:
	            maxLength += 3;
	            break;
	        case NetworkDatatype.TIME:
	            maxLength = 9;
	            break;
	        default:
	            maxLength = -1;
	            break;
	    }
	    return maxLength;
	}

	/**
	 * @param columnNumber starting with 1.
	 */
	public void setValueFromBytesArray(int columnNumber, byte[] value) throws ConversionException, InvalidSetDataException
	{
		// Only editability is checked here: there is no read-only check, no availability flag and
		// no implicit transformation. Converter failures surface as ConversionException.
		checkEditable();
		ColumnIF columnInfo = getColumnInfo(columnNumber);
		ReusableDataWrapper columnData = getColumnDataWrapper(columnNumber);
		if (value == null)
		{
		    // A null array nulls the column without checking whether it is nullable.
		    columnData.setNull();
		}
        else if (isBinary(columnNumber))
        {
            ((BinaryDataWrapper)columnData).setBytes(value);
        }
        else
        {
            // Converters are held 0-based per pipeline thread, so column 1 uses index 0.
            List<ImplicitDataConverter> implicitConverters = targetMappingContext.getPipelineThreadSpecificContext().getImplicitDataConverters();
            ImplicitDataConverter implicitConverter = implicitConverters.get(columnNumber - 1);

            // The input bytes are always decoded as UTF-8.
            String strValue = CharsetRegistry.getUtf8CharsetCharacteristics().getEncodingConverter().convertToString(value);

            if (!isNumeric(columnInfo))
            {
                implicitConverter.setString(columnData, strValue);
            }
            else
            {
                // Numeric columns parse the text as BigDecimal, for example "12.50" gives 12.50
                // with scale 2; text that is not a number makes the BigDecimal constructor throw
                // NumberFormatException.
                BigDecimal bigDec = new BigDecimal(strValue);
                DecimalDataWrapper bigDecWrapper = new DecimalDataWrapper();
                bigDecWrapper.setDecimal(bigDec);
                implicitConverter.setDecimal(columnData, bigDecWrapper);
            }
        }
	}
	
	private boolean isBinary(int column)
    {
        // Compares against network datatype code 3 using the rules in isNetworkDatatype.
        return isNetworkDatatype(column, 3);
    }

    private boolean isNetworkDatatype(int columnNumber, int networkDataType)
    {
        ColumnIF columnInfo = getColumnInfo(columnNumber);

        // Source records compare the column's own network type.
        if (isSourceTableRecord)
        {
            int dataType = columnInfo.getNetworkDataType();
            return dataType == networkDataType;
        }

        ColumnAssigned columnAssigned = getColumnAssigned(columnNumber);
        // Target records compare the type computed with automapping ON and the assigned column's
        // user override, even when automapping is disabled in the mapping context.
        int calculatedNetworkDataType = columnInfo.getTsDatatype().getNetworkDatatype(MbcsAutoMapping.ON, columnAssigned.getMbcsAutoMappingCharacterTranslation().getUserOverriddenMbcsAutomappingDataHandling());
        return calculatedNetworkDataType == networkDataType;
    }

    private boolean isBinaryLob(int column)
    {
        // Compares against network datatype code 4 using the same rules as isBinary.
        return isNetworkDatatype(column, 4);
    }
	
	/**
	 * @param column starting with 1.
	 * @param value object or byte array
	 * @throws DataTypeConversionException
	 */
	 private void setData(int column, Object value) throws DataTypeConversionException
    {
		// Dispatches on the runtime class of value: a temporary wrapper of that type is filled and
		// handed to the column's implicit converter, which writes into the column wrapper. A value
		// class matched by no branch leaves the column unchanged.
		ReusableDataWrapper columnDataWrapper = getColumnDataWrapper(column);
		
		if (value == null)
		{
			// A null value nulls the wrapper directly, skipping the converter and any nullability
			// check.
			columnDataWrapper.setNull();
			return;
		}
		try
		{
			ImplicitDataConverter converter = targetMappingContext.getPipelineThreadSpecificContext().getImplicitDataConverters().get(column - 1); 
	        if(value instanceof String)
	        {
	        	converter.setString(columnDataWrapper, (String)value);
	        }
	        else if(value instanceof ByteArrayWithEncoding)
	        {
	        	// The encoding name is resolved to charset characteristics, and the bytes become a
	        	// string wrapper in that charset before conversion.
	        	CharsetCharacteristics charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(((ByteArrayWithEncoding)value).getEncoding());
	        	StringDataWrapper stringDataWrapper = new StringDataWrapper(charsetCharacteristics);
	        	stringDataWrapper.setStringBytes(((ByteArrayWithEncoding)value).getAsBytesArray(), charsetCharacteristics);
	        	converter.setString(columnDataWrapper, stringDataWrapper);
	        }
	        else if((value instanceof Byte) || (value instanceof Short) || (value instanceof Integer) || (value instanceof Long))
	        {
	        	// Byte, Short, Integer and Long all widen to long, for example (short) 7 arrives
	        	// as 7L; the converter then fits it to the column type.
	        	LongDataWrapper longDataWrapper = new LongDataWrapper();
	        	longDataWrapper.setLong(((Number)value).longValue());
	        	converter.setLong(columnDataWrapper, longDataWrapper);
	        }
	        else if(value instanceof BigDecimal)
	        {
	        	DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
	        	decimalDataWrapper.setDecimal((BigDecimal)value);
	        	converter.setDecimal(columnDataWrapper, decimalDataWrapper);
	        }
	        else if(value instanceof Boolean)
	        {
	        	BooleanDataWrapper booleanDataWrapper = new BooleanDataWrapper();
	        	booleanDataWrapper.setBoolean((Boolean)value);
	        	converter.setBoolean(columnDataWrapper, booleanDataWrapper);
	        }
	        else if(value instanceof byte[])
	        {
	        	BinaryDataWrapper binaryDataWrapper = new BinaryDataWrapper();
	        	binaryDataWrapper.setBytes((byte[])value);
	        	converter.setBinary(columnDataWrapper, binaryDataWrapper);
	        }
	        else if(value instanceof BigDecimalDecfloat)
	        {
	            DecfloatDataWrapper decfloatDataWrapper = new DecfloatDataWrapper();
	            // A new BigDecimalDecfloat is built from the passed value before it is stored in
	            // the temporary wrapper.
	            BigDecimalDecfloat decfloat = new BigDecimalDecfloat((BigDecimalDecfloat) value);
	            decfloatDataWrapper.setDecfloat(decfloat);
	            converter.setDecfloat(columnDataWrapper, decfloatDataWrapper);
	        }
	        else if(value instanceof Double)
	        {
	        	DoubleDataWrapper doubleDataWrapper = new DoubleDataWrapper();
	        	doubleDataWrapper.setDouble((Double)value);
	        	converter.setDouble(columnDataWrapper, doubleDataWrapper);
	        }
	        else if(value instanceof Float)
	        {
	        	FloatDataWrapper floatDataWrapper = new FloatDataWrapper();
	        	floatDataWrapper.setFloat((Float)value);
	        	converter.setFloat(columnDataWrapper, floatDataWrapper);
	        }
	        else if(value instanceof java.util.Date) // any date or timestamp value
	        {
	        	// Every java.util.Date subclass, including Date, Time, Timestamp and
	        	// ExtendedTimestamp, goes through a TimestampDataWrapper; the converter decides
	        	// which fields the column keeps.
	        	TimestampDataWrapper timestampDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
	        	Calendar targetTimeZoneCalendar = targetMappingContext.getPipelineThreadSpecificContext().getTargetTimezoneCalendar();
	        	// The shared target timezone calendar is cleared and set from the value, so the
	        	// date and time fields below are read in the target timezone.
	        	targetTimeZoneCalendar.clear();
	        	targetTimeZoneCalendar.setTime((java.util.Date)value);
	        	
	        	// Picoseconds and offset are taken from the passed object; 6000 means no known offset
	        	long picos = 0;
	        	int offset = 6000;
	        	if(value instanceof ExtendedTimestamp)
	    		{
	        		ExtendedTimestamp xts = (ExtendedTimestamp)value;
	    			picos = xts.getPicos();
	    			offset = xts.getOffsetInMinutes();
	    		}
	    		else if(value instanceof Timestamp)
	    		{
	    			// Nanoseconds times 1000 give picoseconds, for example 500 nanos gives 500000
	    			// picos.
	    			picos = ((Timestamp)value).getNanos() * 1000L;
	    		}
	    		else // Neither ExtendedTimestamp nor Timestamp: picos come from the milliseconds
	    		{
	    			// Milliseconds times 10^9 give picoseconds, for example 250 ms gives
	    			// 250000000000 picos.
	    			picos = ((long)targetTimeZoneCalendar.get(Calendar.MILLISECOND)) * 1000L * 1000L * 1000L;
	    		}

	        	// The month is converted back to 1-based, so Calendar MONTH 0 is stored as 1.
	        	timestampDataWrapper.setTimeStamp(targetTimeZoneCalendar.get(Calendar.YEAR)
	        			, targetTimeZoneCalendar.get(Calendar.MONTH) + 1
	        			, targetTimeZoneCalendar.get(Calendar.DATE)
	        			, targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY)
	        			, targetTimeZoneCalendar.get(Calendar.MINUTE)
	        			, targetTimeZoneCalendar.get(Calendar.SECOND)
	        			, picos
	                    , offset);
	        	converter.setTimestamp(columnDataWrapper, timestampDataWrapper);
	        }
		} 
		catch (final ConversionException ce)
		{
			// Converter failures reach the user exit as DataTypeConversionException carrying the
			// localized message.
			throw new DataTypeConversionException(ce.getLocalizableMessage().getLocalizedString());
		}
	}

	 /**
	  * Dispatches on the class of fromValue to the converter's matching setter, which writes into
	  * intoValue. A class matched by no branch leaves intoValue untouched, and the getters then
	  * read its initial content.
	  */
	 private static final void convert(ImplicitDataConverter converter, ReusableDataWrapper fromValue, ReusableDataWrapper intoValue) throws DataTypeConversionException
	 {
		try 
		{
			if(fromValue instanceof BinaryDataWrapper)
			{
				converter.setBinary(intoValue, (BinaryDataWrapper)fromValue);
			}
			else if(fromValue instanceof BooleanDataWrapper)
			{
				converter.setBoolean(intoValue, (BooleanDataWrapper)fromValue);
			}
			else if(fromValue instanceof DateDataWrapper)
			{
				converter.setDate(intoValue, (DateDataWrapper)fromValue);
			}
	        else if(fromValue instanceof DecfloatDataWrapper)
	        {
	        	converter.setDecfloat(intoValue, (DecfloatDataWrapper)fromValue);
	        }
			else if(fromValue instanceof DecimalDataWrapper)
			{
				converter.setDecimal(intoValue, (DecimalDataWrapper)fromValue);
			}
			else if(fromValue instanceof DoubleDataWrapper)
			{
				converter.setDouble(intoValue, (DoubleDataWrapper)fromValue);
			}
			else if(fromValue instanceof FloatDataWrapper)
			{
				converter.setFloat(intoValue, (FloatDataWrapper)fromValue);
			}
			else if(fromValue instanceof ByteDataWrapper)
			{
				converter.setByte(intoValue, (ByteDataWrapper)fromValue);
			}
			else if(fromValue instanceof IntDataWrapper)
			{
				converter.setInt(intoValue, (IntDataWrapper)fromValue);
			}
			else if(fromValue instanceof LongDataWrapper)
			{
				converter.setLong(intoValue, (LongDataWrapper)fromValue);
			}
			else if(fromValue instanceof ShortDataWrapper)
			{
				converter.setShort(intoValue, (ShortDataWrapper)fromValue);
			}
			else if(fromValue instanceof StringDataWrapper)
			{
				converter.setString(intoValue, (StringDataWrapper)fromValue);
			}
			else if(fromValue instanceof TextNumericDataWrapper)
			{
			    converter.setTextNumber(intoValue, (TextNumericDataWrapper)fromValue);
			}
			else if(fromValue instanceof TimeDataWrapper)
			{
				converter.setTime(intoValue, (TimeDataWrapper)fromValue);
			}
			else if(fromValue instanceof TimestampDataWrapper)
			{
				converter.setTimestamp(intoValue, (TimestampDataWrapper)fromValue);
			}
			else if(fromValue instanceof SqlVariantDataWrapper)
			{
			    SqlVariantDataWrapper svdw = (SqlVariantDataWrapper) fromValue;
			    // A SQL variant is converted by recursing on its base-type wrapper, so the
			    // branches above handle the actual stored type.
			    convert(converter, svdw.getBaseType(), intoValue);
			}
		}
		catch (final ConversionException ce)
		{
			throw new DataTypeConversionException(ce.getLocalizableMessage().getLocalizedString());
		}
	}
	
	public TargetMappingContext getTargetMappingContext()
	{
		return targetMappingContext;
	}

	public ImageType getImageType()
	{
		return imageType;
	}

	/**
	 * @return array of all columns
	 */
	public UserExitDataValue[] getUserExitDataValueArray()
	{
		// Returns the live array, not a copy, so changes through it affect this record and its
		// holders.
		return image;
	}
}
