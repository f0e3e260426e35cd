/*
 * Declares read access to an assignment, and setters for every field except the source table id.
 */
package com.galtetix.ts.primitive;

public interface XmlAssignmentIF {
    public int getSrcTableID();

    public int getTgtTableID();

    public int getMqID();

    public int getRetry();

    public int getWaitTime();

    public void setMqID(int mqId);

    public void setTgtTableID(int tgtTableId);

    public void setRetry(int retry) ;

    public void setWaitTime(int waitTime);
}
