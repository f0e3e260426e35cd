/*
 * Exception that carries the HTTP status code HttpRequestMapper writes into the response, together
 * with its message. Depending on the constructor, the message is the given text, a CdcException's
 * recursive localized message, both joined, or a SQLException's English text.
 */
package com.galtetix.ts.rest;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * HTTP Rest server exception
 */
public class RestServerException extends Exception {
	private static final long serialVersionUID = -4494411212647160994L;
	private final int status;

	public RestServerException(int status, String message) {
		super(message);
		this.status = status;
	}

	public RestServerException(int status, String message, CdcException e) {
		// The prefix and the localized message are concatenated with no separator between them.
		super(message + TSUtils.getRecursiveLocalizedExceptionMessage(e), e);
		this.status = status;
	}

	public RestServerException(int status, CdcException e) {
		super(TSUtils.getRecursiveLocalizedExceptionMessage(e), e);
		this.status = status;
	}

	public RestServerException(int status, SQLException e) {
		super(TSUtils.getLocalizableExceptionMessage(e).getEnglishString(), e);
		this.status = status;
	}

	public final int getStatus() {
		return status;
	}	

}
