/*
 * Immutable pair of a property key and its string value, serializable together with its key; both
 * must be non-null, which is checked only when assertions are enabled.
 */
package com.galtetix.ts.properties;

import java.io.Serializable;

public class TsPropertyValue implements Serializable{
	
	private final TsPropertyKey key;
	private final String value;

	public TsPropertyValue(TsPropertyKey key, String value) {
		assert(key!=null && value!=null);
		this.key = key;
		this.value = value;
	}

	public TsPropertyKey getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
	
	public String toString(){
		 StringBuilder builderInterface = new StringBuilder();
		 builderInterface.append("TsPropertyKey {").append(key).append("}").
		 	append(" value {").append(value).append("}");
		 return builderInterface.toString();
	}

}
