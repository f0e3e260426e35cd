package com.galtetix.ts.customertable;

/**
 * This class represents an internal ID, the DB-dependent means to uniquely
 * identify a table. The object ID is not unique. It is created on a per-table
 * basis, and can therefore match a different table by being the schema id for
 * example
 *
 */
public class ObjectId
{
    protected long        objectId;           /*
                                               * Upper 32 bits of this ID shall
                                               * be substantially unique to
                                               * allow hashing
                                               */
    protected ObjectIdType  objectType;
    protected ObjectId    parentObjectId; /*
     * Should be null for
     * schemas
     */

    public ObjectId( long objectId, ObjectIdType objectType )
    {
        this( objectId, objectType, null );
    }

    public ObjectId( long objectId, ObjectIdType objectType, ObjectId parentObjectId )
    {
        this.objectId = objectId;
        this.objectType = objectType;
        this.parentObjectId = parentObjectId;
    }

    /**
     * The copy shares the same parent reference rather than copying the parent chain.
     */
    public ObjectId copy()
    {
        return new ObjectId( objectId, objectType, parentObjectId );
    }

    @Override
    public boolean equals( Object o )
    {
        if( this == o )
            return true;

        if( o instanceof ObjectId )
        {
            ObjectId otherObjectId = (ObjectId) o;
            // The id and type must match. For DATAID the parents' objectIds must match too, so
            // both DATAID objects need a non-null parent. Other types ignore the parent.
            return ( otherObjectId.objectId == this.objectId ) && ( otherObjectId.objectType == this.objectType ) &&
                     ( (this.objectType != ObjectIdType.DATAID) || (otherObjectId.parentObjectId.objectId == this.parentObjectId.objectId) );
        }
        else
        {
            return false;
        }

    }

    @Override
    public int hashCode()
    {
        // Folds the upper 32 bits onto the lower 32 bits. Type and parent are left out, so IDs
        // that are equal always hash alike. For example, objectId 0x100000002 gives 1 ^
        // 0x100000002, which truncates to 3.
        return (int) (( objectId >> 32 ) ^ objectId);
    }

    /**
     * @return string that fully represents ObjectId including the parent ObjectId hierarchy for debugging
     */
    public String asDebugString()
    {
        StringBuilder sb = new StringBuilder();
        // Recurses up the parent chain. A parentless ID prints empty brackets.
        sb.append( "Object=(" ).append( objectId ).append( "->[" )
            .append( parentObjectId != null ? parentObjectId.asDebugString() : "" ).append( "]," )
            .append( objectType ).append( ")" );
        return sb.toString();
    }

    /**
     * @return the objectId
     */
    public long getObjectId()
    {
        return objectId;
    }

    /**
     * @return the parentObjectId
     */
    public ObjectId getParentObjectId()
    {
        return parentObjectId;
    }

    /**
     * @return the objectType
     */
    public ObjectIdType getObjectType()
    {
        return objectType;
    }

    @Override
    public String toString()
    {
        return asDebugString();
    }
}
