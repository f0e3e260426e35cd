/*
 * Mutable set of in-scope object ids used to test whether a log entry's object is in scope. The
 * constructor copies the given ids, so later changes to the caller's set are not seen. addTable
 * and removeTable then change that copy for table ids only, and lookups reuse one holder object to
 * avoid allocating.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;

import java.util.HashSet;

public class LogEntryFilterById
{
	final private ReusableObjectId objectIdHolder = new ReusableObjectId();
	final private HashSet<ObjectId> inScopeObjectIds = new HashSet<ObjectId>();
	
	public LogEntryFilterById(HashSet<ObjectId> objectIdsInScope)
	{
		for(ObjectId objectId : objectIdsInScope){
			inScopeObjectIds.add(objectId);
		}
	}
	
	/**
	 * Check if this object is in scope
	 * @return true if this object is in scope
	 */
	public boolean isInScope(long dbObjectId, ObjectIdType dbObjectIdType)
	{
		objectIdHolder.setObjectId(dbObjectId, dbObjectIdType);
		return inScopeObjectIds.contains(objectIdHolder);
	}
	
	public void addTable(long tableId)
	{
		if (!isInScope(tableId, ObjectIdType.TABLEID)){
			ObjectId newTable = new ObjectId(tableId, ObjectIdType.TABLEID);
			inScopeObjectIds.add(newTable);
		}
	}

	public void removeTable(long tableId)
	{
		if (isInScope(tableId, ObjectIdType.TABLEID)){
			ObjectId table = new ObjectId(tableId, ObjectIdType.TABLEID);
			inScopeObjectIds.remove(table);
		}
	}

	public final HashSet<ObjectId> getInScopeObjectIds()
	{
		// Returns the live internal set rather than a copy, so changes made by callers also change
		// what isInScope reports.
		return inScopeObjectIds;
	}	
}
