/*
 * Turns the BAD_ARGS error JSON of the stored procedure into an unchangeable code and message.
 * fromJson is the only way to build an instance, because the constructor is private.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc.error;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Error details of a call that the stored procedure rejected for bad arguments (BAD_ARGS), read
 * from the ExceptionReturn JSON of its character output: {"errInt": code, "errText": message}.
 */
public class BadArguments extends StoredProcErrorInfo {

	private final int errorCode;
	private final String errorMessage;

	private BadArguments(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * A missing key, or a null output, leaves code 0 and a null message.
	 */
	public static BadArguments fromJson(String json) {
		// A new Gson is made on each call; text that is not valid JSON makes Gson throw
		// JsonSyntaxException, which is not caught here.
		JsonObject error = new Gson().fromJson(json, JsonObject.class);
		int code = 0;
		String message = null;
		if (error != null) {
			if (error.has(ERR_INT)) {
				// Each key is read only if it is present; for example {"errInt": 17, "errText":
				// "bad parm"} gives code 17 and message bad parm, while {"errText": "bad parm"}
				// keeps code 0.
				code = error.get(ERR_INT).getAsInt();
			}
			if (error.has(ERR_TEXT)) {
				message = error.get(ERR_TEXT).getAsString();
			}
		}
		return new BadArguments(code, message);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
