/*
 * Holds a serializable record of three integer ids (targetid, tableid, columnid), several integer
 * codes and five string fields, each exposed through a plain getter and setter. String setters
 * assert that their argument is non-null. Each string field has a public MAX_LENGTH constant that
 * the setters themselves do not enforce.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsTgtColumns extends MetadataPbTable implements Serializable
{
    /**
     * Explicit serialization version, which Java compares when deserializing; a change to the
     * fields that breaks the stored form would call for a new value here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Int fields start at 0 until set, so an unset id or code reads back as 0, not as a missing
     * value.
     */
    private int targetid;
    private int tableid;
    private int columnid;
    /**
     * Length limit of 1 for selectiontype; setSelectiontype stores longer strings without
     * comparing them against it.
     */
    public static final int SELECTIONTYPE_MAX_LENGTH = 1;
    private String selectiontype;
    private int unicodeIs;
    private int srcencmtd;
    /**
     * Limit of 128 for srcccsid, the same value used by the other three string limits in this
     * class.
     */
    public static final int SRCCCSID_MAX_LENGTH = 128;
    private String srcccsid;
    public static final int SRCENCNME_MAX_LENGTH = 128;
    private String srcencnme;
    private int srcenctyp;
    private int srcMbcsHandling;
    private int tgtencmtd;
    public static final int TGTCCSID_MAX_LENGTH = 128;
    private String tgtccsid;
    public static final int TGTENCNME_MAX_LENGTH = 128;
    private String tgtencnme;
    private int tgtenctyp;

    /**
     * Return member targetid
     */
    public int getTargetid()
    {
        return this.targetid;
    }

    /**
     * Assign member targetid
     */
    public void setTargetid(int targetid)
    {
        this.targetid = targetid;
    }

    /**
     * Return member tableid
     */
    public int getTableid()
    {
        return this.tableid;
    }

    /**
     * Assign member tableid
     */
    public void setTableid(int tableid)
    {
        this.tableid = tableid;
    }

    /**
     * Return member columnid
     */
    public int getColumnid()
    {
        return this.columnid;
    }

    /**
     * Assign member columnid
     */
    public void setColumnid(int columnid)
    {
        this.columnid = columnid;
    }

    /**
     * Return member selectiontype
     */
    public String getSelectiontype()
    {
        return this.selectiontype;
    }

    /**
     * Assign member selectiontype
     */
    public void setSelectiontype(String selectiontype)
    {
        // The assert runs only when assertions are enabled with -ea; otherwise a null is stored
        // and later returned by the getter.
        assert selectiontype != null;
        this.selectiontype = selectiontype;
    }

    /**
     * Return member unicodeIs
     */
    public int getUnicodeIs()
    {
        return this.unicodeIs;
    }

    /**
     * Assign member unicodeIs
     */
    public void setUnicodeIs(int unicodeIs)
    {
        this.unicodeIs = unicodeIs;
    }

    /**
     * Return member srcencmtd
     */
    public int getSrcencmtd()
    {
        return this.srcencmtd;
    }

    /**
     * Assign member srcencmtd
     */
    public void setSrcencmtd(int srcencmtd)
    {
        this.srcencmtd = srcencmtd;
    }

    /**
     * Return member srcccsid
     */
    public String getSrcccsid()
    {
        return this.srcccsid;
    }

    /**
     * Assign member srcccsid
     */
    public void setSrcccsid(String srcccsid)
    {
        // Same non-null assertion as the other string setters; the length limit of 128 is not
        // checked here either.
        assert srcccsid != null;
        this.srcccsid = srcccsid;
    }

    /**
     * Return member srcencnme
     */
    public String getSrcencnme()
    {
        return this.srcencnme;
    }

    /**
     * Assign member srcencnme
     */
    public void setSrcencnme(String srcencnme)
    {
        // Same assertion rule; with assertions off, a null passes through and getSrcencnme returns
        // it.
        assert srcencnme != null;
        this.srcencnme = srcencnme;
    }

    /**
     * Return member srcenctyp
     */
    public int getSrcenctyp()
    {
        return this.srcenctyp;
    }

    /**
     * Assign member srcenctyp
     */
    public void setSrcenctyp(int srcenctyp)
    {
        this.srcenctyp = srcenctyp;
    }

    /**
     * Return member srcMbcsHandling
     */
    public int getSrcMbcsHandling()
    {
        return this.srcMbcsHandling;
    }

    /**
     * Assign member srcMbcsHandling
     */
    public void setSrcMbcsHandling(int srcMbcsHandling)
    {
        this.srcMbcsHandling = srcMbcsHandling;
    }

    /**
     * Return member tgtencmtd
     */
    public int getTgtencmtd()
    {
        return this.tgtencmtd;
    }

    /**
     * Assign member tgtencmtd
     */
    public void setTgtencmtd(int tgtencmtd)
    {
        this.tgtencmtd = tgtencmtd;
    }

    /**
     * Return member tgtccsid
     */
    public String getTgtccsid()
    {
        return this.tgtccsid;
    }

    /**
     * Assign member tgtccsid
     */
    public void setTgtccsid(String tgtccsid)
    {
        // Same non-null assertion as the other string setters; TGTCCSID_MAX_LENGTH of 128 is
        // likewise not checked.
        assert tgtccsid != null;
        this.tgtccsid = tgtccsid;
    }

    /**
     * Return member tgtencnme
     */
    public String getTgtencnme()
    {
        return this.tgtencnme;
    }

    /**
     * Assign member tgtencnme
     */
    public void setTgtencnme(String tgtencnme)
    {
        // Same assertion rule as the other string setters, and TGTENCNME_MAX_LENGTH is not checked
        // against the value.
        assert tgtencnme != null;
        this.tgtencnme = tgtencnme;
    }

    /**
     * Return member tgtenctyp
     */
    public int getTgtenctyp()
    {
        return this.tgtenctyp;
    }

    /**
     * Assign member tgtenctyp
     */
    public void setTgtenctyp(int tgtenctyp)
    {
        this.tgtenctyp = tgtenctyp;
    }
}
