/*
 * Base for the string extractors: the constructor resolves the assumed encoding name to its
 * CharsetCharacteristics once, and subclasses use that object to encode or convert each value they
 * store.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

public abstract class StringDataExtractor extends DataExtractor {
	protected final String assumedEncodingName;
	protected final CharsetCharacteristics assumedCharsetCharacteristics;

	protected StringDataExtractor(String assumedEncodingName) {
		// A null name fails construction with a NullPointerException, so every instance that
		// exists has both fields set.
		if (assumedEncodingName==null)
			throw new NullPointerException();
		this.assumedEncodingName = assumedEncodingName;
		assumedCharsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(assumedEncodingName);
	}
	
	public CharsetCharacteristics getAssumedCharsetCharacteristics() { return assumedCharsetCharacteristics; }
}
