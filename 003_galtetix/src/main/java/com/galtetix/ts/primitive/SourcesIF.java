/*
 * Contract for the identity part of a source: its numeric id, system id, description, system type
 * and serial number, each with a getter and a setter.
 */
package com.galtetix.ts.primitive;

public interface SourcesIF
{
    public String getSerialNum();

    public int getSrcID();

    public String getSrcSysDesc();

    public String getSrcSysID();

    public String getSrcSysType();

    public void setSerialNum(String serialNum);

    public void setSrcID(int srcId);

    public void setSrcSysDesc(String srcSysDesc);

    public void setSrcSysID(String srcSysId);

    public void setSrcSysType(String srcSysType);
}
