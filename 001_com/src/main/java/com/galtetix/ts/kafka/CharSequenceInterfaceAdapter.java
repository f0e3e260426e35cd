/*
 * Gson deserializer that turns a JSON value into a CharSequence: a primitive yields its string
 * form, and an object yields its "string" member when that member is a primitive, or the whole
 * object written back as JSON text when the member is absent.
 */
package com.galtetix.ts.kafka;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public final class CharSequenceInterfaceAdapter implements JsonDeserializer<CharSequence> {
	/**
	 * Member holding the string value of a wrapped object.
	 */
	private static final String MEMBER_STRING = "string";

	@Override
	public CharSequence deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
		if(elem.isJsonPrimitive()) {
			return ((JsonPrimitive) elem).getAsString();
		}

		JsonObject jsonObject = elem.getAsJsonObject();
		String value = null;
		JsonElement jsonElement = jsonObject.get(MEMBER_STRING);
		// A "string" member that is not a primitive leaves null as the result.
		if(jsonElement != null) {
			if(jsonElement.isJsonPrimitive()) {
				value = jsonElement.getAsString();
			}
		} else {
			value = jsonObject.toString();
		}
		return value;
	}
}
