package com.galtetix.ts.customertable.db2z.dto;

/**
 * Data container core object that encapsulates a row in SYSIBM.SYSTABLES that is relevant for capture.
 * <br>There is one to one relation between db2z row and on Db2zSysibmSystablesInfo.
 */
public class Db2zSysibmSystablesInfo {

    /**
     * Immutable snapshot of one catalog row. No field is validated, so any String may be null, and
     * equals and hashCode allow for that.
     */
    private final String creator;
    private final String name;
    /**
     * dbid and obid are Java shorts, so they are signed.
     */
    private final short dbid;
    private final short obid;
    private final String dbname;
    private final String tsname;
    /**
     * Db2zTablePropertiesDAO.isDataCaptureOn answers from this flag alone.
     */
    private final boolean dataCapture;
    /**
     * Exposed through getEncoding and printed under the label "encoding" by toString.
     */
    private final String encodingScheme;

    /**
     * Constructs an instance for the provided parameters.
     * 
     * 
     * @param creator creator of the table
     * @param name name of the table
     * @param dbid database ID of the table
     * @param obid object ID of the table
     * @param dbname database name of the table
     * @param tsname tablespace name of the table
     * @param dataCapture true if the table has the DATA CAPTURE CHANGES flag set, false if not
     * @param encodingScheme encoding scheme of the table as located in the table SYSIBM.SYSTABLES
     */
    public Db2zSysibmSystablesInfo(final String creator, final String name, final short dbid,
        final short obid, final String dbname, final String tsname, final boolean dataCapture,
        final String encodingScheme) {
        // Values are stored exactly as given, without trimming or validation.
        this.creator = creator;
        this.name = name;
        this.dbid = dbid;
        this.obid = obid;
        this.dbname = dbname;
        this.tsname = tsname;
        this.dataCapture = dataCapture;
        this.encodingScheme = encodingScheme;
    }

    /**
     * Returns creator of the table.
     * 
     * @return the creator of the table
     */
    public String getCreator() {
        return this.creator;
    }

    /**
     * Returns the name of the table.
     * 
     * @return name of the table
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the database id of the table.
     * 
     * @return database ID of the table
     */
    public short getDbid() {
        return this.dbid;
    }

    /**
     * Returns the object id of the table.
     * 
     * @return object ID of the table
     */
    public short getObid() {
        return this.obid;
    }

    /**
     * Returns the name of the database the table belongs to.
     * 
     * @return the name of the database the table belongs to
     */
    public String getDbname() {
        return this.dbname;
    }

    /**
     * Returns the name of the tablespace the table belongs to.
     * 
     * @return the name of the tablespace the table belongs to
     */
    public String getTsname() {
        return this.tsname;
    }

    /**
     * Returns true if the table has the DATA CAPTURE CHANGES flag set, otherwise false.
     * 
     * @return true if the table has the DATA CAPTURE CHANGES flag set, otherwise false.
     */
    public boolean isDataCapture() {
        return this.dataCapture;
    }

    /**
     * Return the encoding of the table.
     * 
     * @return the encoding of the table.
     */
    public String getEncoding() {
        return this.encodingScheme;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Combines every field that equals compares, so equal objects always hash alike. 1231 and
        // 1237 are the values Boolean.hashCode uses for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.creator == null) ? 0 : this.creator.hashCode());
        result = prime * result + (this.dataCapture ? 1231 : 1237);
        result = prime * result + this.dbid;
        result = prime * result + ((this.dbname == null) ? 0 : this.dbname.hashCode());
        result =
            prime * result
                + ((this.encodingScheme == null) ? 0 : this.encodingScheme.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + this.obid;
        result = prime * result + ((this.tsname == null) ? 0 : this.tsname.hashCode());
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
        // The class must match exactly, so an instance of a subclass is never equal to one of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Db2zSysibmSystablesInfo other = (Db2zSysibmSystablesInfo) obj;
        // Each String field is compared null-safely: two nulls match, but a null and a non-null do
        // not.
        if (this.creator == null) {
            if (other.creator != null) {
                return false;
            }
        } else if (!this.creator.equals(other.creator)) {
            return false;
        }
        if (this.dataCapture != other.dataCapture) {
            return false;
        }
        if (this.dbid != other.dbid) {
            return false;
        }
        if (this.dbname == null) {
            if (other.dbname != null) {
                return false;
            }
        } else if (!this.dbname.equals(other.dbname)) {
            return false;
        }
        if (this.encodingScheme == null) {
            if (other.encodingScheme != null) {
                return false;
            }
        } else if (!this.encodingScheme.equals(other.encodingScheme)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.obid != other.obid) {
            return false;
        }
        if (this.tsname == null) {
            if (other.tsname != null) {
                return false;
            }
        } else if (!this.tsname.equals(other.tsname)) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The label for encodingScheme is "encoding", following the getter name rather than the
        // field name.
        StringBuilder builder = new StringBuilder();
        builder.append("Db2zSysibmSystablesInfo [creator=");
        builder.append(this.creator);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", dbid=");
        builder.append(this.dbid);
        builder.append(", obid=");
        builder.append(this.obid);
        builder.append(", dbname=");
        builder.append(this.dbname);
        builder.append(", tsname=");
        builder.append(this.tsname);
        builder.append(", dataCapture=");
        builder.append(this.dataCapture);
        builder.append(", encoding=");
        builder.append(this.encodingScheme);
        builder.append("]");
        return builder.toString();
    }
}
