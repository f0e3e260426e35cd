/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api.iidr;

import java.util.Objects;

/**
 * A database object of a migration activity, with its parent object; a parent id of -1 means the
 * object has no parent.
 */
public class LiftObjectId
{
    private final long objectId;
    private final LiftObjectIdType objectType;
    private final long parentObjectId;
    private final LiftObjectIdType parentObjectType;

    public LiftObjectId(long objectId, LiftObjectIdType objectType, long parentObjectId, LiftObjectIdType parentObjectType)
    {
        this.objectId = objectId;
        this.objectType = objectType;
        this.parentObjectId = parentObjectId;
        this.parentObjectType = parentObjectType;
    }

    public long getObjectId()
    {
        return objectId;
    }

    public LiftObjectIdType getObjectType()
    {
        return objectType;
    }

    public long getParentObjectId()
    {
        return parentObjectId;
    }

    public LiftObjectIdType getParentObjectType()
    {
        return parentObjectType;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof LiftObjectId))
        {
            return false;
        }
        LiftObjectId that = (LiftObjectId) other;
        return objectId == that.objectId && objectType == that.objectType && parentObjectId == that.parentObjectId
                && parentObjectType == that.parentObjectType;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(objectId, objectType, parentObjectId, parentObjectType);
    }
}
