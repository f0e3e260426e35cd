package com.galtetix.ts.data.dataconverter;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

/**
 * Writes string values to a CLOB column by copying them into its own ClobDataWrapper before
 * handing them to the string converter.
 */
public class ClobDataConverter extends StringDataConverter {
	private ClobDataWrapper clobDataWrapper;

	public ClobDataConverter(CharsetCharacteristics charsetCharacteristics) {
		super(charsetCharacteristics);
		// Created once with origin OTHER and reused for every call, so the caller's data origin is
		// never passed on.
		this.clobDataWrapper = new ClobDataWrapper(charsetCharacteristics, DataOrigin.OTHER);
	}

	@Override
	public void setString(Column targetColumn, TargetDataManipulationOperation dmlOp, ImageType imageType,
			List<LocalizableString> implicitTransformationsWarning, StringDataWrapper value) throws ConversionException {
		// We just use a clob wrapper in superclass setString and not the one passed in
		// TODO: This may break - depending on implementation we may need a charset converter and not just String 
		// TODO: translation
		if (value.isNull()) {
			// The null is recorded on the reused wrapper, so no bytes from an earlier call are
			// sent.
			clobDataWrapper.setNull();
		} else {
			// TODO: This only works if encoding handled ok. If not then lossy translation possibly at all levels.
			clobDataWrapper.setStringBytes(value.getBytes(), value.getDataCharsetCharacteristics());
		}
		// Passes the clob wrapper in place of the caller's wrapper.
		super.setString(targetColumn, dmlOp, imageType, implicitTransformationsWarning, clobDataWrapper);
	}

}
