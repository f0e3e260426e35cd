/*
 * Converts lift API inputs into engine types: lift exceptions into CdcLiftException, and lift
 * connection parameters into CustomerDatabaseParams. It also turns activity ids into subscription
 * names and arrays of lift object id sets into engine ObjectId sets. The object id conversion
 * shares one map across every set in the array, so equal parent ids and equal parentless ids
 * resolve to one shared instance.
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

/**
 * Mapping between CDC API and lift results, exceptions.
 */
public class LiftToIidrMapper
{

    public static CdcLiftException cdcExceptionFrom(final LiftException liftException)
    {
        return new CdcLiftException(liftException);
    }

    public static CustomerDatabaseParams customerDatabaseParamsFrom(final LiftCustomerDatabaseParams liftCustomerDatabaseParams)
    {
        final Properties advancedProperties = new Properties();

        // Only a secured connection adds the sslConnection property; otherwise the advanced
        // properties stay empty.
        if (liftCustomerDatabaseParams.isSecuredConnection())
        {
            advancedProperties.put("sslConnection", "true");
        }

        // The port is passed as its string form, e.g. 50000 becomes "50000". The default database
        // id is used, and the remaining optional arguments are null or false.
        return new CustomerDatabaseParams(CustomerDatabaseParams.DEFAULT_DATABASE_ID, null, null, liftCustomerDatabaseParams.getDatabaseName(),
                liftCustomerDatabaseParams.getHost(), String.valueOf(liftCustomerDatabaseParams.getPort()), advancedProperties,
                liftCustomerDatabaseParams.getDatabaseUser(), liftCustomerDatabaseParams.getDatabasePassword(),
                liftCustomerDatabaseParams.getInstallationSchema(), null, null, null, false, null, null, null, null, null, false, false, null, null,
                null);
    }

    /**
     * Returns the subscription name for the given activityId.
     * 
     * @param activityId
     * @return
     */
    public static String subscriptionNameFrom(final String activityId)
    {
        return activityId.toUpperCase();
    }

    public static HashSet<ObjectId>[] objectIdSetsFrom(final HashSet<LiftObjectId>[] liftObjectIdHashSets)
    {
        // The output has the same length and index order as the input; Java cannot create a
        // generic array directly, hence the raw HashSet array.
        final HashSet<ObjectId>[] iidrObjectIdSets = new HashSet[liftObjectIdHashSets.length];

        // One map for the whole call, so instance sharing spans all sets in the array, not just
        // one.
        final Map<ObjectId, ObjectId> parents = new HashMap<>();

        for (int i = 0; i < liftObjectIdHashSets.length; i++)
        {
            final HashSet<LiftObjectId> liftObjecIdSet = liftObjectIdHashSets[i];
            final HashSet<ObjectId> iidrObjectIdSet = new HashSet<>();

            for (final LiftObjectId liftObjectId : liftObjecIdSet)
            {
                final long liftParentObjectId = liftObjectId.getParentObjectId();

                ObjectId objectId = null;
                // A parent id of -1 marks an object without a parent.
                if (liftParentObjectId != -1)
                {
                    ObjectId parentObjectId = new ObjectId(liftParentObjectId, objectIdTypefrom(liftObjectId.getParentObjectType()));

                    // The parent is normalized before the child is built, so every child of an
                    // equal parent references one ObjectId instance; e.g. children of parent 7 in
                    // two different sets share the same parent object.
                    parentObjectId = normalizeObjectId(parents, parentObjectId);

                    objectId = new ObjectId(liftObjectId.getObjectId(), objectIdTypefrom(liftObjectId.getObjectType()), parentObjectId);
                }
                else
                {
                    objectId = new ObjectId(liftObjectId.getObjectId(), objectIdTypefrom(liftObjectId.getObjectType()));

                    // Parentless ids go through the same map, so one equal to an already seen
                    // parent reuses that instance.
                    objectId = normalizeObjectId(parents, objectId);
                }

                // The HashSet drops duplicates within one set by ObjectId equality.
                iidrObjectIdSet.add(objectId);
            }

            iidrObjectIdSets[i] = iidrObjectIdSet;
        }

        return iidrObjectIdSets;
    }

    /**
     * Redirects every equal copy of an objectId to a single shared instance.
     * 
     * @param parents
     * @param parentObjectId
     * @return
     */
    private static ObjectId normalizeObjectId(final Map<ObjectId, ObjectId> parents, ObjectId parentObjectId)
    {
        // The first occurrence is stored as both key and value and is returned; any later equal id
        // gets that stored instance back instead of itself.
        final ObjectId storedParentObjectId = parents.get(parentObjectId);
        if (storedParentObjectId != null)
        {
            parentObjectId = storedParentObjectId;
        }
        else
        {
            parents.put(parentObjectId, parentObjectId);
        }
        return parentObjectId;
    }

    private static ObjectIdType objectIdTypefrom(final LiftObjectIdType objectIdType)
    {
        // Conversion goes through the numeric id, so a lift type maps to the engine type that has
        // the same id.
        return ObjectIdType.fromId(objectIdType.getId());
    }

}
