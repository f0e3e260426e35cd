/*
 * Converts values of many input kinds (boolean, decimal, decfloat, floating point, integer widths,
 * strings, text numbers, null and zero) into a byte column value. Each column-level setter first
 * fills the shared byteDataWrapper through its two-argument overload and then hands that wrapper
 * to the column-level setByte. setByte handles change tracking and implicit transformations, then
 * writes the column to the data manipulation operation. The two-argument overloads write into
 * whatever wrapper they are given and cast it to ByteDataWrapper, so callers must pass a
 * ByteDataWrapper.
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

public class ByteDataConverter extends ImplicitDataConverter {
	/**
	 * Scratch wrapper reused by every column-level setter on this instance; its contents are only
	 * meaningful from the fill step until the following setByte call returns.
	 */
	private ByteDataWrapper byteDataWrapper = new ByteDataWrapper();

	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Marking the scratch wrapper null makes setByte take its null branch, unless the
		// wrapper's origin is the source image and it counts as unchanged.
		byteDataWrapper.setNull();
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	/**
	 * Every column write in this class ends here, so tracking, implicit transformation and the
	 * identical, null or value decision are applied the same way whatever the input type was.
	 */
	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value)
			throws ConversionException {
		// Have we been asked to do any tracked changes
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			// Tracking is switched on before the implicit transformations run, so the isChanged
			// check below can see whether a source-image value was altered on the way.
			value.trackChanges();
		}

		// Also implicit transformations
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);

		int columnIndex = targetColumn.getColumnIndex();
		// Is the change just identical or actually lost?
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !value.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else if (value.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			// The byte is widened to int for the operation, keeping its sign, so a stored byte of
			// -5 is passed as the int -5.
			dmlOp.setInt(columnIndex, imageType, value.getByte());
		}
	}

	/**
	 * Copies a byte value into another byte wrapper, carrying null through as null.
	 */
	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte(value.getByte());
		}
	}

	/* ***********************************************************************************************************
	 * Boolean If we have a boolean input, we (arbitrarily become a Byte which is either 0 or 1
	 *************************************************************************************************************/

	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value)
			throws ConversionException {
		// Fills the scratch wrapper first; setByte then reads it, so the two calls must stay in
		// this order.
		setBoolean(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte(value.getBoolean() ? (byte) 1 : (byte) 0);
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Decimal
	 *************************************************************************************************************/

	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value)
			throws ConversionException {
		// Same fill-then-write pattern as every column-level setter here; any ConversionException
		// from the fill step stops the write before the operation is touched.
		setDecimal(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			// TODO: Do we need concept of overflow into this class of methods?
			((ByteDataWrapper) intoValue).setByte(value.getDecimal().byteValue());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Decfloat Note: Special values other than negative zero are set to null
	 *************************************************************************************************************/

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value)
			throws ConversionException {
		setDecfloat(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException {
		// Because && binds tighter than ||, this reads as null, or special and not negative zero;
		// a negative zero therefore skips this branch and is converted by byteValue below.
		if (value.isNull() || value.getDecfloat().isSpecial()
				&& !value.getDecfloat().isNegativeZero()) {
			intoValue.setNull();
		} else {
			// TODO: Need something to deal with rouding warnings and out of range
			((ByteDataWrapper) intoValue).setByte(value.getDecfloat().byteValue());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Double
	 *************************************************************************************************************/

	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value)
			throws ConversionException {
		setDouble(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte((byte) value.getDouble());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Float
	 *************************************************************************************************************/

	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value)
			throws ConversionException {
		setFloat(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte((byte) value.getFloat());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Int
	 *************************************************************************************************************/

	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value)
			throws ConversionException {
		setInt(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte((byte) value.getInt());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Long
	 *************************************************************************************************************/

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value)
			throws ConversionException {
		setLong(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte((byte) value.getLong());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * Short
	 *************************************************************************************************************/

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value)
			throws ConversionException {
		setShort(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte((byte) value.getShort());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * String
	 *************************************************************************************************************/

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException {
		// Parsing happens in the fill step, so a string that is not a byte raises
		// ConversionException before anything is written to the operation.
		setString(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException {
		// Byte.valueOf accepts only a decimal integer from -128 to 127 with an optional sign;
		// "128", "12.5" and " 5" all throw NumberFormatException instead of wrapping.
		try {
			((ByteDataWrapper) intoValue).setByte(Byte.valueOf(value));
		} catch (NumberFormatException e) {
			// The parse failure is passed on as a ConversionException carrying the rejected text,
			// its class name and the original exception as cause.
			throwConversionException(value, value.getClass().getName(), e);
		}
	}

	/*
	 * ***********************************************************************************************************
	 * TextNumber
	 *************************************************************************************************************/

	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value)
			throws ConversionException {
		setTextNumber(byteDataWrapper, value);
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			((ByteDataWrapper) intoValue).setByte(value.getTextNumberAsBigDecimal().byteValue());
		}
	}

	/*
	 * ***********************************************************************************************************
	 * To zero
	 *************************************************************************************************************/

	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// The scratch wrapper is set to zero here and then written like any other value through
		// setByte, so a zero byte reaches the operation unless the wrapper's origin is the source
		// image and it is unchanged.
		byteDataWrapper.setToZero();
		setByte(targetColumn, dmlOp, imageType, implicitTransformationsWarning, byteDataWrapper);
	}

}
