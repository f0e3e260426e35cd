package com.galtetix.ts.scrapers;

import java.nio.ByteBuffer;

/**
 * Implemented by LogBytesRegion, which adds transaction id decoding.
 */
public interface LogBytesRegionable {

	/**
	 * Sets this region to the value given in data and with the given offset and length.
	 * @param data buffer representing this region
	 * @param offset offset of this region within given buffer
	 * @param length length of this region within the buffer
	 */
	public void setRegion(ByteBuffer data, int offset, int length) ;
}
