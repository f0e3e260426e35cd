/*
 * Immutable holder of one table space set id, fixed at construction.
 */
package com.galtetix.ts.customertable.db2z.dto;

/**
 * Data container core object that encapsulates the part of a row in SYSIBM.SYSTABLESPACE that is
 * relevant for capture.
 */
public class Db2zSysibmSystablespaceInfo {

    /**
     * Table space set id; a Java short, so it is signed.
     */
    private final short psid;

    /**
     * @param psid DB2z table space set id
     */
    public Db2zSysibmSystablespaceInfo(final short psid) {
        // No range check: any short, negative ones included, is kept as given.
        this.psid = psid;
    }

    /**
     * @return the table space set id
     */
    public short getPsid() {
        return this.psid;
    }
}
