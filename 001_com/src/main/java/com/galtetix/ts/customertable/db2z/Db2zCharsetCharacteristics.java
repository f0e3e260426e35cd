/*
 * Resolves the charset characteristics for a Db2z table by looking up the CCSID in the charset
 * registry first. If the registry has no entry for that CCSID, it falls back to a fixed code page
 * chosen from the table's encoding scheme.
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

/**
 * This class gets the character set characteristics for the
 * table. 
 *
 */
public class Db2zCharsetCharacteristics {

	/**
	 * A null result from the CCSID lookup is the only path into the encoding-scheme fallback, so a
	 * null scheme reaches that switch, and fails there, only when the CCSID is unknown.
	 */
	public CharsetCharacteristics findByCcsidOrEncodingScheme(int ccsidInt, Db2zEncodingScheme encodingScheme) {
		CharsetCharacteristics charsetCharacteristics = null;
		charsetCharacteristics = findByCcsid(ccsidInt);
		if(charsetCharacteristics == null) {
			charsetCharacteristics = findByEncodingScheme(encodingScheme);
		}
		return charsetCharacteristics;
	}

	private CharsetCharacteristics findByCcsid(int ccsid) {
		return CharsetRegistry.findCharsetCharacteristicsByCcsid(ccsid);

	}

	private CharsetCharacteristics findByEncodingScheme(Db2zEncodingScheme encodingScheme) {
		CharsetCharacteristics charsetCharacteristics;
		switch (encodingScheme) {
		case EBCDIC:
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(37); // EBCDIC
			break;
		case ASCII:
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(850); // ASCII
			break;
		case UNICODE:
			charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByCodePage(1208); // UTF-8
			break;
		// MULTI and UNKNOWN have no fallback code page, so they fail here with NecessityException
		// instead of returning null.
		default:
			throw new NecessityException("Handle Encoding Scheme: " + encodingScheme);
		}
		return charsetCharacteristics;
	}
}
