/*
 * Turns the IFI_ERROR JSON of the log reading stored procedure into an unchangeable return code,
 * reason code and message. fromJson is the only way to build an instance, and it reads each key
 * only when it is present.
 */
package com.galtetix.ts.scrapers.db2zscraper.storedproc.error;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Error details of an IFI call of the log reading stored procedure (IFI_ERROR), read from the JSON
 * of its character output: the IFI return code (errRc), the reason code (errRs) and the scraper's
 * error text (errInfo).
 */
public class IfiCallError extends StoredProcErrorInfo {

	private final int returnCode;
	/**
	 * Held as a long and read with getAsLong, so reason codes beyond the int range keep their
	 * value.
	 */
	private final long reasonCode;
	private final String message;

	private IfiCallError(int returnCode, long reasonCode, String message) {
		this.returnCode = returnCode;
		this.reasonCode = reasonCode;
		this.message = message;
	}

	/**
	 * A missing key, or a null output, leaves the codes 0 and a null message.
	 */
	public static IfiCallError fromJson(String json) {
		// A new Gson is made on each call; text that is not valid JSON makes Gson throw
		// JsonSyntaxException, which fromJson does not catch.
		JsonObject error = new Gson().fromJson(json, JsonObject.class);
		int rc = 0;
		long reason = 0;
		String text = null;
		if (error != null) {
			if (error.has(ERR_RC)) {
				rc = error.get(ERR_RC).getAsInt();
			}
			// For example {"errRc": 8, "errInfo": "x"} gives return code 8, reason 0 and message
			// x, since the missing errRs key keeps its default.
			if (error.has(ERR_RS)) {
				reason = error.get(ERR_RS).getAsLong();
			}
			if (error.has(ERR_INFO)) {
				text = error.get(ERR_INFO).getAsString();
			}
		}
		return new IfiCallError(rc, reason, text);
	}

	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * The IFI reason code, shown in hex in messages.
	 */
	public long getReasonCode() {
		return reasonCode;
	}

	public String getMessage() {
		return message;
	}
}
