/*
 * Converts values from many source types into the value of one target column, with one converter
 * subclass per target datatype. Each typed setter here writes the column's default value for the
 * given DML operation and image, then throws a ConversionException, so a subclass overrides only
 * the source types it can accept. setObject and setSqlVariant unpack a plain Java object or a
 * sql_variant base value and forward it to the matching typed setter, so overrides also serve
 * those entry points. Two static factories choose the concrete converter from the column's formal
 * datatype, byte size, LOB, XML, spatial and sql_variant flags, and MBCS handling. The scratch
 * wrappers used by setObject are per-instance mutable state, so one instance cannot serve
 * concurrent setObject calls.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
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
import com.galtetix.ts.data.defaultvalue.SpacialGeographyGeometryDefaultValue;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformation;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base converter: every typed setter rejects its input unless a subclass overrides it, and
 * setToNull is the one method each subclass must define.
 */
public abstract class ImplicitDataConverter {

	/**
	 * Assigned by getImplicitDataConverter from the column; executeImplicitTransformation reads
	 * the transformation from the column passed to it instead of from this field.
	 */
	protected ImplicitTransformation implicitTransformation;

	/**
	 * Scratch wrappers for setObject, refilled on every call instead of allocated per value; a
	 * wrapper handed to a setter holds new contents after the next setObject call on this
	 * instance.
	 */
	private LongDataWrapper longDataWrapper = new LongDataWrapper();
	private DoubleDataWrapper doubleDataWrapper = new DoubleDataWrapper();
	private DecfloatDataWrapper decfloatDataWrapper = new DecfloatDataWrapper();
	private DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
	private BinaryDataWrapper binaryDataWrapper = new BinaryDataWrapper();
	/**
	 * Built with a calendar from TSDateTimeUtils; setObject fills it through setTimeStamp using
	 * fields read from the caller's calendar.
	 */
	private TimestampDataWrapper timestampDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
	
	/**
	 * A single space when TransformationServerProduct.isOracle() is true, otherwise the empty
	 * string; fixed once when the class loads.
	 */
	protected final static String BLANK = TransformationServerProduct.isOracle()?" ":""; 

	/**
	 * Delegates to the column's default-value object with the column index, operation and image
	 * type; every rejecting setter calls this before throwing, so the column keeps its default
	 * even when conversion fails.
	 */
	protected void setDefault(Column targetColumn, ImageType imageType, TargetDataManipulationOperation dmlOp) throws ConversionException {
		targetColumn.getDefaultValue().setDefaultValue(targetColumn.getColumnIndex(), dmlOp, imageType);
	}
	
	/**
	 * Message carries the raw value, its type name and the concrete converter class name, used
	 * where the input is a plain String and not a wrapper.
	 */
	private void throwConversionException(String value, String type) throws ConversionException {
		throw new ConversionException(new LocalizableString(ResourceKey.GenericData_CantConvertTypeToType, value, type, getClass().getName()));	
	}
	

	/**
	 * Message names only the wrapper class and the converter class, not the value itself.
	 */
	protected void throwConversionException(ReusableDataWrapper dataWrapper) throws ConversionException {
		throw new ConversionException(new LocalizableString(ResourceKey.ImplicitDataConverter_CantConvertTypeToType, dataWrapper.getClass().getName(), getClass().getName()));	
	}
	
	/**
	 * Also includes the cause's localizable message and chains the cause, so callers outside the
	 * hierarchy can report a failed parse or arithmetic error with its origin.
	 */
	public void throwConversionException(String value, String type, final Throwable cause) throws ConversionException {
		throw new ConversionException(new LocalizableString(ResourceKey.GenericData_CantConvertTypeToType, new String[] {value, type, getClass().getName() }, TSUtils.getLocalizableExceptionMessage(cause)),cause);	
	}

    /**
     * Column-targeted form: sets the default, then rejects; a subclass that accepts binary input
     * overrides it and writes into targetColumn itself.
     */
    public void setBinary(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BinaryDataWrapper value) throws ConversionException {
    	setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}
    
	public void setBlob(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BlobDataWrapper value) throws ConversionException {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}
    

    	/**
    	 * Wrapper-to-wrapper form: converts into intoValue instead of a column, so no default is
    	 * set before rejecting.
    	 */
    	public void setBinary(ReusableDataWrapper intoValue, BinaryDataWrapper value) throws ConversionException {
		throwConversionException(value);
	}

    /**
     * Same pattern as setBinary: default first, then reject by wrapper class name.
     */
    public void setDate(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DateDataWrapper value)  throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
    		throwConversionException(value);
    	}
    	
    	/**
    	 * Wrapper-to-wrapper form; throws without touching intoValue.
    	 */
    	public  void setDate(ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
    	
	/**
	 * Also unused by setObject, which sends Boolean values through setLong as 1 or 0.
	 */
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value)   throws ConversionException  {
    		setDefault(targetColumn, imageType, dmlOp);
    		throwConversionException(value);
	}

    	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
    	
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value)  throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	/**
    	 * setObject never calls the Byte, Short or Int setters, since it widens those values to
    	 * long; only direct callers and setSqlVariant reach them.
    	 */
    	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
    	
	/**
	 * setObject reaches this for BigInteger and BigDecimal inputs, and setSqlVariant for DECIMAL
	 * base values.
	 */
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value) throws ConversionException {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
  	    	throwConversionException(value);
    	}
    
	/**
	 * Reached from setObject only for BigDecimalDecfloat values.
	 */
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value) throws ConversionException {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
    	
	/**
	 * setObject sends both Float and Double here, widened to double.
	 */
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
      	
	/**
	 * Reached only directly or from setSqlVariant for a FLOAT base value.
	 */
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		throwConversionException(value);
    	}
    
    	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
	   	throwConversionException(value);
    	}
    	
	/**
	 * setObject sends every Byte, Short, Integer, Long and Boolean here, so overriding this covers
	 * all of them.
	 */
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
    	   	throwConversionException(value);
    	}

    	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
       	throwConversionException(value);
    	}

	/**
	 * Wrapper form of string input; setObject uses the raw String overload below instead.
	 */
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	/**
    	 * CLOB input follows the same reject pattern.
    	 */
    	public void setClob(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ClobDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);

    	}

    	/**
    	 * Raw String overload used by setObject; value must be non-null, since value.getClass() is
    	 * dereferenced for the message.
    	 */
    	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException  {
    		setDefault(targetColumn, imageType,dmlOp);
    		throwConversionException(value, value.getClass().getName());

    	}
    	
    	public void setString(ReusableDataWrapper intoValue, StringDataWrapper value) throws ConversionException {
        	throwConversionException(value);
    	}
    
    	/**
    	 * Like the column form, needs a non-null value for the error message.
    	 */
    	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
    		throwConversionException(value, value.getClass().getName());
    	}
    
	/**
	 * Text-numeric input, rejected by default after setting the default.
	 */
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)   throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException {
    		throwConversionException(value);
    	}
	
    	/**
    	 * Time input, rejected by default after setting the default.
    	 */
    	public void setTime(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimeDataWrapper value)   throws ConversionException  {
    		setDefault(targetColumn, imageType, dmlOp);
    		throwConversionException(value);
    	}
    	
    	public void setTime(ReusableDataWrapper intoValue, TimeDataWrapper value) throws ConversionException {
    		throwConversionException(value);
    	}
    	
	/**
	 * setObject sends every java.util.Date, including Timestamp and ExtendedTimestamp, here.
	 */
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value)  throws ConversionException  {
		setDefault(targetColumn, imageType, dmlOp);
		throwConversionException(value);
	}

    	public void setTimestamp(ReusableDataWrapper intoValue, TimestampDataWrapper value) throws ConversionException {
    		throwConversionException(value);
    	}
  
    	/**
    	 * Sets the default, then throws TargetDataImage_ZeroValueNotAllowed; numeric converters
    	 * override it to write an actual zero.
    	 */
    	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp,ImageType imageType, List<LocalizableString> implicitTransformationsWarning  ) throws ConversionException {
		setDefault(targetColumn, imageType, dmlOp);
    		throw new ConversionException(new LocalizableString(ResourceKey.TargetDataImage_ZeroValueNotAllowed));  		
    	}
    	
    	/**
    	 * Rejected with a "datetime to non-datetime" message, so only datetime converters should
    	 * override it.
    	 */
    	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
    		setDefault(targetColumn, imageType,dmlOp);
	throw new ConversionException(new LocalizableString(ResourceKey.TargetDataImage_SettingDatetimeToNonDatetime)); 	
	}
	
	/**
	 * Rejected with a "no blank value" message after setting the default.
	 */
	public void setToBlank(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		setDefault(targetColumn, imageType,dmlOp);
    		throw new ConversionException(new LocalizableString(ResourceKey.TargetDataImage_NoBlankValueAllowed));				
	}

	/**
	 * Each subclass defines how null is written; setObject and setSqlVariant call it for a null
	 * input, so it must not itself throw for ordinary columns.
	 */
	public abstract void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException;
	

	/**
	 * Final entry point that maps a JDBC-style object to one typed setter; the branch order
	 * matters because the first matching instanceof wins, and targetTimeZoneCalendar is used only
	 * for dates.
	 */
	public final  void setObject(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, Object value, Calendar targetTimeZoneCalendar) throws ConversionException {
		// Null goes straight to setToNull and never reaches a typed setter.
		if(null == value) {
			setToNull(targetColumn, dmlOp, imageType,implicitTransformationsWarning);
		} else if (value instanceof Byte ||
				   value instanceof Short ||
				   value instanceof Integer ||
				   value instanceof Long) {
					   
			// All integral boxes widen to long, e.g. Short 7 becomes 7L and goes to setLong, so
			// setByte, setShort and setInt are never chosen here.
			longDataWrapper.setLong(((Number) value).longValue());
			setLong(targetColumn, dmlOp, imageType,implicitTransformationsWarning, longDataWrapper);
		}
		
		else if (value instanceof Float) {
			// Float widens to double exactly but shows its binary error, e.g. 0.1f becomes
			// 0.10000000149011612.
			doubleDataWrapper.setDouble(((Float)value).doubleValue());
			setDouble(targetColumn, dmlOp, imageType,implicitTransformationsWarning,doubleDataWrapper);
		}
		else if(value instanceof Double)			
		{ 
			doubleDataWrapper.setDouble(((Double)value).doubleValue());
			setDouble(targetColumn, dmlOp, imageType,implicitTransformationsWarning, doubleDataWrapper);
		}
		
		else if(value instanceof BigDecimalDecfloat)			
		{ 
			// Decfloat values keep their own wrapper and setter instead of going through the
			// decimal path.
			decfloatDataWrapper.setDecfloat((BigDecimalDecfloat)value);
			setDecfloat(targetColumn, dmlOp, imageType,implicitTransformationsWarning,decfloatDataWrapper);
		}		
		
		else if(value instanceof BigInteger)			
		{ 
			// A BigInteger becomes a BigDecimal with scale 0, e.g. 12345 becomes 12345 with no
			// fraction digits.
			decimalDataWrapper.setDecimal(new BigDecimal((BigInteger)value));
			setDecimal(targetColumn, dmlOp, imageType,implicitTransformationsWarning, decimalDataWrapper);
		}		
		else if(value instanceof BigDecimal)			
		{ 
			decimalDataWrapper.setDecimal((BigDecimal)value);
			setDecimal(targetColumn, dmlOp, imageType,implicitTransformationsWarning, decimalDataWrapper);
		}
		
		else if(value instanceof Boolean) {
			// Booleans become 1 or 0 through setLong, so a numeric target accepts them without a
			// boolean override.
			longDataWrapper.setLong(((Boolean)value).booleanValue()?(long)1:(long)0);
			setLong(targetColumn, dmlOp, imageType,implicitTransformationsWarning, longDataWrapper);
		}
		else if(value instanceof String) {
			// Strings are passed raw, without a wrapper, to the String overload.
			setString(targetColumn, dmlOp, imageType,implicitTransformationsWarning, (String)value);
		}
		
		else if(value instanceof byte[]) {
			// The byte array is handed to the wrapper; setBytes decides whether it is copied.
			binaryDataWrapper.setBytes((byte [])value);
			setBinary(targetColumn, dmlOp, imageType,implicitTransformationsWarning, binaryDataWrapper);
		}
		else if (value instanceof Date) {
			 // The caller's calendar is cleared and reused, so its earlier state is lost; its time
			 // zone decides the fields read below.
			 targetTimeZoneCalendar.clear();
			 targetTimeZoneCalendar.setTime((Date)value);		 		 
			 long picos=0;
			 boolean isExtended=false;
			 // kept unless the extended timestamp specifies an offset
			 int offset=6000;
			 // Stays 0 when the timezone region is unknown; 1 and 2 mark a known region in or out
			 // of daylight time.
			 byte flags=0;
			 // Formal timezone id; stays 0 unless the extended timestamp knows its region.
			 short tzid=0;
			 if (value instanceof ExtendedTimestamp) {
				 ExtendedTimestamp xts=(ExtendedTimestamp)value;
				 isExtended=true;
				 picos=xts.getPicos();
				 if (xts.isTimezoneRegionKnown()) {				 
					 flags=xts.getDst()?(byte)1:(byte)2;
					 tzid=xts.getTimezoneCharacteristics().getFormalId();
				 }
				 if (xts.isOffsetSpecified())
					 offset=xts.getOffsetInMinutes();
			 }
			 else if (value instanceof Timestamp) {
				 Timestamp ts=(Timestamp)value;
				 
				 // Nanoseconds scaled to picoseconds as long, e.g. 123456789 ns gives 123456789000
				 // ps, which would overflow an int.
				 picos=ts.getNanos()*1000L;
			 }
			 else {				 
				 // Plain Dates only carry milliseconds, e.g. 250 ms gives 250 * 10^9 =
				 // 250000000000 ps; the 1000L factors keep the arithmetic in long.
				 picos=targetTimeZoneCalendar.get(Calendar.MILLISECOND)*1000L*1000L*1000L;
			 }
			int year=targetTimeZoneCalendar.get(Calendar.YEAR);
			// With a GregorianCalendar, era 0 is BC, so the year is negated, e.g. 44 BC becomes
			// -44.
			if (0==targetTimeZoneCalendar.get(Calendar.ERA))
				year=-year;
			// Calendar months are zero-based, hence the +1; only extended timestamps pass offset,
			// DST flags and timezone id.
			if (isExtended)
				timestampDataWrapper.setTimeStamp(year,targetTimeZoneCalendar.get(Calendar.MONTH)+1,targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),targetTimeZoneCalendar.get(Calendar.MINUTE), targetTimeZoneCalendar.get(Calendar.SECOND), picos,offset,flags,tzid);
			else
				timestampDataWrapper.setTimeStamp(year,targetTimeZoneCalendar.get(Calendar.MONTH)+1,targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),targetTimeZoneCalendar.get(Calendar.MINUTE), targetTimeZoneCalendar.get(Calendar.SECOND), picos);
			// The shared timestamp wrapper is passed, so its contents are valid only until the
			// next setObject call.
			setTimestamp(targetColumn, dmlOp, imageType,implicitTransformationsWarning, timestampDataWrapper);
		} else {
			// Unknown object types raise NecessityException instead of ConversionException, and no
			// default is set first.
			throw new NecessityException("Unsupported object type to set a column value from: "+value.getClass().getName());
		}
	}
	
 	/**
 	 * Returns the transformation set by setImplicitTransformation, or null if none was set.
 	 */
 	public ImplicitTransformation getImplicitTransformation() {
		return implicitTransformation;
	}

	public void setImplicitTransformation(
			ImplicitTransformation implicitTransformation) {
		this.implicitTransformation = implicitTransformation;
	}
	
	/**
	 * LOB-only factory keyed on the subscribed source column; a non-LOB BINARY or a non-XML
	 * non-LOB VARCHAR column returns null, and unlike getImplicitDataConverter no implicit
	 * transformation is attached.
	 */
	public static ImplicitDataConverter getImplicitDataConverterForLob(SubscribedDbColumn subscribedDbColumn) {
		
		TsDatatype tsDatatype = subscribedDbColumn.getTsDatatype();
		FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
		
		ImplicitDataConverter implicitDataConverter = null;
		
		switch (formalColumnDatatype) {
			case BINARY:
				if (tsDatatype.isLob()) {
					if (tsDatatype.isSpatial()) {
						// Spatial LOBs get a geography/geometry default value in place of the
						// plain blob default.
						implicitDataConverter = new BlobDataConverter(new SpacialGeographyGeometryDefaultValue());
					}
					else {
						implicitDataConverter = new BlobDataConverter();
					}
				}
				break;
				
			case VARCHAR:
				if (tsDatatype.isXMLDatatype()) {
					// XML is checked before the LOB flag, so an XML column gets the XML converter
					// even if it is also a LOB.
					implicitDataConverter = new XmlDataConverter(subscribedDbColumn.getEncodingScheme().getCharsetCharacteristics());					
				}
				else if (tsDatatype.isLob()) {
									
					// The charset comes from the source column's encoding scheme, not from a
					// target mapping context.
					implicitDataConverter = new ClobDataConverter(subscribedDbColumn.getEncodingScheme().getCharsetCharacteristics());					
				}
				break;
				
			default:
				// Any formal type other than BINARY and VARCHAR is rejected outright.
				throw new NecessityException("Unsupported formal type: " + formalColumnDatatype);
		}
	
		return implicitDataConverter;
	}

	/**
	 * Main factory: picks a converter from the target column's formal type and byte size, then
	 * attaches the column's implicit transformation.
	 */
	public static ImplicitDataConverter getImplicitDataConverter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar targetTimeZoneCalendar) {
		
		TsDatatype tsDatatype = targetColumn.getTsDatatype();
		FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
		int size = targetColumn.getSizeInBytes();
		
		ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
		
		ImplicitDataConverter implicitDataConverter = null;

		// MBCS automapping can swap the two families: binary columns handled as characters use the
		// string path, and character columns handled as binary use the binary path.
		if (formalColumnDatatype == FormalColumnDatatype.BINARY && targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
			formalColumnDatatype = FormalColumnDatatype.VARCHAR;
		}
		else if (formalColumnDatatype == FormalColumnDatatype.VARCHAR && targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
			formalColumnDatatype = FormalColumnDatatype.BINARY;
		}

		switch (formalColumnDatatype) {
			case BINARY:
				if (tsDatatype.isLob()) {
					if (tsDatatype.isSpatial()) {
						implicitDataConverter = new BlobDataConverter(new SpacialGeographyGeometryDefaultValue());
					}
					else {
						implicitDataConverter = new BlobDataConverter();
					}
				}
				else {
					// Non-LOB binary columns of sql_variant type get a converter that needs the
					// target calendar for its date and time base values.
					if (tsDatatype.isSqlVariantDatatype()) {
						implicitDataConverter = new SqlVariantDataConverter(targetTimeZoneCalendar);
					}
					else {
						implicitDataConverter = new BinaryDataConverter();
					}
				}
				break;
				
			case VARCHAR:
				// Charset is looked up by column name in the mapping context and shared by all
				// three character converters.
				CharsetCharacteristics charsetCharacteristics = targetMappingContext.getColumnCharsetCharacteristicsByName(targetColumn.getColumnName());
				if (tsDatatype.isXMLDatatype()) {
					implicitDataConverter = new XmlDataConverter(charsetCharacteristics);					
				}
				else if (tsDatatype.isLob()) {
					implicitDataConverter = new ClobDataConverter(charsetCharacteristics);					
				}
				else {					
					implicitDataConverter = new StringDataConverter(charsetCharacteristics);
				}
				break;
				
			case BINARY_DATE:
				implicitDataConverter = new DateDataConverter(targetTimeZoneCalendar);				
				break;
				
			case BINARY_DATETIME:
			case BINARY_DATETIMETZ:
				implicitDataConverter = new TimestampDataConverter(targetTimeZoneCalendar);
				break;

			case BINARY_DECIMAL:
				implicitDataConverter = new DecimalDataConverter();				
				break;
				
			case BINARY_TIME:
				implicitDataConverter = new TimeDataConverter(targetTimeZoneCalendar);				
				break;
				
			case BOOLEAN:
				implicitDataConverter = new BooleanDataConverter();
				break;

			// A 4-byte float column gets the single-precision converter; any other size, e.g. 8,
			// gets double.
			case FLOAT:
				if (size == 4) {
					implicitDataConverter = new FloatDataConverter();					
				}
				else {
					implicitDataConverter = new DoubleDataConverter();					
				}
				break;
				
			case INT:
				// Integer width follows byte size: 1 byte, 2 short, 8 long; 4 and any other size
				// fall back to int.
				if (size == 1) {
					implicitDataConverter = new ByteDataConverter();					
				}
				else if (size == 2) {
					implicitDataConverter = new ShortDataConverter();
				}
				else if (size == 8) {
					implicitDataConverter = new LongDataConverter();
				}
				else {
					implicitDataConverter = new IntDataConverter();
				}
				break;
				
			case DECFLOAT_IEEE:
				implicitDataConverter = new DecfloatDataConverter();
				break;
				
			case TEXTNUMBER:
				implicitDataConverter = new TextNumericDataConverter();
				break;
				
			default:
				throw new NecessityException("Unsupported formal type: " + formalColumnDatatype);
		}

		// Every case either assigns a converter or throws, so implicitDataConverter is non-null
		// here.
		ImplicitTransformation implicitTransformation = targetColumn.getImplicitTransformation();
		implicitDataConverter.setImplicitTransformation(implicitTransformation);
		
		return implicitDataConverter;
	}
	
	/**
	 * Runs the column's implicit transformation on value; the warning list is cleared first, so
	 * afterwards it holds only this call's warnings, and stays empty when the column has none.
	 */
	protected void executeImplicitTransformation(Column targetColumn, ReusableDataWrapper value,List<LocalizableString> implicitTransformationsWarnings) {
		ImplicitTransformation implicitTransformation = targetColumn.getImplicitTransformation();
		implicitTransformationsWarnings.clear();
		
		if (null != implicitTransformation) {
			try {
				implicitTransformation.transform(targetColumn, value, targetColumn.getNegotiatedCharsetCharacteristics(), implicitTransformationsWarnings);
			}
			catch (ImplicitTransformationException e) {
				Trace.traceAlways(e);
				implicitTransformationsWarnings.add(e.getLocalizableMessage());
			}
		}
	}

	/**
	 * Unwraps a sql_variant: a null variant goes to setToNull, otherwise the base wrapper is cast
	 * by its reported type and routed to the matching column setter.
	 */
	public void setSqlVariant(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, SqlVariantDataWrapper value) throws ConversionException {

		if(value.isNull()) {
				setToNull(targetColumn, dmlOp, imageType,implicitTransformationsWarning);
		} else {
			ReusableDataWrapper baseValue = value.getBaseType();

			// The cast in each case relies on getType() agreeing with the wrapper's class; a
			// mismatch raises ClassCastException.
			switch (baseValue.getType()) {
				case BINARY:
					setBinary(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (BinaryDataWrapper)baseValue);
					break;
				case BOOLEAN:
					setBoolean(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (BooleanDataWrapper)baseValue);
					break;
				case DATE:
					setDate(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (DateDataWrapper)baseValue);
					break;
				case DECIMAL:
					setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (DecimalDataWrapper)baseValue);
					break;
				case DOUBLE:
					setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (DoubleDataWrapper)baseValue);
					break;
				case FLOAT:
					setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (FloatDataWrapper)baseValue);
					break;
				case INT:
					setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (IntDataWrapper)baseValue);
					break;
				case LONG:
					setLong(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (LongDataWrapper)baseValue);
					break;
				case SHORT:
					setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (ShortDataWrapper)baseValue);
					break;
				case STRING:
					setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (StringDataWrapper)baseValue);
					break;
				case TIME:
					setTime(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (TimeDataWrapper)baseValue);
					break;
				case TIMESTAMP:
					setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (TimestampDataWrapper)baseValue);
					break;
					
				default:
					// Base types not listed above raise NecessityException, with no default set
					// first.
					throw new NecessityException("Unsupported sql_variant base type: " + baseValue.getClass().getName());
			}
		}
	}

}
