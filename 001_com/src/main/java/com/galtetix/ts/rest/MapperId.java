/*
 * Key for handler lookup tables. It joins an HTTP method and a collection name into one string,
 * and equality and hashing depend on that string alone.
 */
package com.galtetix.ts.rest;

public class MapperId {
	public final String mapperId;
	
	public MapperId(String method, String collectionName) {
		if (method == null) {
			method = "GET";
		}
		
		method = method.toUpperCase();
		
		if (collectionName == null || collectionName.equals("")) {
			mapperId = method;
		} else {
			// A null method defaults to GET, so a null method with "subs" gives GET_subs, and an
			// empty name leaves just the method.
			mapperId = method + "_"  + collectionName;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MapperId) {
			return mapperId .equals(((MapperId)o).mapperId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return mapperId.hashCode();
	}

	@Override
	public String toString() {
		return mapperId;
	}
	
}
