/*
 * Converts values of many source types into a float and writes the result to one target column of
 * a data-manipulation operation. Each Column overload converts its input into the shared
 * floatDataWrapper through the matching ReusableDataWrapper overload, then calls setFloat.
 * setFloat is the only method here that writes a value to dmlOp. The ReusableDataWrapper overloads
 * map a null input to setNull and otherwise cast the target to FloatDataWrapper and store the
 * converted float. Because every Column path except setFloat reuses the one wrapper field, a value
 * held there lasts only until the next call.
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

public class FloatDataConverter extends ImplicitDataConverter
{
	/**
	 * Scratch wrapper filled by setToNull, setToZero and every Column overload other than
	 * setFloat. Each of those calls overwrites it, so it carries nothing from one call to the
	 * next.
	 */
	FloatDataWrapper floatDataWrapper = new FloatDataWrapper();
	
	/**
	 * Routes the null through setFloat so that it still passes executeImplicitTransformation and
	 * the source-image check before anything is written.
	 */
	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		floatDataWrapper.setNull();
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Single write path for this converter. An unchanged source-image value is reported to dmlOp
	 * as identical to the source. Otherwise the column gets null or the float value.
	 */
	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException 
	{
		// trackChanges must come before executeImplicitTransformation so that the isChanged test
		// below reflects that step. Values of any other origin skip tracking and always take the
		// null-or-value branch.
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE)
			value.trackChanges();
		
		executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
		
		int columnIndex = targetColumn.getColumnIndex();
		
		if (value.getDataOrigin() == DataOrigin.SOURCE_IMAGE && value.isChanged() == false)
		{
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		}
		else
		{
			// The null test runs before getFloat so that a null value is never read as a number.
			if (value.isNull())
			{
				dmlOp.setNull(columnIndex, imageType);
			}
			else
			{
				dmlOp.setFloat(columnIndex, imageType, value.getFloat());
			}
		}
	}

	/**
	 * Rule shared by the ReusableDataWrapper overloads: for non-null input, intoValue must be a
	 * FloatDataWrapper, because only that branch casts it. The null branch works on any
	 * ReusableDataWrapper.
	 */
	@Override
	public void setFloat(ReusableDataWrapper intoValue, FloatDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getFloat());
		}
	}
	
	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value) throws ConversionException 
	{
		// First fills the shared wrapper, then hands it to setFloat, the pattern every typed
		// Column overload below follows.
		setBoolean(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * The int 1 or 0 widens to 1.0f for true and 0.0f for false.
	 */
	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getBoolean() ? 1 : 0);
		}
	}

	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException 
	{
		setByte(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Every byte value is exact as a float, for example 127 becomes 127.0f.
	 */
	@Override
	public void setByte(ReusableDataWrapper intoValue, ByteDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getByte());
		}
	}

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value) throws ConversionException 
	{
		setDecfloat(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Stores the decfloat value's floatValue result, so precision beyond a float's roughly seven
	 * significant digits is lost in that call.
	 */
	@Override
	public void setDecfloat(ReusableDataWrapper intoValue, DecfloatDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getDecfloat().floatValue());
		}
	}

	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value) throws ConversionException 
	{
		setDecimal(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Stores the decimal value's floatValue result, with whatever rounding and range limits that
	 * call applies.
	 */
	@Override
	public void setDecimal(ReusableDataWrapper intoValue, DecimalDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getDecimal().floatValue());
		}
	}

	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException 
	{
		setDouble(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * The narrowing cast rounds to the nearest float. 1e40 becomes Infinity, 1e-50 becomes 0.0f,
	 * and 0.1 becomes 0.1f.
	 */
	@Override
	public void setDouble(ReusableDataWrapper intoValue, DoubleDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat((float)value.getDouble());
		}
	}

	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException 
	{
		setInt(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Ints beyond 2^24 in magnitude can lose low digits: 16777217 becomes 16777216.0f.
	 */
	@Override
	public void setInt(ReusableDataWrapper intoValue, IntDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getInt());
		}
	}

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException 
	{
		setLong(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Longs go through the same rounding as ints but over a wider range: 123456789012 becomes
	 * 1.23456791E11f.
	 */
	@Override
	public void setLong(ReusableDataWrapper intoValue, LongDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getLong());
		}
	}

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException 
	{
		setShort(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Every short value lies within 2^24, so it converts exactly.
	 */
	@Override
	public void setShort(ReusableDataWrapper intoValue, ShortDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getShort());
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException 
	{
		// A ConversionException raised while parsing stops the call here, so setFloat is not
		// reached and dmlOp is left untouched for this column.
		setString(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * Float.valueOf accepts forms like "2.5e3" (2500.0f) and surrounding whitespace. Text too
	 * large for a float, such as "3.4e39", becomes Infinity instead of failing.
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException 
	{
		try
		{
			((FloatDataWrapper)intoValue).setFloat(Float.valueOf(value));
		}
		catch (NumberFormatException e)
		{
			// Text such as "abc" makes Float.valueOf throw NumberFormatException, which is passed
			// on with the text and its class name.
			throwConversionException(value, value.getClass().getName(), e);
		}
	}
	
	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value) throws ConversionException 
	{
		setTextNumber(floatDataWrapper, value);
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}

	/**
	 * The text number is read as a BigDecimal, and its floatValue is stored after rounding to the
	 * nearest float.
	 */
	@Override
	public void setTextNumber(ReusableDataWrapper intoValue, TextNumericDataWrapper value) throws ConversionException 
	{
		if (value.isNull())
		{
			intoValue.setNull();
		}
		else
		{
			((FloatDataWrapper)intoValue).setFloat(value.getTextNumberAsBigDecimal().floatValue());
		}
	}
	
	/**
	 * Sets the shared wrapper to zero, overwriting the previous call's content, then writes it
	 * through setFloat like every other value.
	 */
	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		floatDataWrapper.setToZero();
		setFloat(targetColumn, dmlOp, imageType, implicitTransformationsWarning, floatDataWrapper);
	}
}
