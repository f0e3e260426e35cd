/*
 * Holds one member assignment: a source table id, a target table id, a member name and a member
 * id. MetadataPbTable is the base class, and the class is Serializable.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsMbrAssign extends MetadataPbTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private int srctableid;
    private int tgttableid;
    /**
     * The length limits are published as constants, but the setters do not check them.
     */
    public static final int MEMBERNAME_MAX_LENGTH = 10;
    private String membername;
    public static final int MEMBERID_MAX_LENGTH = 255;
    private String memberid;

    public int getSrctableid() {
        return srctableid;
    }

    public void setSrctableid(int srctableid) {
        this.srctableid = srctableid;
    }

    public int getTgttableid() {
        return tgttableid;
    }

    public void setTgttableid(int tgttableid) {
        this.tgttableid = tgttableid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        // A null name fails only when assertions are enabled with -ea; otherwise null is stored.
        assert (membername != null);
        this.membername = membername;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        // As with the member name, null is rejected only when assertions are enabled.
        assert (memberid != null);
        this.memberid = memberid;
    }
}
