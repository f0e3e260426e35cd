/*
 * Converts values of many source types into a BigDecimal and writes the result into one target
 * column of a data manipulation operation. Each column-level setter fills the shared
 * decimalDataWrapper through its wrapper-to-wrapper overload, then calls the column-level
 * setDecimal. That method applies the implicit transformation and chooses between "identical to
 * source", null, and the decimal value. The wrapper-to-wrapper overloads cast their target to
 * DecimalDataWrapper, and decfloat values that isSpecial flags, apart from negative zero, are
 * stored as null.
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

import java.math.BigDecimal;
import java.util.List;

public class DecimalDataConverter extends ImplicitDataConverter {

	/**
	 * This is a single reusable wrapper shared by all column-level setters, and each conversion
	 * overwrites it.
	 */
	private DecimalDataWrapper decimalDataWrapper = new DecimalDataWrapper();

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Routing the null through setDecimal lets the implicit transformation still see it.
		decimalDataWrapper.setNull();
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value)
			throws ConversionException {
		// Tracking has to start before executeImplicitTransformation runs, so that isChanged then
		// shows whether the transformation modified a source-image value.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			value.trackChanges();
		}
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		int columnIndex = targetColumn.getColumnIndex();

		// An unchanged source-image value is reported as identical to source even when it is null,
		// because this branch is tested first.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			dmlOp.setDecimal(columnIndex, imageType, value.getDecimal());
		}
	}

	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
		// A null source gives a null target; otherwise the same BigDecimal reference is stored in
		// the target.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(value.getDecimal());
		}
	}

	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value)
			throws ConversionException {
		// The value is converted into the shared wrapper and then written through setDecimal;
		// every typed column setter in this class uses this pattern.
		setBoolean(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		// Here true maps to BigDecimal 1 and false to 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getBoolean() ? 1L : 0L));
		}
	}

	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException {
		setByte(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getByte()));
		}
	}

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value)
			throws ConversionException {
		setDecfloat(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		// A decfloat that isSpecial flags becomes null, with one exception: negative zero skips
		// this branch and is passed on to setDecimal.
		if (value.isNull() || (value.getDecfloat().isSpecial() && !value.getDecfloat().isNegativeZero())) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(value.getDecfloat());
		}
	}

	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException {
		setDouble(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		// BigDecimal.valueOf(double) works from the double's Double.toString text, so 0.1 becomes
		// 0.1 and not the exact binary expansion.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getDouble()));
		}
	}

	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException {
		setFloat(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		// Parsing Float.toString keeps the short decimal form: 0.1f gives 0.1, whereas widening to
		// double first would give 0.100000001490116119384765625.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(new BigDecimal(Float.toString(value.getFloat())));
		}
	}

	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException {
		setInt(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
		// Integer types, like the long and short below, go through BigDecimal.valueOf and convert
		// exactly with scale 0.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getInt()));
		}
	}

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException {
		setLong(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getLong()));
		}
	}

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException {
		setShort(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(BigDecimal.valueOf(value.getShort()));
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException {
		setString(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		// BigDecimal's string constructor rejects text such as "12a" with NumberFormatException,
		// which is turned into a ConversionException here.
		try {
			((DecimalDataWrapper) intoValue).setDecimal(new BigDecimal(value));
		} catch (NumberFormatException e) {
			// The type name passed is that of the String argument, since value is declared as
			// String.
			throwConversionException(value, value.getClass().getName(), e);
		}
	}

	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)
			throws ConversionException {
		setTextNumber(decimalDataWrapper, value);
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}

	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value)
			throws ConversionException {
		// The text number's BigDecimal form is stored directly.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecimalDataWrapper) intoValue).setDecimal(value.getTextNumberAsBigDecimal());
		}
	}

	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Zero is written through the shared wrapper, so it goes through the same transformation
		// and origin checks as any other value.
		decimalDataWrapper.setToZero();
		setDecimal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decimalDataWrapper);
	}
}
