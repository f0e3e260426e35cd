/*
 * Declares writes of columnDefaultArray, whose typed put takes a single byte, next to the usual
 * raw-byte and reserve forms.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnDefaultArray field.
 *
 */
public interface MessageWithColumnDefaultArrayBuilder extends EngineMessageBuilder {
	public void putColumnDefaultArray(byte value);
	public void putColumnDefaultArrayRaw(ByteArrayRegion value);
	public void putColumnDefaultArrayRaw(byte[] value, int offset, int length);
	public void putColumnDefaultArrayRaw(byte[] value);
	public void reserveColumnDefaultArray(int length, ByteArrayRegion target);
}
