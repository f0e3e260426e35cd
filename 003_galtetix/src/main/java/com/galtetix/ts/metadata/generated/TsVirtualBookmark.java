/*
 * Holds one row of the ts_virtual_bookmark table as four string columns, with a separate flag
 * recording whether the nullable statusinfo column is SQL NULL.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsVirtualBookmark extends MetadataPbTable implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public static final int SRCSYSID_MAX_LENGTH = 128;
    private String srcsysid;
    
    public static final int STATUSTYPE_MAX_LENGTH = 18;
    private String statustype;
    
    public static final int STATUSID_MAX_LENGTH = 90;
    private String statusid;
    
    public static final int STATUSINFO_MAX_LENGTH = 254;
    // NULLABLE
    private String statusinfo;
    /**
     * Kept in step with statusinfo. setStatusinfo sets it true exactly when the value passed is
     * null, and setStatusinfoNull sets both together, so persistence code can test the flag to
     * decide when to bind SQL NULL.
     */
    private boolean statusinfoNull;
    

    public String getSrcsysid() {
        return srcsysid;
    }

    public void setSrcsysid(String srcsysid) {
        // This non-null check runs only when assertions are enabled with -ea; otherwise a null is
        // stored unchanged.
        assert(srcsysid != null);
        this.srcsysid = srcsysid;
    }

    public String getStatustype() {
        return statustype;
    }

    public void setStatustype(String statustype) {
        assert(statustype != null);
        this.statustype = statustype;
    }

    public String getStatusid() {
        return statusid;
    }

    public void setStatusid(String statusid) {
        assert(statusid != null);
        this.statusid = statusid;
    }

    public String getStatusinfo() {
        return statusinfo;
    }

    public void setStatusinfo(String statusinfo) {
        this.statusinfo = statusinfo;
        statusinfoNull = (statusinfo == null);
    }

    public boolean isStatusinfoNull() {
        return statusinfoNull;
    }

    public void setStatusinfoNull() {
        statusinfo = null;
        statusinfoNull = true;
    }
    
}
