/*
 * Declares the read side of the same four code-page fields that the builder writes. Each field has
 * seven methods: a typed getter, an availability check, a copy of the raw bytes, three ways to
 * extract the raw bytes into a caller's array or region, and the raw length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.util.ByteArrayRegion;

public interface CodePageMessageParser
		extends com.galtetix.ts.enginemsg.EngineMessageParser {

	public byte getByteOrder();

	public boolean isByteOrderAvailable();

	public byte[] getByteOrderRaw();

	public void extractByteOrderRaw(byte[] outputArray);

	/**
	 * This overload writes into outputArray starting at offset; getByteOrderRawLength reports the
	 * raw size, which a caller can use to size the array first.
	 */
	public void extractByteOrderRaw(byte[] outputArray, int offset);

	public void extractByteOrderRaw(ByteArrayRegion outputArrayRegion);

	public int getByteOrderRawLength();

	/**
	 * String getters take the EncodingScheme to decode with, while the byte getters return the
	 * value directly.
	 */
	public String getCodePageId(com.galtetix.ts.engine.EncodingScheme encodingScheme);

	public boolean isCodePageIdAvailable();

	public byte[] getCodePageIdRaw();

	public void extractCodePageIdRaw(byte[] outputArray);

	public void extractCodePageIdRaw(byte[] outputArray, int offset);

	public void extractCodePageIdRaw(ByteArrayRegion outputArrayRegion);

	public int getCodePageIdRawLength();

	public byte getCodePageType();

	public boolean isCodePageTypeAvailable();

	public byte[] getCodePageTypeRaw();

	public void extractCodePageTypeRaw(byte[] outputArray);

	public void extractCodePageTypeRaw(byte[] outputArray, int offset);

	public void extractCodePageTypeRaw(ByteArrayRegion outputArrayRegion);

	public int getCodePageTypeRawLength();

	public String getEncodingName(com.galtetix.ts.engine.EncodingScheme encodingScheme);

	public boolean isEncodingNameAvailable();

	public byte[] getEncodingNameRaw();

	public void extractEncodingNameRaw(byte[] outputArray);

	public void extractEncodingNameRaw(byte[] outputArray, int offset);

	public void extractEncodingNameRaw(ByteArrayRegion outputArrayRegion);

	public int getEncodingNameRawLength();

}
