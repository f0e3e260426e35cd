package com.galtetix.ts.reader.messages;

import com.galtetix.ts.reader.messages.custom.CustomMessageHandler;
import com.galtetix.ts.reader.messages.custom.CustomMessageRequest;

/**
 * Remote Reader custom request for a serialized object. It has no handler.
 *
 */
public class RRSerializedObjectRequest extends CustomMessageRequest {
    /**
     * Specify a version UID for a serializable class.
     */
	private static final long serialVersionUID = 1L;

	/**
	 * Always returns null, since this request has no handler; callers must allow for that.
	 */
	@Override
	public CustomMessageHandler getHandler() {
		return null;
	}
}
