/*
 * Turns values of several source types into character data for a target column and records the
 * result on the target DML operation. Column-level calls that start from a wrapped string, a Java
 * string, a boolean, null or a blank all end in setString with a StringDataWrapper. Java strings,
 * booleans and blanks are first encoded with the converter's charset into one reusable wrapper.
 * That wrapper then runs through the implicit transformations and is written as
 * identical-to-source, null or a byte region. The wrapper-to-wrapper overloads instead fill a
 * caller's ReusableDataWrapper and never touch an operation; because the reusable wrapper is a
 * field, calls on one instance must not overlap.
 */
package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * This class is responsible for data conversion of various data types into string data.
 */
public class StringDataConverter extends ImplicitDataConverter {

	/**
	 * Scratch wrapper reused by every call that starts from a Java string, boolean, null or blank;
	 * each such call overwrites it, so its content is only valid until the next one.
	 */
	private StringDataWrapper stringDataWrapper;
	/**
	 * Charset used both to encode incoming Java strings and to tag the bytes stored in the scratch
	 * wrapper.
	 */
	private CharsetCharacteristics charsetCharacteristics;

	public StringDataConverter(CharsetCharacteristics charsetCharacteristics) {
		this.charsetCharacteristics = charsetCharacteristics;
		stringDataWrapper = new StringDataWrapper(charsetCharacteristics);
	}

	/**
	 * Encodes the string with this converter's charset, loads the bytes into the scratch wrapper
	 * and sends it down the common setString path, so strings, booleans and blanks get the same
	 * transformation and write logic as wrapped string data.
	 */
	private void setStringInternal(
			Column targetColumn,
			TargetDataManipulationOperation dmlOp,
			ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning,
			String stringValue)
					throws ConversionException {
		byte[] convertToBytes = charsetCharacteristics.getEncodingConverter().convertToBytes(stringValue);
		stringDataWrapper.setStringBytes(convertToBytes, charsetCharacteristics);
		setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, stringDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToNull(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToNull(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// Marking the scratch wrapper null and routing it through setString lets the implicit
		// transformations see null values too, instead of calling dmlOp.setNull directly.
		stringDataWrapper.setNull();
		setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, stringDataWrapper);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.StringDataWrapper)
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning,
			StringDataWrapper stringDataWrapper) throws ConversionException {
		// Only values read from the source image start change tracking, so an untouched source
		// value can later be reported as identical instead of being rewritten.
		if (stringDataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE) {
			stringDataWrapper.trackChanges();
		}
		// The counter is reset so that the amount added to the operation below covers only this
		// call's transformations, not bytes counted on an earlier use of a reused wrapper.
		stringDataWrapper.setNumBytesTranslated(0);
		executeImplicitTransformation(targetColumn, stringDataWrapper, implicitTransformationsWarning);
		dmlOp.incrementNumBytesTranslated(stringDataWrapper.getNumBytesTranslated());
		int columnIndex = targetColumn.getColumnIndex();
		// The identical-to-source check comes first, so an unchanged null source value is reported
		// as identical rather than as an explicit null; only changed or non-source values reach
		// the null and byte-region branches.
		if (stringDataWrapper.getDataOrigin() == DataOrigin.SOURCE_IMAGE && !stringDataWrapper.isChanged()) {
			dmlOp.setTgtIdenticalToSrc(columnIndex, imageType);
		}
		else if (stringDataWrapper.isNull()) {
			dmlOp.setNull(columnIndex, imageType);
		} else {
			dmlOp.setByteArrayRegion(columnIndex, imageType, stringDataWrapper.getStringRegion());
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, java.lang.String)
	 */
	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning,
			String stringValue) throws ConversionException {
		setStringInternal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, stringValue);
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.StringDataWrapper)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, StringDataWrapper stringDataWrapper)
	        throws ConversionException {
	    // Copies the bytes together with the source wrapper's own charset characteristics, so no
	    // re-encoding happens here; the cast requires intoValue to be a StringDataWrapper.
	    if (stringDataWrapper.isNull()) {
	        intoValue.setNull();
	    } else {
	        ((StringDataWrapper) intoValue).setStringBytes(stringDataWrapper.getBytes(), stringDataWrapper.getDataCharsetCharacteristics());
	    }
	}
	
	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setString(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, java.lang.String)
	 */
	@Override
	public void setString(ReusableDataWrapper intoValue, String stringValue)
	        throws ConversionException {
	    // Encodes with the destination wrapper's charset rather than this converter's, so the
	    // stored bytes match the charset the destination is tagged with.
	    byte[] convertToBytes = ((StringDataWrapper) intoValue).getDataCharsetCharacteristics().getEncodingConverter().convertToBytes(stringValue);
	    ((StringDataWrapper) intoValue).setStringBytes(convertToBytes, ((StringDataWrapper) intoValue).getDataCharsetCharacteristics());
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBoolean(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.BooleanDataWrapper)
	 */
	@Override
	public void setBoolean(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning,
			BooleanDataWrapper value) throws ConversionException {
		// A null boolean goes through setToNull; otherwise String.valueOf turns the value into the
		// text true or false before encoding.
		if (value.isNull()) {
			setToNull(targetColumn, dmlOp, imageType, implicitTransformationsWarning);
		} else {
			setStringInternal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, String.valueOf(value.getBoolean()));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setBoolean(com.galtetix.ts.data.datawrapper.ReusableDataWrapper, com.galtetix.ts.data.datawrapper.BooleanDataWrapper)
	 */
	@Override
	public void setBoolean(ReusableDataWrapper intoValue, BooleanDataWrapper value)
	        throws ConversionException {
		if (value.isNull()) {
			intoValue.setNull();
		} else {
			setString(intoValue, String.valueOf(value));
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setClob(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List, com.galtetix.ts.data.datawrapper.ClobDataWrapper)
	 */
	@Override
	public void setClob(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning,
			ClobDataWrapper value) throws ConversionException {
		// Inline CLOB data is handled exactly like a string. Otherwise the transformations still
		// run and their byte count is added, but the column is always marked identical to source,
		// so no new content is written for it here.
		if (value.isInline()) {
			setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, (StringDataWrapper)value);
		} else {
			value.setNumBytesTranslated(0);
			executeImplicitTransformation(targetColumn, value, implicitTransformationsWarning);
			dmlOp.incrementNumBytesTranslated(value.getNumBytesTranslated());
			dmlOp.setTgtIdenticalToSrc(targetColumn.getColumnIndex(), imageType);
		}
	}

	/**
	 * @see com.galtetix.ts.data.dataconverter.DataConverter#setToBlank(com.galtetix.ts.primitive.Column, com.galtetix.ts.data.operation.target.TargetDataManipulationOperation, com.galtetix.ts.data.operation.target.ImageType, java.util.List)
	 */
	@Override
	public void setToBlank(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType, List<LocalizableString> implicitTransformationsWarning) throws ConversionException {
		// A blank target is the BLANK constant, encoded and written like any other string.
		setStringInternal(targetColumn, dmlOp, imageType, implicitTransformationsWarning, BLANK);
	}
}
