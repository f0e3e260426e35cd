/*
 * Common envelope of v1 JSON bodies: an API version, a kind, and metadata properties that must
 * contain a name. Gson maps these public fields directly to and from request and response JSON.
 */
package com.galtetix.ts.rest.resource.v1;

import com.galtetix.ts.rest.RestServerException;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Properties;

import org.apache.http.HttpStatus;

public class RestDocument {

	public String api_version = "v1";

	public String kind;

	public Properties metadata = new Properties();

	/**
	 * A missing field throws NullPointerException with the field path as its message, while a
	 * present but wrong value throws RestServerException with 400; kind must equal "secret", and
	 * api_version "v1".
	 */
	public void validate() throws RestServerException {
		Objects.requireNonNull(api_version, "api_version");
		assertEquals("api_version", "v1", this.api_version);
		Objects.requireNonNull(this.kind, "kind");
		assertEquals("kind", "secret", this.kind);
		Objects.requireNonNull(this.metadata, "metadata");
		Objects.requireNonNull(this.metadata.get("name"), "metadata.name");
	}

	private void assertEquals(String name, String expected, String actual) throws RestServerException {
		if (!expected.equals(actual)) {
			// Doubled quotes are MessageFormat's escape for a literal quote around each value.
			String message = "Value of ''{0}'' is different from expected ''{1}'': ''{2}''";
			message = MessageFormat.format(message, name, expected, actual);
			throw new RestServerException(HttpStatus.SC_BAD_REQUEST, message);
		}		
	}
}
