/*
 * Unchecked exception for CRC checksum failures; its constructors mirror RuntimeException's, and
 * the LocalizableString forms keep the message's encoded string as the plain exception message.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.LocalizableString;

public class CrcChecksumRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 6780732534072491200L;

	public CrcChecksumRuntimeException() {
	}

	public CrcChecksumRuntimeException(String message) {
		super(message);
	}

	/**
	 * Calls asEncodedString right away, so a null message throws NullPointerException here instead
	 * of building the exception.
	 */
	public CrcChecksumRuntimeException(LocalizableString message) {
		super(message.asEncodedString());
	}
	
	public CrcChecksumRuntimeException(Throwable cause) {
		super(cause);
	}

	public CrcChecksumRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public CrcChecksumRuntimeException(LocalizableString message, Throwable cause) {
		super(message.asEncodedString(), cause);
	}

}
