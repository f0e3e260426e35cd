/*
 * Turns a non-null string value of length zero into null, in place; every other value, including
 * an already null one, is left as it is. doTransform casts any data to StringDataWrapper, so it
 * must only receive string values.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class StringDataEmptyStringToNull extends ImplicitTransformation {

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		//TODO streaming data
		doTransformStringData(column, charsetCharacteristics, (StringDataWrapper) data, warnings);
	}
	
	private void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) return;
		
		//TODO data encoding charset != charsetCharacteristics - use DataCharactersetCharacteristics of incoming dataWrapper
		if (stringData.getLength() == 0) {
			stringData.setNull();
		}		
	}


}
