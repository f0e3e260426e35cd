package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.primitive.filter.Filter;
import com.galtetix.ts.primitive.formatter.Formatter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Pre-filter that roughly determines whether a log entry is in scope
 * by looking up its object id in the set of in-scope object ids.
 * Instances are immutable; changes produce a new filter.
 */
public class LogEntryPreFilterById extends LogEntryPreFilter
{
	private final ReusableObjectId objectIdHolder = new ReusableObjectId();
	/**
	 * Each id maps to itself, so a lookup keyed by the reusable holder returns the stored ObjectId
	 * instance.
	 */
	private final HashMap<ObjectId, ObjectId> inScopeObjectIds = new HashMap<ObjectId, ObjectId>();
	
	public LogEntryPreFilterById(HashSet<ObjectId> inScope) 
	{
		for(ObjectId objectId : inScope){
			inScopeObjectIds.put(objectId, objectId);
		}
	}
	
	/**
	 * Check if this object is likely to be in scope
	 * @param dbObjectId
	 * @param dbObjectIdType
	 * @return the matching in-scope object id, or null if it is not in scope
	 */
	public ObjectId isLikelyInScope(long dbObjectId, ObjectIdType dbObjectIdType)
	{
		objectIdHolder.setObjectId(dbObjectId, dbObjectIdType);
		// Returning the holder instead would hand out an object that the next call overwrites.
		return inScopeObjectIds.get(objectIdHolder);
	}
	
	public LogEntryPreFilterById childAdded(ObjectId child)
	{
		// Works on a copy, so this filter stays unchanged and the caller gets a new one.
		HashSet<ObjectId> setWithChild = new HashSet<ObjectId>(inScopeObjectIds.keySet());
		setWithChild.add(child);
		return new LogEntryPreFilterById(setWithChild);
	}

	public LogEntryPreFilterById childRemoved(ObjectId child)
	{
		HashSet<ObjectId> setWithoutChild = new HashSet<ObjectId>(inScopeObjectIds.keySet());
		setWithoutChild.remove(child);
		return new LogEntryPreFilterById(setWithoutChild);
	}
	
	public LogEntryPreFilterById filter(Filter<ObjectId> criteria)
	{
		HashSet<ObjectId> filtered = new HashSet<ObjectId>();
		for(ObjectId id : inScopeObjectIds.keySet()){
			if (criteria.accept(id)){
				filtered.add(id);
			}
		}
		return new LogEntryPreFilterById(filtered);
	}
	
	/**
	 * Order follows HashMap iteration, not insertion. An empty set yields "".
	 */
	public String format(Formatter<ObjectId> f, String delimiter)
	{
		StringBuilder b = new StringBuilder();
		Set<ObjectId> keySet = inScopeObjectIds.keySet();
		if (keySet.size() > 0){
			for(ObjectId id : keySet){
				f.format(id, b);
				b.append(delimiter);
			}
			// remove the trailing delimiter
			int length = b.length();
			// Example: ids a and b with ", " give "a, b, ", and cutting 2 chars leaves "a, b". A
			// null delimiter is appended and cut as "null".
			b.delete(length - String.valueOf(delimiter).length(), length);
			
		}
		return b.toString();
	}
}
