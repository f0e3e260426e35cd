/*
 * Converts values of several source types to long for one target column and records the result on
 * a TargetDataManipulationOperation. Each column-level setter except setLong first fills the
 * converter's single reusable LongDataWrapper through the matching two-argument overload. It then
 * passes that wrapper to setLong, which runs the implicit transformation and writes one of three
 * results: identical to the source, null, or the long value. Text input goes through
 * convertString, which sends exponent notation through double parsing and all other text through
 * Long.parseLong. The two-argument overloads require a LongDataWrapper target, and the shared
 * field makes each instance carry state between calls.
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

public class LongDataConverter extends ImplicitDataConverter {
	/**
	 * Scratch wrapper that every column-level setter except setLong fills before delegating to
	 * setLong, so no wrapper is allocated per value.
	 */
	private LongDataWrapper longDataWrapper = new LongDataWrapper();

	@Override
	public void setToNull(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The null goes through the full setLong path, so the implicit transformation and the
		// source-image check still apply to it.
		longDataWrapper.setNull();
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	/**
	 * Every other column-level setter ends in this write path. Change tracking is switched on only
	 * for SOURCE_IMAGE wrappers, and it is switched on before executeImplicitTransformation runs;
	 * isChanged is read afterwards and only for that same origin.
	 */
	@Override
	public void setLong(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final LongDataWrapper dataWrapper)
			throws ConversionException {
		if (dataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
			dataWrapper.trackChanges();
		executeImplicitTransformation(columnMetadata, dataWrapper, implicitTransformationsWarning);
		int colIdx = columnMetadata.getColumnIndex();
		// The source-image test comes first, so an unchanged null from the source image is
		// reported as identical to the source, not as null. Any remaining non-null value is
		// written with dmlOp.setInt, carrying the long from getLong.
		if (dataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !dataWrapper.isChanged())
			dmlOp.setTgtIdenticalToSrc(colIdx, imageType);
		else if (dataWrapper.isNull())
			dmlOp.setNull(colIdx, imageType);
		else
			dmlOp.setInt(colIdx, imageType, dataWrapper.getLong());
	}

	/**
	 * Copies without conversion: null stays null, and otherwise the long is stored.
	 * intoDataWrapper must be a LongDataWrapper, or the cast throws ClassCastException.
	 */
	@Override
	public void setLong(final ReusableDataWrapper intoDataWrapper, final LongDataWrapper dataWrapper)
			throws ConversionException {
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getLong());
	}

	/**
	 * Like each typed column setter below, this converts into the scratch wrapper first and only
	 * then calls setLong, so the implicit transformation sees the converted value.
	 */
	@Override
	public void setBoolean(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final BooleanDataWrapper dataWrapper)
			throws ConversionException {
		setBoolean(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setBoolean(final ReusableDataWrapper intoDataWrapper, final BooleanDataWrapper dataWrapper)
			throws ConversionException {
		// true becomes 1 and false becomes 0. A null boolean gives a null long, not 0.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getBoolean() ? 1 : 0);
	}

	@Override
	public void setByte(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final ByteDataWrapper dataWrapper)
			throws ConversionException {
		setByte(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setByte(final ReusableDataWrapper intoDataWrapper, final ByteDataWrapper dataWrapper) throws ConversionException {
		// Widening from byte keeps the sign, so -5 stays -5.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getByte());
	}

	@Override
	public void setDecfloat(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DecfloatDataWrapper dataWrapper)
			throws ConversionException {
		setDecfloat(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setDecfloat(final ReusableDataWrapper intoDataWrapper, final DecfloatDataWrapper dataWrapper)
			throws ConversionException {
		// && binds tighter than ||, and || short-circuits, so getDecfloat is not called for a null
		// wrapper. A decfloat with isSpecial true and isNegativeZero false becomes null. Negative
		// zero fails that test and goes through longValue.
		if (dataWrapper.isNull() || dataWrapper.getDecfloat().isSpecial() && !dataWrapper.getDecfloat().isNegativeZero()) {
			intoDataWrapper.setNull();
		} else {
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getDecfloat().longValue());
		}
	}

	@Override
	public void setDecimal(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DecimalDataWrapper dataWrapper)
			throws ConversionException {
		setDecimal(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setDecimal(final ReusableDataWrapper intoDataWrapper, final DecimalDataWrapper dataWrapper)
			throws ConversionException {
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getDecimal().longValue());
	}

	@Override
	public void setDouble(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final DoubleDataWrapper dataWrapper)
			throws ConversionException {
		setDouble(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setDouble(final ReusableDataWrapper intoDataWrapper, final DoubleDataWrapper dataWrapper)
			throws ConversionException {
		// A (long) cast of a double truncates toward zero and saturates: -2.5 gives -2, 1e19 gives
		// 9223372036854775807, and NaN gives 0.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(((long) dataWrapper.getDouble()));
	}

	@Override
	public void setFloat(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final FloatDataWrapper dataWrapper)
			throws ConversionException {
		setFloat(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setFloat(final ReusableDataWrapper intoDataWrapper, final FloatDataWrapper dataWrapper)
			throws ConversionException {
		// A float carries only 24 bits of precision, so large values are already rounded before
		// the cast. The cast itself truncates toward zero and saturates at the long limits.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong((long) dataWrapper.getFloat());
	}

	@Override
	public void setInt(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final IntDataWrapper dataWrapper)
			throws ConversionException {
		setInt(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setInt(final ReusableDataWrapper intoDataWrapper, final IntDataWrapper dataWrapper)
			throws ConversionException {
		// Every int fits in a long, so the value is exact; Integer.MIN_VALUE stays -2147483648.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getInt());
	}

	@Override
	public void setShort(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final ShortDataWrapper dataWrapper)
			throws ConversionException {
		setShort(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setShort(final ReusableDataWrapper intoDataWrapper, final ShortDataWrapper dataWrapper)
			throws ConversionException {
		// Widening from short is exact and keeps the sign.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getShort());
	}

	@Override
	public void setString(final Column columnMetadata, final TargetDataManipulationOperation dmlOp, final ImageType imageType,
			final List<LocalizableString> implicitTransformationsWarning, final String dataWrapper)
			throws ConversionException {
		setString(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setString(final ReusableDataWrapper intoDataWrapper, final String dataWrapper)
			throws ConversionException {
		// Both parse paths in convertString report bad text with NumberFormatException, which is
		// caught below. That covers "12.5" and malformed exponent text alike.
		try {
			((LongDataWrapper) intoDataWrapper).setLong(convertString(dataWrapper));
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
		setTextNumber(longDataWrapper, dataWrapper);
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	@Override
	public void setTextNumber(final ReusableDataWrapper intoDataWrapper, final TextNumericDataWrapper dataWrapper)
			throws ConversionException {
		// The value is narrowed with longValue. For a BigDecimal this drops any fraction, so -7.9
		// gives -7.
		if (dataWrapper.isNull())
			intoDataWrapper.setNull();
		else
			((LongDataWrapper) intoDataWrapper).setLong(dataWrapper.getTextNumberAsBigDecimal().longValue());
	}
	
	@Override
	public void setToZero(final Column columnMetadata, final TargetDataManipulationOperation dmlOp,
			final ImageType imageType, final List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The zero also passes through setLong, so the implicit transformation and the
		// source-image check apply to it.
		longDataWrapper.setToZero();
		setLong(columnMetadata, dmlOp, imageType, implicitTransformationsWarning, longDataWrapper);
	}

	// Strings in exponent notation are parsed as double and truncated to long
	private long convertString(String stringTobeConverted) {
		// Any e or E anywhere in the text selects the double path, so "1.5e3" gives 1500 and
		// "1e30" saturates to 9223372036854775807. Digits beyond double precision are rounded
		// first: "9007199254740993e0" gives 9007199254740992.
		if (stringTobeConverted.indexOf("e") >= 0 || stringTobeConverted.indexOf("E") >= 0)
			return (long) Double.parseDouble(stringTobeConverted);
		// Text without e or E goes only to Long.parseLong. Here "12.5", " 12" or anything beyond
		// the long range throws NumberFormatException, which setString catches.
		return Long.parseLong(stringTobeConverted);
	}

}
