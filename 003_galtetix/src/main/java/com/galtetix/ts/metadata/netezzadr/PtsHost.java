/*
 * Holds one host row as public fields, and isLocalAndActive tests that row against the local type
 * and active status constants.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsHost {

    // fields

    public int hostId;
    public String hostName;
    public int portNumber;
    public boolean ipv6;
    public int type;
    public int status;
    public boolean rebuild;
    public int nodeid;
    public Timestamp addTime;
    public Timestamp removeTime;
    public Timestamp actionTime;
    public long timeOffset;
    public long nwLatency;

    // constants

    public static int HOSTTYPE_LOCAL = 1;

    public static int HOSTSTATUS_ACTIVE = 1;

    // state functions

    public boolean isLocalAndActive() {
        // Both must match, so a local host whose status differs from HOSTSTATUS_ACTIVE returns
        // false.
        return type == HOSTTYPE_LOCAL && status == HOSTSTATUS_ACTIVE;
    }

}
