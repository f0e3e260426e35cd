/*
 * Stand-in for the API of a cloud migration service (com.ibm.cds.dataworks.lift), which no
 * registry serves. It holds only the members the project's lift classes call, so that they
 * compile and run.
 */
package com.ibm.cds.dataworks.lift.api.iidr;

/**
 * The kinds of database object a migration activity names, each with the numeric id that the
 * replication engine uses for it.
 */
public enum LiftObjectIdType
{
    UNKNOWN(0),
    TABLEID(1),
    SCHEMAID(2),
    PARTITIONID(3),
    DATAID(4),
    INDEXID(5),
    LOB(6),
    SYSOBJ(7);

    private final int id;

    LiftObjectIdType(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
