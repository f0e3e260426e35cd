/*
 * Extends ColumnInfo with a DB2 CCSID value, set through the full constructor or setCcsid; the
 * no-argument constructor leaves it at 0.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

public class ColumnInfoDb2 extends ColumnInfo {

    private int ccsid = 0;

    public ColumnInfoDb2(String name, String dataTypeName,
                         int lenPrc, byte nullable,
                         int scale, int ccsid) {
        super(name, dataTypeName, lenPrc, nullable, scale);
        this.ccsid = ccsid;
    }

    public ColumnInfoDb2() {
    	
    }

    public void setCcsid(int p_ccsid) {
        ccsid = p_ccsid;
    }

    public int getCcsid() {
        return ccsid;
    }
}
