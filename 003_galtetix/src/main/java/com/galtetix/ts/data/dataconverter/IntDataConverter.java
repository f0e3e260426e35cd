/*
 * Converts values of several source types to int for one target column and records the result on a
 * TargetDataManipulationOperation. Each column-level setter except setInt first fills the
 * converter's single reusable IntDataWrapper through the matching two-argument overload. It then
 * passes that wrapper to setInt, which runs the implicit transformation and writes one of three
 * results: identical to the source, null, or an int value. The two-argument overloads only convert
 * into a wrapper they are given, and that wrapper must be an IntDataWrapper. Because the same
 * field is overwritten by those setters, an instance carries state from one call to the next.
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
	 * Scratch wrapper that every column-level setter except setInt writes into before delegating
	 * to setInt, so no wrapper is allocated per value.
	 */
	private IntDataWrapper intDataWrapper = new IntDataWrapper();

	@Override
	public void setToNull(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The null goes through the full setInt path, so the implicit transformation and the
		// source-image check still apply to it.
		intDataWrapper.setNull();
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	/**
	 * Every other column-level setter ends in this write path. Change tracking is switched on only
	 * for SOURCE_IMAGE wrappers, and it is switched on before executeImplicitTransformation runs;
	 * isChanged is read afterwards and only for that same origin.
	 */
	@Override
	public void setInt(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final IntDataWrapper dataWrapper)
			throws ConversionException {
		if (dataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
			dataWrapper.trackChanges();
		executeImplicitTransformation(columnMetadata, dataWrapper, implicitTransformationsWarning);
		int colIdx = columnMetadata.getColumnIndex();
		// The source-image test comes first, so an unchanged null from the source image is
		// reported as identical to the source, not as null. Only changed or non-source wrappers
		// reach the null check.
		if (dataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !dataWrapper.isChanged())
			dmlOp.setTgtIdenticalToSrc(colIdx, imageType);
		else if (dataWrapper.isNull())
			dmlOp.setNull(colIdx, imageType);
		else
			dmlOp.setInt(colIdx, imageType, dataWrapper.getInt());
	}

	/**
	 * Copies without conversion: null stays null, and otherwise the int is stored. intoDataWrapper
	 * must be an IntDataWrapper, or the cast throws ClassCastException.
	 */
	@Override
	public void setInt(final ReusableDataWrapper intoDataWrapper, final IntDataWrapper dataWrapper) throws ConversionException {
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(dataWrapper.getInt());
	}

	/**
	 * Like each typed column setter below, this converts into the scratch wrapper first and only
	 * then calls setInt, so the implicit transformation sees the converted value.
	 */
	@Override
	public void setBoolean(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final BooleanDataWrapper dataWrapper)
			throws ConversionException {
		setBoolean(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setBoolean(final ReusableDataWrapper intoDataWrapper, final BooleanDataWrapper dataWrapper)
			throws ConversionException {
		// true becomes 1 and false becomes 0. A null boolean gives a null int, not 0.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(dataWrapper.getBoolean() ? 1 : 0);
	}

	@Override
	public void setByte(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final ByteDataWrapper dataWrapper)
			throws ConversionException {
		setByte(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setByte(final ReusableDataWrapper intoDataWrapper, final ByteDataWrapper dataWrapper) throws ConversionException {
		// Widening from byte keeps the sign, so -5 stays -5.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt((dataWrapper.getByte()));
	}

	@Override
	public void setDecfloat(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DecfloatDataWrapper dataWrapper)
			throws ConversionException {
		setDecfloat(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDecfloat(final ReusableDataWrapper intoDataWrapper, final DecfloatDataWrapper dataWrapper)
			throws ConversionException {
		// && binds tighter than ||, and || short-circuits, so getDecfloat is not called for a null
		// wrapper. A decfloat with isSpecial true and isNegativeZero false becomes null. Negative
		// zero fails that test and goes through intValue.
		if (dataWrapper.isNull() || dataWrapper.getDecfloat().isSpecial() && !dataWrapper.getDecfloat().isNegativeZero()) {
			intoDataWrapper.setNull();
		} else {
			((IntDataWrapper) intoDataWrapper).setInt(dataWrapper.getDecfloat().intValue());
		}
	}

	@Override
	public void setDecimal(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DecimalDataWrapper dataWrapper)
			throws ConversionException {
		setDecimal(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDecimal(final ReusableDataWrapper intoDataWrapper, final DecimalDataWrapper dataWrapper)
			throws ConversionException {
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(dataWrapper.getDecimal().intValue());
	}

	@Override
	public void setDouble(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DoubleDataWrapper dataWrapper)
			throws ConversionException {
		setDouble(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setDouble(final ReusableDataWrapper intoDataWrapper, final DoubleDataWrapper dataWrapper)
			throws ConversionException {
		// An (int) cast of a double truncates toward zero and saturates: 3.9 gives 3, -3.9 gives
		// -3, 1e10 gives 2147483647, and NaN gives 0.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(((int) dataWrapper.getDouble()));
	}

	@Override
	public void setFloat(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final FloatDataWrapper dataWrapper)
			throws ConversionException {
		setFloat(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setFloat(final ReusableDataWrapper intoDataWrapper, final FloatDataWrapper dataWrapper)
			throws ConversionException {
		// The same cast rules as for double apply: 2.7f gives 2, and any float above
		// Integer.MAX_VALUE gives 2147483647.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(((int) dataWrapper.getFloat()));
	}

	@Override
	public void setLong(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final LongDataWrapper dataWrapper)
			throws ConversionException {
		setLong(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setLong(final ReusableDataWrapper intoDataWrapper, final LongDataWrapper dataWrapper)
			throws ConversionException {
		// Narrowing a long to int keeps only the low 32 bits, so 4294967297L becomes 1 and
		// 2147483648L becomes -2147483648.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(((int) dataWrapper.getLong()));
	}

	@Override
	public void setShort(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final ShortDataWrapper dataWrapper)
			throws ConversionException {
		setShort(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setShort(final ReusableDataWrapper intoDataWrapper, final ShortDataWrapper dataWrapper)
			throws ConversionException {
		// A short always fits in an int, so the value is exact and the cast changes nothing.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(((int) dataWrapper.getShort()));
	}

	@Override
	public void setString(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final String dataWrapper)
			throws ConversionException {
		setString(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setString(final ReusableDataWrapper intoDataWrapper, final String dataWrapper)
			throws ConversionException {
		// Integer.valueOf accepts only a plain decimal integer with an optional sign. "42" and
		// "+42" parse, while "4.2", "1e3", " 42" and "3000000000" throw NumberFormatException.
		try {
                   ((IntDataWrapper) intoDataWrapper).setInt(Integer.valueOf(dataWrapper));
		} catch (NumberFormatException nfex) {
			// The parse failure is handed to throwConversionException together with the input
			// text, its class name and the original exception as the cause.
			throwConversionException(dataWrapper, dataWrapper.getClass().getName(), nfex);
		}
	}

	@Override
	public void setTextNumber(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final TextNumericDataWrapper dataWrapper)
			throws ConversionException {
		setTextNumber(intDataWrapper, dataWrapper);
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}

	@Override
	public void setTextNumber(final ReusableDataWrapper intoDataWrapper, final TextNumericDataWrapper dataWrapper)
			throws ConversionException {
		// The value is narrowed with intValue. For a BigDecimal this drops any fraction, so 12.75
		// gives 12.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((IntDataWrapper) intoDataWrapper).setInt(dataWrapper.getTextNumberAsBigDecimal().intValue());
	}
	
	
	@Override
	public void setToZero(final Column columnMetadata, final TargetDataManipulationOperation dmlOp,
			final ImageType imageType, final List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The zero also passes through setInt, so the implicit transformation and the source-image
		// check apply to it.
		intDataWrapper.setToZero();
		setInt(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, intDataWrapper);
	}
}
