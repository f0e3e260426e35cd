/*
 * Converts Lift API values into this product's own types through static methods that keep no state
 * between calls. Lift exceptions are wrapped, and connection fields become a
 * CustomerDatabaseParams in which every field Lift does not supply is 0, null or false. An
 * activity id becomes a subscription name by upper-casing it. Arrays of Lift object-id sets are
 * converted set by set, and one map shared across the whole array makes equal parentless ids and
 * parent ids resolve to a single ObjectId instance.
 */
package com.galtetix.ts.engine.facade.lift;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.ibm.cds.dataworks.lift.LiftException;
import com.ibm.cds.dataworks.lift.api.LiftCustomerDatabaseParams;
import com.ibm.cds.dataworks.lift.api.iidr.LiftObjectId;
import com.ibm.cds.dataworks.lift.api.iidr.LiftObjectIdType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

public class LiftToIidrMapper {
	public static CdcLiftException cdcExceptionFrom(LiftException liftException) {
		return new CdcLiftException(liftException);
	}

	/**
	 * The port is turned into its decimal String form, for example 50000 becomes "50000". The
	 * advanced properties are either empty or hold only the SSL flag.
	 */
	public static CustomerDatabaseParams customerDatabaseParamsFrom(LiftCustomerDatabaseParams liftCustomerDatabaseParams) {
		Properties advancedProperties = new Properties();
		// sslConnection is added only for secured connections, so an unsecured connection passes
		// an empty Properties rather than "false".
		if (liftCustomerDatabaseParams.isSecuredConnection()) {
			advancedProperties.put("sslConnection", "true");
		}

		return new CustomerDatabaseParams(
				0, 
				null, 
				null, 
				liftCustomerDatabaseParams.getDatabaseName(),
				liftCustomerDatabaseParams.getHost(), 
				String.valueOf(liftCustomerDatabaseParams.getPort()), 
				advancedProperties,
				liftCustomerDatabaseParams.getDatabaseUser(), 
				liftCustomerDatabaseParams.getDatabasePassword(), 
				liftCustomerDatabaseParams.getInstallationSchema(), 
				null,
				null, 
				null, 
				false, 
				null, 
				null, 
				null, 
				null, 
				null, 
				false, 
				false, 
				null, 
				null, 
				null);
	}

	public static String subscriptionNameFrom(String activityId) {
		// For example, "mySub1" becomes "MYSUB1". A null id throws NullPointerException.
		return activityId.toUpperCase();
	}
	
	// EQUAL PARENT OBJECT IDS ARE CACHED SO THAT THEY SHARE ONE INSTANCE
	public static HashSet<ObjectId>[] objectIdSetsFrom(HashSet<LiftObjectId>[] liftObjectIdHashSets) {
		// The output array has the same length as the input, and slot i holds the converted form
		// of input set i.
		HashSet<ObjectId>[] iidrObjectIdSets = new HashSet[liftObjectIdHashSets.length];
		
		// Keys and values are the same instance. A lookup by an equal, newly built ObjectId
		// therefore returns the first instance stored.
		Map<ObjectId, ObjectId> parents = new HashMap<ObjectId, ObjectId>();
		
		for (int i = 0; i < liftObjectIdHashSets.length; i++) {
			HashSet<LiftObjectId> liftObjecIdSet = liftObjectIdHashSets[i];

			HashSet<ObjectId> iidrObjectIdSet = new HashSet<ObjectId>();
			
			for (LiftObjectId liftObjectId : liftObjecIdSet) {
				long liftParentObjectId = liftObjectId.getParentObjectId();
				
				ObjectId objectId = null;
				// A parent id of -1 means the object has no parent. For example, two Lift ids in
				// different sets that both name parent 7 of the same type end up pointing at one
				// shared parent instance.
				if (liftParentObjectId != -1L) {
					ObjectId parentObjectId = new ObjectId(liftParentObjectId, objectIdTypefrom(liftObjectId.getParentObjectType()));
					parentObjectId = normalizeObjectId(parents, parentObjectId);
					objectId = new ObjectId(liftObjectId.getObjectId(), objectIdTypefrom(liftObjectId.getObjectType()), parentObjectId);
				} else {
					objectId = new ObjectId(liftObjectId.getObjectId(), objectIdTypefrom(liftObjectId.getObjectType()));
					// Parentless objects go into the same map as parents, so a later entry that
					// names this object as its parent reuses this exact instance, and the reverse
					// also holds.
					objectId = normalizeObjectId(parents, objectId);
				}

				// Entries that are equal after conversion collapse into one element of the set.
				iidrObjectIdSet.add(objectId);
			}
			iidrObjectIdSets[i] = iidrObjectIdSet;
		}
		
		return iidrObjectIdSets;
	}

	/**
	 * Returns the instance already stored for an equal id; otherwise it stores the given one and
	 * returns it, so the first occurrence wins.
	 */
	private static ObjectId normalizeObjectId(Map<ObjectId, ObjectId> parents, ObjectId parentObjectId) {
		ObjectId storedParentObjectId = parents.get(parentObjectId);
		if (storedParentObjectId != null) {
			parentObjectId = storedParentObjectId;
		} else {
			parents.put(parentObjectId, parentObjectId);
		}
		return parentObjectId;
	}
	
	private static ObjectIdType objectIdTypefrom(LiftObjectIdType objectIdType) {
		// Mapping goes through the numeric id, so both enums must agree on those ids.
		return ObjectIdType.fromId(objectIdType.getId());
	}
}
