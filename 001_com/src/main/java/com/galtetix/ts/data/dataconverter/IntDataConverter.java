/*
 * Converts booleans, bytes, shorts, longs, floats, doubles, decimals, decfloats, strings, text
 * numbers, zero and null into a Java int and hands it to a target data manipulation operation.
 * Each Column-taking method fills the single shared IntDataWrapper, through its two-argument
 * overload or through setNull or setToZero, then calls setInt. setInt runs the implicit
 * transformation and writes an identical-to-source marker, a null, or the int. The two-argument
 * overloads cast intoValue, so it must be an IntDataWrapper whenever the input is not null.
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

import java.util.List;

public class IntDataConverter extends ImplicitDataConverter {

	/**
	 * Shared scratch wrapper reused by every Column-taking method, so its value is valid only
	 * until the next call.
	 */
	private IntDataWrapper intDataWrapper = new IntDataWrapper();

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		intDataWrapper.setNull();
		// Null is routed through setInt like any other value, so the same transformation and
		// marker logic applies to it.
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException {

		// Tracking starts before the implicit transformation, so isChanged afterwards reflects
		// whether a source-image value was altered.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			// Needs change check
			value.trackChanges();
		}

		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

		final int columnIndex = targetColumn.getColumnIndex();
		// A source-image value left unchanged is only flagged as identical; values of any other
		// origin are always written.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			// No need to do much, just tell it was identical in the source
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else {
			if (value.isNull()) {
				dmlOp.setNull(columnIndex, imageType);
			} else {
				dmlOp.setInt(columnIndex, imageType, value.getInt());
			}
		}
	}

	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getInt());
		}
	}

	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value) throws ConversionException {
		setBoolean(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		// true maps to 1 and false to 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getBoolean() ? 1 : 0);
		}
	}

	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException {
		setByte(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		// Bytes widen to int exactly, so -5 stays -5.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getByte());
		}
	}

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value) throws ConversionException {
		setDecfloat(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		// A null input and any special decfloat value are stored as null, except negative zero,
		// which is converted through intValue.
		if (value.isNull() || (value.getDecfloat().isSpecial() && !value.getDecfloat().isNegativeZero())) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getDecfloat().intValue());
		}
	}

	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value) throws ConversionException {
		setDecimal(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
		// Converted with the decimal's own intValue; nothing else is applied here.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getDecimal().intValue());
		}
	}

	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException {
		setDouble(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		// The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3; NaN becomes 0, and
		// values beyond the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt((int) value.getDouble());
		}
	}

	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException {
		setFloat(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		// The same cast rules as for doubles apply, so 2.7f becomes 2.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt((int) value.getFloat());
		}
	}

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException {
		setLong(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
		// Narrowing keeps only the low 32 bits, so 4294967297L becomes 1 and 2147483648L becomes
		// -2147483648.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt((int) value.getLong());
		}
	}

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException {
		setShort(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
		// Shorts widen to int exactly.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getShort());
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException {
		setString(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		// Integer.parseInt takes an optional sign followed by decimal digits only: "42" gives 42,
		// while "4.2", " 42" or an out-of-range value throws NumberFormatException, which is
		// reported as a conversion error.
		try {
			((IntDataWrapper) intoValue).setInt(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			throwConversionException(value, value.getClass().getName(), e);
		}
	}

	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value) throws ConversionException {
		setTextNumber(intDataWrapper, value);
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException {
		// The text number is read as a decimal first and then reduced with intValue.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((IntDataWrapper) intoValue).setInt(value.getTextNumberAsBigDecimal().intValue());
		}
	}

	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Zero is written straight into the shared wrapper, bypassing the conversion overloads,
		// and then takes the common setInt path.
		intDataWrapper.setToZero();
		setInt(targetColumn, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}



}
