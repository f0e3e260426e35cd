/*
 * Declares the builder side of the target DS job status field: byte-array and array-slice puts,
 * three raw put overloads, and a reserve call taking a value length and a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetDsJobStatusBuilder extends EngineMessageBuilder {
	void putTargetDsJobStatus(byte[] value);

	void putTargetDsJobStatus(byte[] buffer, int offset, int length);

	void putTargetDsJobStatusRaw(ByteArrayRegion rawValue);

	void putTargetDsJobStatusRaw(byte[] buffer, int offset, int length);

	void putTargetDsJobStatusRaw(byte[] rawValue);

	void reserveTargetDsJobStatus(int valueLength, ByteArrayRegion region);
}
