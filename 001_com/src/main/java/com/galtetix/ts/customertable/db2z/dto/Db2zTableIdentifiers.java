package com.galtetix.ts.customertable.db2z.dto;

/**
 * Value object to store the the most essential identifications of a DB2z table.
 */
public class Db2zTableIdentifiers {

    /**
     * All three ids are signed shorts. tableId is derived from them once in the constructor and
     * never recomputed.
     */
    private final short dbid;
    private final short obid;
    private final short psid;
    private final long tableId;

    /**
     * Creates new object.
     * 
     * @param dbid DB2z database id
     * @param obid DB2z object id
     * @param psid DB2z table space set id
     * 
     */
    public Db2zTableIdentifiers(final short dbid, final short obid, final short psid) {
        this.dbid = dbid;
        this.obid = obid;
        this.psid = psid;

        // This must come last, after all three fields are assigned, because computeTableId reads
        // them.
        this.tableId = computeTableId();
    }

    /**
     * Computes the most unique identifier possible for the table under DB2z, the "IDS_TABLEID"
     * 
     * @return the most unique identifier for the table
     */
    private long computeTableId() {
        // For non-negative ids, dbid fills bits 32 to 47, psid bits 16 to 31 and obid bits 0 to
        // 15. Example: dbid 1, psid 2, obid 3 gives 4294967296 + 131072 + 3 = 4295098371.
        return ((long) this.dbid << 32) | ((this.psid & 0xFFFFL) << 16) | (this.obid & 0xFFFFL);
    }

    /**
     * Returns the most unique identifier possible for the table under DB2z, the "IDS_TABLEID"
     * 
     * @return the most unique identifier for the table
     */
    public long getTableId() {
        return this.tableId;
    }

    /**
     * Gets the DB2z database id.
     * 
     * @return the dbid
     */
    public short getDbid() {
        return this.dbid;
    }

    /**
     * Gets the DB2z object id.
     * 
     * @return the obid
     */
    public short getObid() {
        return this.obid;
    }

    /**
     * Gets the DB2z table space set id.
     * 
     * @return the psid
     */
    public short getPsid() {
        return this.psid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // tableId is left out because it is derived from the three hashed ids. equals likewise
        // compares only those ids.
        result = prime * result + this.dbid;
        result = prime * result + this.obid;
        result = prime * result + this.psid;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Db2zTableIdentifiers other = (Db2zTableIdentifiers) obj;
        if (this.dbid != other.dbid) {
            return false;
        }
        if (this.obid != other.obid) {
            return false;
        }
        if (this.psid != other.psid) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Db2zTableIdentifiers [dbid=");
        builder.append(this.dbid);
        builder.append(", obid=");
        builder.append(this.obid);
        builder.append(", psid=");
        builder.append(this.psid);
        builder.append(", tableId=");
        builder.append(this.tableId);
        builder.append("]");
        return builder.toString();
    }
}
