/*
 * Parser counterpart for target DS job status: the value getter and the raw getter both return
 * byte arrays, alongside an availability check, the raw length and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetDsJobStatusParser extends EngineMessageParser {
	byte[] getTargetDsJobStatus();

	boolean isTargetDsJobStatusAvailable();

	byte[] getTargetDsJobStatusRaw();

	void extractTargetDsJobStatusRaw(byte[] buffer);

	void extractTargetDsJobStatusRaw(byte[] buffer, int offset);

	void extractTargetDsJobStatusRaw(ByteArrayRegion field);

	int getTargetDsJobStatusRawLength();
}
