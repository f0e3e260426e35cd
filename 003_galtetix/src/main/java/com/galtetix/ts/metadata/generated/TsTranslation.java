/*
 * Holds one ts_translation row as TsTranslationPersistence reads and writes it: a source table id,
 * a target table id and a column id, plus a value type and an old value paired with its new value.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsTranslation extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private int srctableid;
    private int tgttableid;
    private int columnid;
    /**
     * The MAX_LENGTH constants give column widths for callers to check; the setters in this class
     * do not enforce them.
     */
    public static final int VALUETYPE_MAX_LENGTH = 18;
    private String valuetype;
    public static final int OLDVALUE_MAX_LENGTH = 128;
    private String oldvalue;
    public static final int NEWVALUE_MAX_LENGTH = 128;
    private String newvalue;
    public TsTranslation() {
    }

    public int getSrctableid() {
        return this.srctableid;
    }

    public void setSrctableid(int srctableid) {
        this.srctableid = srctableid;
    }

    public int getTgttableid() {
        return this.tgttableid;
    }

    public void setTgttableid(int tgttableid) {
        this.tgttableid = tgttableid;
    }

    public int getColumnid() {
        return this.columnid;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public String getValuetype() {
        return this.valuetype;
    }

    public void setValuetype(String valuetype) {
        // Null is rejected only when assertions are enabled; without them a null is stored as is,
        // and the same holds for the other two string setters.
        assert valuetype != null;
        this.valuetype = valuetype;
    }

    public String getOldvalue() {
        return this.oldvalue;
    }

    public void setOldvalue(String oldvalue) {
        assert oldvalue != null;
        this.oldvalue = oldvalue;
    }

    public String getNewvalue() {
        return this.newvalue;
    }

    public void setNewvalue(String newvalue) {
        assert newvalue != null;
        this.newvalue = newvalue;
    }

}
