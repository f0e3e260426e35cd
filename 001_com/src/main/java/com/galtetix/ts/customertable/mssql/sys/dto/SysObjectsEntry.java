/*
 * Holds one catalog object row as immutable fields and exposes them through final getters. The
 * class is not final, and SysTablesEntry extends it by passing its first eleven constructor
 * arguments up. Three flags are stored as raw ints and turned into booleans only when read.
 */
package com.galtetix.ts.customertable.mssql.sys.dto;

import java.sql.Timestamp;

public class SysObjectsEntry {

    private final String name;

    private final int objectId;

    private final int schemaId;

    private final int parentObjectId;

    /**
     * Already parsed, for example by ObjectType.fromId. The constructor accepts any constant or
     * null, alongside a separate free-text typeDescription.
     */
    private final ObjectType type;

    private final String typeDescription;

    /**
     * The constructor stores, and the getter returns, the same Timestamp object, so the entry and
     * its callers share one mutable instance; the same holds for modifyDate.
     */
    private final Timestamp createDate;

    private final Timestamp modifyDate;

    private final int isMsShipped;

    private final int isPublished;

    private final int isSchemaPublished;

    public SysObjectsEntry(String name, int objectId, int schemaId, int parentObjectId, ObjectType type,
            String typeDescription, Timestamp createDate, Timestamp modifyDate, int isMsShipped, int isPublished,
            int isSchemaPublished) {
        super();
        this.name = name;
        this.objectId = objectId;
        this.schemaId = schemaId;
        this.parentObjectId = parentObjectId;
        this.type = type;
        this.typeDescription = typeDescription;
        this.createDate = createDate;
        this.modifyDate = modifyDate;
        this.isMsShipped = isMsShipped;
        this.isPublished = isPublished;
        this.isSchemaPublished = isSchemaPublished;
    }

    public final String getName() {
        return name;
    }

    public final int getObjectId() {
        return objectId;
    }

    public final int getSchemaId() {
        return schemaId;
    }

    public final int getParentObjectId() {
        return parentObjectId;
    }

    public final ObjectType getType() {
        return type;
    }

    public final String getTypeDescription() {
        return typeDescription;
    }

    public final Timestamp getCreateDate() {
        return createDate;
    }

    public final Timestamp getModifyDate() {
        return modifyDate;
    }

    /**
     * Only the exact value 1 counts as true: 1 gives true, while 0, 2 or -1 all give false.
     * isPublished and isSchemaPublished below follow the same rule.
     */
    public final boolean isMsShipped() {
        return isMsShipped == 1;
    }

    public final boolean isPublished() {
        return isPublished == 1;
    }

    public final boolean isSchemaPublished() {
        return isSchemaPublished == 1;
    }
}
