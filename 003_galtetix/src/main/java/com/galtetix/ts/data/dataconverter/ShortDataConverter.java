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

public class ShortDataConverter extends ImplicitDataConverter
{
	/**
	 * Scratch wrapper reused by every column-level setter; its content is overwritten on each call
	 * and only matters until setShort has written it.
	 */
	private ShortDataWrapper shortDataWrapper = new ShortDataWrapper();

	/**
	 * Sets the scratch wrapper to null and then sends it through the common write path, so the
	 * implicit transformation still gets a chance to act on the null.
	 */
	@Override
 	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning) throws ConversionException
	{
		shortDataWrapper.setNull();
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	/**
	 * Central write path that every other column-level setter ends in; the steps run in a fixed
	 * order: start change tracking, transform, then write.
	 */
	@Override
 	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException
	{
		// Tracking starts before the transformation so that isChanged afterwards can tell whether
		// executeImplicitTransformation altered a value that came from the source image.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			value.trackChanges();
		}
	    // Execute implicit transformation
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		//Write data
		int columnIndex = targetColumn.getColumnIndex();
		// An untouched source-image value is not written as a value; the operation is only told
		// that the target column equals the source for this image type.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && value.isChanged() == false) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		} else {
            if (value.isNull()) {
                dmlOp.setNull(columnIndex, imageType);
            } else {
                // The short is widened to int because the operation is fed through setInt; every
                // short fits in an int, so no value is lost.
                dmlOp.setInt(columnIndex, imageType, value.getShort());
            }
        }
	}

	/**
	 * Wrapper-to-wrapper copy; nulls stay null, and in the non-null case intoValue must really be
	 * a ShortDataWrapper or the cast throws ClassCastException.
	 */
	@Override
 	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException
    {
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort(value.getShort());
    	}
    }

	@Override
 	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value) throws ConversionException
	{
		// Converts into the scratch wrapper first and then writes it; every column-level setter
		// below repeats this two-step pattern with its own source type.
		setBoolean(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException
    {
        	// Null stays null; true becomes 1 and false becomes 0.
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort(value.getBoolean()==true ? (short)1 : (short)0);
    	}
    }

	@Override
 	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException
	{
		setByte(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException
    {
        	// Byte to short widening keeps the sign, so a byte of -5 becomes -5.
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort((short)value.getByte());
    	}
    }

	@Override
 	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value) throws ConversionException
	{
		setDecfloat(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException
    {
		// Null and special decfloat values other than negative zero become null rather than
		// failing; negative zero is the one special value that is converted through shortValue
		// like an ordinary number.
		if (value.isNull() || (value.getDecfloat().isSpecial() && !value.getDecfloat().isNegativeZero())) {
			intoValue.setNull();
		} else {
    		((ShortDataWrapper)intoValue).setShort(value.getDecfloat().shortValue());
    	}
    }

	@Override
 	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value) throws ConversionException
	{
		setDecimal(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException
    {
        	// Non-null decimals are narrowed by shortValue on the value from getDecimal, with no
        	// range check made here.
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort(value.getDecimal().shortValue());
    	}
    }

	@Override
 	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException
	{
		setDouble(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException
    {
        	// The double is cast to int first, which truncates toward zero, clamps to the int
        	// range and turns NaN into 0. It is then cast to short, which keeps the low 16 bits.
        	// So 40000.7 becomes 40000 and then -25536, and -3.9 becomes -3.
        	if (value.isNull()) {
    		intoValue.setNull();
        } else {
        	    ((ShortDataWrapper)intoValue).setShort((short)(int)value.getDouble());
    	}
    }

	@Override
 	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException
	{
		setFloat(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException
    {
        	// Same two-step cast as for doubles: 2.5f becomes 2, and 65537.0f becomes 65537 and
        	// then 1.
        	if (value.isNull()) {
    		intoValue.setNull();
        } else {
        	    ((ShortDataWrapper)intoValue).setShort((short)(int)value.getFloat());
    	}
    }

	@Override
 	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException
	{
		setInt(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException
    {
        	// Plain narrowing keeps the low 16 bits with no range check: 70000 becomes 4464 and
        	// 32768 becomes -32768.
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort((short)value.getInt());
    	}
    }

	@Override
 	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException
	{
		setLong(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException
    {
        	// Going through int keeps the low 32 bits and then the low 16, the same result as a
        	// direct cast: 65537L becomes 1.
        	if (value.isNull()) {
    		intoValue.setNull();
    	} else {
    		((ShortDataWrapper)intoValue).setShort((short)(int)value.getLong());
    	}
    }

	@Override
 	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException
	{
		setString(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException
    {
    	// Short.valueOf accepts only a decimal integer in the short range with an optional sign.
    	// Inputs such as "40000", "1.5" and "" raise NumberFormatException, which is passed to
    	// throwConversionException together with the input and its class name.
    	try {
			((ShortDataWrapper)intoValue).setShort(Short.valueOf(value).shortValue());
 		} catch (NumberFormatException e) {
 			throwConversionException(value, value.getClass().getName(), e);
		}
    }

	@Override
 	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value) throws ConversionException
	{
		setTextNumber(shortDataWrapper, value);
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}

	@Override
 	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException
    {
	        // Null stays null; otherwise the text number is fetched through
	        // getTextNumberAsBigDecimal and narrowed by shortValue, with no range check made here.
	        if (value.isNull()) {
            intoValue.setNull();
        } else {
            ((ShortDataWrapper)intoValue).setShort(value.getTextNumberAsBigDecimal().shortValue());
        }
    	}

	@Override
 	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
		List<LocalizableString> implicitTransformationsWarning) throws ConversionException
	{
		// Zero goes through the same write path as any converted value, so the implicit
		// transformation and the source-image check still apply to it.
		shortDataWrapper.setToZero();
		setShort(targetColumn, dmlOp, imageType, implicitTransformationsWarning, shortDataWrapper);
	}
}
