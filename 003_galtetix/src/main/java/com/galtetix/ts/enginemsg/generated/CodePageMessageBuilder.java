/*
 * Declares the write side of a code-page engine message with four fields: byte order, code page
 * id, code page type and encoding name. Each field has five methods: a typed put, three raw puts
 * that take bytes as they are, and a reserve call that takes a length and an output region instead
 * of content.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.util.ByteArrayRegion;

public interface CodePageMessageBuilder extends com.galtetix.ts.enginemsg.EngineMessageBuilder {

	public void putByteOrder(byte byteOrder);

	public void putByteOrderRaw(ByteArrayRegion fieldContentRegion);

	/**
	 * The raw puts accept the same bytes as a ByteArrayRegion, as an array slice given by offset
	 * and length, or as a whole array.
	 */
	public void putByteOrderRaw(byte[] fieldContent, int offset, int length);

	public void putByteOrderRaw(byte[] fieldContent);

	public void reserveByteOrder(int length, ByteArrayRegion output);

	/**
	 * The two string fields take an EncodingScheme with the value, while byte order and code page
	 * type take a single byte.
	 */
	public void putCodePageId(String codePageId, com.galtetix.ts.engine.EncodingScheme encodingScheme);

	public void putCodePageIdRaw(ByteArrayRegion fieldContentRegion);

	public void putCodePageIdRaw(byte[] fieldContent, int offset, int length);

	public void putCodePageIdRaw(byte[] fieldContent);

	public void reserveCodePageId(int length, ByteArrayRegion output);

	public void putCodePageType(byte codePageType);

	public void putCodePageTypeRaw(ByteArrayRegion fieldContentRegion);

	public void putCodePageTypeRaw(byte[] fieldContent, int offset, int length);

	public void putCodePageTypeRaw(byte[] fieldContent);

	public void reserveCodePageType(int length, ByteArrayRegion output);

	public void putEncodingName(String encodingName, com.galtetix.ts.engine.EncodingScheme encodingScheme);

	public void putEncodingNameRaw(ByteArrayRegion fieldContentRegion);

	public void putEncodingNameRaw(byte[] fieldContent, int offset, int length);

	public void putEncodingNameRaw(byte[] fieldContent);

	public void reserveEncodingName(int length, ByteArrayRegion output);

}
