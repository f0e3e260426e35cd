/*
 * Holds one ts_xml_assignment row in memory: a srctableid and tgttableid pair, an mqid, and two
 * nullable integers, retry and waittime. Because an int can't be null, each nullable integer keeps
 * SQL NULL in a separate flag.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class TsXmlAssignment extends MetadataPbTable implements Serializable {
    private static final long serialVersionUID = 1;

    private int srctableid;
    private int tgttableid;
    private int retry;
    /**
     * The flag, not the int, marks NULL. A new object starts with the flag false and the value 0,
     * so it reads as a present 0 rather than NULL.
     */
    private boolean retryNull;
    private int waittime;
    private boolean waittimeNull;
    private int mqid;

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

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
        // Storing any value, including 0, clears the NULL mark.
        retryNull = false;
    }

    public boolean isRetryNull() {
        return retryNull;
    }

    public void setRetryNull() {
        // The value is zeroed, so getRetry returns 0 while NULL; only isRetryNull tells NULL apart
        // from a stored 0.
        this.retry = 0;
        retryNull = true;
    }

    public int getWaittime() {
        return waittime;
    }

    public void setWaittime(int waittime) {
        this.waittime = waittime;
        waittimeNull = false;
    }

    public boolean isWaittimeNull() {
        return waittimeNull;
    }

    public void setWaittimeNull() {
        this.waittime = 0;
        waittimeNull = true;
    }

    public int getMqid() {
        return mqid;
    }

    public void setMqid(int mqid) {
        this.mqid = mqid;
    }

}
