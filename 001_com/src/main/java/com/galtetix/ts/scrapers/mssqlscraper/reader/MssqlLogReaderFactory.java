/*
 * Picks the log reader implementation for a given MssqlLogReader from the API mode in the
 * properties, which is read on each call: LEGACY and DYNAMIC each build their own implementation,
 * and any other mode throws a NecessityException naming it.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.properties.TsProperties;

public class MssqlLogReaderFactory {

	private static final boolean toBeDeleted = true;

	public MssqlLogReaderInterface createLogReaderImplementation(MssqlLogReader mssqlLogReader) {
		LogReaderAPIMode apiMode = TsProperties.getMssqlLogReaderAPIMode();
		switch (apiMode) {
		case LEGACY:
			return new MssqlLogReaderLegacyImpl(mssqlLogReader);
		case DYNAMIC:
			return new MssqlLogReaderDynamicImpl(mssqlLogReader);
		default:
			throw new NecessityException("Unsupported mode: " + apiMode);
		}
	}

}
