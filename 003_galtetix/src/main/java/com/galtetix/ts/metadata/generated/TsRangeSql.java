/*
 * Holds one row of range SQL settings as a serializable bean extending MetadataPbTable. Each of
 * the two SQL clause fields may stand for SQL NULL, tracked by a flag that both of its setters
 * keep in step. The other String setters assert a non-null value.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsRangeSql extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TGTNAME_MAX_LENGTH = 260;
    private String tgtname;
    /**
     * The int ids default to 0 and accept any value, so they cannot stand for NULL the way the
     * flagged String fields can.
     */
    private int tgtid;
    public static final int PATH_MAX_LENGTH = 260;
    private String path;
    public static final int TABLENAME_MAX_LENGTH = 260;
    private String tablename;
    private int tableid;
    public static final int SRCSQLCLAUSE_MAX_LENGTH = 1000;
    private String srcsqlclause;
    /**
     * True when srcsqlclause stands for NULL. It is set by passing null to setSrcsqlclause or by
     * calling setSrcsqlclauseNull, and it is false on a fresh instance.
     */
    private boolean srcsqlclauseNull;
    public static final int TGTSQLCLAUSE_MAX_LENGTH = 1000;
    private String tgtsqlclause;
    private boolean tgtsqlclauseNull;
    /**
     * A one-character column, going by its length constant; the setter checks only for null, not
     * length.
     */
    public static final int ENABLESQL_MAX_LENGTH = 1;
    private String enablesql;

    public String getTgtname() {
        return tgtname;
    }
    public void setTgtname(String tgtname) {
        // As elsewhere in this file, the non-null check applies only when assertions are enabled.
        assert (tgtname != null);
        this.tgtname = tgtname;
    }

    public int getTgtid() {
        return tgtid;
    }
    public void setTgtid(int tgtid) {
        this.tgtid = tgtid;
    }

    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        assert (path != null);
        this.path = path;
    }

    public String getTablename() {
        return tablename;
    }
    public void setTablename(String tablename) {
        assert (tablename != null);
        this.tablename = tablename;
    }

    public int getTableid() {
        return tableid;
    }
    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public String getSrcsqlclause() {
        return srcsqlclause;
    }
    public void setSrcsqlclause(String srcsqlclause) {
        this.srcsqlclause = srcsqlclause;
        this.srcsqlclauseNull = srcsqlclause == null;
    }

    public boolean isSrcsqlclauseNull() {
        return this.srcsqlclauseNull;
    }

    public void setSrcsqlclauseNull() {
        this.srcsqlclause = null;
        this.srcsqlclauseNull = true;
    }

    public String getTgtsqlclause() {
        return tgtsqlclause;
    }
    public void setTgtsqlclause(String tgtsqlclause) {
        this.tgtsqlclause = tgtsqlclause;
        // Same pattern as setSrcsqlclause: a null argument both clears the value and raises the
        // flag.
        this.tgtsqlclauseNull = tgtsqlclause == null;
    }

    public boolean isTgtsqlclauseNull() {
        return this.tgtsqlclauseNull;
    }

    public void setTgtsqlclauseNull() {
        this.tgtsqlclause = null;
        this.tgtsqlclauseNull = true;
    }

    public String getEnablesql() {
        return enablesql;
    }
    public void setEnablesql(String enablesql) {
        assert (enablesql != null);
        this.enablesql = enablesql;
    }
}
