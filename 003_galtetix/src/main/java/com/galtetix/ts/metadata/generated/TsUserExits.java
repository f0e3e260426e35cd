/*
 * Holds one user exit row tied to a source and a target table id, with an exit routine, its
 * parameter string and several one-character codes. The tsoperation and msg columns may be null,
 * so each has a companion boolean flag that its setters keep in step with the value. The remaining
 * string setters assert non-null instead.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsUserExits extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private int srctableid;
    private int tgttableid;
    /**
     * Width limits for each column; nothing in this class checks values against them.
     */
    public static final int EXITROUTINE_MAX_LENGTH = 255;
    private String exitroutine;
    public static final int EXITPARAMETER_MAX_LENGTH = 1024;
    private String exitparameter;
    public static final int PUBLISHEROPERATION_MAX_LENGTH = 1;
    private String publisheroperation;
    public static final int TSOPERATION_MAX_LENGTH = 1;
    private String tsoperation;
    /**
     * A new object starts with this flag false while tsoperation is null, so isTsoperationNull
     * reports false until one of the two setters runs; msgNull behaves the same way.
     */
    private boolean tsoperationNull;
    public static final int POINT_MAX_LENGTH = 1;
    private String point;
    public static final int MSG_MAX_LENGTH = 1;
    private String msg;
    private boolean msgNull;
    public TsUserExits() {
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

    public String getExitroutine() {
        return this.exitroutine;
    }

    public void setExitroutine(String exitroutine) {
        assert exitroutine != null;
        this.exitroutine = exitroutine;
    }

    public String getExitparameter() {
        return this.exitparameter;
    }

    public void setExitparameter(String exitparameter) {
        assert exitparameter != null;
        this.exitparameter = exitparameter;
    }

    public String getPublisheroperation() {
        return this.publisheroperation;
    }

    public void setPublisheroperation(String publisheroperation) {
        assert publisheroperation != null;
        this.publisheroperation = publisheroperation;
    }

    public String getTsoperation() {
        return this.tsoperation;
    }

    public void setTsoperation(String tsoperation) {
        this.tsoperation = tsoperation;
        // Passing null here has the same effect as setTsoperationNull: setTsoperation(null) leaves
        // the value null and the flag true.
        tsoperationNull = tsoperation == null;
    }

    /** Returns true if tsoperation value is null */
    public boolean isTsoperationNull() {
        return tsoperationNull;
    }

    /** Set tsoperation as null. Will overwrite the actual assigned value. */
    public void setTsoperationNull() {
        this.tsoperation = null;
        this.tsoperationNull = true;
    }

    public String getPoint() {
        return this.point;
    }

    public void setPoint(String point) {
        // As with the other non-null setters, the check runs only when assertions are enabled.
        assert point != null;
        this.point = point;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        // The flag is recomputed on every call, so setting a non-null value after setMsgNull
        // clears the flag again.
        msgNull = msg == null;
    }

    /** Returns true if msg value is null */
    public boolean isMsgNull() {
        return msgNull;
    }

    /** Set msg as null. Will overwrite the actual assigned value. */
    public void setMsgNull() {
        this.msg = null;
        this.msgNull = true;
    }

}
