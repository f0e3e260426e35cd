/*
 * Re-encodes string data into the target charset and adds the number of translated bytes to the
 * wrapper's count. Inline values are converted in memory through EncodingConversionService.
 * Streaming values are cast to ClobDataWrapper, and their ClobData converts itself by charset
 * name. An IOException from the streaming conversion becomes an ImplicitTransformationException.
 */
package com.galtetix.ts.target.apply.transformation;

import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;

import java.io.IOException;
import java.util.List;

public class StringDataEncodingConversion extends ImplicitTransformation {

	@Override
	protected void doTransform(ColumnIF column, ReusableDataWrapper data,
			CharsetCharacteristics charsetCharacteristics, List<LocalizableString> warnings)
			throws ImplicitTransformationException {
		StringDataWrapper stringDataWrapper = (StringDataWrapper) data;
		if (stringDataWrapper.isInline()) {
			doTransformStringData(column, charsetCharacteristics, stringDataWrapper, warnings);
		} else {
			// Any non-inline string wrapper is taken to be a ClobDataWrapper; any other type fails
			// the cast.
			ClobData clobData = ((ClobDataWrapper) stringDataWrapper).getClob();
			try {
				String targetCharsetName = charsetCharacteristics.getCharset().name();
				String charsetToEncodeStreamingClobData = targetCharsetName;
				// The ClobData decides whether a conversion is needed and returns the number of
				// bytes it translated, which is then added to the wrapper's count.
				long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary(charsetToEncodeStreamingClobData);
				
				stringDataWrapper.incNumBytesTranslated(numBytesTranslated);
			} catch (IOException ioe) {
				throw new ImplicitTransformationException(ioe);
			}
		}
	}

	protected void doTransformStringData(ColumnIF column, CharsetCharacteristics charsetCharacteristics,
			StringDataWrapper data, List<LocalizableString> warnings) {
		if (data.isNull()) return;
		CharsetCharacteristics sourceDataCharset = data.getDataCharsetCharacteristics();
		// The charsets are compared by reference, not with equals, so two distinct objects for the
		// same charset still trigger a conversion.
		if (sourceDataCharset != charsetCharacteristics) {
			byte[] convertedBytes = EncodingConversionService.convert(data.getBytes(), sourceDataCharset, charsetCharacteristics);
			data.setStringBytes(convertedBytes, charsetCharacteristics);
			// The count added is the length after conversion, read back from the wrapper; 3 input
			// bytes that convert to 6 add 6.
			data.incNumBytesTranslated(data.getBytes().length);
		}
	}
}
