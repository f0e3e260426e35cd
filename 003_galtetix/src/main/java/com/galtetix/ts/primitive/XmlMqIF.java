/*
 * Declares the message destination accessors. It includes setMqId, so unlike the connection
 * interfaces, an implementation's id can be reset after construction.
 */
package com.galtetix.ts.primitive;

public interface XmlMqIF {
    public int getMqID();

    public String getDestination();

    public String getReplyTo();

    public String getJmsType();

    public int getMqConnectId();

    public String getMqName();

    public int getPriority();

    public int getPersistent();

    public int getTransacted();

    public int getTimeToLive();

    public void setDestination(String destination);

    public void setReplyTo(String destination);

    public void setJmsType(String type);

    public void setPriority(int priority) ;

    public void setTimeToLive(int timeToLive);

    public void setMqConnectId(int mqConnectId);

    public void setMqName(String name);

    public void setMqId(int mqId);

    public void setPersistent(int persistent);

    public void setTransacted(int transacted);
}
