/*
 * Converts values of many source types into a decfloat and writes the result into one target
 * column of a data manipulation operation. Each column-level setter first fills the shared
 * decfloatDataWrapper through its matching wrapper-to-wrapper overload, then passes that wrapper
 * to the column-level setDecfloat. That method runs the implicit transformation and then records
 * the column as unchanged from source, as null, or as a decfloat value. The wrapper-to-wrapper
 * overloads cast their target to DecfloatDataWrapper, so a target of any other type fails with
 * ClassCastException.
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
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;

import java.util.List;

public class DecfloatDataConverter extends ImplicitDataConverter {

	/**
	 * One instance is reused by every column-level setter, so its contents are overwritten on each
	 * call and stay valid only until the next conversion on this converter.
	 */
	private DecfloatDataWrapper decfloatDataWrapper = new DecfloatDataWrapper();

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The null goes through setDecfloat rather than straight to dmlOp.setNull, so it takes the
		// same path as any other value, including the implicit transformation.
		decfloatDataWrapper.setNull();
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value)
			throws ConversionException {
		// Change tracking is switched on only for values that came from the source image, and it
		// has to start before executeImplicitTransformation so that isChanged can report whether
		// the transformation altered the value.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			value.trackChanges();
		}
		// The transformation may rewrite the value or append warnings to
		// implicitTransformationsWarning, so the null and decfloat checks below must come after
		// it.
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		int columnIndex = targetColumn.getColumnIndex();

		// This check comes before the null check, so a source-image null that the transformation
		// left alone is reported as identical to source, not as an explicit null.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			// Reached for values that are not from the source image, or that the transformation
			// changed.
			BigDecimalDecfloat bddf = value.getDecfloat();
			dmlOp.setDecfloat(columnIndex, imageType, bddf);
		}
	}

	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		// Copies wrapper to wrapper: a null source makes the target null, otherwise the decfloat
		// object is handed to the target as is.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(value.getDecfloat());
		}
	}

	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value)
			throws ConversionException {
		// Converts into the shared wrapper first, then reuses the common write path; the other
		// typed column setters below follow the same two steps.
		setBoolean(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		// The boolean becomes a decfloat of 1 for true and 0 for false.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getBoolean() ? 1 : 0));
		}
	}

	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException {
		setByte(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		// The byte value is widened into a decfloat through the BigDecimalDecfloat constructor.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getByte()));
		}
	}

	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value)
			throws ConversionException {
		setDecimal(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
		// The BigDecimal from the decimal wrapper is wrapped in a new BigDecimalDecfloat.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getDecimal()));
		}
	}

	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException {
		setDouble(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		// The conversion of the double is delegated to convertDoubleToDecfloat.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue)
					.setDecfloat(BigDecimalDecfloat.convertDoubleToDecfloat(value.getDouble()));
		}
	}

	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException {
		setFloat(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		// The float is parsed from its Float.toString text, so 0.1f becomes the decfloat 0.1
		// rather than the exact binary value 0.100000001490116119384765625 that widening to double
		// would give.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue)
					.setDecfloat(BigDecimalDecfloat.convertStringToDecfloat(Float.toString(value.getFloat())));
		}
	}

	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException {
		setInt(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
		// The int, like the long and the short below, goes through the matching BigDecimalDecfloat
		// constructor.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getInt()));
		}
	}

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException {
		setLong(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getLong()));
		}
	}

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException {
		setShort(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getShort()));
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException {
		setString(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	/**
	 * Unlike the other overloads, this one has no isNull branch: the string is handed straight to
	 * convertStringToDecfloat.
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		((DecfloatDataWrapper) intoValue).setDecfloat(BigDecimalDecfloat.convertStringToDecfloat(value));
	}

	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)
			throws ConversionException {
		setTextNumber(decfloatDataWrapper, value);
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}

	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value)
			throws ConversionException {
		// The text number is read as a BigDecimal first and then wrapped as a decfloat.
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((DecfloatDataWrapper) intoValue).setDecfloat(new BigDecimalDecfloat(value.getTextNumberAsBigDecimal()));
		}
	}

	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Zero is written through the shared wrapper, so it also goes through the implicit
		// transformation and the source-image check.
		decfloatDataWrapper.setToZero();
		setDecfloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, decfloatDataWrapper);
	}
}
