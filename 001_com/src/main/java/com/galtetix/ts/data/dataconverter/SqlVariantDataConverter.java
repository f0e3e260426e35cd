/*
 * Converts each kind of typed source value into an MSSQL SQL_VARIANT value and stores it in a
 * target data manipulation operation. Every Column-based setter follows the same two steps. First
 * it fills the single scratch SqlVariantDataWrapper through the matching ReusableDataWrapper
 * overload, which pairs the value with SqlVariantDataMetaInfo naming the MSSQL base type. Then it
 * hands that wrapper to setSqlVariant, which decides whether the column is marked identical to
 * source, set to null, or given the wrapper. Because every instance reuses one scratch wrapper and
 * one target-zone calendar, calls on the same instance must not overlap.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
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
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * Implementation for setting data to a column target database where the column is of type
 * SQL_VARIANT (MSSQL).
 * 
 */
public class SqlVariantDataConverter extends BinaryDataConverter {
	
	/**
	 * Value written by setToBlank: a single space when TransformationServerProduct.isOracle()
	 * returns true, otherwise an empty string. It is fixed once when the class loads.
	 */
	private final static String BLANK = (TransformationServerProduct.isOracle()) ? " " : "";

	// Used for temporary conversion of data into SqlVariantDataWrappers before
	// setting the data in the target manipulation operation
	private SqlVariantDataWrapper sqlVariantDataWrapper = new SqlVariantDataWrapper(DataOrigin.OTHER);

	/**
	 * Calendar in the target time zone that the constructor supplies. setToCurrentTimestamp resets
	 * it to the current clock time on every call and then reads its fields, so it is shared
	 * mutable state of this instance.
	 */
	private Calendar targetTimeZoneCalendar;

	/**
	 * The calendar is stored as given, without a copy, so later changes the caller makes to it
	 * also affect setToCurrentTimestamp.
	 */
	public SqlVariantDataConverter(Calendar targetTimeZoneCalendar) {
		this.targetTimeZoneCalendar = targetTimeZoneCalendar;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		super.setToNull(targetColumn, dmlOp, imageType, implicitTransformationsWarning);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSqlVariant(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, SqlVariantDataWrapper value)
			throws ConversionException {
		// trackChanges is started before the implicit transformation runs, so isChanged below can
		// tell whether that transformation altered a value taken from the source image.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			value.trackChanges();
		}

		// Runs any implicit transformation defined for the target column on the wrapper itself,
		// and may add entries to the warnings list; the branch below sees the result.
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

		int columnIndex = targetColumn.getColumnIndex();
		// An unchanged source-image value is not passed on; the operation is only told the target
		// equals the source. The scratch wrapper is built with DataOrigin.OTHER, so values from
		// the typed setters go to the null or set branches instead.
		if ((value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else if (value.isNull()) {
			// A null wrapper becomes a column null rather than a variant carrying a null, so null
			// metadata is never sent.
			dmlOp.setNull(columnIndex, imageType);
		} else {
			// The wrapper object itself is passed. For the scratch wrapper, the next setter call
			// on this instance overwrites the same object.
			dmlOp.setReusableDataWrapper(columnIndex, imageType, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBinary(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, BinaryDataWrapper value)
			throws ConversionException {
		// The conversion must finish before setSqlVariant runs, because setSqlVariant reads the
		// scratch wrapper as it is at that moment.
		setBinary(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBinary(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.BinaryDataWrapper)
	 */
	@Override
	public void setBinary(ReusableDataWrapper intoValue, BinaryDataWrapper value) throws ConversionException {
		// In every ReusableDataWrapper overload, a null input clears the target without any cast.
		// A non-null input requires intoValue to be a SqlVariantDataWrapper, or the cast throws
		// ClassCastException.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// The byte length serves as both size values of the VARBINARY metadata, so 10 bytes
			// give (10, 0, 10). Lengths above 32767 wrap when cast to short; for example, 40000
			// becomes -25536.
			int length = value.getLength();
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.VARBINARY),
					(short) length, (short) 0, (short) length);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value)
			throws ConversionException {
		setBoolean(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBoolean(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.BooleanDataWrapper)
	 */
	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		// BIT metadata is fixed at (1, 0, 1) whatever the boolean value is.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.BIT),
					(short) 1, (short) 0, (short) 1);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException {
		setByte(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setByte(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.ByteDataWrapper)
	 */
	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		// The byte is stored as a TINYINT variant whose payload is a new ShortDataWrapper, not the
		// incoming ByteDataWrapper.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// The byte value is carried in a two-byte short wrapper.

			ShortDataWrapper shortDataWrapper = new ShortDataWrapper();
			// The byte is widened to a short before being stored.
			shortDataWrapper.setShort((short) value.getByte());
			// TINYINT metadata is (3, 0, 2), and the last value matches the two-byte short
			// payload.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.TINYINT),
					(short) 3, (short) 0, (short) 2);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, shortDataWrapper);

		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDate(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DateDataWrapper value) throws ConversionException {
		setDate(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDate(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.DateDataWrapper)
	 */
	@Override
	public void setDate(ReusableDataWrapper intoValue, DateDataWrapper value) throws ConversionException {
		// DATE metadata is fixed at (8, 0, 8). The DateDataWrapper is stored as it is, with no
		// time-zone adjustment here.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DATE),
					(short) 8, (short) 0, (short) 8);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value)
			throws ConversionException {
		setDecfloat(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecfloat(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.DecfloatDataWrapper)
	 */
	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		// The decfloat is turned into a DECIMAL variant through a new DecimalDataWrapper. The
		// original DecfloatDataWrapper is not stored.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// Stored as a DECIMAL using the value's own precision and scale
			BigDecimalDecfloat bddf = value.getDecfloat();
			DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
			decimalDataWrapper.setDecimal(bddf);
			// Precision and scale come from the value itself. For example, 123.45 gives precision
			// 5 and scale 2, and 1E+3 gives precision 1 and scale -3, because BigDecimal scale can
			// be negative.
			short precision = (short) bddf.precision();
			short scale = (short) bddf.scale();			
			// The third size value is always 38, whatever the computed precision is.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DECIMAL), precision, scale, (short) 38);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, decimalDataWrapper);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value)
			throws ConversionException {
		setDecimal(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecimal(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.DecimalDataWrapper)
	 */
	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
		// Unlike the decfloat and text-number setters, this one stores the incoming
		// DecimalDataWrapper directly and derives only the metadata from its value.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// Precision and scale are taken from this one value, not from the target column. So
			// 0.5 produces DECIMAL metadata (1, 1, 38), and 100 produces (3, 0, 38).
			BigDecimal bd = value.getDecimal();
			short precision = (short) bd.precision();
			short scale = (short) bd.scale();			
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DECIMAL), precision, scale, (short) 38);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value)
			throws ConversionException {
		setDouble(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDouble(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.DoubleDataWrapper)
	 */
	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// A double is stored as an MSSQL FLOAT with precision 53 and an 8-byte size.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.FLOAT),
					(short) 53, (short) 0, (short) 8);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException {
		setFloat(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setFloat(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.FloatDataWrapper)
	 */
	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// A Java float is stored as an MSSQL REAL with precision 24 and a 4-byte size, not as
			// FLOAT.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.REAL),
					(short) 24, (short) 0, (short) 4);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException {
		setInt(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setInt(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.IntDataWrapper)
	 */
	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// INT metadata is (10, 0, 4), the decimal digits and byte size of a 32-bit integer.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.INT),
					(short) 10, (short) 0, (short) 4);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException {
		setLong(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setLong(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.LongDataWrapper)
	 */
	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// BIGINT metadata is (19, 0, 8), the decimal digits and byte size of a 64-bit integer.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.BIGINT),
					(short) 19, (short) 0, (short) 8);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException {
		setShort(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setShort(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.ShortDataWrapper)
	 */
	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// SMALLINT metadata is (5, 0, 2), the decimal digits and byte size of a 16-bit
			// integer.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.SMALLINT),
					(short) 5, (short) 0, (short) 2);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, StringDataWrapper stringDataWrapper)
			throws ConversionException {
		// The counter on the reused wrapper is cleared first. Otherwise bytes counted by an
		// earlier call would be added to the operation again below.
		this.sqlVariantDataWrapper.setNumBytesTranslated(0L);
		setString(this.sqlVariantDataWrapper, stringDataWrapper);
		// Only bytes counted during this conversion reach the operation, and the count is non-zero
		// only when the character set had to be converted.
		dmlOp.incrementNumBytesTranslated(this.sqlVariantDataWrapper.getNumBytesTranslated());
		// Setting the variant runs after the byte count is recorded, so the count is added even if
		// setSqlVariant later throws.
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.StringDataWrapper)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper fromStringDataWrapper)
			throws ConversionException {
		if (fromStringDataWrapper.isNull()) {
			intoValue.setNull();
		} else {
			// The local variable hides the scratch field. Here the target is whatever wrapper the
			// caller passed in.
			SqlVariantDataWrapper sqlVariantDataWrapper = (SqlVariantDataWrapper) intoValue;

			// Determine the character set that the target database would use if
			// SqlVariantDataWrapper.DATABASE_DEFAULT_NATIONAL_ENCODING was supplied as
			// the character set in the string methods of SqlVariantDataWrapper.
			String encodingName = SqlVariantDataWrapper.DATABASE_DEFAULT_NATIONAL_ENCODING;
			// The lookup happens on every call. The registry result is used both as the payload
			// charset and as the conversion target.
			CharsetCharacteristics sqlVariantCharset = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);

			// If the character sets aren't the same, perform the conversion.
			// Copy the converted string value into the SqlVariantDataWrapper.
			StringDataWrapper sqlVariantStringDataWrapper = new StringDataWrapper(sqlVariantCharset);
			// The length is read from the source wrapper before any conversion. The same value
			// goes into the NVARCHAR metadata and into the translated-byte count.
			int length = fromStringDataWrapper.getLength();
			byte[] stringBytes = null;

			CharsetCharacteristics fromDataCharset = fromStringDataWrapper.getDataCharsetCharacteristics();
			// The charsets are compared by object identity, so conversion runs whenever the two
			// CharsetCharacteristics objects differ.
			if (fromDataCharset != sqlVariantCharset) {
				stringBytes = EncodingConversionService.convert(fromStringDataWrapper.getBytes(), fromDataCharset,
						sqlVariantCharset);
				// Translated bytes are counted only on this conversion path, and the amount
				// counted is the source length.
				sqlVariantDataWrapper.incNumBytesTranslated(length);
			} else {
				// When the charsets match, the source bytes are used with no conversion.
				stringBytes = fromStringDataWrapper.getBytes();
			}
			// The new StringDataWrapper is tagged with the national charset, so the bytes and
			// their stated charset match on both paths.
			sqlVariantStringDataWrapper.setStringBytes(stringBytes, sqlVariantCharset);

			// Now set the metadata
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.NVARCHAR),
					(short) length, (short) 0, (short) length);
			// The metadata sizes are the source length cast to short, so lengths above 32767 wrap
			// just as in setBinary.
			sqlVariantDataWrapper.setVariant(metaInfo, sqlVariantStringDataWrapper);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, String stringValue) throws ConversionException {
		// This path does not reset or report the translated-byte count, unlike the
		// StringDataWrapper overload.
		setString(this.sqlVariantDataWrapper, stringValue);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      String)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String fromStringValue) throws ConversionException {
		// A null Java string becomes a null variant. An empty string is not null and takes the
		// encoding path with zero bytes.
		if (fromStringValue == null) {
			intoValue.setNull();
		} else {
			// Determine the character set that the target database would use if
			// SqlVariantDataWrapper.DATABASE_DEFAULT_NATIONAL_ENCODING was supplied as
			// the character set in the string methods of SqlVariantDataWrapper.
			String encodingName = SqlVariantDataWrapper.DATABASE_DEFAULT_NATIONAL_ENCODING;
			// This matches the charset lookup in the StringDataWrapper overload, so both string
			// paths produce payloads in the same charset.
			CharsetCharacteristics sqlVariantCharset = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);

			// Copy the String converted into bytes of the target character set 
			// into the SqlVariantDataWrapper.
			StringDataWrapper sqlVariantStringDataWrapper = new StringDataWrapper(sqlVariantCharset);
			// The string is encoded straight into the national charset, so no charset comparison
			// is needed and no bytes are counted as translated.
			byte[] convertedBytes = sqlVariantCharset.getEncodingConverter().convertToBytes(fromStringValue);
			// The metadata that follows uses the byte count of convertedBytes, which can differ
			// from the number of characters in the string.
			sqlVariantStringDataWrapper.setStringBytes(convertedBytes, sqlVariantCharset);

			// Now set the metadata
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.NVARCHAR),
					(short) convertedBytes.length, (short) 0, (short) convertedBytes.length);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, sqlVariantStringDataWrapper);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)
			throws ConversionException {
		setTextNumber(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTextNumber(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.TextNumericDataWrapper)
	 */
	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// Determine the optimal DECIMAL datatype, use this as the underlying
			// datatype to map to, with the DECIMAL being stored in a metadata 
			// wrapper SqlVariantDataWrapper.
			BigDecimal bd = value.getTextNumberAsBigDecimal();
			// As in setDecfloat, a fresh DecimalDataWrapper holds the parsed value, so the stored
			// payload is numeric rather than text.
			DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();
			decimalDataWrapper.setDecimal(bd);
			// Precision and scale follow the parsed text. For example, "007.50" parsed as a
			// BigDecimal is 7.50, which gives precision 3 and scale 2.
			short precision = (short) bd.precision();
			short scale = (short) bd.scale();			
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DECIMAL), precision, scale, (short) 38);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, decimalDataWrapper);		
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTime(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TimeDataWrapper value) throws ConversionException {
		setTime(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTime(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.TimeDataWrapper)
	 */
	@Override
	public void setTime(ReusableDataWrapper intoValue, TimeDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// TIME metadata is fixed at (6, 0, 6) whatever the fractional seconds of the value
			// are.
			SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.TIME),
					(short) 6, (short) 0, (short) 6);
			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TimestampDataWrapper value)
			throws ConversionException {
		setTimestamp(this.sqlVariantDataWrapper, value);
		setSqlVariant(targetColumn, dmlOp, imageType, implicitTransformationsWarning, this.sqlVariantDataWrapper);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTimestamp(com.galtetix.ts.data.datawrapper.ReusableDataWrapper,
	 *      com.galtetix.ts.data.datawrapper.TimestampDataWrapper)
	 */
	@Override
	public void setTimestamp(ReusableDataWrapper intoValue, TimestampDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// Stays null only until one of the two branches below assigns it.
			SqlVariantDataMetaInfo metaInfo = null;
			// The datatype chosen depends on whether the timestamp carries an offset of 6000
			if (value.getOffset() == 6000) {
				// The DATETIME branch uses (29, 9, 29).
				metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DATETIME), 
						(short) 29,
						(short) 9,
						(short) 29);
			} else {
				// Every other offset goes to DATETIMEOFFSET with metadata (36, 7, 36).
				metaInfo = new SqlVariantDataMetaInfo(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DATETIMEOFFSET), 
						(short) 36,
						(short) 7,
						(short) 36);
			}

			((SqlVariantDataWrapper) intoValue).setVariant(metaInfo, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToBlank(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// A blank is written through the String path, so it becomes an NVARCHAR variant holding
		// BLANK encoded in the national charset.
		setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, BLANK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToCurrentTimestamp(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The wrapper gets its own new calendar. targetTimeZoneCalendar is used only to break the
		// current instant into fields.
		TimestampDataWrapper timestampDataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
		// Clock.currentTimeMillis supplies the instant, and the target-zone calendar turns it into
		// wall-clock fields in that zone.
		this.targetTimeZoneCalendar.setTimeInMillis(Clock.currentTimeMillis());
		// Calendar.MONTH counts from zero, so 1 is added. A January instant gives 0 + 1 = 1.
		timestampDataWrapper.setTimeStamp(
				this.targetTimeZoneCalendar.get(Calendar.YEAR),
				this.targetTimeZoneCalendar.get(Calendar.MONTH) + 1,
				this.targetTimeZoneCalendar.get(Calendar.DAY_OF_MONTH),
				this.targetTimeZoneCalendar.get(Calendar.HOUR_OF_DAY),
				this.targetTimeZoneCalendar.get(Calendar.MINUTE),
				this.targetTimeZoneCalendar.get(Calendar.SECOND),
				(this.targetTimeZoneCalendar.get(Calendar.MILLISECOND) * 1000L * 1000L * 1000L));
		// It goes through the Column-based setTimestamp, so the timestamp metadata choice and
		// setSqlVariant both apply.
		setTimestamp(targetColumn, dmlOp, imageType, implicitTransformationsWarning, timestampDataWrapper);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Zero is written as an INT variant, whatever the target column's own type is.
		IntDataWrapper intDataWrapper = new IntDataWrapper();
		intDataWrapper.setToZero();
		// It goes through the Column-based setInt, so the scratch wrapper is overwritten and
		// setSqlVariant decides the final action.
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

}
