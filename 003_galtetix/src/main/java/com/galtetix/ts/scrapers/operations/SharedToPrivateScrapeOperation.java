/*
 * Marker operation with type code 'k' and no fields of its own, used to signal the end of shared
 * mode scrapes. Each constructor only forwards to SourceOperation, which either creates it fresh
 * with an invalid current position or decodes it from a stored or traced buffer.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class SharedToPrivateScrapeOperation extends SourceOperation {

	//SharedToPrivateScrapeOperation
	//This operation is used to indicate the end of shared mode scrapes.

	public static final int NUM_CLASS_FIELDS = 0;
	public static final int FIRST_FIELD_OFFSET  = SourceOperation.FIRST_FIELD_OFFSET + SourceOperation.NUM_CLASS_FIELDS;

	public SharedToPrivateScrapeOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf){
		super(spaceOptimizer, inBuf);

	}
	public SharedToPrivateScrapeOperation(){
		// Zero extra slots; the base constructor still stores an invalid current position and
		// stamps the scrape time.
		super(NUM_CLASS_FIELDS);
	}
	public SharedToPrivateScrapeOperation(ByteArrayDecoderBE formBuffer) {
		super(formBuffer);
	}
	@Override
	public char getOperationType() {
		return 'k';
	}
	public String toString(){
		return "SHARED TO PRIVATE SCRAPE";

	}
}
