/*
 * Converts numbers, booleans and numeric strings into a text-number column value, using BigDecimal
 * as the common intermediate form. Each column-level typed setter first fills one UTF-8 scratch
 * wrapper through its wrapper-to-wrapper counterpart, then hands it to setTextNumber.
 * setTextNumber applies change tracking and the implicit transformations and writes
 * identical-to-source, null or the text number to the operation. The wrapper-to-wrapper overloads
 * map a null input to null and cast their destination to TextNumericDataWrapper. Because the
 * scratch wrapper is shared, each call overwrites the previous value and calls on one instance
 * must not overlap.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.math.BigDecimal;
import java.util.List;

/**
 * Every typed setter follows the same two steps: convert into the scratch wrapper, then write it
 * through setTextNumber.
 */
public class TextNumericDataConverter extends ImplicitDataConverter {
	/**
	 * The scratch wrapper is built with UTF-8 characteristics from the registry, independent of
	 * the target column passed to the methods.
	 */
	private CharsetCharacteristics utf8Charset = CharsetRegistry.getUtf8CharsetCharacteristics();
	/**
	 * Scratch wrapper filled by each column-level method before writing; its value lasts only
	 * until the next call.
	 */
	private TextNumericDataWrapper textNumericDataWrapper = new TextNumericDataWrapper(utf8Charset);

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToNull(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToNull(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Null goes through setTextNumber rather than straight to dmlOp.setNull, so the implicit
		// transformations see it too.
		textNumericDataWrapper.setNull();
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTextNumber(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.TextNumericDataWrapper)
	 */
	@Override
	public void setTextNumber(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			TextNumericDataWrapper value) throws ConversionException {
		// Change tracking starts only for source-image values, which is what lets an unchanged one
		// be written as identical to source below.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
		    value.trackChanges();
		}
		// The transformations run before the checks below, so the choice of write reflects the
		// transformed value.
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		int columnIndex = targetColumn.getColumnIndex();
		// No translated-byte count is reset or added to the operation here. An unchanged source
		// value wins over null, so an untouched null source is reported as identical.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		}
		else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			dmlOp.setTextNumber(columnIndex, imageType, value.getTextNumber());
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setTextNumber(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.TextNumericDataWrapper)
	 */
	@Override
	public void setTextNumber(
			ReusableDataWrapper intoValue,
			TextNumericDataWrapper value)
					throws ConversionException {
		// A null input nulls the destination; otherwise the text number is copied as is, with no
		// BigDecimal round trip.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumber(value.getTextNumber());
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBoolean(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.BooleanDataWrapper)
	 */
	@Override
	public void setBoolean(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			BooleanDataWrapper value) throws ConversionException {
		// Fills the scratch wrapper through the overload below, then writes it via the common
		// path.
		setBoolean(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBoolean(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.BooleanDataWrapper)
	 */
	@Override
	public void setBoolean(
			ReusableDataWrapper intoValue,
			BooleanDataWrapper value)
					throws ConversionException {
		// true is stored as 1 and false as 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getBoolean() ? 1 : 0));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setByte(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.ByteDataWrapper)
	 */
	@Override
	public void setByte(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			ByteDataWrapper value) throws ConversionException {
		// Byte input goes through the scratch wrapper and then the common write path.
		setByte(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setByte(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.ByteDataWrapper)
	 */
	@Override
	public void setByte(
			ReusableDataWrapper intoValue,
			ByteDataWrapper value)
					throws ConversionException {
		// The byte is widened to long for BigDecimal.valueOf, giving an exact integer with scale
		// 0; a byte of -5 becomes -5.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getByte()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecfloat(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.DecfloatDataWrapper)
	 */
	@Override
	public void setDecfloat(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			DecfloatDataWrapper value) throws ConversionException {
		// Special decfloat values arrive at setTextNumber already set to null by the overload
		// below.
		setDecfloat(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecfloat(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.DecfloatDataWrapper)
	 */
	@Override
	public void setDecfloat(
			ReusableDataWrapper intoValue,
			DecfloatDataWrapper value)
					throws ConversionException {
		// && binds tighter than ||, so the destination becomes null when the input is null, or
		// when the decfloat is special and not negative zero; negative zero and every ordinary
		// value are handed to setTextNumberBigDecimal.
		if (value.isNull() || value.getDecfloat().isSpecial() && !value.getDecfloat().isNegativeZero()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(value.getDecfloat());
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecimal(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.DecimalDataWrapper)
	 */
	@Override
	public void setDecimal(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			DecimalDataWrapper value) throws ConversionException {
		// Decimal input goes through the scratch wrapper and then the common write path.
		setDecimal(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDecimal(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.DecimalDataWrapper)
	 */
	@Override
	public void setDecimal(
			ReusableDataWrapper intoValue,
			DecimalDataWrapper value)
					throws ConversionException {
		// The decimal value is handed on unchanged, with no intermediate conversion.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(value.getDecimal());
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDouble(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.DoubleDataWrapper)
	 */
	@Override
	public void setDouble(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			DoubleDataWrapper value) throws ConversionException {
		// Double input goes through the scratch wrapper and then the common write path.
		setDouble(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setDouble(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.DoubleDataWrapper)
	 */
	@Override
	public void setDouble(
			ReusableDataWrapper intoValue,
			DoubleDataWrapper value)
					throws ConversionException {
		// BigDecimal.valueOf(double) goes through Double.toString, so 0.1 becomes 0.1 rather than
		// its long binary expansion; NaN and infinities have no BigDecimal form and make it throw
		// NumberFormatException, which is not caught here.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getDouble()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setFloat(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.FloatDataWrapper)
	 */
	@Override
	public void setFloat(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			FloatDataWrapper value) throws ConversionException {
		// Float input goes through the scratch wrapper and then the common write path.
		setFloat(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setFloat(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.FloatDataWrapper)
	 */
	@Override
	public void setFloat(
			ReusableDataWrapper intoValue,
			FloatDataWrapper value)
					throws ConversionException {
		// Float.toString keeps the float's short decimal form: 0.1f becomes 0.1, whereas widening
		// to double first would give 0.10000000149011612.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(new BigDecimal(Float.toString(value.getFloat())));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setInt(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.IntDataWrapper)
	 */
	@Override
	public void setInt(Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			IntDataWrapper value) throws ConversionException {
		// Int input goes through the scratch wrapper and then the common write path.
		setInt(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setInt(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.IntDataWrapper)
	 */
	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value)
			throws ConversionException {
		// Every int converts exactly; 42 becomes 42 with scale 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getInt()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setLong(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.LongDataWrapper)
	 */
	@Override
	public void setLong(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			LongDataWrapper value) throws ConversionException {
		// Long input goes through the scratch wrapper and then the common write path.
		setLong(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setLong(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.LongDataWrapper)
	 */
	@Override
	public void setLong(
			ReusableDataWrapper intoValue,
			LongDataWrapper value)
					throws ConversionException {
		// Every long, Long.MIN_VALUE included, is exact as a BigDecimal.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getLong()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setShort(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.ShortDataWrapper)
	 */
	@Override
	public void setShort(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			ShortDataWrapper value) throws ConversionException {
		// Short input goes through the scratch wrapper and then the common write path.
		setShort(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setShort(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.ShortDataWrapper)
	 */
	@Override
	public void setShort(
			ReusableDataWrapper intoValue,
			ShortDataWrapper value)
					throws ConversionException {
		// The short is widened to long, so the BigDecimal is exact with scale 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(BigDecimal.valueOf(value.getShort()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, java.lang.String)
	 */
	@Override
	public void setString(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			String value) throws ConversionException {
		// The string is parsed by the overload below, so a non-numeric string raises
		// ConversionException before anything is written to the operation.
		setString(textNumericDataWrapper, value);
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.lang.String)
	 */
	@Override
	public void setString(
			ReusableDataWrapper intoValue,
			String value)
					throws ConversionException {
			// new BigDecimal accepts plain and exponent forms such as "12.50" or "1E+3" but not
			// surrounding spaces; " 12" fails with NumberFormatException, which is passed to
			// throwConversionException with the value and its class name.
			try {
				((TextNumericDataWrapper) intoValue).setTextNumberBigDecimal(new BigDecimal(value));
			} catch (NumberFormatException e) {
				throwConversionException(value, value.getClass().getName(), e);
			}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToZero(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning)
			throws ConversionException {
		// The zero takes the common write path, so the implicit transformations apply to it as to
		// any other value.
		textNumericDataWrapper.setToZero();
		setTextNumber(targetColumn, dmlOp, imageType, implicitTransformationsWarning, textNumericDataWrapper);
	}
}
