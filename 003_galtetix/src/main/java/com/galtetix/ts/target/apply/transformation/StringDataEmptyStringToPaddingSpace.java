/*
 * Replaces a non-null, zero-length inline string with one padding whitespace character of the
 * target charset. Non-inline values and nulls pass through unchanged.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.util.List;

public class StringDataEmptyStringToPaddingSpace extends ImplicitTransformation {
	
	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		//never transforms clobs/xmls/etc, only inline data
		StringDataWrapper stringDataWrapper = (StringDataWrapper) data;
		if (stringDataWrapper.isInline()) { 
			doTransformStringData(column, charsetCharacteristics, stringDataWrapper, warnings);
		}
	}
	
	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper stringData, List<LocalizableString> warnings) {
		if (stringData.isNull()) return;
		// Once nulls have returned, only a zero length leads to the replacement.
		if (!stringData.isNull() && stringData.getLength() == 0) {
			//padding whitespace of the target charset
			byte[] transformedBytes = charsetCharacteristics.getPaddingWhiteSpace().asBytes();

			// The bytes are encoded in the target charset, while the wrapper keeps the charset
			// characteristics it already recorded.
			stringData.setStringBytes(transformedBytes, stringData.getDataCharsetCharacteristics());
		}
	}
}
