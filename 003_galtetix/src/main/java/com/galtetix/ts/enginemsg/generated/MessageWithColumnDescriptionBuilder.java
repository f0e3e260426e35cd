/*
 * Declares writes of the single string field columnDescription, the scalar counterpart of
 * MessageWithColumnDescriptionArrayBuilder: one String with an EncodingScheme, raw bytes from an
 * array, slice or ByteArrayRegion, or a reservation.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnDescription field.
 *
 */
public interface MessageWithColumnDescriptionBuilder extends EngineMessageBuilder {
	public void putColumnDescription(String value, EncodingScheme encodingScheme);
	public void putColumnDescriptionRaw(ByteArrayRegion value);
	public void putColumnDescriptionRaw(byte[] value, int offset, int length);
	public void putColumnDescriptionRaw(byte[] value);
	public void reserveColumnDescription(int length, ByteArrayRegion target);
}
