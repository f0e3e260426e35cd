/*
 * Holds one row of index metadata: integer index and table name ids, from and to table version
 * ids, a long object id, and primary, unique and disabled flags, each with a plain getter and
 * setter.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcHistoryIndexes extends MetadataPbTable implements Serializable {

    /**
     * 01L is an octal literal, so the value is 1.
     */
    private static final long serialVersionUID = 01L;

    private int indexId;
    private int tableNameId;
    private int fromTableVersionId;
    private int toTableVersionId;
    /**
     * The only long field here; narrowing it to int drops every bit above the low 32.
     */
    private long objectId;
    /**
     * The three flags are false until set.
     */
    private boolean isPrimary;
    private boolean isUnique;
    private boolean isDisabled;

    public int getIndexId() {
        return this.indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getTableNameId() {
        return this.tableNameId;
    }

    public void setTableNameId(int tableNameId) {
        this.tableNameId = tableNameId;
    }

    public int getFromTableVersionId() {
        return this.fromTableVersionId;
    }

    public void setFromTableVersionId(int fromTableVersionId) {
        this.fromTableVersionId = fromTableVersionId;
    }

    public int getToTableVersionId() {
        return this.toTableVersionId;
    }

    public void setToTableVersionId(int toTableVersionId) {
        this.toTableVersionId = toTableVersionId;
    }

    public long getObjectId() {
        return this.objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public boolean getIsPrimary() {
        return this.isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean getIsUnique() {
        return this.isUnique;
    }

    public void setIsUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public boolean getIsDisabled() {
        return this.isDisabled;
    }

    public void setIsDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }
}
