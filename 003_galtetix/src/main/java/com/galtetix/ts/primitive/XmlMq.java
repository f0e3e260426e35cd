/*
 * Describes one message destination: its id and name, the id of the connection definition it uses,
 * and JMS message settings. Those settings are destination, reply-to, type, priority,
 * time-to-live, persistence and transactions. Values are stored as given, with no range or format
 * check. The id is set in the constructor and can be replaced through setMqId.
 */
package com.galtetix.ts.primitive;

public class XmlMq implements XmlMqIF
{
    private int m_MqId;
    private String m_MqName;
    /**
     * The connection definition is held only by its numeric id, not as an object reference.
     */
    private int m_MqConnectId;

    private String m_JmsDestination;
    private String m_JmsReplyTo;
    private String m_JmsType;
    private int m_JmsPriority;
    private int m_JmsTimeToLive;
    /**
     * Persistence and transaction flags are held as ints rather than booleans, and they stay 0
     * until set.
     */
    private int m_Persistent;
    private int m_Transacted;
    
    public XmlMq(int p_MqId)
    {
        m_MqId = p_MqId;
    }

    public int getMqID()
    {
        return m_MqId;
    }

    public String getDestination()
    {
        return m_JmsDestination;
    }

    public String getReplyTo()
    {
        return m_JmsReplyTo;
    }

    public String getJmsType()
    {
        return m_JmsType;
    }

    public String getMqName()
    {
        return m_MqName;
    }

    public int getMqConnectId()
    {
        return m_MqConnectId;
    }

    public int getPriority()
    {
        return m_JmsPriority;
    }

    public int getPersistent()
    {
        return m_Persistent;
    }
    
    public int getTransacted()
    {
        return m_Transacted;
    }
    
    public int getTimeToLive()
    {
        return m_JmsTimeToLive;
    }
    
    public void setPersistent(int persistent)
    {
        m_Persistent = persistent;
    }
    
    public void setTransacted(int transacted)
    {
        m_Transacted = transacted;
    }
    
    public void setDestination(String destination)
    {
        m_JmsDestination = destination;
    }

    /**
     * This sets the reply-to value, though its parameter is named destination.
     */
    public void setReplyTo(String destination)
    {
        m_JmsReplyTo = destination;
    }

    public void setJmsType(String type)
    {
        m_JmsType = type;
    }

    public void setPriority(int pri)
    {
        m_JmsPriority = pri ;
    }

    public void setTimeToLive(int time)
    {
        m_JmsTimeToLive = time ;
    }

    public void setMqName(String name)
    {
        m_MqName = name;
    }

    public void setMqConnectId(int mqconnectid)
    {
        m_MqConnectId = mqconnectid;
    }

    public void setMqId(int mqid)
    {
        m_MqId = mqid;
    }    
    
}
