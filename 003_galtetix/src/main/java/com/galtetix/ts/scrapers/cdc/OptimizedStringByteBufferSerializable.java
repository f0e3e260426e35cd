package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * The Interface OptimizedStringByteBufferSerializable.
 */
public interface OptimizedStringByteBufferSerializable {

	/**
	 * Read object.
	 * 
	 * @param readerWriter the reader writer
	 * @param buffer the buffer
	 */
	public void readObject(OptimizedStringReaderWriter readerWriter, ByteArrayDecoderBE buffer);

	/**
	 * Write object.
	 * 
	 * @param readerWriter the reader writer
	 * @param buffer the buffer
	 */
	public void writeObject(OptimizedStringReaderWriter readerWriter, ByteArrayDecoderBE buffer);

}
