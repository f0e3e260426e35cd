/*
 * Maps each database object kind to a fixed integer code and back; fromId throws for any code
 * outside 0 to 7 rather than returning null.
 */
package com.galtetix.ts.customertable;

import com.galtetix.ts.assertion.NecessityException;

public enum ObjectIdType {

    UNKNOWN(0),
    TABLEID(1),
    SCHEMAID(2),
    PARTITIONID(3),
    DATAID(4),
    INDEXID(5),
    LOB(6),
    SYSOBJ(7);


    private final int id;

    ObjectIdType(int id) {
        this.id = id;
    }
    
    /**
     * Linear scan in declaration order, so id 4 yields DATAID.
     */
    public static ObjectIdType fromId(int id) {
        for(ObjectIdType type: ObjectIdType.values()) {
            if(type.id == id) {
                return type;
            }
        }

        throw new NecessityException("Undefined id: " + id);
    }

    public int getId() {
        return id;
    }

}
