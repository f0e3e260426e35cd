/*
 * Declares writes of the string field code: putCode takes a String with the EncodingScheme to
 * apply, while the Raw overloads take bytes from an array, a slice or a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodeBuilder extends EngineMessageBuilder {
	public void putCode(String value, EncodingScheme encodingScheme);
	public void putCodeRaw(ByteArrayRegion value);
	public void putCodeRaw(byte[] value, int offset, int length);
	public void putCodeRaw(byte[] value);
	public void reserveCode(int length, ByteArrayRegion target);
}
