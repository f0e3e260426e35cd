/*
 * A Db2z VersionId whose toBytes, hashCode and equals each throw NecessityException. An instance
 * therefore cannot be serialized, hashed or compared.
 */
package com.galtetix.ts.customertable.db2z;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.VersionId;

class Db2zVersionId extends VersionId{

	@Override
	public byte[] toBytes() {
		throw new NecessityException("Not implemented");
	}

	@Override
	public int hashCode() {
		throw new NecessityException("Not implemented");
	}

	@Override
	public boolean equals(Object obj) {
		throw new NecessityException("Not implemented");
	}
}
