/*
 * Converts values arriving in many source types into a double and writes the result to one column
 * of a target data-manipulation operation. Each typed overload that takes a Column first fills the
 * shared doubleDataWrapper through its matching ReusableDataWrapper overload, then hands that
 * wrapper to setDouble. setDouble is the only method here that writes a value to dmlOp. The
 * ReusableDataWrapper overloads turn a null input into setNull and otherwise cast the target to
 * DoubleDataWrapper and store the converted double. Every Column path except setDouble reuses the
 * same wrapper field, so its content only holds until the next call on this converter.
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

public class DoubleDataConverter extends ImplicitDataConverter
{
	/**
	 * Scratch wrapper used by setToNull, setToZero and every Column overload except setDouble.
	 * Each of those calls overwrites it before passing it on, so a value left here by one call is
	 * replaced by the next.
	 */
	DoubleDataWrapper doubleDataWrapper = new DoubleDataWrapper();
	
	/**
	 * Goes through setDouble rather than calling dmlOp.setNull directly, so a null still passes
	 * executeImplicitTransformation and the source-image check like any other value.
	 */
	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		doubleDataWrapper.setNull();
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Writes one value to the target column and has three outcomes. A source-image value that
	 * isChanged reports as unchanged is marked identical to the source. Otherwise a null value is
	 * written as null, and any other value is written by passing its double to dmlOp.setFloat.
	 */
	@Override
	public void setDouble(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DoubleDataWrapper value) throws ConversionException 
	{
		// Change tracking starts before executeImplicitTransformation runs, so the later isChanged
		// test covers that step. A value of any other origin is never tracked and always reaches
		// the null-or-value branch.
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
			// The null test comes first so that getDouble is never read for a null value.
			if (value.isNull())
			{
				dmlOp.setNull(columnIndex, imageType);
			}
			else
			{
				dmlOp.setFloat(columnIndex, imageType, value.getDouble());
			}
		}
	}
	
	/**
	 * Shared rule for the ReusableDataWrapper overloads: for non-null input, intoValue must be a
	 * DoubleDataWrapper because only that branch casts it. The null branch calls setNull on any
	 * ReusableDataWrapper.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getDouble());
		}
	}

	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, BooleanDataWrapper value) throws ConversionException 
	{
		// Same two steps as the other Column overloads: convert into the shared wrapper, then let
		// setDouble transform and write it. The first step must finish first, because setDouble
		// reads the wrapper it fills.
		setBoolean(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * true is stored as 1.0 and false as 0.0.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getBoolean() ? 1.0 : 0.0);
		}
	}

	@Override
	public void setByte(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ByteDataWrapper value) throws ConversionException 
	{
		setByte(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * A byte widens to double exactly, for example -128 becomes -128.0.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getByte());
		}
	}

	@Override
	public void setDecfloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecfloatDataWrapper value) throws ConversionException 
	{
		setDecfloat(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Stores the result of the decfloat value's doubleValue, so any digits that call cannot keep
	 * in a double are not kept here either.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getDecfloat().doubleValue());
		}
	}
	
	@Override
	public void setDecimal(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, DecimalDataWrapper value) throws ConversionException 
	{
		setDecimal(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Stores the result of doubleValue on the decimal value, with whatever rounding that call
	 * applies.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getDecimal().doubleValue());
		}
	}
	
	@Override
	public void setFloat(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, FloatDataWrapper value) throws ConversionException 
	{
		setFloat(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Float to double widening is exact, but the result shows the float's binary value: 0.1f is
	 * stored as 0.10000000149011612.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getFloat());
		}
	}
	
	@Override
	public void setInt(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, IntDataWrapper value) throws ConversionException 
	{
		setInt(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Every int fits exactly in a double, so 2147483647 becomes 2147483647.0.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getInt());
		}
	}

	@Override
	public void setLong(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, LongDataWrapper value) throws ConversionException 
	{
		setLong(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Longs larger than 2^53 in magnitude can lose their low digits: 9007199254740993 becomes
	 * 9007199254740992.0.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getLong());
		}
	}

	@Override
	public void setShort(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, ShortDataWrapper value) throws ConversionException 
	{
		setShort(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * A short widens to double exactly.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getShort());
		}
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, String value) throws ConversionException 
	{
		// If parsing ends in a ConversionException, setDouble is not reached and nothing is
		// written to dmlOp for this column.
		setString(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Parses with Double.valueOf, which also accepts forms such as "1e3" (stored as 1000.0) and
	 * "NaN", and ignores leading and trailing whitespace.
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String value) throws ConversionException 
	{
		try
		{
			((DoubleDataWrapper)intoValue).setDouble(Double.valueOf(value));
		}
		catch (NumberFormatException e)
		{
			// Text that Double.valueOf rejects, such as "12,5", is passed to
			// throwConversionException together with the text and its class name.
			throwConversionException(value, value.getClass().getName(), e);
		}
	}
	
	@Override
	public void setTextNumber(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning, TextNumericDataWrapper value) throws ConversionException 
	{
		setTextNumber(doubleDataWrapper, value);
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}

	/**
	 * Reads the text number as a BigDecimal and stores its doubleValue, so a value like "0.1"
	 * becomes the nearest double.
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
			((DoubleDataWrapper)intoValue).setDouble(value.getTextNumberAsBigDecimal().doubleValue());
		}
	}
	
	/**
	 * Replaces whatever the previous call left in the shared wrapper with zero, then writes it
	 * through setDouble like every other path.
	 */
	@Override
	public void setToZero(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException 
	{
		doubleDataWrapper.setToZero();
		setDouble(targetColumn, dmlOp, imageType, implicitTransformationsWarning, doubleDataWrapper);
	}
}
