/*
 * Mutable object id, created as table id 0, whose id and type can both be overwritten so that a
 * single instance can be reused.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;

class ReusableObjectId extends ObjectId {
	protected ReusableObjectId() {
		super(0, ObjectIdType.TABLEID);
	}
	
	protected void setObjectId(final long objectId, final ObjectIdType objectType) {
		this.objectId = objectId;
		this.objectType = objectType;
	}
}
